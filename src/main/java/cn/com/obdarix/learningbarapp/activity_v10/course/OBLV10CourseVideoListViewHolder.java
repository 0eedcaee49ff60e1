/*
 * Holds the views of one course-list row and draws them, including the DownloadCellViewHolder
 * states that set the download button's label and enabled flag. initView branches on type: 1 and 2
 * fill icon, name and author, then map a stored download record's fileStatus (1, 2, 4, 5) to a
 * progress value plus a button state, while 3 hides the button and shows the exam's date range.
 * Sizes arrive in bytes and are shown in megabytes.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.more.DownloadCellViewHolder;
import cn.com.obdarix.learningbarapp.bean.DocCorrectFormat;
import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.datamodel.Model;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.dd.processbutton.iml.SubmitProcessButton;

import java.util.Date;

public class OBLV10CourseVideoListViewHolder implements DownloadCellViewHolder{
	public Context mContext;
	public OBDataUtils mDb;
	
	public ImageView videoNameIcon;
	public TextView videoNameText;
	public TextView videoAuthorText;
	public SubmitProcessButton downloadButton;
	public TextView progressText;
	public View budgeView;

	public OBLV10CourseVideoListViewHolder(Context context, View parentView) {
		this.mContext = context;
		
		mDb = OBDataUtils.getInstance(mContext);
		
		// With a null parentView every view field stays null, and the show methods would throw on
		// downloadButton.
		if (parentView != null) {
			videoNameIcon = (ImageView) parentView.findViewById(R.id.videoNameIcon);
			videoNameText = (TextView) parentView.findViewById(R.id.videoName);
			videoAuthorText = (TextView) parentView.findViewById(R.id.videoAuthor);
			downloadButton = (SubmitProcessButton) parentView.findViewById(R.id.btnDownload);
			progressText = (TextView) parentView.findViewById(R.id.videoProgressText);
			budgeView = parentView.findViewById(R.id.budge_view);
		}
	}
	
	/**
	 * Downloading and waiting both label the button as pause and prepare and paused both as
	 * download, matching what a click in the adapter will do. Only the completed state disables
	 * the button.
	 */
	@Override
	public void showPrepareView() {
		downloadButton.setText("下载");
		downloadButton.setEnabled(true);
	}
	@Override
	public void showDownloadingView() {
		downloadButton.setText("暂停");
		downloadButton.setEnabled(true);
	}
	@Override
	public void showWaittingView() {
		downloadButton.setText("暂停");
		downloadButton.setEnabled(true);
	}
	@Override
	public void showPausedView() {
		downloadButton.setText("下载");
		downloadButton.setEnabled(true);
	}
	@Override
	public void showCompletedView() {
		downloadButton.setText("完成");
		downloadButton.setEnabled(false);
	}
	
	

	@Override
	public void showProgress(long downloadSize, long totalSize) {
		// progressBar
		if(totalSize > 0){
			// Multiplying before dividing keeps the integer percent exact enough: 5,242,880 of
			// 10,485,760 gives 50. A total of zero or less shows 0 instead of dividing by zero.
			downloadButton.setProgress((int)(downloadSize * 100 / totalSize));
		} else {
			downloadButton.setProgress(0);
		}
		
		// progressText
		progressText.setText(getSizeText(downloadSize)+"/"+getSizeText(totalSize));
	}

	/**
	 * Types 1 and 2 share the record handling below and differ only in which model fields fill the
	 * name, icon and author.
	 */
	public void initView(int type, Model<String> modleItem, OBDownloadFile df){
		switch (type) {
		// 视频  ||  文档
		case 1:
		case 2:
			if (type == 1) {
				VideoItem fileItem = (VideoItem) modleItem;
				
				if (videoNameIcon != null) {
					videoNameIcon.setImageResource(R.drawable.v2_57);
				}
				videoNameText.setText(fileItem.videoName);
				// Author text is cleared when empty, so a recycled row does not keep the previous
				// author.
				if(videoAuthorText != null && !TextUtils.isEmpty(fileItem.getVideoAuthorName())){
					videoAuthorText.setText("发布人:" + fileItem.getVideoAuthorName());
				} else if (videoAuthorText != null) {
					videoAuthorText.setText("");
				}
				// Video rows first show the full size, with videoSize times 1024 as bytes. A
				// stored record then overwrites it with downloaded/total through showProgress.
				progressText.setText(getSizeText(fileItem.getVideoSize() * 1024));
			}else if(type == 2) {
				DocCorrectFormat fileItem = (DocCorrectFormat) modleItem;
				if (videoNameIcon != null) {
					videoNameIcon.setImageResource(R.drawable.v2_58);
				}
				videoNameText.setText(fileItem.docTitle);
				if(videoAuthorText != null && 
						!TextUtils.isEmpty(fileItem.docAuthor)){
					videoAuthorText.setText("发布人:" + fileItem.docAuthor);
				} else if (videoAuthorText != null) {
					videoAuthorText.setText("");
				}
			}
			if (df == null) {
				downloadButton.setProgress(0);
				// Documents have no size text of their own, so it is cleared rather than left from
				// the recycled row.
				if (type == 2) {
					progressText.setText("");
				}
				showPrepareView();
			}else{
				// Any status other than these four leaves the button and progress text as set
				// above.
				switch (df.fileStatus) {
				case 2:
					showProgress(df.fileStartPos, df.fileSize);
					showWaittingView();
					break;
				case 1:
					showProgress(df.fileStartPos, df.fileSize);
					showDownloadingView();
					break;
				case 4:
					showProgress(df.fileStartPos, df.fileSize);
					showPausedView();
					break;
				case 5:
					showProgress(df.fileStartPos, df.fileSize);
					showCompletedView();
					break;
				
				default:
					break;
				}
			}
			break;
		// 考试
		case 3:
			// The button is only hidden here, never made visible in the other branches.
			downloadButton.setVisibility(View.GONE);
			
			ExamTaskItem examTaskItem = (ExamTaskItem) modleItem;
			if (videoNameIcon != null) {
				videoNameIcon.setImageResource(R.drawable.v2_59);
			}
			videoNameText.setText(examTaskItem.getExamTaskName());
			if(videoAuthorText != null ){
				videoAuthorText.setText(getDateData(examTaskItem));
			}
			break;
		default:
			break;
		}
	}
	
	public String getDateData(ExamTaskItem item){
		// Produces "start ~ end", each date formatted by OBUtil, with a null date shown as
		// "0000-00-00".
		StringBuffer dateData = new StringBuffer();
		dateData.append(getDateString(item.getExamStartDate())).
		append(" ~ ").
		append(getDateString(item.getExamEndDate()));
		return dateData.toString();
	}
	
	public String getDateString(Date date){
		return date != null ? OBUtil.getDateFormatHourString(date) : "0000-00-00";
	}
	
	/**
	 * @param size:byte为单位
	 * @return
	 */
	public String getSizeText(long size){
		// Zero or negative sizes are clamped to 0.
		long fileSize = 0;
		if(size <= 0){
			fileSize = 0;
		} else {
			fileSize = size;
		}
		
		// Dividing by 1,048,576 (2^20) converts bytes to megabytes with two decimals: 1,572,864
		// gives "1.50M". String.format uses the default locale, so the decimal mark can differ.
		double tempSize = fileSize / 1.048576E06;
		return String.format("%.2f", tempSize)+"M";
	}

}
