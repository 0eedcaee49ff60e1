package cn.com.obdarix.learningbarapp.views.adapter;

import android.content.Context;

import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupThemeListAdapter;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;

import java.util.ArrayList;

/** The themes a user follows, shown as the group's theme rows; reads the list it is given. */
public class OBHisAttentionThemeListAdapter extends OBLV10GroupThemeListAdapter {

	public OBHisAttentionThemeListAdapter(Context context) {
		super(context);
	}

	public void setThemeListItem(ArrayList<ThemeList> items) {
		mThemeListItems = items;
	}
}
