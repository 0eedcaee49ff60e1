/*
 * Tests screens reached from the main screen's overflow popup menu, and the notice list under the
 * me tab, against the local back-end. The menu helper relies on plain numeric view ids: the menu
 * button is 1000011 and entry n is 1000011 + n. Favorites are seeded by posting to the back-end
 * through ForumTest.post with the current user's token. The paging test removes them again in a
 * finally block, so its twenty favorites do not outlive it.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.group.ForumTest;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity;
import cn.com.obdarix.learningbarapp.activity_v10.me.MeTabTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback, favorites and about from the menu; the notices from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    @Before
    public void backEnd() throws Exception {
        MeTabTest.newPhone();
    }

    /** Opens the overflow menu and picks the entry at that place. */
    private static Activity menu(Activity screen, int entry) {
        // The menu button and its entries are found by numeric id. For entry 6 the id is 1000011 +
        // 6 = 1000017.
        screen.findViewById(1000011).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(1000011 + entry).performClick();
        // Returns the activity that the chosen entry started.
        return PhoneHelper.follow();
    }

    @Test
    public void feedbackIsSentAndFavoritesAndAboutOpenFromTheMenu() throws Exception {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        // Entry 6 opens the feedback screen.
        Activity feedback = menu(main, 6);
        ((EditText) feedback.findViewById(R.id.feedbackText)).setText("视频能否加上字幕？");
        ((EditText) feedback.findViewById(R.id.feedbackMailText)).setText("s1@example.com");
        feedback.findViewById(R.id.submitFeedBackBtn).performClick();
        // A successful submit finishes the feedback screen and shows the success toast.
        assertTrue(PhoneHelper.until(feedback::isFinishing, 15000));
        assertEquals(feedback.getString(R.string.ob_more_string_feedbackSubmit_success), MeTabTest.toast());

        // a speak the student marked as a favorite in the forum (the forum's first seeded speak)
        ForumTest.post("/lms/addFavoriteSpeak", "speakId", "4", "token", OBMainApp.currentUser.token);
        // Entry 8 opens favorites and entry 9 opens the about screen. The list must show the one
        // speak added just above.
        ListView favorites = menu(main, 8).findViewById(R.id.friendFavoriteListView);
        assertTrue(PhoneHelper.until(() -> favorites.getAdapter() != null && favorites.getAdapter().getCount() == 1, 15000));
        assertTrue(menu(main, 9) instanceof OBLV10MoreAboutActivity);
    }

    @Test
    public void favoritesAskForTheirNextPageAgainAfterItFailed() throws Exception {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        String token = OBMainApp.currentUser.token;
        try {
            // the forum's twenty seeded speaks: a page of fifteen and one of five
            for (int speak = 4; speak <= 23; speak++) {
                // Speaks 4 to 23 inclusive, twenty in all.
                ForumTest.post("/lms/addFavoriteSpeak", "speakId", String.valueOf(speak), "token", token);
            }
            Activity screen = menu(main, 8);
            ListView favorites = screen.findViewById(R.id.friendFavoriteListView);
            assertTrue(PhoneHelper.until(() -> favorites.getAdapter() != null && favorites.getAdapter().getCount() == 15, 15000));
            // The favorites screen is itself the list's scroll listener. failsOffline must see the
            // request for the next page fail while the network is off. A second scroll to row 14,
            // the last of the first page, must ask again and bring the count to 20.
            assertTrue(PhoneHelper.failsOffline(() -> ForumTest.scrollTo(favorites, 14, (AbsListView.OnScrollListener) screen)));
            ForumTest.scrollTo(favorites, 14, (AbsListView.OnScrollListener) screen);
            assertTrue(PhoneHelper.until(() -> favorites.getAdapter().getCount() == 20, 15000));
        } finally {
            // Removes all twenty favorites even when an assertion above failed.
            for (int speak = 4; speak <= 23; speak++) {
                ForumTest.post("/lms/deleteFavoriteSpeak", "speakId", String.valueOf(speak), "token", token);
            }
        }
    }

    @Test
    public void noticesListTheSystemAndEducationNoticesAndOpenAttachments() {
        Activity main = LoginFlowTest.logIn("student2", "123456");
        main.findViewById(R.id.meNavigation).performClick();
        // three education notices and the welcome notice the app fetches while none is stored
        TextView unread = main.findViewById(R.id.newMsgCountText);
        // The me tab's badge must reach 4 before the notice screen is opened.
        assertTrue(PhoneHelper.until(() -> unread.getText().toString().equals("4"), 15000));
        main.findViewById(R.id.notice_btn).performClick();
        Activity notices = PhoneHelper.follow();
        ListView education = notices.findViewById(R.id.eduNoticeList);
        assertTrue(PhoneHelper.until(() -> education.getAdapter() != null && education.getAdapter().getCount() == 3, 15000));
        ListView sys = notices.findViewById(R.id.userBlockList);
        // The first system notice must open a detail screen titled with the welcome notice.
        sys.performItemClick(sys.getAdapter().getView(0, null, sys), 0, 0);
        Activity detail = PhoneHelper.follow();
        assertEquals("欢迎", ((TextView) detail.findViewById(R.id.noticeDetailName)).getText().toString());

        education.performItemClick(education.getAdapter().getView(0, null, education), 0, 0);
        Activity notice = PhoneHelper.follow();
        ViewGroup attachments = notice.findViewById(R.id.pdfViewGroup);
        // The first education notice must show one attachment, and clicking it must open the PDF
        // viewer.
        assertTrue(PhoneHelper.until(() -> attachments.getChildCount() == 1, 15000));
        assertEquals("教务通知1", ((TextView) notice.findViewById(R.id.noticeDetailName)).getText().toString());
        attachments.getChildAt(0).performClick();
        Activity[] pdf = new Activity[1];
        // follow is polled until it returns an activity, because the PDF screen may start some
        // time after the click. The one-element array lets the lambda hand that activity out.
        assertTrue(PhoneHelper.until(() -> (pdf[0] = PhoneHelper.follow()) != null, 15000));
        assertTrue(pdf[0] instanceof OBLV10PdfSmallPicsActivity);
    }
}
