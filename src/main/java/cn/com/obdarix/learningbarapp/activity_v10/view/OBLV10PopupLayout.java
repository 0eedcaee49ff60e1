package cn.com.obdarix.learningbarapp.activity_v10.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Root of the action bar's drop-down menu: a touch that no menu entry takes closes the menu. */
public class OBLV10PopupLayout extends FrameLayout {

	private OBLV10CustomActionBar mActionBar;

	public OBLV10PopupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActionBar(OBLV10CustomActionBar actionBar) {
		mActionBar = actionBar;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mActionBar.dismissMenu();
		}
		return true;
	}
}
