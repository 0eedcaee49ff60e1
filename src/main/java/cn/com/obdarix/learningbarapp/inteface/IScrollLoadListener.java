package cn.com.obdarix.learningbarapp.inteface;

/** Asked for the next page when a list scrolls to its end. */
public interface IScrollLoadListener {
	void onListViewScrollLoadingData();
}
