/*
 * Shows the study course list and opens a course's category screen when a row is tapped. The
 * owning OBLV10StudyMainActivity creates it and places the view that findView returns. Server
 * results arrive later through fillCourseData, which copies them and rebuilds the adapter. A tap
 * looks up the CourseItem, starts course scoring if the network is up, and passes the course
 * fields plus the activity's two theme lists on to OBLV10StudyCategoryActivity.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.CourseItem;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;

import java.util.ArrayList;

public class OBLV10StudyDataHandle implements AdapterView.OnItemClickListener {

	private View mView;
	private ListView mListView;
	private ArrayList<CourseItem> mCourseItem;
	private OBLV10StudyListAdapter mAdapter;
	private OBLV10StudyMainActivity mActivity;

	public OBLV10StudyDataHandle(Activity activity) {
		// The cast requires the caller to be an OBLV10StudyMainActivity; any other Activity throws
		// ClassCastException.
		mActivity = (OBLV10StudyMainActivity) activity;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.v10_course_list_fragment, null);
		initView();
	}

	public View findView() {
		return this.mView;
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.course_listview);
		mListView.setOnItemClickListener(this);
		// On first build mCourseItem is still null, so this call sets no adapter and the list
		// stays empty until fillCourseData runs.
		setCourseData();
	}

	/**
	 * 填充课程数据
	 * 
	 * @param courseList
	 */
	public void fillCourseData(ArrayList<CourseItem> courseList) {

		// A fresh list is built on each call, so the adapter never holds the caller's list;
		// courseList must not be null.
		mCourseItem = new ArrayList<CourseItem>();
		for (int i = 0; i < courseList.size(); i++) {
			CourseItem item = courseList.get(i);
			mCourseItem.add(item);
		}

		setCourseData();
	}

	/**
	 * 渲染课程数据
	 */
	public void setCourseData() {
		if (mCourseItem != null) {
			mAdapter = new OBLV10StudyListAdapter(mActivity, mCourseItem);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		CourseItem entry = (CourseItem) adapter
				.getAdapter().getItem(position);
		forwardActivity(entry);
	}

	private void forwardActivity(CourseItem item) {
		if (OBNetUtil.checkNet(mActivity)) {
			OBLV10CountCourseScore.startCountCoursePoint(
					(OBDataUtils.getInstance(mActivity)), mActivity,
					String.valueOf(item.courseId));
		}
		Intent intent = new Intent(mActivity,
				OBLV10StudyCategoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("couserId", item.courseId);
		bundle.putString("courseName", item.courseName);
		bundle.putInt("videoCount", item.videoCount);
		bundle.putInt("pdfCount", item.pdfCount);

		bundle.putSerializable("ThemeListItemComputer",mActivity.getmThemeListItemComputer());
		bundle.putSerializable("ThemeListItemEnglish",mActivity.getmThemeListItemEnglish());
		
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

}
