/*
 * Adapts a list of play records to rows showing course name, video name and a labelled exit
 * position. It keeps the caller's list reference, so count and items follow that list, and row ids
 * are simply positions.
 */
package cn.com.obdarix.learningbarapp.activity_v10.playRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBPlayRecord;
import cn.com.obdarix.learningbarapp.utils.NumberUtil;

import java.util.ArrayList;

public class OBLV10PlayRecordListAdapter extends BaseAdapter{
     private ArrayList<OBPlayRecord> mplayRecordItems;
     private Context mContext;

	public OBLV10PlayRecordListAdapter(Context context,ArrayList<OBPlayRecord> playRecords) {
		mContext=context;
		mplayRecordItems=playRecords;
	}

	@Override
	public int getCount() {
		return mplayRecordItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mplayRecordItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only a missing one is inflated; the three TextViews are
		// looked up again on every call since no holder is cached.
		if(null==convertView){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.v10_play_record_list_item,null);
		}
		OBPlayRecord playRecordItem = mplayRecordItems.get(position);
		TextView courseNameText = (TextView) convertView.findViewById(R.id.courseName);
		TextView videoNameText = (TextView) convertView.findViewById(R.id.videoName);
		TextView exitLocationText = (TextView) convertView.findViewById(R.id.exitLocation);
		
		courseNameText.setText(playRecordItem.getCourseName());
		videoNameText.setText(String.valueOf(playRecordItem.getVideoName()));
		// The text is the exit_location string resource followed directly by getExitLocation
		// passed through NumberUtil.timeFormat, with no separator added.
		exitLocationText.setText(mContext.getResources().getString(R.string.exit_location)+String.valueOf(NumberUtil.timeFormat(playRecordItem.getExitLocation())));
		return convertView;
	}

	
	

}
