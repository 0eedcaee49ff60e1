package cn.com.obdarix.learningbarapp.inteface;

/** Told the index letter under the finger on the friend list's letter bar. */
public interface IOnSlideCharListener {
	void onSlideChar(String letter);
}
