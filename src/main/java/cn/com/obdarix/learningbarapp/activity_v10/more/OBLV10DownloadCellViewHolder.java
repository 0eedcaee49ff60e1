/*
 * Binds one download entry to a row's widgets. The constructor looks up the course icon, the name
 * and progress texts and a progress button from the row view, and initView fills them from an
 * OBDownloadFile. initView picks the icon from the file type and URL, writes the downloaded/total
 * size text and sets the button's percent through showProgress. It then lets the status code
 * choose one of the show*View methods, each of which only relabels the button; the completed view
 * also disables it.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.dd.processbutton.iml.SubmitProcessButton;

public class OBLV10DownloadCellViewHolder implements DownloadCellViewHolder {

	      Context mContext;
	      SubmitProcessButton mDownloadButton;
	      public OBDataUtils mDb;
	      ImageView mCourseImg;
	      TextView mCourse_name,mResource_name,mProgress; 
	      
	      /**
	       * view may be null, in which case every widget field stays null and initView or
	       * showProgress would then throw, so callers must pass the inflated row.
	       */
	      public  OBLV10DownloadCellViewHolder(Context context,View view){
	    	  mContext = context;
	    	  mDb = OBDataUtils.getInstance(mContext);
	    	  if(view != null){
	    		  mCourseImg = (ImageView)view.findViewById(R.id.download_recourse_img);
	    		  mDownloadButton = (SubmitProcessButton) view.findViewById(R.id.btnDownload);
	    		  mCourse_name = (TextView)view.findViewById(R.id.download_course_name);
	    		  mResource_name = (TextView)view.findViewById(R.id.download_resource_name);
	    		  mProgress = (TextView)view.findViewById(R.id.download_progress);
	    	  }
	      }
	      
		public void initView(OBDownloadFile file) {
			
			mResource_name.setText(file.fileName);
	        mCourse_name.setText(file.courseName);
	        mCourseImg.setBackgroundResource(getResourseIcon(file));
	        mProgress.setText(getSizeText(file.fileStartPos)+"/"+getSizeText(file.fileSize));
	        showProgress(file.fileStartPos, file.fileSize);
			// Statuses 2 and 1 share one label, as do 4 and the prepare view; any other code
			// leaves the button's label and enabled state untouched.
			switch (file.fileStatus) {
			case 2:
				showWaittingView();
				break;
			case 1:
				showDownloadingView();
				break;
			case 4:
				showPausedView();
				break;
			case 5:
				showCompletedView();
				break;
			}
		}

		@Override
		public void showPrepareView() {
			mDownloadButton.setText("下载");
		}

		@Override
		public void showDownloadingView() {
			mDownloadButton.setText("暂停");
		}

		@Override
		public void showWaittingView() {
			mDownloadButton.setText("暂停");
		}

		@Override
		public void showPausedView() {
			mDownloadButton.setText("下载");
		}

		@Override
		public void showCompletedView() {
			mDownloadButton.setText("完成");
			mDownloadButton.setEnabled(false);
		}
		
		
	    /**
	     * 显示进度条
	     *
	     * @param downloadSize  已下载的文件大小
	     * @param totalSize     文件的总大小
	     */
		@Override
	    public void showProgress(long downloadSize,long totalSize) {
	        // The percent is computed in long arithmetic before the cast, e.g. 524288 of 2097152
	        // bytes gives 25. A total of zero or less skips the bar to avoid dividing by zero, but
	        // the size text is still written.
	        if (totalSize > 0) {
	            mDownloadButton.setProgress((int) (downloadSize * 100 / totalSize));
	        }
	        mProgress.setText(getSizeText(downloadSize)+"/"+getSizeText(totalSize));
	    }

	  	private int getResourseIcon(OBDownloadFile fileItem){
	  		int recourse_tag = 0;
	  		// File types other than 1 and 2 return 0, which setBackgroundResource treats as
	  		// clearing the background.
	  		switch (fileItem.fileType) {
			case 1:
				recourse_tag = R.drawable.img_course_video_icon;
				break;
			case 2:
				int mFileStyle = OBUtil.getFileTypeFromUrl(fileItem.fileUrl);
				if(mFileStyle == OBUtil.FILE_TYPE_PNG || mFileStyle == OBUtil.FILE_TYPE_JPG){
					recourse_tag = R.drawable.img_course_doc_pic;
				}else
					recourse_tag = R.drawable.img_coures_doc_icon;
				
				break;
			}
	  			return recourse_tag;
	  	}
		
	  	public int getDownloadStatusIcon(int status) {
			int icon = 0;
			switch (status) {
			case 0:
				icon = R.drawable.img_download_animation3;
				break;
			case 1:
				icon = R.drawable.img_download_animation1;
				break;
			case 2:
				icon = R.drawable.img_upload_wait;
				break;
			case 3:
				// Status 3 yields an animation resource rather than a drawable, and unknown
				// statuses yield 0.
				icon = R.anim.anim_download_frame;			
				break;		
			case 4:
				icon = R.drawable.img_upload_start;
				break;		
			case 5:
				icon = R.drawable.img_upload_success;
				break;
		
			}

			return icon;
		}
	  	
		public String getSizeText(long size){
			// Negative sizes are shown as zero; the value is in binary megabytes, e.g. 1572864
			// bytes gives 1.50M, with the decimal separator of the default locale.
			if( size <= 0 )
				size = 0;
			double totalSizeM = size / (1024d * 1024);
			return String.format("%.2f", totalSizeM) + "M";
		}
			
	  }
