package cn.com.obdarix.learningbarapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The big picture of a chat image: fitted to the screen, dragged with one finger and zoomed with
 * two; on release it springs back to at least the fitted size and inside the screen.
 */
public class MyImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final Matrix mSavedMatrix = new Matrix();
	private float mFitScale = 1f;
	private float mStartX, mStartY, mOldDist = 1f;
	private int mScreenWidth, mScreenHeight;
	private Bitmap mBitmap;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the bitmap fitted to and centred on a screen of the given size. */
	public void setScreenSize(Context context, int width, int height, Bitmap bitmap) {
		mScreenWidth = width;
		mScreenHeight = height;
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		mFitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		mMatrix.setScale(mFitScale, mFitScale);
		backDrag();
	}

	/** First finger down: where a drag starts. */
	public void init(MotionEvent event) {
		mSavedMatrix.set(mMatrix);
		mStartX = event.getX();
		mStartY = event.getY();
	}

	public void drag(MotionEvent event) {
		mMatrix.set(mSavedMatrix);
		mMatrix.postTranslate(event.getX() - mStartX, event.getY() - mStartY);
		setImageMatrix(mMatrix);
	}

	/** Second finger down: the finger distance a zoom starts from. */
	public void getOldDist(MotionEvent event) {
		mOldDist = spacing(event);
		mSavedMatrix.set(mMatrix);
	}

	public void zoom(MotionEvent event) {
		if (event.getPointerCount() < 2 || mOldDist <= 0) {
			return;
		}
		float scale = spacing(event) / mOldDist;
		mMatrix.set(mSavedMatrix);
		mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		setImageMatrix(mMatrix);
	}

	/** Back to the fitted size when zoomed out below it. */
	public void backScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		if (values[Matrix.MSCALE_X] < mFitScale) {
			mMatrix.setScale(mFitScale, mFitScale);
		}
		backDrag();
	}

	/** Centres a side smaller than the screen, and closes gaps at the edges of a larger one. */
	public void backDrag() {
		if (mBitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		mMatrix.postTranslate(shift(rect.left, rect.right, mScreenWidth), shift(rect.top, rect.bottom, mScreenHeight));
		setImageMatrix(mMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - end - start) / 2;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
