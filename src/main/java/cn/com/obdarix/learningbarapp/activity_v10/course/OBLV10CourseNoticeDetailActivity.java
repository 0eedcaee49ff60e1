/*
 * Shows one course notice received through intent extras: its title, formatted date, content
 * converted from HTML to text, and, when the notice has a file URL, a single attachment. The
 * attachment button opens a dialog listing it. A PDF is downloaded into the PDF folder and opened
 * in the PDF viewer, while a JPG or PNG goes to the image activity, whose result triggers cleanup
 * of its temp file. Clicks, screen on/off and home presses feed OBLV10CountCourseScore for the
 * course, and totals above zero are uploaded when the network is up. getIntentDate must run before
 * findView, because findView reads mNoticeItem.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.AsyncHttpUtil;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.bean.OBNoticeAccessory;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.OBCircleDialog;
import cn.com.obdarix.learningbarapp.views.adapter.OBCourseAdjunctAdapter;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 课程通知详情
 */
public class OBLV10CourseNoticeDetailActivity extends OBLV10BaseActivity implements View.OnClickListener, DialogInterface.OnKeyListener {
	/**
	 * Deserialized from the "noticeItem" extra; when it is null, findView binds no views and
	 * creates no progress dialog.
	 */
	private NoticeItem mNoticeItem;
	/**
	 * Built only when the notice has a non-empty file URL, so it holds at most one entry.
	 */
	private ArrayList<OBNoticeAccessory> mNoticeAccessoryList;
	
	private OBDataUtils mDb;
	private int mCourseId;
	private String mStudentCode;
	private TextView mTitleText;
	private TextView mDateText;
	private TextView mAdjunctCountText;
	private TextView mContentText;
	private Button mAdjunctBtn;
	/**
	 * Progress dialog shown while a PDF downloads; onKey closes it on back.
	 */
	private OBCircleDialog mCircleDialog;
	
	/**
	 * Matched in onActivityResult to tell the image activity's result apart; 10011 fits in a
	 * short.
	 */
	private static final short REQUEST_CODE = 10011;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBarContentView(R.layout.course_notice_item_detail);
		setActionBarBg(getResources().getDrawable(R.drawable.img_actionbar_bg));
		setActionBarTitle(R.string.ob_course_notice);
		
		getIntentDate();
		findView();
		
		// Because this is forced false, the screen receiver is registered whenever the inherited
		// observeScreenOnOff exists; onDestroy unregisters under the same test, so both conditions
		// must change together.
		isCountIntegral = false;
		mDb = OBDataUtils.getInstance(OBLV10CourseNoticeDetailActivity.this);
		if (!isCountIntegral) {
			if (observeScreenOnOff != null) {
				IntentFilter currentFilter = new IntentFilter();  
				currentFilter.addAction(Intent.ACTION_SCREEN_ON);
				currentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(observeScreenOnOff, currentFilter);		
			}
		}
	}

/**
 * 找到控件
 */
	private void findView() {
		if (mNoticeItem != null) {
			mTitleText = (TextView) findViewById(R.id.noticeDetailName);
			mDateText = (TextView) findViewById(R.id.noticeDetailDate);
			mAdjunctCountText = (TextView) findViewById(R.id.adjunctCount);
			mContentText = (TextView) findViewById(R.id.noticeDetailContent);
			mAdjunctBtn = (Button) findViewById(R.id.adjunctBtn);
			mAdjunctBtn.setOnClickListener(this);
			mTitleText.setText(mNoticeItem.getNoticeTitle());
			mDateText.setText(OBUtil.getDateFormatHourString(mNoticeItem.getNoticeDate()));
			/*
			 * 对换行符进行处理
			 */
			String content = mNoticeItem.getNoticeContent().replaceAll("\r<br>", "<br>");
			mContentText.setText(OBUtil.getFormatNotice(Html.fromHtml(OBUtil.getFormatNoticeContent(content)).toString()));
			// Null and empty URLs both mean there is no attachment; the count label reads "1"
			// because a notice carries only one file URL.
			if (mNoticeItem.mFileUrl != null && !mNoticeItem.mFileUrl.equals("")) {
				mAdjunctCountText.setText("1");
				paresNoticeAccessory(mNoticeItem.mFileUrl);
			}
			mCircleDialog = new OBCircleDialog(this);
			mCircleDialog.setOnKeyListener(this);
		}
	}
	
	/**
	 * Wraps the single URL as a list entry for the adapter; the name, path and type are all
	 * derived from the URL.
	 */
	private void paresNoticeAccessory(String fileUrl) {
		mNoticeAccessoryList = new ArrayList<OBNoticeAccessory>();
		
		OBNoticeAccessory accessory = new OBNoticeAccessory();
		accessory.setmFileName(OBUtil.getFileName(fileUrl));
		accessory.setmFilePath(fileUrl);
		accessory.setmType(OBUtil.getFileType(fileUrl));
		
		mNoticeAccessoryList.add(accessory);
	}
	
/**
 * 获取传递的参数
 */
	public void getIntentDate() {
		final Intent intent = getIntent();
		// Assumes extras are present; a missing "courseId" reads as 0 and a missing "studentCode"
		// as null.
		Bundle bundle = intent.getExtras();
		mNoticeItem = (NoticeItem) bundle.getSerializable("noticeItem");
		
		mCourseId = bundle.getInt("courseId");
		mStudentCode = bundle.getString("studentCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adjunctBtn:
			// The click counts toward the course score even when there is no attachment to show.
			if (mDb != null && String.valueOf(mCourseId) != null) {
				OBLV10CountCourseScore.perClickUpdate(mDb, OBLV10CourseNoticeDetailActivity.this, 
						String.valueOf(mCourseId));
			}
			if (mNoticeItem.mFileUrl != null && !mNoticeItem.mFileUrl.equals("")) {
				showAdjunctDialog();
			}
			break;
		default:
			break;
		}
	}
	
/**
 * 显示附件对话框
 */
	public void showAdjunctDialog() {
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown; the inflated list set at the end replaces it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
    	/*
    	 * 附件内容填充
    	 */
		OBCourseAdjunctAdapter adapter = new OBCourseAdjunctAdapter(this);
    	adapter.setNoticeAdjunctList(mNoticeAccessoryList);
    	
		View view = LayoutInflater.from(OBLV10CourseNoticeDetailActivity.this).
				inflate(R.layout.course_notice_adjunct_list, null);
		final ListView listView = (ListView) view.findViewById(R.id.course_adjunct_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
				if (mDb != null && String.valueOf(mCourseId) != null) {
					OBLV10CountCourseScore.perClickUpdate(mDb, OBLV10CourseNoticeDetailActivity.this, 
							String.valueOf(mCourseId));
				}
				OBNoticeAccessory accessory = (OBNoticeAccessory) parent.getAdapter().getItem(position);
				int type = OBUtil.getFileTypeFromStr(accessory.getmType());
				// A PDF is fetched only when checkSaveURL reports usable storage, and otherwise
				// nothing happens; JPG and PNG open the image viewer; any other type shows a
				// toast.
				if (type == OBUtil.FILE_TYPE_PDF) {
					boolean isSdcard = OBFileUtil.getInstance(OBLV10CourseNoticeDetailActivity.this).checkSaveURL();
					if (isSdcard) {
						/*
						 * 下载PDF
						 */
						startDownloadPdf(accessory);
					}
				} else if (type == OBUtil.FILE_TYPE_JPG || type == OBUtil.FILE_TYPE_PNG) {
					startImageActivity(accessory,type);
				}else {
					UIUtils.getInstance().showToast(OBLV10CourseNoticeDetailActivity.this, "暂不支持文件类型");
				}
			}
		});
    	alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.ob_course_notice_adjunct_dialog_transparent);
		listView.setAdapter(adapter);
		alertDialog.setContentView(view);
	}

	/**
	 * Started for a result so that onActivityResult can clear the temp file named in the returned
	 * "key" extra.
	 */
	private void startImageActivity( OBNoticeAccessory accessory,int type) {
		Intent intent = new Intent(OBLV10CourseNoticeDetailActivity.this,OBLV10NoticeImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("accessory", accessory);
		bundle.putString("FileName", accessory.getmFileName());
		bundle.putString("FilePath", accessory.getmFilePath());
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Opens the viewer on a file URI at page 0, using the attachment name as the document title.
	 */
	private void	startPDFActivity(String path,OBNoticeAccessory accessory){
		Intent intent=new Intent();
		intent.setClass(this, OBLV10PdfViewerActivity.class);
		intent.setData(Uri.fromFile(new File(path)));
		intent.putExtra("gotopage", 0);
		intent.putExtra("docname", accessory.getmFileName());
		startActivity(intent);
	}


	/**
	 * @Title: startDownloadPdf
	 * @Description: 下载PDF并打开
	 * @param accessory
	 */
	public void startDownloadPdf(final OBNoticeAccessory accessory) {
		// Outside touches cannot close the dialog; only back, through onKey, dismisses it, and the
		// request itself keeps running.
		mCircleDialog.show();
		mCircleDialog.setCanceledOnTouchOutside(false);
		String url = accessory.getmFilePath();
		// Responses with a content type other than these three reach onFailure instead of
		// onSuccess.
		AsyncHttpUtil.get(url,new BinaryHttpResponseHandler(new String[]{"application/pdf","text/html","application/octet-stream"}){
	        @Override
	        public void onSuccess(int statusCode, Header[] headers,
	                byte[] binaryData) {
	            mCircleDialog.dismiss();
	    		OBFileUtil fileUtil = OBFileUtil.getInstance(OBLV10CourseNoticeDetailActivity.this);
				fileUtil.checkSaveURL();
				// FileOutputStream truncates, so a file with the same name in the PDF folder is
				// overwritten.
				String saveTo = fileUtil.getPDFPath() +  "/" + accessory.getmFileName();
	            try
	            {
	                // For a name such as "../a.pdf", the canonical path falls outside the folder,
	                // so the handler returns with no file written, no viewer started and no toast.
	                if (!isInsideFolder(new File(fileUtil.getPDFPath()), new File(saveTo))) {
	                    return;
	                }
	                // The whole body is held in memory and written in one call. On an IOException the
	                // viewer is not started and a toast is shown.
	                FileOutputStream oStream=new FileOutputStream(saveTo);
	                try {
	                    oStream.write(binaryData);
	                    oStream.flush();
	                } finally {
	                    // Closing in finally releases the stream even when the write throws; the
	                    // exception still reaches the outer catch and its toast.
	                    oStream.close();
	                }
	                /*
	                 * 打开下载下来的文件
	                 */
	                startPDFActivity(saveTo, accessory);
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	                UIUtils.getInstance().showToast(OBLV10CourseNoticeDetailActivity.this, "文档保存失败");
	            }

	        }
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
	                Throwable error) {
	        	// On failure, the dialog closes and the error is only logged; the user sees no
	        	// message.
	        	mCircleDialog.dismiss();
	            error.printStackTrace();
	        }
	    });

	}
	/**
	 * Canonical paths resolve "..", "." and symbolic links. Adding the separator stops a sibling
	 * from matching: with base "/data/pdf", the path "/data/pdf2/a.pdf" fails, while
	 * "/data/pdf/a.pdf" passes. An IOException from getCanonicalPath ends up in onSuccess's catch.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the image activity sets no result, data is null and nothing is cleared.
		if (requestCode == OBLV10CourseNoticeDetailActivity.REQUEST_CODE && data != null) {
			String fileName = data.getStringExtra("key");
			clearBitmapSoftReference(fileName);
			/*
			 * 清除下载的临时文件
			 */
			OBFileUtil.getInstance(OBLV10CourseNoticeDetailActivity.this).clearDownloadTempFile(fileName);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes back so the dialog's default handling does not also run; every
		// other key passes through unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCircleDialog != null) {
				mCircleDialog.dismiss();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 标记通知已读并添加用户行为统计
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		// Registered on every resume and unregistered in onPause, so each registration has a
		// matching removal.
		if (!isCountIntegral) {
			if (observeHomeClick != null) {
				IntentFilter homeFilter = new IntentFilter();
				homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(observeHomeClick, homeFilter);
			}
		}
		/*
		 * 课程进度表
		 */
		if (mNoticeItem.noticeStudyStatus == 0) {	//课程通知没读过
			// Sends the student code, course id, notice id and a fixed status value with no
			// callback. Nothing in this class changes noticeStudyStatus, so it repeats on each
			// resume while the item reads 0.
			ApiClient.apiService(this).setCoursewareStudyStatus(mStudentCode, String.valueOf(mCourseId), 
					String.valueOf(mNoticeItem.noticeId), String.valueOf(3), null);	
		}
		
		//添加用户行为埋点
		addUserActionCount(String.valueOf(mCourseId), String.valueOf(mNoticeItem.noticeId), 
				String.valueOf(1));
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		if (!isCountIntegral) {
			if (observeHomeClick != null) {
				unregisterReceiver(observeHomeClick);
			}
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (!isCountIntegral) {
			if (observeScreenOnOff != null) {
				unregisterReceiver(observeScreenOnOff);
			}
		}
	
	}

	
	//屏幕关闭时保存点击记录
	@Override
	public void offScreenSave() {
		super.offScreenSave();
		// Stores the current click record for the course when the screen turns off.
		OBLV10CountCourseScore.offScreenSavePoint(mDb, OBLV10CourseNoticeDetailActivity.this, String.valueOf(mCourseId));
	}

	

	@Override
	public void onScreenSave() {
		super.onScreenSave();
		// The total is uploaded only when it is above zero and the network check passes; only then
		// does startCountCoursePoint restart counting, so offline nothing is restarted here.
		int totalScore = OBLV10CountCourseScore.onCountCoursePoint(mDb, OBLV10CourseNoticeDetailActivity.this, String.valueOf(mCourseId));
		if (totalScore > 0) {
			if (OBNetUtil.checkNet(OBLV10CourseNoticeDetailActivity.this)) {
				ApiClient.apiService(OBLV10CourseNoticeDetailActivity.this).AddOBUserCourseTotalTime(String.valueOf(mCourseId),
						String.valueOf(totalScore), null);
				//重新计算点击次数
				OBLV10CountCourseScore.startCountCoursePoint(mDb, OBLV10CourseNoticeDetailActivity.this, String.valueOf(mCourseId));
			} 
		}
	}
	

	@Override
	public void onHomeClicked() {
		super.onHomeClicked();
		// Same upload-and-restart path as onScreenSave, but the total comes from
		// endCourseCountPoint.
		int totalScore = OBLV10CountCourseScore.endCourseCountPoint(mDb, OBLV10CourseNoticeDetailActivity.this, String.valueOf(mCourseId));
		if (totalScore > 0) {
			if (OBNetUtil.checkNet(OBLV10CourseNoticeDetailActivity.this)) {
				ApiClient.apiService(OBLV10CourseNoticeDetailActivity.this).AddOBUserCourseTotalTime(String.valueOf(mCourseId),
						String.valueOf(totalScore), null);
				//重新计算点击次数
				OBLV10CountCourseScore.startCountCoursePoint(mDb, OBLV10CourseNoticeDetailActivity.this, String.valueOf(mCourseId));
			} 
		}
	}

}
