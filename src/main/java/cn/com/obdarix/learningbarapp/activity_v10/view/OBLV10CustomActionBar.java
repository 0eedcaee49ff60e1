/*
 * Builds and drives a custom action bar: a title bar with a home icon, logo, title and a strip of
 * menu items, plus a drop-down popup that lists text rows. Clicks on any item or row come back to
 * onClick, which finishes the activity for the home icon and otherwise forwards the view to the
 * activity's onSelectMenuItemClick. mMenuID and mMenuStrs are shared state set by addMenuItem,
 * addMenuItemSub and updateMenuItem. The item with id mMenuID keeps the popup open when tapped,
 * and handMenuLayoutClick builds the rows from mMenuStrs with ids counting up from mMenuID, so the
 * strings must be set before the popup is first opened.
 */
package cn.com.obdarix.learningbarapp.activity_v10.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

public class OBLV10CustomActionBar implements View.OnClickListener {

	private static final int DEFAULT_ACTION_HEIGHT = 60;

	private Context mContext;
	private OBLV10BaseActivity mActivity;

	private View mActionBarView;
	private ImageView mHomeIconView, mLogIconView;
	private TextView mTitleView;
	private ImageView mMenuIcon;
	private View mHomeLogLayout;
	private ViewGroup mMenuLayout, mMenuParentView;
	private LinearLayout mMenuViewLayout;
	private PopupWindow mPopupMenu;
	private LayoutParams mActionBarLParams;

	private LayoutInflater mLayoutInflater;

	/**
	 * Id of the latest popup-toggle item; popup rows get ids mMenuID + 1 upward.
	 */
	private int mMenuID;
	/**
	 * Row texts for the popup; null until addMenuItemSub or updateMenuItem sets them.
	 */
	private String[] mMenuStrs;

	/**
	 * Sets mActivity, which menu inflation and onClick use.
	 */
	public OBLV10CustomActionBar(OBLV10BaseActivity activity) {
		this.mActivity = activity;
		this.mLayoutInflater = LayoutInflater.from(mActivity);
		this.mActionBarView = mLayoutInflater.inflate(
				R.layout.titlebar_mian_layout, null);
		initView();
	}

	/**
	 * mActivity stays null unless the activity is an OBLV10BaseActivity; inflation uses the passed
	 * Activity directly, so the custom layout still loads.
	 */
	public OBLV10CustomActionBar(Activity mActivity, int layout) {
		if (mActivity instanceof OBLV10BaseActivity) {
			this.mActivity = (OBLV10BaseActivity) mActivity;
		}
		mLayoutInflater = LayoutInflater.from(mActivity);
		mActionBarView = mLayoutInflater.inflate(layout, null);
		initView();
	}

	/**
	 * Wraps an already built view instead of inflating one; that view must contain the ids
	 * initView looks up.
	 */
	public OBLV10CustomActionBar(Activity mActivity, View view) {
		if (mActivity instanceof OBLV10BaseActivity) {
			this.mActivity = (OBLV10BaseActivity) mActivity;
		}
		mLayoutInflater = LayoutInflater.from(mActivity);
		mActionBarView = view;
		initView();
	}

	/**
	 * The layout must contain homeIcon, whose click listener is set here, plus homeAsupLayout,
	 * menuLayout, logoIcon and activityTitle for the setters.
	 */
	private void initView() {
		mHomeLogLayout = mActionBarView.findViewById(R.id.homeAsupLayout);
		mMenuLayout = (ViewGroup) mActionBarView.findViewById(R.id.menuLayout);
		mHomeIconView = (ImageView) mActionBarView.findViewById(R.id.homeIcon);
		mLogIconView = (ImageView) mActionBarView.findViewById(R.id.logoIcon);
		mTitleView = (TextView) mActionBarView.findViewById(R.id.activityTitle);

		mHomeIconView.setOnClickListener(this);

		initMenuView();
	}

	/**
	 * Index 0 places each new item before the earlier ones. mMenuID becomes this id, so only the
	 * latest menu item keeps the popup open when clicked; its icon is the one setActionBarMenuIcon
	 * sets.
	 */
	public void addMenuItem(int id, Drawable drawable) {
		mMenuID = id;
		View menuItem = LayoutInflater.from(mActivity).inflate(
				R.layout.ob_actionbar_menu_item, null);
		menuItem.setId(id);
		ImageView menuIcon = (ImageView) menuItem
				.findViewById(R.id.MenuItemIcon);
		menuIcon.setBackgroundDrawable(drawable);
		mMenuIcon = menuIcon;
		menuItem.setOnClickListener(this);
		mMenuLayout.addView(menuItem, 0, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Same as addMenuItem, but also stores the row texts that handMenuLayoutClick will list under
	 * this item.
	 */
	public void addMenuItemSub(int id, Drawable drawable, String[] subItemStrs) {
		mMenuStrs = subItemStrs;
		mMenuID = id;
		View menuItem = LayoutInflater.from(mActivity).inflate(
				R.layout.ob_actionbar_menu_item, null);
		menuItem.setId(id);
		ImageView menuIcon = (ImageView) menuItem
				.findViewById(R.id.MenuItemIcon);
		menuIcon.setBackgroundDrawable(drawable);
		mMenuIcon = menuIcon;
		menuItem.setOnClickListener(this);
		mMenuLayout.addView(menuItem, 0, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Looks up the item by the old mMenuID before replacing it, so the same view keeps the toggle
	 * role under the new id; the new strings apply the next time the popup is built.
	 */
	public void updateMenuItem(int menuID, String[] str) {
		View menuView = mMenuLayout.findViewById(mMenuID);
		mMenuID = menuID;
		menuView.setId(menuID);
		mMenuStrs = str;
	}

	public void removeMenuItem(int id) {
		View view = mMenuLayout.findViewById(id);
		mMenuLayout.removeView(view);
	}

	/**
	 * INVISIBLE keeps the strip's space in the bar, unlike GONE.
	 */
	public void disappearMenu() {
		if (mMenuLayout != null) {
			mMenuLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void removeMenuItem() {
		mMenuLayout.removeAllViews();
	}

	/**
	 * Icon-only item with fixed pixel margins; it does not change mMenuID, so tapping it closes an
	 * open popup before the click is forwarded.
	 */
	public void addPadMenuItem(int id, Drawable drawable) {
		View menuItem = LayoutInflater.from(mActivity).inflate(
				R.layout.ob_actionbar_menu_item, null);
		menuItem.setId(id);
		ImageView menuIcon = (ImageView) menuItem
				.findViewById(R.id.MenuItemIcon);
		TextView menuTextView = (TextView) menuItem
				.findViewById(R.id.MenuItemText);
		menuTextView.setVisibility(View.GONE);
		menuIcon.setBackgroundDrawable(drawable);
		menuItem.setOnClickListener(this);
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 5, 10, 5);
		mMenuLayout.addView(menuItem, 0, param);
	}

	/**
	 * Text-only item in white at 20sp; like addPadMenuItem, it leaves mMenuID unchanged.
	 */
	public void addPadMenuText(int id, String menuText) {
		View menuItem = LayoutInflater.from(mActivity).inflate(
				R.layout.ob_actionbar_menu_item, null);
		menuItem.setId(id);
		ImageView menuIcon = (ImageView) menuItem
				.findViewById(R.id.MenuItemIcon);
		menuIcon.setVisibility(View.GONE);
		TextView menuTextView = (TextView) menuItem
				.findViewById(R.id.MenuItemText);
		menuTextView.setVisibility(View.VISIBLE);
		menuTextView.setText(menuText);
		menuTextView.setTextColor(mActivity.getResources().getColor(
				R.color.ob_color_white));
		menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		menuItem.setOnClickListener(this);
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		param.setMargins(0, 5, 10, 5);
		mMenuLayout.addView(menuItem, 0, param);
	}
	
	/**
	 * Does nothing when no item with this id is in the strip.
	 */
	public void setCurrentBack(int id,Drawable drawable){
		View changeView = mMenuLayout.findViewById(id);
		if(changeView != null){
			ImageView menuIcon = (ImageView) changeView
					.findViewById(R.id.MenuItemIcon);
			menuIcon.setBackgroundDrawable(drawable);
		}
	}

	private void initMenuView() {
		mMenuViewLayout = new LinearLayout(mActivity);
		mMenuViewLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public View findActionBarView() {
		return mActionBarView;
	}

	public void setActionBarHomeIcon(Drawable drawable) {
		mHomeIconView.setBackgroundDrawable(drawable);
	}

	public void setActionBarHomeIcon(int drawableId) {
		mHomeIconView.setBackgroundResource(drawableId);
	}

	public void setActionBarLogoIcon(Drawable drawable) {
		mLogIconView.setBackgroundDrawable(drawable);
	}

	public void setIsEableHomeAsUp(boolean isEable) {
		mHomeLogLayout.setClickable(isEable);
	}

	public void setActionBarLogoIcon(int drawableId) {
		mLogIconView.setBackgroundResource(drawableId);
	}

	public TextView getmTitleView() {
		return mTitleView;
	}

	public void setActionBarTitleSize(float size) {
		mTitleView.setTextSize(size);
	}

	public void setActionBarTitle(String str) {
		mTitleView.setText(str);
	}

	/**
	 * Sets the title width to num ems through setEms.
	 */
	public void atLessShowNumber(int num) {
		mTitleView.setEms(num);
	}

	public void setActionBarMenuIcon(int drawableId) {
		mMenuIcon.setBackgroundResource(drawableId);
	}

	public void setActionBarMenuIcon(Drawable drawable) {
		mMenuIcon.setBackgroundDrawable(drawable);
	}

	public void setActionBarBackground(Drawable drawable) {
		mActionBarView.setBackgroundDrawable(drawable);
	}

	public void setHomeLayoutBackground(Drawable drawable) {
		mHomeLogLayout.setBackgroundDrawable(drawable);
	}

	public void setMenuLayoutBackground(Drawable drawable) {
		mMenuLayout.setBackgroundDrawable(drawable);
	}

	/**
	 * Needs layout params already on the view, which a View has only once it has been added to a
	 * parent with them.
	 */
	public void setActionBarHeight(int height) {
		mActionBarLParams = mActionBarView.getLayoutParams();
		mActionBarLParams.height = height;
		mActionBarView.setLayoutParams(mActionBarLParams);
	}

	/**
	 * INVISIBLE keeps the icon's space, so the title does not shift.
	 */
	public void setDispleyHomeAsUp(boolean isEable) {
		if (isEable) {
			mHomeIconView.setVisibility(View.VISIBLE);
		} else {
			mHomeIconView.setVisibility(View.INVISIBLE);
		}
	}

	public void setHideActionBar(boolean isEable) {
		if (isEable) {
			mActionBarView.setVisibility(View.GONE);
		} else {
			mActionBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each row's id is mMenuID + (i + 1): with mMenuID 1000011, rows 0 and 2 get 1000012 and
	 * 1000014, the ids the activity's dispatchers test; mMenuParentView must already be set by
	 * handMenuLayoutClick.
	 */
	public void addMenuView(String[] menuTexts) {
		for (int i = 0; i < menuTexts.length; i++) {
			View view = mLayoutInflater.inflate(R.layout.ob_menu_list_item,
					null);
			TextView text = (TextView) view.findViewById(R.id.menuItemText);
			text.setText(menuTexts[i]);
			view.setId(mMenuID + (i + 1));

			mMenuParentView.addView(view);
			view.setOnClickListener(this);
		}
	}

	/**
	 * A click on the toggle item leaves the popup alone and is forwarded, so the activity can call
	 * handMenuLayoutClick; any other item or row closes the popup first.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.homeIcon) {
			handHomeLayoutClick();
		} else {
			if (mMenuID != v.getId()) {
				dismissMenu();
			}
			mActivity.onSelectMenuItemClick(v);
		}
	}


	/**
	 * Closes any open popup along with finishing the activity.
	 */
	public void handHomeLayoutClick() {
		mActivity.finish();
		dismissMenu();
	}

	/**
	 * Toggles the popup; each opening inflates a fresh layout and fresh rows, so changes to
	 * mMenuStrs show on the next open.
	 */
	public void handMenuLayoutClick() {
		if (isMenuShow()) {
			dismissMenu();
		} else {
			View mainView = mLayoutInflater.inflate(R.layout.v10_ob_menu_list,
					null);
			OBLV10PopupLayout touchView = (OBLV10PopupLayout) mainView
					.findViewById(R.id.parentTouchView);
			mMenuParentView = (ViewGroup) mainView
					.findViewById(R.id.menuParentLayout);

			touchView.setmActionBar(this);
			addMenuView(mMenuStrs);

			// The menu column is one third of the first value from getScreenRect, e.g. 1080 gives
			// 360, and it is pinned to the top right.
			int[] screenRect = OBUtil.getScreenRect(mActivity);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMenuParentView
					.getLayoutParams();
			layoutParams.width = screenRect[0] / 3;
			layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			mMenuParentView.setLayoutParams(layoutParams);

			// Created at 0 by 0, then setWindowLayoutMode makes the window match its parent, so
			// the whole inflated layout fills the space shown below the bar.
			mPopupMenu = new PopupWindow(mainView, 0, 0);
			mPopupMenu.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setTouchable(true);
			mPopupMenu.showAsDropDown(mActionBarView, 0, 0);
		}
	}

	/**
	 * Clearing the field makes isMenuShow return false, so the next toggle builds a new popup.
	 */
	public void dismissMenu() {
		if (mPopupMenu != null) {
			mPopupMenu.dismiss();
			mPopupMenu = null;
		}
	}
	
	public boolean isMenuShow() {
		return mPopupMenu != null ? mPopupMenu.isShowing() : false;
	}
	
}
