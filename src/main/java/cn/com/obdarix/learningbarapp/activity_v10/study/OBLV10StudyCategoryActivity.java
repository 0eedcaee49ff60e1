/*
 * Hosts a course's study screen with video, document and theme tabs whose content comes from
 * OBLV10StudyVideoHandle, OBLV10StudyDocHandle and OBLV10GroupThemeDetailListView, swapped into
 * one parent group on tab clicks. Course id, name, counts and theme lists come from the launching
 * Intent before any view is built. Lifecycle calls and download-progress broadcasts are forwarded
 * to the handles, with downloads routed by file type, and activity results go to the theme list.
 * Screen and Home events drive course point counting through OBLV10CountCourseScore, uploading
 * positive totals when the network is available.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupThemeDetailListView;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.open.downloader.service.DownloadProgressListener;
import com.open.downloader.service.DownloaderReceiver;

public class OBLV10StudyCategoryActivity extends OBLV10ActionBarActiviey
		implements OnTabClickListener,DownloadProgressListener {
	// 接收下载进度广播的接收者
	private DownloaderReceiver progressReceiver;

	private OBLV10TabView mTabView;
	private OBLV10Tab mVideoTab;
	private OBLV10Tab mDocTab;
	private OBLV10Tab mThemeTab;
	private OBLV10StudyVideoHandle mVideoHandle;
	private OBLV10StudyDocHandle mDocHandle;
	/**
	 * Theme tab content, built once in findView and reused; its onResume runs each time the theme
	 * tab is shown.
	 */
	OBLV10GroupThemeDetailListView listView;

	private ViewGroup mParentGroup;
	public OBDataUtils mDb;
	public int mCourseID;
	public int mPdfCount;
	public int mVideoCount;
	/**
	 * Sum of video and PDF counts from the Intent, e.g. 3 videos and 2 PDFs give 5; set once in
	 * getIntentData.
	 */
	private int mTotalCount;
	
	private String mCourseName;
	private TextView mInfoTipsTextView;
	
	/**
	 * findView uses the English list when the course name equals its literal, and the computer
	 * list for every other course.
	 */
	private ThemeList mThemeListItemComputer;
	private ThemeList mThemeListItemEnglish;

	public ThemeList getmThemeListItemComputer() {
		return mThemeListItemComputer;
	}

	public void setmThemeListItemComputer(ThemeList mThemeListItemComputer) {
		this.mThemeListItemComputer = mThemeListItemComputer;
	}

	public ThemeList getmThemeListItemEnglish() {
		return mThemeListItemEnglish;
	}

	public void setmThemeListItemEnglish(ThemeList mThemeListItemEnglish) {
		this.mThemeListItemEnglish = mThemeListItemEnglish;
	}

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
		// With this inherited flag just set to false, the registration below depends only on
		// observeScreenOnOff being non-null.
		isCountIntegral = false;
		setTitleBarContentView(R.layout.v10_loadinglist_layout);
		// Intent data must be read before findView, which needs the counts, the course name and
		// the theme lists.
		getIntentData();
		mDb = OBDataUtils.getInstance(this);
		findView();
		setActionBarTitle(mCourseName);

		if (!isCountIntegral && observeScreenOnOff != null) {
			IntentFilter currentFilter = new IntentFilter();
			currentFilter.addAction(Intent.ACTION_SCREEN_ON);
			currentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(observeScreenOnOff, currentFilter);
		}
		// Created here but registered only in onResume and unregistered in onPause, so download
		// callbacks arrive only while the activity is in the foreground.
		progressReceiver = new DownloaderReceiver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handles were created in findView during onCreate, so they are non-null here.
		mVideoHandle.onDestory();
		mDocHandle.onDestory();

		// Repeats the test used in onCreate so unregistering happens exactly when registering did,
		// as long as neither value changed in between.
		if (!isCountIntegral && observeScreenOnOff != null)
			unregisterReceiver(observeScreenOnOff);

	}

	private void getIntentData() {
		// Requires an Intent with extras; without them getExtras returns null and the next line
		// throws. The id is read under the key "couserId", so the launcher must use that exact
		// spelling.
		Bundle bundle = getIntent().getExtras();
		mCourseID = bundle.getInt("couserId");
		mCourseName = bundle.getString("courseName");
		mPdfCount = bundle.getInt("pdfCount");
		mVideoCount = bundle.getInt("videoCount");
		mTotalCount = mVideoCount + mPdfCount;
		// When an extra is absent, getSerializable returns null and the cast passes that null
		// through.
		mThemeListItemComputer = (ThemeList) bundle.getSerializable("ThemeListItemComputer");
		mThemeListItemEnglish = (ThemeList) bundle.getSerializable("ThemeListItemEnglish");
	}

	@SuppressLint("NewApi")
	private void findView() {
		// Handles are created before the tabs because changeDisplayView at the end of this method
		// adds their views.
		mVideoHandle = new OBLV10StudyVideoHandle(this);
		mDocHandle = new OBLV10StudyDocHandle(this);
		mTabView = (OBLV10TabView) findViewById(R.id.tabGroup);
		mVideoTab = new OBLV10Tab(this, 1);
		mDocTab = new OBLV10Tab(this, 1);
		mThemeTab = new OBLV10Tab(this, 1);
		mVideoTab.setTabTitle(R.string.ob_course_navigation_video);
		mDocTab.setTabTitle(R.string.ob_course_navigation_doc);
		mThemeTab.setTabTitle(R.string.ob_course_navigation_Theme);
		mVideoTab.setTabIcon(R.drawable.v2_43, R.drawable.v2_47);
		mDocTab.setTabIcon(R.drawable.v2_45, R.drawable.v2_49);
		mThemeTab.setTabIcon(R.drawable.v2_44,R.drawable.img_group_theme_speak2);

		LinearLayout.LayoutParams paramsVideoIcon = (LinearLayout.LayoutParams) mVideoTab
				.getmIconView().getLayoutParams();
		// Icon and text split each tab row 1:9 by weight, with a 60-pixel left margin on the icon,
		// since LayoutParams margins are in pixels.
		paramsVideoIcon.weight = 0.1f;
		paramsVideoIcon.leftMargin = 60;
		LinearLayout.LayoutParams paramsVideoText = (LinearLayout.LayoutParams) mVideoTab
				.getmTextView().getLayoutParams();
		paramsVideoText.weight = 0.9f;

		LinearLayout.LayoutParams paramsDocIcon = (LinearLayout.LayoutParams) mDocTab
				.getmIconView().getLayoutParams();
		paramsDocIcon.weight = 0.1f;
		paramsDocIcon.leftMargin = 60;
		LinearLayout.LayoutParams paramsDocText = (LinearLayout.LayoutParams) mDocTab
				.getmTextView().getLayoutParams();
		paramsDocText.weight = 0.9f;
		
		LinearLayout.LayoutParams paramsThemeIcon = (LinearLayout.LayoutParams) mThemeTab
				.getmIconView().getLayoutParams();
		paramsThemeIcon.weight = 0.1f;
		paramsThemeIcon.leftMargin = 60;
		LinearLayout.LayoutParams paramsThemeText = (LinearLayout.LayoutParams) mThemeTab
				.getmTextView().getLayoutParams();
		paramsThemeText.weight = 0.9f;
		
		mVideoTab.getmIconView().setLayoutParams(paramsVideoIcon);
		mVideoTab.getmTextView().setLayoutParams(paramsVideoText);
		mDocTab.getmIconView().setLayoutParams(paramsDocIcon);
		mDocTab.getmTextView().setLayoutParams(paramsDocText);
		// The theme tab is given the document tab's LayoutParams objects, which carry the same
		// values, so all three tabs lay out alike.
		mThemeTab.getmIconView().setLayoutParams(paramsDocIcon);
		mThemeTab.getmTextView().setLayoutParams(paramsDocText);

		// Tabs appear in addTab order: video, document, theme.
		mTabView.addTab(mVideoTab);
		mTabView.addTab(mDocTab);
		mTabView.addTab(mThemeTab);

		mVideoTab.setOnTabClickListener(this);
		mDocTab.setOnTabClickListener(this);
		mThemeTab.setOnTabClickListener(this);
		
		// getmCourseName must be non-null here or equals throws.
		if(getmCourseName().equals("大学英语B")){
			listView  = new OBLV10GroupThemeDetailListView(this,getmThemeListItemEnglish(), "2");
		}else{
			listView  = new OBLV10GroupThemeDetailListView(this,getmThemeListItemComputer(), "2");
		}
		
		
		mParentGroup = (ViewGroup) findViewById(R.id.fragmentView);
		
		// One hint TextView is shared by the video and document tabs, centred in the frame; it is
		// added only when that tab's count is zero or less.
		mInfoTipsTextView = new TextView(this);
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lytp.gravity =Gravity.CENTER;
		mInfoTipsTextView.setLayoutParams(lytp);
		
		
		// The video tab starts shown and is marked selected.
		changeDisplayView(mVideoTab.findView());
		mTabView.selectTab(mVideoTab);
	}

	/**
	 * Fills in this activity's course id and converts all three values to strings for the
	 * inherited three-string version.
	 */
	public void addUserActionCount(int id, int actionType) {
		addUserActionCount(String.valueOf(mCourseID), String.valueOf(id),
				String.valueOf(actionType));
	}

	public int getmTotalCount() {
		return mTotalCount;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoHandle.onResume();
		mDocHandle.onResume();
		
		if (!isCountIntegral && observeHomeClick != null) {
			IntentFilter homeFilter = new IntentFilter();
			homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(observeHomeClick, homeFilter);
		}
		

		// Registered on every resume and balanced by the unregister in onPause.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.open.downloader.messagereceiver");
		registerReceiver(progressReceiver, filter);
	}

	@Override
	protected void onPause() {

		if (!isCountIntegral && observeHomeClick != null)
			unregisterReceiver(observeHomeClick);

		// progressReceiver is assigned in onCreate, so it is already non-null by the first
		// onPause.
		if (progressReceiver != null) {
			unregisterReceiver(progressReceiver);
		}
		super.onPause();
	}

	@Override
	public void onTabClick(View v) {
		handTabClick(v);
	}

	private void handTabClick(View v) {
		changeDisplayView(v);
	}

	private void changeDisplayView(View v) {
		// Clearing first also detaches the shared hint TextView, so it can be added again below
		// without already having a parent, and only one tab's content is present at a time.
		mParentGroup.removeAllViews();
		// Tabs are matched by identity against each tab's root view, so v must be exactly that
		// view, as passed by a tab click or by findView.
		if (v == mVideoTab.findView()) {
			// Video and document tabs remove menu item 100000001; only the theme tab adds it, and
			// onSelectMenuItemClick checks the same id.
			removeActionMenuItem(100000001);
			mParentGroup.addView(mVideoHandle.findView());
			// E.g. with mVideoCount 0 the hint is stacked on top of the video handle's view with a
			// fixed message.
			if (mVideoCount <= 0) {
				mParentGroup.addView(mInfoTipsTextView);
				mInfoTipsTextView.setText("暂无视频内容");
				mInfoTipsTextView.setVisibility(View.VISIBLE);
			}
			
		} else if (v == mDocTab.findView()) {
			removeActionMenuItem(100000001);
			mParentGroup.addView(mDocHandle.findView());
			if (mPdfCount <= 0) {
				mParentGroup.addView(mInfoTipsTextView);
				mInfoTipsTextView.setText("暂无文档内容");
				mInfoTipsTextView.setVisibility(View.VISIBLE);
			}
		} else if (v == mThemeTab.findView()) {
			// Sends a user action, removes and re-adds menu item 100000001, enables the refresh
			// menu, then shows the theme list and calls its onResume.
			sendUserAction("course", new String[] { "2", mCourseID + "",
					"50" });
			removeActionMenuItem(100000001);
			addPadActionMenuItem(100000001, "发言");
			setRefreshMenu(true);
			mParentGroup.addView(listView);
			listView.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the theme list regardless of request code; listView is
		// non-null because findView builds it in onCreate.
		listView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void offScreenSave() {
		super.offScreenSave();
		// When the screen goes off, point state for this course id is saved through
		// OBLV10CountCourseScore.
		OBLV10CountCourseScore.offScreenSavePoint(mDb, this,
				String.valueOf(mCourseID));
	}

	@Override
	public void onScreenSave() {
		super.onScreenSave();
		// Only a positive total with a network connection is uploaded, after which counting
		// restarts for the course; with zero points or no network nothing is sent and
		// startCountCoursePoint is not called.
		int totalScore = OBLV10CountCourseScore.onCountCoursePoint(mDb,
				this, String.valueOf(mCourseID));
		if (totalScore > 0 && OBNetUtil.checkNet(this)) {
			ApiClient.apiService(this).AddOBUserCourseTotalTime(
					String.valueOf(mCourseID), String.valueOf(totalScore), null);
			OBLV10CountCourseScore.startCountCoursePoint(mDb, this,
					String.valueOf(mCourseID));
		}
	}

	@Override
	public void onHomeClicked() {
		super.onHomeClicked();
		// Same upload-and-restart rule as onScreenSave, but the total comes from
		// endCourseCountPoint when Home is pressed.
		int totalScore = OBLV10CountCourseScore.endCourseCountPoint(mDb,
				this, String.valueOf(mCourseID));
		if (totalScore > 0 && OBNetUtil.checkNet(this)) {
			ApiClient.apiService(this).AddOBUserCourseTotalTime(
					String.valueOf(mCourseID), String.valueOf(totalScore), null);
			OBLV10CountCourseScore.startCountCoursePoint(mDb, this,
					String.valueOf(mCourseID));
		}
	}

	@Override
	public void onDownloadAdded(String path) {
		// Every download callback below routes the same way: video URLs go to the video handle and
		// every other file type, not only PDFs, goes to the document handle.
		if (OBUtil.getFileTypeFromUrl(path) == OBUtil.FILE_TYPE_VIDEO) {
			mVideoHandle.onDownloadAdded(path);
		} else {
			mDocHandle.onDownloadAdded(path);
		}
	}

	@Override
	public void onPreDownload(String url) {
		if (OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
			mVideoHandle.onPreDownload(url);
		} else {
			mDocHandle.onPreDownload(url);
		}
	}

	@Override
	public void onDownloadPaused(String url) {
		if (OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
			mVideoHandle.onDownloadPaused(url);
		} else {
			mDocHandle.onDownloadPaused(url);
		}
	}

	@Override
	public void onDownloadCompleted(String url, String filePath) {
		if (OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
			mVideoHandle.onDownloadCompleted(url, filePath);
		} else {
			mDocHandle.onDownloadCompleted(url, filePath);
		}
	}

	@Override
	public void onProgressChanged(String url, long speed, long downloadSize,
			long totalSize, long percent) {
		if (OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
			mVideoHandle.onProgressChanged(url, speed, downloadSize, totalSize,
					percent);
		} else {
			mDocHandle.onProgressChanged(url, speed, downloadSize, totalSize,
					percent);
		}
	}

	@Override
	public void onDownloadError(String url, Throwable throwable) {
		if (OBUtil.getFileTypeFromUrl(url) == OBUtil.FILE_TYPE_VIDEO) {
			mVideoHandle.onDownloadError(url, throwable);
		} else {
			mDocHandle.onDownloadError(url, throwable);
		}
	}

	@Override
	public void onSelectMenuItemClick(View view) {
		super.onSelectMenuItemClick(view);
		// Only the theme tab's menu item id triggers listView.onForward; every item still reaches
		// the base class first.
		if(view.getId() == 100000001){
			listView.onForward();
		}
	}
}
