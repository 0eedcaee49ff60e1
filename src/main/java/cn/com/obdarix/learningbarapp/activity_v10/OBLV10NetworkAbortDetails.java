/*
 * Shows a static details screen inside the action bar frame, sets its title and action bar
 * background, and hides the action bar menu.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.os.Bundle;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

public class OBLV10NetworkAbortDetails extends OBLV10BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.ob_networkabortdetails);
		setActionBarTitle(R.string.networkabort_details_title);
		setActionBarBg(OBUtil.getDrawable(this,R.drawable.img_actionbar_bg));
		mActionBar.disappearMenu();
	}
}
