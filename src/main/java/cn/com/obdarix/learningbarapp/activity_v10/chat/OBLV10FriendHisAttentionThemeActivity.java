/*
 * Shows the themes tied to the user whose ID arrives in the launching intent's "UserID" extra, and
 * opens a theme's detail screen when a row is tapped. onCreate stores the ID and builds the list,
 * its backing data and adapter before onResume runs, so all of them exist by the time the network
 * callback fills them. Each resume sends a new request for that ID with the strings "1" and
 * "10000". The results replace the list contents, and the adapter is then told to redraw.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupThemeDetailActivity;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.views.adapter.OBHisAttentionThemeListAdapter;

import java.util.ArrayList;

public class OBLV10FriendHisAttentionThemeActivity extends OBLV10BaseActivity implements AdapterView.OnItemClickListener{

	private String mUserID;
	private ListView hisFriendListView;
	private OBHisAttentionThemeListAdapter mAdapter;
	
	/**
	 * Created once in initView and given to the adapter; the success callback clears and refills
	 * this same instance rather than assigning a new list.
	 */
	private ArrayList<ThemeList> mThemeLists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.friend_his_attention_theme_list);
		setActionBarTitle(R.string.ob_string_friend_his_Attention_Theme);
		setActionBarBg(OBUtil.getDrawable(this,R.drawable.img_actionbar_background));
		setReLoading(false);
		// getIntentData has to run before onResume issues its request, because mUserID is sent as
		// the request's first argument.
		getIntentData();
		initView();
	}
	
	public void getIntentData()
	{
		Intent intent = this.getIntent();
		mUserID = intent.getStringExtra("UserID");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// This runs on every resume, including a return from the detail screen, so the list is
		// fetched again each time.
		ApiClient.apiService(this).getThemeListByUserID(mUserID, "1", "10000",new OBNetworkCallback<ThemeListResponse>(OBLV10FriendHisAttentionThemeActivity.this,true,true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				ThemeListResponse res=(ThemeListResponse)br;
				// Clearing before addAll makes a repeated resume replace the rows instead of
				// appending duplicates of them.
				mThemeLists.clear();
                mThemeLists.addAll(res.getCurThemeList());
                mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initView()
	{
		mThemeLists=new ArrayList<ThemeList>();
		hisFriendListView = (ListView) findViewById(R.id.his_friend_list_view);
		mAdapter = new OBHisAttentionThemeListAdapter(this);
		mAdapter.setThemeListItem(mThemeLists);
		hisFriendListView.setAdapter(mAdapter);
		hisFriendListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Adapter adapter = parent.getAdapter();
		// The item is read through the clicked view's own adapter at the tapped position and cast
		// to ThemeList.
		ThemeList themeList = (ThemeList)adapter.getItem(position);
		Intent i = new Intent(this,
				OBLV10GroupThemeDetailActivity.class);
		i.putExtra("themeitem", themeList);
		i.putExtra("type", themeList);
		startActivity(i);
	}
}
