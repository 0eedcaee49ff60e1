/*
 * Backs a ListView of course items, where mType decides how each Model is treated: 1 as VideoItem,
 * 2 as DocCorrectFormat, and anything else drawn without download state. getView looks up the
 * stored download record by file URL and lets the view holder draw it. Clicks go through
 * DownloadBtnListener, which re-reads that record and either starts or pauses through
 * OBLV10DownloadManager, writing a record to OBDataUtils on a first start. Downloader callbacks
 * are forwarded as events to an UpdateProgressTask that the constructor starts with the ListView
 * and database, and that runs until clearTask is called.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10DownloadManager;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.activity_v10.view.BadgeView;
import cn.com.obdarix.learningbarapp.bean.DocCorrectFormat;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.UpdateProgressTask;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.open.downloader.service.DownloadProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类描述：视频列表Adapter
 */
public class OBLV10CourseVideoListAdapter extends BaseAdapter implements DownloadProgressListener {
	
	private static final String TAG = OBLV10CourseVideoListAdapter.class.getSimpleName();

	private OBLV10BaseActivity mContext;
	private ListView mListView;
	private UpdateProgressTask task;
	private CopyOnWriteArrayList<Model<String>> mVideoItems; // 视频列表
	private int mType; //类型
	
	private String mCourseId;
	private String mCourseType;
	private String mCourseName;
	private String mStudentCodeId;
	private String mUserId;
	private OBDataUtils mDb;

	public OBLV10CourseVideoListAdapter(OBLV10BaseActivity context, ListView mListView, ArrayList<Model<String>> objects, int type,
			String courseId, String courseType, String courseName, String studentCode, String userId){
		this.mContext = context;
		this.mType = type;
		this.mListView = mListView;
		// The copy constructor copies the caller's elements, so later changes to the passed
		// ArrayList do not reach the adapter.
		this.mVideoItems = new CopyOnWriteArrayList<Model<String>>(objects);
		this.mCourseId = courseId;
		this.mCourseType = courseType;
		this.mCourseName = courseName;
		this.mStudentCodeId = studentCode;
		this.mUserId = userId;
		
		mDb = OBDataUtils.getInstance(mContext);
		
		// The task is started unconditionally on construction, so every adapter needs a matching
		// clearTask call to stop it.
		task = new UpdateProgressTask(mContext, mListView,mDb, mUserId, mStudentCodeId,1);
		// From this API level on, execute() runs tasks one after another on a serial executor, so
		// the thread pool keeps this long-running task from holding up other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			task.execute();
		}
	}
	
	/**
	 * Sets both the AsyncTask cancel flag, with thread interrupt, and the task's own isCancel
	 * field. A null task is ignored.
	 */
	public void clearTask() {
		if (task != null) {
			task.cancel(true);
			task.isCancel = true; // 轮询需要停止
		}
	}
		
	@Override
	public int getCount() {
		return mVideoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across extend.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets a BadgeView, stored in budgeView's tag so recycled rows
		// reuse that same badge instead of stacking new ones.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v10_course_video_list_item, null);
			OBLV10CourseVideoListViewHolder viewHolder = new OBLV10CourseVideoListViewHolder(mContext, convertView);
			BadgeView firstBadge = new BadgeView(mContext, viewHolder.budgeView);
			firstBadge.setText("New!");
			firstBadge.setTextSize(12.0f);
			viewHolder.budgeView.setTag(firstBadge);
		}

		// A new holder is built on every bind, including recycled rows, so its view fields are
		// looked up again; the badge survives only through the tag.
		OBLV10CourseVideoListViewHolder viewHolder = new OBLV10CourseVideoListViewHolder(mContext, convertView);
		
		final SubmitProcessButton downloadButton = (SubmitProcessButton) convertView.findViewById(R.id.btnDownload);
		
		final Model<String> fileItem = (Model<String>) getItem(position);
		
		// A new listener per bind captures this position's item and holder, replacing the one left
		// by the row's previous item.
		downloadButton.setOnClickListener(new DownloadBtnListener(mType, fileItem, viewHolder));
		
		// 1 视频页 2 文档页 3 考试页
		if (mType == 1) {
			VideoItem vItem = (VideoItem) fileItem;
			
			convertView.setTag(vItem.videoUrl);
			// A null record means the file was never queued, which initView draws as the prepare
			// state with zero progress.
			OBDownloadFile df = mDb.queryDownloadByFileUrl(vItem.videoUrl, mUserId, mStudentCodeId);
			viewHolder.initView(mType, fileItem, df);
			
			BadgeView firstBadge = (BadgeView)viewHolder.budgeView.getTag();
			// The badge must be explicitly hidden in the else branch because a recycled row may
			// still be showing it from an unstudied item.
			if (vItem.videoStudyStatus == 0) { // 0:未学习
				// 显示红点
				firstBadge.show();
			}else {
				firstBadge.hide();
			}
			
		}else if (mType == 2) {
			DocCorrectFormat vItem = (DocCorrectFormat) fileItem;
			
			convertView.setTag(vItem.docFileUrl);
			OBDownloadFile df = mDb.queryDownloadByFileUrl(vItem.docFileUrl, mUserId, mStudentCodeId);
			viewHolder.initView(mType, fileItem, df); 
			
			BadgeView firstBadge = (BadgeView)viewHolder.budgeView.getTag();
			if (vItem.docStudyStatus == 0) { // 0:未学习
				// 显示红点
				firstBadge.show();
			}else {
				firstBadge.hide();
			}
		}else {
			// Exam rows skip the download lookup, and their badge visibility is not changed here.
			viewHolder.initView(mType, fileItem, null);
		}
		
		return convertView;
	}

	/**
	 * Replaces the last updateItemCount items with data: with 10 items, a count of 3 and 5 new
	 * items, the last 3 are removed and 5 appended, giving 12. A count larger than the list size
	 * makes subList throw. The caller must call notifyDataSetChanged afterwards.
	 */
	public void extend(List<Model<String>> data, int updateItemCount) {
		if (updateItemCount != 0) {
			mVideoItems.removeAll(
					mVideoItems.subList(mVideoItems.size()-updateItemCount, mVideoItems.size())
			);
		}
		mVideoItems.addAll(data);
	}
	
	/**
	 * 将视频信息转换为数据库对象
	 * @param item
	 * @return
	 */
	private OBDownloadFile bornOBDownloadVideoFile(OBDownloadFile item, VideoItem mItem){
		// Fills the passed record in place and returns it. Status 2 and start position 0 make
		// initView draw it as waiting with zero progress.
		item.userId = mUserId;
		item.courseId = mCourseId;
		item.courseType = mItem.videoType;
		item.courseName = mCourseName;
		item.studentCode = mStudentCodeId;
		
		item.fileId = String.valueOf(mItem.videoId);
		item.fileName = mItem.videoName;
		item.fileType = 1; // 文件类型 1-视频 2-文档
		item.fileEndPos = 0;
		// videoSize is multiplied by 1024 to get bytes, the unit the holder's getSizeText expects;
		// videoSize 2048 gives 2,097,152 bytes, shown as "2.00M".
		item.fileSize = mItem.videoSize * 1024;
		item.uploadData = System.currentTimeMillis();
		item.PrgogressRate = 0;
		item.RemainSize = mItem.videoSize * 1024;
		item.RemainTime = 0;
		item.RemainRate = 0;
		item.DataSize = mItem.videoSize * 1024;
		item.fileUrl = mItem.videoUrl;
		item.fileSecondStatus = 2; // 之前是否是自动下载状态

		item.fileStartPos = 0;
		item.fileStatus = 2;
		return item;
	}
	
	/**
	 * Same as the video version, but all sizes are 0 because no size is taken from
	 * DocCorrectFormat here. showProgress then draws 0% for such records.
	 */
	private OBDownloadFile bornOBDownloadDocFile(OBDownloadFile item, DocCorrectFormat fileItem){
		item.userId = mUserId;
		item.courseId = mCourseId;
		item.courseType = fileItem.docType;
		item.courseName = mCourseName;
		item.studentCode = mStudentCodeId;
		
		item.fileId = String.valueOf(fileItem.docID);
		item.fileName = fileItem.docTitle;
		item.fileType = 2; // 文件类型 1-视频 2-文档
		item.fileEndPos = 0;
		item.fileSize = 0;
		item.uploadData = System.currentTimeMillis();
		item.PrgogressRate = 0;
		item.RemainSize = 0;
		item.RemainTime = 0;
		item.RemainRate = 0;
		item.DataSize = 0;
		item.fileUrl = fileItem.docFileUrl;
		item.fileSecondStatus = 2; // 之前是否是自动下载状态

		item.fileStartPos = 0;
		item.fileStatus = 2;
		return item;
	}
	
	/**
	 * Each click queries the database again rather than trusting the holder, so the toggle follows
	 * the stored fileStatus.
	 */
	private class DownloadBtnListener implements View.OnClickListener{
		private int mType; //类型
		private Model<String> mFileItem; // 视频列表项
		private OBLV10CourseVideoListViewHolder mViewHolder;
		
		public DownloadBtnListener(int type, Model<String> fileItem, OBLV10CourseVideoListViewHolder viewHolder) {
			this.mType = type;
			this.mFileItem = fileItem;
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			OBDownloadFile df = null;
			if (mType == 1) {
				VideoItem vItem = (VideoItem) mFileItem;
				df = mDb.queryDownloadByFileUrl(vItem.videoUrl, mUserId, mStudentCodeId);
			}else if(mType == 2) {
				DocCorrectFormat vItem = (DocCorrectFormat) mFileItem;
				df = mDb.queryDownloadByFileUrl(vItem.docFileUrl, mUserId, mStudentCodeId);
			}
			
			if(df != null){
				// Status 4 is the paused state written by pauseDownload and onDownloadError, so
				// the click resumes. Any other stored status pauses; completed rows do not reach
				// this because showCompletedView disables the button.
				if (df.fileStatus == 4) {
					OBLV10DownloadManager.getInstance(mContext).start(df.fileUrl, df.fileName);
					mViewHolder.showDownloadingView();
					
					startDownload(mFileItem);
				}else {
					OBLV10DownloadManager.getInstance(mContext).pause(df.fileUrl);
					mViewHolder.showPausedView();
					
					pauseDownload(mFileItem);
				}
				SubmitProcessButton mDownloadButton = (SubmitProcessButton) v;
				mDownloadButton.setProgress(df.fileStartPos);
			}else{
				// With no record yet, the click is a first start, and startDownload creates the
				// record.
				if (mType == 1) {
					VideoItem vItem = (VideoItem) mFileItem;
					OBLV10DownloadManager.getInstance(mContext).start(vItem.videoUrl, vItem.videoName);
				}else if(mType == 2) {
					DocCorrectFormat vItem = (DocCorrectFormat) mFileItem;
					OBLV10DownloadManager.getInstance(mContext).start(vItem.docFileUrl, vItem.docTitle);
				}
				mViewHolder.showDownloadingView();
				
				startDownload(mFileItem);
			}
		}
    }

	/**
	 * Counts the click for the course score. When no record matches the URL, user, student code
	 * and file id, it logs a user action, saves a new record, and then starts the download. Types
	 * other than 1 and 2 only count the click.
	 */
	public void startDownload(Model<String> mItem){
		// 开始动作统计
		OBLV10CountCourseScore.perClickUpdate(mDb, mContext, mCourseId);
		
		if (mType == 1) {	
			VideoItem vItem = (VideoItem) mItem;
			boolean isExit = mDb.isExitsOBDownloadFile(vItem.videoUrl, mUserId, mStudentCodeId, String.valueOf(vItem.videoId));
			if (!isExit) {
				
				mContext.sendUserAction("course",new String[] {mCourseType,mCourseId+"","11",String.valueOf(vItem.videoId)});
				mContext.addUserActionCount(mCourseId, String.valueOf(vItem.videoId), String.valueOf(7));
				
				OBDownloadFile newOBDownloadFile = new OBDownloadFile();
				newOBDownloadFile = bornOBDownloadVideoFile(newOBDownloadFile, vItem);
				mDb.addOBDownloadFile(newOBDownloadFile);
			}
			
			// 开始下载
			OBLV10DownloadManager.getInstance(mContext).start(vItem.videoUrl, vItem.videoName);
		}else if(mType == 2){
			DocCorrectFormat vItem = (DocCorrectFormat) mItem;
			boolean isExit = mDb.isExitsOBDownloadFile(vItem.docFileUrl, mUserId, mStudentCodeId, String.valueOf(vItem.docID));
			if (!isExit) {
				
				mContext.sendUserAction("course",new String[] {mCourseType,mCourseId+"","21",String.valueOf(vItem.docID)});
				
				OBDownloadFile newOBDownloadFile = new OBDownloadFile();
				newOBDownloadFile = bornOBDownloadDocFile(newOBDownloadFile, vItem);
				mDb.addOBDownloadFile(newOBDownloadFile);
			}
			
			// 开始下载
			OBLV10DownloadManager.getInstance(mContext).start(vItem.docFileUrl, vItem.docTitle);
		}
	}

	/**
	 * 包装暂停信息
	 * @param mItem
	 */
	public void pauseDownload(Model<String> mItem){		
		// 开始动作统计
		OBLV10CountCourseScore.perClickUpdate(mDb, mContext, mCourseId);
		
		// Status 4 is written before the manager pauses, so the next click and the next initView
		// see the row as paused.
		if (mType == 1) {
			VideoItem vItem = (VideoItem) mItem;
			mDb.updateFileStatus(4, System.currentTimeMillis(), vItem.videoUrl, mUserId, mStudentCodeId);
			
			// 暂停动作
			OBLV10DownloadManager.getInstance(mContext).pause(vItem.videoUrl);
		} else if (mType == 2){
			DocCorrectFormat vItem = (DocCorrectFormat) mItem;
			mDb.updateFileStatus(4, System.currentTimeMillis(), vItem.docFileUrl, mUserId, mStudentCodeId);
			
			// 暂停动作
			OBLV10DownloadManager.getInstance(mContext).pause(vItem.docFileUrl);
		} 
	}
	
	////////////////////////////////DownloadProgressListener implements///////////////////////
	@Override
	public void onDownloadAdded(String fileUrl) {
		// Each downloader callback is queued as an event on the task, passing only the file URL,
		// and row updates are left to it.
		task.addWaitEvent(fileUrl);
	}
	
	@Override
	public void onPreDownload(String fileUrl) {
		task.addStartEvent(fileUrl);
		
	}

	@Override
	public void onDownloadPaused(String fileUrl) {
		task.addPauseEvent(fileUrl);
	}

	@Override
	public void onDownloadCompleted(String fileUrl, String filePathafterDownAction) {
		// Any URL ending in ".mp4" adds download score 1 and everything else adds 2. The match is
		// case-sensitive, so ".MP4" counts as 2.
		task.addFinishEvent(fileUrl);
		
		if (fileUrl.endsWith(".mp4")) {
			mContext.addUserDownloadSocre(1);
		} else {
			mContext.addUserDownloadSocre(2);
		}
		
	}

	@Override
	public void onProgressChanged(String fileUrl, long downloadSpeed, long downloadSize, long totalSize, long percent) {
		// The downloader's speed and percent are not used; the task gets the raw byte counts.
		task.addProgressEvent(fileUrl, downloadSize, totalSize);
	}

	@Override
	public void onDownloadError(String fileUrl, Throwable error) {
		// The toast shows the exception class name, followed by course and file name when a record
		// exists, or the URL otherwise.
		OBDownloadFile df = mDb.queryDownloadByFileUrl(fileUrl, mUserId, mStudentCodeId);
		if(df != null){
			Toast.makeText(mContext, error.getClass().getName()+"【"+df.courseName+"/"+df.fileName+"】",Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(mContext, error.getClass().getName()+"【"+fileUrl+"】",Toast.LENGTH_LONG).show();
		}

		// Marking the record paused makes the button offer download again. notifyDataSetChanged
		// then redraws the rows from the database.
		mDb.updateFileStatus(4, System.currentTimeMillis(), fileUrl, mUserId, mStudentCodeId);
		notifyDataSetChanged();
	}

}
