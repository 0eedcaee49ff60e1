package cn.com.obdarix.learningbarapp.inteface;

import android.view.View;

/** Told the tab view that was clicked (OBLV10Tab.findView()). */
public interface OnTabClickListener {
	void onTabClick(View v);
}
