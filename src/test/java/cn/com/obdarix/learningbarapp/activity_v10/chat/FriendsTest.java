/*
 * Robolectric tests of the friend screens: the friend list, finding friends, a friend's home page
 * and a friend request accepted by the other user. names reads user names from an adapter, and
 * open launches a screen with one string extra. ChatFlowTest.Other plays another user over HTTP,
 * both to create data and to check results on the server. The expected results rest on the
 * server's seeded users, themes and friendships; where another test's friend request can change a
 * list, the checks use retainAll, containsAll or a lower bound.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.ForumTest;
import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Friends: the list, finding friends, a friend's pages, friend requests. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @Before
    public void backEnd() {
        PhoneHelper.startBackEnd();
    }

    /**
     * Collects the user names of FriendItem entries in adapter order and skips items of other
     * types.
     */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        // A list with no adapter yet gives an empty list, so until polls can call this before
        // loading is done.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof FriendItem) {
                names.add(((FriendItem) a.getItem(i)).getmUserName());
            }
        }
        return names;
    }

    /**
     * Launches type with one string extra, e.g. the FriendID a home page is opened for.
     */
    static <T extends Activity> T open(Class<T> type, String key, String value) {
        return PhoneHelper.launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }

    @Test
    public void friendListIsSortedByPinyinWithItsLetterBarAndSearch() {
        LoginFlowTest.logIn("student1", "123456");
        OBLV10FriendListActivity friends = PhoneHelper.launch(OBLV10FriendListActivity.class, null);
        ListView list = friends.findViewById(R.id.contactListView);
        assertTrue(PhoneHelper.until(() -> names(list).contains("王老师"), 15000));
        // Chen, (Li once a request made him a friend,) Wang
        List<String> sorted = new ArrayList<>(List.of("陈同学", "李同学", "王老师"));
        // retainAll keeps this order but drops names the list lacks, so the check holds whether or
        // not the middle entry is a friend yet.
        sorted.retainAll(names(list));
        assertEquals(sorted, names(list));

        View bar = friends.findViewById(R.id.charListView);
        // Taking the bar as 27 equal rows, 22.5/27 of its height is the middle of the row at index
        // 22, which the comment names as W; e.g. a 540-pixel bar gives y = 450.
        float w = bar.getHeight() * 22.5f / 27; // the row of "W"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w, 0));
        // The always-false condition only makes 100 ms pass before the list position is read.
        PhoneHelper.until(() -> false, 100);
        // Accepts the selected position, or the first visible row when nothing is selected, so the
        // letter jump is checked either way.
        assertEquals(names(list).indexOf("王老师"), list.getSelectedItemPosition() == AdapterView.INVALID_POSITION
                ? list.getFirstVisiblePosition() : list.getSelectedItemPosition());

        ((EditText) friends.findViewById(R.id.searchEdit)).setText("王");
        // Typing in the search box fills the separate search list, which is checked for the single
        // matching name.
        assertEquals(List.of("王老师"), names(friends.findViewById(R.id.siftListView)));
    }

    @Test
    public void findFriendsBySpecialtyAndNameThenTheHomePageHisThemesAndFriendsAndTheVisit() throws Exception {
        LoginFlowTest.logIn("student1", "123456");
        OBLV10FindFriendActivity find = PhoneHelper.launch(OBLV10FindFriendActivity.class, null);
        AdapterView<?> same = find.findViewById(R.id.sameSubjectFriendList);
        // Exactly two users share the phone user's specialty in the seeded data.
        assertTrue(PhoneHelper.until(() -> names(same).size() == 2, 15000));
        assertTrue(names(same).containsAll(List.of("王老师", "陈同学")));

        ((EditText) find.findViewById(R.id.searchEdit)).setText("李");
        // Searching by name needs the button press and fills another list.
        find.findViewById(R.id.FriendSearchBtn).performClick();
        ListView byName = find.findViewById(R.id.FindsiftListView);
        assertTrue(PhoneHelper.until(() -> names(byName).equals(List.of("李同学")), 15000));

        Activity page = open(OBLV10FriendHomePageActivity.class, "FriendID",
                String.valueOf(((FriendItem) same.getAdapter().getItem(names(same).indexOf("王老师"))).getmUserID()));
        TextView name = page.findViewById(R.id.friendName);
        assertTrue(PhoneHelper.until(() -> "王老师".equals(name.getText().toString()), 15000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.sendMessageBtn).getVisibility());
        ListView speaks = page.findViewById(R.id.PersonSpeaklist);
        // At least two, because other tests can add speaks to the seeded ones.
        assertTrue(PhoneHelper.until(() -> speaks.getAdapter() != null && speaks.getAdapter().getCount() >= 2, 15000));

        page.findViewById(R.id.friendAttentionTextLayout).performClick();
        Activity themes = PhoneHelper.follow();
        ListView themeList = themes.findViewById(R.id.his_friend_list_view);
        // he follows the themes he started: the two seeded ones first (then any published since)
        assertTrue(PhoneHelper.until(() -> themeList.getAdapter().getCount() >= 2
                && "高等数学答疑".equals(((ThemeList) themeList.getAdapter().getItem(0)).jThemeName)
                && "社团活动".equals(((ThemeList) themeList.getAdapter().getItem(1)).jThemeName), 15000));

        // The friend count opens his friends in a grid.
        page.findViewById(R.id.friendCountTextLayout).performClick();
        Activity hisFriends = PhoneHelper.follow();
        AdapterView<?> grid = hisFriends.findViewById(R.id.his_friend_grid_view);
        assertTrue(PhoneHelper.until(() -> names(grid).containsAll(List.of("张同学", "李同学", "陈同学")), 15000));

        // Read with the teacher's own token: the visit just made puts the phone user first among
        // his visitors.
        JSONObject home = new JSONObject(new ChatFlowTest.Other("teacher1").call("/lms/getHomePageInfo"));
        assertEquals("张同学", home.getJSONObject("Data").getJSONArray("jVisitors").getJSONObject(0).getString("jUserName"));

        // the page of a user who is gone gets no details: a tap on his friends does nothing
        Activity gone = open(OBLV10FriendHomePageActivity.class, "FriendID", "999999");
        // The loading dialog shown on launch is taken at once, and the wait is for it to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(PhoneHelper.until(() -> !loading.isShowing(), 15000));
        gone.findViewById(R.id.friendCountTextLayout).performClick();
        // follow finds no started activity.
        assertNull(PhoneHelper.follow());
    }

    @Test
    public void hisSpeaksAskForTheirNextPageAgainAfterItFailed() throws Exception {
        LoginFlowTest.logIn("student1", "123456");
        ChatFlowTest.Other chen = new ChatFlowTest.Other("student3");
        // Sixteen speaks fill one page of fifteen and leave at least one for the next page.
        for (int i = 1; i <= 16; i++) { // a page of fifteen and more in 社团活动
            chen.call("/lms/addSpeakContent", "themeId", "3", "content", "社团" + i, "parentId", "0", "sourceId", "0",
                    "isTranspond", "0");
        }
        Activity page = open(OBLV10FriendHomePageActivity.class, "FriendID", chen.id);
        ListView speaks = page.findViewById(R.id.PersonSpeaklist);
        // The first page holds exactly 15.
        assertTrue(PhoneHelper.until(() -> speaks.getAdapter() != null && speaks.getAdapter().getCount() == 15, 15000));
        // With the back end unreachable, the scroll to the last row must fail to load the next
        // page.
        assertTrue(PhoneHelper.failsOffline(() -> ForumTest.scrollTo(speaks, speaks.getCount() - 1, (AbsListView.OnScrollListener) page)));
        // The same scroll online must ask for that page again; the activity itself is the list's
        // scroll listener.
        ForumTest.scrollTo(speaks, speaks.getCount() - 1, (AbsListView.OnScrollListener) page);
        assertTrue(PhoneHelper.until(() -> speaks.getAdapter().getCount() > 15, 15000));
    }

    @Test
    public void aFriendRequestFromHisHomePageIsAcceptedAndBothFriendListsChange() throws Exception {
        LoginFlowTest.logIn("student1", "123456");
        String a = OBMainApp.currentUser.userBaseID;
        ChatFlowTest.Other b = new ChatFlowTest.Other("student2");
        // Empties his inbox, so the letter list below holds only this request.
        b.fetch(); // what earlier tests left him is read
        Activity page = open(OBLV10FriendHomePageActivity.class, "FriendID", b.id);
        TextView name = page.findViewById(R.id.friendName);
        assertTrue(PhoneHelper.until(() -> "李同学".equals(name.getText().toString()), 15000));
        page.findViewById(R.id.addFriendBtn).performClick();
        Activity ask = PhoneHelper.follow();
        ((EditText) ask.findViewById(R.id.addFriendInfoEdit)).setText("我是张同学");
        ask.findViewById(R.id.submitBtn).performClick();
        // The request screen finishes once the server has accepted the request.
        assertTrue(PhoneHelper.until(ask::isFinishing, 15000));

        // Logs the phone in as the asked user to accept the request.
        LoginFlowTest.logIn("student2", "123456");
        OBLV10FriendPrivateLetterMsgActivity letters = PhoneHelper.launch(OBLV10FriendPrivateLetterMsgActivity.class, null);
        ListView rows = letters.findViewById(R.id.friendMsgListView);
        // One session: the request just sent.
        assertTrue(PhoneHelper.until(() -> rows.getAdapter().getCount() == 1, 15000));
        assertEquals("我是张同学", ((OBLFriendMessage) rows.getAdapter().getItem(0)).getmMsgContent());
        // Clicking the request row opens the request screen.
        rows.performItemClick(null, 0, 0);
        Activity request = PhoneHelper.follow();
        assertTrue(request instanceof OBLV10FriendRequestActivity);
        request.findViewById(R.id.passRequsetBtn).performClick();
        assertTrue(PhoneHelper.until(request::isFinishing, 15000));

        OBLV10FriendListActivity mine = PhoneHelper.launch(OBLV10FriendListActivity.class, null);
        ListView list = mine.findViewById(R.id.contactListView);
        assertTrue(PhoneHelper.until(() -> names(list).contains("张同学"), 15000));
        // The server lists the asked user as the phone user's friend; his id appears as an
        // unquoted JSON number.
        assertTrue(b.call("/lms/getFriendListByUserId", "userId", a).contains("\"jUserID\":" + b.id));
        // The phone user's own login sees the new friend too, so the friendship shows on both
        // sides.
        assertTrue(new ChatFlowTest.Other("student1").call("/lms/getFriendListByUserId", "userId", a).contains("李同学"));
    }
}
