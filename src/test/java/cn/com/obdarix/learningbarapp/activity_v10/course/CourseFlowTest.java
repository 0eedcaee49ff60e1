/*
 * Drives the course screens end to end under Robolectric, then checks both what the screens show
 * and what the back end or the local database recorded. PhoneHelper.startBackEnd runs before each
 * test. Most tests begin with openCourse, which logs in through LoginFlowTest and taps the first
 * of three listed courses. From there, tabs, count, all and next locate views and pick up the
 * activity each tap starts. Waits go through until, which polls a condition with a 15000 limit,
 * because list loads and server updates finish after the tap that starts them. backOffice posts a
 * form to the back end's /lms path and returns the body, so a test can read server state that the
 * app does not show.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import cn.com.obdarix.learningbarapp.document.DocumentView;
import cn.com.obdarix.learningbarapp.views.OBHomeworkQestionLayout;
import cn.com.obdarix.learningbarapp.views.PageViewZoomControls;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.bean.CountScore;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The course jobs, from the screens a student opens. */
@RunWith(RobolectricTestRunner.class)
public class CourseFlowTest {
    @Before
    public void backEnd() {
        // Runs before every test, so each test's login and data requests have the back end to talk
        // to; external storage is reported as mounted so the download and document paths, which
        // write to the SD card, see a card present.
        PhoneHelper.startBackEnd();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static boolean until(BooleanSupplier condition) {
        // Shared poll with a 15000 limit; callers wrap it in assertTrue, so a condition that never
        // turns true fails the test instead of waiting on.
        return PhoneHelper.until(condition, 15000);
    }

    static int count(AdapterView<?> list) {
        // An unset adapter counts as 0, so polling a list before its first load returns false
        // rather than throwing a NullPointerException.
        Adapter a = list.getAdapter();
        return a == null ? 0 : a.getCount();
    }

    /** Logs in and opens the first course of the course tab. */
    static OBLV10CourseCategoryActivity openCourse(String user) {
        // All course tests share this password; the course tab's list must reach exactly 3 entries
        // before the first is tapped, so the tap does not land on a list still loading.
        Activity main = LoginFlowTest.logIn(user, "123456");
        ListView courses = main.findViewById(R.id.course_listview);
        assertTrue(until(() -> count(courses) == 3));
        shadowOf(courses).performItemClick(0);
        // follow returns the activity the tap started, and the cast fails the test if the first
        // course opens some other screen.
        return (OBLV10CourseCategoryActivity) PhoneHelper.follow();
    }

    /** The four tab buttons. */
    static List<View> tabs(Activity course) {
        return tabs(course, R.id.tabGroup);
    }

    static List<View> tabs(Activity course, int id) {
        ViewGroup group = course.findViewById(id);
        List<View> tabs = new ArrayList<>();
        // Keeps only children with click listeners, so any child without one is skipped; a tab's
        // index in the result is its order among clickable children, not its child index in the
        // group.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).hasOnClickListeners()) {
                tabs.add(group.getChildAt(i));
            }
        }
        return tabs;
    }

    /** A call to the stand-in server's back office. */
    static String backOffice(String op, String form) throws Exception {
        // Each call opens a new connection; setDoOutput makes it a POST whose body is the form,
        // written as UTF-8 and closed before the response is read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/lms/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole response one token, so next returns the full body; an
        // empty body makes next throw NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Clicks the tabs from the last to the first, so every click replaces the page the previous
     * click put in the content frame, and each list check depends on its own click.
     */
    @Test
    public void myCoursesOpenACoursePageWithFourTabs() {
        OBLV10CourseCategoryActivity course = openCourse("student1");
        assertEquals("高等数学", course.getmCourseName());
        List<View> tabs = tabs(course);
        assertEquals(4, tabs.size());
        ViewGroup content = course.findViewById(R.id.fragmentView);
        int[] lists = {R.id.course_video_list, R.id.course_doc_list, R.id.course_homework_list, R.id.course_notice_list};
        for (int i = 3; i >= 0; i--) {
            tabs.get(i).performClick();
            // Looks inside the frame's first child, so each tab must show its page as that child.
            assertNotNull(content.getChildAt(0).findViewById(lists[i]));
        }
    }

    /**
     * The first page holds 10 videos and the second adds 2, so the list reaches 12 only after a
     * successful second request.
     */
    @Test
    public void videosPageThroughPlayAndDownload() {
        OBLV10CourseCategoryActivity course = openCourse("student1");
        ListView videos = course.findViewById(R.id.course_video_list);
        assertTrue(until(() -> count(videos) == 10));
        AbsListView.OnScrollListener scroll = shadowOf(videos).getOnScrollListener();
        // the next page fails once with no signal; the next scroll to the end asks again
        assertTrue(PhoneHelper.failsOffline(() -> {
            // onScroll with first visible 0, 10 visible and 10 in total reports the last row on
            // screen; the idle state change that follows starts the next-page request.
            scroll.onScroll(videos, 0, 10, 10);
            scroll.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }));
        // Only a state change is sent here: the end-reached position from the earlier onScroll
        // still stands.
        scroll.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(until(() -> count(videos) == 12));

        VideoItem first = (VideoItem) videos.getAdapter().getItem(0);
        // ten plays counted on an earlier day do not stop today's from counting
        OBDataUtils db = OBDataUtils.getInstance(course);
        // A record of 10 plays for the same user, course 101 and the first video, dated one day
        // back: 24 * 3600 * 1000 = 86,400,000 ms before now.
        CountScore yesterday = new CountScore();
        yesterday.UserId = course.getUserID();
        yesterday.StudentCode = course.getStudentCode();
        yesterday.CourseCode = "101";
        yesterday.CountType = OBLV10CountCourseScore.SECOND_TYPE;
        yesterday.TotalCount = 10;
        yesterday.StartTime = System.currentTimeMillis() - 24 * 3600 * 1000L;
        yesterday.VideoId = String.valueOf(first.videoId);
        db.insertCountScore(yesterday);
        shadowOf(videos).performItemClick(0);
        OBLV10MediaPlayer player = (OBLV10MediaPlayer) PhoneHelper.follow();
        // The VideoView is found by position, as the first child of the first child of the content
        // frame, so a layout change there breaks this cast.
        VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(first.videoUrl, shadow.getVideoPath());
        // onPrepared is called by hand with a null player, which moves the shadow into START.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // counted today, and the server has it as studied
        assertEquals(1, db.queryDesirableItem(player.getUserID(), player.getStudentCode(), "101", 2, String.valueOf(first.videoId)).TotalCount);
        assertTrue(until(() -> {
            try {
                // The lambda rethrows the checked exceptions of backOffice wrapped in
                // IllegalStateException, because BooleanSupplier cannot throw them.
                return backOffice("getCourseVideoList", "studentCode=" + player.getStudentCode() + "&courseId=101&pageSize=1")
                        .contains("\"VideoStudyStatus\":1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // download the second one to the SD card
        View row = videos.getAdapter().getView(1, null, videos);
        VideoItem second = (VideoItem) videos.getAdapter().getItem(1);
        // The row was built by getView with a null convertView, so it is a fresh row bound to item
        // 1 whether or not the list has laid it out.
        row.findViewById(R.id.btnDownload).performClick();
        // Waits for the download record, looked up by URL, user and student code, to reach status
        // 5.
        assertTrue(until(() -> {
            OBDownloadFile f = db.queryDownloadByFileUrl(second.videoUrl, player.getUserID(), player.getStudentCode());
            return f != null && f.fileStatus == 5;
        }));
        // The download folder must hold exactly one non-empty file, so no other download may be
        // left there; a null listing means the folder does not exist.
        File[] saved = new File(new cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil().getDownloadPath()).listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
        // A second fresh row is built, rather than reusing row, so the label comes from the
        // adapter's current state for item 1.
        View again = videos.getAdapter().getView(1, null, videos);
        assertEquals("完成", ((TextView) again.findViewById(R.id.btnDownload)).getText().toString());
    }

    /**
     * Depth-first, parent before children, into the list passed in; index 0 of the result is the
     * first match in that order, and the same list is returned so callers can chain get(0).
     */
    static <T extends View> List<T> all(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    static Activity next() {
        // A one-element array, because a lambda can only assign through an effectively final
        // reference; the poll keeps calling follow until it returns an activity.
        Activity[] next = new Activity[1];
        assertTrue(until(() -> (next[0] = PhoneHelper.follow()) != null));
        return next[0];
    }

    /**
     * The first document's thumbnail screen shows 3 pages; tapping thumbnail 2 opens the viewer on
     * page index 2, the third page.
     */
    @Test
    public void documentOpensInThumbnailsAndPageViewerThenFromTheDownloadedFile() {
        OBLV10CourseCategoryActivity course = openCourse("student1");
        tabs(course).get(1).performClick();
        ListView docs = course.findViewById(R.id.course_doc_list);
        assertTrue(until(() -> count(docs) == 2));
        shadowOf(docs).performItemClick(0);
        OBLV10PdfSmallPicsActivity thumbs = (OBLV10PdfSmallPicsActivity) next();
        assertEquals("高等数学讲义1", thumbs.getIntent().getStringExtra("docname"));
        GridView grid = thumbs.findViewById(R.id.trial_ceter_grid);
        assertEquals(3, count(grid));
        shadowOf(grid).performItemClick(2);
        OBLV10PdfViewerActivity viewer = (OBLV10PdfViewerActivity) PhoneHelper.follow();
        DocumentView pages = all(viewer.getWindow().getDecorView(), DocumentView.class, new ArrayList<>()).get(0);
        assertEquals(2, pages.getCurrentPage());
        PageViewZoomControls zoom = all(viewer.getWindow().getDecorView(), PageViewZoomControls.class, new ArrayList<>()).get(0);
        // Zoom control child 0 starts disabled, and a click on child 1 enables it.
        assertFalse(zoom.getChildAt(0).isEnabled());
        zoom.getChildAt(1).performClick();
        assertTrue(zoom.getChildAt(0).isEnabled());

        // the second time it opens the saved file, with no download
        shadowOf(docs).performItemClick(0);
        Activity again = PhoneHelper.follow();
        assertEquals(thumbs.getIntent().getStringExtra("filepath"), again.getIntent().getStringExtra("filepath"));
    }

    /**
     * The list holds 15 + 1 rows before the load-more button is tapped and 17 after.
     */
    @Test
    public void noticesPageOpenMarkReadAndShowAttachments() throws Exception {
        OBLV10CourseCategoryActivity course = openCourse("student1");
        tabs(course).get(3).performClick();
        ListView notices = course.findViewById(R.id.course_notice_list);
        assertTrue(until(() -> count(notices) == 15 + 1));
        notices.findViewById(R.id.loadingBtn).performClick();
        assertTrue(until(() -> count(notices) == 17));

        // The row view is built once and handed to performItemClick, so the click handler changes
        // this same view and its icon's visibility can be read back from it.
        View first = notices.getAdapter().getView(0, null, notices);
        assertEquals(View.VISIBLE, first.findViewById(R.id.noticeNewIcon).getVisibility());
        notices.performItemClick(first, 0, 0);
        assertEquals(View.GONE, first.findViewById(R.id.noticeNewIcon).getVisibility());
        Activity detail = PhoneHelper.follow();
        assertEquals("通知1", ((TextView) detail.findViewById(R.id.noticeDetailName)).getText().toString());
        detail.findViewById(R.id.adjunctBtn).performClick();
        // The attachment list lives in the dialog the button opened, found as the latest dialog.
        ListView attachments = ShadowDialog.getLatestDialog().findViewById(R.id.course_adjunct_list);
        shadowOf(attachments).performItemClick(0);
        Activity pdf = next();
        assertTrue(pdf instanceof OBLV10PdfViewerActivity);
        // The viewer receives the attachment as a file path in its intent data, and that file must
        // already hold bytes.
        assertTrue(new File(pdf.getIntent().getData().getPath()).length() > 0);

        // The second notice's first attachment opens the image screen instead of the PDF viewer.
        shadowOf(notices).performItemClick(1);
        Activity second = PhoneHelper.follow();
        second.findViewById(R.id.adjunctBtn).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.course_adjunct_list)).performItemClick(0);
        OBLV10NoticeImageActivity image = (OBLV10NoticeImageActivity) PhoneHelper.follow();
        // Polls because the bitmap arrives after the screen opens; it passes once any ImageView in
        // the window holds a bitmap 60 pixels wide.
        assertTrue(until(() -> all(image.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).stream()
                .anyMatch(v -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 60)));
    }

    /** The question pages of the answering screen, all laid out. */
    static List<OBHomeworkQestionLayout> questions(Activity work) {
        // Waits for 3 question pages, then raises the offscreen limit to 3 so the pager builds
        // every page rather than only the current one and its neighbours. The second wait's result
        // is not asserted, and the search then collects whatever question layouts exist.
        ViewPager pager = work.findViewById(R.id.questionPages);
        assertTrue(until(() -> pager.getAdapter().getCount() == 3));
        pager.setOffscreenPageLimit(3);
        PhoneHelper.until(() -> pager.getChildCount() == 3, 2000);
        return all(pager, OBHomeworkQestionLayout.class, new ArrayList<>());
    }

    static void confirm() {
        // Taps OK in the most recently created dialog, which must be the confirmation the previous
        // click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
    }

    /**
     * Runs as student2, and the last step expects the server's score of 60 for these answers.
     */
    @Test
    public void homeworkAnswerSaveReopenSubmitAndTheServersScore() {
        OBLV10CourseCategoryActivity course = openCourse("student2");
        tabs(course).get(2).performClick();
        ListView list = course.findViewById(R.id.course_homework_list);
        assertTrue(until(() -> count(list) == 1));
        shadowOf(list).performItemClick(0);
        Activity info = next();
        // The answer button is polled for because it is not there until the info screen has
        // loaded.
        assertTrue(until(() -> info.findViewById(R.id.answerBtn) != null));
        info.findViewById(R.id.answerBtn).performClick();

        List<OBHomeworkQestionLayout> q = questions(next());
        all(q.get(0), RadioButton.class, new ArrayList<>()).get(1).performClick();      // right
        all(q.get(1), CheckBox.class, new ArrayList<>()).get(0).performClick();         // one of the two right
        ((EditText) q.get(2).findViewById(R.id.answerEditText)).setText("It is the value approached.");
        // The answering activity is taken from a question layout's context, since questions()
        // returns pages rather than the activity.
        Activity work = (Activity) q.get(0).getContext();
        work.findViewById(R.id.saveHomeworkBtn).performClick();
        confirm();
        Activity saved = next();
        assertTrue(until(() -> saved.findViewById(R.id.answerBtn) != null));
        saved.findViewById(R.id.answerBtn).performClick();

        q = questions(next());
        // After reopening, the saved answers must come back: radio 1, only checkbox 0 of three,
        // and the same text.
        assertTrue(all(q.get(0), RadioButton.class, new ArrayList<>()).get(1).isChecked());
        List<CheckBox> boxes = all(q.get(1), CheckBox.class, new ArrayList<>());
        assertTrue(boxes.get(0).isChecked() && !boxes.get(1).isChecked() && !boxes.get(2).isChecked());
        assertEquals("It is the value approached.", ((EditText) q.get(2).findViewById(R.id.answerEditText)).getText().toString());
        // Submit sits on the last question page and also needs confirming; it leads to the result
        // screen.
        q.get(2).findViewById(R.id.SubmitHomeworkBtn).performClick();
        confirm();
        Activity result = next();
        assertTrue(result instanceof OBLV10CourseHomeworkResultActivity);
        assertNotNull(result.findViewById(R.id.subjectiveText));

        // Reopening the homework from the course list now shows the submitted score.
        shadowOf(list).performItemClick(0);
        Activity done = next();
        assertTrue(until(() -> done.findViewById(R.id.TopPointValue) != null));
        assertEquals("60", ((TextView) done.findViewById(R.id.TopPointValue)).getText().toString());
    }

    /**
     * Seeds a course session that began 120 s ago, fires the broadcast a Home press sends, with
     * reason homekey, and reads how much the server's total grew.
     */
    @Test
    public void studyTimeIsSentWhenHomeIsPressed() throws Exception {
        OBLV10CourseCategoryActivity course = openCourse("student2");
        OBDataUtils db = OBDataUtils.getInstance(course);
        long now = System.currentTimeMillis();
        // the course was opened two minutes ago, the last tap a second ago
        db.updateCurrentStatus(0, now - 120000, now - 1000, course.getUserID(), course.getStudentCode(), "101", 1, "");
        // The total is read first so the test measures only this send, whatever earlier tests
        // added.
        String before = backOffice("courseStudyTime", "studentCode=" + course.getStudentCode() + "&courseId=101");
        course.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(until(() -> {
            try {
                return !backOffice("courseStudyTime", "studentCode=" + course.getStudentCode() + "&courseId=101").equals(before);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // Each body is reduced to its total by a regex that replaces the whole text with the
        // digits; . does not match line breaks, so a body spread over several lines would not
        // parse.
        int sent = Integer.parseInt(backOffice("courseStudyTime", "studentCode=" + course.getStudentCode() + "&courseId=101")
                .replaceAll(".*\"total\":(\\d+).*", "$1")) - Integer.parseInt(before.replaceAll(".*\"total\":(\\d+).*", "$1"));
        // 120000 ms is 120 s; the upper bound of 130 leaves 10 s for the test's own running time.
        assertTrue(String.valueOf(sent), sent >= 120 && sent < 130);
    }

    /**
     * Search shows 5 public courses before any query and 2 after searching with the keyword.
     */
    @Test
    public void publicCourseSearchPageCommentRatingAndDownloadPage() {
        LoginFlowTest.logIn("student1", "123456");
        OBLV10CourseSearchActivity search = PhoneHelper.launch(OBLV10CourseSearchActivity.class, null);
        ListView results = search.findViewById(R.id.course_public_searchlist);
        assertTrue(until(() -> count(results) == 5));
        ((EditText) search.findViewById(R.id.searchPubCourseField)).setText("英语");
        search.findViewById(R.id.btnPubCourseSearch).performClick();
        assertTrue(until(() -> count(results) == 2));
        shadowOf(results).performItemClick(0);
        Activity viewer = PhoneHelper.follow();
        assertTrue(until(() -> viewer.findViewById(R.id.course_detail_fragment_major) != null
                && "英语专业".equals(((TextView) viewer.findViewById(R.id.course_detail_fragment_major)).getText().toString())));

        // The comment is submitted from the discussion view; tab 1 of the action group then shows
        // the comment list, where the new comment is row 1 of 2.
        viewer.findViewById(R.id.discuss_btn).performClick();
        ((EditText) viewer.findViewById(R.id.comment_text)).setText("讲得很清楚");
        viewer.findViewById(R.id.comment_submit_button).performClick();
        tabs(viewer, R.id.tabActionGroup).get(1).performClick();
        ListView comments = viewer.findViewById(R.id.course_comments_list);
        assertTrue(until(() -> count(comments) == 2));
        View comment = comments.getAdapter().getView(1, null, comments);
        assertEquals("讲得很清楚", ((TextView) comment.findViewById(R.id.comment_content)).getText().toString());
        ((RatingBar) viewer.findViewById(R.id.ratingBar)).setRating(5);
        // Rating 5 is sent with this button, which the screen hides once the rating is accepted.
        viewer.findViewById(R.id.ratingButton).performClick();
        assertTrue(until(() -> !viewer.findViewById(R.id.ratingButton).isShown()));

        // The download screen lists the course's 3 videos as soon as it opens, with no wait.
        viewer.findViewById(R.id.download_btn).performClick();
        Activity download = PhoneHelper.follow();
        ListView videos = download.findViewById(R.id.course_download_list);
        assertEquals(3, count(videos));
    }

    /**
     * Calls the counting helpers directly on a plain screen with course 900. A start 5 s back
     * counts 0, being under ten seconds. A last tap 21 minutes back counts 0 as an idle. A start
     * 60 s back counts 60 to 64, so the span runs to the end call, not to the last tap, which
     * would give 59.
     */
    @Test
    public void studyTimeDropsSpansUnderTenSecondsAndLongIdles() {
        OBLV10ActListActivity screen = PhoneHelper.launch(OBLV10ActListActivity.class, null);
        OBDataUtils db = OBDataUtils.getInstance(screen);
        // startCountCoursePoint runs first, before any status row is rewritten and ended.
        OBLV10CountCourseScore.startCountCoursePoint(db, screen, "900");
        long now = System.currentTimeMillis();
        db.updateCurrentStatus(0, now - 5000, now - 1000, screen.getUserID(), screen.getStudentCode(), "900", 1, "");
        assertEquals(0, OBLV10CountCourseScore.endCourseCountPoint(db, screen, "900"));
        db.updateCurrentStatus(0, now - 60000, now - 21 * 60000, screen.getUserID(), screen.getStudentCode(), "900", 1, "");
        assertEquals(0, OBLV10CountCourseScore.endCourseCountPoint(db, screen, "900"));
        db.updateCurrentStatus(0, now - 60000, now - 1000, screen.getUserID(), screen.getStudentCode(), "900", 1, "");
        int seconds = OBLV10CountCourseScore.endCourseCountPoint(db, screen, "900");
        assertTrue(String.valueOf(seconds), seconds >= 60 && seconds < 65);
    }
}
