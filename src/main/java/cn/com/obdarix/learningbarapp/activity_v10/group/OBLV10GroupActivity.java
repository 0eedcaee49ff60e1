/*
 * Loads the theme categories into radio buttons and, once they are built, checks the first one.
 * That check fires onCheckedChanged, which stores the category id in mCategoryId and loads that
 * category's themes into the list. mCategoryId is shared by the list request, the detail screen's
 * extras and the publish screen's extras. Each list row carries a star and a label that toggle
 * following through changeThemeAttention. A publish screen that returns RESULT_OK causes the
 * current category's list to be reloaded.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.ThemeCategory;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeCategoryListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeTrueOrFalseResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

/**
 * 小组首页：主题分类和分类下的主题，关注/取消关注主题，进入主题详情，发起主题
 */
public class OBLV10GroupActivity extends OBLV10BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Menu ids: onSelectMenuItemClick also handles aboutMeMenuId + 1 and aboutMeMenuId + 2 as the
	 * two sub-item entries.
	 */
	public final static int pubThemeId = 100000003;
	public final static int aboutMeMenuId = 100000010;
	/**
	 * Matched in onActivityResult to tell a returning publish screen apart from other results.
	 */
	private static final int REQUEST_PUB_THEME = 1;

	private RadioGroup mCategoryGroup;
	private OBLV10GroupThemeListAdapter mAdapter;
	/**
	 * Null until the first category button is checked; after that it is the checked button's tag.
	 */
	private String mCategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.v10_group_main);
		setActionBarTitle(R.string.ob_course_navigation_Theme);
		removeActionMenuItem();
		addActionMenuSubItem(aboutMeMenuId, OBUtil.getDrawable(this, R.drawable.img_actionbar_menu_more_icon),
				new String[] { getString(R.string.ob_string_comment_about_me), getString(R.string.ob_string_praise_about_me) });
		addPadActionMenuItem(pubThemeId, getString(R.string.ob_string_Group_Add));

		mCategoryGroup = (RadioGroup) findViewById(R.id.groupCategoryGroup);
		mCategoryGroup.setOnCheckedChangeListener(this);
		ListView themeListView = (ListView) findViewById(R.id.groupThemeList);
		// Anonymous subclass that draws the follow controls on top of the row built by the base
		// adapter.
		mAdapter = new OBLV10GroupThemeListAdapter(this) {
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				View row = super.getView(pos, convertView, parent);
				final ThemeList item = mThemeListItems.get(pos);
				ImageView attentionImg = (ImageView) row.findViewById(R.id.ThemeAttentionImg);
				TextView attentionText = (TextView) row.findViewById(R.id.ThemeAttentionText);
				// Star and label are set on every getView call, so a recycled row never keeps the
				// previous item's state.
				attentionImg.setImageResource(item.jAttentionUser ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
				attentionText.setText(item.jAttentionUser ? R.string.ob_string_Group_Attention_Cancel : R.string.ob_string_Group_Attention);
				// A new listener bound to this row's current item, so a tap on a recycled row acts
				// on the item it now shows.
				View.OnClickListener attentionListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeThemeAttention(item);
					}
				};
				attentionImg.setOnClickListener(attentionListener);
				attentionText.setOnClickListener(attentionListener);
				return row;
			}
		};
		themeListView.setAdapter(mAdapter);
		themeListView.setOnItemClickListener(this);

		requestThemeCategory();
	}

	private void requestThemeCategory() {
		ApiClient.apiService(this).getThemeCategoryList(new OBNetworkCallback<ThemeCategoryListResponse>(this, true, true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				// Clears earlier buttons so a repeated load does not add the categories twice.
				mCategoryGroup.removeAllViews();
				for (ThemeCategory category : ((ThemeCategoryListResponse) br).getCurThemeCategoryList()) {
					RadioButton button = new RadioButton(OBLV10GroupActivity.this);
					button.setText(category.jCategoryName);
					// The tag holds the category id that onCheckedChanged reads back and casts to
					// String, so the id must be a String.
					button.setTag(category.id);
					mCategoryGroup.addView(button);
				}
				// With no categories nothing gets checked and no theme request is sent.
				if (mCategoryGroup.getChildCount() > 0) {
					mCategoryGroup.check(mCategoryGroup.getChildAt(0).getId());
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Looks up the checked button by its id and takes its tag as the current category.
		mCategoryId = (String) group.findViewById(checkedId).getTag();
		requestThemeList();
	}

	private void requestThemeList() {
		// Sends the stored category id with the fixed arguments "1" and "100".
		ApiClient.apiService(this).getThemeListByCategoryID(mCategoryId, "1", "100", new OBNetworkCallback<ThemeListResponse>(this, true, true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				// Clearing before adding makes a category switch replace the list instead of
				// appending to it.
				mAdapter.clearItem();
				mAdapter.addThemeListItem(((ThemeListResponse) br).getCurThemeList());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The row's flag flips only when the server reports the new state.
	 */
	private void changeThemeAttention(final ThemeList item) {
		OBNetworkCallback<ThemeTrueOrFalseResponse> callback = new OBNetworkCallback<ThemeTrueOrFalseResponse>(this, true, true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				if (((ThemeTrueOrFalseResponse) br).getThemeStatusl()) {
					item.jAttentionUser = !item.jAttentionUser;
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		// The current flag picks the request: a followed theme gets a cancel, any other theme gets
		// an add.
		if (item.jAttentionUser) {
			ApiClient.apiService(this).cancelAttentionOfTheme(item.jThemeID, callback);
		} else {
			ApiClient.apiService(this).addAttentionOfTheme(item.jThemeID, callback);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, OBLV10GroupThemeDetailActivity.class);
		Bundle bundle = new Bundle();
		// The tapped ThemeList goes as a Serializable under "themeitem", with the current category
		// under "category".
		bundle.putSerializable("themeitem", (ThemeList) parent.getAdapter().getItem(position));
		bundle.putString("category", mCategoryId);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onSelectMenuItemClick(View v) {
		super.onSelectMenuItemClick(v);
		int id = v.getId();
		if (id == pubThemeId) {
			Intent i = new Intent(this, OBLV10GroupPubThemeActivity.class);
			// Started for a result so that a successful publish can reload this list in
			// onActivityResult.
			i.putExtra("curThemeCatId", mCategoryId);
			startActivityForResult(i, REQUEST_PUB_THEME);
		} else if (id == aboutMeMenuId) {
			// The main about-me entry only forwards to the action bar's handMenuLayoutClick.
			mActionBar.handMenuLayoutClick();
		} else if (id == aboutMeMenuId + 1 || id == aboutMeMenuId + 2) {
			// 1 评论我的 → type 2, 2 赞 → type 3
			Intent i = new Intent(this, OBLV10GroupSpeakAndCommentID.class);
			i.putExtra("type", id - aboutMeMenuId + 1);
			startActivity(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed publish leaves the list as it is.
		if (requestCode == REQUEST_PUB_THEME && resultCode == RESULT_OK) {
			requestThemeList();
		}
	}
}
