/*
 * Shows the play-record screen by placing the list view built by OBLV10PlayRecordDataHandle into
 * the main frame, then asking that handle to reload records on every resume.
 */
package cn.com.obdarix.learningbarapp.activity_v10.playRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;

public class OBLV10PlayRecordActivity extends OBLV10ActionBarActiviey{
	
	private FrameLayout mMianLayout;
	private OBLV10PlayRecordDataHandle mPlayRecordHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.v10_play_record_list);
		setActionBarTitle(getResources().getString(R.string.play_record));
		findView();
	}
	
	private void findView(){
		// The frame is looked up in the layout set by setTitleBarContentView, so this must run
		// after that call in onCreate.
		mMianLayout = (FrameLayout)findViewById(R.id.MainFragmentViews);
		mPlayRecordHandle = new OBLV10PlayRecordDataHandle(this);
		changeMainView(mPlayRecordHandle.findView());
	}
	
	private void changeMainView(View v){
		mMianLayout.removeAllViews();
		mMianLayout.addView(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this one call covers the first load as well
		// as every return from the player.
		mPlayRecordHandle.loadData();
	}
}
