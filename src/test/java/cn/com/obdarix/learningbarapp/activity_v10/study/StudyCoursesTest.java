/*
 * Tests study courses opened from the find tab's study button, and the play records they leave.
 * The first test plays the second video of a course and pages its video list, then checks the
 * documents and themes tabs. It expects the play record screen to open that video again with the
 * same path and name. The second test writes 21 records for one user directly through OBDataUtils
 * and expects only the latest twenty to remain.
 */
package cn.com.obdarix.learningbarapp.activity_v10.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.me.MeTabTest;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupThemeDetailListView;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.activity_v10.playRecord.OBLV10PlayRecordActivity;
import cn.com.obdarix.learningbarapp.bean.OBPlayRecord;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Study courses from the find tab, their video, document and theme tabs, and the play records. */
@RunWith(RobolectricTestRunner.class)
public class StudyCoursesTest {
    @Before
    public void backEnd() throws Exception {
        MeTabTest.newPhone();
    }

    /**
     * Takes the next intent the application started; each call consumes one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void studyCourseTabsPlayAVideoThatThePlayRecordsOpenAgain() {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        main.findViewById(R.id.findNavigation).performClick();
        main.findViewById(R.id.study_btn).performClick();
        OBLV10StudyMainActivity study = (OBLV10StudyMainActivity) PhoneHelper.follow();
        ListView courses = study.findViewById(R.id.course_listview);
        // Waits for both the course list and the theme item helper before clicking the first
        // course.
        assertTrue(PhoneHelper.until(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2
                && study.getmThemeListItemComputer() != null, 15000));
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        Activity category = PhoneHelper.follow();

        ListView videos = category.findViewById(R.id.course_video_list);
        assertTrue(PhoneHelper.until(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 4, 15000));
        // a further page fails once with no signal; the next scroll to the end asks again
        AbsListView.OnScrollListener scroll = shadowOf(videos).getOnScrollListener();
        assertTrue(PhoneHelper.failsOffline(() -> {
            // Reporting first row 0 with 4 visible of 4 total puts the list's end in view; the
            // idle state then asks for the next page.
            scroll.onScroll(videos, 0, 4, 4);
            scroll.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }));
        // A second idle state with no new onScroll must retry the failed page, bringing the list
        // from 4 to 5 videos.
        scroll.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(PhoneHelper.until(() -> videos.getAdapter().getCount() == 5, 15000));
        // Row 1 is the second lecture, so the intent must carry study201-2.mp4.
        videos.performItemClick(videos.getAdapter().getView(1, null, videos), 1, 1);
        Intent play = nextStarted();
        assertEquals("http://127.0.0.1:8080/files/study201-2.mp4", play.getStringExtra("videopath"));
        // The test builds the player from the intent and takes it through setup to destroy. The
        // record screen below then lists exactly one record, for this video.
        Robolectric.buildActivity(OBLV10MediaPlayer.class, play).setup().pause().stop().destroy();

        ViewGroup tabs = category.findViewById(R.id.tabGroup);
        tabs.getChildAt(2).performClick(); // documents
        ListView docs = category.findViewById(R.id.course_doc_list);
        assertTrue(PhoneHelper.until(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 2, 15000));
        docs.performItemClick(docs.getAdapter().getView(0, null, docs), 0, 0);
        Activity[] pdf = new Activity[1];
        assertTrue(PhoneHelper.until(() -> (pdf[0] = PhoneHelper.follow()) != null, 15000));
        assertTrue(pdf[0] instanceof OBLV10PdfSmallPicsActivity);
        assertEquals("计算机应用基础 讲义1", pdf[0].getIntent().getStringExtra("docname"));

        tabs.getChildAt(4).performClick(); // themes
        assertTrue(((ViewGroup) category.findViewById(R.id.fragmentView)).getChildAt(0) instanceof OBLV10GroupThemeDetailListView);

        // The play record screen is launched directly; it must reopen the player with the same
        // path and the lecture's name.
        OBLV10PlayRecordActivity records = PhoneHelper.launch(OBLV10PlayRecordActivity.class, null);
        ListView list = records.findViewById(R.id.play_record_listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent again = nextStarted();
        assertEquals(OBLV10MediaPlayer.class.getName(), again.getComponent().getClassName());
        assertEquals(play.getStringExtra("videopath"), again.getStringExtra("videopath"));
        assertEquals("计算机应用基础 第2讲", again.getStringExtra("videoname"));
    }

    @Test
    public void playRecordsKeepTheLatestTwentyOfAUser() {
        OBDataUtils db = OBDataUtils.getInstance(RuntimeEnvironment.getApplication());
        // Saves 21 records for user 7, videos 1 to 21 in order.
        for (int video = 1; video <= 21; video++) {
            OBPlayRecord r = new OBPlayRecord();
            r.setUserId(7);
            r.setVideoId(video);
            r.setCourseId(201);
            r.setVideoName("v" + video);
            db.savePlayRecord(r);
        }
        assertEquals(20, db.queryAllPlayRecord(7).size());
        // Only the latest twenty are kept, so video 1, the first saved, has no record left.
        assertEquals(null, db.queryLastPlayRecord(7, 1));
    }
}
