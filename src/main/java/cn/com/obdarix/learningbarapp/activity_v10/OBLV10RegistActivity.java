/*
 * Runs the account registration screen: on a button click it validates the form, then chains three
 * network calls (register, login, second login) through success callbacks, each started only when
 * the previous response reports status true. The name and passWord fields captured at click time
 * feed all three requests, and barUser is filled in from both login responses before being
 * published to OBMainApp and the MQTT helper. The final step saves the credentials to preferences
 * and the database, opens the guest main screen and finishes this activity.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.LoginObsResponse;
import cn.com.obdarix.learningbarapp.dataresponse.LoginResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ReigstResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OBLV10RegistActivity extends OBLV10BaseActivity implements View.OnClickListener {

    /**
     * Kept as fields, not locals, because the later success callbacks (onRegister, onLogin,
     * onOBSLogin) run after onClick returns and reuse these values.
     */
    String name;
    String passWord;
    /**
     * Built in two stages: onLogin sets the account fields and onOBSLogin adds the profile and
     * token fields, so the same instance must carry over between callbacks.
     */
    private OBBarUser barUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarContentView(R.layout.regist);
        setActionBarTitle(getResources().getString(R.string.ob_navigation_regist));

        findViewById(R.id.regist_btn_account_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_btn_account_login: {
                CheckBox agreeCBox = (CheckBox) findViewById(R.id.regist_check_account_info);
                EditText nameEText = (EditText) findViewById(R.id.nameEditText);
                EditText pwEText = (EditText) findViewById(R.id.regist_edit_pw);
                EditText affirmPwEText = (EditText) findViewById(R.id.regist_edit_affirm_pw);

                name = nameEText.getText().toString().trim();
                passWord = pwEText.getText().toString().trim();
                String affirmPassWord = affirmPwEText.getText().toString().trim();

                // Checks run in a fixed order (empty, mismatch, email format, password rule,
                // agreement box), and the first failure shows its toast and returns; because of
                // trim, a field holding only spaces counts as empty.
                if (name == null || passWord == null || affirmPassWord == null  || "".equals(name) || "".equals(passWord) || "".equals(affirmPassWord)) {
                    Toast.makeText(this, OBUtil.getString(this, R.string.ob_regist_uap), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!passWord.equals(affirmPassWord)) {
                    // 两次输入口令不一致
                    Toast.makeText(this, OBUtil.getString(this, R.string.ob_regist_tpn), Toast.LENGTH_LONG).show();
                    return;
                }
                // The account name must pass the email pattern in isEmail, so a plain user name
                // such as "tom" is rejected here.
                if(!isEmail(name))
                {
                    Toast.makeText(this, OBUtil.getString(this, R.string.ob_regist_umr), Toast.LENGTH_LONG).show();
                    return;
                }
                if(!isPassWord(passWord)||!isPassWord(affirmPassWord))
                {
                    Toast.makeText(this, OBUtil.getString(this, R.string.ob_regist_pms), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!agreeCBox.isChecked()) {
                    Toast.makeText(this, OBUtil.getString(this, R.string.ob_regist_ai), Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the success path is overridden here; onRegister receives the response cast
                // to ReigstResponse.
                ApiClient.apiService(this).reigst(name, passWord, new OBNetworkCallback<ReigstResponse>(this, true, true) {
                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        onRegister((ReigstResponse)br);
                    }
                });
            }
            break;

            default:
                break;
        }

    }

    private void onRegister(ReigstResponse response) {
        // A false status ends the chain silently here; no login is attempted.
        if (response.getStatus() == true) { // 注册成功后，用注册的帐号、密码自动登录
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // These device details travel with the login request alongside the credentials just
            // registered.
            String system_type = "Android_Phone";
            String system_version = Build.VERSION.RELEASE;
            String app_version = info.versionName;
            String phone_id = tm.getDeviceId();
            String phone_Type = Build.MODEL;
            String phone_number = tm.getLine1Number();
            int[] screen=OBUtil.getScreenRect(this);
            // Built from the two values OBUtil.getScreenRect returns, e.g. {1080, 1920} gives
            // "1080x1920".
            String screenSize = screen[0] + "x" + screen[1];
            ApiClient.apiService(this).login(name, passWord,system_type, system_version,phone_id,phone_Type,app_version,phone_number,screenSize, new OBNetworkCallback<LoginResponse>(this, true, true) {
                @Override
                public void onOBSuccess(BusinessResponse br) {
                    onLogin((LoginResponse)br);
                }
            });

        }
    }

    private void onLogin(LoginResponse response) {
        // Copies the account fields from this response, then starts the second login with the same
        // credentials, whose result completes barUser in onOBSLogin.
        if (response.getStatus() == true) {
            if (barUser == null) {
                barUser = new OBBarUser();
            }
            barUser.userName = name;
            barUser.password = passWord;
            barUser.userId = response.getmUserId();
            barUser.mProfession = response.getmProfessions();
            barUser.userRoleType = response.getmUserRole();

            ApiClient.apiService(this).getOBSLogin(name, passWord, new OBNetworkCallback<LoginObsResponse>(this, true, true) {
                        @Override
                        public void onOBSuccess(BusinessResponse br) {
                            onOBSLogin((LoginObsResponse)br);
                        }
                    }

            );
        }
    }

    private void onOBSLogin(LoginObsResponse response) {
        if (response.getStatus() == true) {
            if (barUser == null) {
                barUser = new OBBarUser();
            }
            barUser.faceUrl = response.user.faceUrl;
            barUser.nickname = response.user.nickname;
            barUser.token = response.user.token;
            barUser.userBaseID = response.user.userBaseID;

            // The user becomes the app-wide current user before loginSuccess runs, so the screen
            // it opens already sees a logged-in state.
            OBMainApp.currentUser = barUser;
            OBMainApp.isLogin = true;
            loginSuccess(barUser);

            // The MQTT helper's static id and token are set before initMqttConnect so the
            // connection uses this user's values.
            OBLV10MqttClientHelper.userSubNumber = barUser.userBaseID;
            OBLV10MqttClientHelper.token = barUser.token;
            initMqttConnect(this);

        }


    }

    /**
     * Persists the user to the database and preferences, opens OBLV10GuestMainActivity, updates
     * stored file status records, then finishes so Back does not return to registration.
     */
    private void loginSuccess(OBBarUser barUser) {
        Intent intent = new Intent();
        // 记住密码
        saveUserCode(barUser, true);
        rememberPassword(barUser.userName, barUser.password, true);

        // 进入主页
        intent.setClass(this, OBLV10GuestMainActivity.class);
        startActivity(intent);

        // 更新本地文件记录的状态
        if (OBDataUtils
                .getInstance(OBLV10RegistActivity.this)
                .queryFirstAndSecondNum(3,
                        2,getUserID()) > 0) {
            OBDataUtils
                    .getInstance(OBLV10RegistActivity.this)
                    .updateFileNewStatus(4,
                            3, 2,getUserID());
        }
        if (OBDataUtils
                .getInstance(OBLV10RegistActivity.this)
                .queryFirstAndSecondNum(2,
                        2,getUserID()) > 0) {
            OBDataUtils
                    .getInstance(OBLV10RegistActivity.this)
                    .updateFileNewStatus(4,
                            2, 2,getUserID());
        }

        finish();
    }

    /**
     * Stores the values under the keys "username", "password" and "isSaveUserInfo" in
     * mPreferences.
     */
    private void rememberPassword(String username, String password,
                                  boolean isSaveUserInfo) {
        mPreferences.putStringValue("username", username);
        mPreferences.putStringValue("password", password);
        mPreferences.putBooleanValue("isSaveUserInfo", isSaveUserInfo);
    }

    /**
     * A null user only shows a toast; otherwise stored user info is deleted before the new record
     * is inserted.
     */
    private void saveUserCode(OBBarUser mOBBarUser, boolean isSaveUserInfo) {
        if (mOBBarUser == null) {
            UIUtils.getInstance().showToast(this,
                    R.string.ob_login_acty_name_save);
        } else {
            // 保存用户名和密码到数据库
            OBDataUtils.getInstance(this).deleteObUserInfo();
            OBDataUtils.getInstance(this).insertObUserItem(mOBBarUser,
                    isSaveUserInfo);
        }
    }

    /**
     * 验证邮箱
     */
    public boolean isEmail(String email){
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证密码
     */
    public boolean isPassWord(String passWord){
        // Accepts 6–16 ASCII letters and digits, with the two lookaheads requiring at least one
        // letter and one digit: "abc123" passes, "abcdef" fails (no digit), "abc12!" fails
        // (symbol).
        String  regex = "^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,16}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(passWord);
        return m.matches();
    }



}
