/*
 * Records download state changes for files identified by URL and mirrors them in a ListView. The
 * wait, start, pause and finish methods write a status to the database through OBDataUtils for the
 * current user and student code, then find the list row tagged with that URL and switch its view
 * holder to the matching look. addProgressEvent only queues the newest progress sample;
 * doInBackground polls that queue in a loop, saves each sample to the database and publishes it,
 * and onProgressUpdate draws it on the row on the UI thread. The loop runs until cancel() is
 * called or isCancel is set.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseVideoListViewHolder;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10DownloadCellViewHolder;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UpdateProgressTask extends AsyncTask<Void, Bundle, Bundle> {
	private OBDataUtils mDb;
	private Context mContext;
	private ListView mAdapterList;
	/**
	 * Volatile because another thread sets it to end the polling loop, alongside AsyncTask
	 * cancellation.
	 */
	public volatile boolean isCancel = false;
	/**
	 * Holds at most one pending sample, since _addEvent clears it before each offer; it is
	 * concurrent because callers write it while the background thread reads it.
	 */
	private ConcurrentLinkedQueue<ProgressInfo> progressQueue;
	private String mUserId;
	private String mStudentCode;
	/**
	 * A value of 1 selects the course video row holder; any other value selects the download cell
	 * holder.
	 */
	private int mType;//1 videocourse , 2 offline video

	public UpdateProgressTask(Context context, ListView adapterList,
			OBDataUtils db,String UserId,String StudentCode,int type) {
		super();

		mContext = context;
		mAdapterList = adapterList;
		mDb = db;
		mUserId= UserId;
		mStudentCode= StudentCode;
		mType=type;
		progressQueue = new ConcurrentLinkedQueue<UpdateProgressTask.ProgressInfo>();
	}

	private void _addEvent(ProgressInfo pi) {
		// Dropping older entries means the loop sees only the latest sample; three quick calls at
		// 10, 20 and 30 bytes leave only the 30-byte one. A poll between clear and offer can find
		// the queue empty and simply loops again.
		progressQueue.clear();
		progressQueue.offer(pi);
	}
	
	public void addWaitEvent(String url){
		// The database is written only when a record for this URL, user and student code exists;
		// the row view is updated either way.
		OBDownloadFile obDownloadFile= mDb.queryDownloadByFileUrl(url,mUserId, mStudentCode);
		if(obDownloadFile!=null){
			int status=2;
			mDb.updateFileStatus(status,System.currentTimeMillis(),url,mUserId,mStudentCode);
		}
		
		// Rows must carry their URL as a view tag; a row not currently in the list's view tree
		// yields null and is skipped. This touches views, so call it on the UI thread.
		View itemView = mAdapterList.findViewWithTag(url);
		if (itemView != null ) {
			if(mType==1){
				OBLV10CourseVideoListViewHolder cellView = new OBLV10CourseVideoListViewHolder(
						mContext, itemView);
				cellView.showWaittingView();
			}else{
				OBLV10DownloadCellViewHolder offLineVideoViewHolder = new OBLV10DownloadCellViewHolder(
						mContext, itemView);
				offLineVideoViewHolder.showWaittingView();
			}
		}
	}
	
	public void addStartEvent(String url){
		OBDownloadFile obDownloadFile= mDb.queryDownloadByFileUrl(url, mUserId, mStudentCode);
		if(obDownloadFile!=null){
			int status=1;
			mDb.updateFileStatus(status,System.currentTimeMillis(),url,mUserId,mStudentCode);
		}
		
		View itemView = mAdapterList.findViewWithTag(url);
		if (itemView != null ) {
			if(mType==1){
				OBLV10CourseVideoListViewHolder cellView = new OBLV10CourseVideoListViewHolder(
						mContext, itemView);
				cellView.showDownloadingView();
			}else{
				OBLV10DownloadCellViewHolder offLineVideoViewHolder = new OBLV10DownloadCellViewHolder(
						mContext, itemView);
				offLineVideoViewHolder.showDownloadingView();
			}
		}
	}
	
	public void addPauseEvent(String url){
		OBDownloadFile obDownloadFile= mDb.queryDownloadByFileUrl(url, mUserId, mStudentCode);
		if(obDownloadFile!=null){
			int status=4;
			mDb.updateFileStatus(status,System.currentTimeMillis(),url,mUserId,mStudentCode);
		}
		
		View itemView = mAdapterList.findViewWithTag(url);
		if (itemView != null ) {
			if(mType==1){
				OBLV10CourseVideoListViewHolder cellView = new OBLV10CourseVideoListViewHolder(
						mContext, itemView);
				cellView.showPausedView();
			}else{
				OBLV10DownloadCellViewHolder offLineVideoViewHolder = new OBLV10DownloadCellViewHolder(
						mContext, itemView);
				offLineVideoViewHolder.showPausedView();
			}
		}
	}
	
	public void addFinishEvent(String url){
		OBDownloadFile obDownloadFile= mDb.queryDownloadByFileUrl(url,mUserId,mStudentCode);
		if(obDownloadFile!=null){
			int status=5;
			// Finishing uses updateFileFinish with an extra value of 3 instead of a timestamp.
			mDb.updateFileFinish(status,3,url,mUserId,mStudentCode);
		}
		
		View itemView = mAdapterList.findViewWithTag(url);
		if (itemView != null) {
			if(mType==1){
				OBLV10CourseVideoListViewHolder cellView = new OBLV10CourseVideoListViewHolder(
						mContext, itemView);
				cellView.showCompletedView();
			}else{
				OBLV10DownloadCellViewHolder offLineVideoViewHolder = new OBLV10DownloadCellViewHolder(
						mContext, itemView);
				offLineVideoViewHolder.showCompletedView();
			}
			
		}
	}

	public void addProgressEvent(String url, long downloadSize, long totalSize) {
		ProgressInfo pi = new ProgressInfo();
		pi.url = url;
		pi.downloadSize = downloadSize;
		pi.totalSize = totalSize;

		_addEvent(pi);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		while (!isCancelled() && !isCancel) {
			// 执行子线程操作，
			// 加入该代码，可以在外部通过task.cancel()停止该任务
			ProgressInfo pi = progressQueue.poll();
			if (pi != null) {
				Bundle stateBundle = new Bundle();
				stateBundle.putString("url",pi.url);
				stateBundle.putLong("speed", pi.speed);
				stateBundle.putLong("percent", pi.percent);
				stateBundle.putLong("downloadSize",pi.downloadSize);
				stateBundle.putLong("totalSize",pi.totalSize);

				// Progress is saved before the status check, so a record already at 5, the value
				// addFinishEvent writes, still gets its sizes stored but no UI update. The
				// remaining size is totalSize minus downloadSize, so 100 and 40 give 60.
				OBDownloadFile obDownloadFile= mDb.queryDownloadByFileUrl(pi.url,  mUserId, mStudentCode);
				if(obDownloadFile!=null){
					mDb.updateSaveFileProgress(pi.downloadSize,pi.totalSize,pi.totalSize - pi.downloadSize, pi.percent, pi.speed, 0, pi.url,  mUserId,mStudentCode);
				}
				
				if (obDownloadFile != null && obDownloadFile.fileStatus == 5) {
					continue;
				}
				
				// publishProgress hands the bundle to onProgressUpdate on the UI thread.
				publishProgress(stateBundle);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Bundle... values) {
		super.onProgressUpdate(values);
		
		// 修改UI时调用
		Bundle bundle = values[0];
		String url = bundle.getString("url");
		long downloadSize = bundle.getLong("downloadSize");
		long totalSize = bundle.getLong("totalSize");
		 
		// A fresh holder wraps the existing row view each time, so the progress shown comes only
		// from this bundle's sizes.
		View itemView = mAdapterList.findViewWithTag(url);
		if (itemView != null) {
			if(mType==1){
				OBLV10CourseVideoListViewHolder cellView = new OBLV10CourseVideoListViewHolder(
						mContext, itemView);
				cellView.showProgress(downloadSize, totalSize);
			}else{
				OBLV10DownloadCellViewHolder offLineVideoViewHolder = new OBLV10DownloadCellViewHolder(
						mContext, itemView);
				offLineVideoViewHolder.showProgress(downloadSize, totalSize);
			}
			
		}
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
	}

	/**
	 * Holds one progress sample; addProgressEvent fills only the URL and sizes, so percent and
	 * speed stay 0.
	 */
	public static class ProgressInfo {
		public String url;
		public long percent;
		public long speed;
		public long downloadSize;
		public long totalSize;
	}
}
