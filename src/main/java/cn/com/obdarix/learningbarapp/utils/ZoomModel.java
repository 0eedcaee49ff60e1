package cn.com.obdarix.learningbarapp.utils;

import java.util.ArrayList;

import cn.com.obdarix.learningbarapp.document.events.ZoomListener;

/**
 * The document view's zoom, 1 = page width fits the view; never below 1. Tells its listeners when
 * it changes.
 */
public class ZoomModel {
	private final ArrayList<ZoomListener> listeners = new ArrayList<ZoomListener>();
	private float zoom = 1.0f;

	public void addEventListener(ZoomListener listener) {
		listeners.add(listener);
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		zoom = Math.max(zoom, 1.0f);
		if (this.zoom != zoom) {
			float oldZoom = this.zoom;
			this.zoom = zoom;
			for (ZoomListener listener : listeners) {
				listener.zoomChanged(zoom, oldZoom);
			}
		}
	}
}
