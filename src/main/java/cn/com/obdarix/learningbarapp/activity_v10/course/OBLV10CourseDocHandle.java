/*
 * Builds the course document tab by inflating a list view and fetching the course's document list
 * from the server for the current profession, then binding the rows to an
 * OBLV10CourseVideoListAdapter. Tapping a row opens the local copy at the path recourcePath
 * computes: image files go to an image viewer and PDFs to a thumbnail viewer. If there is no local
 * copy, openPdf downloads the file, saves it there and opens it. Downloader progress callbacks are
 * passed on to the adapter once it exists. The constructor runs initView and initData first, so
 * the activity-derived fields, the list and the dialog are ready before findView is called.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.utils.AsyncHttpUtil;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.DocCorrectFormat;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseDocListResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.views.OBCircleDialog;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.open.downloader.service.DownloadProgressListener;
import com.open.downloader.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public class OBLV10CourseDocHandle implements AdapterView.OnItemClickListener, DialogInterface.OnKeyListener, AbsListView.OnScrollListener, DownloadProgressListener{
	private static final String TAG = "OBDocListFragment";
	
    /**
     * Document rows from the last server response; onItemClick indexes this list by position and
     * casts each row to DocCorrectFormat.
     */
    private ArrayList<Model<String>> mDocFormat;

    private OBLV10CourseVideoListAdapter mAdapter;
    private ListView mListView;
    int mDownloadSize;
    int mFileSize;
    /**
     * These four values are copied from the activity in initData; setDocData builds an adapter
     * only when all four are non-null.
     */
    String courseName=null;
    String courseId=null;
    String userId=null;
    String studentCode=null;
    String docId=null;
    String docname=null;

    /**
     * Set only in the success callback, so a failed or unfinished request lets the next findView
     * call try again.
     */
    private boolean dataLoaded;
	
    OBDataUtils dbUtil=null;
    OBSDCardFileUtil sdCardUtil=null;
    /**
     * Created in initData; the show, dismiss and update methods assume the constructor has already
     * run.
     */
    private OBCircleDialog mCircleDilaog;
    private OBLV10CourseCategoryActivity mActivity;
    private View mView;
	/**
	 * The activity passed in must be an OBLV10CourseCategoryActivity; any other type makes this
	 * cast throw ClassCastException.
	 */
	public OBLV10CourseDocHandle(Activity activity) {
		mActivity = (OBLV10CourseCategoryActivity)activity;

		// Inflated without a parent, so whoever calls findView attaches the returned view.
		mView = mActivity.getLayoutInflater().inflate(R.layout.course_doc_list, null);
		
		initView();
    }

    public void onResume() {
        // Redraws the rows on resume so they show download state that changed while the screen was
        // hidden.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void onDestory() {
        if (mAdapter != null)
            mAdapter.clearTask();
    }

	public View findView()
	{
		// Records a view action on every call, even when the list is already loaded.
		mActivity.sendUserAction("view", new String[]{"learnbar_course_doc"});
        loadData();
		return mView;
	}

    private void loadData() {
        // 判断当前职业
        OBUserProfessionItem item = mActivity.getCurrentProfession();

        // The score update runs on every load, before the loaded-once check below.
        OBLV10CountCourseScore.perClickUpdate(mActivity.mDb, mActivity, String.valueOf(mActivity.mCourseID));

        // With no current profession, nothing is requested and the list stays empty.
        if (!dataLoaded && item != null) {
            ApiClient.apiService(mActivity).getCourseDocPDFList(item.jStudentCode, String.valueOf(mActivity.mCourseID), "", "",
                    "1","1000",new OBNetworkCallback<GetCourseDocListResponse>(mActivity, true, true) {
                @Override
                public void onOBSuccess(BusinessResponse br) {
                    GetCourseDocListResponse courseDocListResponse = (GetCourseDocListResponse) br;
                    // The response list is passed as a raw ArrayList into the field that
                    // onItemClick later reads as DocCorrectFormat rows.
                    fillDocData((ArrayList) courseDocListResponse.getDocCorrectList());
                    dataLoaded = true;
                }
            });
        }
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean stop = false;
		// The back key is consumed (true is returned) and the progress dialog is cancelled here
		// instead of by the dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "@@@@@@The onKey is stop");
			stop = true;

			if (mCircleDilaog != null) {
				dismissAlertProgress();
			}
		}

		return stop;
	}

    /**
     * 准备下载
     * */
    public void startDownloadPDF(){

        // 显示转圈进度条
        showAlertProgress();

    }
    /**
     * 显示
     */
    public void showAlertProgress(){
    	// Only shows the spinner; no download is started from this method.
    	mCircleDilaog.show();
    }
    /**
     * 取消显示
     */
    public void dismissAlertProgress(){
        mCircleDilaog.cancel();
    }

    /**
     * 更新转圈进度条
     */
    public void updateCircleLoadingProgress(float progress){
        // 改变转圈进度条
        mCircleDilaog.setProgress(progress);
    }

    public void fillDocData(ArrayList<Model<String>> ob) {
        mDocFormat = ob;
        setDocData();
    }
   
    public void setDocData() {

        // If any of the four fields is null, no adapter is made, so mAdapter stays null and the
        // download callbacks below are dropped.
        if (courseName != null && courseId != null
                && userId != null && studentCode != null) {
            // A new adapter replaces any earlier one each time data arrives.
            mAdapter = new OBLV10CourseVideoListAdapter(
                    this.mActivity, mListView,mDocFormat, 2,courseId,"1",courseName
                    ,studentCode,userId);
	        mListView.setAdapter(mAdapter);
       }
    }

    private void initView() {
		initData();
		mListView = (ListView)mView.findViewById(R.id.course_doc_list);
		// Enables type-to-filter on the list.
		mListView.setTextFilterEnabled(true);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
    }

	private void initData() {
		courseName=mActivity.getmCourseName();
		courseId=String.valueOf(mActivity.getmCourseID());
		userId=mActivity.getUserID();
		studentCode=mActivity.getStudentCode();
		// dbUtil is the database handle that onItemClick passes to the score update.
		dbUtil = OBDataUtils.getInstance(mActivity);
		sdCardUtil= new OBSDCardFileUtil();

        mCircleDilaog = new OBCircleDialog(mActivity);
		mCircleDilaog.setOnKeyListener(this);
        // The dialog ignores outside taps; the back key is handled by onKey.
        mCircleDilaog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OBLV10CountCourseScore.perClickUpdate(dbUtil, mActivity, courseId);
		DocCorrectFormat mCurrentItem=(DocCorrectFormat) mDocFormat.get(position);
		// Counts the tap against this document before the file is checked.
		mActivity.addUserActionCount(mCurrentItem.docID, 2);
		if(mCurrentItem !=null){
			// Whether this file exists decides whether the document opens now or is downloaded
			// first.
			File tempFile=recourcePath(mCurrentItem);
			 if (tempFile.exists()) {
				 // The type is read from the URL, not the file contents; an existing file of any
				 // type other than PNG, JPG or PDF gets no response to the tap.
				 int type=OBUtil.getFileTypeFromUrl(mCurrentItem.docFileUrl);
				 if(type==OBUtil.FILE_TYPE_PNG || type==OBUtil.FILE_TYPE_JPG){
					 Intent i = new Intent(mActivity, OBLV10NoticeImageActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putString("docTitle", mCurrentItem.docTitle);
                     bundle.putString("FilePath",tempFile.getAbsolutePath());
                     bundle.putString("studentCode",  mActivity.getCurrentProfession().jStudentCode);
                     bundle.putInt("courseId", mActivity.mCourseID);
                     bundle.putInt("coursewareId",mCurrentItem.docID);
                     bundle.putInt("status", mCurrentItem.docStudyStatus);
                     bundle.putInt("type", 1);
                     // sortType repeats the detected image type, so a PNG gets FILE_TYPE_PNG and
                     // anything else in this branch gets FILE_TYPE_JPG.
                     if (type==OBUtil.FILE_TYPE_PNG){
                         bundle.putInt("sortType", OBUtil.FILE_TYPE_PNG);
                     }else{
                         bundle.putInt("sortType", OBUtil.FILE_TYPE_JPG);
                     }
                     i.putExtras(bundle);
                     mActivity.startActivity(i);

				 }else if(type==OBUtil.FILE_TYPE_PDF){
					Intent intent = new Intent();
					intent.setClass(mActivity, OBLV10PdfSmallPicsActivity.class);
					intent.putExtra("filepath",tempFile.getAbsolutePath());
					intent.putExtra("docname", mCurrentItem.docTitle);
					intent.putExtra("courseid", courseId);
                     intent.putExtra("courseType", "1");
					intent.putExtra("docid", mCurrentItem.docID);
					// Opened for a result with request code 1, the same code that openPdf uses.
					mActivity.startActivityForResult(intent,1);
				 }
			 } else {
                // A missing file is downloaded whatever its type, and openPdf always sends it to
                // the PDF thumbnail viewer.
                openPdf(mCurrentItem);
			 }
		}
	}

    /**
     * 下载PDF并保存，转到图片查看activity
     *
     * */
    public void openPdf(final DocCorrectFormat doc) {
        // BinaryHttpResponseHandler accepts only these three content types; a response of any
        // other type goes to onFailure.
        AsyncHttpUtil.get(doc.docFileUrl, new BinaryHttpResponseHandler(new String[]{"application/pdf", "text/html","application/octet-stream"}) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                OBFileUtil fu = OBFileUtil.getInstance(mActivity);
                fu.checkSaveURL();
                // Saves to the same path that onItemClick checks, so the next tap finds the cached
                // copy and skips the download.
                final String saveTo = recourcePath(doc).getAbsolutePath();
                try {
                    FileOutputStream oStream = new FileOutputStream(saveTo);
                    try {
                        oStream.write(binaryData);
                        oStream.flush();
                    } finally {
                        oStream.close();
                    }

                    // pdf 转图片查看 展示图片
                    Intent intent = new Intent();
                    intent.setClass(mActivity, OBLV10PdfSmallPicsActivity.class);
                    intent.putExtra("filepath",saveTo);
                    intent.putExtra("docname", doc.docTitle);
                    intent.putExtra("courseid", courseId);
                     intent.putExtra("docid", doc.docID);
                     intent.putExtra("courseType", "1");
                    mActivity.startActivityForResult(intent,1);

                } catch (Exception e) {
                    Log.e(TAG, "save document failed", e);
                    // Deletes the partial file so a later tap does not mistake it for a complete
                    // download.
                    new File(saveTo).delete();
                    Toast.makeText(mActivity, "文档保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                Log.e(TAG, "download document failed: " + statusCode, e);
                Toast.makeText(mActivity, "文档下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
	
	public File recourcePath(DocCorrectFormat resource){
		File directory;
		// When external storage is mounted, the app's download directory is used and created if
		// missing; otherwise the system download cache directory is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String tempDirectory = sdCardUtil.getDownloadPath();
			directory = new File(tempDirectory);
			if (!directory.exists())
				directory.mkdirs();
		} else
			directory = Environment.getDownloadCacheDirectory();
		// The name comes from both the URL and the title, so two rows with the same URL and title
		// share one file.
		String fileName = OBSDCardFileUtil.getFileName(resource.docFileUrl,resource.docTitle);
		return new File(directory, fileName);
	}
	/**
	 * Scroll events are not used; these methods only satisfy the listener interface.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * Download events that arrive before an adapter exists are dropped.
	 */
	@Override
	public void onDownloadAdded(String url) {
        if (mAdapter != null)
            mAdapter.onDownloadAdded(url);

	}

	@Override
	public void onPreDownload(String url) {
        if (mAdapter != null)
            mAdapter.onPreDownload(url);

	}

	@Override
	public void onDownloadPaused(String url) {
        if (mAdapter != null)
            mAdapter.onDownloadPaused(url);

	}

	@Override
	public void onDownloadCompleted(String url, String filePath) {
        if (mAdapter != null)
            mAdapter.onDownloadCompleted(url, filePath);
	}

	@Override
	public void onProgressChanged(String url, long speed, long downloadSize,
			long totalSize, long percent) {
        if (mAdapter != null)
            mAdapter.onProgressChanged(url, speed, downloadSize, totalSize, percent);

	}

	@Override
	public void onDownloadError(String url, Throwable throwable) {
        if (mAdapter != null)
            mAdapter.onDownloadError(url, throwable);

	}
}
