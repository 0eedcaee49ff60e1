/*
 * Runs the list of in-progress downloads on a download page. It inflates a layout and fills a
 * ListView from the user's database rows with status 2. A floating menu can select all rows,
 * delete the selected ones, start all or pause all. The constructor calls initView before it
 * builds UpdateProgressTask, because the task takes the list view, database helper and ids that
 * initView sets, and would otherwise get nulls. Downloader callbacks hand their events to that
 * task, except errors, which this class handles itself. DownLoadingAdapter re-reads each row from
 * the database on every bind and keeps checked URLs in selectedUrl, which the menu actions read
 * and change.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10DownloadManager;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.utils.UpdateProgressTask;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.open.downloader.service.DownloadProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OBLV10DownloadingHandle implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,DownloadProgressListener {

	public static final String TAG = "OBLV10DownloadingHandle";
	/**
	 * Added to a download's full path, this names its partial file, so "a.mp4" leaves
	 * "a.mp4.download" behind until deleteDownloadFile removes both.
	 */
	private static final String TEMP_SUFFIX = ".download";// 临时文件扩展名
	private ListView mListView = null;
	private LinearLayout mEmptyLayout = null;
	private List<OBDownloadFile> mDownloadList = null;
	private View mView;
	private String mUserId = null;
	private String mStudentCode = null;
	private DownLoadingAdapter mListViewAdapter = null;
	private OBDataUtils mDbUtil;
	private UpdateProgressTask task;
	private OBLV10DownloadActivity mActivity;

	private FloatingActionButton actionSelectAll;
	private FloatingActionButton actionDelete;
	private FloatingActionButton actionStartAll;
	private FloatingActionButton actionCancelAll;
	private FloatingActionsMenu menuMultipleActions;

	/**
	 * The activity must be an OBLV10DownloadActivity, or the cast throws ClassCastException.
	 */
	public OBLV10DownloadingHandle(Activity abActivity, int layout) {
		mActivity = (OBLV10DownloadActivity) abActivity;
		mView = mActivity.getLayoutInflater().inflate(layout, null);
		initView();
		//启动后台任务刷新列表的下载进度
		task = new UpdateProgressTask(mActivity,mListView,mDbUtil,mUserId,mStudentCode,2);
		// From this API level the task runs on the shared thread pool, so it does not queue behind
		// other AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			//按系统版本选择执行方式
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Re-binding makes getView query the database again for every visible row, so rows show
	 * changes made while the page was hidden.
	 */
	public void onResume() {
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets both cancel(true), which interrupts the task's thread, and the task's own isCancel
	 * field, which the task's code can read.
	 */
	public void clearTask() {
		if (task != null) {
			task.cancel(true);
			task.isCancel = true;
		}
	}

	/**
	 * mDownloadList starts as an empty list, so the menu actions loop over nothing until findView
	 * loads real rows.
	 */
	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.download_manager_list);
		mEmptyLayout = (LinearLayout) mView
				.findViewById(R.id.download_empty_root);
		mDownloadList = new ArrayList<OBDownloadFile>();
		mUserId = mActivity.getUserID();
		mStudentCode = mActivity.getStudentCode();
		mDbUtil = OBDataUtils.getInstance(mActivity);

		actionSelectAll = new FloatingActionButton(mActivity);
		actionSelectAll.setTitle("选中全部文件");
		actionSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only rows on screen have a CheckBox, so cb can be null. Checking a box fires its
				// listener, which already adds the URL. The indexOf test then keeps the URL from
				// being added twice.
				for (int i = 0; mDownloadList != null && i < mDownloadList.size(); i++) {

					OBDownloadFile obf = mDownloadList.get(i);
					CheckBox cb = (CheckBox)mListView.findViewWithTag("CB_"+obf.fileUrl);
					if(cb != null)
						cb.setChecked(true);
					if(mListViewAdapter != null) {
						if(mListViewAdapter.selectedUrl.indexOf(obf.fileUrl) <0)
							mListViewAdapter.selectedUrl.add(obf.fileUrl);
						mListViewAdapter.notifyDataSetChanged();
					}

				}

				menuMultipleActions.collapse();
			}
		});

		actionDelete = new FloatingActionButton(mActivity);
		actionDelete.setTitle("删除选中的文件");
		actionDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(mListViewAdapter != null) {
					// Walks backwards so remove(i) only shifts entries already visited. Removing
					// index 2 of 4 leaves indexes 0 and 1 in place.
					for (int i = mDownloadList.size()-1; i >=0; i--) {
						OBDownloadFile df= mDownloadList.get(i);
						if(mListViewAdapter.selectedUrl.indexOf(df.fileUrl) >=0)
						{
							// This list is the same object the adapter shows, so removing here
							// also removes the row from the adapter.
							mDownloadList.remove(i);
							mListViewAdapter.selectedUrl.remove(df.fileUrl);
							// Stops the download in the manager before its finished file, partial
							// file and database row are removed.
							OBLV10DownloadManager.getInstance(mActivity).delete(df.fileUrl);
							String filePath = OBSDCardFileUtil
									.getDownloadFullPath(OBSDCardFileUtil.getFileName(df.fileUrl, df.fileName));
							deleteDownloadFile(filePath);
							mDbUtil.deleteDownloadByUrl(df.fileUrl, mUserId, mStudentCode, df.fileId);
						}

					}
					mListViewAdapter.notifyDataSetChanged();
				}

				menuMultipleActions.collapse();
			}
		});

		actionStartAll = new FloatingActionButton(mActivity);
		actionStartAll.setTitle("全部下载");
		actionStartAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				downloadAll();
				menuMultipleActions.collapse();
			}
		});

		actionCancelAll = new FloatingActionButton(mActivity);
		actionCancelAll.setTitle("全部暂停");
		actionCancelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pauseAll();
				menuMultipleActions.collapse();
			}
		});
		menuMultipleActions = (FloatingActionsMenu) mView.findViewById(R.id.multiple_actions);
		menuMultipleActions.addButton(actionSelectAll);
		menuMultipleActions.addButton(actionDelete);
		menuMultipleActions.addButton(actionStartAll);
		menuMultipleActions.addButton(actionCancelAll);

	}

	/**
	 * Removes both the finished file and its partial file. Either may be missing, and the results
	 * of delete() are not checked.
	 */
	private void deleteDownloadFile(String filePath) {
		File file = new File(filePath);
		File tempFile = new File(filePath + TEMP_SUFFIX);
		// 删除下载完成的视频文件
		if (file.exists()) {
			file.delete();
		}
		// 删除正在下载的缓存文件
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * Each call reloads the rows and builds a new adapter when the user has rows with status 2. It
	 * returns the same inflated view every time.
	 */
	public View findView() {
		int accountFirst = mDbUtil.querySecondStatusNum(2, mUserId);
		if (accountFirst > 0) {
			showDownLoadCore();
		} else {
			emptyLeftView();
		}

		return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		UIUtils.getInstance().showToast(mActivity,
				R.string.ob_download_video_downloading);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Shows the list unless both counts are zero. 3 and 3 gives the list, 3 and 1 gives the list,
	 * and only 0 and 0 gives the empty view.
	 */
	private void showDownLoadCore() {
		mEmptyLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		this.mDownloadList = this.mDbUtil.queryDownloadByUserid(2, mUserId);

		int secondStatusAccout = this.mDbUtil.querySecondStatusNum(2, mUserId);
		int pauseAccount = this.mDbUtil.queryFirstAndSecondNum(4, 2, mUserId);

		if (secondStatusAccout == pauseAccount) {
			if (secondStatusAccout == 0) {
				emptyLeftView();
			} else {
				leftListView();
			}
		} else {
			leftListView();
		}
	}

	/**
	 * A new adapter starts with an empty selectedUrl, so every reload clears the checked rows.
	 */
	private void leftListView() {
		mListViewAdapter = new DownLoadingAdapter(mActivity,
				R.layout.v10_download_current_item,
				this.mDownloadList);
		mListView.setAdapter(mListViewAdapter);
		mListView.setTextFilterEnabled(true);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void emptyLeftView() {
		mListView.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-reads the row when clicked, so it acts on the current status rather than on the fileItem
	 * captured at bind time.
	 */
	private class DownloadBtnListener implements View.OnClickListener {
		private OBDownloadFile mFileItem;
		private OBLV10DownloadCellViewHolder mViewHolder;

		public DownloadBtnListener(OBDownloadFile fileItem,
				OBLV10DownloadCellViewHolder viewHolder) {
			mFileItem = fileItem;
			mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			OBDownloadFile df = mDbUtil.queryDownloadByFileUrl(
					mFileItem.fileUrl, mUserId, mStudentCode);
			if (df != null) {
				// Status 4, which pauseAll and onDownloadError write, starts the download. Any
				// other status pauses it.
				if (df.fileStatus == 4) {

						OBLV10DownloadManager.getInstance(mActivity).start(
								df.fileUrl, df.fileName);

				} else {

						OBLV10DownloadManager.getInstance(mActivity).pause(df.fileUrl);

				}

				SubmitProcessButton mDownloadButton = (SubmitProcessButton) v;
				// Uses the row as read before the start or pause call. 512 of 2048 bytes gives
				// 51200 / 2048 = 25, and a zero size gives 0.
				mDownloadButton.setProgress(df.fileSize == 0 ? 0 : (int) (df.fileStartPos * 100L / df.fileSize));

			}
		}
	};

	public class DownLoadingAdapter extends BaseAdapter {
		private Context mContext;
		private List<OBDownloadFile> List;
		/**
		 * Reassigned on every getView, so these two fields only refer to the last row bound.
		 */
		SubmitProcessButton mDownloadButton;
		CheckBox mDeleteButton;
		/**
		 * Holds the URLs of checked rows. Select-all and delete read and change it directly.
		 */
		private List<String> selectedUrl;
		private List<CheckBox> cbs;

		private DownLoadingAdapter(Context context, int resource,
                                   List<OBDownloadFile> objects) {
            mContext = context;
            this.List = objects;
            this.selectedUrl = new ArrayList<String>();
            this.cbs = new ArrayList<CheckBox>();
        }

		public List<String> getSelectedUrl() {
			return selectedUrl;
		}

		@Override
		public int getCount() {
			return this.List.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.List.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			OBDownloadFile fileItem = this.List.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.v10_download_current_item, null);
			}
			// A new holder is made on every bind and is not kept on the view. The view's tag holds
			// the URL instead.
			OBLV10DownloadCellViewHolder viewHolder = new OBLV10DownloadCellViewHolder(
					mActivity, convertView);
			OBDownloadFile df = mDbUtil.queryDownloadByFileUrl(
					fileItem.fileUrl, mUserId, mStudentCode);
			if (df != null) {
				viewHolder.initView(df);
			}

			mDownloadButton = (SubmitProcessButton) convertView
					.findViewById(R.id.btnDownload);
			mDownloadButton
					.setOnClickListener(new DownloadBtnListener(fileItem,
							viewHolder));
			// The zero check avoids dividing by zero. Multiplying (in long) before dividing keeps
			// precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
			if (df != null && df.fileSize != 0) {
				mDownloadButton
						.setProgress((int) ((df.fileStartPos * 100L) / df.fileSize));
			} else {
				mDownloadButton.setProgress(0);
			}

			mDeleteButton = (CheckBox) convertView.findViewById(R.id.delete_btn);
			// Clearing the listener first keeps a recycled view's old listener from adding or
			// removing the previous row's URL when setChecked runs.
			mDeleteButton.setOnCheckedChangeListener(null);
			// The three-character "CB_" prefix lets select-all find the box. substring(3) turns
			// "CB_abc" back into "abc".
			mDeleteButton.setTag("CB_"+fileItem.fileUrl);
			mDeleteButton.setChecked(selectedUrl.indexOf(fileItem.fileUrl) >= 0);
			mDeleteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CheckBox cb = (CheckBox)buttonView;
					if(isChecked) {
						// The listener only fires on a real change, so a URL is added once per
						// uncheck-to-check change.
						selectedUrl.add(((String) cb.getTag()).substring(3));
					} else if(!isChecked) {
						selectedUrl.remove(((String)cb.getTag()).substring(3));
					}
				}
			});

			// Tagging the row with its URL lets findViewWithTag locate it by URL.
			convertView.setTag(fileItem.fileUrl);

			return convertView;
		}

	}

	/**
	 * Each download event is queued on the progress task, which updates the matching rows. This
	 * assumes the constructor has already created the task.
	 */
	@Override
	public void onDownloadAdded(String url) {
		task.addWaitEvent(url);
	}

	@Override
	public void onPreDownload(String url) {
		task.addStartEvent(url);
	}

	@Override
	public void onDownloadPaused(String url) {
		task.addPauseEvent(url);
	}

	@Override
	public void onDownloadCompleted(String url, String filePathafterDownAction) {
		task.addFinishEvent(url);
	}

	@Override
	public void onProgressChanged(String url, long speed, long downloadSize,
			long totalSize, long percent) {
		task.addProgressEvent(url, downloadSize, totalSize);
	}

	/**
	 * The toast shows the exception's class name and either the course and file name or, if no row
	 * is found, the raw URL.
	 */
	@Override
	public void onDownloadError(String url, Throwable throwable) {
		OBDownloadFile df = mDbUtil.queryDownloadByFileUrl(url, mUserId,
				mStudentCode);
		if (df != null) {
			Toast.makeText(mActivity,
					throwable.getClass().getName() + "【" + df.courseName + "/"
							+ df.fileName + "】", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mActivity,
					throwable.getClass().getName() + "【" + url + "】",
					Toast.LENGTH_LONG).show();
		}

		// Writing status 4 means the row's button starts the download again on the next click.
		mDbUtil.updateFileStatus(4, System.currentTimeMillis(), url, mUserId, mStudentCode);
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pauses every row with status 2 in the manager, then writes status 4 with the current time.
	 * It uses each row's own student code and does not refresh the adapter.
	 */
	public void pauseAll() {
		List<OBDownloadFile> tmpList = mDbUtil.queryDownloadByUserid(2,mUserId);
		for(int i=0; i<tmpList.size(); i++) {
			OBDownloadFile pauseloadFile = tmpList.get(i);
			OBLV10DownloadManager.getInstance(mActivity).pause(pauseloadFile.fileUrl);
			long currentTime = System.currentTimeMillis();
			mDbUtil.updateFileStatus(4, currentTime, pauseloadFile.fileUrl, mUserId, pauseloadFile.studentCode,pauseloadFile.fileId);
		}
	}

	/**
	 * The status is written before start is called, and only rows that already have status 2 are
	 * restarted.
	 */
	public void downloadAll() {
		List<OBDownloadFile> tmpList = mDbUtil.queryDownloadByUserid(2, mUserId);
		for (int i = 0; i < tmpList.size(); i++) {
			OBDownloadFile startFile = tmpList.get(i);
			long currentTime = System.currentTimeMillis();
			mDbUtil.updateFileStatus(2, currentTime, startFile.fileUrl, mUserId, startFile.studentCode,startFile.fileId);
			OBLV10DownloadManager.getInstance(mActivity).start(startFile.fileUrl, startFile.fileName);
		}
	}
}
