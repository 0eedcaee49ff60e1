/*
 * Shows the about screen: after the base activity is created, it puts the more_about layout under
 * the title bar, then sets the about title and the shared action bar background image.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.os.Bundle;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

public class OBLV10MoreAboutActivity extends OBLV10BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarContentView(R.layout.more_about);
        setActionBarTitle(R.string.ob_more_string_about);
        setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_bg));
    }
}
