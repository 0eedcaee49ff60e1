package com.open.openteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.utils.Configuration;

import com.open.openteach.entity.BookInfo;
import com.open.openteach.entity.DownloadParam;
import com.open.openteach.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's download and book info and the shelf, as EBooksLibraryActivity and BooksPageViewContent join them. */
@RunWith(RobolectricTestRunner.class)
public class EBooksTest {
    private Application app;
    private String base;
    private DataBaseAdapter db;

    @Before
    public void setUp() {
        PhoneHelper.startBackEnd();
        app = RuntimeEnvironment.getApplication();
        base = Configuration.getInstance(app).getProperty(R.string.learningbar_book_http_url);
        db = new DataBaseAdapter(app);
    }

    /** A session as the logins get one; the library's pages put it in the cookie. */
    private String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/users/student1/sessions").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"password\":\"123456\"}".getBytes("UTF-8"));
        return "token=11111;sessionId=" + new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("sessionId");
    }

    /** downloadFile for a new book: its row, then the download service. */
    private BookInfo download(String bookId, String cookie) {
        BookInfo book = new BookInfo();
        book.setBookId(bookId);
        book.setFilePath(Utils.getBookPath(app) + "/" + bookId + File.separator + bookId + ".zip");
        db.addBook(book);
        Intent intent = new Intent(app, DownloadService.class);
        book.setRequestServerPath(base + "/downloadBook.whtml?bookId=" + bookId);
        book.setCookieInfo(cookie);
        ((DownloadService.DownloadBinder) PhoneHelper.serveBind(intent).onBind(intent)).addDownload(book);
        PhoneHelper.until(() -> db.getBookInfobyBookId(bookId).getDownloadState() >= 2, 5000);
        return book;
    }

    /** startXmlDownload for a book's info, parsed as its handler does. */
    private SaxHandler info(String bookId, String cookie) {
        DownloadParam param = new DownloadParam();
        param.setXmlType(XmlType.viewBookInfo);
        param.setDownloadUrl(String.format(base + "/api/books/%s/files", bookId));
        param.setRequestMethod("GET");
        param.setCookie(cookie);
        Message[] got = new Message[1];
        XmlDownloadThread thread = new XmlDownloadThread();
        thread.setDownloadListener(new XmlDownloadListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        }));
        thread.setDownloadParam(param);
        thread.start();
        assertTrue(PhoneHelper.until(() -> got[0] != null, 5000));
        assertEquals(107, got[0].what);
        SaxHandler handler = SaxHandlerFactory.getInstance().newDefaultHandler(XmlType.values()[got[0].arg1]);
        handler.parseXml((InputStream) got[0].obj);
        return handler;
    }

    @Test
    public void libraryDownloadsABookWithItsInfo() throws Exception {
        String cookie = login();
        download("1001", cookie);
        SaxHandler handler = info("1001", cookie);
        assertEquals(0, handler.getReturnCode());
        BookInfo info = (BookInfo) handler.getInfos();
        new AsyncImageLoader().loadDrawable(info.getSmallLogo(), bm -> db.updateBookThumb(info.getBookId(), bm));
        db.updateBookInfoByXmlInfo(info);
        assertTrue(PhoneHelper.until(() -> db.getBookInfobyBookId("1001").getThumb() != null, 5000));

        BookInfo shelved = db.getBookInfosByBookTypeAndStatus(0, 2).get(0);
        assertEquals("数据结构", shelved.getName());
        assertEquals(new File(shelved.getFilePath()).length(), shelved.getDownloadSize());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("100%", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void shelfOpensAndDeletesABook() throws Exception {
        download("1002", login());
        BookInfo book = db.getAllDownloadedBookInfos(0, 0).get(0);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Utils.openBook(book, activity);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertTrue(viewer.getComponent().getClassName().endsWith("OBLV10PdfSmallPicsActivity"));
        try (PDDocument pdf = Loader.loadPDF(new File(viewer.getStringExtra("filepath")))) {
            assertEquals(2, pdf.getNumberOfPages());
        }

        Utils.delete(new File(Utils.getBookPath(app), "1002"));
        db.deleteBookInfoList(java.util.List.of(book));
        assertTrue(db.getBookInfosByBookTypeAndStatus(0, 2).isEmpty());
        assertFalse(new File(book.getFilePath()).exists());
    }

    @Test
    public void withoutSessionNoInfoAndNoBook() {
        assertEquals(1, info("1001", null).getReturnCode());
        download("1003", "token=11111;sessionId=stale");
        assertEquals(3, db.getBookInfobyBookId("1003").getDownloadState());
        assertTrue(db.getBookInfosByBookTypeAndStatus(0, 2).isEmpty());
    }
}
