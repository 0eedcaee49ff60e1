/*
 * Builds and drives the video-list page of a course inside OBLV10CourseCategoryActivity. findView
 * starts the first load; loadData requests one page, fillVideoData advances the page index, and
 * setVideoData creates the adapter on the first non-empty page and extends it afterwards.
 * Scrolling to the last row loads the next page while the server reports more items. A tap decides
 * whether to stream the URL or play the downloaded file, then starts OBLV10MediaPlayer. Download
 * progress callbacks are passed to the adapter once it exists.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseVideoListResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import com.open.downloader.service.DownloadProgressListener;

import java.util.ArrayList;

public class OBLV10CourseVideoHandle implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,DownloadProgressListener{

	private static final String TAG  = "OBLCourseVideoHandle";
	/**
	 * Set before a scroll-triggered load and cleared on success or failure, so only one page
	 * request runs at a time.
	 */
	private boolean mIsLoading;
	/**
	 * Becomes true after the first successful response, so later findView calls do not reload.
	 */
	private boolean dataLoaded;
	/**
	 * True until the first non-empty page; it chooses between creating the adapter and extending
	 * it.
	 */
	private boolean mIsFirstFill;

	private TextView mEmptyView;
	private ListView  mListView;
	/**
	 * One past the last visible row, compared against the adapter count to detect the end of the
	 * list.
	 */
	public int mScrollItem;
	/**
	 * Total item count reported by the latest response; paging stops once the list reaches it.
	 */
	private int totalItem;

 
	private View mView;
	private OBDataUtils mDb;

	private OBLV10CourseCategoryActivity mActivity;
	private OBLV10CourseVideoListAdapter mAdapter;
	
	public ArrayList<Model<String>> mVideoList;
	private int PAGE_SIZE = 10;
	/**
	 * 1-based page to request next; it only advances after a full page, so a short page is
	 * requested again.
	 */
	private int PageIdx;

	String courseName = null;
	String courseId = null;
	String userId = null;	
	String studentCode = null;


	/**
	 * The context must be an OBLV10CourseCategoryActivity (any other type throws
	 * ClassCastException), and its course and user fields are read once here through initView.
	 */
	public OBLV10CourseVideoHandle(Context activity) {
		this.mActivity = (OBLV10CourseCategoryActivity) activity;
		mView = mActivity.getLayoutInflater()
				.inflate(R.layout.v10_course_video_list, null);
		initView();
		mDb = OBDataUtils.getInstance(mActivity);

		PageIdx = 1;
		this.mIsFirstFill = true;
	}



	private void loadData() {

		OBUserProfessionItem item = mActivity.getCurrentProfession();
		// Without a current profession, no request is sent.
		if (item == null) {
			return;
		}
		OBLV10CountCourseScore.perClickUpdate(mDb, mActivity, String.valueOf(mActivity.mCourseID));
		// Asks for page PageIdx with PAGE_SIZE items for the current course.
		ApiClient.apiService(mActivity).getCourseVideoList(item.jStudentCode, String.valueOf(mActivity.mCourseID ), String.valueOf(2), 
				"ASC", String.valueOf(PageIdx), String.valueOf(PAGE_SIZE), new OBNetworkCallback<GetCourseVideoListResponse>(mActivity, true, true) {

			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetCourseVideoListResponse courseVideoListResponse = (GetCourseVideoListResponse)br;
				totalItem = courseVideoListResponse.getCurrentTotal();
				
				fillVideoData((ArrayList)courseVideoListResponse.getVideosList());				

				dataLoaded = true;
				mIsLoading = false;
			}

			@Override
			public void onOBFail(String message, boolean isNetworkError) {
				super.onOBFail(message, isNetworkError);
				// The next scroll to the end asks for the page again.
				mIsLoading = false;
			}
		});
	}

	public View findView() {
		// The view action is logged on every call, but data is only requested until the first
		// success.
		mActivity.sendUserAction("view", new String[]{"learnbar_course_video"});
		if(!dataLoaded){
			this.loadData();
		}
		return mView;
	}
	
	public void onResume(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onDestory(){
		if(mAdapter != null)
			mAdapter.clearTask();
	}

	private void initView(){
		mListView = (ListView)mView.findViewById(R.id.course_video_list);
		
		mListView.setOnItemClickListener(this);
		mEmptyView = (TextView)mView.findViewById(R.id.novideotip);
		initData();
	}

	private void initData(){
		courseName =mActivity.getmCourseName();
		courseId =String.valueOf(mActivity.getmCourseID());
		userId = mActivity.getUserID();
		studentCode =mActivity.getStudentCode();
	}

	public void fillVideoData(ArrayList<Model<String>> videoList){

		// An empty page leaves the list as it is.
		if(videoList.size()>0){
			this.setVideoData(videoList);
		}

		// A full page of 10 moves PageIdx from 1 to 2; a page of 7 keeps it at 1.
		if(videoList.size()==PAGE_SIZE){
			PageIdx++;
		}
	}

	private void setVideoData(ArrayList<Model<String>> videoItemList){
		if(mIsFirstFill){
			mVideoList  = videoItemList;
			// The adapter is only built when all four identifiers are present; otherwise a null
			// adapter is set on the list.
			if(  !(courseId == null || courseName  == null || userId == null || studentCode == null)) {
				mAdapter =  new OBLV10CourseVideoListAdapter(mActivity,mListView, videoItemList, 1, courseId, "1", courseName, studentCode, userId);
			}	
			mListView.setEmptyView(mEmptyView);
			mListView.setAdapter(mAdapter);	
			mListView.setOnScrollListener(this);
			mListView.setTextFilterEnabled(true);
			mIsFirstFill = false;
		}else{
			// Scrolls the list up by 5 pixels over 10 ms.
			mListView.smoothScrollBy(-5, 10);
			// Rows past the last full page: 10 rows give 0 and 13 rows give 3. This count is
			// passed with the new page to extend.
			int updateN = mAdapter.getCount()%PAGE_SIZE;
			mAdapter.extend(videoItemList, updateN);
			mAdapter.notifyDataSetChanged();
			mIsLoading = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items from this list's adapter are read as VideoItem.
		VideoItem mItem  = (VideoItem) parent.getAdapter().getItem(position);
		mActivity.addUserActionCount(mItem.videoId, 6);
		
		Log.d(TAG,"The video is clicked =" + courseId);
		OBLV10CountCourseScore.perClickUpdate(mDb, mActivity, courseId);
		String downUrl = mItem.videoUrl;

		Intent playIntent= new Intent();
		Bundle playBundle = new Bundle();
		// With a null URL, every download check is skipped and the player gets no "videopath".
		if(downUrl != null){
			OBDownloadFile clickCurrent = mDb.queryDownloadByFileUrl(downUrl, userId, studentCode);
			// Online, having no record or status 1 or 4 streams the URL, status 5 plays the local
			// file, and any other status shows the downloading toast. Offline, only status 5
			// plays.
			if(OBNetUtil.checkNet(mActivity)){
				if(clickCurrent == null){
					playBundle.putString("videopath",downUrl);
					playBundle.putString("videoname", mItem.videoName);
					OBLV10CountCourseScore.computeClickCount(mDb, userId, studentCode, courseId, String.valueOf(mItem.videoId));
				}else {
					if(clickCurrent.fileStatus == 1|| clickCurrent.fileStatus == 4){
						playBundle.putString("videopath",downUrl);
						playBundle.putString("videoname", mItem.videoName);
						OBLV10CountCourseScore.computeClickCount(mDb, userId, studentCode, courseId, String.valueOf(mItem.videoId));
					}else if(clickCurrent.fileStatus == 5){
						OBSDCardFileUtil sdCardUtil = new OBSDCardFileUtil();
						// The local path is the download directory plus a file name derived from
						// the record's URL and name.
						String filePath = sdCardUtil.getDownloadPath() + OBSDCardFileUtil.getFileName(clickCurrent.fileUrl, clickCurrent.fileName);
						playBundle.putString("videopath",filePath);
						playBundle.putString("videoname", mItem.videoName);
						OBLV10CountCourseScore.computeClickCount(mDb, userId, studentCode, courseId, String.valueOf(mItem.videoId));
					}else{
						UIUtils.getInstance().showToast(mActivity, mActivity.getResources().getString(R.string.ob_download_video_downloading));
						return;
					}
				}
			}else{	
				if(clickCurrent == null){
					UIUtils.getInstance().showToast(mActivity, mActivity.getResources().getString(R.string.downloading_not_pdf_view));
					return;
				}else{
					if(clickCurrent.fileStatus == 5){
						OBSDCardFileUtil sdCardUtil = new OBSDCardFileUtil();
						String filePath = sdCardUtil.getDownloadPath() + OBSDCardFileUtil.getFileName(clickCurrent.fileUrl, clickCurrent.fileName);
						// Offline playback of a downloaded file does not call computeClickCount.
						playBundle.putString("videopath",filePath);
						playBundle.putString("videoname", mItem.videoName);
					}else{
						UIUtils.getInstance().showToast(mActivity, mActivity.getResources().getString(R.string.downloading_not_pdf_view));
						return;
					}
				}
			}
		}
		playBundle.putString("courseId", courseId);
		playBundle.putString("studentCode", studentCode);
		playBundle.putInt("videoId", mItem.videoId);
		playBundle.putString("courseName", courseName);
		playBundle.putString("userId", userId);
		playBundle.putString("courseType", "1");
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// Both branches choose OBLV10MediaPlayer.
		if (currentApiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			playIntent.setClass(mActivity, OBLV10MediaPlayer.class);
		} else {
			playIntent.setClass(mActivity, OBLV10MediaPlayer.class);
		}
		playIntent.putExtras(playBundle);

		mActivity.startActivity(playIntent);
	}




	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// For example, with first visible row 5 and 5 rows visible this gives 10, which equals a
		// count of 10 when the last row is on screen.
		mScrollItem = firstVisibleItem+visibleItemCount;
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The next page loads only when scrolling has stopped with the last row visible, the
		// server has more items, and no request is pending.
		if(mScrollItem == mAdapter.getCount() && scrollState==
				SCROLL_STATE_IDLE && mScrollItem < totalItem && !mIsLoading){
			mIsLoading = true;
			this.loadData();
		}
	}

	@Override
	public void onDownloadAdded(String fileUrl) {
		// Download events that arrive before the adapter exists are dropped.
		if(mAdapter != null)
			mAdapter.onDownloadAdded(fileUrl);
	}



	@Override
	public void onPreDownload(String url) {
		if(mAdapter != null)
			mAdapter.onPreDownload(url);
	}



	@Override
	public void onDownloadPaused(String url) {
		if(mAdapter != null)
			mAdapter.onDownloadPaused(url);
	}



	@Override
	public void onDownloadCompleted(String url, String filePath) {

		if(mAdapter != null)
			mAdapter.onDownloadCompleted(url,filePath);
	}



	@Override
	public void onProgressChanged(String url, long speed, long downloadSize,
			long totalSize, long percent) {

		if(mAdapter != null)
			mAdapter.onProgressChanged(url,speed,downloadSize,totalSize,percent);
	}



	@Override
	public void onDownloadError(String url, Throwable error) {
		if(mAdapter != null)
			mAdapter.onDownloadError(url,error);
	}

}
