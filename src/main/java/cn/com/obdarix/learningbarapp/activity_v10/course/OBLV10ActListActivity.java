/*
 * Lists activities in a ListView, and each onResume asks the API for the list and hands the result
 * to the adapter. Tapping an item while logged in opens OBLV10ActDetailActivity with the item's
 * image URL, time, URL and the goldegg type, and reports a user action. When not logged in, the
 * tap opens the login screen with openActList set instead. A RESULT_OK coming back makes this
 * screen finish with result 2.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10LoginActivity;
import cn.com.obdarix.learningbarapp.dataresponse.ActinfoItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetActiesResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import java.util.ArrayList;

public class OBLV10ActListActivity extends OBLV10BaseActivity implements AdapterView.OnItemClickListener{

	private ListView actListView;
	private OBLV10ActListAdapter listAdapter;
	private ArrayList<ActinfoItem> actList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.acties_list);
		setActionBarTitle(getResources().getString(R.string.act_list));
		initFields();
	}
	
	private void initFields(){
		actListView = (ListView) findViewById(R.id.acties_list);
		actList = new ArrayList<ActinfoItem>();
		// The adapter starts with this empty list. actList is later replaced by the response's own
		// list, so the adapter is updated through setDataList rather than by changes to this
		// object.
		listAdapter = new OBLV10ActListAdapter(this, actList);
		actListView.setAdapter(listAdapter);
		actListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取活动数据
		ApiClient.apiService(this).retriveActies(new OBNetworkCallback<GetActiesResponse>(this, true, true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetActiesResponse resp = (GetActiesResponse) br;
				actList = resp.getInfoList();
				listAdapter.setDataList(actList);
			} 
		});
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (OBMainApp.isLogin) {
			Intent i = new Intent(this, OBLV10ActDetailActivity.class);
			Bundle bundle = new Bundle();
			// position indexes actList, which is the same list the adapter received in
			// setDataList.
			ActinfoItem item  = actList.get(position);
			bundle.putString("imgUrl",item.actImgUrl);
			bundle.putString("time", item.pubTime);
			bundle.putString("type", "goldegg");
			bundle.putString(OBLV10ActDetailActivity.keyUrl, item.loadUrl);
			i.putExtras(bundle);
			startActivity(i);
			// The action payload is activity, 2 and the item id as text; an item with id 7 sends
			// {activity, 2, 7}.
			sendUserAction("support", new String[]{"activity","2",""+item.getId()});
		}else{
			Intent i = new Intent(this, OBLV10LoginActivity.class);
			i.putExtra("openActList",true);
			startActivity(i);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; requestCode is ignored.
		switch (resultCode) {
		case RESULT_OK:
			setResult(2);
			finish();
			break;
		default:
			break;
		}
	}
}
