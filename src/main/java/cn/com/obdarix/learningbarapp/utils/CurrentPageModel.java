/*
 * Stores one page index, starting at 0, and calls each registered listener in the order added
 * whenever a different index is set.
 */
package cn.com.obdarix.learningbarapp.utils;

import java.util.ArrayList;

import cn.com.obdarix.learningbarapp.document.events.CurrentPageListener;

/**
 * The page the document view shows; tells its listeners when it changes.
 */
public class CurrentPageModel {
	private final ArrayList<CurrentPageListener> listeners = new ArrayList<CurrentPageListener>();
	private int currentPageIndex;

	public void addEventListener(CurrentPageListener listener) {
		// Duplicates are not checked, so a listener added twice hears each change twice.
		listeners.add(listener);
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		if (this.currentPageIndex != currentPageIndex) {
			this.currentPageIndex = currentPageIndex;
			for (CurrentPageListener listener : listeners) {
				listener.currentPageChanged(currentPageIndex);
			}
		}
	}
}
