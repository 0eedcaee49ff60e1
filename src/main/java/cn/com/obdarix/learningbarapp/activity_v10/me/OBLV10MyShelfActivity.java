/*
 * Shows a two-tab book shelf. The "recently" tab is a one-page ViewPager holding a single
 * BooksPageViewContent. Tapping the "books" tab shows a progress dialog and starts a background
 * thread. That thread reads the stored username and password, posts the password as JSON to the
 * server's sessions endpoint, and keeps the reply body in the shared `json` field. It then parses
 * that body and sends one message to `handler` on the main thread: 0 stores the user and session
 * ids and opens OBLV10BooksLibActivity, while 1 hides the dialog and refreshes the page's tip
 * info.
 */
package cn.com.obdarix.learningbarapp.activity_v10.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;

import com.open.openteach.BooksPageViewContent;
import com.open.openteach.DataBaseAdapter;
import com.open.openteach.IconCache;
import com.open.openteach.MyApplication;
import com.open.openteach.PageViewContent;
import com.open.openteach.entity.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OBLV10MyShelfActivity extends OBLV10ActionBarActiviey implements
		android.view.View.OnClickListener, OnTabClickListener,
		AdapterView.OnItemClickListener {

	private OBLV10TabView mTabView;
	private OBLV10Tab mDownloadTab;
	private OBLV10Tab mMyBooksTab;
	private int offset = 0;
	private int currIndex = 0;// 当前页卡编号

	private List<PageViewContent> mPageViewContents;
	private IconCache mIconCache;
	private DataBaseAdapter mDataBaseAdapter;
	private ProgressDialog mProgressDialog;
	private MyPagerAdapter myPagerAdapter;
	private ViewPager contentViewPager;
	private int bmpW;
	private OBSharedPreferences mPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.v10_myshelf);
		setActionBarTitle(getResources().getString(R.string.ob_app_name));

		mPreferences = OBSharedPreferences.getInstance(this);

		// Lifts every thread-policy check for the main thread, network and disk access included,
		// on API 10 and above.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		initDatabaseAndBooks();
		initView();
	}

	private void initDatabaseAndBooks() {
		mDataBaseAdapter = new DataBaseAdapter(this);
	}

	private void initView() {
		mIconCache = new IconCache(this);
		mTabView = (OBLV10TabView) findViewById(R.id.tabMoreGroup);
		mDownloadTab = new OBLV10Tab(this);
		mMyBooksTab = new OBLV10Tab(this);

		mDownloadTab.setTabTitle(R.string.recently);
		mMyBooksTab.setTabTitle(R.string.books);
		mTabView.addTab(mDownloadTab);
		mTabView.addTab(mMyBooksTab);
		// The "recently" tab starts selected; only a click on the "books" tab does anything in
		// onTabClick.
		mTabView.selectTab(mDownloadTab);

		mDownloadTab.setOnTabClickListener(this);
		mMyBooksTab.setOnTabClickListener(this);
		initViewPager();
	}

	private void initViewPager() {
		contentViewPager = (ViewPager) findViewById(R.id.pager_content);
		mPageViewContents = new ArrayList<PageViewContent>();
		// mBookOpenStatusListener is a field initializer, so it is already set when onCreate runs
		// and is never null here.
		mPageViewContents.add(new BooksPageViewContent(this, mIconCache, 0,
				mBookOpenStatusListener));
		myPagerAdapter = new MyPagerAdapter();
		// The page list must be filled before the adapter is set, because getCount reads its size.
		contentViewPager.setAdapter(myPagerAdapter);
		contentViewPager.setCurrentItem(0);

	}

	/**
	 * Serves the prebuilt views in mPageViewContents instead of inflating new ones. Each page view
	 * is also its own key, so isViewFromObject is a plain identity check.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mPageViewContents.size();
		}

		@Override
		public View instantiateItem(View viewPager, int position) {
			ViewPager pViewPager = ((ViewPager) viewPager);
			PageViewContent myView = mPageViewContents.get(position);
			pViewPager.addView(myView);
			// Returns the same view just added, which becomes the page's key object.
			return mPageViewContents.get(position);

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is kept across recreation; the pages are rebuilt
			// in onCreate.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(mPageViewContents.get(position));
		}
	}

	/**
	 * Records which page is shown in currIndex and whether the pager is moving.
	 */
	public class OnContentPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		int zero = 0;
		/**
		 * These initializers read the outer fields when the listener is built; with offset and
		 * bmpW still 0 here, one is 0 * 2 + 0 = 0.
		 */
		int one = offset * 2 + bmpW;
		private boolean isScrolling;

		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {
			// 切换到第一页
			case 0:
				break;
			// 切换到第二页
			case 1:
				break;
			}

			currIndex = arg0;
			Log.e("OnContentPageChangeListener", "currIndex:" + currIndex);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any non-idle state, dragging or settling, counts as scrolling.
			if (arg0 != ViewPager.SCROLL_STATE_IDLE) {
				isScrolling = true;

			} else {
				isScrolling = false;
			}
		}
	}

	/**
	 * Written by loginService on the login thread and read right after by LoginThread on that same
	 * thread. A failed request leaves the previous value in place.
	 */
	private String json = "";
	/**
	 * Passes the opened book to the first page so it can refresh. The null check covers calls made
	 * before initViewPager has built the list.
	 */
	private OnBookOpenStatusChangedListener mBookOpenStatusListener = new OnBookOpenStatusChangedListener() {
		@Override
		public void onBookOpened(BookInfo book) {
			Log.e("OnBookOpenStatusChangedListener", "onBookOpened:" + book);
			if (mPageViewContents != null) {
				mPageViewContents.get(0).refreshData(book);
			}
		}
	};

	public void loginMyBooks() {
		Thread loginThread = new Thread(new LoginThread());
		loginThread.start();// 启动线程
	}

	/**
	 * Built along with the activity on the main thread, so messages posted from LoginThread are
	 * handled there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(OBLV10MyShelfActivity.this,
						OBLV10BooksLibActivity.class);
				OBLV10MyShelfActivity.this.startActivity(intent);
				hideProgreeDialog();
				// Finishing after starting the library removes the shelf from the back stack.
				OBLV10MyShelfActivity.this.finish();
				break;
			case 1:
				hideProgreeDialog();
				// The cast holds because initViewPager puts a BooksPageViewContent at index 0.
				BooksPageViewContent bpv = (BooksPageViewContent) mPageViewContents
						.get(0);
				bpv.refreshTipsInfo();
				break;
			}
		}
	};

	class LoginThread implements Runnable {
		public void run() {
			String spName = mPreferences.getStringDefaultValue("username");
			String spPwd = mPreferences.getStringDefaultValue("password");
			Log.e("LoginThread", "spName:" + spName);
			boolean loginValidate = loginService(spName, spPwd);

			// One message is obtained, and each path below sends it exactly once.
			Message msg = handler.obtainMessage(); // 创建消息
			if (!loginValidate) {
				msg.what = 1;
				handler.sendMessage(msg);
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (loginValidate) {
					// The "state" field inside the body is checked on its own, apart from the HTTP
					// 200 that loginService already required.
					if (jsonObj.getString("state").equals("200")) {
						MyApplication.UserId = jsonObj.getString("id");
						Log.i("TAG", "ID = " + MyApplication.UserId);
						MyApplication.SessionID = jsonObj
								.getString("sessionId");
						Log.i("TAG", "SessionID = " + MyApplication.SessionID);
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Builds the URL as base + "/api/users/" + name + "/sessions", so name "s1" gives
	 * base/api/users/s1/sessions. Returns true only for HTTP 200; any exception or other status
	 * gives false.
	 */
	public boolean loginService(String name, String pwd) {
		boolean loginValidate = false;
		String uri = Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/users/" + name + "/sessions";
		Log.i("TAG", "login-uri = " + uri);
		HttpPost post = new HttpPost(uri);
		HttpClient client = new DefaultHttpClient();
		try {
			JSONObject body = new JSONObject();
			body.put("password", pwd);
			// The password travels as a UTF-8 JSON object {"password": pwd} with a JSON content
			// type.
			byte[] bodyEntity = body.toString().getBytes("utf-8");
			HttpEntity entity = new ByteArrayEntity(bodyEntity);
			post.setEntity(entity);
			post.setHeader("Content-Type", "application/json");
			HttpResponse resp = client.execute(post);
			Log.i("TAG", "login-resCode = "
					+ resp.getStatusLine().getStatusCode());
			if (resp.getStatusLine().getStatusCode() == 200) {
				loginValidate = true;
				json = EntityUtils.toString(resp.getEntity());
				Log.i("TAG", "login-json = " + json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, after the body has been read into json, so the connection is
			// released even when the request fails.
			client.getConnectionManager().shutdown();
		}
		return loginValidate;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onTabClick(View v) {

		// Matches the tab's view, not the tab object. Every tap on the "books" tab starts a new
		// login thread.
		if (v == mMyBooksTab.findView()) {
			Log.e("onTabClick", "mMyBooksTab");
			showProgressDialog();
			loginMyBooks();
		}
	}

	@Override
	public void onClick(View v) {

	}

	public void showProgressDialog() {
		// The dialog is created once and reused on later taps.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		// ProgressDialog builds its own layout during its first show(), so the custom layout is
		// set after show() to replace it.
		mProgressDialog.setContentView(R.layout.custom_progressbar);
	}

	public void hideProgreeDialog() {
		// Does nothing if the dialog was never created.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		return super.openOrCreateDatabase(name, mode, factory);
	}

	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... arg0) {
			return null;
		}

	}

	/**
	 * Called by the books page when a book is opened; the implementation here refreshes page 0.
	 */
	public static interface OnBookOpenStatusChangedListener {
		public void onBookOpened(BookInfo book);
	}
}
