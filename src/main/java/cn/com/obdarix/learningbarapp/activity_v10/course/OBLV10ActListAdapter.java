/*
 * Binds a list of ActinfoItem to acties_list_item rows. Each row loads the item's image from its
 * URL through ImageUtil, with a default picture while loading, and shows its publish time.
 * setDataList swaps in a whole new list and redraws.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.dataresponse.ActinfoItem;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;

import java.util.ArrayList;

/**
 * Adapter for activity rows: the activity's picture and its publishing time.
 */
public class OBLV10ActListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ActinfoItem> mActList;
	private ImageUtil mImageUtil;

	public OBLV10ActListAdapter(Context context, ArrayList<ActinfoItem> actList) {
		this.mContext = context;
		this.mActList = actList;
		this.mImageUtil = ImageUtil.getInstance(context);
	}

	/**
	 * Replaces the reference rather than copying. The list must not be null, since getCount reads
	 * its size.
	 */
	public void setDataList(ArrayList<ActinfoItem> actList) {
		this.mActList = actList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mActList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Both the image and the time are reset on every call, so a reused row
		// never shows a previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.acties_list_item, null);
		}
		ActinfoItem item = mActList.get(position);
		ImageView actImg = (ImageView) convertView.findViewById(R.id.actImg);
		TextView actTime = (TextView) convertView.findViewById(R.id.actTime);
		mImageUtil.displayImageAccount(actImg, item.actImgUrl, R.drawable.img_default_image_bg);
		actTime.setText(item.pubTime);
		return convertView;
	}
}
