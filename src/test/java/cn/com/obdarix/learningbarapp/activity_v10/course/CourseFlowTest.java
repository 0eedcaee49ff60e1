package cn.com.obdarix.learningbarapp.activity_v10.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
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
        PhoneHelper.startBackEnd();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static boolean until(BooleanSupplier condition) {
        return PhoneHelper.until(condition, 15000);
    }

    static int count(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return a == null ? 0 : a.getCount();
    }

    /** Logs in and opens the first course of the course tab. */
    static OBLV10CourseCategoryActivity openCourse(String user) {
        Activity main = LoginFlowTest.logIn(user, "123456");
        ListView courses = main.findViewById(R.id.course_listview);
        assertTrue(until(() -> count(courses) == 3));
        shadowOf(courses).performItemClick(0);
        return (OBLV10CourseCategoryActivity) PhoneHelper.follow();
    }

    /** The four tab buttons. */
    static List<View> tabs(Activity course) {
        ViewGroup group = course.findViewById(R.id.tabGroup);
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).hasOnClickListeners()) {
                tabs.add(group.getChildAt(i));
            }
        }
        return tabs;
    }

    /** A call to the stand-in server's back office. */
    static String backOffice(String op, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/lms/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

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
            assertNotNull(content.getChildAt(0).findViewById(lists[i]));
        }
    }

    @Test
    public void videosPageThroughPlayAndDownload() {
        OBLV10CourseCategoryActivity course = openCourse("student1");
        ListView videos = course.findViewById(R.id.course_video_list);
        assertTrue(until(() -> count(videos) == 10));
        AbsListView.OnScrollListener scroll = shadowOf(videos).getOnScrollListener();
        scroll.onScroll(videos, 0, 10, 10);
        scroll.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(until(() -> count(videos) == 12));

        VideoItem first = (VideoItem) videos.getAdapter().getItem(0);
        shadowOf(videos).performItemClick(0);
        OBLV10MediaPlayer player = (OBLV10MediaPlayer) PhoneHelper.follow();
        VideoView view = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(first.videoUrl, shadow.getVideoPath());
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // counted today, and the server has it as studied
        OBDataUtils db = OBDataUtils.getInstance(player);
        assertNotNull(db.queryDesirableItem(player.getUserID(), player.getStudentCode(), "101", 2, String.valueOf(first.videoId)));
        assertTrue(until(() -> {
            try {
                return backOffice("getCourseVideoList", "studentCode=" + player.getStudentCode() + "&courseId=101&pageSize=1")
                        .contains("\"VideoStudyStatus\":1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // download the second one to the SD card
        View row = videos.getAdapter().getView(1, null, videos);
        VideoItem second = (VideoItem) videos.getAdapter().getItem(1);
        row.findViewById(R.id.btnDownload).performClick();
        assertTrue(until(() -> {
            File[] saved = new File(new cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil().getDownloadPath()).listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
        View again = videos.getAdapter().getView(1, null, videos);
        assertEquals("完成", ((TextView) again.findViewById(R.id.btnDownload)).getText().toString());
    }
}
