/*
 * Shows, in a grid, the friends of the user whose ID comes from the launching intent's "UserID"
 * extra, and opens a friend's home page on tap. onCreate stores the ID and creates the grid,
 * backing list and adapter. onResume then fetches the friend list for that ID. Its success
 * callback swaps the new entries into the shared mFriendItems list and asks the adapter to redraw,
 * so the list is refetched on each resume.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.views.adapter.OBFriendHisFriendAdapter;

import java.util.ArrayList;

public class OBLV10FriendHisFriendListActivity extends OBLV10BaseActivity implements  AdapterView.OnItemClickListener{

	private String mUserID;
	private GridView hisFriendGridView;
	private OBFriendHisFriendAdapter mAdapter;
	/**
	 * Given to the adapter at construction and refilled in place by the network callback, so the
	 * reference itself never changes after initView.
	 */
	private ArrayList<FriendItem> mFriendItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.friend_his_friend_list_layout);
		setActionBarTitle(R.string.ob_string_friend_his_friend);
		setActionBarBg(OBUtil.getDrawable(this,R.drawable.img_actionbar_background));
		setReLoading(false);
		// Reading the intent before onResume matters, since the friend-list request uses mUserID.
		getIntentData();
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		ApiClient.apiService(this).getFriendListByUserId(mUserID, new OBNetworkCallback<GetFriendListResponse>(OBLV10FriendHisFriendListActivity.this,true,true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetFriendListResponse friendListResponse=(GetFriendListResponse)br;
				// Clearing before addAll keeps each resume's result from stacking on top of the
				// previous one.
				mFriendItems.clear();
				mFriendItems.addAll(friendListResponse.getFriendList()) ;
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	public void getIntentData()
	{
		Intent intent = this.getIntent();
		mUserID = intent.getStringExtra("UserID");
	}
	
	private void initView()
	{
		mFriendItems=new ArrayList<FriendItem>();
		hisFriendGridView = (GridView) findViewById(R.id.his_friend_grid_view);
		mAdapter = new OBFriendHisFriendAdapter(this,mFriendItems);
		hisFriendGridView.setAdapter(mAdapter);
		hisFriendGridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Adapter adapter = parent.getAdapter();
		FriendItem friendItem = (FriendItem)adapter.getItem(position);
		Intent i = new Intent();
		i.setClass(this, OBLV10FriendHomePageActivity.class);
		// The tapped friend's ID goes to the home page as a String extra named "FriendID",
		// converted with String.valueOf from whatever getmUserID returns.
		i.putExtra("FriendID", String.valueOf(friendItem.getmUserID()));
		startActivity(i);
	}
}
