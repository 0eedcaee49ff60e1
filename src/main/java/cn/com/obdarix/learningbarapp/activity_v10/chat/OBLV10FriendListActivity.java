/*
 * Shows the user's friends in a list sorted by pinyin, with a side letter bar for jumping and a
 * search box that swaps in a filtered list. Each onResume fetches the friend list from the server.
 * getPinYin builds a sortKey for each friend, PinYinComparator sorts by it, and
 * handleListViewTitle records where each letter's section starts so onSlideChar can jump there.
 * Typing in the search box hides the full list and fills a second list from searchFriendByString;
 * clearing the box or pressing back restores the full list. A "send_message" flag in the launching
 * intent makes a tap open a private chat instead of the friend's home page.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendListResponse;
import cn.com.obdarix.learningbarapp.inteface.IOnSlideCharListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.Constants;
import cn.com.obdarix.learningbarapp.utils.HanziToPinyin;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.views.OBFriendCharListView;
import cn.com.obdarix.learningbarapp.views.adapter.OBLFriendListAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class OBLV10FriendListActivity extends OBLV10BaseActivity implements IOnSlideCharListener,
        TextWatcher, AdapterView.OnItemClickListener
{

    /**
     * Id of the add-friend action bar item; onSelectMenuItemClick matches on it to open the
     * find-friend screen.
     */
    private static final int ADD_FRIEND_ID = 100111;
    private EditText         mSearchEdit;
    private TextView         mSearchText;
    private TextView         mSiftNumberText;
    private ListView         mSearchList;

    /** 筛选列表 **/
    private ListView         mSiftListView;

    private View             mAllFriendView, mSiftFriendView;

    /** 好友列表 **/
    private ArrayList<FriendItem> friends;

    private ArrayList<FriendItem> mAllFriends;

    private OBLFriendListAdapter mListAdapter, mSiftAdapter;

    private OBFriendCharListView mFCharListView;

    /** <labele,position> **/
    private HashMap<String, Integer> mCharPostionMap = new HashMap<String, Integer>();

    private Button mButtonFindFriend;

    /** 是否为选择发送消息用户 **/
    private boolean isSendMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.friend_list_layout);
        setActionBarTitle(R.string.ob_string_friend_myfriend);
        setActionBarBg(OBUtil.getDrawable(OBLV10FriendListActivity.this, R.drawable.img_actionbar_background));
        setReLoading(true);
        getIntentData();
        initView();
    }
    private void getIntentData()
    {
        String flag = getIntent().getStringExtra("flag");
        if ("send_message".equals(flag))
        {
            isSendMsg = true;
        }
        addActionMenuItem(ADD_FRIEND_ID, R.drawable.img_friend_add_icon_norml);
    }

    private void initView()
    {
        mSearchEdit = (EditText) findViewById(R.id.searchEdit);
        mSearchText = (TextView) findViewById(R.id.contactText);
        mSearchList = (ListView) findViewById(R.id.contactListView);

        mSiftListView = (ListView) findViewById(R.id.siftListView);
        mSiftNumberText = (TextView) findViewById(R.id.siftFriendNumberText);
        mAllFriendView = findViewById(R.id.allListMianView);
        mSiftFriendView = findViewById(R.id.siftListMainView);
        mFCharListView = (OBFriendCharListView) findViewById(R.id.charListView);
        mFCharListView.setmOnSlideCharListener(this);
        mSearchEdit.addTextChangedListener(this);
        mSearchEdit.setHint(OBUtil.getSearchTextDrawableString(OBLV10FriendListActivity.this, OBUtil.getString(this, R.string.ob_string_friend_search)));
        mSearchList.setOnItemClickListener(this);
        mSiftListView.setOnItemClickListener(this);
        // Both lists start empty, so a search typed before the first response matches nothing
        // rather than failing.
        friends = new ArrayList<FriendItem>();
        mAllFriends =new ArrayList<FriendItem>();
        
    }
    @Override
    public void onSelectMenuItemClick(View view)
    {
        super.onSelectMenuItemClick(view);
        if (view.getId() == ADD_FRIEND_ID)
        {
            Intent i = new Intent(OBLV10FriendListActivity.this, OBLV10FindFriendActivity.class);
            startActivity(i);
        }
    }
    /**
     * Refetches on every resume, so the list is rebuilt each time the screen comes back to the
     * front.
     */
    protected void onResume()
    {
        super.onResume();
        ApiClient.apiService(this).getFriendListByUserId(getBaseUserID(), new OBNetworkCallback<GetFriendListResponse>(
                OBLV10FriendListActivity.this, true, true)
        {
            @Override
            public void onOBSuccess(BusinessResponse br)
            {
                GetFriendListResponse listResponse = (GetFriendListResponse) br;
                ArrayList<FriendItem> friendList = listResponse.getFriendList();
                if (friends != null)
                {
                    // Old entries are cleared, then each friend gets a sortKey, the list is
                    // sorted, and section starts are computed from that order before a fresh
                    // adapter is set. handleListViewTitle depends on the list already being
                    // sorted.
                    friends.clear();
            
                    for (int i = 0; i < friendList.size(); i++)
                    {
                        friends.add(getPinYin(friendList.get(i)));
                    }
                    Collections.sort(friends, new PinYinComparator());
                    handleListViewTitle();
                    // mAllFriends now refers to the same list object as friends, not a copy.
                    mAllFriends = friends;
                    mListAdapter = new OBLFriendListAdapter(OBLV10FriendListActivity.this, mAllFriends);
                    mSearchList.setAdapter(mListAdapter);

                }
            }
        });
            }

    /**
     * Walks the letters of Constants.CHAR_ARRAY in order and, for each, scans the sorted friends
     * for sortKeys that begin with it. Every match gets firstKey set to that letter, and only the
     * first match per letter is marked isFirstIndex and stored in mCharPostionMap. For sortKeys
     * "Amy", "Ann", "Bob" this gives A→0 and B→2, with items 0 and 2 flagged. A friend with a null
     * sortKey, or one starting with a character not in the array, gets no section.
     */
    private void handleListViewTitle()
    {
        mCharPostionMap.clear();
        String chars = "";
        for (int j = 0; j < Constants.CHAR_ARRAY.length; j++)
        {

            String letter = Constants.CHAR_ARRAY[j];

            for (int i = 0; i < friends.size(); i++)
            {
                FriendItem friend = friends.get(i);
                if (friend != null && friend.sortKey != null
                        && friend.sortKey.startsWith(letter))
                {
                    friend.firstKey = letter;
                    // chars holds the last letter recorded, so a second friend under the same
                    // letter fails this test and is not marked as a section start.
                    if (!chars.equals(letter))
                    {
                        mCharPostionMap.put(letter, i);
                        friend.isFirstIndex = true;
                        chars = letter;
                    }
                }
            }
        }
    }

    /**
     * Converts the user name to pinyin tokens and joins them into sortKey, prefixed with firstKey.
     * Type 2 tokens contribute their target text and all other types their source text. If the
     * name yields no tokens, the friend is returned unchanged, with no sortKey. The same object is
     * changed in place and returned.
     */
    public FriendItem getPinYin(FriendItem friend)
    {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(friend.getmUserName());
        if (tokens != null && tokens.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tokens.size(); i++)
            {
                HanziToPinyin.Token token = tokens.get(i);
                if (2 == token.type)
                {
                    sb.append(token.target);

                }
                else if (3 == token.type)
                {
                    sb.append(token.source);
                }
                else if (1 == token.type)
                {
                    // Only a type 1 token in first position sets firstKey to "#"; otherwise
                    // firstKey keeps whatever value it already had.
                    if (i == 0)
                    {
                        friend.firstKey = "#";
                    }
                    sb.append(token.source);
                }
                else
                {
                    sb.append(token.source);
                }

            }
            friend.sortKey = friend.firstKey.concat(sb.toString());
            return friend;
        }
        return friend;

    }
    /**
     * 根据筛选字符寻找匹配的好友列表
     * 
     * @param value 筛选字符
     * @return 匹配的好友列表
     */
    public ArrayList<FriendItem> searchFriendByString(String value)
    {
        // Matching is a case-sensitive substring test on the user name, and results keep the
        // pinyin order of friends; no match gives an empty list.
        ArrayList<FriendItem> mSiftFriend = new ArrayList<FriendItem>();
        for (int i = 0; i < friends.size(); i++)
        {
            FriendItem friend = friends.get(i);
            if (friend.getmUserName().contains(value))
            {
                mSiftFriend.add(friend);
            }
        }
        return mSiftFriend;
    }
    @Override
    public void onSlideChar(String letter)
    {
        // Letters with no friends are ignored, so sliding over them leaves the list where it is.
        if (mCharPostionMap.containsKey(letter))
        {
            int position = mCharPostionMap.get(letter);
            mSearchList.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Any non-empty text, including spaces only, switches to the filtered view. A new adapter
        // is built for every change, marked as a search result, and its match count is shown in
        // mSiftNumberText.
        if (!"".equals(s.toString()))
        {
            mSiftFriendView.setVisibility(View.VISIBLE);
            mAllFriendView.setVisibility(View.GONE);
            ArrayList<FriendItem> siftFriends = searchFriendByString(s.toString());
            mSiftNumberText.setText(OBUtil.getString(OBLV10FriendListActivity.this,
                    R.string.ob_string_friend_sift_number, siftFriends.size()));
            mSiftAdapter = new OBLFriendListAdapter(OBLV10FriendListActivity.this, siftFriends);
            mSiftAdapter.setSearchResult(true);
            mSiftListView.setAdapter(mSiftAdapter);

        }
        else
        {
            mSiftFriendView.setVisibility(View.GONE);
            mAllFriendView.setVisibility(View.VISIBLE);
    }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back while the filtered view is showing clears the search text instead of leaving the
        // screen. onTextChanged then sees the empty text and restores the full list, and the key
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSiftFriendView.getVisibility() == View.VISIBLE)
        {
            mSearchEdit.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is read from the adapter of whichever list was tapped, so the position is
        // correct for both the full and the filtered list.
        FriendItem friend = (FriendItem) parent.getAdapter().getItem(position);
        if (isSendMsg)
        {
            Intent i = new Intent();
            i.setClass(OBLV10FriendListActivity.this, OBLV10FriendPrivateLetterChatActivity.class);
            i.putExtra("friendName", friend.getmUserName());
            // The session id joins the current user's id and the friend's id with a dot; for
            // example, user 12 and friend 34 give "12.34".
            i.putExtra("sessionId", getBaseUserID() + "." + friend.getmUserID());
            i.putExtra("friendicon", friend.getmUserIcon());
            startActivity(i);
        }
        else
        {
            // 跳转到好友主页
            Intent i = new Intent();
            i.setClass(OBLV10FriendListActivity.this, OBLV10FriendHomePageActivity.class);
            i.putExtra("FriendID", String.valueOf(friend.getmUserID()));
            startActivity(i);
        }

    }

    /**
     * Orders friends by sortKey with a Chinese-locale Collator, which compares by locale rules
     * rather than by raw char codes.
     */
    private class PinYinComparator implements Comparator<FriendItem>
    {
        Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(FriendItem lhs, FriendItem rhs)
        {
            return this.collator.compare(lhs.getSortKey(), rhs.getSortKey());
        }

    }
}
