/*
 * Shows a remote book library in a WebView and turns the book pages it visits into downloads.
 * onCreate starts and binds a download service, builds the tabs and WebView, seeds a session
 * cookie and loads a login-cookie page. Each page load decides whether the download button is
 * shown and, on book detail pages, sets downloadUrl. A button press runs downloadFile, which
 * records or resets the book in the local database and queues it on the service binder. For books
 * not yet known it also fetches metadata through startXmlDownload, whose handler parses the reply
 * and writes it back to the database.
 */
package com.open.openteach;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MyShelfActivity;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;

import com.open.openteach.entity.BookInfo;
import com.open.openteach.entity.DownloadParam;
import com.open.openteach.utils.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * Acts as its own click, tab and item listener; onItemClick has an empty body.
 */
public class EBooksLibraryActivity extends OBLV10ActionBarActiviey implements
                                   View.OnClickListener, OnTabClickListener, 
                                   AdapterView.OnItemClickListener {
    private LinearLayout layout_download;
    private Button downloadButton;
    /**
     * Null until initViews runs, so setWebview, MyJSObject and the loads in onCreate all depend on
     * initViews having run first.
     */
    public WebView mWebView = null;
    /**
     * Filled by onReceivedTitle and read by onKeyDown; it stays empty until the first page title
     * arrives.
     */
    private String mCurrentTitle = "";
    
    private DataBaseAdapter mDataBaseAdapter;
    private ProgressDialog mProgressDialog;
private OBLV10TabView mTabView;
    private OBLV10Tab mDownloadTab;
    private OBLV10Tab mMyBooksTab;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * Created while the activity is constructed on the main thread, so runnables that MyJSObject
     * posts to it run on the UI thread.
     */
    public Handler handler = new Handler();
    private String myBooksUrl = null;
    /**
     * Set in onPageStarted for book detail pages and kept across later pages; it stays null until
     * a detail page has started loading.
     */
    private String downloadUrl = null;
    /**
     * Null until onServiceConnected fires; every call to addDownload checks it, so a download
     * requested before the connection is not queued.
     */
    private com.open.openteach.DownloadService.DownloadBinder binder;
    
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
           binder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
           
            
        }        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the service binding starts early, views must exist before
        // setListeners and setWebview touch them, and the dialog is shown before the first load.
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.v10_ebooks_library);
        setActionBarTitle(getResources().getString(R.string.ob_app_name));
        
        startDownloadService();
        mDataBaseAdapter = new DataBaseAdapter(this);
        initViews();
        setListeners();
        showProgressDialog();
        setWebview();
        // The task clears session cookies now and writes the session cookie about a second later
        // on the UI thread; the loadUrl below does not wait for it.
        WebViewTask webviewtask=new WebViewTask();
        webviewtask.execute();
        myBooksUrl =Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/mobile-book-list.html?userId=" + MyApplication.UserId;
        mWebView.loadUrl(Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/mobile-login-cookie.html");
        Log.i("TAG", "loadUrl= " + myBooksUrl);
    }
    
    /**
     * Maps screen density to a default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM and 240 gives
     * FAR; any other density keeps the WebView default.
     */
    @SuppressWarnings("deprecation")
    private 
    void setWebview(){
        DisplayMetrics metrics = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(metrics);  
        int mDensity = metrics.densityDpi;   
        if (mDensity==120) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity==160) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if(mDensity==240) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } 
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach MyJSObject under the name myObject, for example by calling
        // myObject.init().
        mWebView.addJavascriptInterface(new MyJSObject(this, handler),"myObject");
        mWebView.setInitialScale(100);
        mWebView.requestFocus();
    }

    /**
     * Starting the service as well as binding it keeps it running after unbindService in
     * onDestroy; the binding only supplies the binder.
     */
    private void startDownloadService() {
    	Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void initViews() {
        mTabView = (OBLV10TabView) findViewById(R.id.tabMoreGroup);
        mDownloadTab = new OBLV10Tab(this);
        mMyBooksTab = new OBLV10Tab(this);
        mDownloadTab.setTabTitle(R.string.recently);
        mMyBooksTab.setTabTitle(R.string.books);
        mTabView.addTab(mDownloadTab);
        mTabView.addTab(mMyBooksTab);
        // The books tab starts selected because this activity is the books page; the other tab
        // leads away to the shelf.
        mTabView.selectTab(mMyBooksTab);
        downloadButton = (Button) super.findViewById(R.id.btn_download);
        layout_download = (LinearLayout)findViewById(R.id.layout_download);
        mWebView = (WebView) findViewById(R.id.webview_main);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }


    /**
     * Only the download tab reacts. This activity finishes after starting the shelf, so it does
     * not stay on the back stack; a click on the books tab does nothing.
     */
    @Override
    public void onTabClick(View v) {
        if (v == mDownloadTab.findView()) {
            Log.e("onTabClick", "mDownloadTab");
            Intent intent = new Intent(this, OBLV10MyShelfActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // The button only acts once a detail page has set downloadUrl.
                if(downloadUrl != null && !downloadUrl.isEmpty()){
                    downloadFile(downloadUrl);
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Reads the cookies for the URL and then handles three cases for download URLs: a known book
     * whose file exists, a known book whose file is missing, and a new book.
     */
    public void downloadFile(String url){
        String cookieInfo = CookieManager.getInstance().getCookie(url);
        String sessionId =""; 
        if (cookieInfo != null) {
            String[] sessionArray = cookieInfo.split(";"); 
            if(sessionArray.length > 0){
                for(int i = 0 ; i < sessionArray.length; i++)
                    if(sessionArray[i].indexOf("sessionId=") >= 0){
                        // The 10 skips the length of "sessionId="; for "a=1; sessionId=abc" the
                        // part " sessionId=abc" yields "abc". The queued downloads below carry the
                        // whole cookieInfo string, not this value.
                        sessionId = sessionArray[i].substring(sessionArray[i].indexOf("sessionId=")+10); 
                        break;
                    }
            }
        }
        Log.i("DownloadListener","onDownloadStart:" + url);
        // URLs without this path are ignored with no message.
        if (url.contains("/downloadBook.whtml")) {
            // The 7 is the length of "bookId="; "…/downloadBook.whtml?bookId=42" gives "42", and
            // any text after the id stays in it.
            String bookId = url.substring(url.indexOf("bookId=") + 7);
            BookInfo bookInfo = mDataBaseAdapter.getBookInfobyBookId(bookId);
            if (bookInfo != null) {
                File file = new File(bookInfo.getFilePath());
                if (file.exists()) {
                    // A stored state of 2 with the file present counts as needing no download; any
                    // other state queues the book again with its stored download size.
                    if (bookInfo.getDownloadState() == 2) {
                        Toast.makeText(this, getString(R.string.no_need_download), Toast.LENGTH_SHORT).show();
                    } else {
                        if (binder != null) {
                        	bookInfo.setRequestServerPath(url);
                        	bookInfo.setCookieInfo(cookieInfo);
                            binder.addDownload(bookInfo);
                        }
                        Toast.makeText(this, getString(R.string.add_download), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // The file is gone, so the size is reset to zero both in the database and in
                    // the object handed to the service, and the download starts over.
                    mDataBaseAdapter.updateBookDownloadSize(bookInfo.getBookId(), 0L);
                    bookInfo.setDownloadSize(0L);
                    if (binder != null) {
                    	bookInfo.setRequestServerPath(url);
                    	bookInfo.setCookieInfo(cookieInfo);
                        binder.addDownload(bookInfo);
                    }
                    Toast.makeText(this, getString(R.string.add_download), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // The record is written before it is queued. For bookId 42 the path becomes
                // <bookPath>/42/42.zip.
                BookInfo newInfo = new BookInfo();
                newInfo.setBookType(0);
                newInfo.setBookId(bookId);
                String dirPathString = Utils.getBookPath(this);
                String filename = bookId + ".zip";
                newInfo.setFilePath(dirPathString + "/" + bookId + File.separator + filename);
                mDataBaseAdapter.addBook(newInfo);
                if (binder != null) {
                	newInfo.setRequestServerPath(url);
                	newInfo.setCookieInfo(cookieInfo);
                    binder.addDownload(newInfo);
                }
                Toast.makeText(this, getString(R.string.add_download), Toast.LENGTH_SHORT).show();
                
                // Only new books fetch metadata, from /api/books/<id>/files with the same cookie;
                // the reply is handled in the viewBookInfo case of startXmlDownload.
                DownloadParam downloadParam = new DownloadParam();
                downloadParam.setXmlType(XmlType.viewBookInfo);
                String urlString = String.format(Configuration.getInstance(this).getProperty(R.string.learningbar_book_http_url) + "/api/books/%s/files", newInfo.getBookId());
                
             // GET 方式传参
                downloadParam.setDownloadUrl(urlString);
                downloadParam.setRequestMethod("GET");
                downloadParam.setCookie(cookieInfo);
                startXmlDownload(downloadParam);
            }
        }
    }
    
    /**
     * Needs initViews to have run, since the tabs and button are dereferenced here.
     */
    private void setListeners() {
        mDownloadTab.setOnTabClickListener(this);
        mMyBooksTab.setOnTabClickListener(this);
        
        downloadButton.setOnClickListener(this);
    }
    
    /**
     * Reuses a single dialog for every page load; the custom layout is set after show(), which
     * replaces the dialog's own content.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.custom_progressbar);
    }
    
    /**
     * Only dismisses, so the same dialog can be shown again on the next page start.
     */
    public void hideProgreeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    
    class MyWebViewClient extends WebViewClient  {
        
        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            showProgressDialog();
            // Non-detail pages hide the button, and an invisible button takes no clicks, so a
            // stale downloadUrl cannot be used from them.
            if(url.indexOf("mobile-book-detail.html") == -1)
            {
                layout_download.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Takes the id after "?id="; "…/mobile-book-detail.html?id=42" gives
                // "<base>/downloadBook.whtml?bookId=42", the form that downloadFile parses.
                downloadUrl = Configuration.getInstance(EBooksLibraryActivity.this).getProperty(R.string.learningbar_book_http_url) + "/downloadBook.whtml?bookId=" + url.substring(url.indexOf("?id=") + 4);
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
        
        /**
         * Returning true after loading the URL here keeps every link inside this WebView instead
         * of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("OpenTeach", url);
            view.loadUrl(url);
            return true;
        }
    }
    
    
/**
 * Turns page alert, confirm and prompt calls into native UI and feeds the load progress to the
 * window.
 */
class MyWebChromeClient extends WebChromeClient {  
    @Override  
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {  
        AlertDialog.Builder builder = new AlertDialog.Builder(EBooksLibraryActivity.this);
        
        builder.setTitle(R.string.alert_title);
        builder.setMessage(message);  
        builder.setPositiveButton(R.string.okay,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                    }
                });

        // With no cancel by back key or outside touch, the JsResult is answered only through the
        // button, so the page script is not left waiting.
        builder.setCancelable(false);
        builder.create();
        builder.show();  

        return true;
    }  
    @Override  
    public boolean onJsConfirm(WebView view, String url, String message,  
            final JsResult result) {  
        AlertDialog.Builder builder = new AlertDialog.Builder(EBooksLibraryActivity.this);
        
        builder.setTitle(EBooksLibraryActivity.this.getString(R.string.alert_title));
        builder.setMessage(message);  
        builder.setPositiveButton(R.string.okay,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                    }
                });
        // The neutral button cancels, so the script's confirm() returns false.
        builder.setNeutralButton(android.R.string.cancel,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        result.cancel();  
                    }  
                });
        builder.setCancelable(false);  
        builder.create();
        builder.show();  
        return true;  
    }
    @Override  
    public boolean onJsPrompt(WebView view, String url, String message,  
            String defaultValue, JsPromptResult result) {  
        // The prompt message is only toasted; the default handling still produces the result.
        Toast.makeText(EBooksLibraryActivity.this, message, Toast.LENGTH_SHORT).show();  
        return super.onJsPrompt(view, url, message, defaultValue, result);  
    }  
    @Override  
    public boolean onJsTimeout() {  
        return super.onJsTimeout();  
    }  
    @Override  
    public void onProgressChanged(WebView view, int newProgress) {  
        // Window progress runs from 0 to 10000, so 50 percent becomes 5000.
        EBooksLibraryActivity.this.getWindow().setFeatureInt(  
                Window.FEATURE_PROGRESS, newProgress * 100);  
        super.onProgressChanged(view, newProgress);  
    }  
    @Override  
    public void onReceivedIcon(WebView view, Bitmap icon) {  
        super.onReceivedIcon(view, icon);  
    }  
    @Override  
    public void onReceivedTitle(WebView view, String title) {  
        super.onReceivedTitle(view, title);  
            // Stored for the back-key check in onKeyDown.
            mCurrentTitle = title;
    }  
} 

    /**
     * Called from page JavaScript; init hands the session JSON to the page's setContactInfo
     * function, but only when the current page is on the configured book server.
     */
    public class MyJSObject{
        private Handler  handler = null;
        private WebView  webView = null;


        public MyJSObject(EBooksLibraryActivity context,Handler handler)
        {
            // Looks up the same WebView by id, so it must be built after the layout is set, as it
            // is in setWebview.
            this.webView = (WebView) context.findViewById(R.id.webview_main);
            this.handler = handler;
            
            Log.e("MyJSObject", "---new public MyJSObject---");
        }      



        @android.webkit.JavascriptInterface
        public void init(){
            final String functionName = "setContactInfo";
            
            // JavaScript interface methods run off the UI thread, so the URL check and loadUrl are
            // posted to the UI handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("MyJSObject", "---new init()---");
                    if (!isAppServerUrl(webView.getUrl())) {
                        return;
                    }
                    // Produces a call such as setContactInfo('{"sessionId": "…", "token":
                    // "11111"}').
                    webView.loadUrl("javascript:"+ functionName +"('" + cookie + "')");
                }
            });
        }     

        /**
         * True only for an http URL (any letter case) whose host and port equal the configured
         * server's; two URLs with no explicit port both report -1 and match, while an https URL
         * gives false.
         */
        private boolean isAppServerUrl(String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            Uri server = Uri.parse(Configuration.getInstance(EBooksLibraryActivity.this).getProperty(R.string.learningbar_book_http_url));
            return "http".equalsIgnoreCase(uri.getScheme())
                    && server.getHost().equals(uri.getHost())
                    && uri.getPort() == server.getPort();
        }
        
        /**
         * Built once when the object is created, so it reflects SessionID as it was at that
         * moment.
         */
        public String cookie = "{\"sessionId\": \""+MyApplication.SessionID+"\", \"token\": \"11111\"}";

    }


    @Override
    protected void onDestroy() {
        // Balances the bindService in startDownloadService; the started service keeps running.
        unbindService(conn);
        super.onDestroy();
    }

  /**
   * Resets the WebView session cookie: it removes old session cookies, waits off the UI thread,
   * then writes SessionID for the login-cookie page URL and syncs.
   */
  private class WebViewTask extends AsyncTask<Void, Void, Boolean>
  {
      CookieManager cookieManager = null;
      String sessionCookie = null;
    @Override
    protected void onPreExecute() 
    {
        CookieSyncManager.createInstance(EBooksLibraryActivity.this);
        cookieManager = CookieManager.getInstance();
        sessionCookie = MyApplication.SessionID;
        Log.e("WebViewTask", "onPreExecute:" + sessionCookie);
        // Both the removal and the later write are skipped when there is no SessionID.
        if(sessionCookie != null)
            cookieManager.removeSessionCookie();
           
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params)  
    {
        // The one-second pause separates the removal above from the write in onPostExecute; the
        // returned value is not used.
        SystemClock.sleep(1000);
        
        return false;
    }
      
      
    @Override
    protected void onPostExecute(Boolean result)
    {       
        Log.e("WebViewTask", "onPostExecute:" + sessionCookie);
        if(sessionCookie != null)
        { 
            cookieManager.setCookie(Configuration.getInstance(EBooksLibraryActivity.this).getProperty(R.string.learningbar_book_http_url) + "/mobile-login-cookie.html", sessionCookie);
            // sync pushes the cookie to storage so the WebView can see it.
            CookieSyncManager.getInstance().sync();         
        }
    }
  }
  
   @Override
    protected void onResume() {
    
        super.onResume();
    }


    /**
     * An intent delivered to the running instance can carry a personal_url to load in the existing
     * WebView; without that extra the current page stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String url = intent.getStringExtra("personal_url");
        Log.e("onNewIntent", String.valueOf(url));
        if (url != null) {
            mWebView.loadUrl(url);
        }
        super.onNewIntent(intent);
    }
    
    /**
     * Runs the fetch on its own thread; the Handler is created on the calling thread, the UI
     * thread when it comes from downloadFile, so parsing and the database updates run there.
     */
    public void startXmlDownload(DownloadParam downloadParam){
		// 开始下载
		XmlDownloadThread downloader = new XmlDownloadThread();

		downloader.setDownloadListener(new XmlDownloadListener(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// 下载完成回调消息
				if (msg.what == XmlDownloadListener.DOWNLOAD_COMPLETE) {
					// 获取数据类型
					XmlType xmlType = XmlType.values()[msg.arg1];
					// SAX解析器创建工厂
					SaxHandlerFactory factory = SaxHandlerFactory.getInstance();
					// 创建SAX解析器
					SaxHandler saxHandler = factory.newDefaultHandler(xmlType);
					
					// A message without an InputStream is dropped with no feedback.
					if(msg.obj instanceof InputStream){
						saxHandler.parseXml((InputStream) msg.obj);
						// 请求访问服务器错误
						if (saxHandler.getReturnCode() != 0) {
							Toast.makeText(
									EBooksLibraryActivity.this, 
									getString(R.string.getinfo_error), 
									Toast.LENGTH_SHORT).show();
						} else {
							switch (xmlType) {
							case viewBookInfo:
								// The book info is written right away; the thumbnail follows
								// later, whenever the image callback fires.
								final BookInfo bookInfo = (BookInfo) saxHandler.getInfos();
								// Created once and reused for later metadata replies.
								if(mAsyncImageLoader == null)
								    mAsyncImageLoader = new AsyncImageLoader();
								
								mAsyncImageLoader.loadBitmap(bookInfo.getSmallLogo(),
								        new AsyncImageLoader.ImageCallback() {
                                    
                                    @Override
                                    public void imageLoaded(Bitmap bm) {
                                        mDataBaseAdapter.updateBookThumb(bookInfo.getBookId(), bm);
                                    }
                                });
								
								mDataBaseAdapter.updateBookInfoByXmlInfo(bookInfo);
								break;
							// Offers an update when the server reports a newer version; only the
							// positive button starts a system download, and the negative one just
							// closes the dialog.
							case checkVersion:
								final CheckVersionSaxHandler.VersionInfo versionInfo = (CheckVersionSaxHandler.VersionInfo) saxHandler.getInfos();
								try {
                                    // For example, a server version of 12 against an installed
                                    // versionCode of 11 shows the dialog, while 11 does not.
                                    if (versionInfo.version > getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode){
                                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {    
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            	if(which == DialogInterface.BUTTON_POSITIVE){
                                            		DownloadManager.Request down=new DownloadManager.Request(Uri.parse(versionInfo.downloadUrl));
                                                	// 设置允许使用的网络类型，这里是移动网络和wifi都可以
                                                	down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                                	down.setShowRunningNotification(true);
                                                	// 允许该记录在下载管理界面可见
                                                	down.setVisibleInDownloadsUi(true);
                                                	// A null type puts OpenTeach.apk at the root of the
                                                	// app's external files directory.
                                                	down.setDestinationInExternalFilesDir(EBooksLibraryActivity.this,null,"OpenTeach.apk");
                                                	DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                	manager.enqueue(down);							
                                            	}
                                            }
                                        };
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(EBooksLibraryActivity.this)
                                                .setTitle(getString(R.string.update_title))
                                                .setMessage(getString(R.string.update_message))
                                                .setPositiveButton(
                                                        getString(R.string.okay),
                                                        dialogListener)
                                                .setNegativeButton(
                                                        getString(R.string.cancel),
                                                        dialogListener);
                
                                        dialog.create().show();
										}
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
								
								break;

							default:
								break;
							}
							
						}
						
					}
				}
			}
    		
    	}));
    	
    	downloader.setDownloadParam(downloadParam);
    	downloader.start();
    }



    /**
     * Back with history either leaves for the shelf or steps back a page; with no history it falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mWebView.canGoBack()) { // 表示按返回键时的操作
            
            // On the page whose title equals this fixed string, back opens the shelf and finishes
            // instead of going back in history.
            if (mCurrentTitle.equals("\u56fe\u4e66\u5217\u8868")) {
                Log.e("onKeyDown", "mCurrentTitle:" + mCurrentTitle);
                Intent intent = new Intent(this, OBLV10MyShelfActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
                finish();
            } else {
                mWebView.goBack(); // 后退
            }

            return true; // 已处理
        } else {
            Log.e("onKeyDown", "not canGoBack");
        }
        return super.onKeyDown(keyCode, event);
    }

    
}
