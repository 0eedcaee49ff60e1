package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.MyImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 查看聊天图片界面
 */
public class OBLV10FriendViewImage extends OBLV10BaseActivity {

	private MyImageView image = null;

	private static final String TAG = "OBLV10FriendViewImage";

	private OBLFriendMessage mMessage = null;

	private FrameLayout showLayout = null;

	private FrameLayout showHeaderLayout = null;

	private Button saveBtn = null;

	private TextView showTextName = null;

	private LinearLayout tempLayout = null;

	private ProgressBar showDownloadPro = null;

	private ImageView showSmallImage = null;

	private TextView showTextProgress = null;

	/**
	 * Kept so onKeyDown can cancel a download still in progress; it stays null when no download
	 * was started.
	 */
	DownAsyTask startDownload = null;
	//显示图片
	Bitmap bmp = null;

	/**
	 * Position passed in by the caller and returned unchanged as "backPosition" in the result
	 * Intent.
	 */
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_view_big_image);
		findViews();
		// Created here on the main thread, so the messages the download task sends are handled on
		// the UI thread and may touch views.
		DownloadDealHandler downloadHander = new DownloadDealHandler();
		//获取消息大图片的路径
		mMessage = (OBLFriendMessage) getIntent().getSerializableExtra("message");
		position = getIntent().getIntExtra("position",0);
		if (mMessage != null) {
			String pathImage = mMessage.getmMsgImgUrl();
			if (pathImage != null) {
				//图片的路径是http路径
				if (pathImage.indexOf("http://")>=0) {
					tempLayout.setVisibility(View.VISIBLE);
					showLayout.setVisibility(View.GONE);
					// The thumbnail uses the message's local image path when that path is not
					// itself a URL; otherwise a placeholder drawable is shown until the download
					// ends.
					if (mMessage.getmMsgImgPath() == null) {
						showSmallImage.setImageResource(R.drawable.img_repeating);
					}else{
						if (mMessage.getmMsgImgPath().indexOf("http://")>=0) {
							showSmallImage.setImageResource(R.drawable.img_repeating);
						}else{
							showSmallImage.setImageBitmap(BitmapFactory
									.decodeFile(mMessage.getmMsgImgPath()));
						}
					}
					showDownloadPro.setMax(100);
					showTextProgress.setText("0");
					startDownload = new DownAsyTask(downloadHander, mMessage);
					//执行下载
					startDownload.execute(pathImage);
				}else{
					tempLayout.setVisibility(View.GONE);
					showLayout.setVisibility(View.VISIBLE);
					// decodeFile returns null for a missing or unreadable file, so the failure
					// picture is shown instead.
					bmp = BitmapFactory.decodeFile(pathImage);
					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(getResources(),R.drawable.chat_img_failer_show);
					}
					image.setScreenSize(this, getWindowManager()
							.getDefaultDisplay().getWidth(), getWindowManager()
							.getDefaultDisplay().getHeight(), bmp);
					
				}
			}else{
				tempLayout.setVisibility(View.GONE);
				showLayout.setVisibility(View.VISIBLE);
				bmp = BitmapFactory.decodeResource(getResources(),R.drawable.chat_img_failer_show);
				image.setScreenSize(this, getWindowManager()
						.getDefaultDisplay().getWidth(), getWindowManager()
						.getDefaultDisplay().getHeight(), bmp);
			}
			
		}else{
			tempLayout.setVisibility(View.GONE);
			showLayout.setVisibility(View.VISIBLE);
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.chat_img_failer_show);
			image.setScreenSize(this, getWindowManager()
					.getDefaultDisplay().getWidth(), getWindowManager()
					.getDefaultDisplay().getHeight(), bmp);
		}
	}

	private void findViews() {
		image = (MyImageView) findViewById(R.id.show_image_view);
		tempLayout = (LinearLayout) findViewById(R.id.show_temp_layout);
		showDownloadPro = (ProgressBar) findViewById(R.id.show_download_progress);
		showSmallImage = (ImageView) findViewById(R.id.show_small_image_pic);
		showTextProgress = (TextView) findViewById(R.id.show_download_progress_text);
		showLayout = (FrameLayout) findViewById(R.id.show_picture_layout);
		showHeaderLayout = (FrameLayout) findViewById(R.id.view_visible_header_top);
		saveBtn = (Button) findViewById(R.id.view_image_saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a bitmap has been decoded, for example while a download is still running,
				// a tap does nothing.
				if (bmp != null) {
					try {
						// Inserts the bitmap under the title "szGlobal_id" with an empty
						// description; any exception here shows the failure toast instead of the
						// success one.
						MediaStore.Images.Media.insertImage(
								getContentResolver(), bmp, "szGlobal_id", "");
						// Before 4.4, asks the media scanner to rescan external storage so the saved
						// image shows up in the gallery.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
											Uri.parse("file://"
											+ Environment
													.getExternalStorageDirectory())));
						}
						UIUtils.getInstance().showToast(OBLV10FriendViewImage.this,"保存图片到相册成功");
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.getInstance().showToast(OBLV10FriendViewImage.this,"保存图片到相册失败");
					}
				}
			}
		});
		showTextName = (TextView) findViewById(R.id.view_image_name);

	}

	private static final int NONE = 0;

	private static final int DRAG = 10;

	private static final int SCALE = 11;

	private int mode;

	/**
	 * Every key press, not only back, stores the result below; only the back key cancels the
	 * download.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//取消图片的下载
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(startDownload != null){
				if(startDownload.getStatus() == AsyncTask.Status.RUNNING){
					startDownload.cancel(true);
				}
			}
		}
		// The position goes back on the same Intent that started this screen, so the caller
		// receives its own extras plus "backPosition".
		Bundle backBundle = new Bundle();
		backBundle.putInt("backPosition", position);
		getIntent().putExtras(backBundle);
		setResult(RESULT_OK,getIntent());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取SDCard的可用空间大小
	 * 
	 * @return SdCard可用空间，未挂载时返回-1
	 */
	public long getAvailableExternalMemorySize() {
		// Free bytes are block size times available blocks, e.g. 4096-byte blocks with 1000 free
		// give 4096000; the method returns -1 when storage is not mounted.
		if (Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return blockSize * availableBlocks;
		}
		return -1;
	}

	private float mStartX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// mode becomes DRAG on the first finger and SCALE when a second finger lands. ACTION_UP
		// resets it to NONE only after a scale, so after a drag it stays DRAG until the next down.
		switch (event.getAction()) {
		// 单点触摸时的事件
		case MotionEvent.ACTION_DOWN:
			// 若有一根手指按下屏幕，模式为拖拉模式
			Log.i("lin", "down");
			mode = DRAG;
			mStartX = event.getRawX();
			image.init(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == SCALE) {
				image.zoom(event);
			}
			if (mode == DRAG) {
				image.drag(event);
				// A drag move is consumed here and never reaches super.onTouchEvent.
				return true;
			}
			break;
		// 多触点的事件
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.i("lin", "down1");
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			Log.i("lin", "up2");
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			Log.i("lin", "down2");
			// The finger spacing is recorded before switching to SCALE, so later moves are
			// forwarded to zoom.
			image.getOldDist(event);
			mode = SCALE;
			break;
		// 单触点离开事件
		case MotionEvent.ACTION_UP:
		
			Log.i("lin", "up");
			if (mode == SCALE) {
				image.backScale();
				mode = NONE;
			} else if (mode == DRAG) {
				image.backDrag();
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}

	// 计算两点之间的距离
	private float calculate(float X, float X1) {
		float pz = X - X1;
		return pz;
	}

	/**
	 * doInBackground returns 1 when no file could be created or the content length exceeds free
	 * storage, 2 after the stream is copied, and 3 on any exception. Progress values are percents
	 * from 0 to 100.
	 */
	class DownAsyTask extends AsyncTask<String, Integer, Integer> {

		private DownloadDealHandler mHandler;

		private File imgFile;

		private OBLFriendMessage mMessage = null;

		DownAsyTask(DownloadDealHandler handler, OBLFriendMessage message) {
			mHandler = handler;
			mMessage = message;
		}

		@Override
		protected Integer doInBackground(String... params) {
			downloadUrl = params[0];
			HttpURLConnection coon = null;
			InputStream inStream = null;
			FileOutputStream downfos = null;

			// The file name is the URL's last path segment, e.g. a URL ending in "/a/b/pic.jpg"
			// gives "pic.jpg".
			String imgName = downloadUrl.substring(
					downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
			//创建图片存放的文件

			imgFile = ImageUtil.getInstance(OBLV10FriendViewImage.this).bornSolePath(
					mMessage.getmMsgSessionID(), "img", "2",
					imgName);
			if (imgFile == null) {
				//1表示没有空间创建文件；2表示下载成功；3表示下载异常失败
				return 1;
			}
			try {

				URL url = new URL(downloadUrl);
				coon = (HttpURLConnection) url.openConnection();
				coon.setRequestMethod("GET");
				coon.setRequestProperty("Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				coon.setRequestProperty("Accept-Language", "zh-CN");
				coon.setRequestProperty("Referer", downloadUrl);
				coon.setRequestProperty("Charset", "UTF-8");
				coon.setRequestProperty("RANGE", "bytes=");
				coon.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				coon.setRequestProperty("Connection", "Keep-Alive");
				coon.connect();

				int flength = 0;

				// A status other than 200 skips the size check and leaves flength at 0, so no
				// progress is published; reading the stream may then throw and end in result 3.
				if (coon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					flength = coon.getContentLength();
					//计算文件要下载进来的总长度

					if (flength > getAvailableExternalMemorySize()) {
						return 1;
					}
				}

				inStream = coon.getInputStream();
				int count = 0;
				int readCount = 0;
				downfos = new FileOutputStream(imgFile);
				byte buffer[] = new byte[1024];
				while ((readCount = inStream.read(buffer, 0, 1024)) != -1) {
					downfos.write(buffer, 0, readCount);
					count += readCount;
					// The percent is count*100/flength, e.g. 51200 of 204800 bytes gives 25.
					if (flength > 0) {
						Log.d(TAG, "the progress=" + count * 100 / flength);
						publishProgress(new Integer[] { (count * 100 / flength) });
					}
					// After cancel(true) the loop stops and deletes the partial file. AsyncTask
					// then calls onCancelled instead of onPostExecute, so the 2 returned below is
					// never handled.
					if (isCancelled()) {
						if (imgFile.exists()) {
							imgFile.delete();
						}
						break;
					}
				}
				downfos.close();
				return 2;

			} catch (Exception e) {
				e.printStackTrace();
				if (imgFile.exists()) {
					imgFile.delete();
				}
			} finally {
				try {
					if (downfos != null) {
						downfos.close();
					}
					if (inStream != null) {
						inStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (coon != null) {
					coon.disconnect();
				}
			}
			return 3;
		}

		@Override
		protected void onCancelled() {
			Log.d(TAG, "the cancel is run");
			super.onCancelled();
			if (imgFile != null) {
				if (imgFile.exists()) {
					imgFile.delete();
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d(TAG, "the PostExecute is run");
			super.onPostExecute(result);
			// Only result 2 stores the file path and switches to the full image; codes 1 and 3
			// just replace the progress text with a message.
			if (result == 2) {
				if (imgFile != null) {
					// Passes the session id, the message's image path and the new file's absolute
					// path to OBDataUtils.
					OBDataUtils
							.getInstance(OBLV10FriendViewImage.this)
							.insertBigBySessionidNum(mMessage.getmMsgSessionID(),
									mMessage.getmMsgImgPath(),
									imgFile.getAbsolutePath());
					Message msg = new Message();
					msg.what = DOWNLOAD_SUCCESS;
					msg.obj = imgFile.getAbsolutePath();
					mHandler.sendMessage(msg);
				}
			} else if (result == 1) {
				mHandler.sendEmptyMessage(NO_SIZE_CARD);
			} else if (result == 3) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAILER);
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread, so the bar and the percent text can be updated directly.
			showDownloadPro.setProgress(values[0]);
			showTextProgress.setText(String.valueOf(values[0]) + "%");
		}

		private String downloadUrl;
	}

	/**
	 * These what codes differ from the task's results 1 to 3, which onPostExecute maps onto them.
	 */
	private static final int NO_SIZE_CARD = 1000001;

	private static final int DOWNLOAD_SUCCESS = 1000002;

	private static final int DOWNLOAD_FAILER = 1000003;

	class DownloadDealHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NO_SIZE_CARD:
				showTextProgress.setText("没有足够的空间创建文件失败");
				break;
			case DOWNLOAD_SUCCESS:
				tempLayout.setVisibility(View.GONE);
				showLayout.setVisibility(View.VISIBLE);
				String filePath = (String)msg.obj;
				// Replaces the shared bmp, so the save button stores the downloaded image.
				bmp = BitmapFactory.decodeFile(filePath);
				image.setScreenSize(OBLV10FriendViewImage.this,
								getWindowManager().getDefaultDisplay().getWidth(),
								getWindowManager().getDefaultDisplay().getHeight(),
								bmp);
				break;
			case DOWNLOAD_FAILER:
				showTextProgress.setText("异常导致下载失败，请重试");
				break;
			}
		}
	}
}
