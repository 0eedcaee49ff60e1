package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Loads images from URLs into views through Universal Image Loader, cached in memory and on disk.
 */
public class ImageUtil {
	private final ImageLoader mLoader;
	private final DisplayImageOptions mDefaultOptions;
	private final DisplayImageOptions mNoDefaultOptions;

	private ImageUtil(Context context) {
		mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		mNoDefaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		mDefaultOptions = options(android.R.drawable.ic_menu_gallery);
	}

	public static ImageUtil getInstance(Context context) {
		return new ImageUtil(context);
	}

	private DisplayImageOptions options(int defaultRes) {
		return new DisplayImageOptions.Builder().cloneFrom(mNoDefaultOptions)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).build();
	}

	public void displayImage(ImageView view, String url) {
		mLoader.displayImage(url, view, mDefaultOptions);
	}

	public void displayImageNoDefault(ImageView view, String url) {
		mLoader.displayImage(url, view, mNoDefaultOptions);
	}

	public void displayImageAccount(ImageView view, String url, int defaultRes) {
		mLoader.displayImage(url, view, options(defaultRes));
	}

	public void setDrawableFromUrl(ImageView view, String url) {
		displayImage(view, url);
	}

	/** A user's picture; the user id is unused, the URL keys the cache. */
	public void setUserIconImage(ImageView view, String url, String userId) {
		displayImage(view, url);
	}

	/**
	 * A file for a chat attachment: {@code <storage>/open_news/<kind>/<type>/<session>/<name>}, its
	 * folders made; null when they cannot be made.
	 */
	public File bornSolePath(String sessionId, String kind, String type, String name) {
		OBSDCardFileUtil sdCard = new OBSDCardFileUtil();
		if (!sdCard.isRootExist()) {
			return null;
		}
		File dir = new File(sdCard.getFileFullPath("open_news/" + kind + "/" + type + "/" + sessionId));
		return dir.isDirectory() || dir.mkdirs() ? new File(dir, name) : null;
	}
}
