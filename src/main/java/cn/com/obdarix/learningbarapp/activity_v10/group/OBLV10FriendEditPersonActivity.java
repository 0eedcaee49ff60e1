/*
 * Edits one field of a user profile (nickname, email, phone number or introduction), chosen by a
 * flag string read from the launching intent's "personBundle" along with a serialized
 * FriendPersonalInfo. onCreate wires the views, reads the intent and lets doView set the title,
 * the character limit and either the current value or a hint. The activity is its own TextWatcher,
 * so every text change recomputes the remaining-character count that gates submission. On submit,
 * the flag picks the validation and the ApiClient update call, and a successful response hands the
 * flag and new text back to the caller through setResult before finishing.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.friend.FriendPersonalInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

@SuppressWarnings("deprecation")
public class OBLV10FriendEditPersonActivity extends OBLV10BaseActivity implements
TextWatcher,View.OnClickListener{

	private EditText mEditText;

	private TextView mTextCountText;
	/**
	 * Per-field limit assigned in doView: 10 for nickname, 30 for email, 20 for phone, 100 for
	 * introduction.
	 */
	private int mMaxTextLength;
	/**
	 * Limit minus current text length, written only in onTextChanged; negative means too long and
	 * blocks submit, and it stays 0 until the text first changes.
	 */
	private int surplusLength;
	private int mInputTextLength;
	private Button mSubmitBtn;
	/**
	 * Compared with exact, case-sensitive strings in doView and onClick; a value matching none of
	 * them gives no title, a limit of 0 and a submit button that sends nothing.
	 */
	private String mEditFlag;

	private FriendPersonalInfo mPersonalInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.friend_edit_person_layout);
		setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_background));
		
		findView();
		getIntentData();
		// Without person info the title, limit and hint stay unset, so mMaxTextLength stays 0.
		if(mPersonalInfo != null){
			doView();
		}
	}

	private void findView() {
		mEditText = (EditText) findViewById(R.id.personInfoEdit);
		mTextCountText = (TextView) findViewById(R.id.textCountTip);
		mSubmitBtn = (Button)findViewById(R.id.submitBtn);
		// Registered before doView runs, so the setText there fires onTextChanged and the counter
		// already reflects any prefilled value.
		mEditText.addTextChangedListener(this);
		mSubmitBtn.setOnClickListener(this);
	}
	private void getIntentData(){
		// The "personBundle" extra must be present, since its contents are read straight away.
		Bundle bundle  = this.getIntent().getBundleExtra("personBundle");
		mEditFlag = bundle.getString("textEditFlag");
		mPersonalInfo = (FriendPersonalInfo)bundle.getSerializable("personInfo");
	}
	
	/**
	 * Reads the text again at success time and returns it with the flag, so the caller can tell
	 * which field changed.
	 */
	public void handleUpdateSuccess(){
		UIUtils.getInstance().showToast(this, R.string.ob_string_friend_detail_modify_success);
		Intent resultIntent = new Intent();
		String value = mEditText.getText().toString();
		resultIntent.putExtra("updateFlag", mEditFlag);
		resultIntent.putExtra("updateContent", value);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void doView(){
		
		String valueStr;
		if(mEditFlag.equals("nickNameflag")){ 
			setActionBarTitle(R.string.ob_string_friend_detail_modify_nickName_title);
			valueStr = mPersonalInfo.getmUserName();
			// The limit must be set before setText, because setText triggers onTextChanged; for an
			// existing nickname "Tom" the counter then shows 10 - 3 = 7.
			mMaxTextLength = 10;
			if(valueStr != null && !"".equals(valueStr))
			{
				mEditText.setText(valueStr);
				// Returning skips the count line at the end, which would otherwise overwrite the
				// remaining count with the full limit.
				return;
			}else{ 
				mEditText.setHint(R.string.ob_string_friend_detail_modify_nickName_hint);
			}
			
		}else if(mEditFlag.equals("emailflag")){
			setActionBarTitle(R.string.ob_string_friend_detail_modify_email_hint);
			valueStr = mPersonalInfo.getmUserEmail();
			mMaxTextLength = 30;
			if(valueStr != null && !"".equals(valueStr))
			{
				mEditText.setText(valueStr);
				return;
			}else{
				mEditText.setHint(R.string.ob_string_friend_detail_modify_email_hint);
			}
		}else if(mEditFlag.equals("phoneNumberflag")){
			setActionBarTitle(R.string.ob_string_friend_detail_modify_phoneNumber_title);
			// Switches the keyboard to phone input before any text is filled in.
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			valueStr = mPersonalInfo.getmUserPhoneNumber();
			mMaxTextLength = 20;
			if(valueStr != null && !"".equals(valueStr))
			{
				mEditText.setText(valueStr);
				return;
			}else{ 
				mEditText.setHint(R.string.ob_string_friend_detail_modify_phoneNumber_hint);
			}
		}else if(mEditFlag.equals("personDetailFlag")){
			setActionBarTitle(R.string.ob_string_friend_detail_modify_Introduce_title);
			valueStr = mPersonalInfo.getmUserIntroduce();
			mMaxTextLength = 100;
			if(valueStr != null && !valueStr.equals(""))
			{
				mEditText.setText(valueStr);
				return;
			}else{ 
				mEditText.setHint(R.string.ob_string_friend_detail_modify_Introduce_hint);
			}
		}
		// Reached only when the field had no value, or when the flag matched nothing, so it shows
		// the full limit, e.g. 100 for the introduction.
		mTextCountText.setText(Html.fromHtml(OBUtil.getString(
				OBLV10FriendEditPersonActivity.this, R.string.str_editing_personal_textCount_Tip,
				mMaxTextLength)));
	}
	
	private DialogInterface.OnClickListener mOKListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int button) {
			// Only the positive button dismisses the dialog.
			if (button == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		}
	};
	
	private boolean checkNickName(String nickString){
		boolean havaLegalChar = false;
		if (nickString == null || nickString.length()<=0) {
			UIUtils.getInstance().showOKDialog(this,
					getResources().getString(R.string.ob_string_friend_detail_modify_nickName_hint),
					mOKListener);
		}else{
			// 验证昵称非法
			String regex="[\u4e00-\u9fffa-zA-Z0-9]+";
			if (nickString.matches(regex)) {
				havaLegalChar = true;
			} else {
				UIUtils.getInstance().showOKDialog(this,
						getResources().getString(R.string.ob_string_friend_detail_nickName_illegal),
						mOKListener);
			}
	}
		return havaLegalChar;
}
	
	/**
	 * Null or empty input returns true without a dialog, so the number can be cleared; otherwise
	 * the pattern needs a digit followed by at least one digit or hyphen, so "5" and "-5" fail
	 * while "55" and "5-" pass.
	 */
	private boolean checkPhoneNumber(String phoneNumber){
		boolean havaLegalChar = true;
		if (phoneNumber != null && phoneNumber.length()>0) {
			// 验证手机格式
			String regex="[0-9]+[-0-9]+";
			if (phoneNumber.matches(regex)) {
				havaLegalChar = true;
			} else {
				havaLegalChar = false;
				UIUtils.getInstance().showOKDialog(this,
						getResources().getString(R.string.ob_string_friend_detail_phoneNumber_illegal),
						mOKListener);
			}
	}
		return havaLegalChar;
}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submitBtn){
			// The limit is enforced here rather than on the EditText, so over-long text can be
			// typed but not sent.
			if (surplusLength < 0) {
				UIUtils.getInstance().showToast(this,R.string.ob_string_friend_edit_personalInfo);
			} else {
				final String value = mEditText.getText().toString();
				// Only nickname and phone are validated first; email and introduction are sent as
				// typed.
				if(mEditFlag.equals("nickNameflag")){
					if(checkNickName(value)){
						ApiClient.apiService(this).updateUserName(
								getBaseUserID(), value,
								new OBNetworkCallback<NotResultResponse>(this, 
										true, false) {
									@Override
									public void onOBSuccess(BusinessResponse rsp) {
										handleUpdateSuccess();
									}
									@Override
									public void onOBFail(String errorMsg,boolean isCanceled) {
										// Failure only defers to the base callback, so the screen
										// stays open with the typed text kept.
										super.onOBFail(errorMsg, isCanceled);
									}
								});
					}
				}else if(mEditFlag.equals("emailflag")){
					ApiClient.apiService(this).updateUserEmail(
							getBaseUserID(), value,
							new OBNetworkCallback<NotResultResponse>(this, 
									true, false) {
								@Override
								public void onOBSuccess(BusinessResponse rsp) {
									handleUpdateSuccess();
								}
								@Override
								public void onOBFail(String errorMsg,boolean isCanceled) {
									super.onOBFail(errorMsg, isCanceled);
								}
							});
				}else if(mEditFlag.equals("phoneNumberflag")){
					if(checkPhoneNumber(value)){
						ApiClient.apiService(this).updateUserPhoneNumber(
								getBaseUserID(), value,
								new OBNetworkCallback<NotResultResponse>(this, 
										true, false) {
									@Override
									public void onOBSuccess(BusinessResponse rsp) {
										handleUpdateSuccess();
									}
									@Override
									public void onOBFail(String errorMsg,boolean isCanceled) {
										super.onOBFail(errorMsg, isCanceled);
									}
								});
					}
				}else if(mEditFlag.equals("personDetailFlag")){
					ApiClient.apiService(this).updateUserIntroduce(
							getBaseUserID(), value,
							new OBNetworkCallback<NotResultResponse>(this, 
									true, false) {
								@Override
								public void onOBSuccess(BusinessResponse rsp) {
									handleUpdateSuccess();
								}
								@Override
								public void onOBFail(String errorMsg,boolean isCanceled) {
									super.onOBFail(errorMsg, isCanceled);
								}
							});
				}
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts UTF-16 chars via length(); with the email limit of 30, a 32-char entry gives -2.
		surplusLength = mMaxTextLength - s.length();
		mTextCountText.setText(Html.fromHtml(OBUtil.getString(
				OBLV10FriendEditPersonActivity.this, R.string.str_editing_personal_textCount_Tip,
				surplusLength)));
	}

	/**
	 * Empty, like beforeTextChanged, because only onTextChanged is needed from the TextWatcher
	 * contract.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
