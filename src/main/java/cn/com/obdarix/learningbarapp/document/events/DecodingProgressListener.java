package cn.com.obdarix.learningbarapp.document.events;

public interface DecodingProgressListener {
	/** currentlyDecoding: how many pages are being rendered now. */
	void decodingProgressChanged(int currentlyDecoding);
}
