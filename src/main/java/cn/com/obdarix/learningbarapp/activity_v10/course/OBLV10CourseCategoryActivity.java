/*
 * Shows one course's resources in four tabs (video, document, homework, notice). Clicking a tab
 * swaps that tab's handle view into a frame, and a centred tip text is laid over it when the count
 * passed in the launching intent for that tab is zero or below. Download broadcasts, received only
 * between onResume and onPause, are routed by the URL's file type: video goes to the video handle
 * and every other type to the document handle. Screen and home events feed the course time counter
 * in OBLV10CountCourseScore and report positive totals to the server when the network is up.
 * onCreate must read the intent before building the tabs, because the first tab shown reads the
 * counts.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.open.downloader.service.DownloadProgressListener;
import com.open.downloader.service.DownloaderReceiver;

public class OBLV10CourseCategoryActivity extends OBLV10ActionBarActiviey implements OnTabClickListener,DownloadProgressListener {

    /**
     * One tip view shared by all four tabs. changeDisplayView can add it again on each switch only
     * because it clears the frame first; Android refuses to add a view that already has a parent.
     */
    private TextView mInfoTipsTextView;
    private ViewGroup mParentGroup;
    private OBLV10Tab mVideoTab;
    private OBLV10Tab mDocTab;
    private OBLV10Tab mHomeworkTab;
    private OBLV10Tab mNoticeTab;
    /**
     * Set in onCreate after findView, from OBDataUtils.getInstance, and passed to every
     * course-point call below.
     */
    public OBDataUtils mDb;
    private OBLV10TabView mTabView;
    private OBLV10CourseVideoHandle mVideoHandle;
    private OBLV10CourseDocHandle mDocHandle;
    private OBLV10CourseHomeworkHandle mHomeworkHandle;
    private OBLV10CourseNoticeHandle mNoticeHandle;

    public int mCourseID;
    private String mCourseName;

    /**
     * Per-type resource counts copied from the intent extras; a count of zero or below makes its
     * tab show the tip text.
     */
    public int mNoticeCount;
    public int mVideoCount;
    public int mExamTaskCount;
    public int mPdfCount;
    private int mTotalCount;
    /**
     * Created in onCreate but registered only in onResume and unregistered in onPause, so download
     * callbacks arrive only while this screen is in the foreground.
     */
    private DownloaderReceiver progressReceiver;
    public static final int REQUST_RESULT_CODE = 10001;

    public int getmCourseID() {
        return mCourseID;
    }

    public void setmCourseID(int mCourseID) {
        this.mCourseID = mCourseID;
    }

    public String getmCourseName() {
        return mCourseName;
    }

    public void setmCourseName(String mCourseName) {
        this.mCourseName = mCourseName;
    }

    public OBDataUtils getmDb() {
        return mDb;
    }

    public void setmDb(OBDataUtils mDb) {
        this.mDb = mDb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the check below, so whether the screen receiver is registered here
        // depends only on observeScreenOnOff being non-null.
        isCountIntegral =false;
        // The layout must be in place before findView looks up tabGroup and fragmentView.
        setTitleBarContentView(R.layout.v10_loadinglist_layout);
        // Runs before findView, because findView ends by showing the video tab and that reads
        // mVideoCount. It also runs before setActionBarTitle, which needs mCourseName.
        getIntentData();
        findView();
        setActionBarTitle(mCourseName);
        mDb = OBDataUtils.getInstance(this);
        if(!isCountIntegral && observeScreenOnOff !=null)
        {
            IntentFilter currentFilter = new IntentFilter();
            currentFilter.addAction(Intent.ACTION_SCREEN_ON);
            currentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(observeScreenOnOff, currentFilter);
        }
        // This activity is passed as the listener, so received broadcasts reach the
        // DownloadProgressListener methods at the end of this class.
        progressReceiver = new DownloaderReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the video and document handles get onDestory; the homework and notice handles have
        // no teardown here.
        mVideoHandle.onDestory();
        mDocHandle.onDestory();
        // Uses the same condition as the registration in onCreate, so the receiver is unregistered
        // only if it was registered.
        if(!isCountIntegral && observeScreenOnOff !=null)
        unregisterReceiver(observeScreenOnOff);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // The key is spelled "couserId" and must match what OBLV10CourseDataHandle puts. A missing
        // int key reads as 0, which makes that tab show its tip text.
        mCourseID = bundle.getInt("couserId");
        mCourseName = bundle.getString("courseName");
        mVideoCount = bundle.getInt("videoCount");
        mPdfCount = bundle.getInt("pdfCount");
        mExamTaskCount = bundle.getInt("examTaskCount");
        mNoticeCount = bundle.getInt("noticeCount");
        // Example: 3 videos, 2 documents, 1 exam task and 0 notices give a total of 6.
        mTotalCount = mVideoCount + mPdfCount + mExamTaskCount + mNoticeCount;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressLint("NewApi")
    private void findView() {

        // The handles are built before the tabs so that changeDisplayView, at the end of this
        // method, can add the video handle's view.
        mVideoHandle = new OBLV10CourseVideoHandle(this);
        mDocHandle = new OBLV10CourseDocHandle(this);
        mHomeworkHandle = new OBLV10CourseHomeworkHandle(this);
        mNoticeHandle = new OBLV10CourseNoticeHandle(this);

        mTabView = (OBLV10TabView) findViewById(R.id.tabGroup);
        mVideoTab = new OBLV10Tab(this,1);
        mDocTab = new OBLV10Tab(this,1);
        mHomeworkTab = new OBLV10Tab(this,1);
        mNoticeTab = new OBLV10Tab(this,1);
        mVideoTab.setTabTitle(R.string.ob_course_navigation_video);
        mDocTab.setTabTitle(R.string.ob_course_navigation_doc);
        mHomeworkTab.setTabTitle(R.string.ob_course_navigation_test);
        mNoticeTab.setTabTitle(R.string.ob_course_navigation_notice);
        mVideoTab.setTabIcon(R.drawable.v2_43,R.drawable.v2_47);
        mDocTab.setTabIcon(R.drawable.v2_45, R.drawable.v2_49);
        mHomeworkTab.setTabIcon(R.drawable.v2_44, R.drawable.v2_48);
        mNoticeTab.setTabIcon(R.drawable.v2_46, R.drawable.v2_50);
        mTabView.addTab(mVideoTab);
        mTabView.addTab(mDocTab);
        mTabView.addTab(mHomeworkTab);
        mTabView.addTab(mNoticeTab);

        // Every tab reports its clicks to onTabClick, which passes the clicked view on to
        // changeDisplayView.
        mVideoTab.setOnTabClickListener(this);
        mDocTab.setOnTabClickListener(this);
        mHomeworkTab.setOnTabClickListener(this);
        mNoticeTab.setOnTabClickListener(this);

        mParentGroup = (ViewGroup) this.findViewById(R.id.fragmentView);
        mInfoTipsTextView = new TextView(this);
        // FrameLayout params with CENTER gravity centre the tip over the handle's view when the
        // parent frame lays it out.
        FrameLayout.LayoutParams lytp =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lytp.gravity = Gravity.CENTER;
        mInfoTipsTextView.setLayoutParams(lytp );
        // Shows the video content and marks the video tab as selected, so the initial content and
        // the tab highlight agree.
        changeDisplayView(mVideoTab.findView());
        mTabView.selectTab(mVideoTab);
    }

    public void addUserActionCount(int pRID,int pType) {
        // Turns the course id, the resource id and the type into strings for the base class's
        // overload. The course id is always this screen's mCourseID.
        addUserActionCount(String.valueOf(mCourseID),String.valueOf(pRID),String.valueOf(pType));
    }

    /**
     * 获取课程资源总数
     */
    public int getmTotalCount(){
        return mTotalCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the video and document handles get resume callbacks.
        mVideoHandle.onResume();
        mDocHandle.onResume();

        // Registered on every resume and unregistered on every pause under the same condition, so
        // each registration has a matching removal.
        if(!isCountIntegral && observeHomeClick !=null){
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(observeHomeClick, homeFilter);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.open.downloader.messagereceiver");
        // Re-registered on every resume because onPause unregisters it whenever it is non-null.
        registerReceiver(progressReceiver, filter);
    }

    @Override
    protected void onPause() {
        if(!isCountIntegral && observeHomeClick !=null)
        unregisterReceiver(observeHomeClick);

        if (progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
        super.onPause();
    }

    @Override
    public void onTabClick(View v) {
        handTabClick(v);
    }

    /**
     * 底部导航,按钮点击响应事件
     *
     * @param v
     *            触发按钮
     */
    private void handTabClick(View v) {
        changeDisplayView(v);
    }

    /**
     * 动态加载页面,实现填充
     *
     * @param v
     *            点击触发的按钮
     */
    private void changeDisplayView(View v) {
        // Removes both the previous handle view and any tip text added earlier.
        mParentGroup.removeAllViews();
        // The tabs are matched by identity, so v must be the exact view that the tab's findView
        // returns. A view that matches no tab leaves the frame empty.
        if (v == mVideoTab.findView()) {
            mParentGroup.addView(mVideoHandle.findView());
            // Example: if mVideoCount is 0, the frame holds the video handle's view with the tip
            // text "暂无视频内容" on top.
            if( mVideoCount <= 0) {
                mParentGroup.addView(mInfoTipsTextView);
                mInfoTipsTextView.setText("暂无视频内容");
                mInfoTipsTextView.setVisibility(View.VISIBLE);
            }
        } else if (v == mDocTab.findView()) {
            mParentGroup.addView(mDocHandle.findView());
            if( mPdfCount <= 0)  {
                mParentGroup.addView(mInfoTipsTextView);
                mInfoTipsTextView.setText("暂无文档内容");
                mInfoTipsTextView.setVisibility(View.VISIBLE);
            }
        } else if (v == mHomeworkTab.findView()) {
            mParentGroup.addView(mHomeworkHandle.findView());
            if( mExamTaskCount <= 0) {
                mParentGroup.addView(mInfoTipsTextView);
                mInfoTipsTextView.setText("暂无评测内容");
                mInfoTipsTextView.setVisibility(View.VISIBLE);
            }
        } else if (v == mNoticeTab.findView()) {
            mParentGroup.addView(mNoticeHandle.findView());
            if( mNoticeCount <= 0)  {
                mParentGroup.addView(mInfoTipsTextView);
                mInfoTipsTextView.setText("暂无公告内容");
                mInfoTipsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void offScreenSave() {
        super.offScreenSave();
        // After the base handling, saves this course's counter state when the screen turns off.
        OBLV10CountCourseScore.offScreenSavePoint(mDb,this,String.valueOf(mCourseID));
    }

    @Override
    public void onScreenSave() {
        super.onScreenSave();
        // Example: if the count returns 5 and the network is up, 5 is sent for this course and
        // counting restarts. If it returns 0, or the network is down, nothing is sent and the
        // counter is not restarted.
        int tempPoint = OBLV10CountCourseScore.onCountCoursePoint(mDb,this,String.valueOf(mCourseID));
        if(tempPoint > 0 && OBNetUtil.checkNet(this)) {
            ApiClient.apiService(this).AddOBUserCourseTotalTime(
                    String.valueOf(mCourseID),String.valueOf(tempPoint), null);
            OBLV10CountCourseScore.startCountCoursePoint(mDb, this, String.valueOf(mCourseID));
        }
    }

    @Override
    public void onHomeClicked() {
        super.onHomeClicked();
        // Ends the course count instead of reading it. The counter restarts only after a positive
        // total has been sent.
        int tempPoint = OBLV10CountCourseScore.endCourseCountPoint(mDb,this,String.valueOf(mCourseID));
        if(tempPoint > 0 && OBNetUtil.checkNet(this)) {
            ApiClient.apiService(this).AddOBUserCourseTotalTime(
                    String.valueOf(mCourseID),String.valueOf(tempPoint), null);
            OBLV10CountCourseScore.startCountCoursePoint(mDb, this, String.valueOf(mCourseID));
        }
    }

    @Override
    public void onDownloadAdded(String url) {
        // Routing by file type: a video URL goes to the video handle, and every other type goes to
        // the document handle. The same split is used by each download callback below.
        if(OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
            mVideoHandle.onDownloadAdded(url);
        }else {
            mDocHandle.onDownloadAdded(url);
        }
    }

    @Override
    public void onDownloadPaused(String url) {
        if(OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
            mVideoHandle.onDownloadPaused(url);
        }else {
            mDocHandle.onDownloadPaused(url);
        }
    }

    @Override
    public void onPreDownload(String url) {
        if(OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
            mVideoHandle.onPreDownload(url);
        }else {
            mDocHandle.onPreDownload(url);
        }
    }

    @Override
    public void onDownloadCompleted(String url, String savePath) {
        if(OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
            mVideoHandle.onDownloadCompleted(url,savePath);
        }else {
            mDocHandle.onDownloadCompleted(url,savePath);
        }
    }

    @Override
    public void onProgressChanged(String url, long speed, long downloadedSize, long fullSize, long percent) {
        if(OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
            mVideoHandle.onProgressChanged(url, speed, downloadedSize, fullSize, percent);
        }else {
            mDocHandle.onProgressChanged(url, speed, downloadedSize, fullSize, percent);
        }
    }

    @Override
    public void onDownloadError(String url, Throwable errorMessage) {
        if(OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
            mVideoHandle.onDownloadError(url, errorMessage);
        }else {
            mDocHandle.onDownloadError(url, errorMessage);
        }
    }

}
