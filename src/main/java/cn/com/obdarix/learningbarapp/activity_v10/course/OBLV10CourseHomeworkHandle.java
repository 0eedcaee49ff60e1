/*
 * Builds the course homework tab by inflating a list view and fetching the course's exam tasks
 * from the server for the current profession. The rows are bound to an
 * OBLV10CourseVideoListAdapter. Tapping a row updates the course score and opens the homework
 * detail screen with the task passed along. The activity passed to the constructor must be an
 * OBLV10CourseCategoryActivity.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseExamTaskListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import java.util.ArrayList;

public class OBLV10CourseHomeworkHandle implements AdapterView.OnItemClickListener {
    private ArrayList<Model<String>> mExamItems;
    private OBLV10CourseVideoListAdapter mAdapter;
    private ListView mListView;
    /**
     * Set only in the success callback, so the next findView call tries again after a failed
     * request.
     */
    private boolean dataLoaded;

    private OBLV10CourseCategoryActivity mActivity;
    private View mView;

    public OBLV10CourseHomeworkHandle(Activity activity) {
        mActivity = (OBLV10CourseCategoryActivity) activity;
        mView = mActivity.getLayoutInflater().inflate(
                R.layout.course_homework_list, null);

        InitView();
    }

    public View findView() {
        // Records a view action on every call, then loads the data if it is not yet loaded.
        mActivity.sendUserAction("view", new String[]{"learnbar_course_homework"});
        loadData();
        return mView;
    }

    private void loadData() {
        // 判断当前职业
        OBUserProfessionItem item = mActivity.getCurrentProfession();

        // The score update runs on every load, before the loaded-once check.
        OBLV10CountCourseScore.perClickUpdate(mActivity.mDb, mActivity, String.valueOf(mActivity.mCourseID));

        // With no current profession, nothing is requested and the list stays empty.
        if (!dataLoaded && item != null) {
            ApiClient.apiService(mActivity).getCourseExamTaskList(item.jStudentCode, String.valueOf(mActivity.mCourseID), "", "",
                    "1","1000",new OBNetworkCallback<GetCourseExamTaskListResponse>(mActivity, true, true) {
                @Override
                public void onOBSuccess(BusinessResponse br) {
                    GetCourseExamTaskListResponse courseExamTaskListResponse = (GetCourseExamTaskListResponse) br;
                    fillHomeworkData((ArrayList) courseExamTaskListResponse.getExamTaskList());
                    dataLoaded = true;
                }
            });
        }
    }

    private void InitView() {
        mListView = (ListView) mView.findViewById(R.id.course_homework_list);
    }

    public void fillHomeworkData(ArrayList<Model<String>> ob) {
        mExamItems = ob;
        setHomewordData();
    }

    public void setHomewordData() {

        // The four document-only arguments are null here. A new adapter replaces the old one each
        // time data arrives.
        mAdapter = new OBLV10CourseVideoListAdapter(
                mActivity, mListView, mExamItems, 3, null, null, null, null, null);
        mListView.setAdapter(mAdapter);
        // The click listener is attached only after data arrives, so rows cannot be tapped before
        // then.
        mListView.setOnItemClickListener(this);

    }

    /**
     * 作业列表点击事件，打开作业详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes through the list's adapter and must be an ExamTaskItem, or this cast
        // throws.
        ExamTaskItem examTaskItem = (ExamTaskItem) parent.getAdapter().getItem(position);

        // String.valueOf of an int is never null, so this check depends only on the database
        // handle.
        if (mActivity.getmDb() != null
                && String.valueOf(mActivity.getmCourseID()) != null) {
            OBLV10CountCourseScore.perClickUpdate(mActivity.getmDb(), mActivity,
                    String.valueOf(mActivity.getmCourseID()));
        }
        startHomeworkDetailActivity(examTaskItem);
    }

    private void startHomeworkDetailActivity(ExamTaskItem examTaskItem) {
        Intent i = new Intent(mActivity, OBLV10HomeworkInfoActivity.class);
        Bundle bundle = new Bundle();
        // The whole task is passed as a Serializable extra, so the detail screen receives a copy
        // rather than this object.
        bundle.putSerializable("homeworkTask", examTaskItem);
        bundle.putInt("courseId", mActivity.getmCourseID());
        i.putExtras(bundle);
        mActivity.startActivity(i);

    }
}
