/*
 * Draws each letter of Constants.CHAR_ARRAY centred in its own row of equal height and maps the
 * touch Y back to a row index. mChoose remembers the last reported row, so sliding reports once
 * per row change. Lifting or cancelling the touch resets it.
 */
package cn.com.obdarix.learningbarapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.obdarix.learningbarapp.inteface.IOnSlideCharListener;
import cn.com.obdarix.learningbarapp.utils.Constants;

/**
 * The friend list's letter bar: Constants.CHAR_ARRAY top to bottom in equal rows. Touching or
 * sliding over it tells the listener each new letter under the finger.
 */
public class OBFriendCharListView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IOnSlideCharListener mOnSlideCharListener;
	private int mChoose = -1;

	public OBFriendCharListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setmOnSlideCharListener(IOnSlideCharListener listener) {
		mOnSlideCharListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float row = getHeight() / (float) Constants.CHAR_ARRAY.length;
		for (int i = 0; i < Constants.CHAR_ARRAY.length; i++) {
			// ascent is negative, so (row - ascent) / 2 is half the row plus half the text's
			// ascent height, which centres the glyph in its row.
			canvas.drawText(Constants.CHAR_ARRAY[i], getWidth() / 2f, row * i + (row - mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			return true;
		}
		// Example: with 20 letters and a height of 400, y = 130 gives 130/400*20 = 6.5, truncated
		// to row 6. Touches above the top or below the bottom clamp to the first or last row.
		int index = (int) (event.getY() / getHeight() * Constants.CHAR_ARRAY.length);
		index = Math.max(0, Math.min(index, Constants.CHAR_ARRAY.length - 1));
		if (index != mChoose && mOnSlideCharListener != null) {
			mChoose = index;
			mOnSlideCharListener.onSlideChar(Constants.CHAR_ARRAY[index]);
		}
		return true;
	}
}
