/*
 * Tests more of the course screens under Robolectric: the public-course search filtered by college
 * and by subject, the college chooser across a recreated screen, the activity list with an
 * activity's web page, and a document viewer's go-to-page dialog. It reuses CourseFlowTest's
 * until, count, all, openCourse, tabs and next, so the same login and back-end setup apply. choose
 * opens a chooser button's AlertDialog and taps an entry. names reads course names from the result
 * list for order-sensitive comparison.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import static cn.com.obdarix.learningbarapp.activity_v10.course.CourseFlowTest.all;
import static cn.com.obdarix.learningbarapp.activity_v10.course.CourseFlowTest.count;
import static cn.com.obdarix.learningbarapp.activity_v10.course.CourseFlowTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10GuestMainActivity;
import cn.com.obdarix.learningbarapp.bean.SearchPublicCourseItem;
import cn.com.obdarix.learningbarapp.dataresponse.ActinfoItem;
import cn.com.obdarix.learningbarapp.document.DocumentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Public-course search by college and subject, the activities, and a document's go-to-page. */
@RunWith(RobolectricTestRunner.class)
public class CourseMoreTest {
    @Before
    public void backEnd() {
        // Same setup as CourseFlowTest: PhoneHelper.startBackEnd before each test and the SD card
        // reported as mounted.
        PhoneHelper.startBackEnd();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the college or subject chooser and taps its item-th entry (0 clears the choice). */
    private static void choose(Activity search, int button, int item) {
        // A holder array so the polling lambda can keep the dialog it found; the wait needs an
        // AlertDialog that is showing, since the latest dialog could be an earlier one or not yet
        // shown.
        Dialog[] d = new Dialog[1];
        search.findViewById(button).performClick();
        assertTrue(until(() -> (d[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && d[0].isShowing()));
        // The tap goes through the dialog's own ListView, so item indexes follow the chooser's
        // list, where 0 is the clearing entry.
        shadowOf(((AlertDialog) d[0]).getListView()).performItemClick(item);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads through the adapter, not the visible rows, so every result counts even if the list
        // is not laid out; each item must be a SearchPublicCourseItem.
        for (int i = 0; i < count(list); i++) {
            names.add(((SearchPublicCourseItem) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /**
     * Guest accounts land on the guest main screen; both searches compare names as ordered lists,
     * so the server's order matters.
     */
    @Test
    public void publicCoursesSearchByCollegeThenBySubject() {
        Activity guest = LoginFlowTest.logIn("guest1", "123456");
        assertTrue(guest instanceof OBLV10GuestMainActivity);
        guest.findViewById(1).performClick();   // the action bar's search button
        OBLV10CourseSearchActivity search = (OBLV10CourseSearchActivity) PhoneHelper.follow();
        ListView results = search.findViewById(R.id.course_public_searchlist);
        // The subjects field is read by reflection so the chooser is opened only once the screen
        // holds its subjects.
        assertTrue(until(() -> count(results) == 5 && ReflectionHelpers.getField(search, "subjects") != null));

        choose(search, R.id.colleges, 2);
        // Choosing entry 2 writes the college name onto the button itself.
        assertEquals("外国语学院", ((TextView) search.findViewById(R.id.colleges)).getText().toString());
        search.findViewById(R.id.btnPubCourseSearch).performClick();
        List<String> foreign = Arrays.asList("大学英语", "英语口语");
        assertTrue(until(() -> names(results).equals(foreign)));

        choose(search, R.id.subjects, 1);
        assertEquals("计算机", ((TextView) search.findViewById(R.id.subjects)).getText().toString());
        search.findViewById(R.id.btnPubCourseSearch).performClick();
        List<String> computing = Arrays.asList("数据结构", "操作系统", "计算机网络", "算法设计");
        assertTrue(until(() -> names(results).equals(computing)));
    }

    /**
     * recreate tears the screen down and builds a new instance, as a rotation does, while the
     * chooser opened by the click is up.
     */
    @Test
    public void aTurnOfThePhoneClosesTheCollegeListAndTheTurnedScreenOpensItAgain() {
        LoginFlowTest.logIn("guest1", "123456");
        ActivityController<OBLV10CourseSearchActivity> screen = Robolectric.buildActivity(OBLV10CourseSearchActivity.class).setup();
        // colleges is checked by reflection so the click happens after the list has loaded.
        assertTrue(until(() -> ReflectionHelpers.getField(screen.get(), "colleges") != null));
        screen.get().findViewById(R.id.colleges).performClick();
        screen.recreate();
        OBLV10CourseSearchActivity turned = screen.get();
        // The new instance must have no fragment tagged NoticeDialogFragment and must have loaded
        // its colleges again before the chooser is opened afresh.
        assertTrue(until(() -> turned.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment") == null
                && ReflectionHelpers.getField(turned, "colleges") != null));
        choose(turned, R.id.colleges, 2);
        assertEquals("外国语学院", ((TextView) turned.findViewById(R.id.colleges)).getText().toString());
    }

    @Test
    public void activitiesListAndAnActivitysPage() {
        Activity guest = LoginFlowTest.logIn("guest1", "123456");
        // The guest main screen opens the activity list from its activity image.
        guest.findViewById(R.id.activityInfoImg).performClick();
        OBLV10ActListActivity list = (OBLV10ActListActivity) PhoneHelper.follow();
        ListView acts = list.findViewById(R.id.acties_list);
        assertTrue(until(() -> count(acts) == 3));
        ActinfoItem first = (ActinfoItem) acts.getAdapter().getItem(0);
        // Each row's time text is the item's pubTime unchanged.
        assertEquals(first.pubTime, ((TextView) acts.getAdapter().getView(0, null, acts).findViewById(R.id.actTime)).getText().toString());

        shadowOf(acts).performItemClick(0);
        Activity page = PhoneHelper.follow();
        assertTrue(page instanceof OBLV10ActDetailActivity);
        WebView web = all(page.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // The web page loads the item's URL with the current user's base ID appended as a userId
        // query parameter.
        assertEquals(first.loadUrl + "?userId=" + OBMainApp.currentUser.userBaseID, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Thumbnail 0 opens the viewer on page index 0.
     */
    @Test
    public void documentGoToPageChecksTheRangeThenScrollsThere() {
        OBLV10CourseCategoryActivity course = CourseFlowTest.openCourse("student1");
        CourseFlowTest.tabs(course).get(1).performClick();
        ListView docs = course.findViewById(R.id.course_doc_list);
        assertTrue(until(() -> count(docs) == 2));
        shadowOf(docs).performItemClick(0);
        Activity thumbs = CourseFlowTest.next();
        shadowOf((android.widget.GridView) thumbs.findViewById(R.id.trial_ceter_grid)).performItemClick(0);
        OBLV10PdfViewerActivity viewer = (OBLV10PdfViewerActivity) PhoneHelper.follow();
        DocumentView pages = all(viewer.getWindow().getDecorView(), DocumentView.class, new ArrayList<>()).get(0);
        assertEquals(0, pages.getCurrentPage());

        viewer.findViewById(100000002).performClick(); // the action bar's 跳页
        Dialog go = ShadowDialog.getLatestDialog();
        EditText number = go.findViewById(android.R.id.edit);
        // Pages are numbered from 1 in the dialog; with 3 pages, 4 is out of range, so the field
        // gets an error and the dialog stays open.
        number.setText("4");
        go.findViewById(android.R.id.button1).performClick();
        assertNotNull(number.getError());
        assertTrue(go.isShowing());
        // 3 is accepted and maps to page index 2; the dialog closes and the view has scrolled down
        // to that page.
        number.setText("3");
        go.findViewById(android.R.id.button1).performClick();
        assertEquals(2, pages.getCurrentPage());
        assertTrue(!go.isShowing() && pages.getScrollY() > 0);
    }
}
