/*
 * Shows a course's study videos in a paged list inside the study category screen. The constructor
 * inflates the layout and reads course and user values from the activity; findView then requests
 * the first page. Each server page goes through fillVideoData: the first non-empty page builds the
 * adapter and turns on scroll paging, and later pages extend it. Scrolling to the end while idle
 * asks for the next page. Clicking a row opens the media player with a remote or local path, and
 * downloader callbacks are passed on to the adapter.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseVideoListAdapter;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetStudyCourseVideoListResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import com.open.downloader.service.DownloadProgressListener;

import java.util.ArrayList;

public class OBLV10StudyVideoHandle implements
AdapterView.OnItemClickListener, AbsListView.OnScrollListener, DownloadProgressListener {
	
	private final static String TAG = "OBLCourseVideoHandle" ;
	private OBLV10StudyCategoryActivity mActivity;

	public ArrayList<Model<String>> mVideoList;
	private ListView mListView;
	private View mView;
	private TextView mEmptyView;
	
	private OBDataUtils mDb;
	
	/**
	 * Number of rows up to and including the last visible one, kept current by onScroll and
	 * compared with the adapter count to detect the end of the list.
	 */
	public int mScrollItem;
	private OBLV10CourseVideoListAdapter mAdapter;
	/**
	 * Stays true until the first non-empty page arrives; while true, setVideoData builds the
	 * adapter instead of extending it.
	 */
	private boolean mIsFirstFill;
	private boolean mIsLoading;
	/**
	 * Set after the first successful response so that later findView calls do not fetch the first
	 * page again.
	 */
	private boolean dataLoaded;

	public static final int PAGE_SIZE = 4;//视频列表一页请求数
	/**
	 * Total reported by the server; paging stops once the visible rows reach it.
	 */
	private int totalRecords;
	
	String courseName = null;
	String courseId = null;
	String userId = null;
	String studentCode = null;
	
	//实现分页
	public static int PageIdx;
	
	/**
	 * The context must be an OBLV10StudyCategoryActivity or the cast throws. initView runs after
	 * inflation because it looks up views inside mView.
	 */
	public OBLV10StudyVideoHandle(Context context) {
		
		this.mActivity = (OBLV10StudyCategoryActivity) context;
		
		LayoutInflater mLayoutInflater = mActivity.getLayoutInflater() ;

		mView = mLayoutInflater.inflate(R.layout.v10_course_video_list, null);
		initView();
		
		mDb = OBDataUtils.getInstance(mActivity) ;
		
		// PageIdx is static, so building a new handle resets paging for every instance to the
		// first page.
		PageIdx = 1 ;
		
		mIsFirstFill = true ;

	}
	

	public void onResume(){
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	public void onDestory(){
		if (mAdapter != null) {
			mAdapter.clearTask();
		}
	}
	
	/**
	 * Records a score update on every call, but requests the list only until a response has
	 * succeeded.
	 */
	public View findView() {
		
		OBLV10CountCourseScore.perClickUpdate(mDb, mActivity,
				String.valueOf(mActivity.mCourseID));
		if(!dataLoaded) {
			requestStudyVideoList() ;
		}
		return mView;
	}
	
	/**
	 * 获取学伴学生课程的视频列表
	 */
	public void requestStudyVideoList(){
		
		// 请求服务器视频列表
		ApiClient.apiService(mActivity).getStudyCourseVideoList(
				"",
				String.valueOf(mActivity.mCourseID),
				String.valueOf(2),
				"ASC",
				String.valueOf(PageIdx), String.valueOf(PAGE_SIZE),
				new OBNetworkCallback<GetStudyCourseVideoListResponse>(mActivity, true, true) {
					// Stores the server total before filling, so onScrollStateChanged compares
					// against the newest count, then clears mIsLoading to allow the next page
					// request.
					@Override
					public void onOBSuccess(BusinessResponse br) {
						GetStudyCourseVideoListResponse studyCourseVideoListResponse = (GetStudyCourseVideoListResponse) br;
						totalRecords = br.getCurrentTotal();
						fillVideoData((ArrayList) studyCourseVideoListResponse.getStudyVideosList());
						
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
		
	private void initView() {
		// 找到列表的实例
		mListView = (ListView) mView.findViewById(R.id.course_video_list);
		mListView.setOnItemClickListener(this);
		mEmptyView = (TextView)mView.findViewById(R.id.novideotip) ;
		initData() ;

	}

	/**
	 * Values are copied once at construction; later changes in the activity are not seen by the
	 * adapter or the player extras.
	 */
	private void initData() {
		courseName = mActivity.getmCourseName();
		courseId = String.valueOf(mActivity.getmCourseID());
		userId = mActivity.getUserID(); 
		studentCode = mActivity.getStudentCode();
	}

	/**
	 * 接收请求视频数据
	 * @param videoList
	 */
	public void fillVideoData(ArrayList<Model<String>> videoList) {
		// An empty page leaves the list and the page index untouched.
		if(videoList.size() > 0){
			setVideoData(videoList);
		}
		// The index moves on only after a full page; a short page, e.g. 3 of 4, keeps it, so the
		// next request asks for the same page again.
		if(videoList.size() == PAGE_SIZE){
			PageIdx++;
		}
	}

	/**
	 * 设置视频列表数据
	 * @param videoItemList
	 */
	private void setVideoData(
			ArrayList<Model<String>> videoItemList) {
		if (mIsFirstFill) {
			mVideoList = videoItemList;

			// The adapter is built only when all four values are present; otherwise mAdapter stays
			// null.
			if(courseId != null && courseName != null && userId != null && studentCode != null){
				mAdapter = new OBLV10CourseVideoListAdapter(mActivity, mListView,
					videoItemList, 1, courseId, "2", courseName,
						studentCode, userId);
			}
			// The empty tip is shown by the ListView whenever the adapter has no rows.
			mListView.setEmptyView(mEmptyView);
			mListView.setAdapter(mAdapter);
			// The scroll listener is attached only here, so paging cannot start before the first
			// page is shown.
			mListView.setOnScrollListener(this);
			// 设置就可以滤波
			mListView.setTextFilterEnabled(true);

			mIsFirstFill = false;
		} else {
			// Nudges the list 5 pixels up over 10 ms before appending rows.
			mListView.smoothScrollBy(-5, 10);
			// Size of the trailing partial page already shown, e.g. 7 rows with PAGE_SIZE 4 gives
			// 3, which matches a repeated page whose index was not advanced.
			int updateN = mAdapter.getCount() % PAGE_SIZE;
			mAdapter.extend(videoItemList, updateN);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The path depends on the local download record: with no record, or status 1 or 4, the remote
	 * URL is used; with status 5, the file in the SD card download folder is used; any other
	 * status shows a toast and does not open the player.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoItem mItem = (VideoItem) parent.getAdapter().getItem(position);
		mActivity.addUserActionCount(mItem.videoId, 6);
		//点击视频列表，获取url下载地址
		String downUrl = mItem.videoUrl;
		
		Intent playIntent = new Intent();
		Bundle playBundle = new Bundle();
		
		// With a null URL no video path is put, yet the player is still started with the other
		// extras.
		if(downUrl != null ) {
			OBDownloadFile clickCurrent = mDb.queryDownloadByFileUrl(downUrl, userId, studentCode) ;
			if(clickCurrent == null ) {
				playBundle.putString("videopath", downUrl);
				playBundle.putString("videoname", mItem.videoName);
			} else {
				if(clickCurrent != null &&(clickCurrent.fileStatus == 1 ||clickCurrent.fileStatus == 4)) {
					playBundle.putString("videopath", downUrl);
					playBundle.putString("videoname", mItem.videoName);
				} else if (clickCurrent != null && clickCurrent.fileStatus == 5 ) {		
					// 从SD卡下载目录中的本地文件播放
					OBSDCardFileUtil sdCardUtil = new OBSDCardFileUtil() ;
					String filePath = sdCardUtil.getDownloadPath() + OBSDCardFileUtil.getFileName(clickCurrent.fileUrl, clickCurrent.fileName) ;
					playBundle.putString("videopath", filePath);
					playBundle.putString("videoname", mItem.videoName);
				} else {
					
					UIUtils.getInstance().showToast(mActivity, mActivity.getResources().getString(R.string.ob_download_video_downloading)) ;
					return;
				}
				
			}
		}
		
		// These extras are put whatever path was chosen above, so the player always gets the
		// course and user context.
		playBundle.putString("courseId", courseId);
		playBundle.putString("studentCode", studentCode);
		playBundle.putInt("videoId", mItem.videoId);
		playBundle.putString("courseName", courseName);
		playBundle.putString("userId", userId);
		playBundle.putString("courseType","2");
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			playIntent.setClass(mActivity, OBLV10MediaPlayer.class);
		} else {
			playIntent.setClass(mActivity, OBLV10MediaPlayer.class);
		}
		playIntent.putExtras(playBundle);
		mActivity.startActivity(playIntent);

	}


	/**
	 * Requests the next page only when the list is idle, the last row is visible and fewer rows
	 * are shown than the server total. For example, 8 shown of 10 sends a request, while 10 of 10
	 * does not.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((mScrollItem == mAdapter.getCount())&&(scrollState == SCROLL_STATE_IDLE)) {
			// 滑动到最后一个cell
			if(mScrollItem < totalRecords){
				if(!mIsLoading){
					// Set before the request so that repeated idle events do not send it twice; it
					// is cleared when the request succeeds or fails.
					mIsLoading = true;
					requestStudyVideoList();
				}
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible 4 with 4 visible gives 8, equal to the count when the last of 8 rows
		// is on screen.
		mScrollItem = firstVisibleItem + visibleItemCount;
	}

/**
 * Each downloader callback goes to the adapter when one exists; events that arrive before the
 * first page are dropped.
 */
public void onDownloadAdded(String url) {
		
		if(mAdapter != null) {
			this.mAdapter.onDownloadAdded(url);
		}
	}

	public void onPreDownload(String url) {
		if(mAdapter != null) {
			this.mAdapter.onPreDownload(url);
		}
	}

	public void onDownloadCompleted(String url, String filePath) {
		if(mAdapter != null) {
			this.mAdapter.onDownloadCompleted(url, filePath);
		}
	}

	public void onDownloadPaused(String url) {
		if(mAdapter != null) {
			this.mAdapter.onDownloadPaused(url);
		}
	}

	public void onProgressChanged(String url, long speed, long downloadSize,
			long totalSize, long percent) {
		if(mAdapter != null) {
			this.mAdapter.onProgressChanged(url, speed, downloadSize, totalSize, percent);
		}
	}

	public void onDownloadError(String url, Throwable throwable) {
		if(mAdapter != null) {
			this.mAdapter.onDownloadError(url, throwable);
		}
	}
}
