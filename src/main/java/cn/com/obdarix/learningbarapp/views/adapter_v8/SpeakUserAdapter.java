/*
 * Extends ArrayAdapter but overrides getCount and getItem to read mList, so setList changes what
 * rows show while ArrayAdapter's own list stays as the constructor received it. Each content
 * string goes through OBUtil.setNewTextContent, then OBEmojiManager's face parsing, then
 * Html.fromHtml with mFaceImageGetter. A missing speak time shows as an empty string.
 */
package cn.com.obdarix.learningbarapp.views.adapter_v8;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakListByUserID;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBEmojiManager;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.List;

/**
 * A user's speaks: speaker picture, name and time, the content with its faces, the forwarded
 * speak ("name: content", or the error line in red when it is gone), and the pause (states 3, 6)
 * or shield (4, 7) label. Reads the list it was last given.
 */
public class SpeakUserAdapter extends ArrayAdapter<SpeakListByUserID> {

	private Context mContext;
	private List<SpeakListByUserID> mList;

	/**
	 * Html.fromHtml calls this for each img tag. The source must be a decimal integer, which
	 * OBUtil.getDrawable resolves to a drawable drawn at half its intrinsic size, for example
	 * 64x64 shown as 32x32.
	 */
	private Html.ImageGetter mFaceImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = OBUtil.getDrawable(mContext, Integer.parseInt(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
			return drawable;
		}
	};

	public SpeakUserAdapter(Context context, int resource, int textViewResourceId, List<SpeakListByUserID> objects) {
		super(context, resource, textViewResourceId, objects);
		mContext = context;
		mList = objects;
	}

	public void setList(List<SpeakListByUserID> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SpeakListByUserID getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_theme_item_by_userid, null);
		}
		SpeakListByUserID speak = getItem(position);
		OBEmojiManager emoji = OBEmojiManager.getInstance(mContext);
		ImageUtil.getInstance(mContext).displayImage((ImageView) convertView.findViewById(R.id.item_user_account_img),
				speak.jSpeakerIcon);
		((TextView) convertView.findViewById(R.id.item_user_acount_name)).setText(speak.jSpeakerName);
		((TextView) convertView.findViewById(R.id.item_user_acount_time)).setText(
				speak.jSpeakDateTime == null ? "" : OBUtil.getDateFormatHourString(speak.jSpeakDateTime));
		((TextView) convertView.findViewById(R.id.item_user_content)).setText(Html.fromHtml(
				emoji.parseEmojiFaceShowFromString(OBUtil.getInstance().setNewTextContent(speak.jSpeakContent)),
				mFaceImageGetter, null));

		View originalGroup = convertView.findViewById(R.id.user_speak_detail_group);
		TextView original = (TextView) convertView.findViewById(R.id.item_user_original_theme);
		// An ID that is null, empty or "0" means there is no forwarded speak, so the block is
		// hidden. The null test comes first so that equals is never called on null.
		if (speak.jOriginalID == null || speak.jOriginalID.equals("") || speak.jOriginalID.equals("0")) {
			originalGroup.setVisibility(View.GONE);
		} else {
			originalGroup.setVisibility(View.VISIBLE);
			int state = speak.jOriginalState;
			// States 4, 5, 7 and 9 replace the forwarded content with the error line. Every other
			// state shows name, separator and content. Colour is set in both branches so a
			// recycled row never keeps red from an earlier speak.
			if (state == 4 || state == 5 || state == 7 || state == 9) {
				original.setTextColor(mContext.getResources().getColor(R.color.ob_group_theme_speak_red));
				original.setText(R.string.ob_string_Group_Speak_error);
			} else {
				original.setTextColor(mContext.getResources().getColor(R.color.ob_group_theme_speak_normal));
				original.setText(Html.fromHtml(speak.jOriginalSpeakName
						+ mContext.getString(R.string.ob_string_Group_Speak_char)
						+ emoji.parseEmojiFaceShowFromString(OBUtil.getInstance().setNewTextContent(speak.jOriginalSpeakContent)),
						mFaceImageGetter, null));
			}
		}

		TextView stateText = (TextView) convertView.findViewById(R.id.item_user_isolatate_speak);
		int state = speak.jSpeakState;
		// The text is set even when hidden, so only visibility decides what shows. For example,
		// state 5 gets the shield text but stays GONE.
		stateText.setVisibility(state == 3 || state == 6 || state == 4 || state == 7 ? View.VISIBLE : View.GONE);
		stateText.setText(state == 3 || state == 6 ? R.string.ob_string_Group_Speak_Pause : R.string.ob_string_Group_Speak_Shield);
		return convertView;
	}
}
