/*
 * Feeds group themes into a list view. Callers append items with addThemeListItem or empty the
 * list with clearItem, and must then call notifyDataSetChanged themselves, because neither method
 * does. getView inflates group_theme_list_item when no recycled row is given. It then fills in the
 * theme name, an author line and an HTML-formatted speak count through a ViewHolder.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.ArrayList;

public class OBLV10GroupThemeListAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Public, so callers can also read or change the backing list directly; the row position
	 * doubles as the item id.
	 */
	public ArrayList<ThemeList> mThemeListItems;
	
	public OBLV10GroupThemeListAdapter(Context context) {
		mContext = context;
		mThemeListItems = new ArrayList<ThemeList>();
	}
	
	public void addThemeListItem(ArrayList<ThemeList> items) {
		mThemeListItems.addAll(items);
	}
	
	public void clearItem() {
		mThemeListItems.clear();
	}
	
	@Override
	public int getCount() {
		return mThemeListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemeListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View mParentView = convertView;
		if(mParentView == null) {
			mParentView = LayoutInflater.from(mContext).inflate(R.layout.group_theme_list_item, null);
		}
		// 初始化绑定数据
		ViewHolder viewHolder = new ViewHolder(mParentView);
		viewHolder.findView();
		ThemeList themeTaskItem = mThemeListItems.get(pos);
		
		viewHolder.mThemeName.setText(themeTaskItem.jThemeName);
		
		// The author name and the speak count are placed into format string resources; the count
		// is parsed as HTML before display.
		viewHolder.mAuthorName.setText(OBUtil.getString(mContext,R.string.ob_group_theme_promulgator,themeTaskItem.jThemeAuthorName));
		
		viewHolder.mNUm.setText(Html.fromHtml(OBUtil.getString(mContext,R.string.ob_group_theme_speak_count,themeTaskItem.jSpeakCount)));
		
		return mParentView;
	}

	/**
	 * Each getter runs findViewById on the row when called. findView stores only the three views
	 * used by getView, so the attention button and attention text getters are never called from
	 * this file.
	 */
	public final class ViewHolder {

		TextView mThemeName;
		TextView mAuthorName;
		TextView mNUm;
		
		private View mParentView;

		public ViewHolder(View view) {
			mParentView = view;
		}

		public void findView() {
			mThemeName = getmThemeName();
			mAuthorName = getmAuthorName();
			mNUm= getmNum();
		}
		
		
		
		/**
		 * 标题
		 */
		public TextView getmThemeName() {
			return (TextView) mParentView.findViewById(R.id.theme_name);
		}

		/**
		 * 关注按钮
		 */
		public ImageView getmAttentionButton() {
			return (ImageView) mParentView.findViewById(R.id.ThemeAttentionImg);
		}

		/**
		 * 作者名
		 */
		public TextView getmAuthorName() {
			return (TextView) mParentView.findViewById(R.id.theme_author_name);
		}

		public TextView getmNum() {
			return (TextView) mParentView.findViewById(R.id.theme_speak_num);
		}

		/**
		 * 关注按钮文字
		 */
		public TextView getmAttentionText() {
			return (TextView) mParentView
					.findViewById(R.id.ThemeAttentionText);
		}
	}
}
