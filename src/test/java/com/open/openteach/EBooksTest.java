/*
 * Walks the e-book screens end to end against the local back end. It starts from a real app login
 * and follows each screen the app opens through PhoneHelper. Downloads go through the library web
 * view. download sets the session cookie and starts a book detail page so the screen shows its
 * download button, then polls the DataBaseAdapter record until the download state reaches 2 or
 * more. The tests read that state as 2 for a finished book and 3 for a failed one. Tests cover the
 * me tab's shelf and library, the module's own login, its library and shelf delete, device binding
 * up to the server's limit, and a wrong password or a stale session.
 */
package com.open.openteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10BooksLibActivity;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MyShelfActivity;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;

import com.open.openteach.entity.BookInfo;
import com.open.openteach.utils.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The e-book screens: the me tab's shelf and library, and the module's login, device binding, library and shelf. */
@RunWith(RobolectricTestRunner.class)
public class EBooksTest {
    private Application app;
    private String base;
    private DataBaseAdapter db;

    @Before
    public void setUp() {
        // Started before every test.
        PhoneHelper.startBackEnd();
        OBMainApp.isLogin = false; // a new process: the last test's login is gone
        app = RuntimeEnvironment.getApplication();
        // The book server's base URL comes from the app's configuration, so the page URLs below
        // are built from the same value the screens use.
        base = Configuration.getInstance(app).getProperty(R.string.learningbar_book_http_url);
        // Opened directly to check the book records the screens write.
        db = new DataBaseAdapter(app);
    }

    /** The next screen the app starts, its download service bound first as the system would. */
    private Activity next() {
        PhoneHelper.serveBind(new Intent(app, DownloadService.class));
        Activity[] next = new Activity[1];
        // follow returns null until the next screen has started. The assignment inside the
        // condition keeps its last result, which stays null if no screen starts within 10 seconds.
        PhoneHelper.until(() -> (next[0] = PhoneHelper.follow()) != null, 10000);
        return next[0];
    }

    /** On a book's page of the library: the download button, until the book is downloaded or failed. */
    private BookInfo download(Activity library, String bookId, String session) {
        WebView web = library.findViewById(R.id.webview_main);
        // what the login page's script does (no page script runs here)
        CookieManager.getInstance().setCookie(base + "/mobile-login-cookie.html", "sessionId=" + session + "; path=/");
        // Starting the detail page for bookId makes the screen show the download button for that
        // book.
        shadowOf(web).getWebViewClient().onPageStarted(web, base + "/mobile-book-detail.html?id=" + bookId, null);
        View button = library.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Any state of 2 or more ends the wait, so both a finished and a failed download return
        // here.
        assertTrue(PhoneHelper.until(() -> db.getBookInfobyBookId(bookId).getDownloadState() >= 2, 10000));
        return db.getBookInfobyBookId(bookId);
    }

    private static String text(Activity screen, int id) {
        // The id must belong to a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myBooksLibraryDownloadsABookAndTheShelfOpensIt() {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        main.findViewById(R.id.meNavigation).performClick();
        main.findViewById(R.id.my_book_btn).performClick();
        Activity shelf = PhoneHelper.follow();
        assertTrue(shelf instanceof OBLV10MyShelfActivity);
        assertEquals(shelf.getString(R.string.no_download_ebooks), text(shelf, R.id.txt_msg));
        ((ViewGroup) shelf.findViewById(R.id.tabMoreGroup)).getChildAt(2).performClick(); // tab, line, tab
        // The library opens through next, so DownloadService is bound before it runs.
        Activity library = next();
        assertTrue(library instanceof OBLV10BooksLibActivity);

        WebView web = library.findViewById(R.id.webview_main);
        // Following the classify page is expected to load the book list with the logged-in user's
        // id instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/mobile-book-classify.html");
        assertEquals(base + "/mobile-book-list.html?userId=" + MyApplication.UserId, shadowOf(web).getLastLoadedUrl());
        BookInfo book = download(library, "1001", MyApplication.SessionID);
        assertEquals(2, book.getDownloadState());
        // The thumbnail is filled in after the download state changes, so it is polled on its own.
        assertTrue(PhoneHelper.until(() -> db.getBookInfobyBookId("1001").getThumb() != null, 5000));
        assertEquals("数据结构", db.getBookInfobyBookId("1001").getName());
        // The recorded download size must equal the saved file's length in bytes.
        assertEquals(new File(book.getFilePath()).length(), db.getBookInfobyBookId("1001").getDownloadSize());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("1001".hashCode()); // the book's (the welcome notice has one too)
        // The book's notification shows 100% once the download is complete.
        assertEquals("100%", shown.extras.getString(Notification.EXTRA_TEXT));

        ((ViewGroup) library.findViewById(R.id.tabMoreGroup)).getChildAt(0).performClick();
        // Tab 0 goes back to the shelf.
        shelf = PhoneHelper.follow();
        ListView list = shelf.findViewById(R.id.list_books);
        // The list fills asynchronously, with one row for the one downloaded book.
        assertTrue(PhoneHelper.until(() -> list.getChildCount() == 1, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity viewer = PhoneHelper.follow();
        assertTrue(viewer instanceof OBLV10PdfSmallPicsActivity);
        // The viewer's thumbnail grid holds 3 items for this book.
        assertEquals(3, ((GridView) viewer.findViewById(R.id.trial_ceter_grid)).getAdapter().getCount());
    }

    /** The module's login with the name and password the app's login saved; the screen it opens, or null. */
    private Activity moduleLogIn() {
        Activity login = PhoneHelper.launch(LoginNew.class, null);
        // The login screen finishes on its own after signing in with the saved name and password.
        assertTrue(PhoneHelper.until(login::isFinishing, 10000));
        PhoneHelper.serveBind(new Intent(app, DownloadService.class));
        // Returns null when the module login opens no screen, as happens with a wrong password.
        return PhoneHelper.follow();
    }

    @Test
    public void moduleLibraryDownloadsAndItsShelfDeletes() {
        LoginFlowTest.logIn("student2", "123456");
        Activity library = moduleLogIn();
        assertTrue(library instanceof EBooksLibraryActivity);
        // Kept to compare with the session after the shelf reopens the library.
        String sessionId = MyApplication.SessionID;
        download(library, "1002", sessionId);

        Activity shelf = PhoneHelper.launch(MyShelfActivityNew.class, null);
        ListView list = shelf.findViewById(R.id.list_books);
        assertTrue(PhoneHelper.until(() -> list.getChildCount() == 1, 5000));
        // btn_set, the row click and btn_del run in this order, as a user deletes a book.
        shelf.findViewById(R.id.btn_set).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        shelf.findViewById(R.id.btn_del).performClick();
        assertEquals(shelf.getString(R.string.no_download_ebooks), text(shelf, R.id.txt_msg));
        assertEquals(0, list.getAdapter().getCount());
        // Both the database query and the file check show that the delete removed the record and
        // the book's file.
        assertTrue(db.getBookInfosByBookTypeAndStatus(0, 2).isEmpty());
        assertFalse(new File(Utils.getBookPath(app), "1002").exists());

        shelf.findViewById(R.id.text_books).performClick();
        assertTrue(next() instanceof EBooksLibraryActivity);
        // The reopened library runs under a session id different from the first one.
        assertFalse(sessionId.equals(MyApplication.SessionID));
    }

    @Test
    public void deviceBindsUpToTheServersLimit() {
        LoginFlowTest.logIn("teacher1", "123456");
        moduleLogIn();
        // Each pass sets a new ANDROID_ID, so the device screen binds a different device id.
        for (String androidId : new String[] {"first", "second", "third"}) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            PhoneHelper.launch(DeviceActivity.class, null).findViewById(R.id.bindBtn).performClick();
            // The first two ids bind and return to the library with the success toast; the third
            // is refused.
            if (!androidId.equals("third")) {
                assertTrue(next() instanceof EBooksLibraryActivity);
                assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
            }
        }
        // Waits for the progress dialog to close, so the latest dialog is the server's answer.
        assertTrue(PhoneHelper.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 5000));
        // The refusal message refers to the binding limit.
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("上限"));
    }

    @Test
    public void wrongPasswordOrStaleSessionGetsNoLibraryAndNoBook() {
        // The module login reads the name and password saved in these preferences.
        OBSharedPreferences.getInstance(app).putStringValue("username", "student1");
        OBSharedPreferences.getInstance(app).putStringValue("password", "wrong");
        // With the wrong password no screen opens, and the toast gives the login error.
        assertNull(moduleLogIn());
        assertEquals("用户名、密码错误", ShadowToast.getTextOfLatestToast());

        LoginFlowTest.logIn("student1", "123456");
        Activity library = moduleLogIn();
        // A session the server does not know ends the download in state 3, the failed state.
        assertEquals(3, download(library, "1003", "stale").getDownloadState());
        // The error toast is polled, since it follows the failed download.
        assertTrue(PhoneHelper.until(() -> app.getString(R.string.getinfo_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
