/*
 * Lays the pages out as stacked rectangles in scroll coordinates, scrolls over them by drag and
 * fling, and asks the decode service for bitmaps of the pages in view. setDecodeService must be
 * called before showDocument, and layout waits until showDocument has been called and the view has
 * a width. Every scroll change updates the current page, reports it to the page model, and reruns
 * updatePages. updatePages starts and stops renders and frees the bitmaps of pages out of view.
 */
package cn.com.obdarix.learningbarapp.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.com.obdarix.learningbarapp.document.events.ZoomListener;
import cn.com.obdarix.learningbarapp.utils.CurrentPageModel;
import cn.com.obdarix.learningbarapp.utils.DecodingProgressModel;
import cn.com.obdarix.learningbarapp.utils.ZoomModel;

/**
 * Shows the document's pages top to bottom, each as wide as the view times the zoom. Drag and fling
 * scroll; only the pages in sight are rendered and kept.
 */
public class DocumentView extends View implements ZoomListener {
	private final ZoomModel zoomModel;
	private final DecodingProgressModel progressModel;
	private final CurrentPageModel currentPageModel;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Rendered bitmaps by page index; each one is recycled when it is replaced or when its page
	 * leaves view.
	 */
	private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	/** page -> width being rendered */
	private final SparseIntArray decoding = new SparseIntArray();
	private DecodeService decodeService;
	/** page bounds in scroll coordinates; null until shown and laid out */
	private RectF[] pages;
	private boolean shown;
	private int currentPage;

	public DocumentView(Context context, ZoomModel zoomModel, DecodingProgressModel progressModel, CurrentPageModel currentPageModel) {
		super(context);
		this.zoomModel = zoomModel;
		this.progressModel = progressModel;
		this.currentPageModel = currentPageModel;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any fling, so the page stays under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// scrollBy goes through the clamping scrollTo below, so drags stop at the edges.
				scrollBy((int) distanceX, (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a downward fling moves the content down, which
				// means the scroll position moves up. The bounds come from the laid-out pages.
				scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY, 0, maxX(), 0, maxY());
				invalidate();
				return true;
			}
		});
	}

	public void setDecodeService(DecodeService decodeService) {
		this.decodeService = decodeService;
	}

	public void showDocument() {
		shown = true;
		showPages();
	}

	/** Page from 0; kept until the document is shown. */
	public void goToPage(int page) {
		// pages[page] fails for an index outside 0 to count-1, so the caller must pass a valid
		// page.
		if (pages != null) {
			scrollTo(getScrollX(), (int) pages[page].top);
			currentPageModel.setCurrentPageIndex(page);
			updatePages();
		}
		// Overrides the page that onScrollChanged derived from the scroll position, which can
		// differ when the scroll was clamped at the bottom.
		currentPage = page;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void zoomChanged(float newZoom, float oldZoom) {
		if (pages != null) {
			layoutPages();
			// Keeps the point at the view's centre fixed: going from zoom 1 to 2 with scrollY 100
			// and height 800 gives (100+400)*2-400 = 600.
			float ratio = newZoom / oldZoom;
			int x = getWidth() / 2;
			int y = getHeight() / 2;
			scrollTo((int) ((getScrollX() + x) * ratio) - x, (int) ((getScrollY() + y) * ratio) - y);
			updatePages();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		showPages();
	}

	private void showPages() {
		// Needs both showDocument and a non-zero width, so whichever comes second triggers the
		// layout.
		if (shown && getWidth() > 0) {
			layoutPages();
			goToPage(currentPage);
		}
	}

	private void layoutPages() {
		pages = new RectF[decodeService.getPageCount()];
		// Every page gets the same width, the view width times the zoom, and each height follows
		// that page's aspect ratio.
		float width = getWidth() * zoomModel.getZoom();
		float top = 0;
		for (int i = 0; i < pages.length; i++) {
			float height = width * decodeService.getPageHeight(i) / decodeService.getPageWidth(i);
			pages[i] = new RectF(0, top, width, top + height);
			top += height;
		}
	}

	private int maxX() {
		// All pages share one width, so page 0's right edge is the content width.
		return pages == null ? 0 : Math.max(0, (int) pages[0].right - getWidth());
	}

	private int maxY() {
		return pages == null ? 0 : Math.max(0, (int) pages[pages.length - 1].bottom - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps both axes to the range 0 to max, so scrolling past either end stops at it.
		super.scrollTo(Math.max(0, Math.min(x, maxX())), Math.max(0, Math.min(y, maxY())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int page = 0;
		// The current page is the last one whose top is at or above the view's top edge.
		while (page + 1 < pages.length && pages[page + 1].top <= t) {
			page++;
		}
		currentPage = page;
		currentPageModel.setCurrentPageIndex(page);
		updatePages();
	}

	/** Renders the pages in sight that have no bitmap of their width yet, and drops the others. */
	private void updatePages() {
		for (int i = 0; i < pages.length; i++) {
			// Only pages overlapping the visible rect are rendered; the rest lose their bitmaps
			// and pending renders.
			if (pages[i].intersects(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight())) {
				final int page = i;
				// The render width is capped at twice the view width to bound bitmap memory, and
				// at deeper zoom that bitmap is scaled up when drawn.
				final int width = Math.min((int) pages[i].width(), 2 * getWidth());
				Bitmap bitmap = bitmaps.get(i);
				// Skips a page whose bitmap already has this width or whose render of this width
				// is pending. SparseIntArray.get returns 0 for a missing page, which never equals
				// a positive width.
				if ((bitmap == null || bitmap.getWidth() != width) && decoding.get(i) != width) {
					decoding.put(i, width);
					decodeService.decodePage(i, width, new DecodeService.DecodeCallback() {
						@Override
						public void decodeComplete(Bitmap bitmap) {
							// A result whose width no longer matches the pending entry was
							// cancelled or superseded, so it is recycled instead of shown.
							if (decoding.get(page) != width) {
								if (bitmap != null) {
									bitmap.recycle();
								}
								return;
							}
							decoding.delete(page);
							// Reports how many renders are still pending.
							progressModel.setCurrentlyDecoding(decoding.size());
							if (bitmap != null) {
								Bitmap old = bitmaps.get(page);
								if (old != null) {
									old.recycle();
								}
								bitmaps.put(page, bitmap);
								invalidate();
							}
						}
					});
				}
			} else {
				Bitmap bitmap = bitmaps.get(i);
				if (bitmap != null) {
					bitmap.recycle();
					bitmaps.remove(i);
				}
				if (decoding.indexOfKey(i) >= 0) {
					decoding.delete(i);
					decodeService.stopDecoding(i);
				}
			}
		}
		progressModel.setCurrentlyDecoding(decoding.size());
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each animation frame moves to the scroller's position and asks for another frame
			// until the fling ends.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < bitmaps.size(); i++) {
			// Each bitmap is stretched into its page rect, so a bitmap with a capped width still
			// fills a wider page.
			canvas.drawBitmap(bitmaps.valueAt(i), null, pages[bitmaps.keyAt(i)], paint);
		}
	}
}
