/*
 * Shows one activity page in a WebView whose URL comes from the intent extras. For the goldegg
 * type, a missing URL falls back to a configured address, and the current user's id is appended as
 * a query parameter. The WebView from the layout only marks the slot: onCreate removes it and
 * keeps its parent and layout params. Each onResume then builds a fresh JavaScript-enabled WebView
 * in that slot, and each onPause removes and destroys it.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;

public class OBLV10ActDetailActivity extends OBLV10BaseActivity{

	private WebView webView;
	private String loadUrl=null;
	public static final String keyUrl = "loadURL";
	private String type = null;
	private boolean isLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.acties_detail);
		webView = (WebView)findViewById(R.id.actWebview);
		setActionBarTitle(getResources().getString(R.string.act_list));
		// The intent must carry extras; otherwise getExtras() returns null and this line throws.
		String title = getIntent().getExtras().getString("title");
		if (title != null) {
			setActionBarTitle(title);
		}
		loadUrl = getIntent().getExtras().getString(keyUrl);
		String type = getIntent().getExtras().getString("type");
		if ("goldegg".equals(type)) {	// 金蛋
			if (loadUrl == null)
				loadUrl = cn.com.obdarix.learningbarapp.utils.Configuration.getInstance(this).getProperty(R.string.learningbar_goldegg_url);
			loadUrl += "?userId=" + OBMainApp.currentUser.userBaseID;
		}
		lp = webView.getLayoutParams();
		parent = (ViewGroup) webView.getParent();
		parent.removeView(webView);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onPause() {
		parent.removeView(webView);
		webView.loadUrl("javascript:window.location.reload(true)");
		webView.stopLoading();
		webView.onPause();
		webView.destroy();
		super.onPause();
	}
	
	
	ViewGroup.LayoutParams lp;
	ViewGroup parent ;
	@Override
	protected void onResume() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(loadUrl);
		// Reuses the removed view's layout params, so the new WebView takes the same place.
		parent.addView(webView, lp);
		super.onResume();
	}
	
	/* 专门监听WebView的load情况
	 * */
	public class PageLoadWebViewClient extends WebViewClient{
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			isLoaded = true;
		}
	}
	
	
}
