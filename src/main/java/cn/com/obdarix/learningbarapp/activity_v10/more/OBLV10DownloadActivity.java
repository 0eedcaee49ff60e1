/*
 * An activity with two tabs, finished and in-progress downloads, each backed by a handle object
 * whose view is swapped into one FrameLayout. Download events arrive through a DownloaderReceiver
 * built with this activity as its listener. Each event is passed unchanged to the in-progress
 * handle. The receiver is registered in onResume and unregistered in onPause, so events arrive
 * only while the activity is in the foreground. onResume also refreshes the in-progress handle,
 * and onDestroy clears its tasks.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.open.downloader.service.DownloadProgressListener;
import com.open.downloader.service.DownloaderReceiver;

public class OBLV10DownloadActivity extends OBLV10BaseActivity implements OnTabClickListener,DownloadProgressListener {
    private static final String TAG = "OBDownloadActivity";
    private OBLV10TabView mTabView;
    private OBLV10Tab mDownloadedTab;
    private OBLV10Tab mDownloadingTab;
    private FrameLayout mRootLayout = null;
    /**
     * Read and written only through its accessors; nothing else in this class consults it.
     */
    private boolean netChangeState = false;
    private OBLV10DownloadedHandle mDownloadedHandle;
    private View mDownloadedListView;
    private OBLV10DownloadingHandle mDownloadingHandle;
    private View mDownloadingListView;
    private DownloaderReceiver progressReceiver;

   
    public boolean isNetChangeState() {
		return netChangeState;
	}


	public void setNetChangeState(boolean netChangeState) {
		this.netChangeState = netChangeState;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.v10_download);
        setActionBarTitle(R.string.ob_download_acty_title_name);
        setActionBarBg(OBUtil.getDrawable(this,R.drawable.img_actionbar_bg));
        
        initView();//加载UI布局
        
        // Created once, and this same instance is registered and unregistered on each resume and
        // pause.
        progressReceiver= new DownloaderReceiver(this);
    }
    
    /**
     * 方法名：initView<br>
     * 功能：获取布局控件<br>
     *
     */
    public void initView() {
        mTabView = (OBLV10TabView) findViewById(R.id.tabMoreGroup);

        mRootLayout = (FrameLayout) findViewById(R.id.Fragment_download_status);
        mDownloadedHandle = new OBLV10DownloadedHandle(this,R.layout.download_success_fragment);
        mDownloadingHandle = new OBLV10DownloadingHandle(this,R.layout.download_run_fragment);
        mDownloadedTab = new OBLV10Tab(this);
        mDownloadingTab = new OBLV10Tab(this);
        mDownloadedTab.setTabTitle(R.string.ob_download_fragment_success);
        mDownloadingTab.setTabTitle(R.string.ob_download_acty_title_name);
        mTabView.addTab(mDownloadedTab);
        mTabView.addTab(mDownloadingTab);
        // The finished tab starts selected, and its view is the first one shown.
        mTabView.selectTab(mDownloadedTab);
        mDownloadedTab.setOnTabClickListener(this);
        mDownloadingTab.setOnTabClickListener(this);
        // Passing the tab's own view matches the identity check in changeDisplayView.
        changeDisplayView(mDownloadedTab.findView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新
        mDownloadingHandle.onResume();
        
        IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying this action reach the receiver.
		filter.addAction("com.open.downloader.messagereceiver");
		registerReceiver(progressReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        //清空任务
        mDownloadingHandle.clearTask();
        // Clears the in-progress handle's tasks before the base class tears the activity down.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
    	if(null!=progressReceiver){
    		// Balances the registration made in each onResume, so the receiver is never left
    		// registered while paused.
    		unregisterReceiver(progressReceiver);
    	}
        super.onPause();
    }

    @Override
    public void onTabClick(View v) {
        handTabClick(v);
    }

    private void handTabClick(View v) {
    	changeDisplayView(v);
    }

    private void changeDisplayView(View v) {
    	//移除全部view
        mRootLayout.removeAllViews();
        // Tabs are matched by view identity; a view matching neither tab leaves the layout empty
        // after the removal above.
        if(v==mDownloadedTab.findView())
        {
            // The handle's view is fetched again on each switch and re-added after removeAllViews
            // detached it.
            mDownloadedListView  = mDownloadedHandle.findView();
            //定位 完成页面
            mRootLayout.addView(mDownloadedListView);
        }
        else if(v==mDownloadingTab.findView())
        {
            mDownloadingListView = mDownloadingHandle.findView();
            //定位 进行中页面
            mRootLayout.addView(mDownloadingListView);
        }
    }

	/**
	 * Every listener callback goes to the in-progress handle, even while the finished tab is
	 * displayed.
	 */
	@Override
	public void onDownloadAdded(String url) {
		mDownloadingHandle.onDownloadAdded(url);
	}


	@Override
	public void onDownloadCompleted(String url, String filePath) {
		mDownloadingHandle.onDownloadCompleted(url, filePath);
	}


	@Override
	public void onDownloadPaused(String url) {
		mDownloadingHandle.onDownloadPaused(url);
	}


	@Override
	public void onPreDownload(String url) {
		mDownloadingHandle.onPreDownload(url);

	}


	@Override
	public void onProgressChanged(String url, long speed, long downloadSize,
			long totalSize, long percent) {
		mDownloadingHandle.onProgressChanged(url, speed, downloadSize, totalSize, percent);
		
	}


	@Override
	public void onDownloadError(String url, Throwable throwable) {
		mDownloadingHandle.onDownloadError(url, throwable);
		
	}
    
    
}
