/*
 * Callback interface told which page index has become current.
 */
package cn.com.obdarix.learningbarapp.document.events;

public interface CurrentPageListener {
	void currentPageChanged(int pageIndex);
}
