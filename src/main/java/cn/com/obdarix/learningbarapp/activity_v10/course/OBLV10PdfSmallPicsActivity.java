/*
 * Shows the pages of a local PDF as a grid of thumbnails and opens the viewer at the tapped page.
 * onCreate opens the document only to count its pages, and the adapter then renders thumbnails
 * lazily, one background task at a time. Each finished task refreshes the grid, and the refreshed
 * getView starts the next page still missing. The thumbnail cache and task list are shared with
 * the click handler and finish(), which cancel the running task and drop the cache. Screen and
 * home-key receivers feed the course study-time counting.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.document.VuDroidLibraryLoader;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

/**
 * PDF缩略图预览
 */
public class OBLV10PdfSmallPicsActivity extends OBLV10BaseActivity {
	int docId;
	private boolean isFirstLoading;
	static {
		// Runs once when the class is initialised, before onCreate, so the native PDF codec is
		// loaded before any PdfDocument call.
		VuDroidLibraryLoader.load();
	};
	private ResMorePicAdapter adapter;
	String pdfPath;
	/**
	 * Keys are page indexes as strings. The adapter constructor creates the map and finish() sets
	 * it to null, so every reader checks for null.
	 */
	private HashMap<String,Bitmap> mThumbnailCache;
	
	private int countToa;
	/**
	 * Holds at most one task, because getView starts a task only while recodeAsynCount is below 1;
	 * index 0 is therefore the running task.
	 */
	private ArrayList<AsyncTask<String, Void, Bitmap>> listTask;
	String courseId = null;
	private boolean isShowToast;
	/**课程类型**/
	String courseType;
	/**文档名*/
	String docname;
	private OBDataUtils mDb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept false here so the screen and home-key receivers below and in onResume are
		// registered.
		isCountIntegral = false;
		setTitleBarContentView(R.layout.pdfsmallpic);
		setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_bg));
		isShowToast=true;
		Bundle bundle = getIntent().getExtras();
		pdfPath = bundle.getString("filepath");
		docname = bundle.getString("docname");
		courseId = bundle.getString("courseid");
		courseType = bundle.getString("courseType");
		docId = bundle.getInt("docid");
		// If the file cannot be opened, count stays 0 and a what=1 message shows a toast and
		// closes the activity.
		int count=0;
		try{
			// Opened only to count pages, with an empty password; each thumbnail task reopens the
			// file on its own.
			PdfDocument  document=	PdfDocument.openDocument(pdfPath,"");
			count=	document.getPageCount();
			countToa = count;
			document.recycle();
		}catch(Exception e){
			Message openFailMessage = new Message();
			openFailMessage.what=1;
			sendStudyPagesHandler.sendMessage(openFailMessage);
		}
		GridView trialceterGrid = (GridView) findViewById(R.id.trial_ceter_grid);
		// The title shows the page count, which stays 0 when opening failed.
		setActionBarTitle(String.format(getResources().getString(R.string.study_mpics_index), count));
		adapter = new ResMorePicAdapter(this, "", count, this);
		trialceterGrid.setAdapter(adapter);
		listTask =new ArrayList<AsyncTask<String,Void,Bitmap>>();
		trialceterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(courseId!=null){
					OBLV10CountCourseScore.perClickUpdate(mDb, OBLV10PdfSmallPicsActivity.this, courseId);
				}
				// While set, any task that reaches doInBackground returns null without opening the
				// PDF; onResume clears it.
				isload=true;
				if(listTask.size()>0){
					// A cancelled AsyncTask skips onPostExecute, so isCancle must do the list and
					// counter cleanup, or no later task could start.
					listTask.get(0).cancel(true);
					((ResMorePicAdapter.LoadImageTask)listTask.get(0)).isCancle();
				}
				
				Intent intent = new Intent(OBLV10PdfSmallPicsActivity.this, OBLV10PdfViewerActivity.class);
				Uri uri = Uri.fromFile(new File(pdfPath));
				intent.setData(uri);
				// The grid position is 0-based.
				intent.putExtra("gotopage", position);
				intent.putExtra("isFrom", 1);
				intent.putExtra("docname", docname);
				intent.putExtra("courseid", courseId);
				intent.putExtra("docid", docId);
				// Lets the next getView post its delayed message again after returning from the
				// viewer.
				isFirstLoading = false;
				startActivity(intent);
			}
		});
		mDb =OBDataUtils.getInstance(this);
		IntentFilter filter;
		//监听屏幕亮灭
		if(!isCountIntegral){
			if (observeScreenOnOff != null) {
				filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(observeScreenOnOff, filter);
			}
		}
		// Paired with sendUserActionEnd in onDestroy using the same arguments.
		sendUserActionBegin("course", new String[]{courseType,courseId,"20",docId+""});
	}
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static boolean isload =false;
	@Override
	protected void onResume() {
		isload =false;
		// Refreshing the grid calls getView again, which restarts thumbnail loading that a click
		// may have cancelled.
		adapter.notifyDataSetChanged();
		if(!isCountIntegral){
			if (observeHomeClick != null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				// Registered in onResume and unregistered in onPause, so home-key events are heard
				// only while this screen is in front.
				registerReceiver(observeHomeClick, filter);
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!isCountIntegral){
			if (observeHomeClick != null) {
				unregisterReceiver(observeHomeClick);
			}
		}
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendUserActionEnd("course", new String[]{courseType,courseId,"20",docId+""});
		if(!isCountIntegral){
			if (observeScreenOnOff != null) {
				unregisterReceiver(observeScreenOnOff);
			}
		}
	};
	/**
	 * 关闭屏幕
	 */
	@Override
	public void offScreenSave() {
		super.offScreenSave();
		if(courseId!=null){
			// Records a counting point for the course when the screen turns off.
			OBLV10CountCourseScore.offScreenSavePoint(mDb, this, courseId);
		}
	}
	
	@Override
	public void onScreenSave() {
		super.onScreenSave();
		if(courseId!=null){
			// When the screen comes back on, the accumulated time is uploaded only if it is
			// positive and the network is up; counting then restarts.
			int totalScore=OBLV10CountCourseScore.onCountCoursePoint(mDb, this,courseId);
			if(totalScore>0){
				if(OBNetUtil.checkNet(this)){
					ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(courseId), String.valueOf(totalScore), null);
					OBLV10CountCourseScore.startCountCoursePoint(mDb, this, String.valueOf(courseId));
				}
			}
		}
	}
	
	@Override
	public void onHomeClicked() {
		super.onHomeClicked();
		if(courseId!=null){
			// Same upload as on screen-on, except that counting is first ended by
			// endCourseCountPoint.
			int totalScore=OBLV10CountCourseScore.endCourseCountPoint(mDb, this,courseId);
			if(totalScore>0){
				if(OBNetUtil.checkNet(this)){
					ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(courseId), String.valueOf(totalScore), null);
					OBLV10CountCourseScore.startCountCoursePoint(mDb, this, String.valueOf(courseId));
				}
			}
		}
	}
	public class ResMorePicAdapter extends BaseAdapter {

		private Context context; 
		private LayoutInflater inflaterItem;
		
		/**
		 * At most 1, so pages render strictly one after another.
		 */
		private int recodeAsynCount;//缓存线程的数量
		
		GridView gridView;
		private String imageUrlPath;
		/**图片总数**/
		private int imageToaCount;
		/**
		 * Positions whose bitmap was cached. A failed render returns null, is not recorded and is
		 * tried again on a later getView.
		 */
		private ArrayList<Integer> posCount;
		private DecimalFormat decimalBF;
		private DecimalFormat decimalF;
 

		public ResMorePicAdapter() {
		}

		public ResMorePicAdapter(Context context, String imageUrlPath,int toaCount,Activity activity) {
			this.context = context;
			this.imageUrlPath = imageUrlPath;
			this.imageToaCount = toaCount;
			// Pads page numbers to three digits, for example position 0 shows 001 and position 11
			// shows 012.
			decimalF= new DecimalFormat("#000");
			posCount = new ArrayList<Integer>(toaCount);
			mThumbnailCache = new HashMap<String, Bitmap>(toaCount);
			gridView = (GridView)activity.findViewById(R.id.trial_ceter_grid);
			inflaterItem = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageToaCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Posts one delayed what=2 message per load; the flag blocks repeats until an item
			// click resets it.
			if(!isFirstLoading){
				isFirstLoading=true;
				Message msgMessage=new Message();
				msgMessage.what=2;
				sendStudyPagesHandler.sendMessageDelayed(msgMessage, 3500);
			}
			ViewHolder vholder = null;
			if (convertView == null) {
				convertView = inflaterItem.inflate(R.layout.study_mpics_item, null);
				vholder = new ViewHolder();
				vholder.thubImagView = (ImageView) convertView.findViewById(R.id.thumbnail_icon);
				vholder.thubImagTitle = (TextView) convertView.findViewById(R.id.thumbnail_title);
				vholder.thubNewView =(ImageView)convertView.findViewById(R.id.new_icon);
				convertView.setTag(vholder);
			} else {
				vholder = (ViewHolder) convertView.getTag();
			}
			vholder.thubImagView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The bitmap must also be unrecycled, since eviction below recycles bitmaps that a
			// reused cell could still reference.
			if(mThumbnailCache!=null&&mThumbnailCache.containsKey(String.valueOf(position))
					&&mThumbnailCache.get(String.valueOf(position))!=null
					&&!mThumbnailCache.get(String.valueOf(position)).isRecycled()){
				vholder.thubImagView.setImageBitmap(mThumbnailCache.get(String.valueOf(position)));
				vholder.thubImagTitle.setText(String.valueOf(decimalF.format(position + 1)));
				vholder.thubImagTitle.setVisibility(View.VISIBLE);
				
			}else{//缓冲列表没有图片
				vholder.thubImagView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_document));
				vholder.thubImagTitle.setText(String.valueOf(decimalF.format(position + 1)));
				vholder.thubImagTitle.setVisibility(View.VISIBLE);
				// Starts a task only for an uncached position and only when none is running.
				if(!posCount.contains(position)&&recodeAsynCount<1){
					LoadImageTask asynTask=new LoadImageTask(position);
					asynTask.execute("");
					listTask.add(asynTask);
					recodeAsynCount++;
				}
			}
			// Eviction example: with 31 entries and first visible position 40, key 39 is recycled
			// and removed from both the cache and posCount. A key that is absent leaves the map
			// unchanged.
			if(mThumbnailCache!=null&&mThumbnailCache.size()>30){//缓冲图片有30张以上，就要清除
				posCount.remove(Integer.valueOf(gridView.getFirstVisiblePosition()-1));
				
				if(mThumbnailCache.get(String.valueOf(gridView.getFirstVisiblePosition()-1))!=null){
					
					mThumbnailCache.get(String.valueOf(gridView.getFirstVisiblePosition()-1)).recycle();
					
				}
				
				mThumbnailCache.remove(String.valueOf(gridView.getFirstVisiblePosition()-1));
				

			}
			return convertView;
		}
        /**
         * 异步渲染单页缩略图
         */
	private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private int position;
		private long dochandle;
			public LoadImageTask(int position){
				this.position = position;
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				// Skips rendering while the viewer was launched.
				if(!isload){
					Bitmap bitmap=null;
					PdfPage pafpage;
					PdfDocument  document=	PdfDocument.openDocument(pdfPath,"");
					    dochandle=document.docHandle;
					try{
						 // PDF pages are 1-based, so grid position 0 renders page 1, into a 110 by
						 // 120 bitmap of the unit rectangle.
						 pafpage= PdfPage.createPage(dochandle,position+1);
						try {
							bitmap= pafpage.renderBitmap(110, 120, new RectF(0, 0, 1, 1));
						} finally {
							pafpage.recycle();
						}
					}catch(Exception e){
						Message msgMessage = new Message();
						msgMessage.obj=context;
						msgMessage.what=1;
						// After the handler shows the first failure toast, isShowToast is false,
						// so later failures post nothing.
						if(isShowToast){
							sendStudyPagesHandler.sendMessage(msgMessage);
						}
						
					}
					document.recycle();
					return bitmap;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null&&mThumbnailCache!=null) {
					mThumbnailCache.put(String.valueOf(position), result);
					posCount.add(position);
				}
				//图片处理完将从队列中删除
				listTask.remove(0);
				// With a single running task, index 0 is this task; decrementing lets the next
				// getView start another.
				recodeAsynCount--;
				// Refreshing the grid drives the chain: getView shows the new bitmap and starts
				// the next missing page.
				ResMorePicAdapter.this.notifyDataSetChanged();
			}
			/**
			 * Does nothing unless the task was cancelled, so calling it after cancel(true) frees
			 * the list slot and counter exactly once.
			 */
			public void isCancle() {//判断缓存线程是否取消了
				if(isCancelled()){//取消了就需要从缓存线程队列中删除
					listTask.remove(0);
					recodeAsynCount--;
				}
			}
		}
	}

	public class ViewHolder {
		ImageView thubImagView;
		TextView thubImagTitle;
		ImageView thubNewView;
		int imageposition;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Stops the running render so it cannot write into the cache after the activity ends.
		if(listTask.size()>0){//Activity销毁，将开启的任务移除
			listTask.get(0).cancel(true);
			((ResMorePicAdapter.LoadImageTask)listTask.get(0)).isCancle();
		
		}
		if(mThumbnailCache!=null&&mThumbnailCache.size()>0){//释放缓存
			
			mThumbnailCache.clear();
			// Nulling makes a late onPostExecute and any getView skip the cache.
			mThumbnailCache =null;
		}
		System.gc();
	}
	public Handler sendStudyPagesHandler=new Handler (new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Blocks further failure toasts from thumbnail tasks before this one closes the
				// screen.
				isShowToast=false;
				UIUtils.getInstance().showToast(OBLV10PdfSmallPicsActivity.this, R.string.ob_course_string_unsupport_file);
				finish();
				break;
			default:
				break;
			} 
			return false;
		}     	
	});
}
