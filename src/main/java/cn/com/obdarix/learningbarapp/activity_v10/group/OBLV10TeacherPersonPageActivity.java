/*
 * Shows one publisher's profile page, keyed by the "authorid" extra. Each time the page resumes it
 * asks the server for the author's details and theme list, and it logs a visit. The detail
 * response fills the header, the level badges and mAuthorDetailInfo, then switches the action-bar
 * menu and the two buttons between friend and non-friend states. Tapping a theme row opens its
 * detail screen. The buttons and menu entries open chat, open the add-friend request screen, or
 * confirm a friend deletion. On server success, a deletion clears the local messages for that chat
 * session and switches the page to the non-friend state. Every action that reads mAuthorDetailInfo
 * relies on the detail response having arrived first.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10FriendAddRequestActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10FriendPrivateLetterChatActivity;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeAuthorDetail;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeAuthorDetailResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeTrueOrFalseResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.ArrayList;

public class OBLV10TeacherPersonPageActivity extends OBLV10BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mThemeListView;
    private OBLV10GroupThemeListAdapter mAdapter;
    private String mPublisherID;
    private ThemeAuthorDetail mAuthorDetailInfo;
    private TextView mNameText;
    private TextView mNameTextLayer;
    private TextView mPersonDetailText;
    private ImageView mPersonIcon;
    private View mPersonBgView;
    private View mUserLevelLayout;

    private ArrayList<ThemeList> mThemeLists;

    private ImageButton mSendMessageBtn;
    private ImageButton mAddFriendBtn;
    /**
     * Base ids for the two action-bar menus. onSelectMenuItemClick treats the base id as the menu
     * itself and base plus an offset as an entry, so the two values must stay far enough apart
     * that their offsets never collide.
     */
    private static final int FRIEND_MENU_ID = 0x00010001;
    private static final int NO_FRIEND_MENU_ID = 0x00011002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.group_person_page);
        setActionBarTitle(R.string.ob_Group_Tearcher_page);
        // The extra is read with getSerializable and cast to String, so the caller must put a
        // String under "authorid". Extras must not be absent.
        mPublisherID = (String) getIntent().getExtras().getSerializable("authorid");
        setReLoading(false);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three requests repeat on every resume, not only in onCreate. Coming back from the
        // chat or add-friend screens therefore reloads the friend state and the theme list.
        requestPublisherPersionInfo();
        requestPublisherTheme();
        addVisitRecord();
    }

    private void findView() {
        mThemeListView = (ListView) findViewById(R.id.PersonThemelist);
        mPersonBgView = findViewById(R.id.teacherHomePageTop);
        mSendMessageBtn = (ImageButton) findViewById(R.id.sendMessageBtn);
        mAddFriendBtn = (ImageButton) findViewById(R.id.addFriendBtn);
        mNameTextLayer = (TextView)findViewById(R.id.teacherNameLayer);
        mNameText = (TextView) findViewById(R.id.teacherName);
        mPersonDetailText = (TextView) findViewById(R.id.teacherDetail);
        mPersonIcon = (ImageView) findViewById(R.id.teacherIcon);
        mUserLevelLayout = findViewById(R.id.userLevelLayout);
        
        // findView must run before initView, which styles mNameTextLayer and paints mPersonBgView
        // found here.
        mThemeListView.setOnItemClickListener(this);
        mAddFriendBtn.setOnClickListener(this);
        mSendMessageBtn.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // The layer TextView draws only a 5px outline of its text. Both name views get the same
        // text in responsePublishThemeInfo, so the outline and the plain name line up.
        Paint paint = mNameTextLayer.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        setFrinedMainBg();
        // The adapter is only created here. It is attached to the ListView in
        // responsePublishThemeList, once data has arrived.
        mAdapter = new OBLV10GroupThemeListAdapter(this);
    }

    public void setTextStyle(TextView t, String str, String str1) {
        // Joins the two strings and sizes them separately in dip: the first part at 22 and the
        // rest at 12. For example, "12" and "pts" give "12pts", with "12" large and "pts" small.
        StringBuffer buffer = new StringBuffer(str);
        buffer.append(str1);
        Spannable span = new SpannableString(buffer.toString());
        span.setSpan(new AbsoluteSizeSpan(22, true), 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), str.length(),
                buffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.setText(span);
    }
    
    /**
     * 设置ImageView 显示等级
     */
    private void setUserLevelView(View layout, int level) {
        // OBUtil.getUserLevel turns the raw score into a tier from 1 to 8. Each badge slot shows
        // one of three images, and slots fill left to right. Tier 5 gives the third-level image in
        // slot one and the second-level image in slot two, with slot three untouched. Any other
        // tier changes nothing, and this method never hides slots two or three.
        ImageView one = (ImageView)layout.findViewById(R.id.userLevelOne);
        ImageView two = (ImageView)layout.findViewById(R.id.userLevelTwo);
        ImageView three = (ImageView)layout.findViewById(R.id.userLevelThree);
        int userLevel = OBUtil.getUserLevel(level);
        switch (userLevel) {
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
                two.setBackgroundResource(R.drawable.img_user_level);
                two.setVisibility(View.VISIBLE);
                break;
            case 5:
                one.setBackgroundResource(R.drawable.img_user_level_three);
                two.setBackgroundResource(R.drawable.img_user_level_two);
                two.setVisibility(View.VISIBLE);
                break;
            case 6:
                one.setBackgroundResource(R.drawable.img_user_level_three);
                two.setBackgroundResource(R.drawable.img_user_level_three);
                two.setVisibility(View.VISIBLE);
                break;
            case 7:
                one.setBackgroundResource(R.drawable.img_user_level_three);
                two.setBackgroundResource(R.drawable.img_user_level_three);
                three.setBackgroundResource(R.drawable.img_user_level);
                two.setVisibility(View.VISIBLE);
                three.setVisibility(View.VISIBLE);
                break;
            case 8:
                one.setBackgroundResource(R.drawable.img_user_level_three);
                two.setBackgroundResource(R.drawable.img_user_level_three);
                three.setBackgroundResource(R.drawable.img_user_level_two);
                two.setVisibility(View.VISIBLE);
                three.setVisibility(View.VISIBLE);
                break;
        }
        // The badge row becomes clickable, but the userLevelLayout branch in onClick does nothing.
        layout.setOnClickListener(this);
    }
   
    private void responsePublishThemeInfo(BusinessResponse response) {
        ThemeAuthorDetailResponse AuthorDetailInfo = (ThemeAuthorDetailResponse) response;
        // Stored for later use by sendMessageChat, addFriend, deleteFriend and mClickListener, all
        // of which read its author id, name or icon.
        mAuthorDetailInfo = AuthorDetailInfo.getCurThemeAuthorDetail();
        ImageUtil.getInstance(this).displayImage(mPersonIcon, mAuthorDetailInfo.jThemeAuthorIcon);
        mNameTextLayer.setText(mAuthorDetailInfo.jThemeAuthorName);
        mNameText.setText(mAuthorDetailInfo.jThemeAuthorName);
        // The introduction is formatted into a string resource rather than shown raw.
        mPersonDetailText.setText(OBUtil.getString(this, R.string.ob_Group_Homepage_introduce_title,
                mAuthorDetailInfo.jThemeAuthorIntroduce));
        setUserLevelView(mUserLevelLayout, mAuthorDetailInfo.mUserScore);

        // Both menus are removed before one is added, because this response returns on every
        // resume and the friend state may have flipped since the last one.
        removeActionMenuItem(FRIEND_MENU_ID);
        removeActionMenuItem(NO_FRIEND_MENU_ID);
        // jIsFriend chooses the menu id, its entry array and which one of the two buttons is
        // visible.
        if (mAuthorDetailInfo.jIsFriend) {
            addActionMenuSubItem(FRIEND_MENU_ID, OBUtil.getDrawable(this,
                    R.drawable.img_actionbar_menu_more_icon), getResources().getStringArray(R.array.menu_friend_array));
            mAddFriendBtn.setVisibility(View.GONE);
            mSendMessageBtn.setVisibility(View.VISIBLE);
        } else {
            addActionMenuSubItem(NO_FRIEND_MENU_ID, OBUtil.getDrawable(this,
                    R.drawable.img_actionbar_menu_more_icon), getResources().getStringArray(R.array.menu_Nofriend_array));
            mAddFriendBtn.setVisibility(View.VISIBLE);
            mSendMessageBtn.setVisibility(View.GONE);
        }
    }

    private void responsePublishThemeList(BusinessResponse response) {
        ThemeListResponse listResponse = (ThemeListResponse) response;
        mThemeLists = listResponse.getCurThemeList();
        // Clearing first means a reload on resume replaces the rows instead of appending to them.
        mAdapter.clearItem();
        mAdapter.addThemeListItem(mThemeLists);
        mThemeListView.setAdapter(mAdapter);
    }

    public void addThemeAttention(String themeID) {
        // A true status from the server only redraws the rows. A false status leaves the list as
        // it was.
        ApiClient.apiService(this).addAttentionOfTheme(themeID,
                new OBNetworkCallback<ThemeTrueOrFalseResponse>(this, true, true) {
                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        ThemeTrueOrFalseResponse ThemeStatus = (ThemeTrueOrFalseResponse) br;
                        if (ThemeStatus.getThemeStatusl()) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void cancelThemeAttention(String themeID) {
        // Mirrors addThemeAttention with the cancel call; the rows are redrawn only when the
        // returned status is true.
        ApiClient.apiService(OBLV10TeacherPersonPageActivity.this).cancelAttentionOfTheme(themeID,
                new OBNetworkCallback<ThemeTrueOrFalseResponse>(this, true, true) {
                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        ThemeTrueOrFalseResponse ThemeStatus = (ThemeTrueOrFalseResponse) br;
                        if (ThemeStatus.getThemeStatusl()) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void requestPublisherPersionInfo() {
        ApiClient
                .apiService(this)
                .getThemeAuthorDetailByThemeAuthorID(mPublisherID,
                        new OBNetworkCallback<ThemeAuthorDetailResponse>(this, true, true) {
                            @Override
                            public void onOBSuccess(BusinessResponse br) {
                                // Hands the reply to responsePublishThemeInfo, which casts it to
                                // ThemeAuthorDetailResponse.
                                responsePublishThemeInfo(br);
                            }
                        });
    }

    public void requestPublisherTheme() {
        ApiClient
                .apiService(this)
                .getThemeListByAuthorID(mPublisherID, "1", "100",
                        new OBNetworkCallback<ThemeListResponse>(this, true, true) {
                            @Override
                            public void onOBSuccess(BusinessResponse br) {
                                // Hands the reply to responsePublishThemeList, which casts it to
                                // ThemeListResponse.
                                responsePublishThemeList(br);
                            }
                        });
    }

    public void addVisitRecord() {
        // Records a visit from the current user to the publisher on every resume. No callback is
        // passed, so the result is not handled here.
        ApiClient.apiService(this).addFriendVisitRecord(String.valueOf(getBaseUserID()),
                mPublisherID, null);
    }

    public void setFrinedMainBg() {
        // The background index comes from the "frinedbg" preference, and OBUtil.getFriendBg turns
        // it into the header drawable.
        int index = OBSharedPreferences.getInstance(this).getIntValue("frinedbg");
        Drawable drawable = OBUtil.getFriendBg(this, index);
        mPersonBgView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter at the tapped position, so it matches what the row
        // shows.
        ThemeList themeListItem = (ThemeList) parent.getAdapter().getItem(position);
        startThemeDetailActivity(themeListItem);
    }

    private void startThemeDetailActivity(ThemeList item) {
        Intent i = new Intent(OBLV10TeacherPersonPageActivity.this,
                OBLV10GroupThemeDetailActivity.class);
        Bundle bundle = new Bundle();
        // The theme goes as a Serializable under "themeitem" along with "type" 1. The screen is
        // opened for a result with request code 1.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putSerializable("themeitem", item);
        bundle.putInt("type", 1);
        i.putExtras(bundle);
        startActivityForResult(i, 1);
    }

    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface pDialogInterface, int pI) {
            // Only the positive button acts; other buttons leave the dialog to its default
            // handling.
            if (pI == DialogInterface.BUTTON_POSITIVE) {
                ApiClient
                        .apiService(OBLV10TeacherPersonPageActivity.this)
                        .deleteFriendRequestInfo(mAuthorDetailInfo.jThemeAuthorID,
                                new OBNetworkCallback<NotResultResponse>(
                                        OBLV10TeacherPersonPageActivity.this, true, true) {
                                    @Override
                                    public void onOBSuccess(BusinessResponse pBusinessResponse) {
                                        // Local chat history is deleted under the same session id
                                        // format that sendMessageChat builds, the current user id,
                                        // a dot, then the author id. For example, user 42 and
                                        // author 7 give "42.7", so this clears that conversation.
                                        OBDataUtils
                                                .getInstance(OBLV10TeacherPersonPageActivity.this)
                                                .deleteMessageBySessionid(
                                                        new String[] {
                                                                String.valueOf(getBaseUserID())
                                                                        + "."
                                                                        + mAuthorDetailInfo.jThemeAuthorID });
                                        // Once the deletion succeeds, the page switches to the
                                        // non-friend state: the non-friend entries are shown and
                                        // add-friend replaces send-message.
                                        mActionBar.updateMenuItem(NO_FRIEND_MENU_ID, getResources()
                                                .getStringArray(R.array.menu_Nofriend_array));
                                        mSendMessageBtn.setVisibility(View.GONE);
                                        mAddFriendBtn.setVisibility(View.VISIBLE);
                                    }
                                });
                // The dialog closes right after the request is sent, without waiting for the
                // server reply.
                pDialogInterface.dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The button ids and userLevelLayout (clickable from
        // setUserLevelView) all route here.
        if (v.getId() == R.id.addFriendBtn) {
            addFriend();
        } else if (v.getId() == R.id.sendMessageBtn) {
            sendMessageChat();
        } else if (v.getId() == R.id.userLevelLayout) {
            
        }
    }

    @Override
    public void onSelectMenuItemClick(View v) {
        // Entries are told apart by id. FRIEND_MENU_ID + 1 is 0x00010002 and opens chat,
        // FRIEND_MENU_ID + 2 is 0x00010003 and deletes the friend, and NO_FRIEND_MENU_ID + 1 is
        // 0x00011003 and adds a friend. A click on a base id only toggles the menu layout through
        // mActionBar.
        super.onSelectMenuItemClick(v);
        int id = v.getId();
        if (id == FRIEND_MENU_ID || id == NO_FRIEND_MENU_ID) {
            mActionBar.handMenuLayoutClick();
        } else if (id == FRIEND_MENU_ID + 1) {
            sendMessageChat();
        } else if (id == FRIEND_MENU_ID + 2) {
            deleteFriend();
        } else if (id == NO_FRIEND_MENU_ID + 1) {
            addFriend();
        }
    }

    public void sendMessageChat() {
        Intent i = new Intent();
        i.setClass(OBLV10TeacherPersonPageActivity.this, OBLV10FriendPrivateLetterChatActivity.class);
        i.putExtra("friendName", mAuthorDetailInfo.jThemeAuthorName);
        // The session id is the current user id, a dot, then the author id, the same key the
        // delete-friend path uses to clear local messages.
        i.putExtra("sessionId", new StringBuilder(String.valueOf(getBaseUserID())).append(".")
                .append(mAuthorDetailInfo.jThemeAuthorID).toString());
        i.putExtra("friendicon", mAuthorDetailInfo.jThemeAuthorIcon);
        startActivity(i);
    }

    public void deleteFriend() {
        // Only asks for confirmation, with the author's name in the message. The deletion itself
        // runs in mClickListener when the positive button is pressed.
        UIUtils.getInstance().showConfirmDialog(
                OBLV10TeacherPersonPageActivity.this,
                OBUtil.getString(this, R.string.ob_string_friend_deleteFriend_tip,
                        mAuthorDetailInfo.jThemeAuthorName), mClickListener);
    }

    public void addFriend() {
        Intent intent = new Intent(this, OBLV10FriendAddRequestActivity.class);
        // The author id goes as a string under "FriendID". No state changes here; the page picks
        // up any new friendship through the detail request on the next resume.
        intent.putExtra("FriendID", String.valueOf(mAuthorDetailInfo.jThemeAuthorID));
        startActivity(intent);
    }
}
