/*
 * Shows one system notice from the title, date, content and creator name passed as intent extras
 * by the notice list. onCreate finds the four text views first and only then reads the extras into
 * them. It also clears OBLV10MeDataHandle.noticeCountLoaded.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MeDataHandle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OBLV10SysNoticeDetailActivity extends OBLV10BaseActivity {

    private String title;

    private String date;

    private String content;

    private String creatName;

    private TextView mTitleText;

    private TextView mDateText;

    private TextView mContentText;

    private TextView mCreatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.sys_notice_detail);
        setActionBarTitle(R.string.ob_string_friend_notice_detail);
        setActionBarBg(getResources().getDrawable(R.drawable.img_actionbar_bg));

        mTitleText = (TextView)findViewById(R.id.noticeDetailName);
        mDateText = (TextView)findViewById(R.id.noticeDetailDate);
        mContentText = (TextView)findViewById(R.id.noticeDetailContent);
        mCreatText = (TextView)findViewById(R.id.noticeCreaterName);
        // Must follow the findViewById calls above, since getIntentData writes straight into those
        // views.
        getIntentData();
        OBLV10MeDataHandle.noticeCountLoaded = false;
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        date = extras.getString("date");
        content = extras.getString("content");
        creatName = extras.getString("name");
        // Only a date exactly as long as the pattern, 18 characters, is parsed and shown as
        // year/month/day alone. If parsing fails, the stack trace is printed and the date view is
        // left unset.
        if (date != null && date.length() == "yyyy/MM/ddHH:mm:ss".length()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date d = sdf.parse(date);
                mDateText.setText(sdf2.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // A null date, or one of any other length, is shown as it is.
            mDateText.setText(date);
        }
        mTitleText.setText(title);

        mContentText.setText(content);
        mCreatText.setText(creatName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
