/*
 * Robolectric tests of the private-letter list, pushes sent through the server's /admin endpoints,
 * and the user's new picture. The other users are ChatFlowTest.Other logins, and admin pushes use
 * ChatFlowTest.post without a token. Results arrive asynchronously, so each check waits in a
 * PhoneHelper.until poll. row reads one message from a list's adapter.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10LoginActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10FriendPersionalInfoActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10RecSysNoticeActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The private-letter list, system pushes and the user's picture. */
@RunWith(RobolectricTestRunner.class)
public class LettersAndPushesTest {
    @Before
    public void backEnd() {
        PhoneHelper.startBackEnd();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Casts the adapter item, so it only works on lists whose adapters hold OBLFriendMessage.
     */
    static OBLFriendMessage row(ListView list, int i) {
        return (OBLFriendMessage) list.getAdapter().getItem(i);
    }

    @Test
    public void letterListShowsEachSessionsLastMessageUnreadSearchesAndDeletesSeveral() throws Exception {
        LoginFlowTest.logIn("student1", "123456");
        String me = OBMainApp.currentUser.userBaseID;
        ChatFlowTest.Other teacher = new ChatFlowTest.Other("teacher1");
        ChatFlowTest.Other chen = new ChatFlowTest.Other("student3");
        teacher.call("/msg/sendTextMessage", "fromUser", teacher.id, "toUser", me, "content", "第一条", "id", "1");
        teacher.call("/msg/sendTextMessage", "fromUser", teacher.id, "toUser", me, "content", "第二条", "id", "2");
        chen.call("/msg/sendTextMessage", "fromUser", chen.id, "toUser", me, "content", "一起自习吗", "id", "3");

        OBLV10FriendPrivateLetterMsgActivity letters = PhoneHelper.launch(OBLV10FriendPrivateLetterMsgActivity.class, null);
        ListView list = letters.findViewById(R.id.friendMsgListView);
        // One row per sender: the teacher's two messages share a row, and the session with the
        // newest message comes first.
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() == 2
                && "一起自习吗".equals(row(list, 0).getmMsgContent()), 15000));
        // A session's row shows its latest message.
        assertEquals("第二条", row(list, 1).getmMsgContent());
        View first = list.getAdapter().getView(0, null, list);
        // The first row shows the unread mark.
        assertEquals(View.VISIBLE, first.findViewById(R.id.noticeNewIcon).getVisibility());

        ((EditText) letters.findViewById(R.id.searchEditText)).setText("王");
        // Filtering by the teacher's name leaves one session.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) letters.findViewById(R.id.searchEditText)).setText("");

        // The long press on row 0 and the tap on row 1 pick both sessions.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Pressing the control with this id removes both picked sessions, leaving the list empty.
        letters.findViewById(20131207).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aNoticeIsListedAForcedUpdateAsksAndAForcedLogoutClosesTheConnection() throws Exception {
        LoginFlowTest.logIn("student2", "123456");
        OBLV10RecSysNoticeActivity notices = PhoneHelper.launch(OBLV10RecSysNoticeActivity.class, null);
        ListView list = notices.findViewById(R.id.userBlockList);
        // The push client must be up, or the notice sent next might not reach the list.
        PhoneHelper.until(() -> OBLV10BaseActivity.mChatClient != null, 5000);
        // The notice's title is looked for anywhere in the list, since other notices may come
        // before it.
        ChatFlowTest.post("/admin/pushNotice", "title", "停课通知", "content", "周五停课");
        assertTrue(PhoneHelper.until(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("停课通知".equals(row(list, i).getmMsgTittle())) {
                    return true;
                }
            }
            return false;
        }, 15000));

        // a plain update notice comes on the MQTT thread to the service, and still shows its dialog
        ChatFlowTest.post("/admin/pushSystem", "code", "5", "version", "9.0");
        assertTrue(PhoneHelper.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 15000));
        // Kept, so the dialog shown later can be told apart from this one.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.dismiss();

        ChatFlowTest.post("/admin/pushSystem", "code", "6", "forced", "9.0", "update_url",
                "http://127.0.0.1:8080/files/app.apk", "release_note", "必须更新");
        // A push with code 6 and a forced version shows a fragment tagged "t".
        assertTrue(PhoneHelper.until(() -> notices.getSupportFragmentManager().findFragmentByTag("t") != null, 15000));

        ChatFlowTest.post("/admin/pushSystem", "code", "4");
        // After the code 4 push the newest dialog must be a different AlertDialog.
        assertTrue(PhoneHelper.until(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof AlertDialog, 15000));
        // That push has logged the user out and closed the push connection.
        assertNull(OBMainApp.currentUser);
        assertTrue(OBLV10BaseActivity.isMqttClosed);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button leads to the login screen.
        assertTrue(PhoneHelper.until(() -> PhoneHelper.follow() instanceof OBLV10LoginActivity, 5000));
    }

    @Test
    public void theUsersNewPictureIsUploadedThroughTheChatClient() throws Exception {
        LoginFlowTest.logIn("student1", "123456");
        String me = OBMainApp.currentUser.userBaseID;
        OBLV10FriendPersionalInfoActivity info = PhoneHelper.launch(OBLV10FriendPersionalInfoActivity.class, null);
        PhoneHelper.until(() -> OBLV10BaseActivity.mChatClient != null, 5000);
        info.findViewById(R.id.editingPersonalInfo_userPicImg).performClick();
        // The dialog's second item starts an activity that is answered with a file Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_picture_item2).performClick();
        Intent album = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.png"))));
        // A cropping activity follows; its answer carries a 64x64 bitmap in "data".
        Intent crop = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));

        ChatFlowTest.Other chen = new ChatFlowTest.Other("student3");
        // Another user reads the phone user's details until an icon is set; an exception counts as
        // not yet.
        assertTrue(PhoneHelper.until(() -> {
            try {
                return !new JSONObject(chen.call("/lms/getFriendDetailByUserId", "friendId", me))
                        .getJSONObject("Data").getString("jUserIcon").isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        // The upload leaves the push connection open.
        assertFalse(OBLV10BaseActivity.isMqttClosed);
    }
}
