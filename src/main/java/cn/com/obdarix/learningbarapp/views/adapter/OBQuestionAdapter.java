/*
 * Pages over a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * pager and returns that same view as the page key, which isViewFromObject compares by identity
 * and destroyItem removes.
 */
package cn.com.obdarix.learningbarapp.views.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** One page per homework question view; reads the list it is given. */
public class OBQuestionAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public OBQuestionAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
