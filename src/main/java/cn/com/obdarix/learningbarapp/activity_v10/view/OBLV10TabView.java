/*
 * A LinearLayout that owns a list of OBLV10Tab objects and shows the chosen one as selected.
 * addTab puts a white divider before every tab but the first and appends the tab's view. It then
 * gives that view weight 1 so the tabs share the space equally. selectTab is called from a tab's
 * click handler and marks the given tab selected and all the others unselected.
 */
package cn.com.obdarix.learningbarapp.activity_v10.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.obdarix.learningbarapp.R;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "NewApi" })
public class OBLV10TabView extends LinearLayout {
	
	// Created by the first addTab; holds tabs in insertion order, apart from the child views,
	// which also include dividers.
	private ArrayList<OBLV10Tab> list;
	private Context mContext;
	
	public OBLV10TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OBLV10TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OBLV10TabView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
	}
	
	public void addTab(OBLV10Tab tab){
		// Any child means a tab already exists, so three tabs give the children tab, line, tab,
		// line, tab.
		if (getChildCount() > 0) {
			addSplitLine();
		}
		if (list == null) {
			list = new ArrayList<OBLV10Tab>();
		}
		list.add(tab);
		View view = tab.findView();
		addView(tab.findView());
		setViewStyle(view);
	}
	
	public void setViewStyle(View v){
		// Layout params exist only after addView, so this must run after the view is added.
		LinearLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
		params.weight = 1f;
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		v.setLayoutParams(params);
	}
	
	public void addSplitLine(){
		View v = new View(mContext);
		v.setBackgroundColor(mContext.getResources().getColor(R.color.ob_color_white));
		addView(v);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
		// Divider is 1 pixel wide and inset 10 pixels at top and bottom.
		layoutParams.width = 1;
		layoutParams.topMargin = 10;
		layoutParams.bottomMargin = 10;
		v.setLayoutParams(layoutParams);
	}
	
	public void selectTab(OBLV10Tab tab) {  
		int childCount = list.size();  
		for (int i = 0; i < childCount; i++) {  
			OBLV10Tab v = list.get(i);  
			// Compares by identity, so only the exact tab object passed in is selected.
			if (v == tab) {  
				v.setSelected(true);  
			}else {
				v.setSelected(false);  
			}
		}  
	}
}
