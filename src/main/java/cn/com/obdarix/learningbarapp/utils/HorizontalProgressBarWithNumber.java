/*
 * Draws the usual horizontal bar, then the current progress with a percent sign over its centre in
 * black text.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar (0 to 100) that writes its percent in its middle. */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Multiplying by scaled density makes this 12sp, so the text follows the user's font size.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ascent is negative, so halving height minus ascent minus descent puts the text's
		// vertical middle at the view's middle.
		canvas.drawText(getProgress() + "%", getWidth() / 2f,
				(getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
	}
}
