/*
 * Hosts the e-book library site in a WebView, with a tab bar that leads back to the shelf screen
 * and a download button that appears only on book detail pages. onCreate starts and binds the
 * download service, sets up the WebView clients and the JavaScript bridge, schedules the session
 * cookie, and loads the login-cookie page. MyWebViewClient then routes each navigation and derives
 * downloadUrl from every detail page address it starts. The download button passes that address to
 * downloadFile, which records the book in the local database and hands it to the service binder.
 * For a book not yet recorded, startXmlDownload fetches its metadata on a worker thread, and a
 * UI-thread handler parses the reply and updates the database.
 */
package cn.com.obdarix.learningbarapp.activity_v10.me;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;

import com.open.openteach.AsyncImageLoader;
import com.open.openteach.CheckVersionSaxHandler;
import com.open.openteach.DataBaseAdapter;
import com.open.openteach.DownloadService;
import com.open.openteach.MyApplication;
import com.open.openteach.SaxHandler;
import com.open.openteach.SaxHandlerFactory;
import com.open.openteach.XmlDownloadListener;
import com.open.openteach.XmlDownloadThread;
import com.open.openteach.XmlType;
import com.open.openteach.entity.BookInfo;
import com.open.openteach.entity.DownloadParam;
import com.open.openteach.utils.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * 电子图书馆主界面
 */
public class OBLV10BooksLibActivity extends OBLV10ActionBarActiviey
		implements View.OnClickListener, OnTabClickListener, AdapterView.OnItemClickListener {

	private OBLV10TabView mTabView;
	private OBLV10Tab mDownloadTab, mMyBooksTab;
	/**
	 * Set by MyWebChromeClient.onReceivedTitle for each page; onKeyDown compares it with the fixed
	 * book-list title to decide whether back leaves for the shelf screen.
	 */
	private String mCurrentTitle = ""; // 当前Webview显示页面标题

	public WebView mWebView; // WebView 页面显示控件
	/**
	 * Created while the activity is constructed on the main thread, so posts run there; MyJSObject
	 * uses it to reach the WebView from script calls.
	 */
	public Handler handler = new Handler();
	/**
	 * myBooksUrl is built in onCreate and loaded whenever the classify page is requested;
	 * downloadUrl is set in onPageStarted for detail pages only and is read by the download
	 * button.
	 */
	private String myBooksUrl = null, downloadUrl = null; // 我的图书馆 URL、 下载URL

	private ProgressDialog mProgressDialog;
	private Button downloadButton; // 下载按钮
	private LinearLayout layout_download;

	/**
	 * Null until onServiceConnected runs, so downloadFile only queues work with the service after
	 * the bind completes.
	 */
	private DownloadService.DownloadBinder binder;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Local book records, looked up and updated by bookId in downloadFile and in the metadata
	 * reply handler.
	 */
	private DataBaseAdapter mDataBaseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.v10_ebooks_library);
		setActionBarTitle(getResources().getString(R.string.ob_app_name));

		// startService keeps the service running after onDestroy unbinds it, so queued downloads
		// do not depend on this screen staying open.
		startDownloadService();
		mDataBaseAdapter = new DataBaseAdapter(this);

		initViews();
		setListeners();

		// onPageFinished dismisses this dialog, and onPageStarted shows it again on every
		// navigation.
		showProgressDialog();
		setWebview();
		// Runs asynchronously: the cookie is written about a second later, after the loadUrl below
		// has already been issued.
		new WebViewTask().execute(); // 设置Cookie
		// Only stored here; shouldOverrideUrlLoading loads it when the site asks for the classify
		// page.
		myBooksUrl = Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/mobile-book-list.html?userId=" + MyApplication.UserId;
		mWebView.loadUrl(Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/mobile-login-cookie.html");
		Log.i("TAG", "loadUrl= " + myBooksUrl);
	}

	/**
	 * 设置WebView
	 */
	private void setWebview() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi; // 屏幕密度DPI
		// Only the three listed densities set a default zoom; any other density keeps the WebView
		// default.
		if (mDensity == DisplayMetrics.DENSITY_LOW) {
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持javascript
		// Page scripts reach MyJSObject as myObject; this depends on JavaScript being enabled on
		// the line above.
		mWebView.addJavascriptInterface(new MyJSObject(this, handler), "myObject");
		mWebView.setInitialScale(100);
		mWebView.requestFocus();
	}

	/**
	 * 开启下载服务
	 */
	private void startDownloadService() {
		Intent intent = new Intent(this, DownloadService.class);
		startService(intent);
		// BIND_AUTO_CREATE creates the service if needed; conn fills binder later, when the
		// connection is made.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(conn);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTabView = (OBLV10TabView) findViewById(R.id.tabMoreGroup);

		mDownloadTab = new OBLV10Tab(this);
		mMyBooksTab = new OBLV10Tab(this);
		mDownloadTab.setTabTitle(R.string.recently);
		mMyBooksTab.setTabTitle(R.string.books);
		mTabView.addTab(mDownloadTab);
		mTabView.addTab(mMyBooksTab);
		// My books starts selected, so onTabClick only has to react to the other tab.
		mTabView.selectTab(mMyBooksTab);

		downloadButton = (Button) findViewById(R.id.btn_download);
		layout_download = (LinearLayout) findViewById(R.id.layout_download);
		mWebView = (WebView) findViewById(R.id.webview_main);
	}

	/**
	 * 开始文件下载
	 * 
	 * @param downloadUrl
	 *            服务器路径
	 */
	public void downloadFile(String downloadUrl) {
		// The cookies the WebView holds for this address; the same string goes to the service and
		// to the metadata request so both send the page's session.
		String cookieInfo = CookieManager.getInstance().getCookie(downloadUrl);
		String sessionId = null;
		// A null cookie gives an empty array and leaves sessionId null. Example: "a=1;
		// sessionId=abc" splits into two parts, and the second yields abc, the text after the
		// ten-character key.
		String[] sessionArray = cookieInfo == null ? new String[0] : cookieInfo.split(";");
		if (sessionArray.length > 0) {
			for (int i = 0; i < sessionArray.length; i++)
				if (sessionArray[i].indexOf("sessionId=") >= 0) {
					sessionId = sessionArray[i].substring(sessionArray[i].indexOf("sessionId=") + 10);
					break;
				}
		}

		Log.i("DownloadListener", "onDownloadStart:" + downloadUrl);
		// Only downloadBook.whtml addresses are handled; any other URL does nothing.
		if (downloadUrl.contains("/downloadBook.whtml")) {
			// Everything after bookId= is taken as the id, so an address ending in
			// downloadBook.whtml?bookId=42 gives 42.
			String bookId = downloadUrl.substring(downloadUrl.indexOf("bookId=") + 7);
			BookInfo bookInfo = mDataBaseAdapter.getBookInfobyBookId(bookId);
			if (bookInfo != null) {
				File file = new File(bookInfo.getFilePath());
				if (file.exists()) {
					// A stored state of 2 with the file present counts as nothing to download; any
					// other state queues the existing record again.
					if (bookInfo.getDownloadState() == 2) {
						Toast.makeText(OBLV10BooksLibActivity.this, getString(R.string.no_need_download),
								Toast.LENGTH_SHORT).show();
					} else {
						if (binder != null) {
							bookInfo.setRequestServerPath(downloadUrl);
							bookInfo.setCookieInfo(cookieInfo);
							binder.addDownload(bookInfo);
						}
						Toast.makeText(OBLV10BooksLibActivity.this, getString(R.string.add_download),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// The record exists but its file is gone, so the download size is reset to 0
					// in both the database and the object before queuing.
					mDataBaseAdapter.updateBookDownloadSize(bookInfo.getBookId(), 0L);
					bookInfo.setDownloadSize(0L);

					if (binder != null) {
						bookInfo.setRequestServerPath(downloadUrl);
						bookInfo.setCookieInfo(cookieInfo);
						binder.addDownload(bookInfo);
					}
					Toast.makeText(OBLV10BooksLibActivity.this, getString(R.string.add_download), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Unknown book: a new record of type 0 is stored first so that the metadata
				// handler can later update it by bookId.
				BookInfo bookInfo1 = new BookInfo();
				bookInfo1.setBookType(0);
				bookInfo1.setBookId(bookId);

				String dirPathString = Utils.getBookPath(this);
				String filename = bookId + ".zip";
				// Example: bookId 42 gives the book directory followed by /42/42.zip.
				bookInfo1.setFilePath(dirPathString + "/" + bookId + File.separator + filename);

				mDataBaseAdapter.addBook(bookInfo1);
				if (binder != null) {
					bookInfo1.setRequestServerPath(downloadUrl);
					bookInfo1.setCookieInfo(cookieInfo);
					binder.addDownload(bookInfo1);

				}
				Toast.makeText(OBLV10BooksLibActivity.this, getString(R.string.add_download), Toast.LENGTH_SHORT)
						.show();

				// 调用 viewBookInfo 接口获取封面等信息
				DownloadParam downloadParam = new DownloadParam();
				downloadParam.setXmlType(XmlType.viewBookInfo);
				// Example: bookId 42 requests /api/books/42/files under the configured base;
				// startXmlDownload handles the reply as viewBookInfo.
				String urlString = String.format(Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/books/%s/files", bookInfo1.getBookId());
				downloadParam.setDownloadUrl(urlString);
				downloadParam.setRequestMethod("GET");
				downloadParam.setCookie(cookieInfo);

				startXmlDownload(downloadParam);
			}
		}
	}

	private void setListeners() {
		mDownloadTab.setOnTabClickListener(this);
		mMyBooksTab.setOnTabClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	/**
	 * 显示ProgressDialog
	 */
	public void showProgressDialog() {
		// The dialog is created once and reused for every page load.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		// The custom layout is applied after show(), once the dialog has built its window.
		mProgressDialog.setContentView(R.layout.custom_progressbar);
	}

	/**
	 * 隐藏ProgressDialog
	 */
	public void hideProgreeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 生成 WebChromeClient，用于辅助WebView处理JavaScript的对话框，网站图标，网站标题等等
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(OBLV10BooksLibActivity.this);
			builder.setTitle(R.string.alert_title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The page script waits on the JsResult until confirm or cancel is called;
					// returning true tells the WebView that this dialog handles the alert.
					result.confirm();
				}
			});
			builder.setCancelable(false); // 设置返回键失效
			builder.create();
			builder.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(OBLV10BooksLibActivity.this);
			builder.setTitle(getString(R.string.alert_title));
			builder.setMessage(message);
			builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			// Cancel maps to result.cancel(), so the page's confirm() returns false.
			builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			builder.setCancelable(false); // 设置返回键失效
			builder.create();
			builder.show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// The message is only shown as a toast; the default handling still supplies the
			// prompt's result.
			Toast.makeText(OBLV10BooksLibActivity.this, message, Toast.LENGTH_SHORT).show();
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsTimeout() {
			return super.onJsTimeout();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView progress runs from 0 to 100, while the window progress feature expects 0 to
			// 10000, so 50 becomes 5000.
			OBLV10BooksLibActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mCurrentTitle = title; // 记录当前页面标题
		}
	}

	/**
	 * 生成 WebViewClient，用于处理在浏览器中发生的各种通知事件，比如：网页加载开始，网页加载结束
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressDialog();
			// Any page other than a detail page hides the download area, so an earlier downloadUrl
			// may remain set but its button cannot be pressed.
			if (url.indexOf("mobile-book-detail.html") == -1) {
				layout_download.setVisibility(View.INVISIBLE);
				downloadButton.setVisibility(View.INVISIBLE);
			} else {
				// Example: a page address ending in mobile-book-detail.html?id=42 yields the
				// configured base plus /downloadBook.whtml?bookId=42, taking everything after
				// ?id=.
				downloadUrl = Configuration.getInstance(OBLV10BooksLibActivity.this).getProperty(R.string.learningbar_book_http_url) + "/downloadBook.whtml?bookId="
						+ url.substring(url.indexOf("?id=") + 4);
				layout_download.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgreeDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("OpenTeach", url);
			// The classify page is replaced by this user's book list.
			if (url.endsWith("mobile-book-classify.html")) {
				Log.i("OpenTeach", "view.loadUrl:" + myBooksUrl);
				view.loadUrl(myBooksUrl);
			} else if (isLibraryUrl(url)) {
				view.loadUrl(url); // 在当前WebView中跳转到新的Url
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); // 外部链接交由系统浏览器打开
				} catch (android.content.ActivityNotFoundException e) {
					Log.e("OpenTeach", "no activity for " + url);
				}
			}
			return true; // 跳转已由当前WebView或系统处理
		}
	}

	/**
	 * JavaScript Interface,此类中的方法可以被JavaScript调用，用于客户端与javascript之间的交互
	 * 1，Android端向JavaScript发送指令：mWebView.loadUrl(“javascript:setContactInfo('" + cookie +
	 * "')”); 2，JavaScript向Android端发送指令：MyJSObject可以自行定义方法
	 */
	public class MyJSObject {
		private Handler handler = null;
		private WebView webView = null;
		/**
		 * Built once when the object is created, so it carries the session id present at that
		 * moment, as JSON text with sessionId and token keys.
		 */
		public String cookie = "{\"" + "sessionId" + "\": " + "\"" + MyApplication.SessionID + "\", \"" + "token"
				+ "\": \"11111\"}";

		public MyJSObject(OBLV10BooksLibActivity context, Handler handler) {
			webView = (WebView) context.findViewById(R.id.webview_main);
			this.handler = handler;
		}

		/**
		 * The annotation lets page scripts call this method; the call arrives off the UI thread,
		 * so the WebView work is posted to handler.
		 */
		@android.webkit.JavascriptInterface
		public void init() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Log.e("MyJSObject", "---JS call init()---");
					// Calls the page's setContactInfo with the JSON text passed as a quoted string
					// argument.
					webView.loadUrl("javascript:setContactInfo('" + cookie + "')");
				}
			});
		}
	}

	private class WebViewTask extends AsyncTask<Void, Void, Boolean> {

		CookieManager cookieManager;
		String sessionCookie;

		@Override
		protected void onPreExecute() {
			// The sync manager is created before CookieManager is used, as the older cookie sync
			// API requires.
			CookieSyncManager.createInstance(OBLV10BooksLibActivity.this);
			cookieManager = CookieManager.getInstance();
			sessionCookie = MyApplication.SessionID;
			Log.e("WebViewTask", "onPreExecute:" + (sessionCookie != null));
			if (sessionCookie != null) {
				// Old session cookies are cleared only when a session id exists to replace them.
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Waits one second off the UI thread; onPostExecute does not use the returned value.
			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.e("WebViewTask", "onPostExecute:" + (sessionCookie != null));
			if (sessionCookie != null) {
				// The raw session id is set as the cookie string for the login-cookie address and
				// then flushed to storage.
				cookieManager.setCookie(Configuration.getInstance(OBLV10BooksLibActivity.this).getProperty(R.string.learningbar_book_http_url) + "/mobile-login-cookie.html", sessionCookie);
				CookieSyncManager.getInstance().sync();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 接收新的Intent，加载其中携带的页面URL
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Only library-server URLs from the extra are loaded; a missing extra or a foreign URL is
		// ignored.
		String url = intent.getStringExtra("personal_url");
		Log.e("onNewIntent", String.valueOf(url));
		if (url != null && isLibraryUrl(url))
			mWebView.loadUrl(url);
		super.onNewIntent(intent);
	}

	/**
	 * 判断URL是否指向图书馆服务器
	 */
	private boolean isLibraryUrl(String url) {
		// The scheme must be http, and the host and port must equal those of the configured base.
		// getPort returns -1 when no port is written, so a base without a port rejects the same
		// host written with :80. https links therefore fall through to the external branch.
		Uri uri = Uri.parse(url), server = Uri.parse(Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url));
		return "http".equalsIgnoreCase(uri.getScheme()) && server.getHost().equals(uri.getHost())
				&& uri.getPort() == server.getPort();
	}

	/**
	 * 返回键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history: the book-list page leaves for the shelf screen, and any other page
		// steps back in the WebView. Without history, the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if (mCurrentTitle.equals("图书列表")) {
				Log.e("onKeyDown", "mCurrentTitle:" + mCurrentTitle);
				startActivity(new Intent(OBLV10BooksLibActivity.this, OBLV10MyShelfActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
				return true;
			} else {
				mWebView.goBack();
				return true;
			}
		} else {
			Log.e("onKeyDown", "not canGoBack");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTabClick(View v) {
		// Only the recently tab navigates, replacing this activity with the shelf screen.
		if (v == mDownloadTab.findView()) {
			startActivity(new Intent(OBLV10BooksLibActivity.this, OBLV10MyShelfActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// downloadUrl stays null until a detail page has started loading.
			if (downloadUrl != null && !downloadUrl.isEmpty())
				downloadFile(downloadUrl);
			break;
		default:
			break;
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The only place binder is set; onServiceDisconnected leaves it unchanged.
			binder = (DownloadService.DownloadBinder) service;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public void startXmlDownload(DownloadParam downloadParam) {
		XmlDownloadThread thread = new XmlDownloadThread();
		// Handler() binds to the calling thread's looper; downloadFile calls this method from the
		// UI thread, so the toasts, dialogs and database updates below run there.
		XmlDownloadListener listener = new XmlDownloadListener(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == XmlDownloadListener.DOWNLOAD_COMPLETE) {
					// arg1 carries the XmlType ordinal, which selects the matching SAX handler.
					XmlType xmlType = XmlType.values()[msg.arg1];

					SaxHandlerFactory saxHandlerFactory = SaxHandlerFactory.getInstance();
					SaxHandler saxHandler = saxHandlerFactory.newDefaultHandler(xmlType);

					if (msg.obj instanceof InputStream) {
						InputStream inputStream = (InputStream) msg.obj;
						saxHandler.parseXml(inputStream);

						// A non-zero return code in the parsed reply means failure and only shows
						// a toast.
						if (saxHandler.getReturnCode() != 0) {
							Toast.makeText(OBLV10BooksLibActivity.this, getString(R.string.getinfo_error),
									Toast.LENGTH_SHORT).show();
						} else {
							if (xmlType == XmlType.viewBookInfo) {
								final BookInfo bookInfo = (BookInfo) saxHandler.getInfos();

								if (mAsyncImageLoader == null)
									mAsyncImageLoader = new AsyncImageLoader();

								// The thumbnail is stored from the loader's callback, separately
								// from the text fields written below.
								mAsyncImageLoader.loadBitmap(bookInfo.getSmallLogo(),
										new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(Bitmap bm) {
												mDataBaseAdapter.updateBookThumb(bookInfo.getBookId(), bm);
											}
										});
								mDataBaseAdapter.updateBookInfoByXmlInfo(bookInfo);
							} else if (xmlType == XmlType.checkVersion) {
								final CheckVersionSaxHandler.VersionInfo versionInfo = (CheckVersionSaxHandler.VersionInfo) saxHandler
										.getInfos();

								try {
									PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
											PackageManager.GET_ACTIVITIES);
									// Prompts only when the server's version number is greater
									// than the installed versionCode; an equal or lower number
									// does nothing.
									if (versionInfo.version > packageInfo.versionCode) {

										// 如果版本高于当前版本，则弹出升级提示
										DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// One listener serves both buttons; only the
												// positive button starts the download.
												if (which == DialogInterface.BUTTON_POSITIVE) {
													DownloadManager.Request down = new DownloadManager.Request(
															Uri.parse(versionInfo.downloadUrl));
													// 设置允许使用的网络类型，这里是移动网络和wifi都可以
													down.setAllowedNetworkTypes(
															DownloadManager.Request.NETWORK_MOBILE
																	| DownloadManager.Request.NETWORK_WIFI);
													down.setShowRunningNotification(true);
													down.setVisibleInDownloadsUi(true);

													// The file is saved under the app's external files
													// directory with a fixed apk name, and
													// DownloadManager runs the transfer and shows its
													// notification.
													down.setDestinationInExternalFilesDir(
															OBLV10BooksLibActivity.this, null, "OpenTeach.apk");

													DownloadManager manager = (DownloadManager) getSystemService(
															DOWNLOAD_SERVICE);
													manager.enqueue(down);
												}
											}
										};

										AlertDialog.Builder builder = new AlertDialog.Builder(
												OBLV10BooksLibActivity.this);
										builder.setTitle(getString(R.string.update_title));
										builder.setMessage(getString(R.string.update_message));
										builder.setPositiveButton(getString(R.string.okay), dialogListener);
										builder.setNegativeButton(getString(R.string.cancel), dialogListener);
										builder.create().show();
									}

								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			}
		});
		thread.setDownloadListener(listener);
		thread.setDownloadParam(downloadParam);
		// The listener and parameters must be set before start(), because the request runs on the
		// new thread.
		thread.start();
	}

}
