/*
 * Serves as an abstract base for document viewers, where a subclass supplies the DecodeService.
 * onCreate wires that service to a DocumentView with zoom, decoding-progress and current-page
 * models, opens the intent's data URI and shows the starting page. It also tracks study points for
 * the course id in the extras through the base hooks offScreenSave, onScreenSave and
 * onHomeClicked, which save, total and restart the count with OBLV10CountCourseScore. A positive
 * total is sent to the server when the network is up. Screen receivers are registered from
 * onCreate to onDestroy, and the home receiver from onResume to onPause.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.document.DecodeService;
import cn.com.obdarix.learningbarapp.document.DocumentView;
import cn.com.obdarix.learningbarapp.document.GoToPageDialog;
import cn.com.obdarix.learningbarapp.document.events.CurrentPageListener;
import cn.com.obdarix.learningbarapp.document.events.DecodingProgressListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.CurrentPageModel;
import cn.com.obdarix.learningbarapp.utils.DecodingProgressModel;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.ZoomModel;
import cn.com.obdarix.learningbarapp.views.PageViewZoomControls;

public abstract class OBLV10BaseViewerActivity extends OBLV10BaseActivity implements DecodingProgressListener, CurrentPageListener {
	private static final int DIALOG_GOTO = 0;
	/**
	 * Used as the id of the pad action menu item, so onSelectMenuItemClick can recognise the
	 * page-jump button.
	 */
	private static final int MENU_GOTO = 100000002;
	private DecodeService decodeService;
	private DocumentView documentView;
	private CurrentPageModel currentPageModel;
	private int isFrom;
	private String docname;
	private OBDataUtils mDb;
	String courseId = null;
	boolean isStartBackAct = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A page saved before recreation wins over the gotopage extra. A fresh start uses
		// gotopage, which getInt gives as 0 when absent.
		int nowPage = 0;
		if (savedInstanceState != null) {
			nowPage = savedInstanceState.getInt("saveNowPage");
		}
		
		// Calls the subclass's createDecodeService during onCreate, before any field below is set,
		// so that factory must not rely on them.
		initDecodeService();
		
		// Forced to false here, so the screen receiver is registered whenever it exists.
		isCountIntegral = false;
		mDb = OBDataUtils.getInstance(this);
		if (!isCountIntegral) {
			if (observeScreenOnOff != null) {
				IntentFilter currentFilter = new IntentFilter();
				currentFilter.addAction(Intent.ACTION_SCREEN_ON);
				currentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(observeScreenOnOff, currentFilter);
			}
		}
		
		// A missing courseid leaves courseId null, which turns off every point-counting hook
		// below.
		courseId = getIntent().getExtras().getString("courseid");
		ZoomModel zoomModel = new ZoomModel();
		DecodingProgressModel progressModel = new DecodingProgressModel();
		progressModel.addEventListener(this);
		currentPageModel = new CurrentPageModel();
		currentPageModel.addEventListener(this);
		documentView = new DocumentView(this, zoomModel, progressModel, currentPageModel);
		// One zoom model notifies both the document view and, in createZoomControls, the zoom
		// controls, keeping them in step.
		zoomModel.addEventListener(documentView);

		documentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		decodeService.setContentResolver(getContentResolver());
		decodeService.setContainerView(documentView);
		documentView.setDecodeService(decodeService);
		// The resolver and container view are set before the document URI is opened.
		decodeService.open(getIntent().getData());
		
		FrameLayout frameLayout = createMainContainer();
		frameLayout.addView(documentView);
		frameLayout.addView(createZoomControls(zoomModel));

		setFullScreen();
		setTitleBarContentView(frameLayout);
		
		setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_bg));
		
		isFrom= getIntent().getExtras().getInt("isFrom");  
		docname = getIntent().getExtras().getString("docname");
		setActionBarTitle(docname);
		addPadActionMenuItem(MENU_GOTO, "跳页");
		int gotopage = getIntent().getExtras().getInt("gotopage");
        // Page indexes follow DocumentView; the same value later comes back from getCurrentPage in
        // onSaveInstanceState.
        documentView.goToPage(savedInstanceState != null ? nowPage : gotopage);
		documentView.showDocument();

	}
	
	public OBDataUtils getmDb() {
		return mDb;
	}

	public void setmDb(OBDataUtils mDb) {
		this.mDb = mDb;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	@Override
	public void decodingProgressChanged(final int currentlyDecoding) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void currentPageChanged(int pageIndex) {
		
	}

	private void setWindowTitle() {

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setWindowTitle();
	}

	private void setFullScreen() {
	}

	private PageViewZoomControls createZoomControls(ZoomModel zoomModel) {

		PageViewZoomControls controls = new PageViewZoomControls(this, zoomModel);
		controls.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		zoomModel.addEventListener(controls);
		return controls;
	}

	private FrameLayout createMainContainer() {

		return new FrameLayout(this);
	}

	private void initDecodeService() {
		if(decodeService == null) {
			decodeService = createDecodeService();
		}
		
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isCountIntegral){
			if (observeHomeClick != null) {
				IntentFilter homeFilter = new IntentFilter();
				homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(observeHomeClick, homeFilter);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the screen receiver is unregistered here, matching its registration in onCreate;
		// the home receiver was already removed in onPause.
		decodeService.recycle();
		decodeService = null;
        documentView=null;
        currentPageModel=null;
        docname=null;
        if (!isCountIntegral) {
			if (observeScreenOnOff != null) {
				unregisterReceiver(observeScreenOnOff);
			}
		}
	}


	
	@Override
	public void offScreenSave() {
		super.offScreenSave();
		if (courseId != null) {
			// Saves the current point state when the screen goes off, only for a known course.
			OBLV10CountCourseScore.offScreenSavePoint(mDb, this, courseId);
		}
	}

	@Override
	public void onScreenSave() {
		super.onScreenSave();
		if (courseId != null) {
			// The total is sent only when it is positive and the network is up, and counting then
			// restarts for the same course. With no network, nothing is sent or restarted here.
			int totalScore = OBLV10CountCourseScore.onCountCoursePoint(mDb, this, courseId);
			if (totalScore > 0) {	// 发送到服务器
 				if (OBNetUtil.checkNet(this)) {
					ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(courseId), String.valueOf(totalScore), null);
					OBLV10CountCourseScore.startCountCoursePoint(mDb, OBLV10BaseViewerActivity.this, String.valueOf(courseId));
				}
			} 
		}
	}
	
	
	@Override
	public void onHomeClicked() {
		super.onHomeClicked();
		if (courseId != null) {
			// endCourseCountPoint closes the count, and the total follows the same
			// send-and-restart rule as onScreenSave.
			int totalScore  = OBLV10CountCourseScore.endCourseCountPoint(mDb, OBLV10BaseViewerActivity.this, courseId);
			if (totalScore > 0) {	// 发送到服务器
				if (OBNetUtil.checkNet(this)) {	// 有网 马上发送
					ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(courseId), String.valueOf(totalScore), null);
					OBLV10CountCourseScore.startCountCoursePoint(mDb, OBLV10BaseViewerActivity.this, String.valueOf(courseId));
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!isCountIntegral){
			if (observeHomeClick != null) {
				// Pairs with the registration in onResume, so the home receiver is active only
				// while the viewer is in front.
				unregisterReceiver(observeHomeClick);
			}
		}
	}
	
	private void setFullScreenMenuItemText(MenuItem menuItem) {
		String title = new String();
		// When checked, the title is the exit_fulls text followed by full_screen; otherwise it is
		// full_screen alone.
		title += menuItem.isChecked() ? getResources().getString(R.string.exit_fulls) : "";
		title += getResources().getString(R.string.full_screen);
		menuItem.setTitle(title);
	}
	

	@Override
	public void onSelectMenuItemClick(View v) {
		super.onSelectMenuItemClick(v);
		if (v.getId() == MENU_GOTO) {
			showDialog(DIALOG_GOTO);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_GOTO:
			// The Activity caches a dialog created here per id, so later page jumps reuse the same
			// GoToPageDialog.
			dialog = new GoToPageDialog(this, documentView, decodeService);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	@Override  
	 public void finish() {  
	  super.finish();
	  System.gc();
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back always finishes the viewer at once instead of going through the parent's key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under saveNowPage, the key onCreate reads back to restore the page.
		outState.putInt("saveNowPage", documentView.getCurrentPage());
	}
	
	protected abstract DecodeService createDecodeService();
}
