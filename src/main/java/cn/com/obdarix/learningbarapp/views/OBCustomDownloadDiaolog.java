/*
 * Inflates my_progress_bar in an untitled window. updateProgress truncates the float once and
 * feeds the result to both the bar and the status text, so 42.7 sets the bar to 42 and shows
 * "42%".
 */
package cn.com.obdarix.learningbarapp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;

/** The download dialog: a bar and the percent done (0 to 100). */
public class OBCustomDownloadDiaolog extends Dialog {

	public OBCustomDownloadDiaolog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_progress_bar);
	}

	public void updateProgress(float progress) {
		((ProgressBar) findViewById(R.id.bar)).setProgress((int) progress);
		((TextView) findViewById(R.id.status)).setText((int) progress + "%");
	}
}
