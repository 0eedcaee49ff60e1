/*
 * Stores a count of pages being decoded, starting at 0, and passes each new count to every
 * registered listener in registration order; setting the count it already holds notifies no one.
 */
package cn.com.obdarix.learningbarapp.utils;

import java.util.ArrayList;

import cn.com.obdarix.learningbarapp.document.events.DecodingProgressListener;

/**
 * How many pages the document view is rendering; tells its listeners when it changes.
 */
public class DecodingProgressModel {
	private final ArrayList<DecodingProgressListener> listeners = new ArrayList<DecodingProgressListener>();
	private int currentlyDecoding;

	public void addEventListener(DecodingProgressListener listener) {
		// No duplicate check: a listener added twice hears each change twice.
		listeners.add(listener);
	}

	public void setCurrentlyDecoding(int currentlyDecoding) {
		if (this.currentlyDecoding != currentlyDecoding) {
			this.currentlyDecoding = currentlyDecoding;
			for (DecodingProgressListener listener : listeners) {
				listener.decodingProgressChanged(currentlyDecoding);
			}
		}
	}
}
