/*
 * Login screen that fills in saved credentials, checks both fields and signs in through two
 * chained network calls. The first request sends the credentials with device and app details. On
 * success it fills an OBBarUser with id, profession and role, then starts an OBS login with the
 * same credentials. That call's success adds face URL, nickname, token and base id, makes the user
 * global and saves it to the database and preferences. The user is then routed to
 * OBLV10UserMainActivity for teachers and students, or to OBLV10GuestMainActivity for everyone
 * else. Last, OBLV10MqttClientHelper receives the base id and token and initMqttConnect is called.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MeDataHandle;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.LoginObsResponse;
import cn.com.obdarix.learningbarapp.dataresponse.LoginResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.Constants;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

public class OBLV10LoginActivity extends OBLV10BaseActivity implements View.OnClickListener

{
	private EditText mUser;
	private EditText mPassword;
	private String mUserName;
	private String mPsd;
	private Button mLogin;
	private Button mRegister;
	/**
	 * Filled by onLoginSuccess and completed by onLoginObsSuccess; each creates it if still null,
	 * so both work on one object.
	 */
	private OBBarUser barUser = null;
	/**
	 * Read from the "cannotBack" intent extra; when true, back closes the whole app instead of
	 * returning.
	 */
	private boolean cannotBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v10_login);
		initView();
		getRememenberUserInfo();
		
		cannotBack = getIntent().getBooleanExtra("cannotBack", false);
		
		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears all notifications posted by this app each time the login screen is created.
		mgr.cancelAll();
	}
	
	public void initView() {
		mUser = (EditText) findViewById(R.id.login_edit_account_name);
		mUser.setTextColor(Color.BLACK);
		mPassword = (EditText) findViewById(R.id.login_edit_account_password);
		mPassword.setTextColor(Color.BLACK);
		mLogin = (Button) findViewById(R.id.login_btn_account_login);
		mLogin.setOnClickListener(this);
		mLogin = (Button) findViewById(R.id.login_btn_account_login);
		mLogin.setOnClickListener(this);

		mRegister = (Button) findViewById(R.id.login_btn_register);
		mRegister.setOnClickListener(this);
	}
	
	/**
	 * isInputCheck set mUserName and mPsd from the same trimmed fields as userValue and
	 * passwordValue, so the stored user and the second login use the same credentials.
	 */
	private void onLoginSuccess(BusinessResponse response){
		LoginResponse loginResponse = (LoginResponse) response;
		
		if (barUser == null) {
			barUser = new OBBarUser();
		}
		barUser.userName = mUserName;
		barUser.password = mPsd;
		barUser.userId = loginResponse.getmUserId();
		barUser.mProfession = loginResponse.getmProfessions();
		barUser.userRoleType = loginResponse.getmUserRole();
		
		ApiClient.apiService(this).getOBSLogin(userValue, passwordValue, new OBNetworkCallback<LoginObsResponse>(this,true,true) {

			@Override
			public void onOBSuccess(BusinessResponse br) {
				onLoginObsSuccess(br);
			}
			
		});
	}
	
	private void onLoginObsSuccess(BusinessResponse response) {
		LoginObsResponse loginObs = (LoginObsResponse) response;
		
		if (barUser == null) {
			barUser = new OBBarUser();
		}
		
		barUser.faceUrl = loginObs.user.faceUrl;
		barUser.nickname = loginObs.user.nickname;
		barUser.token = loginObs.user.token;
		barUser.userBaseID = loginObs.user.userBaseID;
		// Must run before loginSuccess, which reads OBMainApp.currentUser for the saved password,
		// profession and role.
		OBMainApp.currentUser = barUser;
		OBMainApp.isLogin = true;
		saveUserCode(barUser, true);
		loginSuccess(barUser);
		
		// These lines run after loginSuccess has started the next screen and called finish,
		// because finish does not end the current method. The helper's static id and token are set
		// before initMqttConnect.
		OBLV10MqttClientHelper.userSubNumber = barUser.userBaseID;
		OBLV10MqttClientHelper.token = barUser.token;
		initMqttConnect(this);
		sendUserAction("login", new String[]{
                barUser.userName, System.currentTimeMillis() + ""
        });
	}
	
	/**
	 * A null user only shows a toast. An existing record is updated; otherwise the stored user
	 * info is deleted first and the new user is inserted.
	 */
	private void saveUserCode(OBBarUser user, boolean isSave) {
		if (user == null) {
			Toast.makeText(
					this,getResources().getString(R.string.ob_login_acty_name_save),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (OBDataUtils.getInstance(this).isUserInfoExist(user)) {
			OBDataUtils.getInstance(this).updateObUserItem(user, isSave);
		} else {
			OBDataUtils.getInstance(this).deleteObUserInfo();
			OBDataUtils.getInstance(this).insertObUserItem(user, isSave);
		}
	}


	private void loginSuccess(OBBarUser barUser) {
		// 判断已下载知识视频是否存在
		if (OBDataUtils.getInstance(this).queryFirstAndSecondNum(3, 2, getUserID()) > 0) {
			OBDataUtils.getInstance(this).updateFileNewStatus(4,
					3, 2, getUserID());

		}
		// 判断已下载教辅文件是否存在
		if (OBDataUtils.getInstance(this).queryFirstAndSecondNum(2, 2, getUserID()) > 0) {
			OBDataUtils.getInstance(this).updateFileNewStatus(4,
					2, 2, getUserID());

		}
		// The intent carries isStudy 0 when profession is null and 1 otherwise, "afterLogin" true,
		// and "openActList" only when this screen received it.
		Intent intent = new Intent();
		getUserSettingInfo();
		rememberPassword(OBMainApp.currentUser.userName, OBMainApp.currentUser.password,
				true);
		if ( OBMainApp.currentUser.getmProfession() == null ) {
			intent.putExtra("isStudy", 0);
		} else {
			intent.putExtra("isStudy", 1);
		}
		
		intent.setAction("publicCourse");
		if ("student".equals(OBMainApp.currentUser.userRoleType)
				|| "teacher".equals(OBMainApp.currentUser.userRoleType)
				) {
			intent.setClass(OBLV10LoginActivity.this, OBLV10UserMainActivity.class);
		} else {
			intent.setClass(OBLV10LoginActivity.this, OBLV10GuestMainActivity.class);
		}
		intent.putExtra("afterLogin", true);
		if (getIntent().getBooleanExtra("openActList", false)) {
			intent.putExtra("openActList", true);
		}
		// All other activities are closed, and the OBLV10MeDataHandle loaded flags are reset so
		// their data counts as not yet loaded for this login.
		OBMainApp.getInstance().finishAllActivityWithout(this);
		
		//clear data isInited
		OBLV10MeDataHandle.checkInFlagLoaded = false;
		OBLV10MeDataHandle.homePageLoaded = false;
		OBLV10MeDataHandle.noticeCountLoaded = false;
		OBLV10MeDataHandle.examResultLoaded = false;
		OBLV10MeDataHandle.creditHourLoaded = false;
		OBLV10MeDataHandle.checkInDayLoaded = false;
		
		// The next screen starts and this one finishes, so back from the main screen does not
		// return here.
		startActivity(intent);
		finish();
	}

	/**
	 * Stores username, password and isSaveUserInfo; getRememenberUserInfo reads the two strings
	 * back on the next visit.
	 */
	private void rememberPassword(String username, String password,
			boolean isSave) {
		mPreferences.putStringValue("username", username);
		mPreferences.putStringValue("password", password);
		mPreferences.putBooleanValue("isSaveUserInfo", isSave);
	}

	/**
	 * Copies the notice, voice and vibration settings from preferences into static flags in
	 * Constants.
	 */
	private void getUserSettingInfo() {
		Constants.IS_SHOW_NOTICE = mPreferences
				.getSettingBooleanValue("IS_SHOW_NOTICE_SP");
		Constants.IS_SHOW_VOICE = mPreferences
				.getSettingBooleanValue("IS_SHOW_VOICE_SP");
		Constants.IS_SHOW_VIBRATTION = mPreferences
				.getSettingBooleanValue("IS_SHOW_VIBRATTION_SP");
	}

	/**
	 * Captured by loginAccessNet and reused by onLoginSuccess for the second login.
	 */
	String userValue;
	String passwordValue;
	public void onClick(View v) {
		Intent registIntent = null;
		switch (v.getId()) {
		case R.id.login_btn_account_login:
			loginAccessNet();
			break;
		case R.id.login_btn_register:
			registIntent = new Intent(this, OBLV10RegistActivity.class);
			startActivity(registIntent);
			break;
		default:
			break;
		}
	}

	private void loginAccessNet() {
		// On empty input nothing else happens; isInputCheck has already shown a toast.
		if (!isInputCheck()) {
		} else {
			userValue = mUser.getText().toString().trim();
			passwordValue = mPassword.getText().toString().trim();
			
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {

			}

			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String system_type = "Android_Phone";
			String system_version = Build.VERSION.RELEASE;
			String app_version = info.versionName;
			String phone_id = tm.getDeviceId();
			String phone_Type = Build.MODEL;
			String phone_number = tm.getLine1Number();
			int[] screen = OBUtil.getScreenRect(OBLV10LoginActivity.this);
			// Joins the first two values with "x"; for example {720, 1280} gives "720x1280".
			String screenSize = screen[0] + "x" + screen[1];


			ApiClient.apiService(this).login(userValue, passwordValue, system_type, system_version, 
					phone_id, phone_Type, app_version, phone_number, screenSize, new OBNetworkCallback<LoginObsResponse>(this,true,true) {

				@Override
				public void onOBSuccess(BusinessResponse br) {
					onLoginSuccess(br);
				}
				
			});
		}
	}

	
	
	/**
	 * Also stores the trimmed fields in mUserName and mPsd. It fails when either is empty, so
	 * input made only of whitespace counts as empty.
	 */
	private boolean isInputCheck() {
		boolean isResult = true;
		mUserName = mUser.getText().toString().trim();
		mPsd = mPassword.getText().toString().trim();
		if (mUserName.equalsIgnoreCase("") || mPsd.equalsIgnoreCase("")) {
			isResult = false;
		} 
		if (!isResult) {
			UIUtils.getInstance().showToast(this, R.string.ob_login_acty_name_empty);
		}
		return isResult;
	}
	
	/**
	 * The fields are filled in only when both the saved username and the saved password are
	 * non-empty.
	 */
	private void getRememenberUserInfo() {
		mUserName = mPreferences.getStringDefaultValue("username");
		mPsd = mPreferences.getStringDefaultValue("password");
		if (!"".equals(mUserName) && !"".equals(mPsd)) {
			mUser.setText(mUserName);
			mPassword.setText(mPsd);
		}
	}

    @Override
    public void onBackPressed() {
    	// Exits the app through OBMainApp, then ends the process with System.exit.
    	if (cannotBack) {
    		OBMainApp.getInstance().AppExit();
			System.exit(0);
    	} else {
    		super.onBackPressed();
    	}
    }
}
