/*
 * Owns the play-record list. The constructor inflates the fragment layout and wires the list and
 * hint text. loadData queries every stored record and binds a fresh adapter. A tapped row becomes
 * a Bundle that opens OBLV10MediaPlayer and logs a user action through the owning activity.
 */
package cn.com.obdarix.learningbarapp.activity_v10.playRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10PlayRecord;
import cn.com.obdarix.learningbarapp.bean.OBPlayRecord;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import java.util.ArrayList;

public class OBLV10PlayRecordDataHandle implements AdapterView.OnItemClickListener{
	
	private OBLV10PlayRecordActivity  	mActivity;
	private View 						mView;
	private OBDataUtils					mDb;
	
	private TextView					mInfoTipsTextView;	
	private ListView 					mListView;
	private ArrayList<OBPlayRecord> 	playRecordList;
	private OBLV10PlayRecordListAdapter mAdapter;
	



	public OBDataUtils getmDb() {
		return mDb;
	}

	public void setmDb(OBDataUtils mDb) {
		this.mDb = mDb;
	}

	public OBLV10PlayRecordDataHandle(Activity activity) {
		// The cast means the handle can only be built with an OBLV10PlayRecordActivity; any other
		// Activity throws ClassCastException here. That type is needed for getStudentCode and
		// addUserActionCount.
		mActivity = (OBLV10PlayRecordActivity)activity;
		mView = mActivity.getLayoutInflater().inflate(R.layout.v10_play_record_list_fragment, null);
		// Views are wired before the database helper is fetched; neither step depends on the
		// other, but loadData needs both.
		initView();
		mDb = OBDataUtils.getInstance(mActivity);
	}
	
	/**
	 * 加载播放记录列表数据
	 */
    public void loadData(){
    	// A new adapter is built on each call rather than refreshing the old one, so every resume
    	// rebinds the list to the latest query result.
    	playRecordList =  (ArrayList<OBPlayRecord>) OBLV10PlayRecord.queryAllPlayRecord(mDb,mActivity);
    	mAdapter = new OBLV10PlayRecordListAdapter(mActivity, playRecordList);
		mListView.setAdapter(mAdapter);
		// The hint is hidden only when at least one record exists; with zero records it keeps
		// whatever visibility it currently has.
		if (playRecordList.size()>0) {
			mInfoTipsTextView.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
    }
    
	
	public void OBLV10UpdatePlayRecordList(){
		// Only replaces the field; the list keeps showing the adapter built by the last loadData.
		playRecordList =  (ArrayList<OBPlayRecord>) OBLV10PlayRecord.queryAllPlayRecord(mDb,mActivity);
	}

	public View findView(){
		return mView;
	}
	

	
	private void initView(){
		mListView = (ListView)mView.findViewById(R.id.play_record_listview);		
		mListView.setOnItemClickListener(this);	
		
		
		mInfoTipsTextView = (TextView)mView.findViewById(R.id.play_record_info);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The record comes from the adapter currently set on the list, so it matches the rows
		// bound by the last loadData.
		OBPlayRecord playRecordItem = (OBPlayRecord) parent.getAdapter().getItem(position);
		
		forwardActivity(playRecordItem);
		
	}
	
	private void forwardActivity(OBPlayRecord playRecordItem) {
		Intent i = new Intent(mActivity, OBLV10MediaPlayer.class);
		Bundle playBundle = new Bundle();
		// User and course ids are stored as strings while videoId and exitLocation are stored as
		// ints, so a reader must use getString and getInt for them respectively.
		playBundle.putString("userId", String.valueOf(playRecordItem.getUserId()));
		playBundle.putString("studentCode", mActivity.getStudentCode());
		playBundle.putString("courseId", String.valueOf(playRecordItem.getCourseId()));
		playBundle.putString("courseType", playRecordItem.getCourseType());
		playBundle.putInt("videoId", playRecordItem.getVideoId());
		playBundle.putString("courseName",playRecordItem.getCourseName());
		playBundle.putString("videoname", playRecordItem.getVideoName());
		playBundle.putString("videopath", playRecordItem.getVideopath());
		playBundle.putInt("exitLocation", playRecordItem.getExitLocation());
		i.putExtras(playBundle);
		mActivity.startActivity(i);
		// Logged after startActivity, with the course id, video id and action type 6 all passed as
		// strings.
		mActivity.addUserActionCount(String.valueOf(playRecordItem.getCourseId()),String.valueOf(playRecordItem.getVideoId()),String.valueOf(6));
	}

}
