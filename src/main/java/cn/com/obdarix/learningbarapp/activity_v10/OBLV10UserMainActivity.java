/*
 * Hosts the main screen with three bottom tabs (course, me, find), each backed by a data handle
 * whose findView result is swapped into a single frame layout. Tab clicks first restyle the
 * navigation bar, then replace the content. Course data is reloaded on create, on resume and on
 * return from a started activity. Incoming messages can refresh the unread count or send the user
 * back to the course tab. Teacher and student users cannot leave with a single Back press.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHelperCallBack;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10ActListActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseDataHandle;
import cn.com.obdarix.learningbarapp.activity_v10.find.OBLV10FindDataHandle;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MeDataHandle;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.bean.CourseItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.PopupManageInfoResponse;
import cn.com.obdarix.learningbarapp.inteface.IScrollLoadListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.ArrayList;

public class OBLV10UserMainActivity extends OBLV10ActionBarActiviey implements IScrollLoadListener, View.OnClickListener, OBLV10MessageHelperCallBack {

    private FrameLayout mMianLayout;
    private ViewGroup mNavigationParent;

    private ViewGroup mCourseNavLayout;
    private ViewGroup mMeNavLayout;
    private ViewGroup mFindNavLayout;

    private OBLV10CourseDataHandle mCourseHandle;
    private OBLV10MeDataHandle mMeHandle;
    private OBLV10FindDataHandle mFindHandle;

    private View mNewMsgCountView;
    private TextView mNewMsgCountText;

    public int themeTotalCount = 0;
    public int pageNumber = 1;
    public boolean isRuquestDate;
    public boolean isRefreshTheme = false;
    public int gotThemeCount = 0;
    public int mIndex;
    public int isStudy;
    /**
     * Starts at 0, so the first Back press always shows the toast: the elapsed time from 0 is far
     * above 2000 ms.
     */
    private long firstBackPressedTime = 0;
    public ArrayList<CourseItem> mCourseList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.v10_course_main_list);
        setActionBarTitle(getResources().getString(R.string.ob_app_name));

        findView();

        // The same teacher/student role check gates the double-press exit in onBackPressed.
        if (OBMainApp.currentUser != null && ("teacher".equals(OBMainApp.currentUser.userRoleType) || "student".equals(OBMainApp.currentUser.userRoleType))) {
            setActionBackButtonVisible(false);

        }
        // With the "openActList" extra, the activity list opens for a result and course loading is
        // left to onActivityResult and onResume; otherwise a popup request is sent if "afterLogin"
        // is set.
        if (getIntent().getBooleanExtra("openActList", false)) {
            Intent intent = new Intent(this, OBLV10ActListActivity.class);
            startActivityForResult(intent, 0);
        } else {
            if (getIntent().getBooleanExtra("afterLogin", false)) {
                ApiClient.apiService(this).getPopupManageInfo(new OBNetworkCallback<PopupManageInfoResponse>(this, true, true) {
                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        onPopupMessage((PopupManageInfoResponse)br);
                    }
                });
            }
    		/* 更新课程数据 */
            mCourseHandle.loadData();
        }
    }

    /**
     * Reloads course data whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回后重新加载课程数据
        mCourseHandle.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate on every start, so course data is loaded here on each return
        // to the screen as well.
        mCourseHandle.loadData();
        /** 检查版本更新 */
        versionUpdate();
    }

    private void findView() {
        mMianLayout = (FrameLayout) findViewById(R.id.MainFragmentViews);
        mNavigationParent = (ViewGroup) findViewById(R.id.navigationParent);
        mCourseNavLayout = (ViewGroup) findViewById(R.id.courseNavigation);
        mMeNavLayout = (ViewGroup) findViewById(R.id.meNavigation);
        mFindNavLayout = (ViewGroup) findViewById(R.id.findNavigation);

        // The handles are created once here and reused on every tab switch.
        mCourseHandle = new OBLV10CourseDataHandle(this);

        mNewMsgCountView = mMeNavLayout.findViewById(R.id.newMsgCountView);
        mNewMsgCountText = (TextView) mMeNavLayout.findViewById(R.id.newMsgCountText);

        // The me handle gets the badge views from the me tab so it can show the unread message
        // count.
        mMeHandle = new OBLV10MeDataHandle(this, mNewMsgCountView, mNewMsgCountText);

        mFindHandle = new OBLV10FindDataHandle(this);

        mCourseNavLayout.setOnClickListener(this);
        mMeNavLayout.setOnClickListener(this);
        mFindNavLayout.setOnClickListener(this);
        // The course tab is the initial selection, both for content and highlight.
        changeMainView(mCourseHandle.findView(), 1);
        updateNavigation(mCourseNavLayout);
    }

    private void changeMainView(View v, int index) {
        // Removing all children first keeps exactly one tab's view in the frame.
        mMianLayout.removeAllViews();
        mMianLayout.addView(v);
    }
    /**
     * 底部项的导航
     */
    @Override
    public void onClick(View v) {
        updateNavigation(v);
        switch (v.getId()) {
            case R.id.courseNavigation:
                changeMainView(mCourseHandle.findView(), 1);
                break;
            case R.id.meNavigation:
                changeMainView(mMeHandle.findView(), 2);
                break;
            case R.id.findNavigation:
                changeMainView(mFindHandle.findView(), 3);
                break;
            default:
                break;
        }
    }

    private void updateNavigation(View v) {
        // Only ViewGroup children are restyled, and the clicked view is matched by identity, so
        // passing mCourseNavLayout highlights the course tab and dims the others.
        for (int i = 0; i < mNavigationParent.getChildCount(); i++) {
            View view = mNavigationParent.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)view;
                if (viewGroup == v) {
                    updateFocusView(viewGroup);
                } else {
                    updateFocusOutView(viewGroup);
                }
            }

        }
    }

    /**
     * The focused tab changes only its background and text colour; the icon is left as is.
     */
    public void updateFocusView(View v) {
        TextView text = (TextView) v.findViewById(R.id.navigationText);
        v.setBackgroundColor(OBUtil.getColor(this, R.color.v10_ob_navigation_focus_bg_color));
        text.setTextColor(OBUtil.getColor(this, R.color.ob_color_white));
    }

    public void updateFocusOutView(View v) {
        ImageView view = (ImageView) v.findViewById(R.id.navigationIcon);
        TextView text = (TextView) v.findViewById(R.id.navigationText);
        v.setTag("0");
        v.setBackgroundColor(OBUtil.getColor(this, R.color.v10_ob_navigation_unfocus_bg_color));
        text.setTextColor(OBUtil.getColor(this, R.color.ob_navigation_unfocus_text_color));
    }

    @Override
    public void onListViewScrollLoadingData() {

    }

    @Override
    public String getNewMessage(Message msg) {

        switch (msg.what) {
            case 20131107: // 更新消息数
                // The unread count is redrawn by the me handle, which owns the badge views.
                mMeHandle.updateMsgCountView();
                break;
            case 20141030: // Mqtt连接断开
                UIUtils.getInstance().showToast(this, "Mqtt连接已经断开");

                // The screen switches back to the course tab and its highlight after the toast.
                changeMainView(mCourseHandle.findView(), 1);
                updateNavigation(mCourseNavLayout);

                break;
            default:
                break;
        }
        // Every message, handled here or not, is also passed to the parent class.
        return super.getNewMessage(msg);
    }
    /**
     * 二次返回退出
     */
    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 with first=0 differs by 10000 > 2000, so the toast shows and
        // first becomes 10000; a press at 11500 (1500 ms later) exits, while one at 13000 would
        // show the toast again. Other roles exit on the first press.
        if (OBMainApp.currentUser != null && ("teacher".equals(OBMainApp.currentUser.userRoleType) || "student".equals(OBMainApp.currentUser.userRoleType))) {
            long  secondBackPressedTime = System.currentTimeMillis();
            if ( secondBackPressedTime -  firstBackPressedTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
                 firstBackPressedTime =  secondBackPressedTime;
            } else {

                super.onBackPressed();


            }
        } else {
            super.onBackPressed();
        }


    }



}
