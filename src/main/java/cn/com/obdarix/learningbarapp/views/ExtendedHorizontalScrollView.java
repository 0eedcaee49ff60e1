/*
 * On each scroll change, compares the new and old horizontal offsets with 0 and with the first
 * child's overflow, and reports to the single listener.
 */
package cn.com.obdarix.learningbarapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that tells when the scroll reaches or leaves either end. */
public class ExtendedHorizontalScrollView extends HorizontalScrollView {

	public interface IScrollStateListener {
		void onScrollMostLeft();

		void onScrollFromMostLeft();

		void onScrollMostRight();

		void onScrollFromMostRight();
	}

	private IScrollStateListener mListener;

	public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollStateListener(IScrollStateListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener or a child there is nothing to report or to measure against.
		if (mListener == null || getChildCount() == 0) {
			return;
		}
		// Largest scroll offset: a 500 wide child in a 300 wide view gives 200; a narrower child
		// gives a negative value, so the right end always counts as reached.
		int right = getChildAt(0).getWidth() - getWidth();
		// The reached callbacks fire on every change while at an end; the leaving callbacks fire
		// only on the step away from it.
		if (l <= 0) {
			mListener.onScrollMostLeft();
		} else if (oldl <= 0) {
			mListener.onScrollFromMostLeft();
		}
		if (l >= right) {
			mListener.onScrollMostRight();
		} else if (oldl >= right) {
			mListener.onScrollFromMostRight();
		}
	}
}
