/*
 * Shows the WeChat service screen: onCreate places the weixin_info layout under the action bar
 * with a fixed title and keeps a reference to its image view.
 */
package cn.com.obdarix.learningbarapp.activity_v10.find;

import android.os.Bundle;
import android.widget.ImageView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;

public class OBLV10WeixinActivity extends OBLV10ActionBarActiviey {

	private float mx,my;
	private int screenWidth;

	private ImageView image1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleBarContentView(R.layout.weixin_info);
		setActionBarTitle("微信服务");
		
		image1 = (ImageView) findViewById(R.id.weixinImgView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Lets other code close this screen.
	 */
	public void finishThis() {
		finish();
	}
}
