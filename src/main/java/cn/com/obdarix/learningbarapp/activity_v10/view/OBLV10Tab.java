/*
 * Wraps one inflated tab item view, holding its icon and title views, and switches their look
 * between selected and unselected. The constructor picks one of two layouts by style and makes
 * this object the view's click listener. A click first goes to the registered OnTabClickListener.
 * It then finds the enclosing OBLV10TabView, either the view's direct parent or its grandparent,
 * and asks it to select this tab, which calls setSelected on every tab it holds. A listener has to
 * be set before the first click, since onClick calls it without a check.
 */
package cn.com.obdarix.learningbarapp.activity_v10.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;

public class OBLV10Tab implements View.OnClickListener {
	
	private View mView;
	private TextView mTextView;
	private ImageView mIconView;
	private OnTabClickListener mOnTabClickListener;
	private Context mContext;
	/**
	 * Drawable resource ids stored by setTabIcon; zero, the default, makes setSelected leave the
	 * icon as it is.
	 */
	private int mSelectedIcon;
	private int mUnSelectIcon;
	/**
	 * Layout choice: 1 picks v10_tab_item_layout1, any other value picks the default layout.
	 */
	private int mStyle;
	
	public ImageView getmIconView() {
		return mIconView;
	}
	public void setmIconView(ImageView mIconView) {
		this.mIconView = mIconView;
	}
	public TextView getmTextView() {
		return mTextView;
	}
	public void setmTextView(TextView mTextView) {
		this.mTextView = mTextView;
	}
	/**
	 * Uses style 0, so the default layout is inflated.
	 */
	public OBLV10Tab(Context context){
		this(context,0);
	}
	
	public OBLV10Tab(Context context,int style){
		this.mStyle = style;
		initView(context);
	}
	
	private void initView(Context context){
		this.mContext = context;
		if (this.mStyle == 1) {
			// Inflated with no parent, so the view has no layout params until OBLV10TabView adds
			// it; setViewStyle relies on that order.
			mView = LayoutInflater.from(context).inflate(R.layout.v10_tab_item_layout1, null);
		}else {
			mView = LayoutInflater.from(context).inflate(R.layout.v10_tab_item_layout, null);
		}
		// The whole item is clickable, not just the icon or text.
		mView.setOnClickListener(this);
		// The icon view is checked for null in the icon code below, so a layout may leave it out.
		mIconView = (ImageView) mView.findViewById(R.id.TabIcon);
		mTextView = (TextView) mView.findViewById(R.id.TabName);
	}
	
	public View findView(){
		return mView ;
	}
	
	public void setTabTitle(String title){
		mTextView.setText(title);
	}
	
	/**
	 * Resolves a string resource through the context stored in initView.
	 */
	public void setTabTitle(int resID){
		String title = this.mContext.getResources().getString(resID);
		setTabTitle(title);
	}
	
	/**
	 * Shows the icon in its unselected state at once; both ids are kept for later setSelected
	 * calls.
	 */
	public void setTabIcon(int selectedIcon,int unselectIcon){
		mSelectedIcon = selectedIcon;
		mUnSelectIcon = unselectIcon;
		if (mIconView != null) {
		    mIconView.setVisibility(View.VISIBLE);
		    mIconView.setBackgroundResource(mUnSelectIcon);
		}
	}
	
	public void setOnTabClickListener(OnTabClickListener onTabClickListener){
		mOnTabClickListener = onTabClickListener;
	}
	@Override
	public void onClick(View v) {
		// The listener hears the click before the selection state changes.
		mOnTabClickListener.onTabClick(v);
		ViewParent parent = mView.getParent();
		if (parent instanceof OBLV10TabView) {
			OBLV10TabView tabView = (OBLV10TabView) parent;
			tabView.selectTab(this);
		}else {
			// Covers an item view that sits inside a wrapper within the tab bar.
			OBLV10TabView tabView = (OBLV10TabView)parent.getParent();
			tabView.selectTab(this);
		}
	}
	
	/**
	 * Icon, text colour and item background change together; an icon id of 0 keeps the current
	 * icon.
	 */
	public void setSelected(boolean select){
		if (select) {
			if (mSelectedIcon > 0 && mIconView != null) {
				mIconView.setBackgroundResource(mSelectedIcon);
			}
			mTextView.setTextColor(mContext.getResources().getColor(R.color.v10_ob_tab_selected_text_color));
			mView.setBackgroundResource(R.drawable.actionbar_tab_bg_selected);
		}else{
			if (mUnSelectIcon > 0 && mIconView != null) {
				mIconView.setBackgroundResource(mUnSelectIcon);
			}
			mTextView.setTextColor(mContext.getResources().getColor(R.color.ob_color_white));
			mView.setBackgroundResource(R.drawable.actionbar_tab_bg);
		}
	}
}
