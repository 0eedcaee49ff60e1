/*
 * Shows a username and password login screen and, on success, opens the e-book library. onCreate
 * wires the views, sizes them from the screen's pixel dimensions, warns when neither mobile data
 * nor Wi-Fi is up, and pre-fills the fields from stored preferences; if both fields are filled it
 * hides the form and logs in at once. A LoginThread posts the password to the server, and
 * loginService leaves the response body in the shared field json. The thread then parses that body
 * and sends message 0 or 1 to handler, which runs on the main thread and closes the dialog.
 * Success starts the library screen and failure shows a toast; both paths finish this activity.
 */
package com.open.openteach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;

import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass stored in the handler
 * field.
 */
@SuppressLint("HandlerLeak")
public class LoginNew extends Activity implements TextWatcher{

	private ImageView micon_back;
	private ImageView micon_user;
	private ImageView micon_pwd;
	private EditText mtext_user;
	private EditText mtext_pwd;
	private EditText mtext_getId;
	private LinearLayout loginLayout;
	private Button btn_login;
	private TextView text_lostpwd;
	/**
	 * Written by loginService on the worker thread and read straight after by LoginThread.run on
	 * that same thread; it keeps its last value when a request fails.
	 */
	private String json = "";

	private int pxWidth;
	private int pxHeight;

	private ProgressDialog mDialog;
	protected OBSharedPreferences mPreferences;
	public static Cookie cookies;
	private MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_books);
		initView();
		setListeners();
		this.CheckNetworkState();
		this.mPreferences = OBSharedPreferences.getInstance(this);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		float scale = mDisplayMetrics.density;
		pxWidth = mDisplayMetrics.widthPixels;
		pxHeight = mDisplayMetrics.heightPixels;
		System.out.println("scale=" + scale);

		// Casts truncate; on a 1080x1920 screen this gives btnWidth 810, btnHeight 115, textWidth
		// 680 and margin 129 pixels.
		int btnWidth = (int) (pxWidth * 0.75);
		int btnHeight = (int) (pxHeight * 0.06);
		int textHeight = (int) (pxHeight * 0.06);
		int textWidth = (int) (pxWidth * 0.63);
		int margin = (int) (pxWidth * 0.12);

		android.widget.RelativeLayout.LayoutParams Rp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rp.width = btnWidth;
		Rp.height = btnHeight;

		android.widget.RelativeLayout.LayoutParams Rp_margin = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rp_margin.leftMargin = margin;
		Rp_margin.height = textHeight;
		Rp_margin.width = textWidth;

		// The same params objects are given to several views, so the icons and the device-id field
		// share one size and both text fields share the other.
		micon_user.setLayoutParams(Rp);
		mtext_user.setLayoutParams(Rp_margin);
		micon_pwd.setLayoutParams(Rp);
		mtext_pwd.setLayoutParams(Rp_margin);
		mtext_getId.setLayoutParams(Rp);

		LinearLayout.LayoutParams Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Lp.width = btnWidth;
		Lp.height = btnHeight;
		btn_login.setLayoutParams(Lp);
		text_lostpwd.setLayoutParams(Lp);
		
		// Shows the derived device identifier from getUUID so it can be read off the screen.
		mtext_getId.setText("设备Id:" + getUUID());
		LoadUserdata();
		// Auto-login: the button path is skipped, and login() builds but does not show the
		// progress dialog.
		if (!TextUtils.isEmpty(mtext_user.getText()) && !TextUtils.isEmpty(mtext_pwd.getText())) {
			loginLayout.setVisibility(View.GONE);
			login();
		}
	}

	/**
     * 加载用户数据
     */
    private void LoadUserdata(){
    	// Reads the values stored under "username" and "password"; onCreate then uses the filled
    	// fields to decide whether to log in automatically.
    	String spName = mPreferences.getStringDefaultValue("username");
		String spPwd = mPreferences.getStringDefaultValue("password");
		if( (!spName.equals("") && spName != null) || !spPwd.equals("") || spPwd != null){
			mtext_user.setText("");
			mtext_pwd.setText("");
			mtext_user.setText(spName);
			mtext_pwd.setText(spPwd);
		}
    }

	/**
	 * 初始化组件
	 */
	private void initView() {
		micon_back = (ImageView) findViewById(R.id.mback);
		micon_user = (ImageView) findViewById(R.id.icon_user);
		micon_pwd = (ImageView) findViewById(R.id.icon_pwd);
		mtext_user = (EditText) findViewById(R.id.text_user);
		mtext_pwd = (EditText) findViewById(R.id.text_pwd);
		mtext_getId = (EditText) findViewById(R.id.text_getId);
		btn_login = (Button) findViewById(R.id.btn_login);

		text_lostpwd = (TextView) findViewById(R.id.text_lostpwd);
		// The button starts disabled at alpha 100 of 255; afterTextChanged enables it only once
		// both fields hold text.
		btn_login.setEnabled(false);
		btn_login.getBackground().setAlpha(100);
		
		loginLayout = (LinearLayout)findViewById(R.id.loginView);
	}

	/**
	 * 初始化监听器
	 */
	private void setListeners() {
		// Both fields share this activity as their watcher, so any edit re-checks both of them.
		mtext_user.addTextChangedListener(this);
		mtext_pwd.addTextChangedListener(this);

		micon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("LoginNew", "call denglu()");

				denglu();

			}
		});
	}

	/**
	 * Button path: shows the progress dialog, then runs the network request on a new thread so the
	 * UI thread is not blocked.
	 */
	public void denglu() {

		// 显示dialog
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("登陆");
		mDialog.setMessage("正在登陆服务器，请稍后...");
		mDialog.show();
		Thread loginThread = new Thread(new LoginThread());
		loginThread.start();
	}
	
	public void login(){
		// The dialog is created even though it is not shown, because handler calls
		// mDialog.cancel() on both outcomes and needs an object there.
		mDialog = new ProgressDialog(this);
		Thread loginThread = new Thread(new LoginThread());
		loginThread.start();
	}

	class LoginThread implements Runnable {

		@Override
		public void run() {
			// 验证登录
			String name = LoginNew.this.mtext_user.getText().toString();
			String pwd = LoginNew.this.mtext_pwd.getText().toString();
			
			//获取本地存储的用户名密码
			String spName = mPreferences.getStringDefaultValue("username");
			String spPwd = mPreferences.getStringDefaultValue("password");
			Log.e("LoginThread", "spName:" + spName);

			if( (!spName.equals("") && spName != null) || !spPwd.equals("") || spPwd != null){
				//判断本地保存的的用户名密码是否相等
				if(name.equals(spName) && pwd.equals(spPwd)){
					name = LoginNew.this.mtext_user.getText().toString();
					pwd = LoginNew.this.mtext_pwd.getText().toString();
				}
			}
			
			// Blocks on the network; on HTTP 200 it also stores the response body in json.
			boolean LoginValidate = loginService(name, pwd);

			// Message codes are 0 for success and 1 for any failure, and handler treats every
			// failure the same way.
			Message msg = handler.obtainMessage();
			try {
				JSONObject jsonObj;

				// The body is parsed before LoginValidate is checked; a body that does not parse,
				// or a missing "state", "id" or "sessionId" key, throws JSONException and leads to
				// message 1.
				jsonObj = new JSONObject(json);
				if (LoginValidate) {

					// The server's "state" field is compared as the string "200", separate from
					// the HTTP status checked in loginService.
					if (jsonObj.getString("state").equals("200")) {
						
						//登录成功，保存用户ID和会话ID
						MyApplication.UserId = jsonObj.getString("id");
						Log.i("TAG", "ID = " + MyApplication.UserId);
						MyApplication.SessionID = jsonObj.getString("sessionId");
						Log.i("TAG", "SessionID = " + MyApplication.SessionID);
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} else {
					msg.what = 1;
					handler.sendMessage(msg);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}

	}

	public boolean loginService(String name, String pwd) {
		boolean loginValidate = false;

		// For user name alice this yields base + "/api/users/alice/sessions"; the name goes into
		// the path and only the password goes into the body.
		String uri = Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/users/" + name + "/sessions";
		Log.i("TAG", "login-uri = " + uri);
		HttpPost post = new HttpPost(uri);

		// 创建一个http客户端
		HttpClient client = new DefaultHttpClient();
		try {
			JSONObject obj = new JSONObject();
			// put参数
			obj.put("password", pwd);
			// The body is {"password": pwd} encoded as UTF-8 bytes and sent as application/json.
			byte[] bentity = obj.toString().getBytes("utf-8");
			HttpEntity entity = new ByteArrayEntity(bentity);

			post.setEntity(entity);
			post.setHeader("Content-Type", "application/json");

			HttpResponse resp = client.execute(post);

			Log.i("TAG", "login-resCode = " + resp.getStatusLine().getStatusCode());

			// Only status 200 counts as valid; other statuses and any exception return false and
			// leave json as it was.
			if (resp.getStatusLine().getStatusCode() == 200) {
				loginValidate = true;

				json = EntityUtils.toString(resp.getEntity());

				Log.i("TAG", "login-json = " + json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is built per call, so its connection manager is shut down whether or
			// not the request succeeded.
			client.getConnectionManager().shutdown();
		}
		return loginValidate;
	}

	public boolean checkDevice(String id, String uuid, String devType, String SessionID) {
		boolean flag = false;
		// Binds a device by posting {"devType": devType} to base + "/api/users/" + id + "/uuid/" +
		// uuid.
		String uri = Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/users/" + id + "/uuid/" + uuid;
		HttpPost post = new HttpPost(uri);
		// 创建一个json格式的请求体
		JSONObject proJSON = new JSONObject();
		// 创建一个默认的http客户端
		HttpClient client = new DefaultHttpClient();

		try {

			// 将设备类型添加到json中
			proJSON.put("devType", devType);
			byte[] buffer = proJSON.toString().getBytes("utf-8");
			HttpEntity entitys = new ByteArrayEntity(buffer);
			
			post.setEntity(entitys);
			// The session id is sent as a cookie together with a fixed token value.
			String str = "token=11111;sessionId=" + SessionID;
			post.setHeader("Cookie", str);

			post.setHeader("Content-Type", "application/json");

			HttpResponse resp = client.execute(post);

			// 打印请求内容
			Log.i("TAG", "check-post = " + EntityUtils.toString(entitys, "utf-8"));
			// 打印响应内容状态
			Log.i("TAG", "check-resCode = " + resp.getStatusLine().getStatusCode());
			// 如果状态吗为200.表示得到服务器端的响应结果
			if (resp.getStatusLine().getStatusCode() == 200) {

				String json2 = EntityUtils.toString(resp.getEntity());
				Log.i("TAG", "check-json2=" + json2);
				// 通过json对象中的state 判断是否绑定成功
				JSONObject jsonObj = new JSONObject(json2);
				// Returns true only when the HTTP status is 200 and the body's "state" is "200"; a
				// parse error falls into the catch and leaves false.
				if (jsonObj.getString("state").equals("200")) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return flag;
	}

	public void rememberUser(String name, String pwd) {
		// Writes to the private preferences file "user" under the keys "user" and "password";
		// commit writes synchronously.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("user", name);
		editor.putString("password", pwd);
		editor.commit();
	}
	
	public String getUUID(){
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); 

        // Appending "" turns a null result into the text "null", so the hashCode calls below
        // cannot hit a null.
        String tmDevice = tm.getDeviceId()+"";
        String tmSerial = tm.getSimSerialNumber()+"";
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+"";
  
        // The high 64 bits come from the Android ID hash, and the low 64 bits combine the device
        // id hash shifted left 32 with the SIM serial hash, so the same inputs always give the
        // same string.
        UUID uuid = new UUID(androidId.hashCode(), (long)tmDevice.hashCode() << 32 | tmSerial.hashCode()); 
        return uuid.toString();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
	 * dismissing dialogs and starting activities is allowed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:

				mDialog.cancel();

				 String id = MyApplication.UserId;
				 String uuid = getUUID();
				 String sessionId = MyApplication.SessionID;
				 
				 // 设备绑定检测未启用，始终视为已绑定
				 boolean flag = true;
				 if(flag == true){
					Intent intent = new Intent();
	       			intent.setClass(LoginNew.this, EBooksLibraryActivity.class);
	       			startActivity(intent);
				 }else {
					 Intent intent = new Intent();
						 intent.setClass(LoginNew.this, DeviceActivity.class);
						 startActivity(intent);
				 }
				
				// Finishing removes the login screen, so going back from the library does not
				// return to it.
				finish();
				break;

			case 1:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "用户名、密码错误",
						Toast.LENGTH_SHORT).show();
				// A failed login also closes this screen, after the toast is shown.
				finish();
				break;
			}
		};
	};

	@Override
	public void afterTextChanged(Editable arg0) {
		if (TextUtils.isEmpty(mtext_user.getText().toString())
				|| TextUtils.isEmpty(mtext_pwd.getText().toString())) {
			btn_login.setEnabled(false);
			// Disabled buttons are drawn at alpha 150 here, while initView starts them at 100.
			btn_login.getBackground().setAlpha(150);

		} else {
			btn_login.setEnabled(true);
			btn_login.getBackground().setAlpha(255);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	public void CheckNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// 检查网络连接，判断是否为连通状态
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo can return null, for example on devices without that network type; a null
		// state matches neither CONNECTED nor CONNECTING.
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			;
		else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
		} else {
			// The prompt appears only when neither mobile data nor Wi-Fi is connected or
			// connecting.
			showTips();
		}

	}

	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginNew.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("没有可用网络");
		builder.setMessage("当前网络不可用，是否设置网络？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings and leaves this login screen open
						// underneath.
						LoginNew.this.startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Declining the prompt closes the login screen as well as the dialog.
						finish();// 关闭登录界面
					}
				});
		builder.create();
		builder.show();
	}
}
