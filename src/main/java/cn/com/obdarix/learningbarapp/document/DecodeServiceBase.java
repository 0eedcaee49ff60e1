/*
 * Implements DecodeService over a PDF codec. open reads every page's size once, and decodePage
 * queues a render on a single worker thread, then posts the bitmap, or null, to the container
 * view. setContentResolver must be called before opening a content uri, and setContainerView
 * before any decode. Pending renders are tracked per page, so a newer request or stopDecoding
 * cancels the older one.
 */
package cn.com.obdarix.learningbarapp.document;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

/**
 * Renders pages on one worker thread and posts each bitmap to the container view's thread.
 */
public class DecodeServiceBase implements DecodeService {
	private static final String TAG = "DecodeServiceBase";
	private final PdfContext codecContext;
	/**
	 * A single thread runs renders one at a time in submit order, so the document is never used by
	 * two renders at once.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Read and written only by decodePage, stopDecoding and recycle, never by the worker. A
	 * HashMap is not synchronized, so those calls must come from one thread. It holds at most one
	 * future per page.
	 */
	private final HashMap<Integer, Future<?>> decoding = new HashMap<Integer, Future<?>>();
	private ContentResolver contentResolver;
	private View containerView;
	private PdfDocument document;
	/**
	 * Width and height for each page index, filled by open; the page getters fail until open has
	 * run.
	 */
	private int[][] pageSizes;

	public DecodeServiceBase(PdfContext codecContext) {
		this.codecContext = codecContext;
	}

	@Override
	public void setContentResolver(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	@Override
	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}

	@Override
	public void open(Uri fileUri) {
		document = codecContext.openDocument(getPath(fileUri));
		pageSizes = new int[document.getPageCount()][];
		for (int i = 0; i < pageSizes.length; i++) {
			// The codec counts pages from 1, so index i is page i + 1.
			PdfPage page = PdfPage.createPage(document.docHandle, i + 1);
			pageSizes[i] = new int[] { page.getWidth(), page.getHeight() };
			// Each page is released right after it is measured, so open keeps no page objects.
			page.recycle();
		}
	}

	private String getPath(Uri uri) {
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A content uri is resolved to a file path through the media DATA column, using the first
		// row's value.
		Cursor cursor = contentResolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	@Override
	public int getPageCount() {
		return pageSizes.length;
	}

	@Override
	public int getPageWidth(int pageIndex) {
		return pageSizes[pageIndex][0];
	}

	@Override
	public int getPageHeight(int pageIndex) {
		return pageSizes[pageIndex][1];
	}

	@Override
	public void decodePage(final int pageIndex, final int width, final DecodeCallback callback) {
		// Cancels any earlier request for this page, so only the newest width is rendered.
		stopDecoding(pageIndex);
		// Integer math keeps the page's aspect ratio: width 600 for a 595x842 page gives
		// 600*842/595 = 849.
		final int height = width * getPageHeight(pageIndex) / getPageWidth(pageIndex);
		decoding.put(pageIndex, executor.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					PdfPage page = PdfPage.createPage(document.docHandle, pageIndex + 1);
					try {
						// The unit rect selects the whole page.
						bitmap = page.renderBitmap(width, height, new RectF(0, 0, 1, 1));
					} finally {
						page.recycle();
					}
				} catch (RuntimeException e) {
					// A failure is logged and delivered as a null bitmap, so the callback still
					// runs.
					Log.e(TAG, "cannot render page " + pageIndex, e);
				}
				final Bitmap result = bitmap;
				containerView.post(new Runnable() {
					@Override
					public void run() {
						callback.decodeComplete(result);
					}
				});
			}
		}));
	}

	@Override
	public void stopDecoding(int pageIndex) {
		Future<?> future = decoding.remove(pageIndex);
		if (future != null) {
			// Passing false lets a render that is already running finish, and its result is still
			// posted, so the callback must tell stale results apart.
			future.cancel(false);
		}
	}

	@Override
	public void recycle() {
		for (Future<?> future : decoding.values()) {
			future.cancel(false);
		}
		// closed on the worker, after a render that may be running
		executor.submit(new Runnable() {
			@Override
			public void run() {
				document.recycle();
			}
		});
		// The queued close still runs, because shutdown lets tasks already submitted finish;
		// decodePage calls made after this are rejected.
		executor.shutdown();
	}
}
