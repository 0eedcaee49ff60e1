/*
 * Screen for finding friends in two ways: a grid of same-specialty classmates loaded by the
 * student code, and a list searched by nickname. The grid loads on onResume until one request
 * succeeds, and each tap on the find button replaces its contents with the next page until
 * mPageIndex pages cover mTotalCount. A name search clears the list, resets mPageIndexByName to 0
 * and fetches the first page; later pages are appended when the user scrolls to the footer. The
 * footer is attached only while more name results remain, and scroll paging fires only while it is
 * attached. Tapping an entry in either view opens that friend's home page.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.adapter.OBFriendSameSubjectFriendsAdapter;
import cn.com.obdarix.learningbarapp.views.adapter.OBLFriendListAdapter;

import java.util.ArrayList;

public class OBLV10FindFriendActivity extends OBLV10BaseActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
        AbsListView.OnScrollListener {

    /**
     * Rows per page for the same-specialty grid; with mPageIndex it decides whether the find
     * button asks for another page.
     */
    private final static int FRIEND_PAGE_SIZE = 12;

    /**
     * Rows per page for nickname search; also the threshold for attaching the footer and the step
     * in the all-loaded test.
     */
    private final static int FRIEND_PAGE_SIZE_NAME = 15;

    private static final int REQUEST_CODE = 1000110;

    /**
     * Type codes sent to the server as strings in the same-specialty request; onItemSelected maps
     * positions 0, 1 and 2 to them.
     */
    private static final int FRIEND_TYPE_ALL = 0;

    private static final int FRIEND_TYPE_STUDENT = 1;

    private static final int FRIEND_TYPE_TEACHER = 2;

    private EditText mEditText;

    private GridView mGridView;

    private Button mFindButton;

    private int mFindType;

    private ArrayList<FriendItem> mFriendItems;

    private OBFriendSameSubjectFriendsAdapter mAdapter;

    private OBLFriendListAdapter mSiftAdapter;

    private int mTotalCount;

    /**
     * One-based page of the same-specialty grid; only onClick advances it, and nothing here resets
     * it.
     */
    private int mPageIndex = 1;

    /**
     * Zero-based page of the nickname search; seachFriend resets it to 0 and the scroll listener
     * bumps it by one per extra page.
     */
    private int mPageIndexByName = 0;

    private ImageButton mSearchBtn;

    private View mSearchResultTopView;

    private View mSearchResultBottomView;

    private TextView mSearchResultText;

    /**
     * Set only after a same-specialty page loads, so onResume keeps repeating the request until
     * one succeeds.
     */
    private boolean dataLoaded;

    // 监听滑动的结尾
    protected int mScrollItem;

    private ArrayList<FriendItem> mFriendsByName;

    protected ListView mListView;

    protected BaseAdapter mListAdapter;

    protected View mFooterView;

    /**
     * Counts idle stops at the list end; the load fires on the second one and the count goes back
     * to 0.
     */
    protected int mScrollCount;

    private View mFooterLoadProgressView;

    private TextView mFooterLoadTipText;

    private int mTotalCountByName;

    private String mSearchName;

    private String[] mFindFriendBy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarContentView(R.layout.friend_find_friend_layout);

        setActionBarTitle(R.string.ob_string_friend_find_friend);
        setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_background));
        setReLoading(false);
        this.initView();
    }

    private void initView() {
        mFriendItems = new ArrayList<FriendItem>();
        mFriendsByName = new ArrayList<FriendItem>();
        mFindType = FRIEND_TYPE_ALL;
        mEditText = (EditText) findViewById(R.id.searchEdit);
        mFindButton = (Button) findViewById(R.id.find_button);
        mGridView = (GridView) findViewById(R.id.sameSubjectFriendList);
        mListView = (ListView) findViewById(R.id.FindsiftListView);
        mSearchResultTopView = findViewById(R.id.searchTopLayout);
        mSearchResultBottomView = findViewById(R.id.FindsiftListMainView);
        mSearchResultText = (TextView) findViewById(R.id.FindsiftFriendNumberText);
        mSearchBtn = (ImageButton) findViewById(R.id.FriendSearchBtn);

        // Find control click event 
        mSearchBtn.setOnClickListener(this);
        mFindButton.setOnClickListener(this);
        mEditText.setOnEditorActionListener(this);

        mEditText.setHint(OBUtil.getSearchTextDrawableString(this,
                OBUtil.getString(this, R.string.ob_string_friend_find_tip)));

        // 同学列表
        mAdapter = new OBFriendSameSubjectFriendsAdapter(this, mFriendItems);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(itemClickListener);
        mFindButton.setOnClickListener(this);

        mListAdapter = new OBLFriendListAdapter(this, mFriendsByName);
        mFooterView = this.getLayoutInflater().inflate( R.layout.friend_find_by_name_footer, null);
        // 添加Footer的时候，一定要放在Listview.setAdapter之前。
        mFooterLoadTipText = (TextView) mFooterView.findViewById(R.id.loadTipText);
        mFooterLoadProgressView = mFooterView.findViewById(R.id.loadProgressView);
        addFooterView();
        // The footer starts by showing its tip text, not the progress view.
        showFooterBeforeLoading();

        // Goes through setListAdapter so mListAdapter and the ListView's adapter are the same
        // object.
        setListAdapter(mListAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        registerScrollListener();
    }

    public void showFooterBeforeLoading() {
        mFooterLoadProgressView.setVisibility(View.INVISIBLE);
        mFooterLoadTipText.setVisibility(View.VISIBLE);
    }

    public void showFooterLoading() {
        mFooterLoadProgressView.setVisibility(View.VISIBLE);
        mFooterLoadTipText.setVisibility(View.INVISIBLE);
    }

    public void showFooterAfterLoading() {
        mFooterLoadProgressView.setVisibility(View.INVISIBLE);
        mFooterLoadTipText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!dataLoaded) {
            requestFriendList();
        }
    }

    private void requestFriendList() {
        // No request is made when the student code is empty or null, which leaves dataLoaded
        // false.
        if (!"".equals(getStudentCode()) && getStudentCode() != null) {
            ApiClient.apiService(this).getFriendListBySameSpecicalty(getStudentCode(),
                    String.valueOf(mFindType), "", "", String.valueOf(mPageIndex),
                    String.valueOf(FRIEND_PAGE_SIZE),
                    new OBNetworkCallback<GetFriendListResponse>(this, true, true) {

                @Override
                public void onOBSuccess(BusinessResponse br) {
                    mTotalCount = br.getTotalRecords();
                    GetFriendListResponse friendListResponse = (GetFriendListResponse) br;
                    // Clearing before adding means the grid shows only the latest page rather than
                    // accumulating; after the second tap it holds page 3 alone.
                    mFriendItems.clear();
                    mFriendItems.addAll(friendListResponse.getFriendList());
                    mAdapter.notifyDataSetChanged();
                    dataLoaded = true;
                }
            });
        }
    }

    private void requestFriendByName(String name) {
        ApiClient.apiService(this).getFriendListByName(name, "", "2", mPageIndexByName,
                FRIEND_PAGE_SIZE_NAME, new OBNetworkCallback<GetFriendListResponse>(this, true, true) {

            @Override
            public void onOBSuccess(BusinessResponse br) {
                handFriendListByName(br);
            }
        });
    }

    private void handFriendListByName(BusinessResponse response) {

        // Swaps the progress view back to the tip text once a page has arrived.
        showFooterAfterLoading();

        mSearchResultBottomView.setVisibility(View.VISIBLE);

        mTotalCountByName = response.getTotalRecords();
        GetFriendListResponse friendListResponse = (GetFriendListResponse) response;
        ArrayList<FriendItem> friendsList = friendListResponse.getFriendList();

        // Pages are appended, so the list keeps every page loaded since the last seachFriend; a
        // null or empty page adds nothing.
        if (friendsList != null && friendsList.size() > 0) {
            mFriendsByName.addAll(friendsList);
        }

        // On the first page (index 0), the footer is added when more records exist than one page holds.
        if (mPageIndexByName == 0 && mTotalCountByName > FRIEND_PAGE_SIZE_NAME) {
            addFooterView();
        }

        // The footer goes once the loaded pages cover the total. For example, index 1 gives
        // (1 + 1) × 15 = 30, so a total of 30 removes it.
        if ((mPageIndexByName + 1) * FRIEND_PAGE_SIZE_NAME >= mTotalCountByName) {
            removeFooterView();
        }

        mListAdapter.notifyDataSetChanged();

        // Shows the server's total, not the number of rows loaded so far.
        mSearchResultText.setText(OBUtil.getString(this, R.string.ob_string_friend_sift_number,
                mTotalCountByName));
    }

    @Override
    public boolean onSearchRequested() {
        // Returns true without starting any search UI.
        return true;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In the ListView the footer row's item is null, because addFooterView(View) attaches
            // no data, so the null check keeps footer taps from opening a page.
            FriendItem friendItem = (FriendItem) parent.getAdapter().getItem(position);
            if (friendItem != null) {
                Intent i = new Intent(OBLV10FindFriendActivity.this, OBLV10FriendHomePageActivity.class);
                // The ID travels as a string under the FriendID key, the same key
                // OBLV10FriendAddRequestActivity reads.
                i.putExtra("FriendID", String.valueOf(friendItem.getmUserID()));
                OBLV10FindFriendActivity.this.startActivity(i);
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0-2 leave mFindType unchanged; a new type takes effect on the next
        // requestFriendList call.
        switch (position) {
        case 0:  //全部
            mFindType = FRIEND_TYPE_ALL;
            break;
        case 1:  //学生
            mFindType = FRIEND_TYPE_STUDENT;
            break;
        case 2:  //老师
            mFindType = FRIEND_TYPE_TEACHER;
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FriendSearchBtn) {
            this.seachFriend();
        }
        // 同校好友 - 查找同校 
        else if (v.getId() == R.id.find_button) {
            // Rows already covered by loaded pages; for example page 2 of 12 gives 24, so a total
            // of 30 loads page 3, and after that 36 is not below 30 and further taps do nothing.
            int pageCount = mPageIndex * FRIEND_PAGE_SIZE;
            if (pageCount < mTotalCount) {
                mPageIndex += 1;
                requestFriendList();
            }
        } 
    }

    private void seachFriend() {
        // The list is cleared and the page index reset even when the box is empty, so an empty
        // search still wipes old results.
        mFriendsByName.clear();
        mListAdapter.notifyDataSetChanged();
        mSearchName = mEditText.getText().toString();
        mPageIndexByName = 0;
        if (!mSearchName.equals("")) {
            // Drops the footer from the previous search; handFriendListByName attaches it again if
            // the first page is not the whole result.
            removeFooterView();
            requestFriendByName(mSearchName);
        } else {
            UIUtils.getInstance().showToast(this, "请输入好友昵称");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // While search results are visible, back hides and clears them instead of leaving the
        // activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && mSearchResultBottomView.getVisibility() == View.VISIBLE) {
            mSearchResultBottomView.setVisibility(View.GONE);
            removeFooterView();
            mFriendsByName.clear();
            mListAdapter.notifyDataSetChanged();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            seachFriend();
        }
        // Returning false lets the default editor action run as well.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * setListView onScrollListener
     */
    public void registerScrollListener() {
        mListView.setOnScrollListener(this);
    }

    /**
     * notify Adapter data changed;
     */
    public void notifyDataChanged() {
    }

    /**
     * setListAdapter
     * 
     * @param baseAdapter
     */
    public void setListAdapter(BaseAdapter baseAdapter) {
        // Keeps the field and the ListView's adapter in step; initView calls it after the footer
        // is attached, as the footer must precede setAdapter.
        this.mListAdapter = baseAdapter;
        mListView.setAdapter(baseAdapter);
    }

    /**
     * addFooterView
     */
    public void addFooterView() {
        mListView.addFooterView(mFooterView);
    }

    /**
     * removeFooterView
     */
    public void removeFooterView() {
        mListView.removeFooterView(mFooterView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // mScrollItem is the last visible position; with the footer attached it sits at index
        // getCount(), one past the last data row, so this passes only when the footer is in view
        // and scrolling has stopped. With 15 rows the footer is at 15, equal to getCount() of 15.
        // Once the footer is removed the last index is getCount() - 1, so paging stops.
        if (mScrollItem == mListAdapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The first idle stop at the end only counts; the second one loads the next page.
            if (mScrollCount == 1) {
                mPageIndexByName += 1;
                showFooterLoading();
                requestFriendByName(mSearchName);
                mScrollCount = 0;
            } else {
                mScrollCount++;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mFooterView != null) {
            // Index of the last visible row, footer included; onScrollStateChanged compares it
            // with the data adapter's count.
            mScrollItem = firstVisibleItem + visibleItemCount - 1;
        }
    }

}
