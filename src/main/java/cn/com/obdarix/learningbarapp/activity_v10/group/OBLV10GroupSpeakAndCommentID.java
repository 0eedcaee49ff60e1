/*
 * Shows one of three paged lists in a single ListView (speak rows, comment rows or favorite rows),
 * chosen by the integer "type" extra of the launching intent. onResume, onNewIntent and a scroll
 * to the bottom all call requestHttpContent. Its success callback stores the server's page in a
 * cur list, and bindCourseData filters that page into the accumulated list that the adapter reads.
 * Paging depends on state these methods share: currentPage, totalSize from the server, and
 * totalTrueNum, the count of raw rows received. Clicks open a detail screen for a result, or, for
 * comments, an action dialog whose reply and delete paths send further requests; onActivityResult
 * then trims the list or reloads it.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.theme.CommentListByUserID;
import cn.com.obdarix.learningbarapp.bean.theme.FavoriteListByUserID;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakListByUserID;
import cn.com.obdarix.learningbarapp.bean.theme.UserNoSpeakInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.CommentListByUserResponse;
import cn.com.obdarix.learningbarapp.dataresponse.FavorListByUserResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeSpeakListByUserIDResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeTrueOrFalseResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeUserNoSpeakInfoResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBEmojiManager;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.adapter_v8.SpeakUserAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own item-click and scroll listener; bindCourseData attaches both to the ListView
 * only when page 1 is bound.
 */
public class OBLV10GroupSpeakAndCommentID extends OBLV10BaseActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{	
	private static final String TAG = OBLV10GroupSpeakAndCommentID.class.getSimpleName();	
	/**
	 * Adapters for types 1, 2 and 3. Each is created in bindCourseData when a page 1 arrives and
	 * stays null until then.
	 */
	private SpeakUserAdapter speakAdapter=null;
	private CommentAdapter commentAdapter;		
	private LikeAdapter likeAdapter;	
	private ListView showListView=null;	
	
	/**
	 * Rows kept after filtering, accumulated across pages. The comment and like adapters are built
	 * over these same list objects, so rows added or removed here appear after
	 * notifyDataSetChanged.
	 */
	private List<SpeakListByUserID> listItems;
	private List<CommentListByUserID> listComments;
	private List<FavoriteListByUserID> listFavorite;
	/**
	 * Last page returned by the server. Each response replaces it wholesale, and only
	 * bindCourseInfo reads it.
	 */
	private List<SpeakListByUserID> curlistItems;
	private List<CommentListByUserID> curlistComments;
	private List<FavoriteListByUserID> curlistFavorite;
		
	/**
	 * One-based page number sent with the next request.
	 */
	private int currentPage;
	/**
	 * Set when onResume starts a load; onResume skips its request while this is true.
	 */
	private boolean isLoading;
	/**
	 * Total record count from the latest response. Paging stops asking for more once
	 * (currentPage-1)*pageSize reaches it.
	 */
	private int totalSize;
	private static int pageSize = 15;
	/**
	 * List type from the intent's "type" extra: 1 speaks, 2 comments, 3 favorites. Any other value
	 * gets the default title and no request.
	 */
	private int mRequestCat;	
	/**
	 * New intent's type, compared with mRequestCat in onNewIntent.
	 */
	private int mRequestCatSec;
	
	/**
	 * Count of raw rows received over all pages, taken before filtering drops any, so it follows
	 * server offsets rather than visible rows. Example: two full pages with 4 rows filtered out
	 * give 30 here but only 26 rows on screen.
	 */
	private int totalTrueNum=0;	
	/**
	 * Adapter position of the last clicked speak or comment row, used later to remove that row
	 * from listItems or listComments. Favorites are removed by id instead.
	 */
	private int deleteItemIndex=0;
	private TextView mInfoTipsTextView;
	/**
	 * Request codes that tell onActivityResult whether the detail screen was opened from the speak
	 * list or from the favorite list.
	 */
	private static final short mRequestDelete=10002;
	private static final short mLikeDelete=10003;
	private ThemeUserNoSpeakInfoResponse userNoSpeakInfoResp = null;
	private CommentListByUserID clickItem;//点击回复时
	private String deleteCommentId;//点击删除时
	/**
	 * Handles a choice in the comment action dialog. It reads the chosen entry as a String and
	 * acts only when it equals one of the two labels tested below, so the entries in the dialog's
	 * string arrays must match them exactly. It works on clickItem, which onItemClick sets before
	 * opening the dialog.
	 */
	AdapterView.OnItemClickListener selectItme = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String selectState = (String) parent
					.getAdapter().getItem(position);
			if (selectState.equals("回复")) {
				// Reply first asks the server for the user's no-speak info. If the status is false
				// nothing happens. If the first entry's jIsRevert is true the server error is
				// shown. Only otherwise does the reply screen open, so the response must hold at
				// least one entry.
				ApiClient.apiService(OBLV10GroupSpeakAndCommentID.this).getUserNoSpeakInfoByUserID(new OBNetworkCallback<ThemeUserNoSpeakInfoResponse>(
				OBLV10GroupSpeakAndCommentID.this,true,true){
					@Override
					public void onOBSuccess(BusinessResponse br) {
						userNoSpeakInfoResp = (ThemeUserNoSpeakInfoResponse)br;
						if(userNoSpeakInfoResp.getStatus()){
							if(userNoSpeakInfoResp.getCurUserNoSpeakInfo().get(0).jIsRevert){
								UIUtils
								.getInstance()
								.showErrorMessage(OBLV10GroupSpeakAndCommentID.this, userNoSpeakInfoResp);
								return;
							}
							Intent commentIntent = new Intent();
							Bundle bundle = new Bundle();
					
							commentIntent.setClass(OBLV10GroupSpeakAndCommentID.this, OBLV10GroupSpeakActivity.class);
							bundle.putSerializable("type",16);
							bundle.putString("prefix", "//"
									+ OBLV10GroupSpeakAndCommentID.this.getResources()
											.getString(
													R.string.ob_string_Group_Btn_Reply)+clickItem.jReviewName+":");
							bundle.putString("curThemeId",null );
							bundle.putString("curSpeakId", clickItem.jSpeakId);
							bundle.putString("speakParentId", clickItem.jReviewID);
							// When jCommentSId is 0, the clicked comment's own review id is sent
							// as the source. Example: jCommentSId 0 with jReviewID "57" sends
							// "57", while jCommentSId 12 sends "12".
							bundle.putString("speakSourceId", clickItem.jCommentSId == 0 ? clickItem.jReviewID : String.valueOf(clickItem.jCommentSId));
							bundle.putString("orgSpeakId","0");
							bundle.putString("isTranspond", "0");
							
							commentIntent.putExtras(bundle);
							startActivity(commentIntent);
						}						
					}					
				});
			} else {//删除回复				
				if (selectState.equals("删除")) {				
						// The id is kept in a field because the confirm listener runs later and
						// reads it from there, together with deleteItemIndex.
						deleteCommentId=clickItem.jReviewID;
						UIUtils
								.getInstance()
								.showConfirmDialog(
										OBLV10GroupSpeakAndCommentID.this,
										OBUtil.getString(OBLV10GroupSpeakAndCommentID.this,
												R.string.ob_string_Group_Delete_Notice),
										mConfirmDeleteCommentListener);										
					}				
				}
		}
	};
	/**
	 * 确认删除评论
	 */
	private DialogInterface.OnClickListener mConfirmDeleteCommentListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button sends the delete request.
			if (which == DialogInterface.BUTTON_POSITIVE) {				
				ApiClient.apiService(
						OBLV10GroupSpeakAndCommentID.this).deleteReviewByReviewID(deleteCommentId,
						new OBNetworkCallback<ThemeTrueOrFalseResponse>(
								OBLV10GroupSpeakAndCommentID.this, true, true) {

							@Override
							public void onOBSuccess(BusinessResponse br) {
								ThemeTrueOrFalseResponse successResponse = (ThemeTrueOrFalseResponse) br;
								if (successResponse.getStatus()) {									
									// Removes by the position saved in onItemClick, so
									// listComments must not have been reordered or reloaded
									// between the click and this response.
									listComments.remove(deleteItemIndex);
									commentAdapter.notifyDataSetChanged();
									UIUtils
											.getInstance()
											.showToast(
													OBLV10GroupSpeakAndCommentID.this,
													R.string.ob_string_Group_Delete_Success);
								} else {
									UIUtils
											.getInstance()
											.showToast(
													OBLV10GroupSpeakAndCommentID.this,
													R.string.ob_string_Group_Delete_Fail);
								}

							}
						});
				// The dialog is closed as soon as the request is sent, without waiting for the
				// server's answer.
				dialog.dismiss();
			}
		}
	};
	/**
	 * ImageGetter接口实现类
	 * */
	private Html.ImageGetter mFaceImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source of each img tag must be a decimal resource id, because Integer.parseInt
			// throws NumberFormatException on anything else.
			Drawable drawable = OBUtil.getDrawable(
					OBLV10GroupSpeakAndCommentID.this, Integer.parseInt(source));
			// 设置图片大小为原图的一半
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
					drawable.getIntrinsicHeight() / 2);
			return drawable;
		}
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		setReLoading(false); 
	    super.onCreate(savedInstanceState);        
	    setTitleBarContentView(R.layout.group_speak_comment_userid);     	    
	    // A missing "type" extra reads as 0, which matches none of the three list types.
	    mRequestCat = getIntent().getIntExtra("type", 0);
		setTitle();
	    setActionBarBg(OBUtil.getDrawable(this,R.drawable.img_actionbar_background));
	    // All six lists are created here, before onResume can start the first request, so the
	    // callbacks always have lists to append to.
	    listItems=new ArrayList<SpeakListByUserID>();
	    listComments=new ArrayList<CommentListByUserID>();
	    listFavorite=new ArrayList<FavoriteListByUserID>();
	    curlistItems = new ArrayList<SpeakListByUserID>();
	    curlistComments=new ArrayList<CommentListByUserID>();
	    curlistFavorite=new ArrayList<FavoriteListByUserID>();
		
        showListView=(ListView)findViewById(R.id.speak_and_comment_list);
        mInfoTipsTextView = (TextView) findViewById(R.id.speak_comment_tips_info);
        // The empty-list tip stays hidden until a response shows there is nothing to display.
        mInfoTipsTextView.setVisibility(View.GONE);
        
	}
	/**
	 * setIntent时调用方法
	 */
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		setIntent(intent);
		// The new intent's type is read. The lists are cleared and page 1 reloaded only when the
		// type differs from the current one.
		mRequestCatSec = getIntent().getIntExtra("type", 0);
		if(mRequestCat!=mRequestCatSec){
			mRequestCat= mRequestCatSec;
			//当传过来的数据改变的时候，先清空数据然后重新加载数据
			if(listItems!=null){
				listItems.clear();
			}
			if(listFavorite!=null){
				listFavorite.clear();
			}
			if(listComments!=null){
				listComments.clear();
			}
			// Only the speak adapter is handed the list again. The comment and like adapters
			// already hold listComments and listFavorite, which were cleared in place.
			if(speakAdapter!=null){
				speakAdapter.setList(listItems);
				speakAdapter.notifyDataSetChanged();
			}
			if(commentAdapter!=null){
				commentAdapter.notifyDataSetChanged();
			}
			if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}
			mInfoTipsTextView.setVisibility(View.GONE);
			// Restarting at page 1 makes bindCourseData build a fresh adapter for the new type.
			currentPage=1;
			requestHttpContent();
		}
	}
	/**
	 * 设置标题
	 */
	private void setTitle() {
		// Unknown types keep the speak title this id starts with.
		int id = R.string.ob_string_speak_about_me;
		switch (mRequestCat) {
		case 1:
			id = R.string.ob_string_speak_about_me;
			break;

		case 2:
			id = R.string.ob_string_comment_about_me;
			break;
			
		case 3:
			id = R.string.ob_string_praise_about_me;
			break;
		}
		this.setActionBarTitle(id);
	}
		
	@Override 
	protected void onResume() {
		super.onResume();
		// The flag is set before the request, so while it stays true a later onResume sends no
		// request.
		if (!isLoading) {
			isLoading = true;
			totalSize = 0;
			currentPage = 1;
			requestHttpContent();
		}
	}	
	/**
	 * 发送网络请求
	 */
	public void requestHttpContent() {
		// Each branch sends currentPage and pageSize and handles the reply the same way. It stores
		// totalSize, keeps the page, filters and binds it, and shows the tip if no row survives.
		if (mRequestCat == 1) {
			// Only the speak request passes the current user's userBaseID; the comment and
			// favorite requests pass no user id.
			ApiClient.apiService(this).getSpeakListByUserID(((OBMainApp)getApplicationContext()).currentUser.userBaseID,"","",currentPage,pageSize,
					new OBNetworkCallback<ThemeSpeakListByUserIDResponse>(
							OBLV10GroupSpeakAndCommentID.this, true, true) {

						@Override
						public void onOBSuccess(BusinessResponse br) {
							totalSize = ((ThemeSpeakListByUserIDResponse)br).getTotalRecords();
							if(totalSize > 0){
								if(curlistItems==null){
									curlistItems = new ArrayList<SpeakListByUserID>();
								}
								curlistItems = ((ThemeSpeakListByUserIDResponse)br).getCurSpeakListByUserID();
								bindCourseData();
								// The tip also appears when the server reported rows but filtering
								// kept none of them. Example: a first page whose 15 rows are all
								// in state 5.
								if(listItems.size()<=0){
									mInfoTipsTextView.setVisibility(View.VISIBLE);
								}
							}else{
								// A total of 0 leaves the lists and adapters untouched and only
								// shows the tip.
								mInfoTipsTextView.setVisibility(View.VISIBLE);
							}
						}
			});
		} else if (mRequestCat == 2) {
			ApiClient.apiService(this).getCommentListByUserID("","",currentPage,pageSize,
					new OBNetworkCallback<CommentListByUserResponse>(
							OBLV10GroupSpeakAndCommentID.this, true, true) {

						@Override
						public void onOBSuccess(BusinessResponse br) {
							totalSize = ((CommentListByUserResponse)br).getTotalRecords();
							if(totalSize > 0){
								if(curlistComments==null){
									curlistComments = new ArrayList<CommentListByUserID>();
								}
								curlistComments = ((CommentListByUserResponse)br).getCurCommentListByUserID();
								bindCourseData();
								if(listComments.size()<=0){
									mInfoTipsTextView.setVisibility(View.VISIBLE);
								}
							}else{
								mInfoTipsTextView.setVisibility(View.VISIBLE);
							}
						}
			});
		} else if(mRequestCat == 3){
			ApiClient.apiService(this).getFavoriteListByUserID("","",currentPage,pageSize,
					new OBNetworkCallback<FavorListByUserResponse>(
							OBLV10GroupSpeakAndCommentID.this, true, true) {

						@Override
						public void onOBSuccess(BusinessResponse br) {
							totalSize = ((FavorListByUserResponse)br).getTotalRecords();
							if(totalSize > 0){
								if(curlistFavorite==null){
									curlistFavorite = new ArrayList<FavoriteListByUserID>();
								}
								curlistFavorite = ((FavorListByUserResponse)br).getCurFavrioutListByUserID();
								bindCourseData();
								if(listFavorite.size()<=0){
									mInfoTipsTextView.setVisibility(View.VISIBLE);
								}
							}else{
								mInfoTipsTextView.setVisibility(View.VISIBLE);
							}
						}
			});
		}
	}
	
	/**
	 * Appends the filtered page first, then either refreshes the existing adapter (pages after 1)
	 * or, on page 1, builds a new adapter over the accumulated list and attaches the click and
	 * scroll listeners. It runs only after a response with totalSize above 0, so scroll paging
	 * starts only once such a first page is bound.
	 */
	private void bindCourseData() {
		bindCourseInfo();
		if (currentPage > 1) {
			Log.e(TAG,"调用notifyDataSetChanged");
			if (mRequestCat == 1) {				
				speakAdapter.setList(listItems);
				speakAdapter.notifyDataSetChanged();				
			} else if (mRequestCat == 2) {				
				commentAdapter.notifyDataSetChanged();
			} else if (mRequestCat == 3) {				
				likeAdapter.notifyDataSetChanged();
			}
		} else {
			if(mRequestCat == 1){
				speakAdapter = new SpeakUserAdapter(this, R.layout.group_theme_item_by_userid, R.id.item_user_acount_name, listItems);
				showListView.setAdapter(speakAdapter);
			}else if (mRequestCat == 2) {
				commentAdapter = new CommentAdapter(this, R.layout.group_theme_item_by_userid, R.id.item_user_acount_name, listComments);
				showListView.setAdapter(commentAdapter);
			} else if(mRequestCat == 3){
				likeAdapter = new LikeAdapter(this, R.layout.group_theme_like_userid, R.id.item_user_like_name, listFavorite);
				showListView.setAdapter(likeAdapter);
			}
			showListView.setOnItemClickListener(this);
			showListView.setOnScrollListener(this);  
		}
		
	}
	/**
	 * Filters the current page into the accumulated list for the active type. State 2 rows are
	 * always kept. States 3, 4, 6 and 7 are kept only when the row's speaker or reviewer id equals
	 * the current user's userBaseID. Every other state is dropped. totalTrueNum grows by the full
	 * page size before any row is dropped.
	 */
	private void bindCourseInfo(){
		if (mRequestCat == 1) {
			totalTrueNum+=curlistItems.size();
			for(SpeakListByUserID item:curlistItems){
				// Example: a row in state 4 by another user is dropped, while the same row by the
				// current user is kept.
				if(item.jSpeakState==2){
					listItems.add(item);
				}else if(item.jSpeakState==3||
						item.jSpeakState==4||
						item.jSpeakState==6||
						item.jSpeakState==7){
					// The author id must be non-null, since equals is called on it.
					String speakerId=item.jSpeakerID;
					Log.d(TAG,"the speakerId="+speakerId+"=userId="+((OBMainApp)getApplicationContext()).currentUser.userBaseID);
					if(speakerId.equals(((OBMainApp)getApplicationContext()).currentUser.userBaseID)){
						Log.d(TAG,"this is equal");
						listItems.add(item);
					}					
				}
			}
		} else if (mRequestCat == 2) {
			totalTrueNum+=curlistComments.size();
			for(CommentListByUserID item:curlistComments){
				if(item.jCommentState==2){
					listComments.add(item);
					Log.e(TAG,"Constants.SpeakStatus.OPEN");
				}else if(item.jCommentState==3||
						item.jCommentState==4||
						item.jCommentState==6||
						item.jCommentState==7){
					String reviewerUserId=item.jReviewerUserID;
					
					if(reviewerUserId.equals(((OBMainApp)getApplicationContext()).currentUser.userBaseID)){
						Log.e(TAG,"this is equal");
						listComments.add(item);
					}					
					Log.e(TAG,"Constants.SpeakStatus.OPEN2");
				}
				Log.e(TAG,"Constants.SpeakStatus.OPEN3:"+item.jCommentState);
				
			}
		} else if (mRequestCat == 3) {
			totalTrueNum+=curlistFavorite.size();
			for(FavoriteListByUserID item:curlistFavorite){
				if(item.jspeakState==2){
					listFavorite.add(item);
				}else if(item.jspeakState==3||
						item.jspeakState==4||
						item.jspeakState==6||
						item.jspeakState==7){
					String speakerId=item.jSpeakerID;
					
					if(speakerId.equals(((OBMainApp)getApplicationContext()).currentUser.userBaseID)){
						listFavorite.add(item);
					}					
				}
			}
		}
	}
	/**
	 * Speak and favorite rows open the detail screen for a result. Comment rows open an action
	 * dialog or a toast, depending on who wrote the comment and on the three states checked below.
	 */
	@Override
	public void onItemClick(AdapterView<?> absListview, View view,
			int position, long arg3) {
		if(mRequestCat == 1){
			SpeakListByUserID item = (SpeakListByUserID) absListview.getAdapter().getItem(position);
			// Saved so onActivityResult can drop this row if the detail screen reports a delete.
			deleteItemIndex=position;
            Intent speakIntent = new Intent();
            //将信息ID和主题ID带过去。
            speakIntent.setClass(this, OBLV10GroupSpeakDetailActivity.class);
            speakIntent.putExtra("speakid", Integer.valueOf(item.jSpeakID));
            speakIntent.putExtra("themeid", item.jThemeId);
            speakIntent.putExtra("delete", "success");
            // This request code selects the speak branch of onActivityResult.
            this.startActivityForResult(speakIntent,mRequestDelete);
		}else if(mRequestCat == 2){
			// clickItem and deleteItemIndex are kept in fields because selectItme and
			// mConfirmDeleteCommentListener read them after the dialog closes.
			clickItem = (CommentListByUserID) absListview.getAdapter().getItem(position);
			deleteItemIndex=position;
			String reviewUserId=clickItem.jReviewerUserID;
			// The comment counts as the current user's own when its reviewer id equals the user's
			// userBaseID.
			if(reviewUserId.equals(((OBMainApp)getApplicationContext()).currentUser.userBaseID)){
				// The current user's own comment gets the reduced action list when any of the three
				// states is blocked. It gets the full list only when all three are 2. Any other
				// combination opens nothing.
				if(checkCommentState() ||checkThemeState() ||checkSpeakState()){
					UIUtils.getInstance().showSelectItemDialog(
							OBLV10GroupSpeakAndCommentID.this,
							getResources().getStringArray(
									R.array.ob_comment_include_me_error),
							0, selectItme, false);
				}else if(clickItem.jCommentState==2 &&clickItem.jSpeakState==2 &&clickItem.jThemeState==2){
					UIUtils.getInstance().showSelectItemDialog(
							OBLV10GroupSpeakAndCommentID.this,
							getResources().getStringArray(
									R.array.ob_comment_include_me),
							0, selectItme, false);
				}
			}else{
				// Another user's comment gets a toast for the first blocked state, checked in the
				// order comment, jSpeakState, jThemeState. It gets the other action list only when
				// all three states are 2.
				if(checkCommentState() ||checkThemeState() ||checkSpeakState()){
					if(checkCommentState()){
						UIUtils.getInstance().showToast(
								OBLV10GroupSpeakAndCommentID.this,
								R.string.ob_string_Group_Comment_Toast);
					}else if(checkSpeakState()){
						UIUtils.getInstance().showToast(
								OBLV10GroupSpeakAndCommentID.this,
								R.string.ob_string_Group_Speak_Toast);
					}else{
						UIUtils.getInstance().showToast(
								OBLV10GroupSpeakAndCommentID.this,
								R.string.ob_string_Group_Theme_Toast);
					}
				}else if(clickItem.jCommentState==2 &&clickItem.jSpeakState==2 &&clickItem.jThemeState==2){
					UIUtils.getInstance().showSelectItemDialog(
							OBLV10GroupSpeakAndCommentID.this,
							getResources().getStringArray(
									R.array.ob_comment_no_me),
							0, selectItme, false);
				}
			}					
		}else if(mRequestCat == 3){
			FavoriteListByUserID item = (FavoriteListByUserID) absListview.getAdapter().getItem(position);
            Intent speakIntent = new Intent();
            //将信息ID和主题ID带过去。
            speakIntent.setClass(this, OBLV10GroupSpeakDetailActivity.class);
            speakIntent.putExtra("speakid", Integer.valueOf(item.jSpeakID));
            speakIntent.putExtra("themeid", item.jThemeId);
            speakIntent.putExtra("delete", "success");
            // Favorites are later removed by speak id, so no position is saved here.
            this.startActivityForResult(speakIntent,mLikeDelete);
		}
		
	}
	/**
	 * 判断评论答案的状态
	 * @return true 不可点击 false 可点击
	 */
	private boolean checkCommentState() {

	    // States 3, 4, 5, 6, 7 and 9 count as blocked. State 2 and any other value return false,
	    // so callers test for 2 separately.
	    return clickItem.jCommentState==7
				|| clickItem.jCommentState == 6
				|| clickItem.jCommentState==3
				|| clickItem.jCommentState==4
				|| clickItem.jCommentState == 5
				|| clickItem.jCommentState==9;
	}

	/**
	 * 判断主题(jThemeState)的状态
	 * @return true 不可点击 false 可点击
	 */
	private boolean checkThemeState() {

		// Same blocked set as checkCommentState, applied to the theme state.
		return clickItem.jThemeState==7
				|| clickItem.jThemeState == 6
				|| clickItem.jThemeState==3
				|| clickItem.jThemeState==4
				|| clickItem.jThemeState == 5
				|| clickItem.jThemeState==9;
	}

	/**
	 * 判断信息(jSpeakState)的状态
	 * @return true 不可点击 false 可点击
	 */
	private boolean checkSpeakState() {

		// Same blocked set again, applied to the speak state.
		return clickItem.jSpeakState==7
				|| clickItem.jSpeakState == 6
				|| clickItem.jSpeakState==3
				|| clickItem.jSpeakState==4
				|| clickItem.jSpeakState == 5
				|| clickItem.jSpeakState==9;
	}
	/**
	 * Acts only on RESULT_OK with data. For speaks, a returned backSpeakId without updateSpeakId
	 * removes the row at deleteItemIndex, and any updateSpeakId reloads from page 1 instead. For
	 * favorites, a backSpeakId removes every favorite with that speak id.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==mRequestDelete){
			if(resultCode==RESULT_OK&&data!=null){
				// data.getExtras() must be non-null here, because getString is called on it
				// directly.
				String SpeakId=data.getExtras().getString("backSpeakId");
				String updateSpeakId=data.getExtras().getString("updateSpeakId");
				if(SpeakId!=null){
					if(updateSpeakId==null){
						listItems.remove(deleteItemIndex);
						speakAdapter.setList(listItems);
						speakAdapter.notifyDataSetChanged();
					}else{
						setUpdateLoad();
					}					
				}else if(updateSpeakId!=null){
					setUpdateLoad();
				}				
			}
		}else if(requestCode==mLikeDelete){
			if(resultCode==RESULT_OK&&data!=null){
				String SpeakId=data.getExtras().getString("backSpeakId");
				if(SpeakId!=null){
					// Removal goes through the iterator so the loop stays valid; calling
					// listFavorite.remove inside a for-each would throw
					// ConcurrentModificationException. Every entry with a matching id is removed,
					// not just the first.
					for (Iterator<FavoriteListByUserID> iterator = listFavorite.iterator(); iterator.hasNext();) {
						FavoriteListByUserID favoriteListByUserID = iterator.next();
						if(favoriteListByUserID.jSpeakID.equals(SpeakId)){
							iterator.remove();
						}
					}
					// The like adapter is pointed back at listFavorite before the refresh.
					likeAdapter.setList(listFavorite);
					likeAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Returns midnight on 1 January of the current year in the default time zone. getYear gives
	 * the year minus 1900 and this deprecated constructor takes the same offset, so the two
	 * cancel. The adapters show dates from this point onward without the year.
	 */
	private static Date currentYearStart() {
		Date now = new Date();
		return new Date(now.getYear(),0,1,0,0,0);
	}
	/**
	 * Reloads the speak list from page 1. The old rows are cleared first so the new page 1 does
	 * not append to them, and bindCourseData builds a fresh adapter because currentPage is 1.
	 */
	private void setUpdateLoad() {
		listItems.clear();
		totalSize = 0;
		currentPage = 1;
		requestHttpContent();
	}
	/**
	 * Paging is driven only by onScrollStateChanged, so this callback does nothing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
				
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// A new page is considered only when scrolling stops with the last row visible.
			if(view.getLastVisiblePosition() == view.getCount() -1){
				// The loop pulls currentPage back until every page before it is covered by rows
				// actually received, so a page that never arrived is requested again. Example with
				// pageSize 15 and totalSize 40: pages 1 and 2 received give totalTrueNum 30. If
				// page 3's reply never reached bindCourseInfo, currentPage is 3 and (3-1)*15=30 >=
				// 30, so it drops to 2, is raised back to 3 below, and page 3 is requested again.
				if(((currentPage-1)*pageSize)>=totalTrueNum){
					while(((currentPage-1)*pageSize)>=totalTrueNum)
						currentPage--;
				}
				currentPage++;
				// Requests only while the first row of the next page lies below the server total.
				// Example: with totalSize 40 and 40 rows received, currentPage becomes 4 and 45 is
				// not below 40, so nothing is sent. The next idle scroll pulls it back to 3 and
				// raises it to 4 again, so the counter does not keep growing.
				if ( ((currentPage-1) * pageSize) < totalSize) {
					requestHttpContent();
				}
			}
			break;
		}
	}
	//评论
	private class CommentAdapter extends ArrayAdapter<CommentListByUserID> {
		/**
		 * getCount and getItem read the list reference held here, so rows removed from
		 * listComments disappear after notifyDataSetChanged.
		 */
		private Context mContext;
		private List<CommentListByUserID> List;
		/**
		 * Holder for the row being built; every getView call overwrites it first.
		 */
		private View view = null;
		public CommentAdapter(Context context, int resource, int textViewResourceId, 
				List<CommentListByUserID> objects) {
			super(context, resource, textViewResourceId, objects);
			this.mContext = context;
			this.List = objects;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public CommentListByUserID getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public int getPosition(CommentListByUserID item) {
			return super.getPosition(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A row is inflated and given a ViewHolder only when convertView is
			// null; otherwise the holder stored in its tag is reused.
			view = convertView;
			CommentListByUserID mCommentList = getItem(position);
			if (view == null) {
				LayoutInflater inflater;
				inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.group_theme_item_by_userid, null);
				ViewHolder viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			RelativeLayout mRelativeLayout=holder.getRelativeLayout();
			// The detail group is hidden on every row of this list.
			mRelativeLayout.setVisibility(View.GONE);
			ImageView itemTag = holder.getItemTag();
			ImageUtil.getInstance(OBLV10GroupSpeakAndCommentID.this).displayImage(itemTag,mCommentList.jReviewerIcon);
			
			TextView itemName = holder.getItemName();
			itemName.setText(mCommentList.jReviewName);
			TextView itemDate = holder.getItemDate();
			String time;

			// A null date shows as empty text. Dates from 1 January of this year onward show as
			// month-day hour:minute, and older ones include the year and seconds. Example: a
			// comment from last year shows its year, one from earlier this year does not.
			if(mCommentList.jReviewDateTime==null){
				time="";
			}else{
				if(mCommentList.jReviewDateTime.getTime()>=currentYearStart().getTime()){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
					time = simpleDateFormat.format(mCommentList.jReviewDateTime);
				}else{
					SimpleDateFormat simpleDateFormatCurrent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					time = simpleDateFormatCurrent.format(mCommentList.jReviewDateTime);
				}
			}
			
			itemDate.setText(time);			
			
			TextView itemContent = holder.getItemContent();
			TextView itemOriginalContent=holder.getItemOriginal();
			
			/*
			 * 回复
			 * */
			if(mCommentList.jCommentSId==0&&mCommentList.jCommentPId==mCommentList.jCommentSId ){
				// Rows whose jCommentSId and jCommentPId are both 0 are shown as answers to a
				// speak. The line below follows the speak's state: red error text for 4, 5, 7 and
				// 9, the speak's own text for 2, and hidden for any other state.
				itemContent.setText(Html.fromHtml(OBEmojiManager.getInstance(mContext).parseEmojiFaceShowFromString(
						getResources().getString(R.string.ob_Group_Comment_speak_answer)+mCommentList.jReviewContent), mFaceImageGetter, null));
				
				if((mCommentList.jSpeakState==7)||(mCommentList.jSpeakState==4)||(mCommentList.jSpeakState==5)||(mCommentList.jSpeakState==9)){					
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_red);	
					if(csl != null){
						itemOriginalContent.setTextColor(csl);
					}
					itemOriginalContent.setVisibility(View.VISIBLE);
					itemOriginalContent.setText(mContext.getResources().getString(R.string.ob_string_Group_Speak_error));					
				}else if(mCommentList.jSpeakState==2){
					itemOriginalContent.setVisibility(View.VISIBLE);
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_normal);	
					if(csl != null){
						itemOriginalContent.setTextColor(csl);
					}
						itemOriginalContent.setText(Html.fromHtml(OBEmojiManager.getInstance(mContext).parseEmojiFaceShowFromString(
								getResources().getString(R.string.ob_Group_Comment_speak)+mCommentList.jSpeakContent), mFaceImageGetter, null));
				}else{
					itemOriginalContent.setVisibility(View.GONE);
				}
			}else if(mCommentList.jCommentPId>0){
				itemContent.setText(Html.fromHtml(OBEmojiManager.getInstance(mContext).parseEmojiFaceShowFromString(
						getResources().getString(R.string.ob_Group_Comment_Comment_answer)+mCommentList.jReviewContent), mFaceImageGetter, null));
				
				if((mCommentList.jCommentedState==7)||(mCommentList.jCommentedState==4)||(mCommentList.jCommentedState==5)||(mCommentList.jCommentedState==9)){					
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_red);	
					if(csl != null){
						itemOriginalContent.setTextColor(csl);
					}
					itemOriginalContent.setVisibility(View.VISIBLE);
					itemOriginalContent.setText(mContext.getResources().getString(R.string.ob_string_Group_Comment_error));					
				}else if(mCommentList.jCommentedState==2){
					itemOriginalContent.setVisibility(View.VISIBLE);
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_normal);	
					if(csl != null){
						itemOriginalContent.setTextColor(csl);
					}
						itemOriginalContent.setText(Html.fromHtml(OBEmojiManager.getInstance(mContext).parseEmojiFaceShowFromString(
								getResources().getString(R.string.ob_Group_Comment_Comment)+mCommentList.jOrignalContent), mFaceImageGetter, null));
				}	
			}
			
		   TextView itemState =holder.getItemState();
		   // The state line is shown only for the comment's own author, in red: states 3 and 6 get
		   // a pause label, 4 and 7 a shield label. Every other state hides it.
		   if((mCommentList.jCommentState==3)||(mCommentList.jCommentState==6)){
			   String userID=mCommentList.jReviewerUserID;
			   if(userID.equals(((OBMainApp)mContext.getApplicationContext()).currentUser.userBaseID)){
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_red);	
					if(csl != null){
						itemState.setTextColor(csl);
					}
					itemState.setVisibility(View.VISIBLE);
					itemState.setText(mContext.getResources().getString(R.string.ob_string_Group_Comment_Pause));
			   }			   
				
				}else if(mCommentList.jCommentState==4||mCommentList.jCommentState==7){
					String userID=mCommentList.jReviewerUserID;
					if(userID.equals(((OBMainApp)mContext.getApplicationContext()).currentUser.userBaseID)){
						ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_red);	
						if(csl != null){
							itemState.setTextColor(csl);
						}
						itemState.setVisibility(View.VISIBLE);
						itemState.setText(mContext.getResources().getString(R.string.ob_string_Group_Comment_Shield));
					}
				}else{
					itemState.setVisibility(View.GONE);
				}
			
			return view;
		}
		/**
		 * Looks up each child view on first use and caches it, so a child that was found is not
		 * looked up again for the same row.
		 */
		private class ViewHolder {
			private View mRow;
			private ImageView item_tag = null;
			private TextView item_name = null;
			private TextView item_date = null;
			private TextView item_content=null;
			private TextView item_original_content=null;
			private TextView item_state = null;
			private RelativeLayout hintLayout=null;
			public ViewHolder(View row) {
				mRow = row;
			}
			public ImageView getItemTag() {
				if (item_tag == null) {
					item_tag = (ImageView) mRow
							.findViewById(R.id.item_user_account_img);
				}
				return item_tag;
			}

			public TextView getItemName() {
				if (item_name == null) {
					item_name = (TextView) mRow
							.findViewById(R.id.item_user_acount_name);
				}
				return item_name;
			}

			public TextView getItemDate() {
				if (item_date == null) {
					item_date = (TextView) mRow
							.findViewById(R.id.item_user_acount_time);
				}
				return item_date;
			}
			public TextView getItemOriginal() {
				if (item_original_content == null) {
					item_original_content = (TextView) mRow
							.findViewById(R.id.item_user_original_theme);
				}
				return item_original_content;
			}
			public TextView getItemContent() {
				if (item_content == null) {
					item_content = (TextView) mRow
							.findViewById(R.id.item_user_content);
				}
				return item_content;
			}
			public TextView getItemState() {
				if (item_state == null) {
					item_state = (TextView) mRow
							.findViewById(R.id.item_user_isolatate_speak);
				}
				return item_state;
			}
			public RelativeLayout getRelativeLayout() {
				if (hintLayout == null) {
					hintLayout = (RelativeLayout) mRow
							.findViewById(R.id.user_speak_detail_group);
				}
				return hintLayout;
			}
		}
	}
	//赞
	private class LikeAdapter extends ArrayAdapter<FavoriteListByUserID> {
		private Context mContext;
		/**
		 * Read by getCount and getItem. setList replaces it, and onActivityResult points it back
		 * at listFavorite before refreshing.
		 */
		private List<FavoriteListByUserID> List;
		private View view = null;
		public LikeAdapter(Context context, int resource, int textViewResourceId,
				List<FavoriteListByUserID> objects) {
			super(context, resource, textViewResourceId, objects);
			this.mContext = context;
			this.List = objects;
		}

		public List<FavoriteListByUserID> getList() {
			return List;
		}

		public void setList(List<FavoriteListByUserID> list) {
			this.List = list;
		}

		@Override
		public int getCount() {
			return List.size();
		}

		@Override
		public FavoriteListByUserID getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public int getPosition(FavoriteListByUserID item) {
			return super.getPosition(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same recycling, holder and date rules as the comment adapter's getView, against the
			// favorite row layout.
			view = convertView;
			FavoriteListByUserID mLikeList = getItem(position);
			if (view == null) {
				LayoutInflater inflater;
				inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.group_theme_like_userid, null);
				ViewHolder viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			ImageView itemTag = holder.getItemTag();
			ImageUtil.getInstance(OBLV10GroupSpeakAndCommentID.this).displayImage(itemTag,mLikeList.jFavoriteIcon);
			
			TextView itemName = holder.getItemName();
			itemName.setText(mLikeList.jFavoriteName);
			TextView itemDate = holder.getItemDate();
			String time;

			if(mLikeList.jFavoriteDateTime==null){
				time="";
			}else{
				if(mLikeList.jFavoriteDateTime.getTime()>=currentYearStart().getTime()){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
					time = simpleDateFormat.format(mLikeList.jFavoriteDateTime);
				}else{
					SimpleDateFormat simpleDateFormatCurrent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					time = simpleDateFormatCurrent.format(mLikeList.jFavoriteDateTime);
				}
			}
			itemDate.setText(time);			
			
			TextView itemOriginalContent=holder.getItemOriginal();
			// The speak text line appears, with the favorite label, only when jSpeakContent is
			// neither null nor empty.
			if(mLikeList.jSpeakContent!=null){
				if(mLikeList.jSpeakContent.equals("")){
					itemOriginalContent.setVisibility(View.GONE);
				}else{					
					
					itemOriginalContent.setVisibility(View.VISIBLE);
					itemOriginalContent.setText(Html.fromHtml(OBEmojiManager.getInstance(mContext).parseEmojiFaceShowFromString(
							getResources().getString(R.string.ob_Group_theme_favrioute)+mLikeList.jSpeakContent), mFaceImageGetter, null));
				}
			}else{
				itemOriginalContent.setVisibility(View.GONE);
			}
			
			TextView itemShow = holder.getItemShow();
			// Only the speak's own author sees a red status: states 4 and 7 show a shield label, 3
			// and 6 a pause label. Every other state hides the line.
			if((mLikeList.jspeakState==4)||(mLikeList.jspeakState==7)){
				String userID=mLikeList.jSpeakerID;
				if(userID.equals(((OBMainApp)mContext.getApplicationContext()).currentUser.userBaseID)){
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_red);	
					if(csl != null){
						itemShow.setTextColor(csl);
					}
					itemShow.setVisibility(View.VISIBLE);
					itemShow.setText(mContext.getResources().getString(R.string.ob_string_Group_Speak_Shield));
				}
			
			}else if(mLikeList.jspeakState==3||mLikeList.jspeakState==6){
				String userID=mLikeList.jSpeakerID;
				if(userID.equals(((OBMainApp)mContext.getApplicationContext()).currentUser.userBaseID)){
					ColorStateList csl = mContext.getResources().getColorStateList(R.color.ob_group_theme_speak_red);	
					if(csl != null){
						itemShow.setTextColor(csl);
					}
					itemShow.setVisibility(View.VISIBLE);
					itemShow.setText(mContext.getResources().getString(R.string.ob_string_Group_Speak_Pause));
				}				
			}else{
				itemShow.setVisibility(View.GONE);
			}
			
			return view;
		}
		/**
		 * Same lazy lookup as the comment rows, against the ids of the favorite row layout.
		 */
		private class ViewHolder {
			private View mRow;
			private ImageView item_tag = null;
			private TextView item_name = null;
			private TextView item_date = null;			
			private TextView item_original_content=null;
			private TextView item_show =null;
			public ViewHolder(View row) {
				mRow = row;
			}
			public ImageView getItemTag() {
				if (item_tag == null) {
					item_tag = (ImageView) mRow
							.findViewById(R.id.item_user_like_img);
				}
				return item_tag;
			}

			public TextView getItemName() {
				if (item_name == null) {
					item_name = (TextView) mRow
							.findViewById(R.id.item_user_like_name);
				}
				return item_name;
			}

			public TextView getItemDate() {
				if (item_date == null) {
					item_date = (TextView) mRow
							.findViewById(R.id.item_user_like_time);
				}
				return item_date;
			}
			public TextView getItemOriginal() {
				if (item_original_content == null) {
					item_original_content = (TextView) mRow
							.findViewById(R.id.item_user_like_theme);
				}
				return item_original_content;
			}
			public TextView getItemShow() {
				if (item_show == null) {
					item_show = (TextView) mRow
							.findViewById(R.id.item_user_isolatate_like);
				}
				return item_show;
			}
		}
	}
	
	
}
