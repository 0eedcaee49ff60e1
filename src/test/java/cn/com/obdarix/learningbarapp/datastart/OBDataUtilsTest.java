/*
 * Exercises the app's local store through a fresh OBDataUtils instance per test, built on the
 * Robolectric application so its database tables are real. Each test writes one record through the
 * calls the app uses, then reads it back through the queries and updates that depend on it. The
 * tests cover the logged-in user and its token, a download record through its status changes to
 * its deletion, and a chat message through its unread count and its marking as read.
 */
package cn.com.obdarix.learningbarapp.datastart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OBDataUtilsTest {
    private OBDataUtils db;

    @Before
    public void setUp() throws Exception {
        // the singleton would keep the previous test's database
        Field f = OBDataUtils.class.getDeclaredField("mDataUtils");
        // The field is private and static, so access must be opened and the value set against a
        // null receiver; getInstance then builds a new instance.
        f.setAccessible(true);
        f.set(null, null);
        db = OBDataUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void userSavedAtLoginIsFoundAndUpdated() {
        OBBarUser user = new OBBarUser();
        user.userName = "stu1";
        user.password = "pw";
        user.userRoleType = "student";
        OBUserProfessionItem p = new OBUserProfessionItem();
        p.jStudentCode = "S001";
        user.mProfession = new ArrayList<OBUserProfessionItem>();
        user.mProfession.add(p);
        db.insertObUserItem(user, true);

        // isUserInfoExist finds the user saved above, and the updates below work on that existing
        // row.
        assertTrue(db.isUserInfoExist(user));
        db.updateObUserItem(user, false);
        db.updateUserToken("tok", "stu1");
        assertTrue(db.isCheckSaveAccout());
        // The false passed to updateObUserItem is expected to come back as "0" in mIsSaveInfo,
        // while isCheckSaveAccout still reports a saved account.
        assertEquals("0", db.mIsSaveInfo);
        OBBarUser saved = db.getLoginUserInfo();
        assertEquals("tok", saved.token);
        // The student code comes back through the user's first profession item, which was set
        // before the insert.
        assertEquals("S001", saved.getStudentCode());
    }

    @Test
    public void downloadRecordIsStoredAndListed() {
        OBDownloadFile file = new OBDownloadFile();
        file.userId = "u1";
        file.studentCode = "S001";
        file.fileId = "7";
        file.fileUrl = "http://127.0.0.1:8080/v/7.mp4";
        file.fileStatus = 2;
        file.fileSecondStatus = 2;
        db.addOBDownloadFile(file);

        assertTrue(db.isExitsOBDownloadFile(file.fileUrl, "u1", "S001", "7"));
        // One record for u1 has second status 2, the value set before it was added.
        assertEquals(1, db.querySecondStatusNum(2, "u1"));
        db.updateFileFinish(5, 3, file.fileUrl, "u1", "S001");
        // updateFileFinish was given fileStatus 5 and second status 3, so a query by second status
        // 3 now finds the record, with fileStatus 5.
        List<OBDownloadFile> done = db.querySuccessByUserid(3, "u1");
        assertEquals(1, done.size());
        assertEquals(5, done.get(0).fileStatus);
        db.deleteDownloadByUrl(file.fileUrl, "u1", "S001", "7");
        // After the delete, no download records remain for u1.
        assertEquals(0, db.queryDownloadAudioAccount("u1"));
    }

    @Test
    public void chatMessageIsStoredAndReadBack() {
        OBLFriendMessage msg = new OBLFriendMessage();
        msg.setmMsgSessionID("10.20");
        msg.setmMsgAcceptID("10");
        msg.setmMsgAhthorID("20");
        msg.setmMsgAhthorName("李四");
        msg.setmMsgCode("1");
        msg.setmMsgType("2");
        msg.setmMsgStatus("1");
        msg.setmMsgContent("你好");
        db.addFriendMessage(msg);

        // The one message for accepter 10 has status "1", so it counts as unread.
        assertEquals(1, db.queryUnReadMsgCount("1", "10"));
        assertEquals("你好", db.queryMsgHistoryBySessionid("10.20").get(0).getmMsgContent());
        // The second argument is a pattern with % wildcards, matched against the author name.
        assertEquals("李四", db.queryRecentMsgSort("10", "%李%").get(0).getmMsgAhthorName());
        db.updateMessageBySessionid("10.20");
        // Marking the session read leaves no unread messages in it.
        assertEquals(0, db.queryUnReadMsgBySessionId("10.20"));
    }
}
