package cn.com.obdarix.learningbarapp.views.adapter;

import android.content.Context;

import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;

import java.util.ArrayList;

/** His friends in a grid: picture and name. */
public class OBFriendHisFriendAdapter extends OBLFriendListAdapter {

	public OBFriendHisFriendAdapter(Context context, ArrayList<FriendItem> friends) {
		super(context, friends);
	}
}
