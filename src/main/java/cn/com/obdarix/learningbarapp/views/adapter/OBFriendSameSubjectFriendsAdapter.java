package cn.com.obdarix.learningbarapp.views.adapter;

import android.content.Context;

import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;

import java.util.ArrayList;

/** Classmates of the same subject in a grid: picture and name. */
public class OBFriendSameSubjectFriendsAdapter extends OBLFriendListAdapter {

	public OBFriendSameSubjectFriendsAdapter(Context context, ArrayList<FriendItem> friends) {
		super(context, friends);
	}
}
