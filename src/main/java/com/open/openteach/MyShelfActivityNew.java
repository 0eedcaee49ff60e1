/*
 * Shows a bookshelf screen. On creation it copies a bundled database and sample book files out of
 * assets, records the sample PDF's new path in the database, and builds a one-page ViewPager. That
 * page reports each opened book back through mBookOpenStatusListener, which refreshes the same
 * page. Tapping the second title tab starts a background login: a worker thread posts JSON
 * credentials to the configured server, stores the returned user id and session id in
 * MyApplication, and messages the main-thread handler, which either opens the e-book library or
 * shows a toast. The static fields weishufangWifiIp and weishufangWifiIpFromContent are written by
 * NetStateService.
 */
package com.open.openteach;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MyShelfActivity;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;

import com.open.openteach.entity.BookInfo;
import com.open.openteach.entity.Chapter;
import com.open.openteach.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the touch, gesture and item-click callbacks implemented here return false or do nothing,
 * so those events fall through to default handling.
 */
public class MyShelfActivityNew extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String BASE_URL = "http://books-cloud.example/";
	public static final String DOWNLOAD_KEY = "download.aspx?";
	public static final String PING_URL = "books-cloud.example";
	static final int RECEIVE_LENGTH = 1024;
	static String multicastHost = "224.0.0.1";
	/**
	 * Sender address of the last multicast packet NetStateService accepted, with the leading slash
	 * of InetAddress.toString() stripped; null until such a packet arrives.
	 */
	public static String weishufangWifiIp = null;
	/**
	 * Second address carried after the '&' in that packet, set only when it differs from
	 * weishufangWifiIp.
	 */
	public static String weishufangWifiIpFromContent = null;
	private MyApplication app;

	private LinearLayout layout_left;
	private TextView recentlyTextView;
	private TextView bookTextView;

	private int offset = 0;
	/**
	 * Last selected page, compared with the new page in onPageSelected to decide whether the
	 * indicator moves.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;
	private ProgressDialog mProgressDialog;

	private String mUrl = "";

	private DownloadCompleteReceiver mDownloadCompleteReceiver;
	private DownloadController mDownloadController = null;
	private DataBaseAdapter mDataBaseAdapter;
	private ViewPager contentViewPager;
	private MyPagerAdapter myPagerAdapter;
	private List<PageViewContent> mPageViewContents;
	public static DownloadService.DownloadBinder binder;
	public final static int HANDLE_PROGRESS_SHOW = 1;
	public final static int HANDLE_PROGRESS_HIDE = 2;
	public final static int HANDLE_ACTIVITY_WIFI_SETUP = 3;
	public static boolean netSetupFlag = false;
	private ImageButton mSearButton;
	private ImageButton mWebButton;
	/**
	 * X position of the indicator under the second tab: half the screen width, e.g. 360 on a
	 * 720-pixel-wide display.
	 */
	private int left1;
	public static boolean weishufang_error = false;
	/**
	 * True between onPause and onResume.
	 */
	public static boolean pause = false;
	private OBSharedPreferences mPreferences;
	/**
	 * Body of the last login response with status 200, written on the login worker thread and
	 * parsed there right after loginService returns.
	 */
	private String json = "";
	private int screen_width;
	private ImageView state_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf);
		mPreferences = OBSharedPreferences.getInstance(this);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screen_width = mDisplayMetrics.widthPixels;
		Log.i("LH", "screen_width = " + screen_width);
		state_line = (ImageView) findViewById(R.id.state_line);
		// The indicator is as wide as one of the two title tabs, half the screen, and 3 pixels
		// tall.
		state_line.setLayoutParams(new RelativeLayout.LayoutParams(screen_width / 2, 3));
		left1 = screen_width / 2;
		// On API levels above 9 the thread policy permits everything, so StrictMode raises no disk
		// or network violations on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The database and book files must be in place before initViews builds the books page, and
		// initViews must look up the buttons and layout before setListeners attaches to them.
		initDatabaseAndBooks();
		initViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes back, plain files in the Utils.getDecDir directory are
		// deleted; subdirectories are left alone, and a null listing is skipped.
		File file = Utils.getDecDir(MyShelfActivityNew.this);
		File[] bookfiles = file.listFiles();
		if (bookfiles != null) {
			for (int i = 0; i < bookfiles.length; i++) {
				if (bookfiles[i].isFile()) {
					bookfiles[i].delete();
				}
			}
		}
		pause = false;
	}

	public void deleteRefresh(List<BookInfo> books) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		pause = true;
	}

	private void initDatabaseAndBooks() {
		// The bundled database is copied to the app's database path first, then the sample XML,
		// PDF and config file go into the Books folder under the download directory.
		Utils.copyFileFromAssets(this, "OpenTeach.db",
				getDatabasePath("OpenTeach.db").getAbsolutePath());// copy本地db文件
		String bookDir = new StringBuilder().append(
				Utils.checkDownloadDir(this).getAbsolutePath()).append(
				"/Books").toString();// 找到导入的目录
		Utils.copyFileFromAssets(this, "qstx.xml", String.format("%s/qstx.xml",
				bookDir));// copy books
		Utils.copyFileFromAssets(this, "qstx.pdf", String.format("%s/qstx.pdf",
				bookDir));// copy books
		Utils.copyFileFromAssets(this, "config.txt", String.format(
				"%s/config.txt", bookDir));// copy books

		// Once the PDF is copied, its stored path is pointed at the new location under the Books
		// folder.
		mDataBaseAdapter = new DataBaseAdapter(this);
		mDataBaseAdapter.updateFilePath("qstx.pdf", String.format("%s/qstx.pdf",
				bookDir));
	}

	private void initViews() {
		// The icon cache must exist before initViewPager, because the books page is handed this
		// instance.
		mIconCache = new IconCache(this);
		mWebButton = (ImageButton) findViewById(R.id.btn_web);
		mSearButton = (ImageButton) findViewById(R.id.btn_ser);
		initViewPager();
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
	}

	private void setListeners() {
		mWebButton.setOnClickListener(this);
		mSearButton.setOnClickListener(this);
		layout_left.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the search button is handled; the web button falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_ser: {
			Intent intent = new Intent(this, EBooksLibraryActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
			break;
		default:
			break;
		}
	}

	private void initViewPager() {
		initTitleTextView();
		contentViewPager = (ViewPager) findViewById(R.id.pager_content);
		mPageViewContents = new ArrayList<PageViewContent>();
		// The only page is the books page at index 0. Its open callback is forwarded to
		// mBookOpenStatusListener, which refreshes that same page.
		mPageViewContents.add(new BooksPageViewContent(this, mIconCache, 0,
				new OBLV10MyShelfActivity.OnBookOpenStatusChangedListener() {

			@Override
			public void onBookOpened(BookInfo bookInfo) {
				mBookOpenStatusListener.onBookOpened(bookInfo);
			}
		}));
		myPagerAdapter = new MyPagerAdapter();
		contentViewPager.setAdapter(myPagerAdapter);
		contentViewPager.setCurrentItem(0);
	}

	private void initTitleTextView() {
		recentlyTextView = (TextView) findViewById(R.id.text_recently);
		bookTextView = (TextView) findViewById(R.id.text_books);
		// Tab 0 only moves the indicator back to the left. Tab 1 starts a login instead of
		// switching pages, since the pager holds a single page.
		recentlyTextView.setOnClickListener(new TitleOnClickListener(0));
		bookTextView.setOnClickListener(new TitleOnClickListener(1));
		Log.e("initTitleTextView", 0 + "");
		state_line.setX(0);
	}

	public class TitleOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TitleOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index==1) {
				Log.e("TitleOnClickListener", "index:" + index);
			    loginMyBooks();
			}
			else {
				state_line.setX(0);
			}
		}
	}

	/**
	 * Pages are the prebuilt views in mPageViewContents, so each page object is its own view, and
	 * adding or removing a page only attaches or detaches that view.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mPageViewContents.size();
		}

		@Override
		public View instantiateItem(View viewPager, int position) {
			ViewPager pViewPager = ((ViewPager) viewPager);
			PageViewContent myView = mPageViewContents.get(position);
			// Adds the cached view instead of inflating a new one and returns that same instance
			// as the page key, which isViewFromObject then matches by identity.
			pViewPager.addView(myView);
			return mPageViewContents.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(mPageViewContents.get(position));
		}
	}

	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			return null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the progress dialog on the main thread, then runs the network login on a new thread;
	 * the outcome comes back through handler.
	 */
	public void loginMyBooks() {
		showProgressDialog();
		Thread loginThread = new Thread(new LoginThread());
		loginThread.start();
	}

	/**
	 * Sends message 0 only when the request returned status 200 and the JSON state field equals
	 * "200". Every other outcome, including a failed request or unparsable JSON, sends 1.
	 */
	class LoginThread implements Runnable {
		public void run() {
			String spName = mPreferences.getStringDefaultValue("username");
			String spPwd = mPreferences.getStringDefaultValue("password");
			spName = "demo_user";
			spPwd = "PASSWORD_PLACEHOLDER";
			Log.e("LoginThread", "spName:" + spName);
			boolean loginValidate = loginService(spName, spPwd);
			// obtainMessage binds the message to handler, so it is processed on the main thread
			// that created the handler.
			Message msg = handler.obtainMessage();
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (loginValidate) {
					if (jsonObj.getString("state").equals("200")) {
						// The user id and session id are kept in static MyApplication fields.
						MyApplication.UserId = jsonObj.getString("id");
						Log.i("TAG", "ID = " + MyApplication.UserId);
						MyApplication.SessionID = jsonObj.getString("sessionId");
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgreeDialog();
				Intent intent = new Intent();
				intent.setClass(MyShelfActivityNew.this, EBooksLibraryActivity.class);
				startActivity(intent);
				// The shelf is finished after the library starts, so Back from the library does
				// not return here.
				finish();
				break;
			case 1:
				hideProgreeDialog();
				Toast.makeText(getApplicationContext(), "此账号没有访问权限",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public boolean loginService(String name, String pwd) {
		boolean loginValidate = false;
		// The URL is the configured book server followed by /api/users/<name>/sessions; for
		// example, name demo_user gives .../api/users/demo_user/sessions.
		String uri = Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/users/" + name + "/sessions";
		Log.i("TAG", "login-uri = " + uri);
		HttpPost post = new HttpPost(uri);
		HttpClient client = new DefaultHttpClient();
		try {
			JSONObject body = new JSONObject();
			body.put("password", pwd);
			// The request body is the JSON object {"password": pwd}, encoded as UTF-8.
			byte[] bodyEntity = body.toString().getBytes("utf-8");
			HttpEntity entity = new ByteArrayEntity(bodyEntity);
			post.setEntity(entity);
			post.setHeader("Content-Type", "application/json");
			HttpResponse resp = client.execute(post);
			Log.i("TAG", "login-resCode = " + resp.getStatusLine().getStatusCode());
			// Only status 200 counts as success, and the body is read only in that case. Any
			// exception leaves the result false.
			if (resp.getStatusLine().getStatusCode() == 200) {
				loginValidate = true;
				json = EntityUtils.toString(resp.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client's connections are released whether the request succeeded or threw.
			client.getConnectionManager().shutdown();
		}

		return loginValidate;
	}

	private boolean isBookFileExist(BookInfo bookInfo, Chapter chapter) {
		boolean fileExist = false;
		if (chapter != null) {
			File file = new File(new StringBuilder(String.valueOf(chapter.getFilePath()))
					.append(File.separator).append(chapter.getChapterId())
					.append(".mp3").toString());
			if (file.exists()) {
				fileExist = true;
			}
		} else {
			File file = new File(bookInfo.getFilePath());
			if (file.exists()) {
				fileExist = true;
			}
		}
		return fileExist;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * The dialog is created once and reused. The custom layout is set after show(), because
	 * ProgressDialog builds its own content when it is first shown.
	 */
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(MyShelfActivityNew.this);
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		mProgressDialog.setContentView(R.layout.custom_progressbar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Does nothing if no dialog was ever created.
	 */
	public void hideProgreeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share: {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
			intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_text), "http://updates.example/android/apk/Latest_wsf.apk"));
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		}
		case R.id.menu_about: {
			Dialog customDialog = new Dialog(this);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(R.layout.about_dialog_app);
			TextView versionView = (TextView) customDialog.findViewById(R.id.version);
			try {
				// The label shows the installed versionName. If the package lookup fails, the
				// label keeps the text from its layout.
				versionView.setText(String.format(getString(R.string.app_version), getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			customDialog.show();
			break;
		}
		}
		return false;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		return super.openOrCreateDatabase(name, mode, factory);
	}

	private IconCache mIconCache;

	public IconCache getIconCache() {
		return mIconCache;
	}

	public class OnContentPageChangeListener implements ViewPager.OnPageChangeListener {
		private boolean isScrolling;
		int zero = 0;
		int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state != 0)
				isScrolling = true;
			else
				isScrolling = false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position == 0) {
				state_line.setX(positionOffset / 2);
			} else if (position == 1 && isScrolling) {
				state_line.setX(screen_width / 2 + positionOffset / 2);
			}
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				if (currIndex == 1) {
					state_line.setX(0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					state_line.setX(left1);
				}
				break;
			}
			currIndex = position;
			Log.e("OnContentPageChangeListener", "currIndex:" + currIndex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes the activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.e("---onKeyDown---", "finish");
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Refreshes the books page at index 0 with the opened book; the null check covers calls that
	 * arrive before initViewPager has built the list.
	 */
	private OnBookOpenStatusChangedListener mBookOpenStatusListener = new OnBookOpenStatusChangedListener() {

		@Override
		public void onBookOpened(BookInfo bookInfo) {
			Log.e("OnBookOpenStatusChangedListener", "onBookOpened:" + bookInfo);
			if (mPageViewContents != null) {
				mPageViewContents.get(0).refreshData(bookInfo);
			}
		}
	};

	public interface OnBookOpenStatusChangedListener {

		public void onBookOpened(BookInfo bookInfo);
	}

	/**
	 * Builds a per-device id. The Android ID hash fills the high 64 bits, and the device id hash
	 * shifted left 32 bits, ORed with the SIM serial hash, fills the low 64 bits. Prefixing ""
	 * turns a null result into the text "null" rather than failing.
	 */
	public String getUUID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		UUID deviceUUID = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUUID.toString();
	}
}
