/*
 * Extends the base activity with the app's action-bar menu, daily version checks, welcome and
 * system-notice messages, and server popup prompts. onCreate picks one of two menu string arrays
 * depending on whether the logged-in user is non-degree. Clicks come back through
 * onSelectMenuItemClick and are routed by their id's offset from MENU_INIT_VALUE. onResume may
 * fetch a welcome message on a background thread and hand it to welcomeHandler for parsing. Once
 * MQTT connects, the shared OBLV10MessageHandler calls back into getNewMessage, and onPopupMessage
 * shows each kind of server popup at most once per day, tracked in shared preferences.
 */
package cn.com.obdarix.learningbarapp.activity_v10.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10GuestMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHelperCallBack;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttChatClient;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10ActDetailActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10RecSysNoticeActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10DownloadActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MoreFavoriteActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MoreFeedbackActivity;
import cn.com.obdarix.learningbarapp.activity_v10.study.OBLV10StudyMainActivity;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.bean.OBVersionInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetVersionInfoResponse;
import cn.com.obdarix.learningbarapp.dataresponse.PopupManageInfoResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.HttpUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Date;

public class OBLV10ActionBarActiviey extends OBLV10BaseActivity implements
		OBLV10MessageHelperCallBack {

	/**
	 * Id of the menu toggle item; popup rows use MENU_INIT_VALUE + 1 upward, one per string in the
	 * chosen menu array.
	 */
	private static final int MENU_INIT_VALUE = 1000011;
	private static final int btnPubSubjectId = 100000010;

	private OBLV10MessageHandler mHandler;
	private OBDataUtils obd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obd = OBDataUtils.getInstance(this);
		mHandler = OBLV10MessageHandler.getInstance();

		// Runs after obd is set, because isNonDegreeUser reads the login user through it.
		addMenuItem();
	}

	public void addMenuItem() {
		String[] menuStrs = getResources().getStringArray(R.array.menu_array);
		// Non-degree users get the shorter array, whose row order must stay in step with
		// nonDegreeSelectMenuItemClick.
		if (isNonDegreeUser()) {
			menuStrs = getResources().getStringArray(
					R.array.menu_nonDegree_array);
		}
		addActionMenuSubItem(MENU_INIT_VALUE, OBUtil.getDrawable(this,
				R.drawable.img_actionbar_menu_more_icon), menuStrs);
	}

	/**
	 * A stored time of 0 means no check has been recorded, so the server is asked at once.
	 * Otherwise it is asked only once the last check is more than a day old; each check stores its time. A null version info
	 * is ignored.
	 */
	public void versionUpdate() {
		long time = mPreferences.getLongValue("versionCheckTime");

		if (time == 0) {
			mPreferences.putLongValue("versionCheckTime", new Date().getTime());
			ApiClient.apiService(this).GetOBAutoVersionInfo(
					new OBNetworkCallback<GetVersionInfoResponse>(this, false,
							false) {

						@Override
						public void onOBSuccess(BusinessResponse br) {

							GetVersionInfoResponse infoResponse = (GetVersionInfoResponse) br;

							OBVersionInfo info = infoResponse.getVersionInfo();
							if (info != null) {
								handVersionUpdate(info, false);
							}
						}
					});
		} else {
			Date date = new Date();
			long currentTime = date.getTime();

			long duration = currentTime - time;
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, so a check made 23 hours ago is skipped and one
			// made 25 hours ago sends a new request.
			if (duration > 24 * 60 * 60 * 1000) {
				// The time is stored before the request returns, so a request that fails still
				// waits a full day before the next attempt.
				mPreferences.putLongValue("versionCheckTime", currentTime);
				ApiClient.apiService(this).GetOBAutoVersionInfo(
						new OBNetworkCallback<GetVersionInfoResponse>(this,
								false, false) {

							@Override
							public void onOBSuccess(BusinessResponse br) {

								GetVersionInfoResponse infoResponse = (GetVersionInfoResponse) br;

								OBVersionInfo info = infoResponse
										.getVersionInfo();
								if (info != null) {
									handVersionUpdate(info, false);
								}
							}
						});
			}
		}
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and receives the text that
	 * runnable fetched under the "welcomejson" key.
	 */
	Handler welcomeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String welcomeMsg = msg.getData().getString("welcomejson");
			new OBLV10MqttClientHelper.ParseMessage(OBLV10ActionBarActiviey.this)
					.execute(welcomeMsg, "20131109");
		}
	};

	/**
	 * A blocking HTTP fetch of the configured welcome URL; it must stay off the main thread, which
	 * is why onResume starts it in a new Thread and it posts the result to welcomeHandler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			String welcomeMsg = HttpUtil
					.getContent(Configuration
							.getInstance(OBLV10ActionBarActiviey.this)
							.getProperty(R.string.learningbar_welcome_url),
							null, null, true);

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("welcomejson", welcomeMsg);
			msg.setData(data);
			welcomeHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Only logged-in users fetch; userSubNumber is filled from the stored login user the first
		// time, so the notice query has an id.
		if (OBMainApp.isLogin) {
			if (OBLV10MqttClientHelper.userSubNumber == null) {
				OBLV10MqttClientHelper.userSubNumber = obd
						.getLoginUserInfo().userBaseID;
			}
			@SuppressWarnings("unchecked")
			ArrayList<OBLFriendMessage> mMessageList = (ArrayList<OBLFriendMessage>) obd
					.querySysNoticeByMsgId(OBLV10MqttClientHelper.userSubNumber);
			// The welcome text is fetched only while no system notice is stored for this user, and
			// each resume with an empty list starts another fetch thread.
			if (mMessageList.size() == 0) {
				new Thread(runnable).start();
			}
		}
	}

	/**
	 * Calls the base handler first, then routes by user type, because the same offsets mean
	 * different items in the two menus.
	 */
	public void onSelectMenuItemClick(View v) {
		super.onSelectMenuItemClick(v);

		if (isNonDegreeUser()) {
			nonDegreeSelectMenuItemClick(v);
		} else {
			selectMenuItemClick(v);
		}
	}

	/**
	 * Returns true only for a logged-in user whose role type is an empty string; a logged-out user
	 * is never counted as non-degree.
	 */
	public boolean isNonDegreeUser() {
		if (OBMainApp.isLogin) {
			OBBarUser currentUser = obd.getLoginUserInfo();
			if (currentUser.userRoleType.equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Offset n from MENU_INIT_VALUE is the popup row for index n-1 of menu_array, e.g. id 1000014
	 * (offset 3) is the fourth string and switches user; MENU_INIT_VALUE itself toggles the popup.
	 */
	public void selectMenuItemClick(View v) {
		if (v.getId() == MENU_INIT_VALUE) {
			mActionBar.handMenuLayoutClick();
		} else if (v.getId() == (MENU_INIT_VALUE + 1)) {
			enterStudyCourses();
		} else if (v.getId() == (MENU_INIT_VALUE + 2)) {
			enterPublicCourses();
		} else if (v.getId() == (MENU_INIT_VALUE + 3)) {
			changeUserLogin(OBUtil.getString(this, R.string.alertdialog_switch_user));
		} else if (v.getId() == (MENU_INIT_VALUE + 4)) {
			checkVersionUpdate();
		} else if (v.getId() == (MENU_INIT_VALUE + 5)) {
			downloadManager();
		} else if (v.getId() == (MENU_INIT_VALUE + 6)) {
			feedback();
		} else if (v.getId() == (MENU_INIT_VALUE + 7)) {
			showExitConfirmDlg();
		} else if (v.getId() == (MENU_INIT_VALUE + 8)) {
			favorite();
		} else if (v.getId() == (MENU_INIT_VALUE + 9)) {
			startAboutActivity();
		}
	}

	public void enterStudyCourses() {
		Intent intent = new Intent(this, OBLV10StudyMainActivity.class);
		startActivity(intent);
	}

	public void enterPublicCourses() {
		Intent intent = new Intent(this, OBLV10GuestMainActivity.class);
		startActivity(intent);
	}

	public void downloadManager() {
		Intent i = new Intent(this, OBLV10DownloadActivity.class);
		startActivity(i);
	}

	public void favorite() {
		Intent favoriteIntent = new Intent(this,
				OBLV10MoreFavoriteActivity.class);
		startActivity(favoriteIntent);
	}

	public void feedback() {
		Intent userFeedbackIntent = new Intent(this,
				OBLV10MoreFeedbackActivity.class);
		startActivity(userFeedbackIntent);
	}
	
	/**
	 * Same scheme for menu_nonDegree_array, which has no study-course or public-course rows, so
	 * offsets 1 to 7 run from switch user through about.
	 */
	public void nonDegreeSelectMenuItemClick(View v) {

		if (v.getId() == MENU_INIT_VALUE) {
			mActionBar.handMenuLayoutClick();
		} else if (v.getId() == (MENU_INIT_VALUE + 1)) {
			changeUserLogin(OBUtil.getString(this, R.string.alertdialog_switch_user));
		} else if (v.getId() == (MENU_INIT_VALUE + 2)) {
			checkVersionUpdate();
		} else if (v.getId() == (MENU_INIT_VALUE + 3)) {
			downloadManager();
		} else if (v.getId() == (MENU_INIT_VALUE + 4)) {
			feedback();
		} else if (v.getId() == (MENU_INIT_VALUE + 5)) {
			showExitConfirmDlg();
		} else if (v.getId() == (MENU_INIT_VALUE + 6)) {
			favorite();
		} else if (v.getId() == (MENU_INIT_VALUE + 7)) {
			startAboutActivity();
		}
	}

	@Override
	protected void mqttConnected(OBLV10MqttChatClient chatClient) {
		// Registers this activity as the handler's callback before queuing the two messages, so
		// their results reach getNewMessage.
		super.mqttConnected(chatClient);
		mHandler.setMessageCallBack(this);
		mHandler.sendEmptyMessage(20131107);
		mHandler.sendEmptyMessage(20140718);
	}

	@Override
	public String getNewMessage(Message msg) {
		switch (msg.what) {
		case 20131101:
			try {
				mChatClient.getNewMessge(OBLV10MqttClientHelper.userSubNumber);
			} catch (RemoteException e) {
			}
			break;
		case 20131102:

			// The tag passed to ParseMessage depends on OBLV10RecSysNoticeActivity.fromMoreNotice being
			// 100.
			if(OBLV10RecSysNoticeActivity.fromMoreNotice == 100){

				new OBLV10MqttClientHelper.ParseMessage(this).execute(msg.obj,
						"20140704");
			}else{
				new OBLV10MqttClientHelper.ParseMessage(this).execute(msg.obj,
						"20131109");
			}
			break;

		case 20140101:
			showNoTokenDialog();
			break;
			
		// Any other message code does nothing.
		default:
			break;
		}
		return null;
	}
	/**
	 * Handles only goto flags 1, 2 and 3, each with its own preference key; any other flag shows
	 * nothing and stores nothing.
	 */
	public void onPopupMessage(final PopupManageInfoResponse response){
		final OBSharedPreferences p =OBSharedPreferences.getInstance(this);
		// The day key packs getYear() (years since 1900), the zero-based month and the day of
		// month, e.g. 124, 2 and 5 give 1240205; the month is at most 11 and the day at most 31,
		// so the fields never overlap and a later day always gives a larger number.
		Date date = new Date(System.currentTimeMillis());
		// each popup type is shown at most once per day
		int now_date=date.getYear()*10000+date.getMonth()*100+date.getDate();	
		int msg_date_1=p.getIntValue("popup_msg_1_date");
		int msg_date_2=p.getIntValue("popup_msg_2_date");
		int msg_date_3=p.getIntValue("popup_msg_3_date");
		
		// The popup shows only when today's key is greater than the one stored for this flag, so a
		// second call on the same day is skipped.
		if((response.getGotoFlag()==1 && now_date >msg_date_1) || 
				(response.getGotoFlag()==2 && now_date >msg_date_2) || 
				(response.getGotoFlag()==3 && now_date >msg_date_3))
		   {	   
		
		new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText(response.getTitle())
				.setContentText(response.getContent())
				.setCancelText("取消").setConfirmText("查看")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					// Confirm opens a target chosen by flag: 1 opens the detail screen with the
					// popup's image, time and URL; 2 opens the group screen; 3 opens the notice
					// screen, but only for teacher or student roles.
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						Intent i;
						if(response.getGotoFlag()==1){
						i = new Intent(OBLV10ActionBarActiviey.this, OBLV10ActDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("imgUrl",
								response.getGoto_imageurl());
						bundle.putString("time",
								response.getGoto_time());
						bundle.putString("type", "goldegg");
						bundle.putString("loadURL",
								response.getGoto_url());
						i.putExtras(bundle);
						startActivity(i);
						}else if(response.getGotoFlag()==2){
							i =new Intent(OBLV10ActionBarActiviey.this, OBLV10GroupActivity.class);
							startActivity(i);
						}else if(response.getGotoFlag()==3){
							if("teacher".equals((OBMainApp.currentUser.userRoleType))||"student".equals((OBMainApp.currentUser.userRoleType))){
								i =new Intent(OBLV10ActionBarActiviey.this, OBLV10RecSysNoticeActivity.class);
								startActivity(i);
							}
						}
					}
				}).show();
		// The day is stored as soon as the dialog is shown, not when a button is pressed, so
		// cancelling still uses up that day's showing.
		if(response.getGotoFlag()==1){
			p.putIntValue("popup_msg_1_date", now_date);
			}else if(response.getGotoFlag()==2){
				p.putIntValue("popup_msg_2_date", now_date);
			}else if(response.getGotoFlag()==3){
				p.putIntValue("popup_msg_3_date", now_date);
			}
		}
	}
}
