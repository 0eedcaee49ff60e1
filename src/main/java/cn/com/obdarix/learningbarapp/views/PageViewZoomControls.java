/*
 * Lays out a "-" and a "+" button that divide or multiply the ZoomModel's zoom by 1.25. The class
 * implements ZoomListener so the enabled state of "-" can follow the zoom. The constructor calls
 * zoomChanged itself to set that state for the starting zoom. Later updates arrive only if this
 * object is added as the model's listener.
 */
package cn.com.obdarix.learningbarapp.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.obdarix.learningbarapp.document.events.ZoomListener;
import cn.com.obdarix.learningbarapp.utils.ZoomModel;

/** The PDF viewer's "-" and "+" buttons: each step zooms the model out or in by a quarter. */
public class PageViewZoomControls extends LinearLayout implements ZoomListener {

	private final Button mZoomOut;

	public PageViewZoomControls(Context context, final ZoomModel zoomModel) {
		super(context);
		mZoomOut = new Button(context);
		mZoomOut.setText("-");
		mZoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomModel.setZoom(zoomModel.getZoom() / 1.25f);
			}
		});
		Button zoomIn = new Button(context);
		zoomIn.setText("+");
		zoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomModel.setZoom(zoomModel.getZoom() * 1.25f);
			}
		});
		addView(mZoomOut);
		addView(zoomIn);
		zoomChanged(zoomModel.getZoom(), zoomModel.getZoom());
	}

	/** "-" works only above the smallest zoom. */
	@Override
	public void zoomChanged(float newZoom, float oldZoom) {
		mZoomOut.setEnabled(newZoom > 1.0f);
	}
}
