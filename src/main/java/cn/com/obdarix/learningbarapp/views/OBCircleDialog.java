/*
 * Shows an untitled dialog of a spinning ProgressBar and a text label, both built in code;
 * setProgress writes the percent into that label.
 */
package cn.com.obdarix.learningbarapp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A turning circle with the percent loaded (0 to 100) beside it. */
public class OBCircleDialog extends Dialog {

	private final TextView mText;

	public OBCircleDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(24, 0, 0, 0);
		layout.addView(mText);
		setContentView(layout);
	}

	public void setProgress(float progress) {
		// The cast drops the fraction rather than rounding, so 99.9 shows as "99%".
		mText.setText((int) progress + "%");
	}
}
