/*
 * Lists the speaks the current user has marked as favorite, fetched page by page from the API and
 * shown in a ListView. Each onResume resets the paging state and asks for page 1. Each reply
 * filters its items into listItems, and bindCourseData hands them to a SpeakUserAdapter. Reaching
 * the bottom of the list while idle asks for the next page. The field requestGeneration ties each
 * reply to the resume that sent it. Tapping a row opens the speak detail screen.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupSpeakDetailActivity;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakListByUserID;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeSpeakListByUserIDResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.views.adapter_v8.SpeakUserAdapter;

import java.util.ArrayList;
import java.util.List;

public class OBLV10MoreFavoriteActivity extends OBLV10BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /**
     * Items asked for per page; the paging arithmetic in onScrollStateChanged multiplies by this.
     */
    private static int pageSize = 15;
    /**
     * One-based page number sent with the next request; it is moved back when a page was not
     * received.
     */
    private int currentPage = 1;
    /**
     * True while a request is in flight, so a second scroll to the bottom sends nothing.
     */
    private boolean isLoading;
    /**
     * Incremented on each resume; replies carrying an older value are ignored.
     */
    private int requestGeneration;
    /**
     * Total record count reported by the server, used to stop paging once every page has been
     * asked for.
     */
    private int totalSize;

    /**
     * Rows shown by the adapter, after filtering by speak state.
     */
    private List<SpeakListByUserID> listItems;
    /**
     * Raw items of the latest page, before filtering.
     */
    private List<SpeakListByUserID> curlistItems;
    private SpeakUserAdapter speakAdapter = null;
    private ListView showListView = null;
    private TextView mInfoTipsTextView;

    /**
     * Count of raw items received so far, filtered or not, so it tracks how many server records
     * have arrived.
     */
    private int totalTrueNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setReLoading(false);

        setTitleBarContentView(R.layout.friend_favorite_layout);
        setActionBarTitle(R.string.ob_string_friend_favorite);

        showListView = (ListView) findViewById(R.id.friendFavoriteListView);
        mInfoTipsTextView = (TextView) findViewById(R.id.favorite_tips_info);

        listItems = new ArrayList<SpeakListByUserID>();
        curlistItems = new ArrayList<SpeakListByUserID>();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume requests page 1 again into an empty list. totalSize stays zero until the reply sets it.
        listItems.clear();
        totalTrueNum = 0;
        totalSize = 0;
        currentPage = 1;
        isLoading = false;
        requestGeneration++;
        requestHttpContent();
    }

    public void requestHttpContent() {
        if (!isLoading) {
            isLoading = true;
            // Captured so the callback can tell whether a resume happened after this request went
            // out.
            final int generation = requestGeneration;

            ApiClient.apiService(this).getMyFavoriteSpeakListByUserId("", "2", String.valueOf(currentPage),
                    String.valueOf(pageSize),
                    new OBNetworkCallback<ThemeSpeakListByUserIDResponse>(this, true, true) {

                        @Override
                        public void onOBSuccess(BusinessResponse br) {
                            // A reply from before the latest resume would append to the list that
                            // onResume just cleared, so it is dropped.
                            if (generation != requestGeneration) {
                                return;
                            }
                            totalSize = ((ThemeSpeakListByUserIDResponse) br).getTotalRecords();

                            // A total of zero binds nothing and creates no adapter, so no scroll
                            // listener is attached either.
                            if (totalSize > 0) {
                                if (curlistItems == null) {
                                    curlistItems = new ArrayList<SpeakListByUserID>();
                                }
                                curlistItems = ((ThemeSpeakListByUserIDResponse) br).getCurSpeakListByUserID();

                                bindCourseData();

                                // The tips text is hidden only when filtering kept at least one
                                // row.
                                if (null != listItems && listItems.size() > 0) {
                                    mInfoTipsTextView.setVisibility(View.GONE);
                                }
                            }
                            isLoading = false;
                        }

                        @Override
                        public void onOBFail(String message, boolean isNetworkError) {
                            super.onOBFail(message, isNetworkError);
                            // A failed page may be asked for again by the next scroll.
                            if (generation == requestGeneration) {
                                isLoading = false;
                            }
                        }
                    });
        }
    }

    // =绑定数据分页显示=
    private void bindCourseData() {
        // Filtering runs first so that both branches below see the updated listItems.
        bindCourseInfo();

        // Later pages update the existing adapter; page 1 builds a new adapter and attaches the
        // click and scroll listeners.
        if (currentPage > 1) {
            // 分页显示
            speakAdapter.setList(listItems);
            speakAdapter.notifyDataSetChanged();
        } else {
            speakAdapter = new SpeakUserAdapter(this, R.layout.group_theme_item_by_userid,
                    R.id.item_user_acount_name, listItems);
            showListView.setAdapter(speakAdapter);

            showListView.setOnItemClickListener(this);
            showListView.setOnScrollListener(this);
        }
    }

    // ====================================收藏分页显示处理=====================================
    private void bindCourseInfo() {
        // Raw items are counted before filtering, so paging follows server records and not visible
        // rows.
        totalTrueNum = totalTrueNum + curlistItems.size();
        for (SpeakListByUserID speak : curlistItems) {
            // State 2 is always kept, states 3 and 4 are kept only when the speaker is the current
            // user, and any other state is dropped; jSpeakerID must be non-null for states 3 and 4
            // because equals is called on it.
            if (speak.jSpeakState == 2) {
                listItems.add(speak);
            } else if (speak.jSpeakState == 3 || speak.jSpeakState == 4) {
                // 状态3、4只显示当前用户自己的发言
                String speakerId = speak.jSpeakerID;
                if (speakerId.equals(((OBMainApp) getApplicationContext()).currentUser.userBaseID)) {
                    listItems.add(speak);
                }
            }
        }
    }

    // ---------------------------ListView响应以及显示分页---------------------------
    // =ListView的响应单击事件=
    @Override
    public void onItemClick(AdapterView<?> absListview, View view, int position, long arg3) {
        // The row is read back from the adapter, so it is an element of listItems.
        SpeakListByUserID speak = (SpeakListByUserID) absListview.getAdapter().getItem(position);

        Intent speakIntent = new Intent();
        speakIntent.setClass(this, OBLV10GroupSpeakDetailActivity.class);
        speakIntent.putExtra("speakid", Integer.valueOf(speak.jSpeakID));
        speakIntent.putExtra("themeid", speak.jThemeId);
        startActivity(speakIntent);
    }

    // =ListView的滑动事件=
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:

                // Acts only when the list has stopped and its last row is visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (!isLoading) {
                        // Steps currentPage back to the first page not yet received. Example with
                        // pageSize 15: page 1 brought 15 items and page 2 failed, so currentPage
                        // is 2 and totalTrueNum is 15; 15 >= 15 drops it to 1, the increment below
                        // makes it 2, and page 2 is asked for again. If page 2 had arrived,
                        // totalTrueNum would be 30, no step back happens, and page 3 is next.
                        if ((currentPage - 1) * pageSize >= totalTrueNum) {
                            do {
                                currentPage--;
                            } while ((currentPage - 1) * pageSize >= totalTrueNum);
                        }

                        currentPage++;
                        isLoading = false;

                        // Stops once the pages asked for already cover totalSize; with 40 records,
                        // page 4 starts at 45, which is past 40, so it is not requested.
                        if ((currentPage - 1) * pageSize < totalSize) {
                            requestHttpContent();
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
