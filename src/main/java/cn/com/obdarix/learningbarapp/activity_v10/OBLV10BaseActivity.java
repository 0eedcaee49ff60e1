/*
 * Base activity that every screen in this part of the app extends. It wraps each layout under a
 * custom action bar, exposes the logged-in user held on the application object, and reports page
 * views and user actions to analytics. It also manages the MQTT chat service: the activity binds
 * to it in onStart and unbinds in onStop, and a connectivity receiver restarts it when the network
 * returns. Broadcast receivers registered in onResume close the screen on an app-wide close action
 * or install a downloaded APK. Logout and exit dialogs tear down MQTT, temporary downloads and
 * stored user data before finishing activities.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttChatClient;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseCategoryActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10AppForcedUpdateOBCDialog;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MoreAboutActivity;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10CustomActionBar;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.bean.OBVersionInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetVersionInfoResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.service.OBVersionDownloadService;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;
import cn.com.obdarix.learningbarapp.utils.OBSoftReference;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import com.autohome.ums.UmsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class OBLV10BaseActivity extends FragmentActivity {
	private final static int MENU_REFRESH_ITEM = 1;
	public final static String TAG = "MainActivity";
	/**
	 * Shared by every activity, because it is static; it holds the last chat client obtained from
	 * a service binding.
	 */
	public static OBLV10MqttChatClient mChatClient;
	/**
	 * Volatile because connectivity broadcasts and lifecycle callbacks read and write it; it stays
	 * true until initMqttConnect starts the service.
	 */
	public static volatile boolean isMqttClosed = true;
	public static OBLV10MessageHandler HANDLER = OBLV10MessageHandler.getInstance();

   
    private OBSoftReference mSoftRefrences;
   
    public   OBLV10CustomActionBar mActionBar;
	
	private ViewGroup mMainView;
	private FrameLayout mContentLayout;

	protected String className = null;	
	protected OBSharedPreferences mPreferences;
	protected boolean isCheckLogin = false;		
	protected boolean isIndex = false;
	protected boolean isRetToIndex = false;
	HashMap<String, String> userActionMap = new HashMap<String, String>();		
	protected boolean isPlayVideo = false;
	protected boolean isCountIntegral = true;
	private boolean isLoading = true;
	
	protected String mobileIMEI;
	protected String sdkIP; 
	private boolean isCreateRefreshMenu;	
	private Intent updateIntent;
	//mqtt定义
	private boolean isBindMsgService;
	private boolean isExitReceiverRegistered;
	private boolean isMsgReceiverRegistered;
	/**
	 * Binding callbacks for the MQTT helper service, used for each bind and unbind in this class
	 * so that unbindService matches the bindService call.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("Mqtt", "OBLV10BaseActivity-- onServiceDisconnected");
			isBindMsgService = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mChatClient = OBLV10MqttChatClient.Stub.asInterface(service);
					mqttConnected(mChatClient);
			Log.i("Mqtt", "OBLV10BaseActivity-- Serviceconnected mChatClient = " + mChatClient);
		}
	};

	/**
	 * On confirm, the stored token for the current user name is cleared and the login screen opens
	 * with back disabled.
	 */
	private DialogInterface.OnClickListener mTokenLisenter = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				OBDataUtils.getInstance(OBLV10BaseActivity.this).updateUserToken("", getUserInfo().userName);
				startLoginActivity(0, true);
				dialog.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OBMainApp.getInstance().addActivity(this);
		// Must run before any content view is set, which is why it comes ahead of the
		// setTitleBarContentView calls made by subclasses.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(!isPlayVideo){
     		getWindow().setBackgroundDrawableResource(R.drawable.img_main_bg);    
		}
		
		// When a subclass requires login and nobody is logged in, the screen finishes and the rest
		// of the setup is skipped, so mActionBar and mPreferences stay null.
		if(isCheckLogin && !getLoginStatus()){
			finish();
		}else{			
			if(mobileIMEI == null){
				TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				mobileIMEI = tm.getDeviceId();
			}
			// Drops the first seven characters of the configured SDK URL string; a value shorter
			// than seven characters throws StringIndexOutOfBoundsException.
			sdkIP = getString(R.string.learningbar_sdk_http_url).substring(7);
			
			mSoftRefrences = ((OBMainApp) getApplication()).getmObSoftRefrences();
			mActionBar = new OBLV10CustomActionBar(this);		
			mPreferences = OBSharedPreferences.getInstance(this);
			UmsAgent.setDebug(false,"http://analytics.example/razor/");
			UmsAgent.setDefaultReportPolicy(getApplicationContext(), 1);
			UmsAgent.postClientData(getApplicationContext());
			UmsAgent.uploadLog(getApplicationContext());
			MobclickAgent.onError(this); // 友盟的log报错。
			MobclickAgent.updateOnlineConfig(this); // 友盟的在线参数
			
			// Set before sendUserAction, because that call reports this class name as the page of
			// the "view" event.
			className = getClass().getName();
			sendUserAction("view", null);
			
		}
	}

	/**
	 * Static so that the connectivity receiver can call it with any context. It does nothing when
	 * no user is logged in; otherwise it passes the user id, the token and a Messenger wrapping
	 * the shared handler, through which the service can reach the app.
	 */
	public static void initMqttConnect(Context ctActivity) {
		OBBarUser user = OBMainApp.currentUser;
		if (user != null ) {

			HANDLER = OBLV10MessageHandler.getInstance();
			Intent intent = new Intent(ctActivity, OBLV10MqttClientHelper.class);
			intent.putExtra("user", user.userBaseID);
			intent.putExtra("token", user.token);
			intent.putExtra("messenger", new Messenger(HANDLER));
			ctActivity.startService(intent);
			isMqttClosed = false;
		}
	}

	/**
	 * Marks the activity as bound and points the shared handler at the static client and at this
	 * activity, so the handler follows whichever activity connected most recently.
	 */
	protected void mqttConnected(OBLV10MqttChatClient client) {
		isBindMsgService = true;
		HANDLER.setMqttClient(mChatClient);
		HANDLER.setActivity(this);
	}

	/**
	 * Acts only while bound; if the activity is not bound, isMqttClosed keeps its current value.
	 */
	public void closeMqtt() {
		if (isBindMsgService) {
			unbindService(connection);
			stopService(new Intent(this, OBLV10MqttClientHelper.class));
			isMqttClosed = true;
			isBindMsgService = false;
		}
	}

	/**
	 * Each call registers a new receiver instance; the instance unregisters itself once a usable
	 * connection is seen.
	 */
	public void handleRestartMqtt() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(new RestartMqttReceiver(), filter);
	}

	private class RestartMqttReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// Tests only whether the extras are present, not their values. An intent with
				// neither extra counts as connected: it restarts and binds the service if it was
				// closed, then unregisters the receiver. An intent with the no-connectivity extra
				// closes MQTT and keeps listening.
				if (!(intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY) || intent.hasExtra(ConnectivityManager.EXTRA_IS_FAILOVER))) {
					if (isMqttClosed) {
						initMqttConnect(context);
						bindService(new Intent(context, OBLV10MqttClientHelper.class), connection, Context.BIND_AUTO_CREATE);
					}
					context.unregisterReceiver(this);
				} else if(intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)){
				
					closeMqtt();
				}
			}
		}
	}
	// ----------------------------Action bar
	public void setTitleBarContentView(int layoutResID) {
		// The action bar view is inserted at child index 0 so it sits above the content frame;
		// mActionBar must already exist, which onCreate guarantees only when the login check
		// passed.
		mMainView = (ViewGroup) getLayoutInflater().inflate(R.layout.main_layout, null);
		mMainView.addView(mActionBar.findActionBarView(), 0);
		// getDimension returns pixels as a float, and the cast truncates it, so for example 48.75
		// becomes 48.
		mActionBar.setActionBarHeight((int)getResources().getDimension(R.dimen.ob_actionBar_height));
		View contentView = getLayoutInflater().inflate(layoutResID, null);
		mContentLayout = (FrameLayout) mMainView.findViewById(R.id.contentLayout);
		mContentLayout.addView(contentView);
		setContentView(mMainView);
	}

	/**
	 * Same wrapping as the resource variant, but it takes an already built view.
	 */
	public void setTitleBarContentView(View view) {
		mMainView = (ViewGroup) getLayoutInflater().inflate(R.layout.main_layout, null);
		mMainView.addView(mActionBar.findActionBarView(), 0);
		mActionBar.setActionBarHeight((int)getResources().getDimension(R.dimen.ob_actionBar_height));
		mContentLayout = (FrameLayout) mMainView.findViewById(R.id.contentLayout);
		mContentLayout.addView(view);
		setContentView(mMainView);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

	public void addActionMenuSubItem(int firstItemId, Drawable drawable, String[] subItemTextArray) {
		mActionBar.addMenuItemSub(firstItemId, drawable, subItemTextArray);
	}

	public void addActionMenuItem(int itemId, Drawable drawable) {
		mActionBar.addMenuItem(itemId, drawable);
	}

	public void addActionMenuItem(int itemId, int drawable) {
		Drawable img = OBUtil.getDrawable(this, drawable);
		addActionMenuItem(itemId, img);
	}

	// padMenuItem
	public void addPadActionMenuItem(int itemId, int drawable) {
		Drawable img = OBUtil.getDrawable(this, drawable);
		mActionBar.addPadMenuItem(itemId, img);
	}

	public void addPadActionMenuItem(int itemId, String menuItemText) {
		mActionBar.addPadMenuText(itemId, menuItemText);
	}

	public void setActionMenuItemBack(int resId, int drawable) {
		Drawable img = OBUtil.getDrawable(this, drawable);
		mActionBar.setCurrentBack(resId, img);
	}

	public void removeActionMenuItem(int resId) {
		mActionBar.removeMenuItem(resId);
	}

	public void removeActionMenuItem() {
		mActionBar.removeMenuItem();

	}

	public void hideActionMenuItem() {
		// Removes the action-bar item that has this fixed id.
		mActionBar.removeMenuItem(1000011);
	}

	public void onSelectMenuItemClick(View v) {

	}

	// --------设置Title---
	public void setActionBarTitle(String title) {
		mActionBar.setActionBarTitle(title);
	}

	public void setActionBarTitle(String title, int color) {
		mActionBar.setActionBarTitle(title);
	}

	public void setActionBarTitle(int resTitle) {
		String title = getResources().getString(resTitle);
		setActionBarTitle(title);
	}

	public void setActionBarBg(Drawable bd) {

	}

	public void setHideActionBar(boolean hide) {
		mActionBar.setHideActionBar(hide);
	}

	/**
	 * Logging out also drops the cached user, so every getter below then returns null or an empty
	 * string; logging in leaves currentUser as it is.
	 */
	public void setLoginStatus(boolean status) {
		OBMainApp.isLogin = status;
		if (!status)
			OBMainApp.currentUser = null;
	}

	public synchronized boolean getLoginStatus() {
		return OBMainApp.isLogin;
	}

	/**
	 * Returns null when there is no user; getStudentCode relies on this to fall back to "".
	 */
	public OBUserProfessionItem getCurrentProfession() {
		return getUserInfo() == null ? null : getUserInfo().getmProfession();
	}

	public String getBaseUserID() {
		return getUserInfo() == null ? "" : getUserInfo().userBaseID;
	}	
	
	public String getUserRoleType() {
		return getUserInfo() == null ? "" : getUserInfo().userRoleType;
	}

	/**
	 * Gives "" when the user or profession is missing, but it can still return null if the
	 * profession's code itself is null.
	 */
	public String getStudentCode() {
		return getCurrentProfession() != null ? getCurrentProfession().jStudentCode : "";
	}

	public OBBarUser getUserInfo() {
		return OBMainApp.currentUser;
	}

	public String getUserID() {
		return getUserInfo() == null ? "" : getUserInfo().userId;
	}
	
	public String getToken() {
		return getUserInfo() == null ? "" : getUserInfo().token;
	}
	
    

	
    // -------------BitmapRefleance--------------------------------
  	// 创建SOFTREF
  	public void addBitmapSoftReference(String key, Bitmap bm) {
  		// Delegates to the application-wide soft-reference cache, so bitmaps added here are
  		// visible to the other activities.
  		mSoftRefrences.addBitmapSoftReference(key, bm);
  	}

  	public Bitmap getBitmapSoftReference(String key) {
  		return mSoftRefrences.getBitmapSoftReference(key);
  	}

  	// 回收BITMAP
  	public void clearBitmapSoftReference(String key) {
  		mSoftRefrences.recycleSoftReferenceBitmap(key);
  	}

	// -----------------------return menu Bt ops------------

	public void startAboutActivity() {
		integralCourse();		
		Intent aboutIntent = new Intent(this, OBLV10MoreAboutActivity.class);
		startActivity(aboutIntent);
	}

	// --------------------Show Dialogs------------------------------
	public void changeUserLogin(String bodyMessage) {
		// The listener below runs the full logout sequence when the user confirms.
		UIUtils.getInstance().showSwitchUserDialog(this, bodyMessage, mSwitchUserListener);
	}

	private DialogInterface.OnClickListener mSwitchUserListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Steps run in this order: clear notifications, stop uploads and delete temporary
				// files, clear preferences, drop MQTT, finish every other activity, open login,
				// then finish this screen.
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				exitDownloadDeal();
				OBSharedPreferences sp = OBSharedPreferences.getInstance(OBLV10BaseActivity.this);
				sp.clearSharedPreferences();
				closeMqtt();
				dialog.cancel();
				OBMainApp.getInstance().finishAllActivityWithout(OBLV10BaseActivity.this);
				startLoginActivity(0, true);
				finish();
			}
		}
	};

	/**
	 * Calls the onHomeClicked hook only when a subclass has turned isCountIntegral off; with the
	 * default of true it does nothing.
	 */
	public void integralCourse() {
		if (!isCountIntegral) {
			onHomeClicked();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		className = getClass().getName();
		// The filter listens for three actions: one named after the concrete class, so it can be
		// addressed directly, plus the download-finished and close-app actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction(className);
		filter.addAction("android.action.version_download");
		filter.addAction("meos.closeapp");
		registerReceiver(msgReceiver, filter);
		isMsgReceiverRegistered = true;
		// exitReceiver is registered on every resume but unregistered only in onDestroy.
		registerReceiver(exitReceiver, new IntentFilter("android.action.user.login.again"));
		isExitReceiverRegistered = true;

		// Repeats the login check, because the user may have logged out while this screen was in
		// the background.
		if (isCheckLogin && !getLoginStatus()) {
			finish();
		} else {
			setStatus();
			UmsAgent.onResume(getApplicationContext());
		}
	}
	/**
	 * Scans at most 100 running services. It returns the started flag of the MQTT helper entry, or
	 * false if that entry is not found or a null entry appears first.
	 */
	public static boolean isMqttNotKilled(Context context){
		boolean flag = false;
		ActivityManager activityManager =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);	
		List<ActivityManager.RunningServiceInfo> processList = activityManager.getRunningServices(100);
		ComponentName com = new ComponentName(context, OBLV10MqttClientHelper.class);
	    for( ActivityManager.RunningServiceInfo si : processList ){
	    	if(si == null)
	    		break;
	        if( si.service.equals( com ) ){	        	
	        	Log.i("lh", si.service+" "+si.clientCount+" "+si.started);
	        	flag = si.started;
	        	break;
	        }
	    }
	    return flag;
	}
	@Override
	protected void onStart() {		
    	// Binds before super.onStart and only when logged in; the result records whether the bind
    	// succeeded, so onStop knows whether to unbind.
    	if (OBMainApp.isLogin) {
    		isBindMsgService = bindService(new Intent(this, OBLV10MqttClientHelper.class), connection, Context.BIND_AUTO_CREATE);
		}
		super.onStart();
	}

	
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "action is: " + actionStr);
			// This branch is empty, so the broadcast has no effect beyond the log line.
			if (actionStr.equals("android.action.user.login.again")) {
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// The flag stops a second unregister after msgReceiver has already removed itself on
		// close-app, since unregistering twice throws IllegalArgumentException.
		if (msgReceiver != null && isMsgReceiverRegistered) {
			unregisterReceiver(msgReceiver);
			isMsgReceiverRegistered = false;
		}
		// Cancels API requests tied to this activity so their callbacks do not reach a paused
		// screen.
		ApiClient.apiService(this).cancelRunningTaskForContext(this);
		UmsAgent.onPause(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		if(exitReceiver != null && isExitReceiverRegistered) {
    		unregisterReceiver(exitReceiver);
    		isExitReceiverRegistered = false;
		}
		OBMainApp.getInstance().removeActivity(this);
		// Drops network callbacks tied to this activity before it is destroyed.
		OBNetworkCallback.removeCallbackForContext(this);	
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the bind in onStart; the service keeps running if it was started with
		// startService.
		if (isBindMsgService) {
			unbindService(connection);
			isBindMsgService = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return createOptionsMenu(menu);
	}
	
	public boolean createOptionsMenu(Menu menu){
		// setRefreshMenu must be called before the options menu is created for the refresh item to
		// appear.
		if(isCreateRefreshMenu){
			menu.add(Menu.NONE, MENU_REFRESH_ITEM, Menu.NONE, "刷新");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// The refresh hook runs first; the item is then still passed to the superclass.
		if(item.getItemId() == MENU_REFRESH_ITEM){
			onRefreshMenuSelect();
		}
		return super.onOptionsItemSelected(item);
	}

	public void onRefreshMenuSelect(){}

	public void onOpetionMenuSelect(){}
	
	public void setRefreshMenu(boolean isRefresh){
		isCreateRefreshMenu = isRefresh ;
	}
	
	public void setStatus(){		
	}

	/**
	 * The dialog cannot be cancelled, so the user has to confirm the move to the login screen.
	 */
	public void showNoTokenDialog(){
		UIUtils.getInstance().showNoCancelDialog(this, "登录过期，请重新登录", mTokenLisenter);
	}
	
	protected BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			Log.d(TAG, "action is: " + actionStr);
			// Matches by suffix, so any action ending in that text closes the screen. The receiver
			// unregisters itself and clears the flag before finishing.
			if (actionStr.endsWith("meos.closeapp")) {
				unregisterReceiver(this);
				isMsgReceiverRegistered = false;
				finish();
			}else if(actionStr.equals("android.action.version_download")){
				String installPath = intent.getStringExtra("installPath");
				// Offers installation only when the archive at the given path parses and its
				// package name equals this app's.
				if (isOwnPackageArchive(installPath)) {
					installApk(installPath);
				}
			}
		}

	};

	private boolean isOwnPackageArchive(String path) {
		if (path == null) {
			return false;
		}
		// getPackageArchiveInfo returns null for a file that cannot be parsed, which the check
		// treats as not this app's archive.
		PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
		return info != null && getPackageName().equals(info.packageName);
	}
	/**
	 * Compares the server's version number with the installed versionCode; for example, installed
	 * 12 and server 13 opens the forced-update dialog. When they are equal or the server is lower,
	 * the toast appears only if isShow is set. If the package lookup fails, nothing is shown.
	 */
	public void handVersionUpdate(OBVersionInfo versionInfo, boolean isShow) {
		PackageManager pm = this.getPackageManager(); 
		PackageInfo pi;
		pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pi != null){
			int version_num = pi.versionCode;
		    String packageName = pi.packageName;
		    int service_num = versionInfo.getmVersionNum();
		    if(service_num > version_num){
				new OBLV10AppForcedUpdateOBCDialog(this,versionInfo).show();
			}else{
				if(isShow){
					showNoVersionUpdateToast();
				}
			}
		}
	}
	public void showNoVersionUpdateToast() {
		UIUtils.getInstance().showToast(this,R.string.ob_string_version_tip); 
	}
	public void installApk(String path) {
		Intent intent = new Intent( Intent.ACTION_VIEW);
		// Builds a file URI from the raw path with the APK MIME type, so the system package
		// installer handles the intent.
		intent.setDataAndType(Uri.parse("file://"+path),"application/vnd.android.package-archive");  
		startActivity(intent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle stateB) {
		super.onSaveInstanceState(stateB);
		// isCheckLogin is saved so that a recreated screen keeps its login requirement, which
		// onRestoreInstanceState reads back.
		stateB.putBoolean("isCheckLogin", isCheckLogin);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle stateB) {
		super.onRestoreInstanceState(stateB);
		if (stateB != null) {
			isCheckLogin = stateB.getBoolean("isCheckLogin");
		}
	}
	public void setActionBackButtonVisible(boolean visible){
		mActionBar.setDispleyHomeAsUp(visible);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open action-bar menu and consumes the key. In the course category
		// screen it runs integralCourse, then the default back handling still happens.
		if (mActionBar != null && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mActionBar.isMenuShow()) {
				mActionBar.dismissMenu();
				return true;
			}else if(this instanceof OBLV10CourseCategoryActivity){
				integralCourse();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public void startLoginActivity(int num, boolean b) {
		startV10LoginActivity(num, b);
	}

	/**
	 * Logs out first, which clears currentUser, then opens login with request code 0; isFrom and
	 * cannotBack travel as the "node" and "cannotBack" extras.
	 */
	public void startV10LoginActivity(int isFrom, boolean cannotBack) {
		setLoginStatus(false);
		Intent intent = new Intent(this, OBLV10LoginActivity.class);
		intent.putExtra("node", isFrom);
		intent.putExtra("cannotBack", cannotBack);
		startActivityForResult(intent, 0);
		OBMainApp app = (OBMainApp) getApplication();
		app.changeUser();
	}
	public void showVersionUpdateDialog(OBVersionInfo versionInfo, boolean isForced) {
		UIUtils.getInstance().showVersionUpdateDialog(this,OBUtil.getString(this, R.string.ob_version_update_title), 
				OBUtil.getHTMLString(versionInfo.getmVersionUpataContent()), mUpdateClickListener);

	}
	/**
	 * Positive starts the download service with the configured APK URL as both the intent data and
	 * the "filePath" extra. Negative stores the current time in milliseconds as versionCheckTime.
	 */
	private DialogInterface.OnClickListener mUpdateClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				integralCourse();
				updateIntent = new Intent(OBLV10BaseActivity.this, OBVersionDownloadService.class);
				String apkUrl = Configuration.getInstance(OBLV10BaseActivity.this).getProperty(R.string.learningbar_apk_url);
				updateIntent.setData(Uri.parse(apkUrl));
				updateIntent.putExtra("filePath",apkUrl);
				startService(updateIntent);
				dialog.cancel();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				mPreferences.putLongValue("versionCheckTime",new Date().getTime());
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Not registered in this class; once a subclass registers it, screen on and screen off events
	 * reach the two save hooks.
	 */
	protected BroadcastReceiver observeScreenOnOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionStr = intent.getAction();
			if (actionStr.equals(Intent.ACTION_SCREEN_ON)) {
				onScreenSave();
			} else if (actionStr.equals(Intent.ACTION_SCREEN_OFF)) {
				offScreenSave();
			}
		}
	};
	public void offScreenSave(){}
    public void onScreenSave(){}
    public void onHomeClicked(){}
       
	/**
	 * Close-system-dialogs broadcasts with reason "homekey" or "recentapps" both call
	 * onHomeClicked; broadcasts with any other reason, or none, are ignored.
	 */
	protected BroadcastReceiver observeHomeClick = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String intentReason = intent.getStringExtra(SYSTEM_REASON);
                if (intentReason != null) {
                                if (intentReason.equals(SYSTEM_HOME_KEY)) {
                                	onHomeClicked();
                                } else if (intentReason.equals(SYSTEM_RECENT_APPS)) {
                                	onHomeClicked();
                                }
                }
            }
        }
     };

     public void showExitConfirmDlg() {
 		UIUtils.getInstance().showExitAppDialog(this, OBUtil.getString(this, R.string.alertdialog_message),new DialogInterface.OnClickListener() {			
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				// Exit clears the login state and the stored user record before finishing every
 				// activity and exiting the app.
 				if (which == DialogInterface.BUTTON_POSITIVE) {			
 					closeMqtt();
 					exitDownloadDeal();
 					dialog.cancel();
 					OBMainApp.isLogin = false;
 					OBMainApp.currentUser = null;					
 					OBDataUtils.getInstance(OBLV10BaseActivity.this).deleteObUserInfo();
 					((OBMainApp)getApplication()).finishAllActivity();                     
 					((OBMainApp)getApplication()).exit();
 				}	
 			}
 		});
 	}	
     private void exitDownloadDeal(){
   		integralCourse();
   	    // Tells the upload manager, by broadcast, to stop its service before the temporary files
   	    // are deleted.
   	    Intent uploadServiceStop = new Intent("cn.com.obdarix.meos.ui.act.apps.UploadManager");
   	    uploadServiceStop.putExtra("upload_activity_status", "upload_service_stop");
   	    sendBroadcast(uploadServiceStop);
   	    // 清空SD卡上的文件
   	    String state = Environment.getExternalStorageState();
   		if (Environment.MEDIA_MOUNTED.endsWith(state)) {
   			String fileSrc = Environment.getExternalStorageDirectory()+ "/openlearningbar/download/temp/";
   			File file2 = new File(fileSrc);
   			// Deletes only plain files directly under the temp folder; subfolders and their
   			// contents are left alone.
   			if (file2.exists() && file2.isDirectory()) {
   				String[] filelist2 = file2.list();
   				for (int i = 0; i < filelist2.length; i++) {
   					File delfile = new File(fileSrc+"/"+ filelist2[i]);
   					// 不是文件夹
   					if (!delfile.isDirectory()) {
   						delfile.delete();
   					}
   				}
   			}
   		}
   	}
     /**
      * Codes 1, 2 and 3 select the "Action:", "ActionBegin:" and "ActionEnd:" prefixes; any other
      * code prints the action code with no prefix. Each parameter follows after three spaces.
      */
     private void traceUserAction(int action,String actionCode,String[] param){
    	 	StringBuffer sb = new StringBuffer();
    	 	if(action == 1){
    	 		sb.append("Action:");
    	 	}else if(action == 2){
    	 		sb.append("ActionBegin:");
    	 	}else if(action == 3){
    	 		sb.append("ActionEnd:");
    	 	}    	 	
    	 	sb.append(actionCode);
    	 	for(int i=0;i<param.length;i++){
    	 		sb.append("   ");
    	 		sb.append(param[i]);
    	 	}    	 	
    	 	System.err.println(sb.toString());
     }
     /**
      * Prints the prefix, the action code and the map. For example, action 1, code "view" and user
      * u1 print "Action:view,params:{userid#1=u1}".
      */
     private void traceUserAction(int action,String actionCode,HashMap param){
  	 	StringBuffer sb = new StringBuffer();
  	 	if(action == 1){
  	 		sb.append("Action:");
  	 	}else if(action == 2){
  	 		sb.append("ActionBegin:");
  	 	}else if(action == 3){
  	 		sb.append("ActionEnd:");
  	 	}    	 	
  	 	sb.append(actionCode);  	 	 	
  	 	System.err.println(sb+",params:"+param);
   }   
	
     /**
      * Rebuilds the shared userActionMap on each call. The user id goes under "userid#1", then
      * each parameter in order under "titleid#2", "titleid#3", and so on; for example, ["a","b"]
      * adds titleid#2=a and titleid#3=b. With no user, the id is "".
      */
     public void sendUserAction(String actionCode,String[] params) {		
			OBBarUser user = OBMainApp.currentUser;
			String baseUserId = "";
			if(user != null){
				baseUserId = user.userId;
			}
			userActionMap.clear();					
			userActionMap.put("userid#1", baseUserId);
			if(params != null && params.length > 0){
				for(int i=0;i<params.length;i++){
					userActionMap.put("titleid#"+(i+2), params[i]);
				}
			}
			traceUserAction(1,actionCode,userActionMap);
			UmsAgent.postEvent(getApplicationContext(), actionCode,className,userActionMap);
	}
		
	/**
	 * Fills the map the same way as sendUserAction, but posts a begin event for a timed action.
	 */
	public void sendUserActionBegin(String actionCode,String[] params) {
		OBBarUser user = OBMainApp.currentUser;
		String baseUserId = "";
		if(user != null){
			baseUserId = user.userId;
		}
		userActionMap.clear();					
		userActionMap.put("userid#1", baseUserId);
		if(params != null && params.length > 0){
			for(int i=0;i<params.length;i++){
				userActionMap.put("titleid#"+(i+2), params[i]);
			}
		}
		traceUserAction(2,actionCode,userActionMap);
		UmsAgent.postEventBegin(getApplicationContext(), actionCode,className,userActionMap);
	}
	/**
	 * The map is built and traced, but the end event is posted without it, keyed only by action
	 * code and class name.
	 */
	public void sendUserActionEnd(String actionCode,String[] params) {
		OBBarUser user = OBMainApp.currentUser;
		String baseUserId = "";
		if(user != null){
			baseUserId = user.userId;
		}
		userActionMap.clear();					
		userActionMap.put("userid#1", baseUserId);
		if(params != null && params.length > 0){
			for(int i=0;i<params.length;i++){
				userActionMap.put("titleid#"+(i+2), params[i]);
			}
		}
		traceUserAction(3,actionCode,userActionMap);
		UmsAgent.postEventEnd(getApplicationContext(), actionCode,className);
	}
	public void setReLoading(boolean b) {
		isLoading = b;
	}

	 // 版本升级

	public void checkVersionUpdate(){
		// The callback passes isShow as true, so a manual check confirms with a toast when no
		// newer version exists; a null version info is ignored.
		ApiClient.apiService(this).GetOBVersionInfo(new OBNetworkCallback<GetVersionInfoResponse>(this, true,true) {

			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetVersionInfoResponse response = (GetVersionInfoResponse) br;
				OBVersionInfo versionInfo = response.getVersionInfo();
				if(versionInfo != null){
					handVersionUpdate(versionInfo,true);
				}
			}

		});
	
	}
	@SuppressLint("DefaultLocale")
	public void addUserDownloadSocre(int videoType) {
		String key = null;
		if(videoType == 1){
			key = "downloadVideo";
		}else{
			key = "downloadDocument";
		}		
		if(key != null){
			addUserScore(key, 1);
		}
	}
   public void addUserScore(String typeKey,int value){
	   // Sends the base user id; with no user, that id is "".
	   ApiClient.apiService(this).addPersonalUserScore(getBaseUserID(), String.valueOf(typeKey), value,null);
   }
   public void addUserActionCount(String courseId,String choicePaperId,String priceTitle){
	    String studentCode = getStudentCode();
		// A null student code is sent as "", so the server always receives a string.
		if(studentCode == null){
			ApiClient.apiService(this).addUserActionCount(getUserID(), "", courseId, choicePaperId, priceTitle,null);
		}else{
			ApiClient.apiService(this).addUserActionCount(getUserID(), getStudentCode(), courseId, choicePaperId, priceTitle,null);
		}
   }
   
   
   
   
}
