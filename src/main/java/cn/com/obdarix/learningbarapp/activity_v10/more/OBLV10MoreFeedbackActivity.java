/*
 * Collects feedback text and an optional reply email and sends them with the API's AddUserFeedback
 * call. The submit button checks the text and only then sends it. The activity closes itself when
 * the server reports success.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

public class OBLV10MoreFeedbackActivity extends OBLV10BaseActivity implements View.OnClickListener {
    /**
     * Longest feedback text accepted, counted in Java chars.
     */
    private final static int FEEDBACK_MAX_LENGTH = 200;
    private EditText mFeedBackEdit;
    private EditText mEmailEdit;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarContentView(R.layout.more_feedback);
        setActionBarTitle(R.string.ob_menu_feedback);
        setActionBarBg(getResources().getDrawable(R.drawable.img_actionbar_bg));

        findView();
    }

    private void findView() {
        mFeedBackEdit = (EditText) findViewById(R.id.feedbackText);
        mEmailEdit = (EditText) findViewById(R.id.feedbackMailText);
        mSubmitBtn = (Button) findViewById(R.id.submitFeedBackBtn);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        submitUserFeedback();
    }

    private void submitUserFeedback() {
        String content = mFeedBackEdit.getText().toString();
        String replyEmail = mEmailEdit.getText().toString();

        // Empty feedback is refused with a toast and nothing is sent; the email field is not
        // checked and may be empty.
        if ("".equals(content) || null == content) {
            UIUtils.getInstance().showToast(this, R.string.ob_more_string_feedback_checknull_tip);
            return;
        }

        // Exactly 200 chars is accepted and 201 is refused.
        if (!(content.length() <= FEEDBACK_MAX_LENGTH)) {
            UIUtils.getInstance().showToast(this, R.string.ob_more_string_feedback_checklength_tip);
            return;
        }

        // The page argument is always sent as an empty string.
        String page = "";

        ApiClient.apiService(this).AddUserFeedback(content, replyEmail, page,
                new OBNetworkCallback<NotResultResponse>(this, true, true) {

                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        // A reply can arrive in this callback with a false status; the screen then
                        // stays open with the text kept, so the user can submit again.
                        if (br.getStatus()) {
                            UIUtils.getInstance().showToast(OBLV10MoreFeedbackActivity.this,
                                    R.string.ob_more_string_feedbackSubmit_success);
                            OBLV10MoreFeedbackActivity.this.finish();
                        } else {
                            UIUtils.getInstance().showToast(OBLV10MoreFeedbackActivity.this,
                                    R.string.ob_more_string_feedbackSubmit_fail);
                        }
                    }

                });
    }

}
