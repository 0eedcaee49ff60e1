/*
 * Shows the student's courses with credit hours and final grades in a ListView. onCreate binds
 * TableAdapter to myCourselist, which the adapter holds by reference. Each onResume requests exam
 * results for getStudentCode(), and the success callback clears and refills that same list,
 * notifying the adapter so the rows redraw. Rows reuse their views through a ViewHolder kept in
 * the view tag.
 */
package cn.com.obdarix.learningbarapp.activity_v10.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.bean.CourseExamResultInfo;
import cn.com.obdarix.learningbarapp.bean.MySelectedCourses;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseExamResultInfoResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import java.util.ArrayList;
import java.util.List;

public class OBLV10MyTotalCourseActivity extends OBLV10ActionBarActiviey {
	
	private ListView mCourseListView;
	/**
	 * Shared by reference with TableAdapter, so it must be changed in place and never reassigned,
	 * or the list would stop updating.
	 */
	private List<MySelectedCourses> myCourselist = new ArrayList<MySelectedCourses>();
	private TableAdapter adapter;
	private ExtArrayList<CourseExamResultInfo> courseArrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.v10_my_total_course);
		mCourseListView = (ListView) findViewById(R.id.list_course);
		adapter = new TableAdapter(this, myCourselist);
		mCourseListView.setAdapter(adapter);
	}

	private void requestCourseExamResultInfo() {
		ApiClient.apiService(this).getCourseExamResultInfo(getStudentCode(),
						new OBNetworkCallback<GetCourseExamResultInfoResponse>(
								OBLV10MyTotalCourseActivity.this, true, true) {

							@Override
							public void onOBSuccess(BusinessResponse br) {
								GetCourseExamResultInfoResponse resp = (GetCourseExamResultInfoResponse) br;
								// The response list is copied into myCourselist below; the adapter
								// never reads courseArrayList directly.
								courseArrayList = resp.getCourseExamResultInfo();
								// the request runs on every resume, so drop the previous result
								myCourselist.clear();
								adapter.notifyDataSetChanged();
								// Each result becomes one row built from courseName,
								// courseCreditHour and finalGrade, in response order. An empty
								// response leaves the list empty after the clear above.
								for (int i = 0; i < courseArrayList.size(); i++) {
									CourseExamResultInfo curCourseExamResult = courseArrayList
											.get(i);
									myCourselist.add(new MySelectedCourses(
											curCourseExamResult.courseName,
											curCourseExamResult.courseCreditHour,
											curCourseExamResult.finalGrade));
									// Notifies after every single add, so the list redraws once
									// per row.
									adapter.notifyDataSetChanged();
								}
							}
						});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so adapter and myCourselist exist when the callback fills
		// them. Coming back to the screen reloads the data.
		requestCourseExamResultInfo();
	}
	class TableAdapter extends BaseAdapter {
		private List<MySelectedCourses> list;
		private LayoutInflater inflater;

		public TableAdapter(Context context, List<MySelectedCourses> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Rows have no stable ids of their own, so the position serves as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MySelectedCourses selectedCourse = (MySelectedCourses) getItem(position);
			ViewHolder viewHolder;
			// A row view is inflated only when none is recycled; its three TextViews are found
			// once and cached in the tag. A recycled view reuses the holder, and all three texts
			// are overwritten below, so no stale values remain.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.my_course_list_content, null);
				viewHolder.mCourseName = (TextView) convertView
						.findViewById(R.id.text_course_name);
				viewHolder.mCourseScore = (TextView) convertView
						.findViewById(R.id.text_course_score);
				viewHolder.mCourseMark = (TextView) convertView
						.findViewById(R.id.text_course_mark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mCourseName.setText(selectedCourse.getCourseName());
			viewHolder.mCourseScore.setText(selectedCourse.getCourseScore());
			viewHolder.mCourseMark.setText(selectedCourse.getCourseMark());
			return convertView;
		}

		public class ViewHolder {
			public TextView mCourseName;
			public TextView mCourseScore;
			public TextView mCourseMark;
		}
	}
}
