/*
 * Shows an incoming friend request and lets the user accept or refuse it. onCreate reads the
 * requester's id, name, icon URL and message from the launching Intent before findView fills the
 * views, so those extras must be present at launch. Either button calls handAddFriendRequest,
 * which sends the answer to the server through ApiClient. On a true status it updates the local
 * message store: accepting rewrites the request entry with a success text, and refusing deletes
 * that conversation. The screen closes once the server replies.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

public class OBLV10FriendRequestActivity extends OBLV10BaseActivity  implements View.OnClickListener{

	private View mBgView = null;
	private TextView mUserNameTextView = null;
	private TextView mUserNameTextViewLayer = null;
	private TextView mRequestContentView = null;
	private Button mPassBtn = null;
	private Button mRefuseBtn = null;
	private ImageView mUserIcon = null;

	private String mRequestName = null;
	private String mRequestFriendID = null;
	private String mRequestContent = null;
	private String mUserIconUrl = null;


	private OBDataUtils obd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.friend_request_layout);
		setActionBarTitle(R.string.ob_string_friend_request_title);
		setActionBarBg(getResources().getDrawable(R.drawable.ob_actionBar_white_bg));
		getIntentData();
		findView();
	}

	/**
	 * Missing extras leave these fields null, so the views show no text and the icon loader
	 * receives null for the URL and id.
	 */
	private void getIntentData(){
		mRequestFriendID = getIntent().getStringExtra("baseUserID");
		mRequestContent = getIntent().getStringExtra("content");
		mRequestName = getIntent().getStringExtra("friendName");
		mUserIconUrl = getIntent().getStringExtra("friendicon");
	}
	private void findView(){
		obd = OBDataUtils.getInstance(this);
		mBgView = findViewById(R.id.requestBgView);
		mUserNameTextView = (TextView)findViewById(R.id.userNameRequestTextBottom);
		mUserNameTextViewLayer = (TextView)findViewById(R.id.userNameRequestTextTop);
		mRequestContentView = (TextView)findViewById(R.id.requestContent);
		mPassBtn = (Button)findViewById(R.id.passRequsetBtn);
		mRefuseBtn = (Button)findViewById(R.id.RefuseRequestBtn);
		mUserIcon= (ImageView)findViewById(R.id.userIcon);
		mPassBtn.setOnClickListener(this);
		mRefuseBtn.setOnClickListener(this);
		mRequestContentView.setText(mRequestContent);
		mUserNameTextView.setText(mRequestName);
		mUserNameTextViewLayer.setText(mRequestName);
		// The index saved under the key "frinedbg" selects which background drawable
		// OBUtil.getFriendBg returns.
		int index = OBSharedPreferences.getInstance(this).getIntValue("frinedbg");
		Drawable drawable = OBUtil.getFriendBg(this, index);
		mBgView.setBackgroundDrawable(drawable);
		ImageUtil.getInstance(this).setUserIconImage(mUserIcon, mUserIconUrl, mRequestFriendID);
		// The same name is set on both text views; this one's paint is switched to a 6 px stroke,
		// so it draws letter outlines while the other view keeps filled text.
		Paint p = mUserNameTextView.getPaint();       
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(6);
 
	}

	/**
	 * isPass is sent as the string "true" or "false". Both local branches key the conversation as
	 * userSubNumber + "." + requester id, e.g. "1001.2002" for subscriber 1001 and requester 2002.
	 */
	private void handAddFriendRequest(final boolean isPass){
		ApiClient.apiService(this).setFriendRelation(getBaseUserID(),	mRequestFriendID, String.valueOf(isPass), new OBNetworkCallback<NotResultResponse>(this, true,true) {

			@Override
			public void onOBSuccess(BusinessResponse br) {
				NotResultResponse res = (NotResultResponse)br;
				// When the server reports a false status the local records stay untouched, but
				// finish() below still runs, so the screen closes either way.
				if(res.getStatus()){
					if(isPass == true){
						String newMessage = mRequestName + getString(R.string.msg_81_code_success);
						// Passes the session key, the new text (the requester name followed by the
						// success string) and four fixed code strings to OBDataUtils.
						obd.updateSpecityItemCode(OBLV10MqttClientHelper.userSubNumber + "." + mRequestFriendID, "80", "2", "81", "1",newMessage);
					}else{
						obd.deleteMessageBySessionid(OBLV10MqttClientHelper.userSubNumber + "." + mRequestFriendID);
					}
				}
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the two request buttons have this activity as their listener; any other id falls
		// through without action.
		if(v.getId() == R.id.passRequsetBtn){
			handAddFriendRequest(true);
		}else if(v.getId() == R.id.RefuseRequestBtn){
			handAddFriendRequest(false);
		}
	}
}
