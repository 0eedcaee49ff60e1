/*
 * Shows the videos of one course, passed in the launching intent, as a list in which each video
 * can be downloaded or paused on its own, plus two buttons that start or pause every video at
 * once. Download state lives in the OBDataUtils database, keyed by video URL together with the
 * current user id and student code, and each row and button decision reads it back from there.
 * OBLV10DownloadManager performs the transfers, and a DownloaderReceiver built around this
 * activity is registered for the downloader's broadcast action only between onResume and onPause.
 * Each listener callback is handed to an UpdateProgressTask that runs for the activity's lifetime
 * and shares the list view, database and user keys.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10DownloadManager;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.ShowCourseItem;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.UpdateProgressTask;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.open.downloader.service.DownloadProgressListener;
import com.open.downloader.service.DownloaderReceiver;

public class OBLV10PubCourseDownloadActivity extends OBLV10ActionBarActiviey implements DownloadProgressListener, View.OnClickListener {
    /**
     * Course whose videosList drives the list, both bulk buttons and each new download record; it
     * is read once from the intent in onCreate and never null-checked, so the intent must carry
     * it.
     */
    private ShowCourseItem mCourseItem;
    private ListView mAdapterList;
    private Button downloadAllBtn;
    private Button pauseAllBtn;
    private AdapterAdapter mAdapter;
    private OBDataUtils mDb;
    /**
     * Together with a video URL, mUserId and mStudentCode form the key of every database lookup
     * and status update in this class.
     */
    private String mUserId;
    private String mStudentCode;
    /**
     * Created in onCreate and cancelled in onDestroy; the listener callbacks call it without a
     * null check, so they rely on it existing from onCreate on.
     */
    private UpdateProgressTask task;
    private DownloaderReceiver progressReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.v10_pub_course_download);
        setActionBarTitle(R.string.ob_more_string_course_download);
        mCourseItem = getIntent().getParcelableExtra("courseItem");
        mDb = OBDataUtils.getInstance(this);
        mUserId = OBMainApp.currentUser.userId;
        mStudentCode = OBMainApp.currentUser.getStudentCode();
        initView();
        // Must come after initView, because it takes mAdapterList, which initView assigns.
        task = new UpdateProgressTask(this, mAdapterList, mDb, mUserId, mStudentCode, 1);
        // From API 11 on, plain execute runs tasks one at a time on a single shared thread, so the
        // thread pool lets this long-lived task run beside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
        // Only created here; registration happens in onResume so that broadcasts reach this
        // activity only while it is in the foreground.
        progressReceiver = new DownloaderReceiver(this);
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            task.cancel(true);
            // Sets both the AsyncTask cancel flag and the task's own isCancel field.
            task.isCancel = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows read their status from the database in getView, so redrawing on return shows any
        // changes made while the activity was hidden.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.open.downloader.messagereceiver");
        //注册广播
        registerReceiver(progressReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        if (progressReceiver != null) {
            //取消注册广播
            unregisterReceiver(progressReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == downloadAllBtn) {
            // Starts every video that has no record yet or whose status is neither 5 nor 1; a
            // record at 4, the value pauseDownload writes, is restarted, while one at 1 is
            // skipped.
            for (VideoItem item : mCourseItem.videosList) {
                OBDownloadFile df = mDb.queryDownloadByFileUrl(item.videoUrl, mUserId, mStudentCode);
                if (df == null || (df.fileStatus != 5 && df.fileStatus != 1)) {
                    startDownload(item);
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (v == pauseAllBtn) {
            // Pauses everything in the manager first, then for each video at status 1 or 2 (2 is
            // the value new records start with) writes 4 through pauseDownload, which also pauses
            // that URL again.
            OBLV10DownloadManager.getInstance(this).pauseAll();
            for (VideoItem item : mCourseItem.videosList) {
                OBDownloadFile df = mDb.queryDownloadByFileUrl(item.videoUrl, mUserId, mStudentCode);
                if (df != null && (df.fileStatus == 1 || df.fileStatus == 2)) {
                    pauseDownload(item);
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
    }

    private void initView() {
        mAdapterList = (ListView) findViewById(R.id.course_download_list);
        mAdapter = new AdapterAdapter(this);
        mAdapterList.setAdapter(mAdapter);
        downloadAllBtn = (Button) findViewById(R.id.download_all_btn);
        downloadAllBtn.setOnClickListener(this);
        pauseAllBtn = (Button) findViewById(R.id.pause_all_btn);
        pauseAllBtn.setOnClickListener(this);
    }

    /**
     * Inserts a record and reports the user action only the first time a video is downloaded,
     * checked by URL, user, student code and video id; the manager start runs on every call, so
     * resuming also goes through here.
     */
    public void startDownload(Model<String> mItem) {
        VideoItem vItem = (VideoItem) mItem;
        if (!mDb.isExitsOBDownloadFile(vItem.videoUrl, mUserId, mStudentCode, String.valueOf(vItem.videoId))) {
            OBDownloadFile newOBDownloadFile = new OBDownloadFile();
            newOBDownloadFile = bornOBDownloadVideoFile(newOBDownloadFile, vItem);
            mDb.addOBDownloadFile(newOBDownloadFile);

            sendUserAction("course", new String[]{"3", "" + mCourseItem.courseid, "11", String.valueOf(vItem.videoId)});
            addUserActionCount(mCourseItem.courseid + "", String.valueOf(vItem.videoId), String.valueOf(7));
        }
        OBLV10DownloadManager.getInstance(this).start(vItem.videoUrl, vItem.videoName);
    }

    public void pauseDownload(Model<String> mItem) {
        VideoItem vItem = (VideoItem) mItem;
        // The status is written before the manager is told to pause, so a redraw reads 4 even
        // before any paused callback arrives.
        mDb.updateFileStatus(4, System.currentTimeMillis(), vItem.videoUrl, mUserId, mStudentCode);
        OBLV10DownloadManager.getInstance(this).pause(vItem.videoUrl);
    }

    /**
     * Fills a record for a video that has none: positions and progress start at 0, both status
     * fields at 2, and fileSize, RemainSize and DataSize all take videoSize times 1024, so a
     * videoSize of 300 gives 307200 in each.
     */
    private OBDownloadFile bornOBDownloadVideoFile(OBDownloadFile downloadFile, VideoItem mItem) {
        downloadFile.userId = mUserId;
        downloadFile.courseId = mCourseItem.courseid + "";
        downloadFile.courseType = "3";
        downloadFile.courseName = mCourseItem.name;
        downloadFile.studentCode = mStudentCode;
        downloadFile.fileId = String.valueOf(mItem.videoId);
        downloadFile.fileName = mItem.videoName;
        downloadFile.fileType = 1;
        downloadFile.fileEndPos = 0;
        downloadFile.fileSize = mItem.videoSize * 1024;
        downloadFile.uploadData = System.currentTimeMillis();
        downloadFile.PrgogressRate = 0;
        downloadFile.RemainSize = mItem.videoSize * 1024;
        downloadFile.RemainTime = 0;
        downloadFile.RemainRate = 0;
        downloadFile.DataSize = mItem.videoSize * 1024;
        downloadFile.fileUrl = mItem.videoUrl;
        downloadFile.fileSecondStatus = 2;
        downloadFile.fileStartPos = 0;
        downloadFile.fileStatus = 2;
        return downloadFile;
    }

    @Override
    public void onDownloadAdded(String url) {
        // These callbacks arrive through the receiver registered in onResume, so none are
        // delivered while the activity is paused.
        task.addWaitEvent(url);
    }

    @Override
    public void onPreDownload(String url) {
        // Unlike the other callbacks, this one also redraws all rows from the database at once.
        mAdapter.notifyDataSetChanged();
        task.addStartEvent(url);
    }

    @Override
    public void onDownloadPaused(String url) {
        task.addPauseEvent(url);
    }

    @Override
    public void onDownloadCompleted(String url, String filePathafterDownAction) {
        task.addFinishEvent(url);
        // The score is added once per completed file, after the finish event is queued.
        addUserDownloadSocre(1);
    }

    @Override
    public void onProgressChanged(String url, long speed, long downloadSize, long totalSize, long precent) {
        // Only the byte counts reach the task; speed and percent are not passed on.
        task.addProgressEvent(url, downloadSize, totalSize);
    }

    @Override
    public void onDownloadError(String url, Throwable throwable) {
        // Names the failed file by course and file name when a record exists, otherwise by raw
        // URL, then sets the record to 4 so the next tap on its button starts it again.
        OBDownloadFile df = mDb.queryDownloadByFileUrl(url, mUserId, mStudentCode);
        if (df != null) {
            Toast.makeText(this, throwable.getClass().getName() + "【" + df.courseName + "/" + df.fileName + "】", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, throwable.getClass().getName() + "【" + url + "】", Toast.LENGTH_LONG).show();
        }
        mDb.updateFileStatus(4, System.currentTimeMillis(), url, mUserId, mStudentCode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One row per video of the course, in list order, with positions used as item ids.
     */
    public class AdapterAdapter extends BaseAdapter {
        private Context mContext;

        public AdapterAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mCourseItem.videosList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCourseItem.videosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the inflated view is recycled; a new holder and a new click listener are made
            // on each call, and the record is read again so the row matches the database.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.v10_pub_course_download_item, null);
            }
            VideoItem item = (VideoItem) getItem(position);
            // Each row is tagged with its video URL, the same key the download callbacks carry.
            convertView.setTag(item.videoUrl);
            OBLV10CourseVideoListViewHolder holder = new OBLV10CourseVideoListViewHolder(OBLV10PubCourseDownloadActivity.this, convertView);
            SubmitProcessButton downloadButton = (SubmitProcessButton) convertView.findViewById(R.id.btnDownload);
            downloadButton.setOnClickListener(new DownloadBtnListener(1, item, holder));
            OBDownloadFile df = mDb.queryDownloadByFileUrl(item.videoUrl, mUserId, mStudentCode);
            // df is null for a video with no record, and initView receives it as it is.
            holder.initView(1, item, df);
            return convertView;
        }
    }

    /**
     * Per-row toggle that decides from the record's status at the moment of the tap: no record or
     * status 4 starts the video, any other status pauses it.
     */
    private class DownloadBtnListener implements View.OnClickListener {
        private int mType;
        private Model<String> mFileItem;

        private OBLV10CourseVideoListViewHolder mViewHolder;

        public DownloadBtnListener(int type, Model<String> fileItem, OBLV10CourseVideoListViewHolder viewHolder) {
            this.mType = type;
            this.mFileItem = fileItem;
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            OBDownloadFile df = mDb.queryDownloadByFileUrl(((VideoItem) mFileItem).videoUrl, mUserId, mStudentCode);
            if (df != null) {
                // Only status 4 resumes; every other recorded status, including 1, 2 and 5, takes
                // the pause branch.
                if (df.fileStatus == 4) {
                    OBLV10DownloadManager.getInstance(OBLV10PubCourseDownloadActivity.this).start(df.fileUrl, df.fileName);
                    mViewHolder.showDownloadingView();
                    startDownload(mFileItem);
                } else {
                    OBLV10DownloadManager.getInstance(OBLV10PubCourseDownloadActivity.this).pause(df.fileUrl);
                    mViewHolder.showPausedView();
                    pauseDownload(mFileItem);
                }
                SubmitProcessButton mDownloadButton = (SubmitProcessButton) v;
                // The progress value comes from the record read before the toggle, so it shows the
                // start position stored at the time of the tap.
                mDownloadButton.setProgress(df.fileStartPos);
            } else {
                // No record exists yet, so startDownload both creates it and starts the transfer.
                OBLV10DownloadManager.getInstance(OBLV10PubCourseDownloadActivity.this).start(((VideoItem) mFileItem).videoUrl, ((VideoItem) mFileItem).videoName);
                mViewHolder.showDownloadingView();
                startDownload(mFileItem);
            }
        }
    }
}
