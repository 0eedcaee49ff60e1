/*
 * Shows another user's home page: a profile header built from a friend-detail request and a paged
 * list of that user's speaks. onCreate reads the "FriendID" extra and binds views. Until the
 * detail request succeeds, each onResume requests the detail, resets paging, requests page 1 of
 * speaks and records a visit. Each page response is filtered into listItems and shown through
 * SpeakUserAdapter, and an idle scroll that reaches the last row asks for the next page. Whether
 * the user is already a friend decides the visible button and the action-bar menu. Deleting the
 * friend also removes the locally stored messages of their chat session.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupSpeakDetailActivity;
import cn.com.obdarix.learningbarapp.bean.friend.FriendDetailInfo;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakListByUserID;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendDetailResponse;
import cn.com.obdarix.learningbarapp.dataresponse.LoginObsResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeSpeakListByUserIDResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.adapter_v8.SpeakUserAdapter;

import java.util.ArrayList;
import java.util.List;

public class OBLV10FriendHomePageActivity extends OBLV10BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Speaks kept by the filter in bindCourseInfo, accumulated across pages; SpeakUserAdapter is
	 * built on and refreshed with this same list.
	 */
	private List<SpeakListByUserID> listItems;// 存放数据的数组
	/**
	 * True means a new page may be requested; it is false while a request is outstanding and after
	 * paging has reached the server total.
	 */
	private boolean isLoading = true;
	private ListView mRelativeSpeak;
	/**
	 * Count of every item received so far, before filtering, so page arithmetic follows the
	 * server's items rather than the rows shown.
	 */
	private int totalTrueNum = 0;
	private static int pageSize = 15;// 每页显示的记录数
	private int currentPage;// 当前第几页
	/**
	 * Total record count reported by the latest page response; no page is requested whose start
	 * offset reaches it.
	 */
	private int totalSize;// 共多少条记录
	/**
	 * Items of the most recent page response only; each response replaces it.
	 */
	private List<SpeakListByUserID> curlistItems;// 存放数据的数组
	private SpeakUserAdapter speakAdapter = null;

	private TextView mNameTextLayer;
	private TextView mNameText;
	private TextView mPersonDetailText;
	private ImageView mPersonIcon;

	private TextView mThemeAttentionText;
	private TextView mFriendCountText;

	private LinearLayout mUserLevelLayout;

	private ImageButton mSendMessageBtn;
	private ImageButton mAddFriendBtn;

	/**
	 * When null, onResume loads nothing at all.
	 */
	private String mFriendID;

	/**
	 * Stays null until the detail request succeeds; onClick returns early while it is null.
	 */
	private FriendDetailInfo mFriendDetailInfo;

	/**
	 * Set only in the detail success callback, so until that succeeds every onResume repeats the
	 * detail request, the page-1 reload and the visit record.
	 */
	private boolean dataLoaded;

	private View mPersonBgView;
	private View mFriendCountLayout;
	private View mAttentionLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setReLoading(false);
		setTitleBarContentView(R.layout.friend_homepage_layout);
		setActionBarTitle(R.string.ob_string_friend_home_page);
		setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_background));

		getIntentData();
		initView();

		// Created here because onResume, which runs after onCreate, clears listItems without a
		// null check.
		listItems = new ArrayList<SpeakListByUserID>();
		curlistItems = new ArrayList<SpeakListByUserID>();
	}

	private void getIntentData() {
		mFriendID=getIntent().getStringExtra("FriendID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!dataLoaded&&null!=mFriendID) {
			ApiClient.apiService(this).getFriendDetailByUserId(mFriendID, new OBNetworkCallback<GetFriendDetailResponse>(this, true, true) {

				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetFriendDetailResponse detailResponse=(GetFriendDetailResponse)br;
					mFriendDetailInfo=detailResponse.getFriendDetailInfo();
					if (null!=mFriendDetailInfo) {
						initData();
					}
					dataLoaded=true;
				}
			});
			// isLoading stays false from here until page 1 is bound, and the scroll listener
			// itself is attached only when page 1 binds, so no second page can be requested before
			// the first.
			if (isLoading) {
				isLoading = false;
			}
			// Paging restarts at page 1 with an emptied list, so reloading does not append the
			// same speaks twice.
			this.totalSize = 0;
			this.currentPage = 1;
			this.totalTrueNum = 0;
			listItems.clear();
			if (speakAdapter != null) {
				speakAdapter.notifyDataSetChanged();
			}
			getSpeakListByUserID(mFriendID, "", "", currentPage, pageSize);
			addVisitRecord();
		}
	}
	
	/**
	 * Requests one page; on success it stores the server total, takes that page's items and binds
	 * them. Every caller here passes empty strings for orderByField and orderType.
	 */
	private void getSpeakListByUserID(String userId,String orderByField,String orderType, int PageIndex, int PageSize) {
		ApiClient.apiService(this).getSpeakListByUserID(userId, orderByField, orderType, PageIndex, PageSize, new OBNetworkCallback<LoginObsResponse>(this, true, true) {
			
			@Override
			public void onOBSuccess(BusinessResponse br) {
				totalSize = ((ThemeSpeakListByUserIDResponse) br)
						.getTotalRecords();

				if (curlistItems == null) {
					curlistItems = new ArrayList<SpeakListByUserID>();
				}

				curlistItems = ((ThemeSpeakListByUserIDResponse) br)
						.getCurSpeakListByUserID();

				bindCourseData();
			}

			@Override
			public void onOBFail(String message, boolean isNetworkError) {
				super.onOBFail(message, isNetworkError);
				// A failed page may be asked for again by the next scroll.
				isLoading = true;
			}
		});
	}
	
	private void addVisitRecord() {
		 ApiClient.apiService(this).addFriendVisitRecord(getBaseUserID(), mFriendID, null);
	}
	
	/**
	 * Merges the page into listItems first. Later pages only refresh the existing adapter; page 1
	 * builds a new adapter and attaches the item-click and scroll listeners, which is what makes
	 * paging possible.
	 */
	private void bindCourseData() {
		bindCourseInfo();
		if (currentPage > 1) {

			speakAdapter.setList(listItems);
			speakAdapter.notifyDataSetChanged();

		} else {

			speakAdapter = new SpeakUserAdapter(this,
					R.layout.group_theme_item_by_userid,
					R.id.item_user_acount_name, listItems);

			mRelativeSpeak.setAdapter(speakAdapter);
			mRelativeSpeak.setOnItemClickListener(this);
			mRelativeSpeak.setOnScrollListener(this);
		}
	}

	/**
	 * Adds the whole page size to totalTrueNum, then keeps state-2 speaks from anyone and states
	 * 3, 4, 6 or 7 only when the speaker is the signed-in user (currentUser.userBaseID); any other
	 * state is dropped. Example: 15 items with 3 dropped add 15 to totalTrueNum but only 12 rows.
	 */
	private void bindCourseInfo() {
		totalTrueNum = totalTrueNum + curlistItems.size();

		for (SpeakListByUserID item : curlistItems) {
			if (item.jSpeakState == 2) {
				listItems.add(item);
			} else if (item.jSpeakState == 3 || item.jSpeakState == 4
					|| item.jSpeakState == 6 || item.jSpeakState == 7) {

				String jSpeakerID = item.jSpeakerID;

				OBMainApp bcApp = (OBMainApp) getApplicationContext();

				if (jSpeakerID
						.equals(bcApp.currentUser.userBaseID)) {
					listItems.add(item);
				}

			}
		}

		// Paging is re-armed only after the page has been merged.
		isLoading = true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> absListview, View view, int position,
			long id) {
		// Opens the speak detail for the tapped row, sending the speak ID boxed as an Integer
		// under "speakid" and the theme ID under "themeid".
		SpeakListByUserID item = (SpeakListByUserID) (absListview
				.getAdapter()).getItem(position);
		Intent speakIntent = new Intent();
		speakIntent.setClass(this, OBLV10GroupSpeakDetailActivity.class);

		speakIntent.putExtra("speakid", Integer.valueOf(item.jSpeakID));
		speakIntent.putExtra("themeid", item.jThemeId);
		startActivity(speakIntent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Only one page request at a time: isLoading is cleared when a request starts and
				// set again in bindCourseInfo once that page is bound, or when it fails.
				if (isLoading) {
					// Rewinds currentPage until its start offset is below totalTrueNum, then steps
					// one forward. After a failed page 2 (currentPage 2, totalTrueNum 15): 15 >=
					// 15 rewinds to 1, and the step returns to 2, so page 2 is asked for again.
					// After a good page 2 (totalTrueNum 30): 15 < 30, so it advances to 3.
					if ((currentPage - 1) * pageSize >= totalTrueNum) {
						do {
							currentPage--;
						} while ((currentPage - 1) * pageSize >= totalTrueNum);
					}
					currentPage++;
					isLoading = false;
					// At or past the server total no request is sent and isLoading stays false, so
					// later scrolls do nothing until onResume resets paging. Example: totalSize 15
					// after page 1 makes currentPage 2, and 15 >= 15 sends nothing.
					if ((currentPage - 1) * pageSize >= totalSize) {
					} else {
						getSpeakListByUserID(
								mFriendID, "",
								"", currentPage, pageSize);
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	public void setFrinedMainBg() {
		// The saved int under "frinedbg" is turned into a drawable by OBUtil.getFriendBg and
		// applied to the header view.
		int bgSession = OBSharedPreferences.getInstance(this).getIntValue(
				"frinedbg");
		Drawable drawable = OBUtil.getFriendBg(this, bgSession);
		mPersonBgView.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Called only from the detail success callback, after the null check. Both name views take the
	 * same text because mNameTextLayer is drawn as a stroke outline (see initView).
	 */
	public void initData() {
		mNameText.setText(mFriendDetailInfo.getmUserName());
		mNameTextLayer.setText(mFriendDetailInfo.getmUserName());
		mPersonDetailText.setText(OBUtil.getString(this,
				R.string.ob_Group_Homepage_introduce_title,
				mFriendDetailInfo.getmFriendIntroduce()));

		String mThemeCountStr = OBUtil.getString(this,
				R.string.ob_string_friend_attention_theme_button);
		String friendCountStr = OBUtil.getString(this,
				R.string.ob_group_theme_tearch_page_friends);

		// Each counter is a label followed by its count, sized by setTextStyle.
		setTextStyle(
				mThemeAttentionText,
				mThemeCountStr,
				OBUtil.getString(this, R.string.ob_string_Group_count,
						mFriendDetailInfo.getmThemeAttentionCount()));
		setTextStyle(mFriendCountText, friendCountStr,
				OBUtil.getString(this, R.string.ob_string_Group_count,
						mFriendDetailInfo.getmFriendCount()));

		setUserLevelView(mUserLevelLayout, mFriendDetailInfo.getmFriendScore());
		// Friend status picks the visible button and the menu ID; that ID decides how
		// onSelectMenuItemClick dispatches the menu's sub-items.
		if (mFriendDetailInfo.isFriend()) {
			mAddFriendBtn.setVisibility(View.GONE);
			mSendMessageBtn.setVisibility(View.VISIBLE);
			addActionMenuSubItem(FRIEND_MENU_ID, OBUtil.getDrawable(this, R.drawable.img_actionbar_menu_more_icon), getResources().getStringArray(R.array.menu_friend_array));
		}else {
			mAddFriendBtn.setVisibility(View.VISIBLE);
			mSendMessageBtn.setVisibility(View.GONE);
			addActionMenuSubItem(NO_FRIEND_MENU_ID, OBUtil.getDrawable(this, R.drawable.img_actionbar_menu_more_icon), getResources().getStringArray(R.array.menu_Nofriend_array));
		}


		// The icon is loaded from the detail's icon value, with the user ID as a string.
		ImageUtil.getInstance(this).setUserIconImage(mPersonIcon,
				mFriendDetailInfo.getmUserIcon(),
				String.valueOf(mFriendDetailInfo.getmUserID()));

	}

	/**
	 * Base IDs of the two action-bar menus; their sub-items are matched in onSelectMenuItemClick
	 * as offsets +1 and +2 from these.
	 */
	private static final int FRIEND_MENU_ID = 65537;
	private static final int NO_FRIEND_MENU_ID = 69634;

	@Override
	public void onSelectMenuItemClick(View menuItem) {
		super.onSelectMenuItemClick(menuItem);
		// A click on either base ID goes to mActionBar.handMenuLayoutClick; unmatched IDs are
		// ignored after the base handler runs.
		if (menuItem.getId() == FRIEND_MENU_ID|| menuItem.getId() == NO_FRIEND_MENU_ID) {
			mActionBar.handMenuLayoutClick();
		}else if (menuItem.getId() == FRIEND_MENU_ID+1) {//发消息
			sendMessageChat();
		}else if (menuItem.getId() == FRIEND_MENU_ID+2) {
			deleteFriend();
		}else if (menuItem.getId() == NO_FRIEND_MENU_ID+1) {
			addFriend();
		}
	}

	public void sendMessageChat() {
		Intent i = new Intent();
		i.setClass(this, OBLV10FriendPrivateLetterChatActivity.class);
		i.putExtra("friendName", mFriendDetailInfo.getmUserName());
		// The session ID is own base ID + "." + friend user ID; the delete handler rebuilds this
		// exact string to remove local messages, so the two must stay in step.
		i.putExtra("sessionId",getBaseUserID()+"."+mFriendDetailInfo.getmUserID());
		i.putExtra("friendicon", mFriendDetailInfo.getmUserIcon());
		this.startActivity(i);
	}

	public void deleteFriend() {
		// Only asks for confirmation; the deletion runs in mClickListener.
		UIUtils.getInstance().showConfirmDialog(
						OBLV10FriendHomePageActivity.this,
						OBUtil.getString(
								OBLV10FriendHomePageActivity.this,
								R.string.ob_string_friend_deleteFriend_tip,
								mFriendDetailInfo.getmUserName()),
						mClickListener);
	}
	
	/**
	 * Acts only on the positive button. The dialog is dismissed right after the request is sent,
	 * not when it completes.
	 */
	private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {// 确定
				ApiClient.apiService(OBLV10FriendHomePageActivity.this).deleteFriendRequestInfo(mFriendID, new OBNetworkCallback<BusinessResponse>(OBLV10FriendHomePageActivity.this, true, true) {

					@Override
					public void onOBSuccess(BusinessResponse br) {
						// After the server deletion: remove this session's local messages, switch
						// the menu to the non-friend entries and swap the visible buttons.
						OBDataUtils.getInstance(OBLV10FriendHomePageActivity.this).deleteMessageBySessionid(new String[]{getBaseUserID()+"."+mFriendDetailInfo.getmUserID()});
						mActionBar.updateMenuItem(NO_FRIEND_MENU_ID, getResources().getStringArray(R.array.menu_Nofriend_array));
						mSendMessageBtn.setVisibility(View.GONE);
						mAddFriendBtn.setVisibility(View.VISIBLE);
					}
				});
				dialog.dismiss();
			}
		}
	};

	public void addFriend() {
		Intent intent=new Intent(this, OBLV10FriendAddRequestActivity.class);
		// Sends the detail's user ID as a string, not mFriendID.
		intent.putExtra("FriendID", String.valueOf(mFriendDetailInfo.getmUserID()));
		startActivity(intent);
	}

	public void friendAttentionTheme() {
		Intent intent=new Intent(this, OBLV10FriendHisAttentionThemeActivity.class);
		// Like friendCount, it passes the detail's user ID under "UserID".
		intent.putExtra("UserID", String.valueOf(mFriendDetailInfo.getmUserID()));
		startActivity(intent);
	}

	public void friendCount() {
		Intent intent=new Intent(this, OBLV10FriendHisFriendListActivity.class);
		intent.putExtra("UserID", String.valueOf(mFriendDetailInfo.getmUserID()));
		startActivity(intent);
	}

	public void setTextStyle(TextView textView, String largeText, String smallText) {
		// Joins both texts and sizes them in density-independent pixels: the first part at 22, the
		// rest at 12. Example: "AB" + "(5)" gives 22dp on indices 0–2 and 12dp on 2–5.
		StringBuffer buffer = new StringBuffer(largeText);
		buffer.append(smallText);
		SpannableString friendSpannable = new SpannableString(buffer.toString());
		friendSpannable.setSpan(new AbsoluteSizeSpan(22, true), 0,
				largeText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体
		friendSpannable.setSpan(new AbsoluteSizeSpan(12, true), largeText.length(),
				buffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体
		textView.setText(friendSpannable);

	}

	private void initView() {
		mPersonBgView=findViewById(R.id.friendHomePageTop);
		mSendMessageBtn = (ImageButton) findViewById(R.id.sendMessageBtn);
		mAddFriendBtn = (ImageButton) findViewById(R.id.addFriendBtn);
		mNameTextLayer = (TextView) findViewById(R.id.friendNameLayer);
		mNameText = (TextView) findViewById(R.id.friendName);
		mPersonDetailText = (TextView) findViewById(R.id.friendDetail);
		mPersonIcon = (ImageView) findViewById(R.id.friendIcon);
		
		mThemeAttentionText = (TextView) findViewById(R.id.friendAttentionText);
		mFriendCountText = (TextView) findViewById(R.id.friendCountText);
		mUserLevelLayout = (LinearLayout) findViewById(R.id.userLevelLayout);
		mRelativeSpeak = (ListView) findViewById(R.id.PersonSpeaklist);
		
		mFriendCountLayout = findViewById(R.id.friendCountTextLayout);
		mAttentionLayout = findViewById(R.id.friendAttentionTextLayout);
		
		// The stroke style with width 5 makes this view draw the name as an outline, not a filled
		// glyph.
		Paint textPaint = mNameTextLayer.getPaint();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(5);
		
		mAttentionLayout.setOnClickListener(this);
		mFriendCountLayout.setOnClickListener(this);

		mAddFriendBtn.setOnClickListener(this);
		mSendMessageBtn.setOnClickListener(this);
		
		// The saved background is applied during view setup, before any data arrives.
		setFrinedMainBg();
	}

	private void setUserLevelView(View mUserLevelLayout, int mFriendScore) {
		ImageView one = (ImageView) mUserLevelLayout
				.findViewById(R.id.userLevelOne);
		ImageView scond = (ImageView) mUserLevelLayout
				.findViewById(R.id.userLevelTwo);
		ImageView three = (ImageView) mUserLevelLayout
				.findViewById(R.id.userLevelThree);

		// OBUtil.getUserLevel maps the score to a level. Each badge counts up to
		// img_user_level_three, then the next badge is shown: level 5 gives one = three and second
		// = two, and level 8 gives three, three, two. Levels outside 1–8 change nothing.
		int userlevel = OBUtil.getUserLevel(mFriendScore);
		switch (userlevel) {
		case 1:
			one.setBackgroundResource(R.drawable.img_user_level);
			break;
		case 2:
			one.setBackgroundResource(R.drawable.img_user_level_two);
			break;
		case 3:
			one.setBackgroundResource(R.drawable.img_user_level_three);
			break;
		case 4:
			one.setBackgroundResource(R.drawable.img_user_level_three);
			scond.setBackgroundResource(R.drawable.img_user_level);
			scond.setVisibility(View.VISIBLE);
			break;
		case 5:
			one.setBackgroundResource(R.drawable.img_user_level_three);
			scond.setBackgroundResource(R.drawable.img_user_level_two);
			scond.setVisibility(View.VISIBLE);
			break;
		case 6:
			one.setBackgroundResource(R.drawable.img_user_level_three);
			scond.setBackgroundResource(R.drawable.img_user_level_three);
			scond.setVisibility(View.VISIBLE);
			break;
		case 7:
			one.setBackgroundResource(R.drawable.img_user_level_three);
			scond.setBackgroundResource(R.drawable.img_user_level_three);
			three.setBackgroundResource(R.drawable.img_user_level);
			scond.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			break;
		case 8:
			one.setBackgroundResource(R.drawable.img_user_level_three);
			scond.setBackgroundResource(R.drawable.img_user_level_three);
			three.setBackgroundResource(R.drawable.img_user_level_two);
			scond.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Registers this activity for level-badge clicks; onClick does nothing for that view.
		mUserLevelLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks arriving before the detail has loaded are ignored, because every handler below
		// reads mFriendDetailInfo.
		if (null==mFriendDetailInfo) {
			return;
		}
		if (v.getId()==R.id.friendAttentionTextLayout) {
			friendAttentionTheme();
		}else if (v.getId()==R.id.friendCountTextLayout) {
			friendCount();
		}else if (v.getId()==R.id.addFriendBtn) {
			addFriend();
		}else if (v.getId()==R.id.sendMessageBtn) {
			sendMessageChat();
		}else if (v.getId()==R.id.userLevelLayout) {

		}
	
	}

}
