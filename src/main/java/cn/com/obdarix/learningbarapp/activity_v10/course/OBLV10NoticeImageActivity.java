/*
 * Reads the extras and may report the courseware as studied. It then shows a local file directly,
 * or downloads an http address into the PDF directory first and shows it once written. Every shown
 * bitmap is kept in the activity's soft references under the file name. For type 2, finish returns
 * that same name as "key".
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.AsyncHttpUtil;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 图片课件/通知附件查看。FilePath为本地文件或http地址，http地址先下载到PDF目录再显示。
 * type 1 课件（"status" 0 时上报已学习），type 2 通知附件（返回"key"=文件名，供调用者清除缓存和临时文件）。
 */
public class OBLV10NoticeImageActivity extends OBLV10BaseActivity {

	private ImageView mImageView;
	private String mFileName;
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageView = new ImageView(this);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setTitleBarContentView(mImageView);

		Bundle bundle = getIntent().getExtras();
		String filePath = bundle.getString("FilePath");
		// A missing "type" reads as 0, which neither reports study nor returns a key.
		mType = bundle.getInt("type");
		// Without "FileName", the name is derived from the path. It serves as title fallback,
		// saved file name and cache key.
		mFileName = bundle.getString("FileName", OBUtil.getFileName(filePath));
		setActionBarTitle(bundle.getString("docTitle", mFileName));

		// "status" defaults to 1, so the study report is sent only when it is explicitly 0 and the
		// network is up.
		if (mType == 1 && bundle.getInt("status", 1) == 0 && OBNetUtil.checkNet(this)) {
			// Reports status 2 for this student, course and courseware, with no listener for the
			// result.
			ApiClient.apiService(this).setCoursewareStudyStatus(bundle.getString("studentCode"), String.valueOf(bundle.getInt("courseId")),
					String.valueOf(bundle.getInt("coursewareId")), String.valueOf(2), null);
		}

		// Any path beginning with "http" is downloaded, https included; anything else is read as a
		// local path.
		if (filePath.startsWith("http")) {
			downloadImage(filePath);
		} else {
			showImage(filePath);
		}
	}

	private void downloadImage(String url) {
		// The handler is limited to JPEG, PNG and octet-stream replies.
		AsyncHttpUtil.get(url, new BinaryHttpResponseHandler(new String[] { "image/jpeg", "image/png", "application/octet-stream" }) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				OBFileUtil fileUtil = OBFileUtil.getInstance(OBLV10NoticeImageActivity.this);
				fileUtil.checkSaveURL();
				// getName strips any directories from mFileName, so the file always lands directly
				// in the PDF directory, replacing a file of the same name.
				File saveTo = new File(fileUtil.getPDFPath(), new File(mFileName).getName());
				try {
					FileOutputStream oStream = new FileOutputStream(saveTo);
					try {
						oStream.write(binaryData);
					} finally {
						oStream.close();
					}
					// Shown only after the write completes; an IOException leaves the view empty.
					showImage(saveTo.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				// A failed download is only printed, and the view stays empty.
				error.printStackTrace();
			}
		});
	}

	/**
	 * Decoded to about the screen size and kept in the soft references under the file name.
	 */
	private void showImage(String path) {
		// The screen's two dimensions set the decode target size, which bounds the bitmap's
		// memory.
		int[] screen = OBUtil.getScreenRect(this);
		Bitmap bitmap = OBUtil.decodeSampledBitmapFromResource(path, screen[0], screen[1]);
		addBitmapSoftReference(mFileName, bitmap);
		mImageView.setImageBitmap(bitmap);
	}

	@Override
	public void finish() {
		// Only type 2 sets a result; other types finish with the default result and no data.
		if (mType == 2) {
			Intent data = new Intent();
			data.putExtra("key", mFileName);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
