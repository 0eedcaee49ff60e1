/*
 * Hosts the study course list screen: onCreate places the view of an OBLV10StudyDataHandle in the
 * main frame, and every onResume re-requests both the course list and the theme list. Course
 * results go to the handle, which rebuilds its adapter. Theme results are kept in two fields that
 * the handle reads when it opens a course.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHelperCallBack;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.bean.CourseItem;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetStudyCourseListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeListResponse;
import cn.com.obdarix.learningbarapp.inteface.IScrollLoadListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import java.util.ArrayList;

public class OBLV10StudyMainActivity extends OBLV10ActionBarActiviey implements IScrollLoadListener, OBLV10MessageHelperCallBack{

    public ArrayList<CourseItem> mCourseList; 
	private FrameLayout mMianLayout;
	private OBLV10StudyDataHandle mCourseHandle;
    public boolean isRuquestDate;
    public int mIndex;
    public int isStudy;
    public int themeTotalCount = 0;
	public int pageNumber = 1;
    public boolean isRefreshTheme = false;
	private ThemeList mThemeListItemComputer;
	private ThemeList mThemeListItemEnglish;

	public int gotThemeCount = 0;

	
    public  ThemeList getmThemeListItemComputer() {
		return mThemeListItemComputer;
	}

	public void setmThemeListItemComputer(ThemeList mThemeListItemComputer) {
		this.mThemeListItemComputer = mThemeListItemComputer;
	}

	public  ThemeList getmThemeListItemEnglish() {
		return mThemeListItemEnglish;
	}

	public void setmThemeListItemEnglish(ThemeList mThemeListItemEnglish) {
		this.mThemeListItemEnglish = mThemeListItemEnglish;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.v10_study_course_main_list);
        setActionBarTitle(getResources().getString(R.string.ob_app_name));
        findView();
    }
    
    private void findView(){
    	this.mMianLayout = (FrameLayout)this.findViewById(R.id.MainFragmentViews);
        this.mCourseHandle = new OBLV10StudyDataHandle(this);
    	// The handle builds its list view in its constructor, so the view can be placed right
    	// away; changeMainView removes any earlier child so the frame holds only this view.
    	this.changeMainView(this.mCourseHandle.findView());		
    }
    
    private void changeMainView(View v) {
		this.mMianLayout.removeAllViews();
		this.mMianLayout.addView(v);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Both requests run on every resume, so returning from a course screen reloads the list
	    // and the theme entries.
	    requestStudyCourseData();
	    requestStudyThemeList();
	    
	}
	
	/*
	 * 请求获取学习课程列表
	 */
	public void requestStudyCourseData(){
		ApiClient.apiService(this).getStudyCourseList("", "", "", "0", "10000", new OBNetworkCallback<GetStudyCourseListResponse>(this, true, true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {				
				GetStudyCourseListResponse resp=(GetStudyCourseListResponse) br;
				// Each successful response replaces the handle's whole course list, because
				// fillCourseData copies it into a new list and builds a fresh adapter.
				mCourseHandle.fillCourseData(resp.getStudyCoursesList());
			}
			
		});
	}
	public void requestStudyThemeList() {
		// Fetches search type "3" from start 1 with length 20, going by the parameter names of
		// requestFirstThemeList.
		requestFirstThemeList("3", 1, 20);
	}
	
	public void requestFirstThemeList(String searchType,int start,int length) {
		
		//业务访问 获取主题列表
		ApiClient.apiService(this).getThemeList(getUserID(),getBaseUserID() ,
				getStudentCode(), "", "",searchType,""+start, ""+length, new OBNetworkCallback<ThemeListResponse>(this, true, true){
			@Override
			public void onOBSuccess(BusinessResponse br) {
				
				ThemeListResponse resp=(ThemeListResponse) br;
				final ExtArrayList<ThemeList> themeList = resp.getCurThemeList();
				
				// Only the first two themes are kept: index 0 becomes the computer entry and index
				// 1 the English entry. A shorter response leaves a field at its earlier value,
				// which stays null until a response fills it, and the data handle passes these
				// values on when a course is tapped.
				if (themeList.size() > 0) {
					mThemeListItemComputer = themeList.get(0);
				}
				if (themeList.size() > 1) {
					mThemeListItemEnglish = themeList.get(1);
				}
			}

			
		});
	}
	
	//加载回调
			@Override
			public void onListViewScrollLoadingData() {
			}
}
