package cn.com.obdarix.learningbarapp.activity_v10.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10UserMainActivity;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Chat with a friend over the stand-in message server and the broker; the friend's side is his own HTTP calls. */
@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest {
    @Before
    public void backEnd() {
        PhoneHelper.startBackEnd();
        // the phone has its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage path, so
        // StatFs queries on the card report free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** The other user: logs in by his own HTTP call and speaks to the server as his app would. */
    public static final class Other {
        /**
         * Server id from the login payload; other users address messages to him with it.
         */
        public final String id;
        /**
         * Login token; call adds it to every request, and a later login under the same name makes
         * the server drop it.
         */
        final String token;

        public Other(String name) throws Exception {
            // Every seeded account uses this password; a reply without "payload" makes
            // getJSONObject throw, failing the test at construction.
            JSONObject p = new JSONObject(post("/obs/getOBSLogin", "userName", name, "password", "123456"))
                    .getJSONObject("payload");
            id = p.getString("id");
            token = p.getString("token");
        }

        /**
         * Adds the token pair after the caller's pairs, e.g. call("/x", "a", "1") posts
         * "a=1&token=<token>".
         */
        public String call(String path, String... form) throws Exception {
            // Two extra slots hold the "token" name and its value.
            String[] all = new String[form.length + 2];
            System.arraycopy(form, 0, all, 0, form.length);
            all[form.length] = "token";
            all[form.length + 1] = token;
            return post(path, all);
        }

        /** Sends a picture (23) or voice (21) file as the chat service's requester does. */
        void sendFile(String path, String toUser, byte[] file) throws Exception {
            // The same boundary opens every part and, followed by "--", closes the body.
            String b = "XyZb0undary";
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            StringBuilder sb = new StringBuilder();
            // The id is always "1" and soundLength always "3"; the voice duration of 3 asserted in
            // the first test matches this value.
            String[] form = {"fromUser", id, "toUser", toUser, "token", token, "id", "1", "soundLength", "3"};
            for (int i = 0; i < form.length; i += 2) {
                sb.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1] + "\r\n");
            }
            // The file part has no Content-Type header; its raw bytes follow the blank line
            // directly.
            sb.append("--" + b + "\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"f\"\r\n\r\n");
            try (OutputStream out = c.getOutputStream()) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                out.write(file);
                out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the reply; anything other than 200
            // fails the test.
            assertEquals(200, c.getResponseCode());
        }

        /** His new messages (the fetch empties his inbox). */
        JSONArray fetch() throws Exception {
            // A page size of 999 returns every pending message in one reply, so a single fetch
            // clears his inbox.
            return new JSONObject(call("/msg/getNewMessage", "toUser", id, "pageSize", "999"))
                    .getJSONObject("payload").getJSONArray("items");
        }
    }

    /**
     * Posts name/value pairs as a form body and returns the reply as UTF-8 text; values are
     * URL-encoded but names are not.
     */
    public static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // E.g. post(p, "a", "x y", "b", "1") builds "a=x+y&b=1", since URLEncoder turns a
            // space into '+'.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        // setDoOutput plus writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a rejected call throws
        // instead of returning the error body.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    static byte[] png() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // An empty 8x8 bitmap compressed to PNG, so the bytes form a real PNG that the app can
        // decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
        return b.toByteArray();
    }

    /**
     * Opens the chat with friend; the session id is "<own id>.<friend id>", the format history is
     * later queried with.
     */
    static OBLV10FriendPrivateLetterChatActivity openChat(String ownId, Other friend) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OBLV10FriendPrivateLetterChatActivity.class)
                .putExtra("sessionId", ownId + "." + friend.id).putExtra("friendName", "王老师").putExtra("friendicon", "");
        OBLV10FriendPrivateLetterChatActivity chat = PhoneHelper.launch(OBLV10FriendPrivateLetterChatActivity.class, i);
        // Waits up to 5 s for the app's static chat client without asserting it, because sending
        // and pushes depend on it.
        PhoneHelper.until(() -> OBLV10BaseActivity.mChatClient != null, 5000);
        return chat;
    }

    /**
     * Reads the adapter's items rather than the visible views, so every message counts, including
     * ones scrolled out of view.
     */
    static List<OBLFriendMessage> rows(Activity chat) {
        ListView list = chat.findViewById(R.id.chatListView);
        List<OBLFriendMessage> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((OBLFriendMessage) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static View row(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.chatListView);
        // A null convertView makes the adapter build a new row view, whose click listeners the
        // tests then drive.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aFriendsMessagesArriveByPushWithBadgeAndNotificationAndTheOpenChatListsThem() throws Exception {
        // Must come before logIn: his HTTP login drops older tokens, and the phone's login right
        // after makes its own token the live one.
        new Other("student1").fetch(); // what earlier tests left him (a friend's answer) is read
        Activity main = LoginFlowTest.logIn("student1", "123456");
        assertTrue(main instanceof OBLV10UserMainActivity);
        // The push client must be up before the teacher sends, so the message comes by push.
        assertTrue(PhoneHelper.until(() -> OBLV10BaseActivity.mChatClient != null, 5000));
        String me = OBMainApp.currentUser.userBaseID;
        Other teacher = new Other("teacher1");

        teacher.call("/msg/sendTextMessage", "fromUser", teacher.id, "toUser", me, "content", "明天交作业", "id", "1");
        TextView badge = main.findViewById(R.id.newMsgCountText);
        // Exactly 1 unread relies on the inbox cleared earlier; the badge must also be shown, not
        // only counted.
        assertTrue(PhoneHelper.until(() -> OBLV10MessageHandler.unReadMessageNum == 1 && badge.isShown(), 15000));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // a tap opens the student's own main screen
        assertEquals(OBLV10UserMainActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(R.string.app_version_name)
                .contentIntent).getSavedIntent().getComponent().getClassName());

        OBLV10FriendPrivateLetterChatActivity chat = openChat(me, teacher);
        assertEquals("明天交作业", rows(chat).get(0).getmMsgContent());
        teacher.sendFile("/msg/sendImageFileMessage", me, png());
        teacher.sendFile("/msg/sendSoundFileMessage", me, new byte[] {1, 2, 3});
        // Three rows: the text, then the picture and voice sent by sendFile.
        assertTrue(PhoneHelper.until(() -> rows(chat).size() == 3, 15000));
        assertEquals("23", rows(chat).get(1).getmMsgCode());
        OBLFriendMessage voice = rows(chat).get(2);
        assertEquals(3, (int) voice.getmMsgVideoDuration());
        // The three bytes sent are stored as a local file, so the file's length is 3.
        assertTrue(new File(voice.getmMsgAudioPath()).length() == 3);
        // Opening the chat has marked the session's messages read in the local database.
        assertEquals(0, OBDataUtils.getInstance(chat).queryUnReadMsgCount("1", me));

        // Every data source reports 3000 ms length and no preparation delay, so the player can
        // prepare the voice file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(chat, 2).findViewById(R.id.MessageContentVoiceIcon).performClick();
        assertTrue(OBLV10LearnAudioManager.getInstance(chat).isPlaying());

        row(chat, 1).findViewById(R.id.MessageContentImage).performClick();
        // follow returns the activity that the tap on the picture started.
        Activity viewer = PhoneHelper.follow();
        assertTrue(viewer instanceof OBLV10FriendViewImage);
        assertTrue(PhoneHelper.until(() -> viewer.findViewById(R.id.show_picture_layout).getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void textPictureAndVoiceSentFromTheChatScreenReachTheFriendAndTheHistoryReloads() throws Exception {
        LoginFlowTest.logIn("student2", "123456");
        String me = OBMainApp.currentUser.userBaseID;
        Other teacher = new Other("teacher1");
        teacher.fetch(); // what earlier tests left him (friend requests) is read
        OBLV10FriendPrivateLetterChatActivity chat = openChat(me, teacher);

        ((EditText) chat.findViewById(R.id.chatEditText)).setText("老师好");
        // The typed text is sent through the chat client.
        chat.findViewById(R.id.chatSendBtn).performClick();
        // each message goes on a thread of its own: the picture follows once the text is through
        assertTrue(PhoneHelper.until(() -> !rows(chat).isEmpty() && "2".equals(rows(chat).get(0).getmMsgSendStatus()), 15000));

        // The picked picture must be a real file, so PNG bytes are written into the cache
        // directory.
        File picture = new File(chat.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        chat.findViewById(R.id.chatPictureBtn).performClick();
        ArrayList<String> picked = new ArrayList<>(List.of(picture.getPath()));
        // Answers the picker that the button started with a list of paths under
        // "intent_selected_picture".
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("intent_selected_picture", picked));

        View voiceBtn = chat.findViewById(R.id.chatVoiceBtn);
        // Pressing the voice button starts recording.
        voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Robolectric's recorder writes nothing: the microphone's file is supplied here
        try (FileOutputStream out = new FileOutputStream(OBLV10LearnAudioManager.getInstance(chat).getAudioFilePath())) {
            out.write(new byte[] {9, 9});
        }
        // SystemClock.sleep moves Robolectric's clock on 2 s and Thread.sleep lets 2 s of real
        // time pass, so the hold lasts at least 2 s by either clock; the length check below
        // expects at least 2.
        SystemClock.sleep(2000);
        Thread.sleep(2000);
        // Releasing the button ends recording and sends the voice message.
        voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // The test treats "2" as the status of a message that has gone through, so all three rows
        // must reach it.
        assertTrue(PhoneHelper.until(() -> rows(chat).stream().allMatch(r -> "2".equals(r.getmMsgSendStatus())), 15000));
        JSONArray got = teacher.fetch();
        // Exactly three in sending order, which holds only because the inbox was emptied before
        // the chat opened.
        assertEquals(3, got.length());
        assertEquals("老师好", got.getJSONObject(0).getJSONObject("message").getString("content"));
        assertEquals(23, got.getJSONObject(1).getJSONObject("message").getInt("code"));
        assertEquals(21, got.getJSONObject(2).getJSONObject("message").getInt("code"));
        assertTrue(got.getJSONObject(2).getJSONObject("message").getInt("length") >= 2);

        // A newly opened chat screen reloads the same three messages from history.
        assertEquals(3, rows(openChat(me, teacher)).size());
    }

    @Test
    public void aRejectedTokenMarksTheMessageFailedAndAsksToLogInAgain() throws Exception {
        LoginFlowTest.logIn("student2", "123456");
        String me = OBMainApp.currentUser.userBaseID;
        OBLV10FriendPrivateLetterChatActivity chat = openChat(me, new Other("teacher1"));
        // Must follow openChat, so the chat opens with a valid token and only the send below is
        // rejected.
        new Other("student2"); // a login elsewhere: the server drops this phone's token
        ((EditText) chat.findViewById(R.id.chatEditText)).setText("还在吗");
        chat.findViewById(R.id.chatSendBtn).performClick();
        // The failed send leaves its row at status "3".
        assertTrue(PhoneHelper.until(() -> "3".equals(rows(chat).get(0).getmMsgSendStatus()), 15000));
        assertTrue(PhoneHelper.until(() -> ShadowDialog.getLatestDialog() != null && "登录过期，请重新登录".equals(String.valueOf(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageText)).getText())), 5000));
    }
}
