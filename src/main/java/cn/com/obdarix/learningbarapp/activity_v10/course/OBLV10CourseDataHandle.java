/*
 * Builds the course list page for OBLV10UserMainActivity. It inflates a list layout, fetches the
 * current profession's courses over the network, and binds them through OBLV10CourseListAdapter.
 * Tapping a row starts the course time counter when the network is available, then opens
 * OBLV10CourseCategoryActivity with the course's id, name and per-type counts as extras. loadData
 * can be called repeatedly, but it sends a request only while no earlier request has succeeded.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10UserMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.CourseItem;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseListResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import com.open.network.event.Callback;

import java.util.ArrayList;

public class OBLV10CourseDataHandle implements AdapterView.OnItemClickListener {
    private View mView;
    private ListView mListView;
    private OBLV10UserMainActivity mActivity;
    private OBLV10CourseListAdapter mAdapter;
    private ArrayList<CourseItem> mCourseItem;
    /**
     * Set to true only in the success callback of loadData; a failed or skipped load leaves it
     * false so the next loadData call tries again.
     */
    public boolean dataLoaded;

    public OBLV10CourseDataHandle(Activity pActivity) {
        // The cast means the caller must be an OBLV10UserMainActivity, or construction fails.
        mActivity = (OBLV10UserMainActivity) pActivity;
        mView = mActivity.getLayoutInflater().inflate(R.layout.v10_course_list_fragment, null);
        initView();
    }

    public View findView() {
        // Sends a view action on every call, so each time the page is shown it is logged again.
        mActivity.sendUserAction("view",new String[]{"learnbar_course"});
        return mView;
    }

    public void loadData() {
        if(!dataLoaded) {
            OBUserProfessionItem item = mActivity.getCurrentProfession();
            // When there is no current profession, nothing is requested and dataLoaded stays
            // false.
            if(item != null) {
                Callback<GetCourseListResponse> cb = new OBNetworkCallback<GetCourseListResponse>(mActivity, true, true) {
                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        GetCourseListResponse resp = (GetCourseListResponse) br;
                        fillCourseData(resp.getCoursesList());
                        dataLoaded = true;
                    }
                };
                // Requests the course list for the profession's student code and delivers the
                // result through cb on success.
                ApiClient.apiService(mActivity).getCourseList(item.jStudentCode, "", "", "0", "10000", cb);
            }
        }
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.course_listview);
        mListView.setOnItemClickListener(this);
        // At construction mCourseItem is still null, so no adapter is set and the list stays empty
        // until fillCourseData runs.
        setCourseData();
    }

    public void fillCourseData(ArrayList<CourseItem> CourseItems) {
        // Copies the items into a fresh list, so the adapter never holds the caller's list object.
        mCourseItem = new ArrayList<CourseItem>();
        for (int i = 0; i < CourseItems.size(); i++) {
            mCourseItem.add(CourseItems.get(i));
        }
        setCourseData();
    }

    public void setCourseData() {
        if (mCourseItem != null) {
            // Builds a new adapter on each call, replacing whatever the list showed before.
            mAdapter = new OBLV10CourseListAdapter(mActivity,mCourseItem);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseItem courseItem = (CourseItem) parent.getAdapter().getItem(position);
        forwardActivity(courseItem);
    }

    private void forwardActivity(CourseItem pCourseItem){
        // The counter is started only when the network is available, but the course screen opens
        // either way.
        if(OBNetUtil.checkNet(mActivity)) {
            OBLV10CountCourseScore.startCountCoursePoint(OBDataUtils.getInstance(mActivity), mActivity, String.valueOf(pCourseItem.courseId));
        }

        Intent i = new Intent(mActivity, OBLV10CourseCategoryActivity.class);
        Bundle bundle = new Bundle();
        // The keys, including the spelling "couserId", must match those read in
        // OBLV10CourseCategoryActivity.getIntentData.
        bundle.putInt("couserId", pCourseItem.courseId);
        bundle.putString("courseName", pCourseItem.courseName);
        bundle.putInt("videoCount",pCourseItem.videoCount);
        bundle.putInt("pdfCount",pCourseItem.pdfCount);
        bundle.putInt("examTaskCount",pCourseItem.examTaskCount);
        bundle.putInt("noticeCount",pCourseItem.noticeCount);
        i.putExtras(bundle);
        mActivity.startActivity(i);
    }
}
