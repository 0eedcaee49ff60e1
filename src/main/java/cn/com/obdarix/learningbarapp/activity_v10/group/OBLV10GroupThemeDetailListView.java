/*
 * Shows one discussion theme as a list: a header with the theme's name, author, introduction,
 * pictures and like count, then a paged list of speaks. The hosting Activity has to pass its
 * onResume and onActivityResult calls to the matching methods here. onResume fetches the theme
 * detail once and loads the first page. Scrolling to either end asks for more speaks past
 * bottomSpeakId or topSpeakId, and bindDataList merges each page. The fields direct and
 * isStartLoading keep one page request in flight at a time. Starting or forwarding a speak first
 * goes through getUserNoSpeakInfoByUserID, which checks the user's speaking limits before opening
 * the editor.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakDetail;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakList;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeDetail;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.bean.theme.UserNoSpeakInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeDetailResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeSpeakDetailResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeSpeakListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeUserNoSpeakInfoResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBEmojiManager;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OBLV10GroupThemeDetailListView extends ListView implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Request code for the new-speak and forward screens; a RESULT_OK from either reloads the
	 * whole list through onRefreshMenuSelect.
	 */
	private static final short mRequestCode = 10001;
	/**
	 * Request code for a speak's detail screen; its result may carry "backSpeakId", and that tells
	 * onActivityResult to drop the row that was opened.
	 */
	private static final short mRequestDelete = 10002;
	private ThemeList currentItem = null;
	private View headerView = null;
	private TextView themeName = null;
	private ImageView themePersonPic = null;
	private TextView themePersonName = null;

	private Button praiseButton;
	private TextView pariseText;
	private ImageView themeUserType;

	private ThemeDetail curThemeDetail = null;
	private TextView themeContent = null;
	private GridView themeGridview = null;
	private MyGridAdapter themeAdapter;
	/**
	 * Picture URLs for the theme header. themeAdapter and the full-screen intent both use this
	 * same list, so it is refilled in place and never replaced.
	 */
	ArrayList<String> selectedPicture = new ArrayList<String>();
	/**
	 * The adapter keeps a reference to this list, so every later change (add, remove, clear)
	 * happens in place and is followed by notifyDataSetChanged.
	 */
	private List<SpeakList> currentSpeakList = new ArrayList<SpeakList>();
	private speakItmeAdapter currentAdapter = null;
	private Activity mContext;
	/**
	 * Sent as PageIndex with every list request. It starts at 0 and only onRefreshMenuSelect
	 * changes it, to 1; paging past that relies on the speak-id cursors.
	 */
	private int curPage = 0;
	/**
	 * Values for direct, which records what kind of page load is pending: bindDataList reads it to
	 * choose which cursor to move and whether to put rows at the top or the bottom.
	 */
	private static int DIRECT_INIT = 0;
	private static int DIRECT_UP = 1;
	private static int DIRECT_DOWN = 2;
	/**
	 * True while no page request is pending. Each scroll-triggered request clears it, and
	 * bindDataList or onOBFail sets it again.
	 */
	private boolean isStartLoading = true;
	/**
	 * Total record count from the latest page response; onScrollStateChanged starts a downward
	 * load only while it is above zero.
	 */
	private int totalSize = 0;
	private String pageSize = "15";
	private List<SpeakList> tempSpeakList = null;
	/**
	 * Speak-id cursors sent to the server for upward and downward loads; "0" means no cursor.
	 */
	private String topSpeakId = "0";
	private String bottomSpeakId = "0";
	/**
	 * 1 means a new speak (set by onForward) and 2 means forwarding currentSpeak. The
	 * restriction-check callback reads it when the response arrives.
	 */
	private int speakType = 0;
	private SpeakList currentSpeak;

	private String authorID, category;

	/**
	 * dataInit1 is set once the theme detail has loaded and dataInit3 once a speak page has
	 * loaded; each keeps onResume from asking again.
	 */
	private boolean dataInit1, dataInit3;
	/**
	 * Position of the last opened row, counted with the header included, so onActivityResult
	 * subtracts getHeaderViewsCount before removing it.
	 */
	private int selectItmePosition = 0;
	/**
	 * Id of the last opened speak. onResume fetches it again to refresh its row, then resets it to
	 * 0.
	 */
	private int speakIdOfSelectItem = 0;

	/**
	 * init reads currentItem and category, so both are stored before it runs.
	 */
	public OBLV10GroupThemeDetailListView(Activity context, ThemeList item, String category) {
		super(context);
		mContext = context;
		currentItem = item;
		this.category = category;
		init();
	}

	private OBEmojiManager mEmojiManager;

	/**
	 * Builds the header and list adapter and wires the click handlers. The header views are looked
	 * up only when a theme item was given, but the header is added to the list either way.
	 */
	public void init() {
		mEmojiManager = OBEmojiManager.getInstance(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.v10_group_theme_list_detail_head, null);
		if (currentItem != null) {
			themeName = (TextView) headerView.findViewById(R.id.theme_name);
			themePersonPic = (ImageView) headerView
					.findViewById(R.id.theme_left_person_pic);
			themePersonName = (TextView) headerView
					.findViewById(R.id.theme_left_person_name);
			praiseButton = (Button) headerView
					.findViewById(R.id.praiseButton);
			themeUserType = (ImageView) headerView.findViewById(R.id.theme_user_type);
			// Sends a like only after the detail has loaded and only if the user has not liked the
			// theme yet. On success it raises the local count and marks the theme liked, so a
			// second tap sends nothing.
			praiseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (curThemeDetail != null && !curThemeDetail.jIsSupportByCurrentUser) {
						ApiClient
								.apiService(mContext)
								.topicLike(
										currentItem.jThemeID,
										new OBNetworkCallback<NotResultResponse>(
												mContext, true, true) {

											@Override
											public void onOBSuccess(
													BusinessResponse br) {
												curThemeDetail.jThemeSpeakLikeCount ++;
												curThemeDetail.jIsSupportByCurrentUser = true;
												pariseText.setText("" + curThemeDetail.jThemeSpeakLikeCount);
											}
										});
					}
				}
			});
			pariseText = (TextView) headerView
					.findViewById(R.id.praiseNum);
			themeContent = (TextView) headerView
					.findViewById(R.id.Theme_left_person_content);
			themeGridview = (GridView) headerView
					.findViewById(R.id.gridview);
			// The grid shows whatever selectedPicture holds; onResume fills that list when the
			// detail arrives.
			themeAdapter = new MyGridAdapter(selectedPicture);
			themeGridview.setAdapter(themeAdapter);
			themeGridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Intent intent = new Intent(mContext,
									FullScreenViewActivity.class);
							intent.putExtra("picPosition", position);
							intent.putStringArrayListExtra("picPaths",
									selectedPicture);
							mContext.startActivity(intent);
						}
					});

		}

		// The header goes in before setAdapter, because ListView on older platform releases
		// rejects header views added after an adapter is set.
		addHeaderView(headerView);
		currentSpeakList = new ArrayList<SpeakList>();
		currentAdapter = new speakItmeAdapter(mContext,
				R.layout.v10_group_theme_list_detail_item,
				R.id.speak_acount_name, currentSpeakList);
		setAdapter(currentAdapter);
		setTextFilterEnabled(true);
		// arg0.getAdapter() is the ListView's header-wrapping adapter, so getItem(arg2) already
		// allows for the header; position 0 is the header itself and is skipped.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SpeakList speakItem = null;
				Intent speakIntent = null;
				if (getHeaderViewsCount() > 0) {
					if (arg2 > 0) {
						speakItem = (SpeakList) arg0.getAdapter()
								.getItem(arg2);
						speakIntent = new Intent();
						speakIntent.setClass(mContext,
								OBLV10GroupSpeakDetailActivity.class);
						speakIntent.putExtra("speakid", speakItem.jSpeakID);
						speakIntent.putExtra("themeid", currentItem.jThemeID);
						speakIntent.putExtra("categoryid", category);
						speakIntent.putExtra("delete", "success");
						// Saves the position and id for when the detail screen returns:
						// onActivityResult removes the row and onResume refreshes it.
						selectItmePosition = arg2;
						speakIdOfSelectItem = speakItem.jSpeakID;
						mContext.startActivityForResult(
								speakIntent, mRequestDelete);
					}
				} else {
					speakItem = (SpeakList) arg0.getAdapter()
							.getItem(arg2);
					speakIntent = new Intent();
					speakIntent.setClass(mContext,
							OBLV10GroupSpeakDetailActivity.class);
					speakIntent.putExtra("speakid", speakItem.jSpeakID);
					speakIntent.putExtra("categoryid", category);
					speakIntent.putExtra("themeid", currentItem.jThemeID);
					speakIntent.putExtra("delete", "success");
					selectItmePosition = arg2;
					speakIdOfSelectItem = speakItem.jSpeakID;
					mContext.startActivityForResult(speakIntent,
							mRequestDelete);
				}
			}
		});
		this.setOnScrollListener(this);
		ImageView img = (ImageView) findViewById(R.id.theme_left_person_pic);
		img.setOnClickListener(this);
	}

	/**
	 * Sets the mode before the check, because the check's callback opens the new-speak screen
	 * according to speakType.
	 */
	public void onForward() {
		speakType = 1;
		getUserNoSpeakInfoByUserID();
	}

	/**
	 * Empties the list and reloads page 1 with no cursors. Because direct is DIRECT_INIT,
	 * bindDataList then resets both cursors from the new page.
	 */
	public void onRefreshMenuSelect() {
		curPage = 1;
		direct = DIRECT_INIT;
		if (isStartLoading) {
			isStartLoading = false;
		}
		currentSpeakList.clear();
		currentAdapter.notifyDataSetChanged();
		getSpeakListByThemeID(currentItem.jThemeID, "0", "0", "", "",String.valueOf(curPage));
	}

	/**
	 * Every list request goes through here. Success hands the page to bindDataList, which resets
	 * direct and isStartLoading; failure resets them in onOBFail.
	 */
	private void getSpeakListByThemeID(String themeID, String topSpeakID,
			String bottomSpeakID, String orderByField, String orderType,
			String PageIndex) {
		ApiClient
				.apiService(mContext)
				.getSpeakListByThemeID(themeID, topSpeakID,
						bottomSpeakID, orderByField, orderType, PageIndex,pageSize,
						new OBNetworkCallback<ThemeSpeakListResponse>(
								mContext, true, true) {
							@Override
							public void onOBSuccess(BusinessResponse br) {
								// dataInit3 is set even when the page comes back empty, so
								// onResume does not ask again.
								bindDataList(br);
								dataInit3 = true;
							}

							@Override
							public void onOBFail(String message, boolean isNetworkError) {
								super.onOBFail(message, isNetworkError);
								// A failed page lets the next scroll ask again, either way.
								direct = DIRECT_INIT;
								isStartLoading = true;
							}
						});
	}

	private int direct = DIRECT_INIT;

	/**
	 * Merges one page response into currentSpeakList. totalSize is updated even when the page is
	 * empty.
	 */
	public void bindDataList(BusinessResponse response) {
		ThemeSpeakListResponse currentResponse = (ThemeSpeakListResponse) response;
		totalSize = currentResponse.getTotalRecords();
		if (currentResponse.getCurSpeakListl().size() > 0) {
			if (tempSpeakList == null) {
				tempSpeakList = new ArrayList<SpeakList>();
			}
			tempSpeakList.clear();
			tempSpeakList = currentResponse.getCurSpeakListl();

			// topSpeakId tracks the first speak of the newest page loaded and bottomSpeakId the
			// last speak of the oldest page. An initial load sets both, a downward load moves only
			// the bottom and an upward load moves only the top. An empty page leaves both cursors
			// unchanged.
			if (direct == DIRECT_INIT) {
				topSpeakId = String.valueOf(tempSpeakList.get(0).jSpeakID);
				bottomSpeakId = String.valueOf(tempSpeakList.get(
						tempSpeakList.size() - 1).jSpeakID);
			} else if (direct == DIRECT_DOWN) {
				bottomSpeakId = String.valueOf(tempSpeakList.get(
						tempSpeakList.size() - 1).jSpeakID);
			} else if (direct == DIRECT_UP) {
				topSpeakId = String.valueOf(tempSpeakList.get(0).jSpeakID);
			}

			// An upward page is walked backwards, with each kept item inserted at index 0, so the
			// page keeps its order above the existing rows. Example: page [A,B,C] on list [D]
			// inserts C, then B, then A, giving [A,B,C,D].
			if (direct == DIRECT_UP) {
				SpeakList item = null;
				for (int i = tempSpeakList.size() - 1; i >= 0; i--) {
					item = tempSpeakList.get(i);
					// State 2 is kept for everyone. States 3, 4, 6 and 7 are kept only when the
					// current user wrote the speak, and getView labels these rows. Any other state
					// is dropped.
					if (item.jSpeakState == 2) {
						currentSpeakList.add(0, item);
					} else if (item.jSpeakState == 3
							|| item.jSpeakState == 6
							|| item.jSpeakState == 4
							|| item.jSpeakState == 7) {
						String jUserId=item.jUserId;
						OBMainApp applicationContext=(OBMainApp)mContext.getApplicationContext();
						if (jUserId.equals(applicationContext.currentUser.userBaseID)) {
							currentSpeakList.add(0, item);
						} 
					}
				}
			} else {
				// Initial and downward pages are appended in the order they arrive.
				SpeakList item = null;
				for (Iterator<SpeakList> iterator = tempSpeakList.iterator(); iterator
						.hasNext();) {
					item = iterator.next();
					if (item.jSpeakState == 2) {
						currentSpeakList.add(item);
					} else if (item.jSpeakState == 3
							|| item.jSpeakState == 6
							|| item.jSpeakState == 4
							|| item.jSpeakState == 7) {
						String jUserId=item.jUserId;
						OBMainApp applicationContext=(OBMainApp)mContext.getApplicationContext();
						if (jUserId.equals(applicationContext.currentUser.userBaseID)) {
							currentSpeakList.add(item);
						} 
					}
				}
			}
			// The items are already in currentSpeakList, so the page list can be emptied before
			// the adapter is told to redraw.
			tempSpeakList.clear();
			currentAdapter.notifyDataSetChanged();
		}
		// direct goes back to DIRECT_INIT after every page, empty or not, which lets the next
		// scroll to the bottom start a downward load.
		direct = DIRECT_INIT;
		isStartLoading = true;
	}

	/**
	 * Row adapter over the same list object as currentSpeakList; getCount and getItem read that
	 * list directly, so they always match its current contents.
	 */
	private class speakItmeAdapter extends ArrayAdapter<SpeakList> {
		private Context mContext;

		private int mResource;

		private List<SpeakList> List;

		private View view = null;

		public speakItmeAdapter(Context context, int resource,
				int textViewResourceId, List<SpeakList> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
			mResource = resource;
			List = objects;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public SpeakList getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPosition(SpeakList item) {
			return super.getPosition(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When convertView is null a new row is inflated and its ViewHolder attached; recycled
			// rows already carry their holder in the tag.
			view = convertView;
			final SpeakList rowData = getItem(position);

			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(
						R.layout.v10_group_theme_list_detail_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			ImageView speakTag = holder.getSpeakTag();
			ImageUtil.getInstance(mContext).displayImage(speakTag,
					rowData.jSpeakerIcon);

			TextView speakName = holder.getSpeakName();
			speakName.setText(rowData.jSpeakerName);

			TextView speakDate = holder.getSpeakDate();
			if (rowData.jSpeakDateTime == null) {
				speakDate.setText("");
			} else {
				String showTime = "";
				// The start of the current year is worked out at each bind; getYear() already holds
				// the year minus 1900 that this constructor expects. Speaks from then on show
				// "MM-dd HH:mm"; earlier ones show the full date and time.
				if (rowData.jSpeakDateTime.getTime() >= new Date(new Date().getYear(), 0, 1).getTime()) {
					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
					showTime = format
							.format(rowData.jSpeakDateTime);
				} else {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					showTime = format
							.format(rowData.jSpeakDateTime);
				}
				speakDate.setText(showTime);
			}

			TextView speakContent = holder.getSpeakContent();
			// The text goes through setNewTextContent and then emoji parsing into HTML;
			// mFaceImageGetter turns each img source in it into a face drawable.
			speakContent.setText(Html.fromHtml(mEmojiManager.parseEmojiFaceShowFromString(OBUtil.getInstance().setNewTextContent(rowData.jSpeakContent)), mFaceImageGetter, null));

			// A new picture list and grid adapter are made at each bind, so a recycled row never
			// shows the previous row's pictures, and the click listener captures this row's list.
			final ArrayList<String> spkPicture = new ArrayList<String>();
			GridView spkGridview = holder.getSpeakGridView();
			MyGridAdapter spkAdapter = new MyGridAdapter(spkPicture);
			spkGridview.setAdapter(spkAdapter);
			spkGridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Intent intent = new Intent(mContext,
									FullScreenViewActivity.class);
							intent.putExtra("picPosition", position);
							intent.putStringArrayListExtra("picPaths",
									spkPicture);
							mContext.startActivity(intent);
						}
					});
			spkPicture.clear();
			// Pictures arrive as one comma-separated string: "a,b" gives two cells, and an empty
			// string leaves the grid empty.
			if (!rowData.jSpeakPictures.isEmpty()) {
				String[] tmp = rowData.jSpeakPictures.split(",");
				for (int i = 0; i < tmp.length; i++) {
					spkPicture.add(tmp[i]);
				}
				spkAdapter.notifyDataSetChanged();
			}

			TextView speakOriginalContent = holder.getSpeakOriginal();
			// The quoted original shows only when both jSId and jPId are present and jPId is not
			// "0". Original statuses 4, 5, 7 and 9 show an error text in red; any other status
			// shows the original author, a separator and the emoji-parsed content.
			if (rowData.jSId != null && rowData.jPId != null) {
				if (rowData.jPId.equals("0")) {
					speakOriginalContent.setVisibility(View.GONE);
				} else {
					speakOriginalContent.setVisibility(View.VISIBLE);
					if (rowData.jOriginalStatus == 4
							|| rowData.jOriginalStatus == 7
							|| rowData.jOriginalStatus == 5
							|| rowData.jOriginalStatus == 9) {
						ColorStateList csl = mContext.getResources()
								.getColorStateList(
										R.color.ob_group_theme_speak_red);
						if (csl != null) {
							speakOriginalContent.setTextColor(csl);
						}
						speakOriginalContent.setText(mContext.getResources()
								.getString(
										R.string.ob_string_Group_Speak_error));
					} else {
						ColorStateList csl = mContext
								.getResources()
								.getColorStateList(
										R.color.ob_group_theme_speak_normal);
						if (csl != null) {
							speakOriginalContent.setTextColor(csl);
						}				
						speakOriginalContent.setText(Html.fromHtml(rowData.jOriginalUserId + mContext.getResources().getString(R.string.ob_string_Group_Speak_char) + mEmojiManager.parseEmojiFaceShowFromString(rowData.jOriginalSpeakContent), mFaceImageGetter, null));		
					}
				}
			} else {
				speakOriginalContent.setVisibility(View.GONE);
			}

			ImageView speakForwardBtn = holder.getSpeakForwardBtn();
			// currentSpeak and speakType are set before the check because its callback reads them
			// to build the forward intent.
			speakForwardBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					speakType = 2;
					currentSpeak = rowData;
					getUserNoSpeakInfoByUserID();
				}
			});

			TextView itemShowme = holder.getSpeak_about_me();
			// The paused (3, 6) and shielded (4, 7) labels, and the disabled forward button, apply
			// only to the current user's own speaks; these are the same states bindDataList keeps
			// only for their author.
			if (rowData.jSpeakState == 3 || rowData.jSpeakState == 6) {
				String jUserId=rowData.jUserId;
				OBMainApp applicationContext=(OBMainApp)mContext.getApplicationContext();
				if (jUserId.equals(applicationContext.currentUser.userBaseID)) {
					itemShowme.setVisibility(View.VISIBLE);
					itemShowme
							.setText(mContext.getResources().getString(
									R.string.ob_string_Group_Speak_Pause));
					speakForwardBtn.setEnabled(false);
				}
			} else if (rowData.jSpeakState == 4 || rowData.jSpeakState == 7) {
				String jUserId=rowData.jUserId;
				OBMainApp applicationContext=(OBMainApp)mContext.getApplicationContext();
				if (jUserId.equals(applicationContext.currentUser.userBaseID)) {
					itemShowme.setVisibility(View.VISIBLE);
					itemShowme
							.setText(mContext.getResources().getString(
									R.string.ob_string_Group_Speak_Shield));
					speakForwardBtn.setEnabled(false);
				}
			} else {
				itemShowme.setVisibility(View.GONE);
				speakForwardBtn.setEnabled(true);
			}

			ImageView speakLable = holder.getSpeakLable();
			// The badge shows for speaks with jIsThemeFixedFollowByUser set or written by the
			// theme's author. INVISIBLE keeps its space, so the row layout stays the same either
			// way.
			if(speakLable != null && rowData != null) {
				if(rowData.jIsThemeFixedFollowByUser || (rowData.jUserId != null && curThemeDetail != null && rowData.jUserId.equalsIgnoreCase(curThemeDetail.jThemeAuthorID))) {
					speakLable.setVisibility(View.VISIBLE);
				} else {
					speakLable.setVisibility(View.INVISIBLE);
				}
			}

			// Forward, comment and like counts, each drawn by OBUtil.setTextStyle from a resource
			// label and the row's number.
			TextView speakForward = holder.getSpeakForward();
			OBUtil.getInstance().setTextStyle(
					speakForward,
					mContext.getResources()
							.getString(R.string.ob_string_Group_Forward).trim(),
					String.valueOf(rowData.jSpeakTranspondCount));

			TextView speakComment = holder.getSpeakComment();
			OBUtil.getInstance().setTextStyle(
					speakComment,
					mContext.getResources().getString(R.string.ob_string_Group_Comment)
							.trim(),
					String.valueOf(rowData.jSpeakReviewCount));

			TextView speakLike = holder.getSpeakLike();
			OBUtil.getInstance().setTextStyle(
					speakLike,
					mContext.getResources()
							.getString(R.string.ob_string_praise_about_me).trim(),
					String.valueOf(rowData.jSpeakSupportCount));

			return convertView;
		}

		/**
		 * Finds each child view the first time it is asked for and caches it, so a recycled row
		 * calls findViewById only once per view.
		 */
		private class ViewHolder {
			private CircleImageView speak_tag = null;
			private TextView speak_name = null;
			private ImageView speak_lable = null;
			private TextView speak_date = null;
			private TextView speak_content = null;
			private TextView speak_original_content = null;
			private TextView speak_forward_text = null;
			private TextView speak_comment = null;
			private TextView speak_like = null;
			private ImageView speak_forward = null;
			private TextView speak_about_me = null;
			private GridView speak_gridview = null;

			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public ImageView getSpeakLable() {
				if (speak_lable == null) {
					speak_lable = (ImageView) mRow
							.findViewById(R.id.speak_acount_img_s);
				}
				return speak_lable;
			}
			public ImageView getSpeakTag() {
				if (speak_tag == null) {
					speak_tag = (CircleImageView) mRow
							.findViewById(R.id.speak_account_img);
				}
				return speak_tag;
			}
			public TextView getSpeakName() {
				if (speak_name == null) {
					speak_name = (TextView) mRow
							.findViewById(R.id.speak_acount_name);
				}
				return speak_name;
			}

			public TextView getSpeakDate() {
				if (speak_date == null) {
					speak_date = (TextView) mRow
							.findViewById(R.id.speak_acount_time);
				}
				return speak_date;
			}

			public TextView getSpeakOriginal() {
				if (speak_original_content == null) {
					speak_original_content = (TextView) mRow
							.findViewById(R.id.speak_original_theme);
				}
				return speak_original_content;
			}

			public TextView getSpeakContent() {
				if (speak_content == null) {
					speak_content = (TextView) mRow
							.findViewById(R.id.speak_content);
				}
				return speak_content;
			}

			public TextView getSpeakForward() {
				if (speak_forward_text == null) {
					speak_forward_text = (TextView) mRow
							.findViewById(R.id.speak_comment_text1);
				}
				return speak_forward_text;
			}

			public TextView getSpeakComment() {
				if (speak_comment == null) {
					speak_comment = (TextView) mRow
							.findViewById(R.id.speak_comment_text2);
				}
				return speak_comment;
			}

			public TextView getSpeakLike() {
				if (speak_like == null) {
					speak_like = (TextView) mRow
							.findViewById(R.id.speak_comment_text3);
				}
				return speak_like;
			}

			public ImageView getSpeakForwardBtn() {
				if (speak_forward == null) {
					speak_forward = (ImageView) mRow
							.findViewById(R.id.speak_retransmission_img);
				}
				return speak_forward;
			}

			public TextView getSpeak_about_me() {
				if (speak_about_me == null) {
					speak_about_me = (TextView) mRow
							.findViewById(R.id.speak_user_show_me);
				}
				return speak_about_me;
			}

			public GridView getSpeakGridView() {
				if (speak_gridview == null) {
					speak_gridview = (GridView) mRow.findViewById(R.id.spkgridview);
				}
				return speak_gridview;
			}

		}
	}

	/**
	 * Exposes the no-request-pending flag, so code outside this class can read or set it.
	 */
	public boolean isLoading() {
		return isStartLoading;
	}

	public void setLoading(boolean isLoading) {
		isStartLoading = isLoading;
	}

	/**
	 * A RESULT_OK from the new-speak or forward screens reloads everything. For a detail screen, a
	 * cursor that points at the returned speak moves to its neighbour first: the top cursor to
	 * index 1, the bottom cursor to index size-2, or "0" when one row is left. Example: with rows
	 * 9, 8, 7 and "7" returned while bottomSpeakId is "7", bottomSpeakId becomes "8". The row at
	 * the remembered position is then removed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == mRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				onRefreshMenuSelect();
			}
		} else if (requestCode == mRequestDelete && resultCode == Activity.RESULT_OK
				&& null != data) {

			String SpeakId = data.getExtras().getString("backSpeakId");
			if (SpeakId != null) {
				if (SpeakId.equals(topSpeakId)) {
					if (currentSpeakList.size() > 1) {
						topSpeakId = String.valueOf(currentSpeakList.get(1).jSpeakID);
					} else {
						topSpeakId = "0";
					}
				}
				if (SpeakId.equals(bottomSpeakId)) {
					if (currentSpeakList.size() > 1) {
						bottomSpeakId = String.valueOf(currentSpeakList.get(
								currentSpeakList.size() - 2).jSpeakID);
					} else {
						bottomSpeakId = "0";
					}
				}
				currentSpeakList.remove(selectItmePosition - getHeaderViewsCount());
				currentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs at each resume of the host. The theme detail loads until it succeeds once. A speak
	 * opened from the list is fetched again. The first page loads until one succeeds.
	 */
	public void onResume() {
		if (currentItem != null) {
			direct = DIRECT_INIT;
			if (!dataInit1) {
				ApiClient
						.apiService(mContext)
						.getThemeDetailByThemeID(
								currentItem.jThemeID,
								new OBNetworkCallback<ThemeDetailResponse>(
										mContext, true, true) {
									@Override
									public void onOBSuccess(
											BusinessResponse br) {
										ThemeDetailResponse detailResponse = (ThemeDetailResponse) br;
										if (detailResponse
												.getCurThemeDetail() != null) {
											curThemeDetail = detailResponse
													.getCurThemeDetail();
											themeName
													.setText(curThemeDetail.jThemeName);
											ImageUtil.getInstance(mContext).displayImage(
													themePersonPic,
													curThemeDetail.jThemeAuthorIcon);
											themePersonName
													.setText(curThemeDetail.jThemeAuthorName);
											themeContent
													.setText(curThemeDetail.jThemeIntroduce);
											pariseText
													.setText(""
															+ curThemeDetail.jThemeSpeakLikeCount);
											selectedPicture.clear();
											// A blank picture string leaves selectedPicture empty,
											// and the grid is then hidden.
											if (curThemeDetail.jThemePictures
													.trim().length() > 0) {
												String temp[] = curThemeDetail.jThemePictures
														.split(",");
												for (int i = 0; i < temp.length; i++) {
													selectedPicture.add(temp[i]);
												}
											}
											if (selectedPicture.size() > 0) {
												themeAdapter
														.notifyDataSetChanged();
												themeGridview
														.setVisibility(View.VISIBLE);
											} else {
												themeGridview
														.setVisibility(View.GONE);
											}
										// "T" shows the teacher icon; any other value, including
										// null, shows the student icon.
										if("T".equals(curThemeDetail.jThemeUserType)) {
											themeUserType
													.setImageResource(R.drawable.group_teacher);
									   		}
											else {
												themeUserType
														.setImageResource(R.drawable.group_student_a);
											}
											// The avatar click handler sends this id, so it stays
											// null until the detail has arrived.
											authorID = curThemeDetail.jThemeAuthorID;
											dataInit1 = true;
										}
									}
								});
			}
			
			if (speakIdOfSelectItem > 0) {
				ApiClient.apiService(mContext).getSpeakDetailBySpeakID(String.valueOf(speakIdOfSelectItem),
						new OBNetworkCallback<ThemeSpeakDetailResponse>(
								mContext, true, true) {
							@Override
							public void onOBSuccess(BusinessResponse br) {
								ThemeSpeakDetailResponse detailResp = (ThemeSpeakDetailResponse) br;
									updateItemData(detailResp);
							}
						});
				// Reset as soon as the request is sent, so each opened speak is refreshed only
				// once.
				speakIdOfSelectItem = 0;
			}
			if (!dataInit3) {
				getSpeakListByThemeID(currentItem.jThemeID, "0", "0", "", "",  String.valueOf(curPage));
			}
		}
	}

	/**
	 * Uses the first detail in the response. Its id and counts arrive as strings and are parsed
	 * with Integer.valueOf. Each row with a matching id gets the new content, pictures, counts and
	 * states, so the list shows edits made on the detail screen.
	 */
	private void updateItemData(ThemeSpeakDetailResponse response) {
		SpeakDetail speakDetail = response.getCurSpeakDetail().get(0);
		int speakId = Integer.valueOf(speakDetail.jSpeakID);
		if (currentSpeakList != null && currentSpeakList.size() > 0) {
			for (int i = 0; i < currentSpeakList.size(); i++) {
				if (currentSpeakList.get(i).jSpeakID == speakId) {
					currentSpeakList.get(i).jSpeakContent = speakDetail.jSpeakContent;
					Log.e("updateItemData", "updateItemData" + speakDetail.jSpeakPictures);
					currentSpeakList.get(i).jSpeakPictures = speakDetail.jSpeakPictures;
					currentSpeakList.get(i).jSpeakTranspondCount = Integer
							.valueOf(speakDetail.jSpeakTranspondCount);
					currentSpeakList.get(i).jSpeakReviewCount = Integer
							.valueOf(speakDetail.jSpeakReviewCount);
					currentSpeakList.get(i).jSpeakSupportCount = Integer
							.valueOf(speakDetail.jSpeakSupportCount);
					currentSpeakList.get(i).jSpeakState = Integer
							.valueOf(speakDetail.jSpeakState);
					currentSpeakList.get(i).jOriginalStatus = Integer
							.valueOf(speakDetail.jOriginalSpeakState);
				}
			}
			currentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the author's page with authorID, which stays null until onResume has loaded the theme
	 * detail.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_left_person_pic:
			Intent i = new Intent(mContext, OBLV10TeacherPersonPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("authorid", authorID);
			i.putExtras(bundle);
			mContext.startActivity(i);
			break;
		}
	}

	/**
	 * Picture grid adapter over a list owned by the caller; callers refill that list and call
	 * notifyDataSetChanged.
	 */
	class MyGridAdapter extends BaseAdapter {
		private ArrayList<String> mData = null;
		/**
		 * Fixed cell size in pixels, shared by every cell of this adapter.
		 */
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(150, 200);

		public MyGridAdapter(ArrayList<String> data) {
			mData = data;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(mContext);
				((ImageView) convertView)
						.setScaleType(ImageView.ScaleType.CENTER_CROP);

				convertView.setLayoutParams(params);
			}

			if (mData != null) {
				ImageUtil.getInstance(mContext).displayImageNoDefault(
						(ImageView) convertView, mData.get(position));
			}
			return convertView;
		}
	}

	/**
	 * Left empty: loading is decided only when scrolling stops, in onScrollStateChanged.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * getCount here includes the header, so with one header and 15 rows the bottom is reached when
	 * the last visible position is 15.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isStartLoading
						&& (direct == DIRECT_INIT || direct == DIRECT_DOWN)) {
					if (totalSize > 0) {
						if (isStartLoading) {
							isStartLoading = false;
						}
						direct = DIRECT_DOWN;
						getSpeakListByThemeID(currentItem.jThemeID, "0", bottomSpeakId,
								"0", "0",String.valueOf(curPage));
					}
				}
			}

			// List scrolled to its very top: load newer speaks
			if (isStartLoading && view.getFirstVisiblePosition() == 0) {
				// The first child's top edge must match the list's top edge on screen, so a row
				// only partly scrolled into view does not count. When the downward branch has just
				// started a request, isStartLoading is already false, so both loads never start
				// from the same scroll stop.
				int listView[] = new int[4];
				int item[] = new int[4];
				view.getLocationOnScreen(listView);
				view.getChildAt(0).getLocationOnScreen(item);
				if (listView[1] == item[1]) {
					isStartLoading = false;
					direct = DIRECT_UP;
					getSpeakListByThemeID(currentItem.jThemeID, topSpeakId, "0","0", "0", String.valueOf(curPage));
				}
			}
			break;
		}
	}
	

	/**
	 * Asks the server for the user's speaking limits. If limits apply (enable) and the one that
	 * matches speakType is set (jIsTranspond for forwarding, jIsSpeak for a new speak), the error
	 * is shown and nothing opens. Otherwise the speak editor opens under mRequestCode, and a
	 * RESULT_OK reloads the list. Only the first entry of the returned info is read.
	 */
	private void getUserNoSpeakInfoByUserID() {
		ApiClient
				.apiService(mContext)
				.getUserNoSpeakInfoByUserID(
						new OBNetworkCallback<ThemeUserNoSpeakInfoResponse>(
								mContext, true, true) {
							@Override
							public void onOBSuccess(BusinessResponse br) {
								ThemeUserNoSpeakInfoResponse receiveResponse = (ThemeUserNoSpeakInfoResponse) br;
								if (receiveResponse.getStatus()) {
									ArrayList<UserNoSpeakInfo> info = receiveResponse
											.getCurUserNoSpeakInfo();
									if (info != null) {
										UserNoSpeakInfo noSpeakInfo = info
												.get(0);
										if (noSpeakInfo != null) {
											if (noSpeakInfo.enable) {
												if (speakType == 2) {
													if (noSpeakInfo.jIsTranspond) {
														UIUtils.getInstance()
																.showErrorMessage(
																		mContext,
																		receiveResponse);
														return;
													}
												} else if (speakType == 1) {
													if (noSpeakInfo.jIsSpeak) {
														UIUtils.getInstance()
																.showErrorMessage(
																		mContext,
																		receiveResponse);
														return;
													}
												}
											}
											if (speakType == 1) {
												Intent intentFirst = new Intent();
												Bundle speakbundle = new Bundle();
												intentFirst
														.setClass(
																mContext,
																cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupSpeakActivity.class);
												// A new speak has no parent, source or prefix, so
												// every id is "0" and isTranspond is "0".
												speakbundle.putSerializable("type", 1);
												speakbundle.putString("prefix", "");
												speakbundle.putString("result",
														"success");
												if (curThemeDetail != null) {
													speakbundle
															.putString(
																	"curThemeId",
																	curThemeDetail.jThemeID);
												}
												speakbundle.putString("curSpeakId", "0");
												speakbundle.putString(
														"speakSourceId", "0");
												speakbundle.putString("speakParentId", "0");
												speakbundle.putString("isTranspond", "0");
												intentFirst
														.putExtras(speakbundle);
												mContext.startActivityForResult(
														intentFirst,
														OBLV10GroupThemeDetailListView.mRequestCode);
											} else if (speakType == 2) {
												Intent secondIntent = new Intent();
												Bundle bundle = new Bundle();
												secondIntent
														.setClass(
																mContext,
																cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupSpeakActivity.class);
												if (curThemeDetail != null) {
													bundle.putString(
															"curThemeId",
															curThemeDetail.jThemeID);
												}
												bundle.putString("curSpeakId",String.valueOf(currentSpeak.jSpeakID));						
												bundle.putString("result",
														"success");
												// jSId and jPId both zero mark an original speak:
												// type 2, with this speak as both source and parent.
												// Any other speak is itself a forward: type 4, the
												// source stays its jSId, the parent becomes this
												// speak, and the prefix quotes "//@" with the
												// speaker's name, a separator and the content.
												// Example: forwarding original speak 42 sends source
												// 42, parent 42; forwarding speak 50 whose jSId is
												// 42 sends source 42, parent 50.
												if (Integer
														.valueOf(currentSpeak.jSId) == Integer
														.valueOf(currentSpeak.jPId)
														&& Integer
																.valueOf(currentSpeak.jSId) == 0) {
													bundle.putString("prefix", "");
													bundle.putSerializable("type", 2);												
													bundle.putString(
															"speakSourceId",
															String.valueOf(currentSpeak.jSpeakID));
													bundle.putString(
															"speakParentId",
															String.valueOf(currentSpeak.jSpeakID));												
												} else {
													bundle.putString("prefix",
															"//@"
																	+ currentSpeak.jSpeakerName
																	+ mContext
																			.getResources()
																			.getString(
																					R.string.ob_string_Group_Speak_char)
																	+ currentSpeak.jSpeakContent);
													bundle.putSerializable("type", 4);
													bundle.putString(
															"speakSourceId",
															currentSpeak.jSId);
													bundle.putString("speakParentId",String.valueOf(currentSpeak.jSpeakID));												
												}
												bundle.putString("isTranspond", "1");
												secondIntent.putExtras(bundle);
												mContext.startActivityForResult(
														secondIntent,
														OBLV10GroupThemeDetailListView.mRequestCode);
											}
										}
									}
								}
							}
						});
	}
	/**
	 * The img source written by the emoji parser is read as an int and passed to
	 * OBUtil.getDrawable. Each face is drawn at half its intrinsic width and height. As a field
	 * initializer it is set before the constructor body runs, so it is ready for every bind.
	 */
	private Html.ImageGetter mFaceImageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = OBUtil.getDrawable(mContext,
					Integer.parseInt(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
					drawable.getIntrinsicHeight() / 2);
			return drawable;
		}
	};
	
}
