/*
 * Lets the user write a friend request message of up to 100 characters and send it for the friend
 * whose ID arrives in the FriendID extra. A TextWatcher keeps surplusLength and the
 * remaining-count label current and enables the submit button only while the box has text. On
 * submit, empty text or text over the limit gets a toast instead of a request, and a successful
 * send shows a toast and closes the screen.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

public class OBLV10FriendAddRequestActivity extends OBLV10BaseActivity implements
		TextWatcher, View.OnClickListener {

	private EditText mEditText;

	private TextView mTextCountText;

	private Button mSendMessageBtn;

	private String mFriendID;

	private int mInputTextLength;

	/**
	 * Character limit; surplusLength and the count label both start from it.
	 */
	private int mTextLength = 100;

	/**
	 * Characters left, set on each text change; it goes negative past the limit, for example 105
	 * characters give -5, which blocks sending.
	 */
	private int surplusLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleBarContentView(R.layout.friend_add_request_layout);

		setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_background));

		this.findView();
		this.getIntentData();
	}

	private void findView() {
		mEditText = (EditText) findViewById(R.id.addFriendInfoEdit);
		mTextCountText = (TextView) findViewById(R.id.textCountTip);
		mSendMessageBtn = (Button) findViewById(R.id.submitBtn);

		mEditText.addTextChangedListener(this);
		mSendMessageBtn.setOnClickListener(this);
		// Starts disabled; onTextChanged turns it on once the box has any text.
		mSendMessageBtn.setEnabled(false);
		
		mTextCountText.setText(Html.fromHtml(OBUtil
				.getString(this, R.string.str_editing_personal_textCount_Tip, mTextLength)));
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Read once at creation and sent as the target of the request.
		mFriendID = intent.getStringExtra("FriendID");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			String requestInfo = mEditText.getText().toString();
			// The text is read at tap time, while the limit check below relies on surplusLength
			// from the last onTextChanged.
			if (requestInfo != null && !requestInfo.equals("")) {
				if (surplusLength < 0) {
					UIUtils.getInstance().showToast(
							OBLV10FriendAddRequestActivity.this,
							R.string.ob_string_friend_edit_personalInfo);
				} else {
					mSendMessageBtn.setEnabled(true);
					ApiClient.apiService(this).addFriendRequestInfo(getBaseUserID(), mFriendID,
							requestInfo,
							new OBNetworkCallback<NotResultResponse>(
									OBLV10FriendAddRequestActivity.this, true, true) {

								@Override
								public void onOBSuccess(BusinessResponse response) {
									UIUtils.getInstance().showToast(
											OBLV10FriendAddRequestActivity.this,
											R.string.ob_string_friend_request_addfriend_tip);
									// Closing happens only in the success callback, so without a
									// success the screen stays open with its text.
									OBLV10FriendAddRequestActivity.this.finish();
								}
							});
				}
			} else {
				UIUtils.getInstance().showToast(this, R.string.ob_string_friend_add_tips);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		surplusLength = mTextLength - s.length();
		if (s.length() <= 0) {
			mSendMessageBtn.setEnabled(false);
		} else {
			mSendMessageBtn.setEnabled(true);
		}
		mTextCountText.setText(Html.fromHtml(OBUtil
				.getString(this, R.string.str_editing_personal_textCount_Tip,
				surplusLength)));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
