/*
 * Callback told the new zoom factor along with the previous one.
 */
package cn.com.obdarix.learningbarapp.document.events;

public interface ZoomListener {
	void zoomChanged(float newZoom, float oldZoom);
}
