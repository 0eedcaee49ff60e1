/*
 * Backs the document tab of a course category screen: it fetches the course's documents once and
 * opens a tapped document either from a local file or after downloading it. findView is the entry
 * point: it logs a study click and triggers the list request. A successful request stores the
 * documents in mDocFormat and builds an OBLV10CourseVideoListAdapter. Tapping a row opens a local
 * PNG or JPG in an image viewer and a local PDF in OBLV10PdfSmallPicsActivity; if the file is
 * missing it is fetched through openPdf. Downloader events are passed straight to the adapter.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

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
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseVideoListAdapter;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10NoticeImageActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.AsyncHttpUtil;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.DocCorrectFormat;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetStudyCourseDocListResponse;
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

public class OBLV10StudyDocHandle implements AdapterView.OnItemClickListener,
		DialogInterface.OnKeyListener, AbsListView.OnScrollListener ,DownloadProgressListener{
	private static final String TAG = "OBDocListFragment";
	private View mView;
	private ListView mListView;
	private OBLV10StudyCategoryActivity mActivity;
	private OBLV10CourseVideoListAdapter mAdapter;
	private OBCircleDialog mCircleDilaog;
	private ArrayList<Model<String>> mDocFormat;
	public OBDataUtils mDb;

	String courseName = null;
	String courseId = null;
	String userId = null;
	String studentCode = null;
	String docId = null;
	String docname = null;
	/**
	 * 用于存储数据结库对象
	 */
	OBDataUtils dbUtil = null;
	OBSDCardFileUtil sdCardUtil = null;
	/**
	 * Set only after a successful list response, so findView keeps re-requesting until one
	 * succeeds and never afterwards.
	 */
	private boolean dataLoaded;
	
	int mFileSize;
	int mDownloadSize;

	public OBLV10StudyDocHandle(Activity activity) {
		mActivity = (OBLV10StudyCategoryActivity) activity;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.course_doc_list, null);
		initView();
	}

	public View findView() {
		// 请求学习次数
		OBLV10CountCourseScore.perClickUpdate(mActivity.mDb, mActivity, String
				.valueOf(mActivity.mCourseID));
		
		// The study count update above runs on every findView call, while this request is skipped
		// once data has loaded.
		requestStudyDocList();
		return this.mView;
	}

	public void requestStudyDocList() {
		// The request asks for page "1" with a page size of "1000" for the current course; the
		// response's study document list becomes the adapter data.
		if(!dataLoaded){
			//业务访问
			ApiClient.apiService(mActivity).getStudyCourseDocPDFList("", String.valueOf(mActivity.mCourseID), "", "", "1", "1000", new OBNetworkCallback<GetStudyCourseDocListResponse>(mActivity,true,true){

				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetStudyCourseDocListResponse studyCourseDocListResponse = (GetStudyCourseDocListResponse) br;
					// The raw cast lets the document list be handed on as the Model<String> list
					// the adapter expects; onItemClick later casts entries back to
					// DocCorrectFormat.
					fillDocData((ArrayList) studyCourseDocListResponse.getStudyDocCorrectList());
					dataLoaded = true;
				}
			});
		
		}
	}

	/**
	 * 从其他界面返回到该界面时候调用
	 */
	public void onResume() {
		if (this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
		}
	}

	public void onDestory() {
		if (this.mAdapter != null) {
			this.mAdapter.clearTask();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean backEvent = false;
		// Only the back key is consumed: it cancels the progress dialog and returns true so the
		// dialog's own back handling does not run; other keys return false and keep their default
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "@@@@@@The onKey is stop");

			if (mCircleDilaog != null) {
				dismissAlertProgress();
			}

			backEvent = true;
		}
		return backEvent;
	}

	/**
	 * 开始下载时要调用该函数
	 */
	public void startDownloadPDF() {
		// 显示进度条
		showAlertProgress();
	}

	/**
	 * 显示进度条
	 */
	public void showAlertProgress() {
		// mCircleDilaog is created in initData during construction, so these dialog helpers can be
		// used at any time after the constructor.
		mCircleDilaog.show();
	}

	/**
	 * 取消掉进度条对话框
	 */
	public void dismissAlertProgress() {
		mCircleDilaog.cancel();
	}

	public void updateCircleLoadingProgress(float progress) {
		mCircleDilaog.setProgress(progress);
	}

	public void fillDocData(ArrayList<Model<String>> docList) {
		this.mDocFormat = docList;
		this.setDocData();
	}

	public void setDocData() {
		// The adapter is built only when all four course and user values from initData are
		// non-null; otherwise the list gets no adapter and stays empty.
		if (courseName != null && courseId != null && userId != null
				&& studentCode != null) {
			mAdapter = new OBLV10CourseVideoListAdapter(this.mActivity,
					mListView, this.mDocFormat, 2, courseId, "2", courseName,
					studentCode, userId);
			mListView.setAdapter(this.mAdapter);
		}
	}

	/*
	 * 初始化组件
	 */
	private void initView() {
		// initData must run first because it creates the dialog and copies the course and user
		// values that setDocData checks.
		initData();
		mListView = (ListView) mView.findViewById(R.id.course_doc_list);
		mListView.setTextFilterEnabled(true);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		courseName = mActivity.getmCourseName();
		courseId = String.valueOf(mActivity.getmCourseID());
		userId = mActivity.getUserID();
		studentCode = mActivity.getStudentCode();

		dbUtil = OBDataUtils.getInstance(mActivity);
		sdCardUtil = new OBSDCardFileUtil();

		mCircleDilaog = new OBCircleDialog(mActivity);
		mCircleDilaog.setOnKeyListener(this);
		mCircleDilaog.setCanceledOnTouchOutside(false);
	}

	/*
	 * 被选中的条目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes mDocFormat directly, so it must match the adapter's row order;
		// entries are expected to be DocCorrectFormat.
		DocCorrectFormat mCurrentItem = (DocCorrectFormat) this.mDocFormat
				.get(position);
		// The open is counted before the file check, so it is recorded whether the document is
		// shown from disk or downloaded.
		mActivity.addUserActionCount(mCurrentItem.docID, 2);
		if (mCurrentItem != null) {
			File tempFile = recourcePath(mCurrentItem);
			// A file at the expected local path is opened directly; types other than PNG, JPG and
			// PDF do nothing here.
			if (tempFile.exists()) {
				int type = OBUtil
						.getFileTypeFromUrl(mCurrentItem.docFileUrl);

				// 按图片方式浏览的文档类型
				if (type == OBUtil.FILE_TYPE_PNG
						|| type == OBUtil.FILE_TYPE_JPG) {
					Intent intent = new Intent(mActivity,
							OBLV10NoticeImageActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("docTitle", mCurrentItem.docTitle);
					bundle.putString("FilePath", tempFile.getAbsolutePath());
					bundle.putString("studentCode",
							mActivity.getCurrentProfession().jStudentCode);
					bundle.putInt("courseId", mActivity.mCourseID);
					bundle.putInt("coursewareId", mCurrentItem.docID);
					bundle.putInt("status", mCurrentItem.docStudyStatus);
					bundle.putInt("type", 1);
					if(type == OBUtil.FILE_TYPE_PNG){
						bundle.putInt("sortType", OBUtil.FILE_TYPE_PNG);
					}else{
						bundle.putInt("sortType", OBUtil.FILE_TYPE_JPG);
					}
					
					intent.putExtras(bundle);
					mActivity.startActivity(intent);

				} else if (type == OBUtil.FILE_TYPE_PDF) {
					// PDF
					Intent intent = new Intent();
					intent.setClass(mActivity, OBLV10PdfSmallPicsActivity.class);
					intent.putExtra("filepath",tempFile.getAbsolutePath());
					intent.putExtra("docname", mCurrentItem.docTitle);
					intent.putExtra("courseid", courseId);
					intent.putExtra("docid", mCurrentItem.docID);
					intent.putExtra("courseType", "2");
					mActivity.startActivity(intent);
				}
			} else {
				// A missing file is fetched over HTTP whatever its type, and the result is opened
				// as a PDF.
				openPdf(mCurrentItem);
			}
		}
	}

	public void openPdf(final DocCorrectFormat doc) {
		// 课件下载完成，自动打开
		Log.e("1111", "incall openPdf:" + doc.docFileUrl);
		// BinaryHttpResponseHandler treats responses whose content type is not in this list as
		// failures, so they reach onFailure.
		String[] allowedTypes = new String[] { "application/pdf", "text/html",
				"application/octet-stream" };
		AsyncHttpUtil.get(doc.docFileUrl, new BinaryHttpResponseHandler(
				allowedTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				OBFileUtil fu = OBFileUtil.getInstance(mActivity);
				fu.checkSaveURL();
				// The saved path is the PDF folder from OBFileUtil plus the file name taken from
				// the URL; checkSaveURL is called first.
				String saveTo = fu.getPDFPath() + "/"
						+ NetworkUtils.getFileNameFromUrl(doc.docFileUrl);
				FileOutputStream oStream = null;
				try {

					// The whole body is written in one call, and the viewer starts only after the
					// stream is closed. Any exception closes the stream quietly and shows a
					// save-failed toast instead.
					oStream = new FileOutputStream(saveTo);
					oStream.write(binaryData);
					oStream.flush();
					oStream.close();
					Log.e("1111","incall openPdf onSuccess:"+saveTo+";"+docname);
					Intent intent = new Intent();
					intent.setClass(mActivity, OBLV10PdfSmallPicsActivity.class);
					intent.putExtra("filepath", saveTo);
					intent.putExtra("docname", doc.docTitle);
					intent.putExtra("courseid", courseId);
					intent.putExtra("docid", doc.docID);
					intent.putExtra("courseType", "2");
					mActivity.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "save document failed: " + saveTo, e);
					if (oStream != null) {
						try {
							oStream.close();
						} catch (Exception ignored) {
						}
					}
					Toast.makeText(mActivity, "文档保存失败", Toast.LENGTH_SHORT).show();
				}
			}

			// 失败方法
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// Network errors and rejected content types both end here with a download-failed
				// toast.
				Toast.makeText(mActivity, "文档下载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	public File recourcePath(DocCorrectFormat resource) {
		File directory = null;
		// 如果外存储可用存到外存储空间中
		// 获取系统的Download目录
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// When external storage is mounted, files go in sdCardUtil's download folder, which is
			// created on demand; otherwise the system download cache directory is used.
			String path = sdCardUtil.getDownloadPath();
			// 创建文件夹
			directory = new File(path);

			if (!directory.exists())
				directory.mkdirs();
		} else {
			// 存到手机内存中
			directory = Environment.getDownloadCacheDirectory();
		}
		// 获取文件的路径
		String fileName = OBSDCardFileUtil.getFileName(resource.docFileUrl,
				resource.docTitle);
		// Only the path is built here; the caller checks exists(). The file name comes from both
		// the URL and the document title.
		return new File(directory, fileName);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onDownloadAdded(String url) {
		// Downloader events are forwarded to the adapter; events that arrive before the first list
		// response are dropped.
		if(mAdapter != null){
			mAdapter.onDownloadAdded(url);
    	}
	}

	@Override
	public void onPreDownload(String url) {
		if(mAdapter != null){
			mAdapter.onPreDownload(url);
    	}
	}

	@Override
	public void onDownloadCompleted(String url, String path) {
		if(mAdapter != null){
			mAdapter.onDownloadCompleted(url, path);
    	}
	}

	@Override
	public void onDownloadPaused(String url) {
		if(mAdapter != null){
			mAdapter.onDownloadPaused(url);
    	}
	}

	@Override
	public void onProgressChanged(String url, long speed, long downloadSize,
			long fileSize, long percent) {
		if(mAdapter != null){
			mAdapter.onProgressChanged(url, speed, downloadSize, fileSize, percent);
    	}
	}

	@Override
	public void onDownloadError(String url, Throwable error) {
		if(mAdapter != null){
			mAdapter.onDownloadError(url, error);
    	}
	}

}
