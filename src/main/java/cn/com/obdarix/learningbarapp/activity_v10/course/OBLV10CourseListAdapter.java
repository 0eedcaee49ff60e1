/*
 * Binds a list of course items to rows that show the course name and the counts of videos, PDFs,
 * exam tasks and notices. The constructor keeps a reference to the caller's list rather than a
 * copy, so later changes to that list appear once the adapter is told to refresh.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.CourseItem;

import java.util.ArrayList;

public class OBLV10CourseListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CourseItem> mCourseItems;

	public OBLV10CourseListAdapter(Context context,ArrayList<CourseItem> courseItem) {
		this.mContext = context;
		this.mCourseItems = courseItem;
	}
	
	@Override
	public int getCount() {
		return mCourseItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so an item's ID changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused and a new one is inflated only when none is given; with a null
		// parent, the layout params of the item layout's root are dropped.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.v10_course_main_list_item, null);
		}

		CourseItem courseItem = mCourseItems.get(position);
		TextView courseNameText = (TextView) convertView.findViewById(R.id.courseName);
		TextView videoNumText = (TextView) convertView.findViewById(R.id.videoNumText);
		TextView docNumText = (TextView) convertView.findViewById(R.id.docNumText);
		TextView homeworkNumText = (TextView) convertView.findViewById(R.id.homeworkNumText);
		TextView noticeNumText = (TextView) convertView.findViewById(R.id.noticeNumText);

		courseNameText.setText(courseItem.courseName);
		// Counts are turned into text first, because passing an int to setText would look it up as
		// a string resource ID.
		videoNumText.setText(String.valueOf(courseItem.videoCount));
		docNumText.setText(String.valueOf(courseItem.pdfCount));
		homeworkNumText.setText(String.valueOf(courseItem.examTaskCount));
		noticeNumText.setText(String.valueOf(courseItem.noticeCount));

		return convertView;
	}
}
