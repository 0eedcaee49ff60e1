package cn.com.obdarix.learningbarapp.document;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

/**
 * Opens a document and renders its pages off the UI thread for {@link DocumentView}.
 */
public interface DecodeService {
	void setContentResolver(ContentResolver contentResolver);

	/** Results are handed back on this view's thread. */
	void setContainerView(View containerView);

	void open(Uri fileUri);

	int getPageCount();

	/** Page size in points. */
	int getPageWidth(int pageIndex);

	int getPageHeight(int pageIndex);

	/** Renders the whole page at the given width, its height in the page's proportions. */
	void decodePage(int pageIndex, int width, DecodeCallback callback);

	void stopDecoding(int pageIndex);

	void recycle();

	interface DecodeCallback {
		/** bitmap is null when the page could not be rendered. */
		void decodeComplete(Bitmap bitmap);
	}
}
