/*
 * Hosts the detail screen of one group theme. It reads the "themeitem" ThemeList and "category"
 * extras, builds an OBLV10GroupThemeDetailListView from them and adds it into the
 * MainFragmentViews frame. Lifecycle, activity results, the refresh menu and the forwardId menu
 * item are then passed on to that view. Each onResume also records a user action count for the
 * theme with code 8.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;

public class OBLV10GroupThemeDetailActivity extends OBLV10BaseActivity
{
	/**
	 * Menu item ids: forwardId is added in onCreate and routed to listView.onForward, while likeId
	 * only gets an icon set in onResume.
	 */
	public final static int forwardId = 100000001;
	public final static int likeId = 100000002;
	private String category; 
	OBLV10GroupThemeDetailListView listView;
	private ThemeList currentItem = null;
	public void setLoading(boolean v){
		listView.setLoading(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setReLoading(false);
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.group_theme_list_detail);

		setActionBarTitle("主题详情");
		removeActionMenuItem();
		addPadActionMenuItem(forwardId, "发言");
		setRefreshMenu(true);
		currentItem = (ThemeList) getIntent().getExtras().getSerializable("themeitem");
		category = getIntent().getExtras().getString("category");
		listView = new OBLV10GroupThemeDetailListView(this,currentItem,category);
		FrameLayout mMianLayout = (FrameLayout) findViewById(R.id.MainFragmentViews);
		mMianLayout.addView(listView);
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list view is built in onCreate, so it exists by the time onResume forwards to it.
		listView.onResume();
		setActionMenuItemBack(likeId, R.drawable.img_group_theme_like1);
		setActionMenuItemBack(forwardId, R.drawable.img_group_theme_speak1);
		addUserActionCount("",String.valueOf(currentItem.jThemeID),String.valueOf(8));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		listView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSelectMenuItemClick(View view)
	{
		super.onSelectMenuItemClick(view);
		if (view.getId()==forwardId) {//发言
			listView.onForward();
		}
	}
	
	@Override
	public void onRefreshMenuSelect()
	{
		super.onRefreshMenuSelect();
		listView.onRefreshMenuSelect();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity. The method returns false for every key and never calls
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			finish();
		}
		return false;
	}
}
