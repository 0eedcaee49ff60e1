/*
 * Robolectric tests that log in through LoginFlowTest, switch the main screen's bottom tabs and
 * check what the me and find tabs load from the local back-end that PhoneHelper starts. Every test
 * in this class, and in the other test classes that call newPhone, first clears static state left
 * by the previous test: the base activity handler's callback, OBLV10MqttClientHelper.userSubNumber
 * and the OBDataUtils singleton. Screens fill asynchronously, so checks on loaded data poll with
 * PhoneHelper.until. A click that opens a screen is checked either through the next started intent
 * or through PhoneHelper.follow.
 */
package cn.com.obdarix.learningbarapp.activity_v10.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10ActDetailActivity;
import cn.com.obdarix.learningbarapp.activity_v10.find.OBLV10WeixinActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10FriendUserScoreActivity;
import cn.com.obdarix.learningbarapp.activity_v10.viewpage.CycleViewPager;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The me and find tabs of the main screen, and the screens their buttons open. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Runs before each test, so each one starts from a fresh back-end and cleared static state.
     */
    @Before
    public void backEnd() throws Exception {
        newPhone();
    }

    /** The back-end, and a phone without the last test's process: its screen, user and database. */
    public static void newPhone() throws Exception {
        PhoneHelper.startBackEnd();
        // HANDLER is static, so a callback set by the last test's activity would otherwise stay
        // registered on it.
        OBLV10BaseActivity.HANDLER.setMessageCallBack(null);
        OBLV10MqttClientHelper.userSubNumber = null;
        // The database helper is held in the private static field mDataUtils. Nulling it by
        // reflection drops the instance built for the last test's application.
        Field db = OBDataUtils.class.getDeclaredField("mDataUtils");
        db.setAccessible(true);
        db.set(null, null);
    }

    /**
     * Clicks a bottom navigation button, then returns the first child of the fragment container,
     * which callers use as the root view of the tab just shown.
     */
    private static View tab(Activity main, int navigation) {
        main.findViewById(navigation).performClick();
        return ((ViewGroup) main.findViewById(R.id.MainFragmentViews)).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (the app's toasts have a layout of their own). */
    public static String toast() {
        // Reads the text view inside the latest toast's custom view, not the toast's plain
        // message.
        return text(ShadowToast.getLatestToast().getView(), R.id.toastText);
    }

    @Test
    public void meTabChecksInOnceAndShowsProfileCountsAndProgress() {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        View me = tab(main, R.id.meNavigation);
        // All four texts must match in the same poll, within 15 seconds. The two remaining counts
        // are read only after that, when the profile has surely loaded.
        assertTrue(PhoneHelper.until(() -> text(me, R.id.friendMainNameLayer).equals("张同学")
                && text(me, R.id.remain_course_text).equals("3") && text(me, R.id.obtain_score_text).equals("7")
                && text(me, R.id.score_rate_text).contains("已签到0天"), 15000));
        assertEquals("2", text(me, R.id.pass_course_text));
        assertEquals("2", text(me, R.id.remain_score_text));
        // the unread education notices and the welcome notice
        assertTrue(PhoneHelper.until(() -> text(main.getWindow().getDecorView(), R.id.newMsgCountText).equals("4"), 15000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.newMsgCountText).getVisibility());

        // Checking in must move the counter from 0 to 1 day, show the success toast, and disable
        // the button with its new label.
        me.findViewById(R.id.sign_btn).performClick();
        assertTrue(PhoneHelper.until(() -> text(me, R.id.score_rate_text).contains("已签到1天"), 15000));
        assertEquals("签到成功", toast());
        assertFalse(me.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("今日已签到", text(me, R.id.sign_btn));

        // buttons and screens are parallel arrays of thirteen entries each: clicking buttons[i]
        // must start the activity whose class name ends with screens[i]. Each
        // getNextStartedActivity call takes one intent, so a click that starts nothing leaves next
        // null and the loop fails there.
        int[] buttons = {R.id.play_record_btn, R.id.group_btn, R.id.download_list_btn, R.id.notice_btn,
                R.id.my_discuss_btn, R.id.my_student_btn, R.id.my_book_btn, R.id.showMarkLayout,
                R.id.showScoreLayout, R.id.friendIconView, R.id.privateLetterView, R.id.friendListView, R.id.chanageBgText};
        String[] screens = {"OBLV10PlayRecordActivity", "OBLV10GroupActivity", "OBLV10DownloadActivity",
                "OBLV10RecSysNoticeActivity", "OBLV10GroupSpeakAndCommentID", "OBLV10FindFriendActivity",
                "OBLV10MyShelfActivity", "OBLV10MyTotalCourseActivity", "OBLV10FriendUserScoreActivity",
                "OBLV10FriendPersionalInfoActivity", "OBLV10FriendPrivateLetterMsgActivity", "OBLV10FriendListActivity",
                "OBLV10FriendChangeBgActivity"};
        for (int i = 0; i < buttons.length; i++) {
            me.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Matching on "." plus the simple name keeps one class name from matching another that
            // merely ends the same way; the assertion message names the screen that failed.
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
        }
    }

    @Test
    public void totalCoursesListsTheResultsAndTheScorePageShowsAnAddedScore() {
        // The cast is needed to reach addUserDownloadSocre on the base activity.
        OBLV10BaseActivity main = (OBLV10BaseActivity) LoginFlowTest.logIn("student2", "123456");
        View me = tab(main, R.id.meNavigation);
        me.findViewById(R.id.showMarkLayout).performClick();
        ListView list = PhoneHelper.follow().findViewById(R.id.list_course);
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() == 3, 15000));

        main.addUserDownloadSocre(1); // as a finished video download does
        // A condition that is never true makes until wait its full 500 ms, giving the added score
        // time to be recorded before the score page is opened.
        PhoneHelper.until(() -> false, 500);
        me.findViewById(R.id.showScoreLayout).performClick();
        OBLV10FriendUserScoreActivity score = (OBLV10FriendUserScoreActivity) PhoneHelper.follow();
        LinearLayout rows = score.findViewById(R.id.userScoreList);
        assertTrue(PhoneHelper.until(() -> rows.getChildCount() > 0, 15000));
        View downloadVideo = rows.getChildAt(2); // students: login, look at videos, download videos, ...
        assertEquals(score.getString(R.string.ob_string_friend_score_downloadVideo), text(downloadVideo, R.id.scoreTitleText));
        // The download-video row shows exactly the one point added above.
        assertEquals("1", text(downloadVideo, R.id.scoreValueText));
    }

    @Test
    public void findTabShowsTheActivitiesAndABannerThatTurnsByItself() {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        View find = tab(main, R.id.findNavigation);
        ViewGroup gallery = find.findViewById(R.id.galleryLinearLayout);
        CycleViewPager banner = find.findViewById(R.id.pager);
        // Waits for three activities in the gallery and for the banner to have an adapter, which
        // it needs before it can turn.
        assertTrue(PhoneHelper.until(() -> gallery.getChildCount() == 3 && banner.getAdapter() != null, 15000));
        int page = banner.getCurrentItem();
        // Advancing the main looper by five seconds runs every post due in that time. The banner
        // must then be exactly one page further on, with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page + 1, banner.getCurrentItem());

        // The second gallery item must open the detail screen with the second activity's page as
        // its loadURL extra.
        gallery.getChildAt(1).findViewById(R.id.imageView).performClick();
        Activity act = PhoneHelper.follow();
        assertTrue(act instanceof OBLV10ActDetailActivity);
        assertEquals("http://127.0.0.1:8080/files/act2.html", act.getIntent().getStringExtra("loadURL"));

        find.findViewById(R.id.weixin_btn).performClick();
        Activity weixin = PhoneHelper.follow();
        assertTrue(weixin instanceof OBLV10WeixinActivity);
        assertTrue(weixin.findViewById(R.id.weixinImgView).isShown());
    }
}
