/*
 * Shows one group speak with its comments and lets the user comment on it, forward it, reply to a
 * comment, modify, delete, favorite and praise. onResume and the refresh menu both call
 * requestFirstContent, which fetches the speak detail and fills the list header and bottom buttons
 * from it, then fetches the first page of comments into mListItem for CommentAdapter to render
 * below the header. Comment, forward, reply and modify first store a type code in
 * mCurrentSpeakType and ask for the user's no-speak info; handleUserBlock then acts on that code,
 * usually by opening the speak editor through startSpeakActivity. The tapped row is shared through
 * listItemPos, and a RESULT_OK from the editor reloads the page. Scrolling to the top refreshes
 * the comments, and reaching the last row loads the next page.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakDetail;
import cn.com.obdarix.learningbarapp.bean.theme.UserNoSpeakInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeReviewListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeSpeakDetailResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeTrueOrFalseResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeUserNoSpeakInfoResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.NumberUtil;
import cn.com.obdarix.learningbarapp.utils.OBEmojiManager;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, item-click, scroll and touch listener: onClick and onTouch handle the
 * five bottom function cells, onItemClick handles the comment rows, and the scroll callbacks drive
 * comment paging.
 */
public class OBLV10GroupSpeakDetailActivity extends OBLV10BaseActivity implements View.OnClickListener,
                                                                                   AdapterView.OnItemClickListener,
                                                                                   AbsListView.OnScrollListener,
                                                                                   View.OnTouchListener
{
    /**
     * Id of the single action-bar menu item added in onCreate; onSelectMenuItemClick compares the
     * clicked view's id with it to open or close the popup menu.
     */
    private static final int POP_MENU_ID = 100201;
    
    /**
     * Request codes passed to startActivityForResult. onActivityResult ignores the code and
     * reloads on any RESULT_OK, and forwards are started with code 0 instead.
     */
    private static final short mModifySpeakRequestCode = 9002;
    private static final short mReviewRequestCode = 9001;
    
    private static final String TAG = "zhq --- ";
    
    // 我对小组发言的状态
    private enum MySpeakState {
        /**
         * getMyState maps the server's numeric states onto these four values, and any number it
         * does not list counts as open.
         */
        SPEAK_STATE_OPEN, SPEAK_STATE_TEST, SPEAK_STATE_ISOLATION, SPEAK_STATE_DELETE
    }
    
    // 我对小组发言的操作
    private int              mCurrentSpeakType;
    
    /**
     * Position tapped in listComm, which counts the header as position 0, so the comment it names
     * is mListItem.get(listItemPos - 1). The dialog listener, handleUserBlock and the modify and
     * reply helpers all read it some time after the tap.
     */
    private int              listItemPos;
    
    // Activity全局函数
    private List<Map<String, Object>> mListItem;
    
    /**
     * Popup built in onSelectMenuItemClick; dismissMenu also drops this reference, while the
     * menu's own button handlers only dismiss it.
     */
    private PopupWindow mPopMenu; // 菜单
    
    /**
     * Latest speak detail from the server, set only when a detail response carries one. The state
     * helpers, isMySpeak and the modify path read it, so they expect a detail to have arrived.
     */
    private SpeakDetail                  mSpeakDetail;   // 对应列表数据结构
    
    /**
     * Feeds the picture grid in the header from selectedPicture.
     */
    private SpeakGridAdapter             speakAdapter;
    
    /**
     * Inflated once in initView and added as the non-selectable first row of listComm, so it
     * scrolls together with the comments.
     */
    private View                         listHeader      = null;
    private ListView                     listComm        = null;
    
    private View                         funComment      = null; // 评论按钮
    private View                         funForward      = null; // 转发按钮
    private View                         funDelete       = null; // 删除按钮
    private View                         funFavorite     = null; // 收藏按钮
    private View                         funPraise       = null; // 赞按钮
    private ImageView                    imgFunComment   = null; // 评论底部图标
    private ImageView                    imgFunForward   = null; // 转发底部图标
    private ImageView                    imgFunDelete    = null; // 删除底部图标
    private ImageView                    imgFunFavorite  = null; // 收藏底部图标
    private ImageView                    imgFunPraise    = null; // 赞底部图标
    private TextView                     textComment     = null; // 评论底部文字
    private TextView                     textForward     = null; // 转发底部文字
    private TextView                     textDelete      = null; // 删除底部文字
    private TextView                     textFavorite    = null; // 收藏底部文字
    private TextView                     textPraise      = null; // 赞底部文字
    
    /**
     * Mirrors the server's favorite flag. changeFavoriteIcon reads it to choose between adding and
     * removing, and setFavoriteIconState is the only method that writes it.
     */
    private boolean                      isFavorite      = false; // 是否收藏标志
    /**
     * Written only by setPraiseIconState; once it is true, a tap on the praise cell shows a toast
     * instead of sending another request.
     */
    private boolean                      isPraised       = false; // 是否赞标志
    private ImageView                    imgUserPic      = null; // 发言者头像
    private TextView                     textUserName    = null; // 发言者姓名
    private TextView                     textSpeakTime   = null; // 发言时间
    private TextView                     textSpeakContent = null; // 发言内容
    private TextView                     textOriginContent = null; // 原始发言内容
    private TextView                     textSpeakShield = null; // 发言屏蔽内容
    private TextView                     textCommentNum  = null; // 评论数量
    
    /**
     * Updated on every onScroll with ListView positions, header included, and read when scrolling
     * stops to choose between refreshing and loading more.
     */
    private int                          bottomVisibleIndex = 0; // 列表底部可视数据索引
    private int                          topVisibleIndex  = 0;   // 列表顶部可视数据索引
    /**
     * Number of comments asked for in each request, both for the first page and for each later
     * page.
     */
    private int                          pageSize        = 20;   // 每页评论数与新获取评论数
    /**
     * Total taken from the server on a refresh and lowered by one on each comment deletion;
     * setCommentTotalCount also writes it into the header text.
     */
    private int                          commTotalCount  = 0;    // 评论总数
    /**
     * Counts every comment received since the last refresh, including those filtered out of
     * mListItem. Comparing it with commTotalCount tells whether the server has more pages.
     */
    private int                          gotCommentCount = 0;    // 获取评论总数
    /**
     * Written by requestReviewContent and read in its callback to decide whether the reply
     * replaces the list or is appended to it.
     */
    private boolean                      isRefreshComment = false; // 是否刷新评论
    
    private String                       curCategoryId   = null; // 当前小组ID
    /**
     * Comes from the "speakid" extra, or -1 if that extra is absent, and is replaced by the
     * server's id once the detail arrives. Every request about this speak sends it as a string.
     */
    private int                          curSpeakId      = -1;   // 当前发言ID
    /**
     * Id of the speak this one forwards; an id that converts to 0 means there is none, and the
     * original-content line is hidden.
     */
    private String                       orgSpeakId      = null; // 原始发言ID
    private String                       curThemeId      = null; // 当前主题ID
    /**
     * Filled only when the forwarded original is open, so it stays null for plain speaks and for
     * originals in any other state. The forward paths pick type 2 or type 4 by whether it is
     * empty.
     */
    private String                       orgSpeakContent = null; // 原始发言内容
    private String                       curCommentId    = null; // 当前评论ID
    /**
     * Parent and source ids handed to the speak editor; processSpeakForward and processReply set
     * them just before startSpeakActivity reads them.
     */
    private String                       speakParentId   = null; // 发言或评论的父ID
    private String                       speakSourceId   = null; // 发言或评论的源ID
    /**
     * Holds the "delete" extra; only the value "success" makes this screen hand ids back to its
     * caller through its result intent.
     */
    private String                       deleteSpeak     = null; // 删除发言
    private CommentAdapter               adapter         = null; // 评论列表适配器
    private ThemeSpeakDetailResponse     detailResponse  = null;  // 发言详细信息回复
    private ThemeUserNoSpeakInfoResponse userNoSpeakInfoResp = null; // 用户禁言信息回复
    
    private GridView            speakGridview = null;   // 发言图片列表
    
    private ArrayList<String>   selectedPicture = new ArrayList<String>(); // 图片缓存
    
    /**
     * Handles the option picked in the comment dialog built by onItemClick by comparing the picked
     * text with the same string resources used to build the dialog. Cancel matches no branch, so
     * picking it does nothing.
     */
    AdapterView.OnItemClickListener commentSelectListener= new AdapterView.OnItemClickListener() // 评论选择对话框的选项监听器
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String strModify = getResources().getString(R.string.ob_string_Group_Btn_Modify);
            String strReply = getResources().getString(R.string.ob_string_Group_Btn_Reply);
            String strDelete = getResources().getString(R.string.ob_string_Group_Btn_Delete);
            String strCancel = getResources().getString(R.string.alertdialog_cancel);
            
            if (( (String)parent.getAdapter().getItem(position) ).equals(strModify)) {
                // 修改
                int sid = NumberUtil.toInt((String) mListItem.get(listItemPos - 1).get("CommentSId"));
                // A CommentSId of 0 marks a direct comment and any other value marks a reply. Both
                // codes end in processCommentModify once the no-speak check passes.
                if (sid == 0) {
                    mCurrentSpeakType = 72; // 修改评论
                }
                else {
                    mCurrentSpeakType = 80; // 修改回复
                }
                requestUserBlockInfo();
            }
            else if (( (String)parent.getAdapter().getItem(position) ).equals(strReply)) {
                // 回复
                mCurrentSpeakType = 16;      // 回复评论
                requestUserBlockInfo();
            }
            else if (( (String)parent.getAdapter().getItem(position) ).equals(strDelete)) {
                // 删除，由确认按钮提交请求
                curCommentId = (String) mListItem.get(listItemPos - 1).get("ReviewID");
                // The id is stored first because the confirm listener runs later and reads
                // curCommentId rather than the row.
                UIUtils.getInstance().showConfirmDialog(OBLV10GroupSpeakDetailActivity.this,
                                                            OBUtil.getString(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Delete_Notice),
                                                            mConfirmDeleteCommentListener);
            }
        }};
    
        /**
         * Runs when the speak delete dialog is answered. Only the positive button sends the
         * request, and the screen closes once the server reports success.
         */
        private DialogInterface.OnClickListener mConfirmDeleteSpeakListener = new DialogInterface.OnClickListener() // 确认删除我的发言对话框的按钮事件监听器
        {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // DialogInterface.BUTTON_POSITIVE，即Dialog的确定按钮被按下。
                    ApiClient.apiService(OBLV10GroupSpeakDetailActivity.this)
                    .deleteSpeakBySpeakID(String.valueOf(curSpeakId), new OBNetworkCallback<ThemeTrueOrFalseResponse>(OBLV10GroupSpeakDetailActivity.this, true, true) {
    
                        @Override
                        public void onOBSuccess(BusinessResponse br) {
                            ThemeTrueOrFalseResponse successResponse = (ThemeTrueOrFalseResponse)br;
                            if (successResponse.getStatus()) {
                                // When the "delete" extra is "success", the deleted id goes back
                                // to the caller as "backSpeakId", added to this activity's own
                                // intent and returned with RESULT_OK.
                                if (deleteSpeak != null && deleteSpeak.equals("success")) { // 成功，回传值
                                    Bundle backBundle = new Bundle();
                                    backBundle.putString("backSpeakId", String.valueOf(curSpeakId));
    
                                    // Adding to getIntent() and returning that same intent gives
                                    // the caller every extra this screen was started with, plus
                                    // backSpeakId.
                                    OBLV10GroupSpeakDetailActivity.this.getIntent().putExtras(backBundle);
                                    OBLV10GroupSpeakDetailActivity.this.setResult(RESULT_OK, OBLV10GroupSpeakDetailActivity.this.getIntent());
                                }
                                UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Delete_Success);
                                // The activity finishes on success whether or not a result was
                                // set.
                                OBLV10GroupSpeakDetailActivity.this.finish();
                            } else {
                                UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Delete_Fail);
                            }
                        }
                    });
    
                    // The dialog is dismissed as soon as the request is sent, before the reply
                    // arrives.
                    dialog.dismiss();
                }
            }};
        
        /**
         * Runs when the comment delete dialog is answered. On success it removes the row at
         * listItemPos - 1 in place instead of reloading, so listItemPos must still name the tapped
         * row when the reply arrives.
         */
        private DialogInterface.OnClickListener mConfirmDeleteCommentListener = new DialogInterface.OnClickListener() // 确认删除评论对话框的按钮事件监听器
        {
            public void onClick(DialogInterface dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // DialogInterface.BUTTON_POSITIVE，即Dialog的确定按钮被按下。
                    ApiClient.apiService(OBLV10GroupSpeakDetailActivity.this)
                    .deleteReviewByReviewID(curCommentId, new OBNetworkCallback<ThemeTrueOrFalseResponse>(OBLV10GroupSpeakDetailActivity.this, true, true) {
    
                        @Override
                        public void onOBSuccess(BusinessResponse br) {
                            ThemeTrueOrFalseResponse successResponse = (ThemeTrueOrFalseResponse)br;
                            if (successResponse.getStatus()) {
                                mListItem.remove(listItemPos - 1);
                                adapter.notifyDataSetChanged();
    
                                // The total and the received count each drop by one but never
                                // below 0.
                                setCommentTotalCount(commTotalCount > 0 ? commTotalCount - 1 : 0);
                                gotCommentCount = gotCommentCount > 0 ? gotCommentCount - 1 : 0;
                                UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Delete_Success);
                            } else {
                                UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Delete_Fail);
                            }
                        }
                    });
    
                    dialog.dismiss();
                }
            }};

    /**
     * Supplies drawables for the images in formatted comment and speak text. Each image source
     * must be a decimal resource id, because it goes through Integer.parseInt.
     */
    private Html.ImageGetter mFaceImageGetter = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = OBUtil.getDrawable(OBLV10GroupSpeakDetailActivity.this, Integer.parseInt(source));
            // The face is drawn at half its intrinsic size: a 64 by 48 pixel drawable gets bounds
            // of 32 by 24.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
            return drawable;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setReLoading(false);
        super.onCreate(savedInstanceState);
        this.setTitleBarContentView(R.layout.group_speak_detail);
        
        // ActionBar
        this.setActionBarTitle(R.string.ob_string_Group_Speak_Detail);
        this.setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_background));
        // 菜单项
        this.addActionMenuItem(POP_MENU_ID, R.drawable.img_actionbar_menu_more_icon); // 小组主题更多操作
        // 刷新
        this.setRefreshMenu(true);
        
        // 从上一页获得相关的ID
        curCategoryId = getIntent().getStringExtra("categoryid");
        // The ids come from the launching intent, and curSpeakId falls back to -1 when "speakid"
        // is absent.
        curSpeakId = getIntent().getIntExtra("speakid", -1);
        curThemeId = getIntent().getStringExtra("themeid");
        deleteSpeak = getIntent().getStringExtra("delete");
        
        // initView only builds the views. The content is loaded by onResume, which runs after
        // onCreate.
        initView();
    }
    
    /**
     * On back, returns RESULT_OK with this intent when the "delete" extra is "success" and
     * processSpeakForward has stored this speak's id as "updateSpeakId". The key event is then
     * passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时，若当前发言已被更新，则传回结果
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (deleteSpeak != null && deleteSpeak.equals("success")) {
                if ((getIntent().getExtras().getString("updateSpeakId") != null) &&
                    getIntent().getExtras().getString("updateSpeakId").equals(String.valueOf(curSpeakId))) { // 传回值处理
                    OBLV10GroupSpeakDetailActivity.this.setResult(RESULT_OK, OBLV10GroupSpeakDetailActivity.this.getIntent());
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the detail and the first comment page every time the screen comes back, for
        // example after the speak editor or the picture viewer closes.
        requestFirstContent();
    }
    
    @Override
    public void onRefreshMenuSelect() {
        super.onRefreshMenuSelect();
        requestFirstContent();
    }
    
    // 请求发言及评论内容
    private void requestFirstContent() {
        
        // Reset before both requests. The review request goes out once the detail has come, since
        // the comment rows read the speak's and the theme's state from it.
        gotCommentCount = 0;
        
        // 请求发言详细信息
        ApiClient.apiService(this).getSpeakDetailBySpeakID(String.valueOf(curSpeakId), new OBNetworkCallback<ThemeSpeakDetailResponse>(this, true, true) {
            @Override
            public void onOBSuccess(BusinessResponse br) {
                // The full response is kept in detailResponse for setFunctionBtn, while
                // mSpeakDetail is the object the rest of the class reads.
                detailResponse = (ThemeSpeakDetailResponse) br;
                mSpeakDetail = detailResponse.getSpeakDetail();
                // The whole chain runs only when the response carries a detail. Without one, the
                // header, the buttons and the comments keep whatever they already showed.
                if (mSpeakDetail != null) {
                    // 处理发言的相关信息
                    setHeaderInfo(mSpeakDetail);
                    // 设置当前ID
                    curSpeakId = NumberUtil.toInt(mSpeakDetail.jSpeakID);
    
                    // 处理相关发言的收藏、赞标志
                    setFunctionBtn(detailResponse);
                    // 请求评论信息
                    requestReviewContent(pageSize, 0, 0, true);
                }
            }
        });
    }
    
    // 请求评论内容
    private void requestReviewContent(int size, int topId, int bottomId, boolean isRefresh) {
        // The flag is stored in a field because the callback runs later and must know whether this
        // request was a refresh.
        isRefreshComment = isRefresh;
        
        // Asks for size comments around the given comment ids. A refresh passes 0 for both ids,
        // and loading more passes the last shown ReviewID as bottomId. The other fixed arguments
        // are sent exactly as written.
        ApiClient.apiService(this)
                 .getReviewListBySpeakID(String.valueOf(curSpeakId), String.valueOf(topId), String.valueOf(bottomId),
                                         "", "", "1", String.valueOf(size), new OBNetworkCallback<ThemeReviewListResponse>(this, true, true) {
            @Override
            public void onOBSuccess(BusinessResponse br) {
                ThemeReviewListResponse response = (ThemeReviewListResponse) br;
                int count = response.getCurReviewList().size();
                if (count < 0) {
                    return;
                }
                
                // A refresh empties the rows and restarts the received count, and only a refresh
                // takes the server's total.
                if (isRefreshComment) {
                    // 刷新前要清空之前的评论列表
                    mListItem.clear();
                    gotCommentCount = 0;
                    
                    setCommentTotalCount(response.getReviewTotalCount());
                }
                
                // Every comment in the page is counted, shown or not, so paging can still compare
                // against the server's total.
                gotCommentCount += count;
                for (int i=0; i<count; i++) {
                    // State 2 maps to open in getMyState, so any shown row whose state is not open
                    // belongs to the current user.
                    int state = NumberUtil.toInt(response.getCurReviewList().get(i).jCommentState);
                    
                    // The user id is read inside the loop, once for each comment.
                    int myID = NumberUtil.toInt(getBaseUserID());
                    int reviewerID = NumberUtil.toInt(response.getCurReviewList().get(i).jReviewerID);
                    // 只显示自己的评论或状态为2的评论
                    if ((myID == reviewerID) ||
                        (state == 2)) {
                        // 向界面内加入数据项
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("ReviewID", response.getCurReviewList().get(i).jReviewID);
                        item.put("ReviewerID", response.getCurReviewList().get(i).jReviewerID);
                        item.put("ReViewerName", response.getCurReviewList().get(i).jReViewerName);
                        item.put("ReviewerIcon", response.getCurReviewList().get(i).jReviewerIcon);
                        item.put("ReviewDateTime", response.getCurReviewList().get(i).jReviewDateTime);
                        item.put("ReviewContent", response.getCurReviewList().get(i).jReviewContent);
                        item.put("SpeakId", response.getCurReviewList().get(i).jSpeakId);
                        item.put("CommentPId", response.getCurReviewList().get(i).jCommentPId);
                        item.put("CommentSId", response.getCurReviewList().get(i).jCommentSId);
                        item.put("ReviewParentID", response.getCurReviewList().get(i).jReviewParentID);
                        item.put("ReviewParentName", response.getCurReviewList().get(i).jReviewParentName);
                        item.put("CommentState", response.getCurReviewList().get(i).jCommentState);
                        mListItem.add(item);
                    }
                }
                // The list is refreshed once, after the whole page has been merged.
                adapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Keeps the field and the header text in step; callers that change the total go through this
     * method.
     */
    private void setCommentTotalCount(int num) {
        commTotalCount = num;
        String count = String.valueOf(num);
        // The count is inserted into a formatted string resource and parsed as HTML, so the
        // resource's markup styles the number.
        textCommentNum.setText(Html.fromHtml(OBUtil.getString(this, R.string.ob_string_Group_Num_Comment, count)));
    }
    
    // 请求用户禁言信息
    private void requestUserBlockInfo() {
        // Sends the request for the current user's no-speak info. The pending action waits in
        // mCurrentSpeakType until handleUserBlock runs on the reply.
        ApiClient.apiService(this).getUserNoSpeakInfoByUserID(new OBNetworkCallback<ThemeUserNoSpeakInfoResponse>(this, true, true) {
            @Override
            public void onOBSuccess(BusinessResponse br) {
                userNoSpeakInfoResp = (ThemeUserNoSpeakInfoResponse) br;
                handleUserBlock(userNoSpeakInfoResp);
            }
        });
    }
    
    // 根据用户禁言信息执行当前操作
    private void handleUserBlock(ThemeUserNoSpeakInfoResponse response) {
        // The action goes ahead only when the reply holds at least one entry and its first entry
        // is not null; the entry's fields are not read here. With an empty or null list nothing
        // happens, and this method shows no message.
        ArrayList<UserNoSpeakInfo> noSpeakInfos = response.getCurUserNoSpeakInfo();
        if (noSpeakInfos != null && noSpeakInfos.size() > 0) {
            UserNoSpeakInfo noSpeakInfo = noSpeakInfos.get(0);
            if (noSpeakInfo != null) {
                // Maps the stored type code to its handler: 2 and 4 forward, 8 comments, 16
                // replies, 33, 34 and 36 modify the speak, and 72 and 80 modify a comment. Any
                // other code does nothing.
                switch (mCurrentSpeakType) {
                    case 2:
                    case 4: {
                        // 转发
                        processSpeakForward();
                        break;
                    }
    
                    case 8: {
                        // 评论
                        startSpeakActivity(8, null, mReviewRequestCode);
                        break;
                    }
    
                    case 16: {
                        // 回复评论
                        processReply(listItemPos - 1);
                        break;
                    }
    
                    case 33: {
                        // 修改发言
                        processSpeakModify();
                        break;
                    }
    
                    // Both forward-modify codes, like code 33, end in the same call, which opens
                    // the editor with type 32.
                    case 34:
                    case 36: {
                        // 修改转发
                        processSpeakModify();
                        break;
                    }
                    // Both comment-modify codes open the editor with type 64, which sends the
                    // comment id in place of the speak id.
                    case 72: {
                        // 修改评论
                        processCommentModify();
                        break;
                    }
                    case 80: {
                        // 修改回复
                        processCommentModify();
                        break;
                    }
    
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Binds the five bottom cells to this activity for both touch and click, so onTouch changes
     * their look and onClick carries out the action.
     */
    public void initView() {
        listComm = (ListView) findViewById(R.id.listComment);
        
        funComment = findViewById(R.id.funComment);
        funForward = findViewById(R.id.funForward);
        funDelete = findViewById(R.id.funDelete);
        funFavorite = findViewById(R.id.funFavorite);
        funPraise = findViewById(R.id.funPraise);
        
        imgFunComment = (ImageView) findViewById(R.id.imgComment);
        imgFunForward = (ImageView) findViewById(R.id.imgForward);
        imgFunDelete = (ImageView) findViewById(R.id.imgDelete);
        imgFunFavorite = (ImageView) findViewById(R.id.imgFavorite);
        imgFunPraise = (ImageView) findViewById(R.id.imgPraise);
        textComment = (TextView) findViewById(R.id.textComment);
        textForward = (TextView) findViewById(R.id.textForward);
        textDelete = (TextView) findViewById(R.id.textDelete);
        textFavorite = (TextView) findViewById(R.id.textFavorite);
        textPraise = (TextView) findViewById(R.id.textPraise);
        
        funComment.setOnTouchListener(this);
        funForward.setOnTouchListener(this);
        funDelete.setOnTouchListener(this);
        funFavorite.setOnTouchListener(this);
        funPraise.setOnTouchListener(this);
        
        funComment.setOnClickListener(this);
        funForward.setOnClickListener(this);
        funDelete.setOnClickListener(this);
        funFavorite.setOnClickListener(this);
        funPraise.setOnClickListener(this);
        
        // Comment taps reach onItemClick with ListView positions, which count the header.
        listComm.setOnItemClickListener(this);
        
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated without a parent, so the header's size is set by the ListView once it is added.
        listHeader = inflater.inflate(R.layout.group_speak_detail_header, null);
        imgUserPic = (ImageView) listHeader.findViewById(R.id.imgUserPic);
        textUserName = (TextView) listHeader.findViewById(R.id.textUserName);
        textSpeakTime = (TextView) listHeader.findViewById(R.id.textSpeakTime);
        textSpeakContent = (TextView) listHeader.findViewById(R.id.textSpeakContent);
        textOriginContent = (TextView) listHeader.findViewById(R.id.textOriginContent);
        textSpeakShield = (TextView) listHeader.findViewById(R.id.textSpeakShield);
        textCommentNum = (TextView) listHeader.findViewById(R.id.textCommentNum);
        speakGridview = (GridView)listHeader.findViewById(R.id.speakGridview);
        
        speakAdapter = new SpeakGridAdapter();
        speakGridview.setAdapter(speakAdapter);
        // A picture tap opens the full-screen viewer at the tapped index, passing the whole list
        // of picture paths from the header.
        speakGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(OBLV10GroupSpeakDetailActivity.this, FullScreenViewActivity.class);
                intent.putExtra("picPosition", position);
                intent.putStringArrayListExtra("picPaths", selectedPicture);
                startActivity(intent);
            }
        });
        
        // 数据列表初始化
        listComm.addHeaderView(listHeader, null, false);
        // The header is added before setAdapter. Because it takes position 0, comment i sits at
        // list position i + 1.
        mListItem = new ArrayList<Map<String, Object>>();
        adapter = new CommentAdapter(this);
        listComm.setAdapter(adapter);
        listComm.setOnScrollListener(this);
    }
    
    // 格式化显示时间
    private String convertDateTime(Date dateTime) {
        // Returns the today string plus the time when the date falls on the current day, and the
        // date alone otherwise. A comment posted today at 09:05 reads as the today string followed
        // by 09:05, while one from an earlier day shows only its year, month and day. Both formats
        // use the default time zone, and the days are compared as text.
        SimpleDateFormat fmOnlyDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmOnlyTime = new SimpleDateFormat("HH:mm");
        
        String strToday = fmOnlyDate.format(new Date());
        String strOnlyDate = fmOnlyDate.format(dateTime);
        String strOnlyTime = fmOnlyTime.format(dateTime);
        String str = strOnlyDate;
        if (strToday.equals(strOnlyDate)) {
            str = getResources().getString(R.string.ob_string_Today) + " " + strOnlyTime;
        }
        
        return str;
    }
    
    // 修改小组收藏图标
    private void changeFavoriteIcon() {
        // Sends add or remove according to the current flag. The icon and the flag change only
        // when the server reports success, so a failed call leaves them as they were.
        if (!isFavorite) {
            ApiClient.apiService(this).addFavoriteSpeak(String.valueOf(curSpeakId), new OBNetworkCallback<ThemeTrueOrFalseResponse>(this, true, true) {
    
                @Override
                public void onOBSuccess(BusinessResponse br) {
                    ThemeTrueOrFalseResponse successResponse = (ThemeTrueOrFalseResponse)br;
                    if (successResponse.getStatus()) {
                        setFavoriteIconState(true);
                        UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_collect_success);
                    } else {
                        UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_collect_fail);
                    }
                }
            });
        } else {
            ApiClient.apiService(this).deleteFavoriteSpeak(String.valueOf(curSpeakId), new OBNetworkCallback<ThemeTrueOrFalseResponse>(this, true, true) {
    
                @Override
                public void onOBSuccess(BusinessResponse br) {
                    ThemeTrueOrFalseResponse successResponse = (ThemeTrueOrFalseResponse)br;
                    if (successResponse.getStatus()) {
                        setFavoriteIconState(false);
                        UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_uncollect_success);
                    } else {
                        UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_uncollect_fail);
                    }
                }
            });
        }
    }
    
    // 修改小组收藏图标状态
    private void setFavoriteIconState(boolean hasCollected) {
        // Sets the icon, the label and the flag together so the three always agree.
        if (!hasCollected) {
            imgFunFavorite.setImageResource(R.drawable.img_speak_detail_favorite_normal);
            textFavorite.setText(R.string.ob_string_Group_Favorite);
            isFavorite = false;
        } else {
            imgFunFavorite.setImageResource(R.drawable.img_speak_detail_favorite);
            textFavorite.setText(R.string.ob_string_Group_Favorite_Cancel);
            isFavorite = true;
        }
    }
    
    // 修改小组赞图标状态
    private void setPraiseIconState(boolean hasPraised) {
        // Once praised the cell shows no pressed ground, as onTouch then leaves its word's colour alone.
        funPraise.setBackgroundResource(hasPraised ? 0 : R.drawable.ph_speak_detail_fun_bg);
        // This also sets the flag that onClick and onTouch check.
        if (!hasPraised) {
            imgFunPraise.setImageResource(R.drawable.img_speak_detail_praise_normal);
            isPraised = false;
        } else {
            imgFunPraise.setImageResource(R.drawable.img_speak_detail_praise);
            isPraised = true;
        }
    }
    
    // 设置底部的控制图标
    private void setFunctionBtn(ThemeSpeakDetailResponse response) {
        // The favorite and praise marks come from the server's flags on mSpeakDetail.
        if (mSpeakDetail.jIsFavorite) {
            setFavoriteIconState(true);
        } else {
            setFavoriteIconState(false);
        }
        
        if (mSpeakDetail.jIsSupportByCurrentUser) {
            setPraiseIconState(true);
        } else {
            setPraiseIconState(false);
        }
        
        // 设置删除按钮是否显示
        if (isMySpeak()) {
            // 显示删除控制按钮
            funDelete.setVisibility(View.VISIBLE);
            // The divider beside the delete cell is shown together with the cell.
            View line = findViewById(R.id.lineDelete);
            line.setVisibility(View.VISIBLE);
        }
        // 设置评论、转发、收藏、赞是否可用
        if (getSpeakState() == MySpeakState.SPEAK_STATE_OPEN &&
            getThemeState() == MySpeakState.SPEAK_STATE_OPEN) {
            // The four actions are enabled only when both the speak and its theme map to open; a
            // test, isolation or delete state disables them.
            funComment.setEnabled(true);
            funForward.setEnabled(true);
            funFavorite.setEnabled(true);
            funPraise.setEnabled(true);
        } else {
            funComment.setEnabled(false);
            funForward.setEnabled(false);
            funFavorite.setEnabled(false);
            funPraise.setEnabled(false);
        }
    }
    
    // 设置发言用户相关信息
    private void setHeaderInfo(SpeakDetail detail) {

        String url = detail.jSpeakerIcon;
        ImageUtil.getInstance(this).displayImage(imgUserPic, url);
        textUserName.setText(detail.jSpeakerName);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Unlike the comment rows, which go through convertDateTime, the header always shows the
        // full date and time to the minute.
        String  strDate= dateFormat.format(detail.jSpeakDateTime);
        textSpeakTime.setText(strDate);
        textSpeakContent.setText(getSpannedText(detail.jSpeakContent));
        
        //图片赋值
        selectedPicture.clear();
        // A blank picture string gives the grid no items.
        if (detail.jSpeakPictures.trim().length() > 0) {
            // Paths are split on commas exactly as stored: "a.jpg,b.jpg" gives two grid cells.
            String[] temp = detail.jSpeakPictures.split(",");
            for(int i = 0; i < temp.length; i++){
                selectedPicture.add(temp[i]);
            }
        }
        // The grid is told to redraw after the list is rebuilt, because its adapter reads
        // selectedPicture directly.
        speakAdapter.notifyDataSetChanged();
        
        // 是否有原文显示
        orgSpeakId = detail.jOriginalSpeakID;
        // An id that converts to 0 means this speak forwards nothing, so the original-content line
        // is hidden.
        if (NumberUtil.toInt(orgSpeakId) == 0) { // 没有源发言ID
            textOriginContent.setVisibility(View.GONE);
        } else { // 有源发言ID
            // 判断源发言状态
            if (getOriginalSpeakState() == MySpeakState.SPEAK_STATE_OPEN) { // 源发言正常
                // The original's author and text are shown together and passed through the emoji
                // formatter, and orgSpeakContent is kept for the forward paths.
                String orgSpeakerName = detail.jOriginalSpeakName;
                orgSpeakContent = detail.jOriginalSpeakContent;
                
                textOriginContent.setVisibility(View.VISIBLE);
                textOriginContent.setText(getSpannedText(orgSpeakerName + ": " + orgSpeakContent));
            } else { // 源发言错误
                // A forwarded original in any non-open state shows only the error text, in red,
                // and never its content.
                textOriginContent.setVisibility(View.VISIBLE);
                // 设置被屏蔽的发言内容文字颜色
                textOriginContent.setTextColor(getResources().getColor(R.color.ob_group_theme_detail_red));
                textOriginContent.setText(R.string.ob_string_Group_Speak_error);
            }
        }
        
        // The pending or blocked notice is shown only to the speak's author. For a deleted state
        // this code leaves the notice as it was.
        if (isMySpeak()) {
            // 显示是否被屏蔽
            MySpeakState state = getSpeakState();
            if (state == MySpeakState.SPEAK_STATE_TEST) { // 待审核
                // 显示待审核文字
                textSpeakShield.setText(R.string.ob_string_Group_Speak_Pause);
                textSpeakShield.setVisibility(View.VISIBLE);
            } else if (state == MySpeakState.SPEAK_STATE_ISOLATION) {
                // 显示被屏蔽文字
                textSpeakShield.setText(R.string.ob_string_Group_Speak_Shield);
                textSpeakShield.setVisibility(View.VISIBLE);
            } else if (state == MySpeakState.SPEAK_STATE_OPEN){
                textSpeakShield.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns stored text that contains emoji codes into styled text whose images come from
     * mFaceImageGetter. A null string gives empty text rather than an error.
     */
    public Spanned getSpannedText(String str) {
        Spanned spanned;
    
        if (str == null)
            spanned = new SpannedString("");
        else {
            String faceString = OBEmojiManager.getInstance(this).parseEmojiFaceShowFromString(str);
            spanned = OBUtil.formatEmojiFaceText(faceString, mFaceImageGetter);
        }
        
        return spanned;
    }
    
    /**
     * Opens the speak editor with the given type code and optional prefix text and waits for a
     * result under the given request code. Every launch sends the group, theme and speak ids, with
     * parent and source ids of "0" and isTranspond "0" as defaults that only the cases below
     * replace.
     */
    private void startSpeakActivity(int type, CharSequence prefix, int code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, OBLV10GroupSpeakActivity.class);
        bundle.putInt("type", type);
        bundle.putCharSequence("prefix", prefix);
        bundle.putString("curCategoryId", curCategoryId);
        bundle.putString("curThemeId", curThemeId);
        bundle.putString("curSpeakId", String.valueOf(curSpeakId));
        bundle.putString("speakParentId", "0");
        bundle.putString("speakSourceId", "0");
        bundle.putString("isTranspond", "0"); 
        
        // Types 2 and 4 send the forward ids and mark the speak as forwarded, type 16 sends the
        // reply ids, and type 64 puts the comment id under the speak-id key. Types 8 and 32 keep
        // the defaults.
        switch (type) {
            case 2:
            case 4: {
                // 转发
                bundle.putString("speakParentId", speakParentId);
                bundle.putString("speakSourceId", speakSourceId);
                bundle.putString("isTranspond", "1"); 
                break;
            }
            
            case 16: {
                // 回复
                bundle.putString("speakParentId", speakParentId);
                bundle.putString("speakSourceId", speakSourceId);
                break;
            }
            
            case 64: {
                // 修改评论
                bundle.putString("curSpeakId", String.valueOf(curCommentId));
                break;
            }
                
            default:
                break;
        }
        
        intent.putExtras(bundle);
        // onActivityResult reloads on RESULT_OK whatever code is passed here.
        startActivityForResult(intent, code);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful editor result reloads the detail and the first page of comments; any other
        // result changes nothing.
        if (resultCode == RESULT_OK) {
            requestFirstContent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 若此发言是我的发言，则返回true；否则，返回false。
    private boolean isMySpeak() {
        // Both ids are converted to int before they are compared, so the two strings need not
        // match as text.
        int myID = NumberUtil.toInt(getBaseUserID());
        int speakerID = NumberUtil.toInt(mSpeakDetail.jSpeakerID);
        return (myID == speakerID) ? true : false;
    }

    // 若此评论是我的评论，则返回true；否则，返回false。
    private boolean isMyComment(int index) {
        // index points into mListItem and is not a ListView position.
        int myID = NumberUtil.toInt(getBaseUserID());
        int reviewerID = NumberUtil.toInt((String) mListItem.get(index).get("ReviewerID"));
        return (myID == reviewerID) ? true : false;
    }
    
    /**
     * Maps a numeric state onto MySpeakState: 3 or 6 gives TEST, 4 or 7 gives ISOLATION, 5 or 9
     * gives DELETE, and any other value, 2 included, gives OPEN. A state of "7" read from the
     * server therefore counts as isolated.
     */
    private MySpeakState getMyState(int iState) {
        MySpeakState state = MySpeakState.SPEAK_STATE_OPEN;
        switch (iState) {
            case 3:
            case 6: {
                                                     state = MySpeakState.SPEAK_STATE_TEST;
                                                 }
                                                 break;
            
            case 4:
            case 7: {
                                                     state = MySpeakState.SPEAK_STATE_ISOLATION;
                                                 }
                                                 break;
            
            case 5:
            case 9: {
                                                     state = MySpeakState.SPEAK_STATE_DELETE;
                                                 }
                                                 break;
            
            default:
                                                 break;
        }
        return state;
    }
    
    // 获取主题状态
    private MySpeakState getThemeState() {
        // The theme, speak and original states all come from the current mSpeakDetail, so these
        // helpers need a loaded detail.
        int iState = NumberUtil.toInt(mSpeakDetail.jThemeState);
        return getMyState(iState);
    }
    
    // 获取发言状态
    private MySpeakState getSpeakState() {
        int iState = NumberUtil.toInt(mSpeakDetail.jSpeakState);
        return getMyState(iState);
    }
    
    // 获取源发言状态
    private MySpeakState getOriginalSpeakState() {
        int iState = NumberUtil.toInt(mSpeakDetail.jOriginalSpeakState);
        return getMyState(iState);
    }
    
    // 获取评论状态
    private MySpeakState getCommentState(int index) {
        // Reads the stored "CommentState" string of the row at index in mListItem.
        int iState = NumberUtil.toInt((String) mListItem.get(index).get("CommentState"));
        return getMyState(iState);
    }
    
    /**
     * Comment and forward only record a type code and ask for the no-speak info. Delete opens a
     * confirm dialog, and favorite and praise send their requests directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funComment:
                mCurrentSpeakType = 8;      // 评论
                requestUserBlockInfo();
                break;
                
            case R.id.funForward:
                // With no original text the speak is forwarded as itself (type 2); otherwise it
                // already forwards another speak (type 4). processSpeakForward branches the same
                // way.
                if ((orgSpeakContent == null) || (orgSpeakContent.length() == 0)) { // 若无原发言
                    mCurrentSpeakType = 2;      // 转发
                } else { // 若有原发言
                    mCurrentSpeakType = 4;      // 转发
                }
                requestUserBlockInfo();
                break;
                
            case R.id.funDelete:
                // 删除确认
                // 确认后由确认按钮提交请求，由cancel按钮取消确认。
                processSpeakDelete();
                break;
                
            case R.id.funFavorite:
                // The author cannot favorite their own speak, so the request is sent only for
                // someone else's.
                if (isMySpeak()) {
                    UIUtils.getInstance().showToast(this, R.string.ob_string_Group_collect_forbidden);
                } else {
                    // 改变收藏状态
                    changeFavoriteIcon();
                }
                break;
                
            case R.id.funPraise:
                // Praise can only be added. Once isPraised is true, a tap only shows a toast.
                if (!isPraised) {
                    // Logs a user action and sends the praise request. The icon switches to
                    // praised only after the server reports success.
                    sendUserAction("support", new String[]{"group", curCategoryId, curThemeId, "2", (curSpeakId + "")});
                    ApiClient.apiService(this).addSupportSpeak(String.valueOf(curSpeakId), new OBNetworkCallback<ThemeTrueOrFalseResponse>(this, true, true) {
    
                        @Override
                        public void onOBSuccess(BusinessResponse br) {
                            ThemeTrueOrFalseResponse successResponse = (ThemeTrueOrFalseResponse) br;
                            if (successResponse.getStatus()) {
                                setPraiseIconState(true);
                                UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Praise_Success);
                            } else {
                                UIUtils.getInstance().showToast(OBLV10GroupSpeakDetailActivity.this, R.string.ob_string_Group_Praise_Fail);
                            }
                        }
                    });
                } else {
                    UIUtils.getInstance().showToast(this, R.string.ob_string_Group_Praise_already);
                }
                break;
    
            default:
                break;
        }
    }

    /**
     * Builds the option dialog for a tapped comment from the theme, speak and comment states and
     * from whether the comment is the user's own, then passes the choice to commentSelectListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 点击评论列表项，弹出对话框，进行处理
        listItemPos = position;
        // Position 0 is the header, which cannot be selected, so nothing is offered for it.
        if (position == 0) { // 忽略第一项，因是头部
 
        } else {
            // 修改、回复、删除
            String strModify = getResources().getString(R.string.ob_string_Group_Btn_Modify);
            String strReply = getResources().getString(R.string.ob_string_Group_Btn_Reply);
            String strDelete = getResources().getString(R.string.ob_string_Group_Btn_Delete);
            String strCancel = getResources().getString(R.string.alertdialog_cancel);

            ArrayList<String> strs = new ArrayList<String>();
            if ((getThemeState() == MySpeakState.SPEAK_STATE_OPEN) && // 主题开放
                (getSpeakState() == MySpeakState.SPEAK_STATE_OPEN)) { // 发言开放
                // With the theme and the speak open, an open comment offers Reply, plus Delete
                // when it is the user's own. A comment that is not open offers Modify and Delete,
                // and such a row is always the user's own, because other people's comments are
                // shown only in state 2, which maps to open. For example, the user's own open
                // comment gives Reply, Delete and Cancel.
                if (getCommentState(listItemPos - 1) == MySpeakState.SPEAK_STATE_OPEN) { // 评论开放
                    // 具备回复，是自己评论才有删除
                    strs.add(strReply);
                    if (isMyComment(listItemPos - 1)) {
                        strs.add(strDelete);
                    }
                } else { // 评论不开放
                    // 具备修改和删除
                    strs.add(strModify);
                    strs.add(strDelete);
                }
            } else { // 主题或发言不开放
                // 是自己评论才有删除
                if (isMyComment(listItemPos - 1)) {
                    // When the theme or the speak is not open, only the user's own comment can be
                    // deleted; any other comment shows just Cancel.
                    strs.add(strDelete);
                }
            }
            // Cancel is always added last, so the dialog always has at least one item.
            strs.add(strCancel);
            
            // The list is copied into an array because the dialog helper takes a String array.
            String[] items = new String[strs.size()];
            for (int i=0; i<strs.size(); i++) {
                items[i] = strs.get(i);
            }
            
            // 选择对话框提交请求
            UIUtils.getInstance().showSelectItemDialog(this, items, 0, commentSelectListener, false);
        }
    }

    /**
     * A popup that was dismissed but is still referenced reads as not showing, so the next tap
     * builds a new one.
     */
    private boolean isMenuShow() {
        if (mPopMenu != null) {
            return mPopMenu.isShowing();
        } else {
            return false;
        }
    }

    /**
     * The reference is dropped after dismissing so that the next tap rebuilds the popup.
     */
    private void dismissMenu() {
        if (mPopMenu != null) {
            mPopMenu.dismiss();
            mPopMenu = null;
        }
    }
    
    // 处理转发发言
    private void processSpeakForward() {
        
        // When the "delete" extra is "success", this speak's id is stored as "updateSpeakId" in
        // the intent, which onKeyDown checks on back before returning RESULT_OK.
        if (deleteSpeak != null && deleteSpeak.equals("success")) { // 传回值
            Bundle backBundle = new Bundle();
            backBundle.putString("updateSpeakId", String.valueOf(curSpeakId));
            
            getIntent().putExtras(backBundle);
        }
        
        // The current speak becomes the parent. A plain speak is also its own source, while a
        // speak that forwards another one passes the original's id as the source and prefills
        // "//@author: text" from its own stored content.
        speakParentId = String.valueOf(curSpeakId);
        if ((orgSpeakContent == null) || (orgSpeakContent.length() == 0)) { // 若无原发言
            speakSourceId = speakParentId;
            // Forwards use request code 0, and onActivityResult still reloads if the editor
            // returns RESULT_OK.
            startSpeakActivity(2, null, 0);
        } else { // 若有原发言
            String str = "//@" + textUserName.getText() + ": " + mSpeakDetail.jSpeakContent;
            speakSourceId = orgSpeakId;
            startSpeakActivity(4, str, 0);
        }
    }
    
    // 处理修改发言
    private void processSpeakModify() {
        // The prefix is the speak's stored text, with its emoji codes kept.
        String str = mSpeakDetail.jSpeakContent;
        // Code 32 falls to the default branch of startSpeakActivity, so the editor gets the speak
        // id with parent and source "0".
        startSpeakActivity(32, str, mModifySpeakRequestCode);
    }
    
    // 处理删除发言
    private void processSpeakDelete() {
        // The request is sent by mConfirmDeleteSpeakListener, and only after the user confirms.
        UIUtils.getInstance().showConfirmDialog(this,
                                                    OBUtil.getString(this, R.string.ob_string_Group_Delete_Notice), 
                                                    mConfirmDeleteSpeakListener);
    }

    // 处理修改评论
    private void processCommentModify() {
        // Both values come from the row at listItemPos - 1, and curCommentId is what
        // startSpeakActivity sends for type 64.
        String str = (String) mListItem.get(listItemPos - 1).get("ReviewContent");
        curCommentId = (String) mListItem.get(listItemPos - 1).get("ReviewID");
        startSpeakActivity(64, str, mReviewRequestCode);
    }
    
    // 处理回复评论
    private void processReply(int index) {
        // The tapped comment becomes the parent and its CommentSId the source, and a source that
        // converts to 0 is replaced by the comment's own id. For example, replying to a comment
        // with ReviewID "15" and CommentSId "0" sends "15" as both parent and source.
        speakParentId = (String) mListItem.get(index).get("ReviewID");
        speakSourceId = (String) mListItem.get(index).get("CommentSId");
        if (NumberUtil.toInt(speakSourceId) == 0) { // 若无回复
            speakSourceId = speakParentId;     // 则回复为评论
        }
        // Prefills the editor with "//", the reply label and the reviewer's name, followed by a
        // colon.
        String str = "//" + getResources().getString(R.string.ob_string_Group_Btn_Reply) +
                        (String) mListItem.get(index).get("ReViewerName") + ":";
        startSpeakActivity(16, str, mReviewRequestCode);
    }
    
    @Override
    public void onSelectMenuItemClick(View view) {
        super.onSelectMenuItemClick(view);
        
        // The action bar view anchors the popup and sets its width.
        View actionBar = mActionBar.findActionBarView();

        if (view.getId() == POP_MENU_ID) {
            if (isMenuShow()) {
                dismissMenu();
            } else {
                View viewMenu = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_speak_detail_menu, null);
                
                Button btnComment = (Button)viewMenu.findViewById(R.id.btnComment);
                Button btnForward = (Button)viewMenu.findViewById(R.id.btnForward);
                Button btnModify = (Button)viewMenu.findViewById(R.id.btnModify);
                Button btnDelete = (Button)viewMenu.findViewById(R.id.btnDelete);
                
                // An open speak hides Modify, and hides Delete unless the speak is the user's own.
                // A speak in any other state hides Comment and Forward and keeps Modify and
                // Delete.
                if (getSpeakState() == MySpeakState.SPEAK_STATE_OPEN) { // 发言开放
                    btnModify.setVisibility(View.GONE);
                    if (!isMySpeak()) {
                        btnDelete.setVisibility(View.GONE);
                    }
                } else { // 发言不开放
                    btnComment.setVisibility(View.GONE);
                    btnForward.setVisibility(View.GONE);
                }
                
                // The width is a third of the action bar, and the height wraps the menu content.
                mPopMenu = new PopupWindow(viewMenu, actionBar.getWidth()/3, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopMenu.setFocusable(true);
                mPopMenu.setOutsideTouchable(false);
                mPopMenu.setBackgroundDrawable(new BitmapDrawable());
                viewMenu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The menu is measured without limits and offset by the bar width minus its
                // measured width: a 1080-pixel bar and a 300-pixel menu give an x offset of 780
                // from the bar's left edge.
                int offsX = actionBar.getWidth() - viewMenu.getMeasuredWidth();
                mPopMenu.showAsDropDown(actionBar, offsX, 0);

                // Comment, Forward and Modify check the theme state again at tap time. When the
                // theme is not open they do nothing, and they do not even close the menu.
                btnComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getThemeState() == MySpeakState.SPEAK_STATE_OPEN) {
                            mCurrentSpeakType = 8;      // 评论
                            requestUserBlockInfo();
                            if (mPopMenu != null) {
                                mPopMenu.dismiss();
                            }
                        }
                    }
                });
                
                btnForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getThemeState() == MySpeakState.SPEAK_STATE_OPEN) {
                            if ((orgSpeakContent == null) || (orgSpeakContent.length() == 0)) { // 若无原发言
                                mCurrentSpeakType = 2;      // 转发
                            } else { // 若有原发言
                                mCurrentSpeakType = 4;      // 转发
                            }
                            requestUserBlockInfo();
                            if (mPopMenu != null) {
                                mPopMenu.dismiss();
                            }
                        }
                    }
                });
                
                btnModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getThemeState() == MySpeakState.SPEAK_STATE_OPEN) {
                            // The modify code follows the speak's kind: 33 when it forwards
                            // nothing, 34 when it forwards an original whose text was not loaded,
                            // and 36 when the original's text is known. All three end in
                            // processSpeakModify.
                            int sid = NumberUtil.toInt(mSpeakDetail.jOriginalSpeakID);
                            if (sid == 0) { // 无源发言
                                mCurrentSpeakType = 33; // 修改发言
                            } else {
                                if ((orgSpeakContent == null) || (orgSpeakContent.length() == 0)) { // 若无原发言内容
                                    mCurrentSpeakType = 34; // 修改转发
                                } else { // 若有原发言内容
                                    mCurrentSpeakType = 36; // 修改转发
                                }
                            }
                            
                            requestUserBlockInfo();
        
                            if (mPopMenu != null) {
                                mPopMenu.dismiss();
                            }
                        }
                    }
                });
                
                // Delete skips the theme check and goes straight to the confirm dialog.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processSpeakDelete();
                        if (mPopMenu != null) {
                            mPopMenu.dismiss();
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible ListView position, header included: a first visible item of 3 with 8 items
        // visible gives 10.
        bottomVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        topVisibleIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This runs only when scrolling stops, so a fling sends at most one request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 获取屏幕中的listview的绝对坐标
            int[] locationList = new int[4];
            // 获取listview中第一个item的坐标
            int[] locationHeader = new int[4];
            // Compares the screen y of the list with that of its first child. The two match only
            // when that child's top edge is flush with the top of the list.
            view.getLocationOnScreen(locationList);
            view.getChildAt(0).getLocationOnScreen(locationHeader);
            
            // When the header is fully at the top, the first page is fetched again as a refresh.
            if (topVisibleIndex == 0 && locationList[1] == locationHeader[1]) { // 达到顶部时，刷新数据。
                int firstCommentID = 0;
                requestReviewContent(pageSize, firstCommentID, 0, true);
                
            } else if (bottomVisibleIndex == adapter.getCount()) { // 最后一条记录显示时，加载更多数据。
                // adapter.getCount() counts comments only while positions include the header, so
                // the two being equal means the last comment is on screen. More comments are asked
                // for only while fewer have been received than the server's total.
                if (gotCommentCount < commTotalCount) {
                    // bottomVisibleIndex - 1 is the last comment in mListItem, and its ReviewID
                    // marks where the next page starts. For example, with 20 comments and a bottom
                    // position of 20, the id of mListItem.get(19) is sent.
                    int id = NumberUtil.toInt((String)mListItem.get(bottomVisibleIndex - 1).get("ReviewID"));
                    requestReviewContent(pageSize, 0, id, false);
                }
            }
        }
    }
    
    /**
     * Swaps a bottom cell to its pressed icon and white text on touch down and back again on touch
     * up. Returning false lets the same touch still become a click.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        switch (view.getId()) {
            case R.id.funComment:
                if (action == MotionEvent.ACTION_DOWN) { // 点击图标
                    imgFunComment.setImageResource(R.drawable.img_speak_detail_comment_press);
                    textComment.setTextColor(getResources().getColor(R.color.ob_color_white));
                } else if (action == MotionEvent.ACTION_UP) {
                    imgFunComment.setImageResource(R.drawable.img_speak_detail_comment_normal);
                    textComment.setTextColor(getResources().getColor(R.color.ob_speak_detail_fun_text_color));
                }
                break;
                
            case R.id.funForward:
                if (action == MotionEvent.ACTION_DOWN) { // 点击图标
                    imgFunForward.setImageResource(R.drawable.img_speak_detail_forward_press);
                    textForward.setTextColor(getResources().getColor(R.color.ob_color_white));
                } else if (action == MotionEvent.ACTION_UP) {
                    imgFunForward.setImageResource(R.drawable.img_speak_detail_forward_normal);
                    textForward.setTextColor(getResources().getColor(R.color.ob_speak_detail_fun_text_color));
                }
                break;
                
            case R.id.funDelete:
                if (action == MotionEvent.ACTION_DOWN) { // 点击图标
                    imgFunDelete.setImageResource(R.drawable.img_speak_detail_delete_press);
                    textDelete.setTextColor(getResources().getColor(R.color.ob_color_white));
                } else if (action == MotionEvent.ACTION_UP) {
                    imgFunDelete.setImageResource(R.drawable.img_speak_detail_delete_normal);
                    textDelete.setTextColor(getResources().getColor(R.color.ob_speak_detail_fun_text_color));
                }
                break;
                
            case R.id.funFavorite:
                if (action == MotionEvent.ACTION_DOWN) { // 点击图标
                    imgFunFavorite.setImageResource(R.drawable.img_speak_detail_favorite_press);
                    textFavorite.setTextColor(getResources().getColor(R.color.ob_color_white));
                } else if (action == MotionEvent.ACTION_UP) {
                    // The favorite icon goes back to the one that matches isFavorite rather than
                    // always to the normal one.
                    imgFunFavorite.setImageResource(isFavorite ? R.drawable.img_speak_detail_favorite : R.drawable.img_speak_detail_favorite_normal);
                    textFavorite.setTextColor(getResources().getColor(R.color.ob_speak_detail_fun_text_color));
                }
                break;
                
            case R.id.funPraise:
                if (action == MotionEvent.ACTION_DOWN) { // 点击图标
                    // A praised cell keeps its praised look, so touches on it do not change it.
                    if (!isPraised) {
                        imgFunPraise.setImageResource(R.drawable.img_speak_detail_praise_press);
                        textPraise.setTextColor(getResources().getColor(R.color.ob_color_white));
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (!isPraised) {
                        imgFunPraise.setImageResource(R.drawable.img_speak_detail_praise_normal);
                        textPraise.setTextColor(getResources().getColor(R.color.ob_speak_detail_fun_text_color));
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }
    
    // 自定义评论列表适配器
    public class CommentAdapter extends BaseAdapter {
        /**
         * The adapter reads mListItem directly, so each change to that list has to be followed by
         * notifyDataSetChanged.
         */
        private LayoutInflater mInflater;
        
        public CommentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            // Counts comments only; the ListView adds the header position on top of this.
            return mListItem.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null only when the list is empty; otherwise arg0 must be a valid index.
            return mListItem.size() > 0 ? mListItem.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ViewHolder holder;
            
            // Rows are recycled: a new row gets a holder as its tag and a reused row takes its
            // holder back. The views are then looked up again on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.group_speak_detail_comment_list_item, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.imgCommUserPic = (ImageView) convertView.findViewById(R.id.imgCommUserPic);
            holder.imgComment = (ImageView) convertView.findViewById(R.id.imgComment);
            holder.textCommentUserName = (TextView) convertView.findViewById(R.id.textCommentUserName);
            holder.textComment = (TextView) convertView.findViewById(R.id.textComment);
            holder.textCommentTime = (TextView) convertView.findViewById(R.id.textCommentTime);
            holder.textCommentShield = (TextView) convertView.findViewById(R.id.textCommentShield);
            
            // The positions here index mListItem directly, because the ListView has already taken
            // the header out of them.
            holder.pos = position;
            
            String url = (String)mListItem.get(position).get("ReviewerIcon");
            ImageUtil.getInstance(OBLV10GroupSpeakDetailActivity.this).displayImage(holder.imgCommUserPic, url);
            holder.textCommentUserName.setText((String)mListItem.get(position).get("ReViewerName"));
            // ReviewDateTime is stored as a Date taken from the response and formatted for each
            // row by convertDateTime.
            Date dateCommTime = (Date)mListItem.get(position).get("ReviewDateTime");
            String strCommTime = convertDateTime(dateCommTime);
            holder.textCommentTime.setText(strCommTime);
            holder.textComment.setText(getSpannedText((String)mListItem.get(position).get("ReviewContent")));
            
            // 设置屏蔽状态标志
            holder.textCommentShield.setVisibility(View.GONE);
            // The notice is reset above because rows are reused. The pending or blocked notice
            // appears only on the user's own comments.
            if (isMyComment(position)) {
                MySpeakState state = getCommentState(position);
                if (state == MySpeakState.SPEAK_STATE_TEST) { // 待审核
                    // 显示待审核文字
                    holder.textCommentShield.setText(R.string.ob_string_Group_Comment_Pause);
                    holder.textCommentShield.setVisibility(View.VISIBLE);
                } else if (state == MySpeakState.SPEAK_STATE_ISOLATION) {
                    // 显示被屏蔽文字
                    holder.textCommentShield.setText(R.string.ob_string_Group_Comment_Shield);
                    holder.textCommentShield.setVisibility(View.VISIBLE);
                } else if (state == MySpeakState.SPEAK_STATE_OPEN){
                    holder.textCommentShield.setVisibility(View.GONE);
                }
            }
            
            // 点击回复
            holder.imgComment.setTag(Integer.valueOf(position));
            // The tag holds the adapter position. Adding 1 turns it into the ListView position
            // that listItemPos and processReply expect, and the reply goes through the no-speak
            // check like the other actions.
            holder.imgComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentSpeakType = 16;      // 回复评论
                    listItemPos = NumberUtil.toInt(v.getTag().toString()) + 1;
                    requestUserBlockInfo();
                }
            });
            
            // 设置评论回复开放状态
            if ((getCommentState(position) == MySpeakState.SPEAK_STATE_OPEN) && // 评论开放
                (getSpeakState() == MySpeakState.SPEAK_STATE_OPEN) && // 发言开放
                (getThemeState() == MySpeakState.SPEAK_STATE_OPEN)) { // 主题开放
                // The reply button works only when the comment, the speak and the theme all map to
                // open.
                holder.imgComment.setEnabled(true);
            } else { // 评论不开放
                holder.imgComment.setEnabled(false);
            }
            
            return convertView;
        }
    }
    
    /**
     * Holds the views of one comment row and is stored as the tag of its recycled view.
     */
    public class ViewHolder {
        ImageView imgCommUserPic;  // 评论发言者头像
        ImageView imgComment;      // 评论回复按钮
        TextView  textCommentUserName; // 评论发言者姓名
        TextView  textComment;     // 评论内容
        TextView  textCommentTime; // 评论时间
        TextView  textCommentShield; // 评论是否被屏蔽
        int       pos;             // 评论所在列表索引
    }
    
    /**
     * 图片显示适配器
     */
    class SpeakGridAdapter extends BaseAdapter {
        /**
         * Each picture cell is a fixed 100 by 100 pixels, and all cells share this one object.
         */
        GridView.LayoutParams params=new GridView.LayoutParams(100, 100);
        public int getCount() {
            return selectedPicture.size();
        }

        public Object getItem(int position) {
            // The grid's click handler does not use items; it works from the position and
            // selectedPicture.
            return  null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made only when there is no view to reuse, and its scale type and
            // size are set once at that point.
            if(convertView ==  null){
                convertView = new ImageView(OBLV10GroupSpeakDetailActivity.this);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setLayoutParams(params);
            }
            // The cell at position shows the path at the same index in selectedPicture.
            ImageUtil.getInstance(OBLV10GroupSpeakDetailActivity.this).displayImage((ImageView)convertView, selectedPicture.get(position));
            
            return convertView;
        }
    }
}
