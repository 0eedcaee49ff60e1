package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files the app keeps on external storage: downloaded PDFs and saved pictures, under
 * {@code <storage>/openlearningbar/}.
 */
public class OBFileUtil {
	private final OBSDCardFileUtil mSDCard = new OBSDCardFileUtil();

	public static OBFileUtil getInstance(Context context) {
		return new OBFileUtil();
	}

	private File folder(String name) {
		File dir = new File(mSDCard.getLearningBarPath() + name);
		dir.mkdirs();
		return dir;
	}

	/** True when external storage is usable; the app's folders are made. */
	public boolean checkSaveURL() {
		if (!mSDCard.isSDCardExist() || !mSDCard.isRootExist()) {
			return false;
		}
		return folder("pdf").isDirectory() && folder("pic").isDirectory();
	}

	public String getPDFPath() {
		return folder("pdf").getAbsolutePath();
	}

	/** Deletes a downloaded PDF that was only needed for viewing. */
	public void clearDownloadTempFile(String fileName) {
		if (fileName != null) {
			new File(getPDFPath(), fileName).delete();
		}
	}

	/** Saves the picture as JPEG in the picture folder; returns null if it could not be written. */
	public File saveBitmapFile(String name, Bitmap bitmap) {
		File file = new File(folder("pic"), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("JPEG compression failed");
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
		return file;
	}
}
