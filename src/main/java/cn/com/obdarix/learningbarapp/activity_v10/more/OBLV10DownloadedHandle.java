/*
 * Builds the finished-downloads page of the download screen: the constructor inflates the given
 * layout, and findView or updateView loads the user's completed records from the local database
 * into a fresh ArrayAdapter, with the handle itself listening for row clicks. A click checks
 * external storage, reports the study status when the network is up, opens an image, PDF or video
 * viewer chosen by file type and URL extension, and logs the action on the activity. Each row's
 * button asks for confirmation, then removes the database record and the local file and reloads
 * the list. mDownloadList is shared between the adapter and onItemClick, so a clicked position
 * indexes the same list that is displayed.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10NoticeImageActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity;
import cn.com.obdarix.learningbarapp.bean.DocNewFormat;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OBLV10DownloadedHandle implements AdapterView.OnItemClickListener {

	int mCurCheckPosition = 0;
    int mShownCheckPosition = -1;
	boolean mDualPane;
	private View mView;
	private OBLV10DownloadActivity mActivity;
	private ListView mListView = null;
	private LinearLayout mEmptyLayout = null;
	private String mUserId = null;
	private OBSDCardFileUtil mSdFileUtil = null;	 
	private DownloadAdapter successAdapter = null;
	private List<OBDownloadFile> mDownloadList = null;
	OBDataUtils mDbUtil;
	private ArrayList<DocNewFormat> mDocFormat;
	
	/**
	 * The activity must be an OBLV10DownloadActivity or the cast throws; the view is inflated
	 * without a parent, so the caller attaches the View returned by findView.
	 */
	public OBLV10DownloadedHandle(Activity activity, int layout) {
		mActivity = (OBLV10DownloadActivity) activity;
		mView = mActivity.getLayoutInflater().inflate(layout, null);
		initView();
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.download_manager_success_list);
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.download_success_empty_root);
		mDownloadList = new ArrayList<OBDownloadFile>();
		// The user id is read once here, so every later query and delete uses the user that was
		// active when the handle was built.
		mUserId = mActivity.getUserID();
		mSdFileUtil = new OBSDCardFileUtil();
		mDbUtil = OBDataUtils.getInstance(mActivity);
	}

	public View findView() {
		
		updateView();
		
		return mView;
	}
	
	public void updateView(){
		
		// The list is replaced on each call, and the adapter installed afterwards wraps this new
		// list, keeping onItemClick's positions aligned with the visible rows.
		mDownloadList = mDbUtil.querySuccessByUserid(3, mUserId);
		if (mDownloadList.size() > 0) {			
			mEmptyLayout.setVisibility(View.INVISIBLE);
			rightListView();
		} else {			
			mEmptyLayout.setVisibility(View.VISIBLE);
			emptyRightView();
		}
	}
	
	private void emptyRightView() {

		mDownloadList = mDbUtil.querySuccessByUserid(3, mUserId);
		rightListView();
	}

	private void rightListView() {

		// A new adapter is created on every refresh instead of the old one being told its data
		// changed.
		successAdapter = new DownloadAdapter(mActivity,R.layout.download_success_item,R.id.download_course_name,mDownloadList);		
		mListView.setAdapter(successAdapter);
		mListView.setTextFilterEnabled(true);
		mListView.setOnItemClickListener(this);
	}

    /**
     * Rounds to pos decimal places with mode 4, BigDecimal's half-up rounding, e.g. 1.456 with pos
     * 2 gives 1.46. Because the BigDecimal is built from the double's exact binary value, a number
     * such as 1.005 rounds down to 1.0.
     */
    private double changePoint(double num,int pos){
    	BigDecimal bd = new BigDecimal(num);
		return bd.setScale(pos, 4).doubleValue();
    }
	
	private void deleteFile(String url,String mFileName){
		
		// The local path is the download directory plus the name OBSDCardFileUtil derives from the
		// URL and file name, the same path the PDF and video viewers are opened with; nothing
		// happens if no file exists there.
		String temp = OBSDCardFileUtil.getFileName(url, mFileName);		
		String filePath = mSdFileUtil.getDownloadPath() + temp;		
		if(filePath != null){
			File file = new File(filePath);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	/************************************* Adapter internal class **************************************/
	private class DownloadAdapter extends ArrayAdapter<OBDownloadFile>{
		
		private int mResource;
		private List<OBDownloadFile> List = null;
		private Context mContext = null;
		private View view = null;

		public DownloadAdapter(Context context, int resource ,int textViewResourceId, List<OBDownloadFile> objects) {
			
			super(context, resource,textViewResourceId, objects);
			mContext = context;
			mResource = resource;
			List = objects;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the holder stored as the view's tag, so one inflation
			// serves many positions.
			view = convertView;
			final OBDownloadFile rowData = getItem(position);
			ViewHolder holder;
			if (view == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.download_success_item, null); 
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			TextView courserName = holder.getCourseName();						
			courserName.setText(rowData.courseName);
			
			TextView recourseName = holder.getResourceName();
			recourseName.setText(rowData.fileName);
			
			ImageView recourseTag = holder.getResourceTag();
			switch (rowData.fileType) {
			case 1:
				recourseTag.setImageResource(R.drawable.img_course_video_icon);
				break;
			case 2:
				int mFileStyle = OBUtil.getFileTypeFromUrl(rowData.fileUrl);
				if(mFileStyle == OBUtil.FILE_TYPE_PNG || mFileStyle == OBUtil.FILE_TYPE_JPG){
					recourseTag.setImageResource(R.drawable.img_course_doc_pic);
				}else
					recourseTag.setImageResource(R.drawable.img_coures_doc_icon);
				
				break;
			}
			
			TextView remainSize = holder.getRemainSize();
			String sRemainSize = null;
			// Integer division makes this branch apply from 1048576 bytes up: 3670016 bytes gives
			// 3.5 with ob_download_value_unit, while 512000 bytes falls to the else branch and
			// gives 500.0 with ob_download_value_unit1.
			if(rowData.fileSize/1024 >= 1024){
				double totalSizeM = rowData.fileSize / (1024d * 1024);
	            totalSizeM = changePoint(totalSizeM, 2);
	            sRemainSize = mActivity.getResources().getString(R.string.ob_file_download_success) + String.valueOf(totalSizeM) + mContext.getString(R.string.ob_download_value_unit);
			}else{
				double totalSizeM = rowData.fileSize / 1024.0;
	            totalSizeM = changePoint(totalSizeM, 2);
	            sRemainSize = mActivity.getResources().getString(R.string.ob_file_download_success) + String.valueOf(totalSizeM) + mContext.getString(R.string.ob_download_value_unit1);
			}			
			remainSize.setText(sRemainSize);

			TextView currentRate = holder.getDownloadRate();			
			// The listener is attached on each bind and captures this row's rowData, so a recycled
			// row's button acts on the item last bound to it.
			currentRate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(R.string.ob_download_net_change)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(R.string.ob_download_file_delete)
					.setPositiveButton(R.string.ob_download_cancel_ok,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 // Only an unmounted card, reported as -1, blocks the delete; a
							 // mounted card with no free space returns 0 and the delete proceeds.
							 if(getAvailableExternalMemorySize()<0){
								 dialog.dismiss();
								 UIUtils.getInstance().showToast(mActivity,R.string.ob_device_no_sdcard);
							 }else{									
								// The database record is removed before the file, and updateView
								// then re-queries so the row disappears from the list.
								mDbUtil.deleteDownloadByUrl(rowData.fileUrl, mUserId,rowData.studentCode,rowData.fileId);								
								deleteFile(rowData.fileUrl,rowData.fileName);
								
								updateView();
							 }							
						}
					})
					.setNegativeButton(R.string.ob_download_cancel_cancel,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				
				}
			});
			
			return convertView;
		}		
		
		/**
		 * Each child view is looked up the first time its getter is called and cached for later
		 * binds of the same row.
		 */
		private class ViewHolder{
			
			private View mRow;

			private ImageView resource_tag = null;
			private TextView course_name = null;
			private TextView resource_name = null;
			private TextView remain_size = null;
			private Button download_rate = null;
			
			public ViewHolder(View row) {
				
				mRow = row;
			}

			public ImageView getResourceTag(){

				if(resource_tag == null){
					resource_tag = (ImageView)mRow.findViewById(R.id.download_success_img);
				}
				return resource_tag;
			}
			
			public TextView getCourseName(){
				
				if(course_name == null){
					course_name = (TextView)mRow.findViewById(R.id.download_success_course);
				}
				return course_name;
			}
			
			public TextView getResourceName(){
				
				if(resource_name == null){
					resource_name = (TextView)mRow.findViewById(R.id.download_success_recourse);
				}
				return resource_name;
			}
			
			public TextView getRemainSize(){
				if(remain_size == null){
					remain_size = (TextView)mRow.findViewById(R.id.download_success_size);
				}
				return remain_size;
			}
			
			public TextView getDownloadRate(){
				
				if(download_rate == null){
					download_rate = (Button)mRow.findViewById(R.id.download_success_rate);
				}
				return download_rate;
			}
			
		}
	}
	
	/************************************* Adapter internal class end **************************************/
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
			
		// The storage check comes first, so without a mounted card nothing is reported, opened or
		// logged.
		if(getAvailableExternalMemorySize()<0){
			UIUtils.getInstance().showToast(mActivity,R.string.ob_device_no_sdcard);
		}else{
			OBDownloadFile currentFile = mDownloadList.get(position);
			if(currentFile.fileType == 2){
				int mFileStyle = OBUtil.getFileTypeFromUrl(currentFile.fileUrl);
				// 打开图片源的选择课件步骤
				if(mFileStyle == OBUtil.FILE_TYPE_PNG || mFileStyle == OBUtil.FILE_TYPE_JPG){
					// 上报选择课件操作状态
					if(OBNetUtil.checkNet(mActivity)){
						// The study status report and the action log use code 2 for images and
						// PDFs, while videos report 1 and log 6; the report is skipped when
						// offline, but the viewer still opens.
						ApiClient.apiService(mActivity).setCoursewareStudyStatus(currentFile.studentCode, currentFile.courseId, 
								currentFile.fileId, String.valueOf(2), null);
					}
					Intent intent1 = new Intent(mActivity,OBLV10NoticeImageActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("FileName", currentFile.fileName);
					// FilePath carries the remote fileUrl, unlike the PDF and video branches,
					// which pass the local download path.
					bundle1.putString("FilePath", currentFile.fileUrl);
					bundle1.putString("studentCode", currentFile.studentCode);
					// courseId and fileId are strings parsed with Integer.valueOf, which throws
					// NumberFormatException if they are not numeric.
					bundle1.putInt("courseId", Integer.valueOf(currentFile.courseId));
					
					// sortType repeats the detected image format: PNG stays PNG, and the only
					// other case reaching here is JPG.
					if(mFileStyle == OBUtil.FILE_TYPE_PNG){
						bundle1.putInt("sortType", OBUtil.FILE_TYPE_PNG);
					}else{
						bundle1.putInt("sortType", OBUtil.FILE_TYPE_JPG);
					}
					
					bundle1.putInt("coursewareId", Integer.valueOf(currentFile.fileId));
					bundle1.putInt("type", 1);
					intent1.putExtras(bundle1);
					
					mActivity.startActivity(intent1);
					// 记录资料操作日志
					mActivity.addUserActionCount(currentFile.courseId, currentFile.fileId, 
							String.valueOf(2));
				}else if(mFileStyle == OBUtil.FILE_TYPE_PDF){
					// 上报选择课件操作状态
					if(OBNetUtil.checkNet(mActivity)){
						ApiClient.apiService(mActivity).setCoursewareStudyStatus(currentFile.studentCode, currentFile.courseId, 
								currentFile.fileId, String.valueOf(2), null);
					}
					OBSDCardFileUtil sdCardUtil = new OBSDCardFileUtil();
					// 下载完毕后的文件在sdcard上的完全路径
					String filepath = sdCardUtil.getDownloadPath()+ OBSDCardFileUtil.getFileName(currentFile.fileUrl, currentFile.fileName);
					Intent intent = new Intent();
					intent.setClass(mActivity,OBLV10PdfSmallPicsActivity.class);
					intent.putExtra("filepath", filepath);
					intent.putExtra("docname", currentFile.fileName);
					intent.putExtra("courseid", currentFile.courseId);						
					intent.putExtra("docid", currentFile.fileId);
					intent.putExtra("courseType", currentFile.courseType);
					mActivity.startActivity(intent);
					// 记录资料操作日志
					mActivity.addUserActionCount(currentFile.courseId, currentFile.fileId, String.valueOf(2));
				}else{
					UIUtils.getInstance().showToast(mActivity, R.string.ob_doc_unsupport_type_tips2);			
				}
			}else if(currentFile.fileType == 1){
				// 上报选择课件操作状态
				if(OBNetUtil.checkNet(mActivity)){
					ApiClient.apiService(mActivity).setCoursewareStudyStatus(currentFile.studentCode, currentFile.courseId, 
							currentFile.fileId, String.valueOf(1), null);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();				
				OBSDCardFileUtil sdCardUtil = new OBSDCardFileUtil();
				// 下载完毕后的文件在sdcard上的完全路径
				String videopath = sdCardUtil.getDownloadPath()+ OBSDCardFileUtil.getFileName(currentFile.fileUrl, currentFile.fileName);
				bundle.putString("videopath", videopath);
				bundle.putString("videoname", currentFile.fileName);
				bundle.putInt("videoId",Integer.valueOf(currentFile.fileId));
				bundle.putString("courseName", currentFile.courseName);
				bundle.putString("courseId", currentFile.courseId);
				bundle.putString("courseType", currentFile.courseType);
				bundle.putString("userId", currentFile.userId);
				intent.putExtras(bundle);
				intent.setClass(mActivity,OBLV10MediaPlayer.class);
				mActivity.startActivity(intent);
				// 记录资料操作日志
				mActivity.addUserActionCount(currentFile.courseId, currentFile.fileId, String.valueOf(6));
			}else{
				UIUtils.getInstance().showToast(mActivity, R.string.ob_doc_unsupport_type_tips2);
			}
		}		
	}
	
	  public long getAvailableExternalMemorySize(){
		  long temp = -1;
	       // Returns -1 unless the storage state matches "mounted"; otherwise the free bytes are
	       // block size times available blocks in long arithmetic, e.g. 4096 × 250000 =
	       // 1024000000.
	       if("mounted".endsWith(Environment.getExternalStorageState())){
	    	   	File path = Environment.getExternalStorageDirectory();
	    	    StatFs stat = new StatFs(path.getPath());
	    	    long blockSize = stat.getBlockSize();
	    	    long availableBlocks = stat.getAvailableBlocks();
	    	    temp = blockSize*availableBlocks;
	       }
	       return  temp;
	    }
}
