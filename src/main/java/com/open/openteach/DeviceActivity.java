/*
 * Binds this device to the user's account. The bind button shows a progress dialog and starts a
 * background thread that posts the caption, a device type and a device UUID as JSON to the user's
 * devices endpoint. The thread reads the reply's state field and sends message 0 for state 200, or
 * message 1 with error text otherwise. The main-thread handler then closes the dialog and either
 * opens the e-books library or shows the error in an alert.
 */
package com.open.openteach;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.utils.Configuration;

import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeviceActivity extends Activity {
	private TextView textBind;
	private Button btnBind;
	/**
	 * Reply body written by BindService on HTTP 200 and read right after by BindThread; both run
	 * on the bind thread.
	 */
	private String json;
	private ProgressDialog mDialog;
	private int pxWidth;
	private int pxHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		float scale = mDisplayMetrics.density;
		this.pxWidth = mDisplayMetrics.widthPixels;
		this.pxHeight = mDisplayMetrics.heightPixels;
		System.out.println("scale=" + scale);
		
		// Text and button share one size of 75% of screen width by 6% of height; a 1080x1920
		// screen gives 810x115 pixels.
		int btnWidth = (int) (this.pxWidth * 0.75);
		int btnHeight = (int) (this.pxHeight * 0.06);
		LinearLayout.LayoutParams Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Lp.width = btnWidth;
		Lp.height = btnHeight;
		
		textBind = (TextView)findViewById(R.id.bindtext);
		btnBind = (Button)findViewById(R.id.bindBtn);
		
		textBind.setLayoutParams(Lp);
		btnBind.setLayoutParams(Lp);
		
		btnBind.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mDialog = new ProgressDialog(DeviceActivity.this);  
	            mDialog.setTitle("绑定");  
	            mDialog.setMessage("正在绑定，请稍后...");  
	            mDialog.show();  				
	            Thread bindThread=new Thread(new BindThread());  
				bindThread.start();
			}
		});
	}

	/**
	 * Created as a field on the UI thread, so its messages are handled there; what 0 means bound,
	 * and what 1 carries the failure text in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				mDialog.cancel();
				Toast.makeText(DeviceActivity.this.getApplicationContext(), "绑定成功！",
						   Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				intent.setClass(DeviceActivity.this, EBooksLibraryActivity.class);
				startActivity(intent);
				break;
			}
			
			case 1: {
				mDialog.cancel();
				bind(msg.obj);
				break;
			}
			
			}
		}
	};

	class BindThread implements Runnable {
		@Override
		public void run() {
			String id = MyApplication.UserId;
			String caption = textBind.getText().toString();
			String devType = "26";
			String uuid = getUUID();
			String sessionID = MyApplication.SessionID;

			boolean bindSuccess = BindService(id, caption, devType, uuid, sessionID);
			
			Message msg = handler.obtainMessage();

			// A non-200 HTTP status, an exception, unparsable JSON, or a state other than 200 or
			// 500 all fall through to the generic failure message below.
			if (bindSuccess) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if (jsonObj.getString("state").equals("200")) {
						
						msg.what = 0;

						handler.sendMessage(msg);
						return;
					}else if(jsonObj.getString("state").equals("500")){
						String result = jsonObj.getString("message");
						
						msg.what = 1;
						msg.obj = result;

						handler.sendMessage(msg);
						return;
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			msg.what = 1;
			msg.obj = "绑定失败，请稍后重试";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Returns true only for HTTP 200, storing the body in json; any exception is printed and
	 * yields false. The connection manager is shut down in finally however the call ends.
	 */
	private boolean BindService(String id, String caption, String devType,String uuid, String SessionID) {
		boolean bindSuccess = false;
		// 定义请求URL
		String uri = Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/users/" + MyApplication.UserId + "/devices";
		Log.i("TAG", "device-uri = " + uri);
		// 定义请求对象
		HttpPost post = new HttpPost(uri);
		// 定义发送请求的对象
		HttpClient client = new DefaultHttpClient();

		try {
			JSONObject body = new JSONObject();
			body.put("caption", caption);
			body.put("devType", devType);
			body.put("uuid", uuid);
			// 把请求参数转换成字节数组
			byte[] bodyEntity = body.toString().getBytes("utf-8");
			// 把字节数组转换成流，为请求对象设置内容
			HttpEntity entity = new ByteArrayEntity(bodyEntity);
			post.setEntity(entity);
			// 为请求对象设置请求头
			String cookies = "token=11111;sessionId=" + SessionID;
			// The session id travels as a cookie together with a token value.
			post.setHeader("Cookie", cookies);

			post.setHeader("Content-Type", "application/json");
			// 发送请求，得到响应
			HttpResponse resp = client.execute(post);
			Log.i("TAG", "device-post = " + EntityUtils.toString(entity, "utf-8"));
			Log.i("TAG", "device-resCode = " + resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bindSuccess = true;
				json = EntityUtils.toString(resp.getEntity());
				Log.i("LH", "json " + json);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bindSuccess;
	}

	private void bind(Object msg) {
		new AlertDialog.Builder(this).setMessage(msg.toString()).setTitle("绑定失败").show();
			
	}

	/**
	 * The android id's hash supplies the high 64 bits; the device id hash, shifted left 32 bits
	 * and ORed with the SIM serial hash, supplies the low 64. Concatenating with an empty string
	 * turns a null id into the text "null" instead of throwing.
	 */
	public String getUUID() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
}
