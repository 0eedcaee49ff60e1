/*
 * Builds the course notice list page hosted by the course category activity, reading its current
 * profession, course id and database. findView records a view action and requests one page of 15
 * notices. fillNoticeData appends the page and shows the load-more footer while fewer items are
 * held than the reported total. The footer button advances the page and requests again. Tapping a
 * row opens OBLV10CourseNoticeDetailActivity and shows an unread notice as read in place.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseNoticePdfListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.ArrayList;

/**
 * 专业详情 - 课程通知列表 
 */
public class OBLV10CourseNoticeHandle implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Page index is 1-based, with 15 items per page. It grows by one per "load more" click that
	 * follows a successful load.
	 */
	private int mNoticeStartIndex = 1;
	
	/**
	 * Inflated once in the constructor; every findView call returns this same view.
	 */
	private View mView;
	private ListView mListView;
	private View mFooterView;
	private Button mFooterLoadBtn;
	
	private OBLV10CourseNoticeAdapter mAdapter;
	private ArrayList<NoticeItem> mNoticeItems;
	/**
	 * The constructor casts the activity, so any other Activity type throws ClassCastException.
	 */
	private OBLV10CourseCategoryActivity mCategoryActivity;
	private int mTotalCount;	//总的通知消息数
	/**
	 * True after a successful load. While it is true, loadData sends nothing, so calling findView
	 * again does not refetch the page.
	 */
	private boolean dataLoaded = false; //数据加载

	public OBLV10CourseNoticeHandle(Activity activity) {
		this.mCategoryActivity = (OBLV10CourseCategoryActivity) activity;
		mView = mCategoryActivity.getLayoutInflater().inflate(R.layout.course_notice_list, null); 
		initView();
	}
	

	/**
	 * The click is counted even when no request goes out. The request is skipped when there is no
	 * current profession.
	 */
	private void loadData() {
		OBUserProfessionItem item = mCategoryActivity.getCurrentProfession();
		OBLV10CountCourseScore.perClickUpdate(mCategoryActivity.mDb, 
				mCategoryActivity, String.valueOf(mCategoryActivity.mCourseID));
		//每次加载15条数据
		if(!dataLoaded && item != null){
			ApiClient.apiService(mCategoryActivity).getCourseNoticePDFList(item.jStudentCode, String.valueOf(mCategoryActivity.mCourseID),
					"", "", String.valueOf(mNoticeStartIndex), String.valueOf(15),
					new OBNetworkCallback<GetCourseNoticePdfListResponse>(mCategoryActivity,true,true) {
						@Override
						public void onOBSuccess(BusinessResponse response) {
							GetCourseNoticePdfListResponse courseNoticeListResponse = (GetCourseNoticePdfListResponse) response;
					    	fillNoticeData(courseNoticeListResponse.getNoticeList(),
						    		courseNoticeListResponse.getCurrentTotal());
					    	// Set only on success, so a failed request leaves it false and the
					    	// next call retries the same page.
					    	dataLoaded =true;
						}
					});
		}
	}
	
	public View findView() {
		mCategoryActivity.sendUserAction("view",new String[]{"learnbar_course_notice"});
		loadData();
		return mView;
	}
	
	/**
	 * Empties the items and re-adds the footer if fillNoticeData removed it. The page index and
	 * dataLoaded keep their values, and the adapter is not notified here.
	 */
	public void initNoticeData() {
		
		mNoticeItems.clear();
		if(mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFooterView);
			mFooterView.setVisibility(View.GONE);
		}
	}
	
	public void fillNoticeData(ArrayList<NoticeItem> noticeItems, int totalCount) {
		
		mTotalCount = totalCount;
		mNoticeItems.addAll(noticeItems);
		// With a total of 40, sizes 15 and 30 keep the footer visible; at 40 it is hidden and
		// removed from the list.
		if (mNoticeItems.size() < mTotalCount) {
			mFooterView.setVisibility(View.VISIBLE);
		}else {
			mFooterView.setVisibility(View.GONE);
			mListView.removeFooterView(mFooterView);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	private void initView() {
		// The footer is added hidden and appears only after a load reports more items than are
		// held.
		mFooterView = LayoutInflater.from(mCategoryActivity).inflate(R.layout.ob_listview_footer, null);
		mFooterLoadBtn = (Button) mFooterView.findViewById(R.id.loadingBtn);
		mFooterLoadBtn.setOnClickListener(OBLV10CourseNoticeHandle.this);
		mNoticeItems = new ArrayList<NoticeItem>();
		mAdapter = new OBLV10CourseNoticeAdapter(mCategoryActivity);
		
		mListView = (ListView) mView.findViewById(R.id.course_notice_list);
		mListView.addFooterView(mFooterView);
		mFooterView.setVisibility(View.GONE);
		mAdapter.setNoticeItems(mNoticeItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void startNoticeDetail(NoticeItem item) {
		mCategoryActivity.sendUserAction("course",new String[]{"1",""+mCategoryActivity.mCourseID,"40"});
		Intent i = new Intent(mCategoryActivity, OBLV10CourseNoticeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("noticeItem", item);
		bundle.putString("studentCode", mCategoryActivity.getCurrentProfession().jStudentCode);
		bundle.putInt("courseId", mCategoryActivity.mCourseID);
		i.putExtras(bundle);
		mCategoryActivity.startActivity(i);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (mCategoryActivity.getmDb() != null&&String.valueOf(mCategoryActivity.getmCourseID())!=null) {
			OBLV10CountCourseScore.perClickUpdate(mCategoryActivity.getmDb(), mCategoryActivity, String.valueOf(mCategoryActivity.getmCourseID()));
		}
		
		NoticeItem item = (NoticeItem) parent.getAdapter().getItem(position);
		startNoticeDetail(item);
		
		// The row view and the item are both updated, so the list shows the notice as read without
		// reloading.
		if (item.getNoticeStudyStatus() == 0) {
			view.findViewById(R.id.noticeNewIcon).setVisibility(View.GONE);
			view.findViewById(R.id.noticeIcon).setBackgroundDrawable(OBUtil.getDrawable(mCategoryActivity,R.drawable.img_course_notice_icon));
			item.setNoticeStudyStatus(1);
		}
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadingBtn:
			if (mCategoryActivity.getmDb() != null&&String.valueOf(mCategoryActivity.getmCourseID())!=null) {
				OBLV10CountCourseScore.perClickUpdate(mCategoryActivity.getmDb(), 
					mCategoryActivity, String.valueOf(mCategoryActivity.getmCourseID()));
			}
			// The page advances only after a successful load. For example, once page 1 has loaded,
			// a click requests page 2; after a failed load, the same page is requested again.
			if (dataLoaded) {
				mNoticeStartIndex++;
			}
			//加载下一页时允许再次请求
			dataLoaded = false;
			loadData();
			break;
		default:
			break;
		}
	}
	
}
