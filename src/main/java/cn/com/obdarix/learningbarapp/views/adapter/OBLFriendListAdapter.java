/*
 * Binds each FriendItem to ob_friend_list_item: the letter header, the name, and the picture,
 * which ImageUtil loads keyed by the user ID. The letter flags come precomputed on the items; this
 * adapter only decides to hide them while setSearchResult(true) is in force.
 */
package cn.com.obdarix.learningbarapp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;

import java.util.ArrayList;

/**
 * Friends with picture and name. In the full list the first friend of each index letter
 * (isFirstIndex) shows the letter above it; a search result shows no letters.
 */
public class OBLFriendListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FriendItem> mFriends;
	/**
	 * False by default, so a new adapter shows the letter headers.
	 */
	private boolean mIsSearchResult;

	public OBLFriendListAdapter(Context context, ArrayList<FriendItem> friends) {
		mContext = context;
		mFriends = friends;
	}

	/**
	 * Read only by getView, so rows already on screen keep their old header state until they are
	 * rebound.
	 */
	public void setSearchResult(boolean isSearchResult) {
		mIsSearchResult = isSearchResult;
	}

	@Override
	public int getCount() {
		return mFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ob_friend_list_item, null);
		}
		FriendItem friend = mFriends.get(position);
		TextView charText = (TextView) convertView.findViewById(R.id.friendItemChar);
		// Visibility is set on every bind, not only when showing, because a recycled row may still
		// carry the header of the friend it showed before.
		charText.setVisibility(!mIsSearchResult && friend.isFirstIndex ? View.VISIBLE : View.GONE);
		charText.setText(friend.firstKey);
		((TextView) convertView.findViewById(R.id.friendItemName)).setText(friend.getmUserName());
		ImageUtil.getInstance(mContext).setUserIconImage((ImageView) convertView.findViewById(R.id.friendItemIcon),
				friend.getmUserIcon(), String.valueOf(friend.getmUserID()));
		return convertView;
	}
}
