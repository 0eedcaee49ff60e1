/*
 * Tests a logged-in student's download manager. It writes three queued video rows straight into
 * the local database and opens the manager from the me tab. It then pauses all downloads, starts
 * one, selects all and deletes through the floating action menu, checking each row's stored
 * fileStatus along the way. The values it relies on are 4 for paused, 2 for the other queued rows,
 * and 5 once a download has finished. Last, it opens the finished file from the completed tab and
 * deletes it through a confirm dialog.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.me.MeTabTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10DownloadManager;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.OBSDCardFileUtil;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The download manager: the downloading list driven by the download service, then the downloaded list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Base URL of the files the local back-end serves. Each queued row's fileUrl is built from it.
     */
    private static final String FILES = "http://127.0.0.1:8080/files/";

    @Before
    public void setUp() throws Exception {
        MeTabTest.newPhone();
        // External storage is reported as mounted so the download code finds somewhere to write;
        // the test later reads the file there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = OBLV10DownloadManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null); // the singleton keeps the previous test's application
    }

    /** A row as a course's video list writes it when its download button is pressed. */
    private static OBDownloadFile queued(OBDataUtils db, String userId, String code, int n, int status) {
        OBDownloadFile f = new OBDownloadFile();
        f.userId = userId;
        f.studentCode = code;
        f.courseId = "201";
        f.courseName = "计算机应用基础";
        f.courseType = "2";
        // Each row gets its id and URL from n. For n = 2, fileId is "20102" and fileUrl ends in
        // study201-2.mp4.
        f.fileId = String.valueOf(20100 + n);
        f.fileName = "计算机应用基础 第" + n + "讲";
        f.fileUrl = FILES + "study201-" + n + ".mp4";
        f.fileType = 1;
        // The test later checks that the finished file on disk is exactly this size.
        f.fileSize = 200_000;
        f.fileSecondStatus = 2;
        f.fileStatus = status;
        db.addOBDownloadFile(f);
        return f;
    }

    @Test
    public void downloadingListStartsPausesAndDeletesThenTheDownloadedFileOpensAndIsDeleted() {
        OBLV10BaseActivity main = (OBLV10BaseActivity) LoginFlowTest.logIn("student1", "123456");
        OBDataUtils db = OBDataUtils.getInstance(main);
        String user = main.getUserID();
        String code = main.getStudentCode();
        // Row 1 is stored as paused (4), rows 2 and 3 as queued (2). The returned row supplies the
        // URL and name used later to find its file and status.
        OBDownloadFile paused = queued(db, user, code, 1, 4);
        queued(db, user, code, 2, 2);
        queued(db, user, code, 3, 2);

        main.findViewById(R.id.meNavigation).performClick();
        main.findViewById(R.id.download_list_btn).performClick();
        OBLV10DownloadActivity downloads = (OBLV10DownloadActivity) PhoneHelper.follow();
        ViewGroup tabs = downloads.findViewById(R.id.tabMoreGroup);
        // The last tab is the downloading list; index 0 is the completed one.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // 下载中
        ListView running = downloads.findViewById(R.id.download_manager_list);
        assertEquals(3, running.getAdapter().getCount());

        FloatingActionsMenu actions = downloads.findViewById(R.id.multiple_actions);
        actions.getChildAt(3).performClick(); // 全部暂停
        // After pause all, the two queued rows also read 4, the same as the row that started
        // paused.
        assertEquals(4, db.queryDownloadByFileUrl(FILES + "study201-2.mp4", user, code).fileStatus);
        assertEquals(4, db.queryDownloadByFileUrl(FILES + "study201-3.mp4", user, code).fileStatus);

        // getView builds a fresh view for entry 0, the paused file 1. Clicking its button starts
        // that download, and the test waits until the row reaches status 5.
        View row = running.getAdapter().getView(0, null, running);
        row.findViewById(R.id.btnDownload).performClick(); // the paused one starts
        assertTrue(PhoneHelper.until(() -> db.queryDownloadByFileUrl(paused.fileUrl, user, code).fileStatus == 5, 15000));
        // The file path is derived from the row's URL and name the same way the download code is
        // expected to name it.
        File file = new File(OBSDCardFileUtil.getDownloadFullPath(OBSDCardFileUtil.getFileName(paused.fileUrl, paused.fileName)));
        assertEquals(200_000, file.length());

        // Clicking the tab reloads the list. The finished row is gone from it, so the count drops
        // from 3 to 2.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the list again, without the finished one
        assertEquals(2, running.getAdapter().getCount());
        actions.getChildAt(0).performClick(); // 选中全部文件
        actions.getChildAt(1).performClick(); // 删除选中的文件
        // Delete removes row 2's record, while the finished row, which was not in the list, keeps
        // status 5.
        assertNull(db.queryDownloadByFileUrl(FILES + "study201-2.mp4", user, code));
        assertEquals(5, db.queryDownloadByFileUrl(paused.fileUrl, user, code).fileStatus);

        tabs.getChildAt(0).performClick(); // 已完成
        ListView done = downloads.findViewById(R.id.download_manager_success_list);
        assertEquals(1, done.getAdapter().getCount());
        // Clicking the only completed entry starts the media player with the downloaded file's
        // path as videopath.
        done.performItemClick(done.getAdapter().getView(0, null, done), 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OBLV10MediaPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("videopath"));

        // The rate view of the completed row opens a confirm dialog. Its positive button must
        // remove both the record and the file, and leave the list empty.
        done.getAdapter().getView(0, null, done).findViewById(R.id.download_success_rate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PhoneHelper.until(() -> db.queryDownloadByFileUrl(paused.fileUrl, user, code) == null, 5000));
        assertTrue(!file.exists());
        assertEquals(0, done.getAdapter().getCount());
    }
}
