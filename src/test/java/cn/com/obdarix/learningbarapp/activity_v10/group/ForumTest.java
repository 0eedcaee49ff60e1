/*
 * Walks the forum screens under Robolectric: the home list and following, publishing a theme with
 * pictures, and paging and posting speaks in a theme. It also covers comments, favorites and
 * praise on a speak, the about-me lists, an author's page with friendship, profile editing and
 * posting restrictions. Each test logs in through LoginFlowTest, moves between screens with next
 * and back, and checks both the screens and the server. Through post, as another user via tokenOf,
 * it also makes changes the app must pick up. @Before clears chat state held from the previous
 * test before starting the back end, and @After confirms leftover error dialogs.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakList;
import cn.com.obdarix.learningbarapp.bean.theme.CommentListByUserID;
import cn.com.obdarix.learningbarapp.bean.theme.FavoriteListByUserID;
import cn.com.obdarix.learningbarapp.bean.theme.SpeakListByUserID;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The forum from the screens a user opens: home, publishing, a theme, a speak, the author, the profile. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Before
    public void backEnd() {
        // the last test's chat service and screens go with its process, and what the message handler kept of them
        PhoneHelper.deliverServiceIntents();
        // removeCallbacksAndMessages(null) drops every queued message and callback on the shared
        // handler, and the callback is unset, so nothing held from the last test's screens is run
        // or reached during this one.
        OBLV10MessageHandler.getInstance().removeCallbacksAndMessages(null);
        OBLV10MessageHandler.getInstance().setMessageCallBack(null);
        PhoneHelper.startBackEnd();
        // the phone has its SD card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A network error dialog left open is confirmed, as the user would, so the next one can show. */
    @After
    public void confirmErrors() {
        // Only showing SweetAlert dialogs of error type are confirmed; other dialogs are left as
        // they are.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.ERROR_TYPE) {
                d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            }
        }
    }

    /** Logs in and opens the forum home from the "me" page. */
    static OBLV10GroupActivity forumHome(String user) {
        // The me tab is tapped before the group button, as the user reaches it.
        Activity main = LoginFlowTest.logIn(user, "123456");
        main.findViewById(R.id.meNavigation).performClick();
        main.findViewById(R.id.group_btn).performClick();
        OBLV10GroupActivity home = next(OBLV10GroupActivity.class);
        ListView themes = home.findViewById(R.id.groupThemeList);
        // Returns once the first category's themes have loaded, so callers can search rows at
        // once.
        assertTrue(PhoneHelper.until(() -> themes.getAdapter().getCount() > 0, 15000));
        return home;
    }

    /** Opens the theme of that name from the forum home's first category. */
    static OBLV10GroupThemeDetailActivity theme(OBLV10GroupActivity home, String name) {
        ListView themes = home.findViewById(R.id.groupThemeList);
        // Waits until the named theme is listed, looks its row up again since the poll's result is
        // not kept, and taps it with the row as both position and id.
        assertTrue(PhoneHelper.until(() -> row(themes, name) >= 0, 15000));
        int row = row(themes, name);
        themes.performItemClick(null, row, row);
        OBLV10GroupThemeDetailActivity detail = next(OBLV10GroupThemeDetailActivity.class);
        // The title sits in the detail list's header and is polled until it shows the theme's
        // name, which is filled in after loading.
        TextView title = detail.listView.findViewById(R.id.theme_name);
        assertTrue(PhoneHelper.until(() -> name.equals(title.getText().toString()), 15000));
        return detail;
    }

    static int row(ListView list, String name) {
        // Linear search by jThemeName returning the first matching row, or -1 if none; every
        // adapter item must be a ThemeList.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ThemeList) list.getAdapter().getItem(i)).jThemeName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static <T extends Activity> T next(Class<T> type) {
        Activity[] a = new Activity[1];
        // Polls follow until it returns the next started activity, then fails with that activity's
        // description if it is not of the expected type.
        assertTrue(PhoneHelper.until(() -> (a[0] = PhoneHelper.follow()) != null, 15000));
        assertTrue(String.valueOf(a[0]), type.isInstance(a[0]));
        return type.cast(a[0]);
    }

    /** Hands the finished child's result to the screen that started it for one. */
    static void back(Activity parent, Activity child) {
        // The child must finish first; its result code and data are then delivered to the parent
        // as the answer to the child's own intent, as the system does on return.
        assertTrue(PhoneHelper.until(child::isFinishing, 15000));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Puts pictures on the SD card, opens the picker from the editor, ticks them all and confirms. */
    static void choosePictures(Activity editor, String... names) throws Exception {
        for (String name : names) {
            // as a camera app saves a picture: indexed in the media store, then written where it says
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The insert returns the new row's URI, and its DATA column gives the file path the
            // picture must be written to.
            Uri uri = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (Cursor c = editor.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                // Parent folders are created so the write succeeds on a fresh card; each picture
                // is an 8 by 8 PNG.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        editor.findViewById(R.id.img_picture).performClick();
        SelectPictureActivity picker = next(SelectPictureActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // The picker must list exactly the pictures written here, so the card holds nothing else
        // at this point.
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // Every picture is ticked in order before OK; back then delivers the picker's result
            // to the editor.
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(SelectPictureActivity.okId).performClick();
        back(editor, picker);
    }

    /**
     * Depth-first like CourseFlowTest.all, but it stops at the first match and returns null when
     * there is none.
     */
    static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast was shown; otherwise the text of the toast's toastText view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** A call to the stand-in server as another client would make it; returns the body. */
    public static String post(String path, String... kv) throws Exception {
        // kv holds alternating keys and values. Keys go in raw and values URL-encoded, so post(p,
        // "q", "a b") sends q=a+b. An odd count throws on the missing value.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The body is read whole and decoded as UTF-8; an error status makes getInputStream throw
        // an IOException.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another user's session token, as that user's own phone would get it. */
    static String tokenOf(String user) throws Exception {
        String body = post("/obs/getOBSLogin", "userName", user, "password", "123456");
        // The regex replaces the whole body with the token's value; with no token field the body
        // comes back unchanged, and a body with line breaks would not reduce this way.
        return body.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
    }

    /**
     * Following flips jAttentionUser on the same ThemeList object, which is why the poll reads
     * math rather than a fresh item.
     */
    @Test
    public void forumHomeListsCategoriesAndThemesAndFollowsAndUnfollows() {
        OBLV10GroupActivity home = forumHome("student1");
        RadioGroup categories = home.findViewById(R.id.groupCategoryGroup);
        ListView themes = home.findViewById(R.id.groupThemeList);
        assertEquals(2, categories.getChildCount());
        assertEquals("学习交流", ((TextView) categories.getChildAt(0)).getText().toString());
        int row = row(themes, "高等数学答疑");
        ThemeList math = (ThemeList) themes.getAdapter().getItem(row);
        View follow = themes.getAdapter().getView(row, null, themes).findViewById(R.id.ThemeAttentionText);
        boolean before = math.jAttentionUser;
        follow.performClick();
        assertTrue(PhoneHelper.until(() -> math.jAttentionUser != before, 15000));
        // the server keeps it: the list loaded again after switching categories shows it
        // tapped as a user does (RadioGroup.check would report the old category too: loads racing)
        categories.getChildAt(1).performClick();
        // Each switch is confirmed by a theme of that category appearing, so the list read next is
        // the reloaded one.
        assertTrue(PhoneHelper.until(() -> row(themes, "社团活动") >= 0, 15000));
        categories.getChildAt(0).performClick();
        assertTrue(PhoneHelper.until(() -> row(themes, "高等数学答疑") >= 0, 15000));
        ThemeList again = (ThemeList) themes.getAdapter().getItem(row(themes, "高等数学答疑"));
        assertEquals(!before, again.jAttentionUser);
        // The label follows the state: the cancel-following string when followed, the follow
        // string otherwise.
        assertEquals(home.getString(again.jAttentionUser ? R.string.ob_string_Group_Attention_Cancel : R.string.ob_string_Group_Attention),
                ((TextView) themes.getAdapter().getView(row, null, themes).findViewById(R.id.ThemeAttentionText)).getText().toString());
        // The image in the same row also toggles following, bringing the state back to where the
        // test started.
        themes.getAdapter().getView(row, null, themes).findViewById(R.id.ThemeAttentionImg).performClick();
        assertTrue(PhoneHelper.until(() -> again.jAttentionUser == before, 15000));
    }

    /**
     * Runs as teacher1; the nanoTime suffix makes the title unique, so theme() finds this run's
     * theme and not an older one.
     */
    @Test
    public void publishAThemeWithPicturesThenSeeThemFullScreen() throws Exception {
        OBLV10GroupActivity home = forumHome("teacher1");
        home.findViewById(OBLV10GroupActivity.pubThemeId).performClick();
        OBLV10GroupPubThemeActivity pub = next(OBLV10GroupPubThemeActivity.class);
        choosePictures(pub, "a.png", "b.png");
        String title = "新主题" + System.nanoTime();
        ((TextView) pub.findViewById(R.id.pub_themeTitle)).setText(title);
        ((TextView) pub.findViewById(R.id.edit_speakContent)).setText("主题内容");
        pub.findViewById(R.id.btn_send).performClick();
        // Sending finishes the editor, and back hands its result to the home, which then lists the
        // new theme.
        back(home, pub);

        OBLV10GroupThemeDetailActivity detail = theme(home, title);
        GridView pictures = detail.listView.findViewById(R.id.gridview);
        assertTrue(PhoneHelper.until(() -> pictures.getAdapter().getCount() == 2, 15000));
        // Tapping picture 1 opens the full-screen pager on item 1 of 2, and the pager can move
        // back to item 0.
        pictures.performItemClick(null, 1, 1);
        FullScreenViewActivity full = next(FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }

    static SpeakList speakAt(ListView list, int position) {
        // Rows are SpeakList items; row 0 is the theme header, so callers start speaks at index 1.
        return (SpeakList) list.getAdapter().getItem(position);
    }

    /** Scrolls the list to that end and lets it settle, as a finger's fling would. */
    public static void scrollTo(ListView list, int position, AbsListView.OnScrollListener listener) {
        // The selection and a measure and layout at a fixed 320 by 400 are repeated twice before
        // the list's own listener is told the scroll went idle, which is the signal the screens
        // react to.
        for (int i = 0; i < 2; i++) {
            list.setSelection(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 400);
        }
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void themeDetailPagesSpeaksDownAndUpIsLikedAndTakesASpeakWithPicturesAndAForward() throws Exception {
        // The first load gives the header plus 15 speaks.
        OBLV10GroupThemeDetailActivity detail = theme(forumHome("student1"), "高等数学答疑");
        OBLV10GroupThemeDetailListView list = detail.listView;
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() == 1 + 15, 15000));
        // The bottom speak's ID is kept because older pages must hold smaller IDs.
        int bottom = speakAt(list, 15).jSpeakID;
        // nothing newer at the top; then the end of the list asks, fails once with no signal, and asks again
        scrollTo(list, 0, list);
        assertFalse(list.isLoading());
        assertTrue(PhoneHelper.until(list::isLoading, 15000));
        assertTrue(PhoneHelper.failsOffline(() -> scrollTo(list, list.getCount() - 1, list)));
        scrollTo(list, list.getCount() - 1, list);
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() > 16, 15000));
        assertTrue(speakAt(list, 16).jSpeakID < bottom);

        // somebody else speaks meanwhile; back at the top the newer speak loads above
        String other = "新问题" + System.nanoTime();
        // Posted as teacher1 straight to the server, so the list learns of it only by reloading at
        // the top.
        post("/lms/addSpeakContent", "token", tokenOf("teacher1"), "themeId", speakAt(list, 1).jThemeID, "content", other,
                "parentId", "0", "sourceId", "0", "isTranspond", "0");
        int rows = list.getAdapter().getCount();
        scrollTo(list, 0, list);
        // Exactly one new row shows that the top load added only the newer speak.
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() == rows + 1, 15000));
        assertEquals(other, speakAt(list, 1).jSpeakContent);

        // findViewById on the list returns the first praise counter in its view tree.
        TextView likes = list.findViewById(R.id.praiseNum);
        int liked = Integer.parseInt(likes.getText().toString());
        list.findViewById(R.id.praiseButton).performClick();
        assertTrue(PhoneHelper.until(() -> likes.getText().toString().equals(String.valueOf(liked + 1)), 15000));

        // The theme's forward button opens the speak editor for a new speak in this theme.
        detail.findViewById(OBLV10GroupThemeDetailActivity.forwardId).performClick();
        OBLV10GroupSpeakActivity speak = next(OBLV10GroupSpeakActivity.class);
        choosePictures(speak, "c.png");
        String mine = "我的发言" + System.nanoTime();
        ((TextView) speak.findViewById(R.id.edit_speakContent)).setText(mine);
        speak.findViewById(R.id.btn_send).performClick();
        back(detail, speak);
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() > 1 && mine.equals(speakAt(list, 1).jSpeakContent), 15000));
        // The picture was uploaded: the speak's picture URLs point at the back end's files path.
        assertTrue(speakAt(list, 1).jSpeakPictures.startsWith("http://127.0.0.1:8080/files/"));
        // a finger's tap on that row (its picture grid takes no focus from the row) opens the speak
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at x 20, 20 pixels below the row's top, make one tap; the looper is
            // then idled for a second so the posted click runs.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, row.getTop() + 20, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(speakAt(list, 1).jSpeakID, next(OBLV10GroupSpeakDetailActivity.class).getIntent().getIntExtra("speakid", -1));

        // The forward icon is taken from a freshly built row for position 1, the speak just
        // posted.
        list.getAdapter().getView(1, null, list).findViewById(R.id.speak_retransmission_img).performClick();
        OBLV10GroupSpeakActivity forward = next(OBLV10GroupSpeakActivity.class);
        ((TextView) forward.findViewById(R.id.edit_speakContent)).setText("转发一下");
        forward.findViewById(R.id.btn_send).performClick();
        // Read before back, because once the forward arrives it takes row 1 and this speak moves
        // to row 2.
        int mineId = speakAt(list, 1).jSpeakID;
        back(detail, forward);
        assertTrue(PhoneHelper.until(() -> list.getAdapter().getCount() > 1 && "转发一下".equals(speakAt(list, 1).jSpeakContent), 15000));
        // The forward points at the original through jPId and carries its text, and the original's
        // forward count becomes 1.
        assertEquals(String.valueOf(mineId), speakAt(list, 1).jPId);
        assertEquals(mine, speakAt(list, 1).jOriginalSpeakContent);
        assertEquals(1, speakAt(list, 2).jSpeakTranspondCount);
    }

    /** Picks that item in the list dialog showing last; false if it offers no such item. */
    static boolean pick(String item) {
        // Items are compared with equals, so the dialog's adapter must hold the labels as strings;
        // the first match is clicked.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                return true;
            }
        }
        return false;
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
    }

    /** Writes in the speak editor the last tap opened, sends, and hands its result back. */
    static void write(Activity from, String text) {
        // The text is appended, keeping any text the editor opened with, which is why reply checks
        // look only at the ending.
        OBLV10GroupSpeakActivity editor = next(OBLV10GroupSpeakActivity.class);
        ((TextView) editor.findViewById(R.id.edit_speakContent)).append(text);
        editor.findViewById(R.id.btn_send).performClick();
        back(from, editor);
    }

    /** The speak detail of the theme's speak with that text, opened from the theme's list. */
    static OBLV10GroupSpeakDetailActivity speak(OBLV10GroupThemeDetailActivity theme, String text) {
        ListView list = theme.listView;
        // Scans every speak row on each poll, skipping the header at row 0; the last match wins.
        int[] row = {-1};
        assertTrue(PhoneHelper.until(() -> {
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                if (text.equals(speakAt(list, i).jSpeakContent)) {
                    row[0] = i;
                }
            }
            return row[0] > 0;
        }, 15000));
        list.performItemClick(null, row[0], row[0]);
        return next(OBLV10GroupSpeakDetailActivity.class);
    }

    @SuppressWarnings("unchecked")
    static String comment(ListView comments, int i, String key) {
        // Comment rows are maps keyed by field name; position 1 + i skips the header row, so i = 0
        // is the first comment below the speak.
        return (String) ((Map<String, Object>) comments.getAdapter().getItem(1 + i)).get(key);
    }

    /**
     * The speak has 20 comments on its first page and 5 more on the next, so the counts with the
     * header are 21 and 26.
     */
    @Test
    public void speakDetailPagesCommentsAndTakesCommentReplyEditDeleteFavoriteAndPraise() throws Exception {
        OBLV10GroupSpeakDetailActivity detail = speak(theme(forumHome("student1"), "高等数学答疑"), "第20个问题");
        ListView comments = detail.findViewById(R.id.listComment);
        assertTrue(PhoneHelper.until(() -> comments.getAdapter().getCount() == 1 + 20, 15000));
        scrollTo(comments, comments.getCount() - 1, detail);
        assertTrue(PhoneHelper.until(() -> comments.getAdapter().getCount() == 1 + 25, 15000));

        detail.findViewById(R.id.funComment).performClick();
        write(detail, "我来评论");
        assertTrue(PhoneHelper.until(() -> "我来评论".equals(comment(comments, 0, "ReviewContent")), 15000));
        String mine = comment(comments, 0, "ReviewID");
        // The reply icon on the top comment opens the editor as a reply, and the new reply's
        // CommentPId must be that comment's ID.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.imgComment).performClick();
        write(detail, "回复自己");
        assertTrue(PhoneHelper.until(() -> comment(comments, 0, "ReviewContent").endsWith("回复自己"), 15000));
        assertEquals(mine, comment(comments, 0, "CommentPId"));

        // a comment held for review can be edited by its writer, then deleted
        detail.findViewById(R.id.funComment).performClick();
        // This text gets the comment held, shown by the pause toast; its writer can still edit and
        // delete it.
        write(detail, "广告");
        assertEquals(detail.getString(R.string.ob_string_Group_Speak_Pause), toast());
        assertTrue(PhoneHelper.until(() -> "广告".equals(comment(comments, 0, "ReviewContent")), 15000));
        comments.performItemClick(null, 1, 1);
        assertTrue(pick(detail.getString(R.string.ob_string_Group_Btn_Modify)));
        OBLV10GroupSpeakActivity edit = next(OBLV10GroupSpeakActivity.class);
        ((TextView) edit.findViewById(R.id.edit_speakContent)).setText("改好了");
        edit.findViewById(R.id.btn_send).performClick();
        back(detail, edit);
        assertTrue(PhoneHelper.until(() -> "改好了".equals(comment(comments, 0, "ReviewContent")), 15000));
        assertEquals("2", comment(comments, 0, "CommentState"));
        int count = comments.getAdapter().getCount();
        comments.performItemClick(null, 1, 1);
        assertTrue(pick(detail.getString(R.string.ob_string_Group_Btn_Delete)));
        confirm();
        // Deleting needs the confirm dialog; the list shrinks by one and the reply is again the
        // top comment.
        assertTrue(PhoneHelper.until(() -> comments.getAdapter().getCount() == count - 1, 15000));
        assertTrue(comment(comments, 0, "ReviewContent").endsWith("回复自己"));

        // Favorite toggles: the first tap collects and switches the label to the cancel text, and
        // the second removes it, each with its own toast.
        detail.findViewById(R.id.funFavorite).performClick();
        assertTrue(PhoneHelper.until(() -> detail.getString(R.string.ob_string_Group_collect_success).equals(toast()), 15000));
        assertEquals(detail.getString(R.string.ob_string_Group_Favorite_Cancel),
                ((TextView) detail.findViewById(R.id.textFavorite)).getText().toString());
        detail.findViewById(R.id.funFavorite).performClick();
        assertTrue(PhoneHelper.until(() -> detail.getString(R.string.ob_string_Group_uncollect_success).equals(toast()), 15000));
        detail.findViewById(R.id.funPraise).performClick();
        assertTrue(PhoneHelper.until(() -> detail.getString(R.string.ob_string_Group_Praise_Success).equals(toast()), 15000));
        assertNull("a praised cell darkens no more while held", detail.findViewById(R.id.funPraise).getBackground());
        detail.findViewById(R.id.funPraise).performClick();
        // A second praise is refused with the already-praised toast, read at once with no wait.
        assertEquals(detail.getString(R.string.ob_string_Group_Praise_already), toast());
    }

    /** Opens the "about me" list of that type (2 comments, 3 praise) from the forum home's menu. */
    static OBLV10GroupSpeakAndCommentID aboutMe(OBLV10GroupActivity home, int type) {
        // The menu button opens a popup whose entries have IDs counting up from aboutMeMenuId, so
        // type 2 taps aboutMeMenuId + 1 and type 3 taps aboutMeMenuId + 2.
        home.findViewById(OBLV10GroupActivity.aboutMeMenuId).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(OBLV10GroupActivity.aboutMeMenuId + type - 1).performClick();
        OBLV10GroupSpeakAndCommentID list = next(OBLV10GroupSpeakAndCommentID.class);
        ListView rows = list.findViewById(R.id.speak_and_comment_list);
        // The list screen is returned once its adapter exists and has rows.
        assertTrue(PhoneHelper.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 15000));
        return list;
    }

    /**
     * Posts its own speak, has teacher1 comment on it and praise it straight through the server,
     * then reads the results in the about-me lists.
     */
    @Test
    public void mySpeaksCommentsAndPraiseOnMeThenDeleteMyOwnSpeak() throws Exception {
        Activity main = LoginFlowTest.logIn("student1", "123456");
        main.findViewById(R.id.meNavigation).performClick();
        main.findViewById(R.id.group_btn).performClick();
        OBLV10GroupActivity home = next(OBLV10GroupActivity.class);
        OBLV10GroupThemeDetailActivity theme = theme(home, "期末复习经验");
        theme.findViewById(OBLV10GroupThemeDetailActivity.forwardId).performClick();
        String text = "我的一条" + System.nanoTime();
        // write follows the forward tap, so the editor it picks up is the one that button started.
        write(theme, text);
        assertTrue(PhoneHelper.until(() -> theme.listView.getAdapter().getCount() > 1
                && text.equals(speakAt(theme.listView, 1).jSpeakContent), 15000));
        String id = String.valueOf(speakAt(theme.listView, 1).jSpeakID), teacher = tokenOf("teacher1");
        post("/lms/addReviewOfSpeak", "token", teacher, "speakId", id, "content", "老师点评");
        post("/lms/addSupportSpeak", "token", teacher, "speakId", id);

        OBLV10GroupSpeakAndCommentID comments = aboutMe(home, 2);
        ListView rows = comments.findViewById(R.id.speak_and_comment_list);
        CommentListByUserID first = (CommentListByUserID) rows.getAdapter().getItem(0);
        assertEquals("老师点评", first.jReviewContent);
        rows.performItemClick(null, 0, 0);
        assertTrue(pick("回复"));
        write(comments, "谢谢老师");
        assertTrue(post("/lms/getReviewListBySpeakID", "speakId", id, "pageSize", "5")
                .contains("\"jCommentPId\":" + first.jReviewID + ","));
        OBLV10GroupSpeakAndCommentID praise = aboutMe(home, 3);
        FavoriteListByUserID liked = (FavoriteListByUserID) ((ListView) praise.findViewById(R.id.speak_and_comment_list))
                .getAdapter().getItem(0);
        assertEquals("王老师", liked.jFavoriteName);
        // The first praise entry points at this speak.
        assertEquals(id, liked.jSpeakID);

        // The my-speaks list opens from the main screen, and the speak just posted must be item 0.
        main.findViewById(R.id.my_discuss_btn).performClick();
        OBLV10GroupSpeakAndCommentID mine = next(OBLV10GroupSpeakAndCommentID.class);
        ListView speaks = mine.findViewById(R.id.speak_and_comment_list);
        assertTrue(PhoneHelper.until(() -> speaks.getAdapter() != null && speaks.getAdapter().getCount() > 0, 15000));
        int count = speaks.getAdapter().getCount();
        assertEquals(text, ((SpeakListByUserID) speaks.getAdapter().getItem(0)).jSpeakContent);
        speaks.performItemClick(null, 0, 0);
        OBLV10GroupSpeakDetailActivity detail = next(OBLV10GroupSpeakDetailActivity.class);
        assertTrue(PhoneHelper.until(() -> detail.findViewById(R.id.funDelete).getVisibility() == View.VISIBLE, 15000));
        detail.findViewById(R.id.funFavorite).performClick();
        // Collecting one's own speak is refused with the forbidden toast.
        assertEquals(detail.getString(R.string.ob_string_Group_collect_forbidden), toast());
        detail.findViewById(R.id.funDelete).performClick();
        confirm();
        back(mine, detail);
        // back delivers the detail's result, after which the list already holds one row fewer with
        // no wait.
        assertEquals(count - 1, speaks.getAdapter().getCount());
        // The server no longer returns the deleted speak.
        assertTrue(post("/lms/getSpeakDetailBySpeakID", "speakId", id).contains("\"isSuccess\":false"));
    }

    /**
     * Runs as student2 and opens the author of the math theme from the header's picture; the page
     * must list that author's two themes and not the third.
     */
    @Test
    public void authorPageShowsHimAndHisThemesRecordsTheVisitAndMakesAndEndsAFriendship() throws Exception {
        OBLV10GroupThemeDetailActivity theme = theme(forumHome("student2"), "高等数学答疑");
        theme.listView.findViewById(R.id.theme_left_person_pic).performClick();
        OBLV10TeacherPersonPageActivity page = next(OBLV10TeacherPersonPageActivity.class);
        ListView themes = page.findViewById(R.id.PersonThemelist);
        assertTrue(PhoneHelper.until(() -> themes.getAdapter() != null && themes.getAdapter().getCount() > 0, 15000));
        assertTrue(PhoneHelper.until(() -> "王老师".equals(((TextView) page.findViewById(R.id.teacherName)).getText().toString()), 15000));
        assertTrue(row(themes, "高等数学答疑") >= 0 && row(themes, "社团活动") >= 0 && row(themes, "期末复习经验") < 0);
        assertTrue(page.findViewById(R.id.userLevelOne).getBackground() != null);
        String teacher = tokenOf("teacher1");
        // The teacher's home page info names the visitor, so the visit was recorded.
        assertTrue(post("/lms/getHomePageInfo", "token", teacher).contains("李同学"));

        // the teacher is every student's friend: a letter, then the friendship ends and is made again
        View send = page.findViewById(R.id.sendMessageBtn), add = page.findViewById(R.id.addFriendBtn);
        assertTrue(PhoneHelper.until(() -> send.getVisibility() == View.VISIBLE, 15000));
        send.performClick();
        Activity letter = PhoneHelper.follow();
        // The letter screen's session ID starts with the current user's base ID and a dot.
        assertTrue(letter.getIntent().getStringExtra("sessionId").startsWith(OBMainApp.currentUser.userBaseID + "."));
        // The page's menu and its popup entry are addressed by numeric IDs, the entry being the
        // menu ID plus 2; confirming ends the friendship, so the add button shows.
        page.findViewById(0x00010001).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(0x00010001 + 2).performClick();
        confirm();
        assertTrue(PhoneHelper.until(() -> add.getVisibility() == View.VISIBLE, 15000));

        add.performClick();
        Activity request = PhoneHelper.follow();
        ((TextView) request.findViewById(R.id.addFriendInfoEdit)).setText("加个好友");
        request.findViewById(R.id.submitBtn).performClick();
        assertTrue(PhoneHelper.until(request::isFinishing, 15000));
        // teacher1 accepts the request through the server, as from another phone.
        post("/lms/setFriendRelation", "token", teacher, "friendId", OBMainApp.currentUser.userBaseID, "isPass", "true");
        int count = themes.getAdapter().getCount();
        // back from the request screen: paused and resumed
        new Instrumentation().callActivityOnPause(page);
        new Instrumentation().callActivityOnResume(page);
        assertTrue(PhoneHelper.until(() -> send.getVisibility() == View.VISIBLE, 15000));
        // After resume the send button shows again and the theme count is unchanged.
        assertEquals(count, themes.getAdapter().getCount());
    }

    /**
     * Wraps post so it can be polled inside lambdas, which cannot throw checked exceptions.
     */
    static boolean serverSays(String fragment, String path, String... kv) {
        try {
            return post(path, kv).contains(fragment);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs as student2: edits four text fields, gender and location, checks that a relaunched
     * screen shows them from the server, then changes the picture and the background.
     */
    @Test
    public void editProfileChangePictureAndChooseBackground() throws Exception {
        Activity main = LoginFlowTest.logIn("student2", "123456");
        main.findViewById(R.id.meNavigation).performClick();
        main.findViewById(R.id.friendIconView).performClick();
        OBLV10FriendPersionalInfoActivity info = next(OBLV10FriendPersionalInfoActivity.class);
        TextView name = info.findViewById(R.id.editingPersonalInfo_nickNameDesc);
        assertTrue(PhoneHelper.until(() -> name.getText().length() > 0, 15000));
        // The old nickname and the token are kept so the finally block can restore the name on the
        // server even if an assertion fails.
        String oldName = name.getText().toString(), token = OBMainApp.currentUser.token;
        // Each pair is the row to tap and the text view that must show the new value once the
        // editor's result is back.
        int[][] fields = {{R.id.editingPersonalInfo_nickName, R.id.editingPersonalInfo_nickNameDesc},
                {R.id.editingPersonalInfo_phone, R.id.editingPersonalInfo_phoneDesc},
                {R.id.editingPersonalInfo_email, R.id.editingPersonalInfo_emailDesc},
                {R.id.editingPersonalInfo_intro, R.id.editingPersonalInfo_introDesc}};
        String[] values = {"小李同学", "010-62751234", "li@example.com", "喜欢数学"};
        try {
            for (int i = 0; i < fields.length; i++) {
                info.findViewById(fields[i][0]).performClick();
                OBLV10FriendEditPersonActivity edit = next(OBLV10FriendEditPersonActivity.class);
                ((TextView) edit.findViewById(R.id.personInfoEdit)).setText(values[i]);
                edit.findViewById(R.id.submitBtn).performClick();
                back(info, edit);
                assertEquals(values[i], ((TextView) info.findViewById(fields[i][1])).getText().toString());
            }
            info.findViewById(R.id.editingPersonalInfo_gender).performClick();
            assertTrue(pick("女"));
            TextView sex = info.findViewById(R.id.editingPersonalInfo_genderDesc);
            assertTrue(PhoneHelper.until(() -> "女".equals(sex.getText().toString()), 15000));
            info.findViewById(R.id.editingPersonalInfo_location).performClick();
            assertTrue(pick("天津"));
            TextView city = info.findViewById(R.id.editingPersonalInfo_locationDesc);
            assertTrue(PhoneHelper.until(() -> "天津".equals(city.getText().toString()), 15000));
            // the server keeps them: the screen opened again shows them
            OBLV10FriendPersionalInfoActivity again = PhoneHelper.launch(OBLV10FriendPersionalInfoActivity.class, null);
            TextView place = again.findViewById(R.id.editingPersonalInfo_locationDesc);
            assertTrue(PhoneHelper.until(() -> "天津".equals(place.getText().toString()), 15000));
            assertEquals("女", ((TextView) again.findViewById(R.id.editingPersonalInfo_genderDesc)).getText().toString());
            for (int i = 0; i < fields.length; i++) {
                assertEquals(values[i], ((TextView) again.findViewById(fields[i][1])).getText().toString());
            }
        } finally {
            // Only the nickname is restored; the other fields stay as set.
            post("/lms/updateUserName", "token", token, "baseUserId", OBMainApp.currentUser.userBaseID, "value", oldName);
        }

        info.findViewById(R.id.editingPersonalInfo_userPicImg).performClick();
        // the album (the camera's file:// output can't be handed over on this SDK's Robolectric)
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_picture_item2).performClick();
        // The album option starts a chooser for a result; the test answers it with a content URI,
        // after which the app asks for a crop.
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 64 by 64 bitmap in the data extra; the poll waits until the
        // server's profile holds an icon URL under the files path.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertTrue(PhoneHelper.until(() -> serverSays("\"jUserIcon\":\"http://127.0.0.1:8080/files/", "/lms/getPersonalDetail", "token", token), 15000));

        OBLV10FriendChangeBgActivity backgrounds = PhoneHelper.launch(OBLV10FriendChangeBgActivity.class, null);
        ListView choices = backgrounds.findViewById(R.id.FriendBgListView);
        // Choosing row 2 stores 2 under the frinedbg preference key.
        choices.performItemClick(null, 2, 2);
        assertEquals(2, OBSharedPreferences.getInstance(backgrounds).getIntValue("frinedbg"));
    }

    /**
     * An admin call bars teacher1 from speaking for 10 minutes before the login.
     */
    @Test
    public void aNoSpeakPenaltyKeepsTheUserFromSpeakingUntilItIsLifted() throws Exception {
        post("/admin/setNoSpeakPenalty", "userName", "teacher1", "minutes", "10", "kinds", "speak");
        OBLV10GroupActivity home = forumHome("teacher1");
        ListView themes = home.findViewById(R.id.groupThemeList);
        String themeId = ((ThemeList) themes.getAdapter().getItem(row(themes, "期末复习经验"))).jThemeID;
        OBLV10GroupThemeDetailActivity theme = theme(home, "期末复习经验");
        try {
            theme.findViewById(OBLV10GroupThemeDetailActivity.forwardId).performClick();
            // The forward tap shows a message dialog with the no-speaking text instead of the
            // editor, and no activity is started.
            assertTrue(PhoneHelper.until(() -> {
                TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.messageText);
                return message != null && message.getText().toString().contains(theme.getString(R.string.ob_string_Show_Speak));
            }, 15000));
            assertNull(PhoneHelper.follow());
            // The server also refuses a direct post made with the user's own token.
            assertTrue(serverSays("\"isSuccess\":false", "/lms/addSpeakContent", "token", OBMainApp.currentUser.token,
                    "themeId", themeId, "content", "试试", "parentId", "0", "sourceId", "0", "isTranspond", "0"));
        } finally {
            // Minutes 0 with no kinds lifts the penalty; it sits in finally so the penalty is
            // lifted even if an assertion fails.
            post("/admin/setNoSpeakPenalty", "userName", "teacher1", "minutes", "0", "kinds", "");
        }
        // With the penalty lifted, the same tap opens the speak editor.
        theme.findViewById(OBLV10GroupThemeDetailActivity.forwardId).performClick();
        next(OBLV10GroupSpeakActivity.class);
    }

    /**
     * student1 did not write this speak, so its delete button is hidden.
     */
    @Test
    public void onlyTheWriterMayDeleteOrEditASpeakOrAComment() throws Exception {
        OBLV10GroupSpeakDetailActivity detail = speak(theme(forumHome("student1"), "高等数学答疑"), "第20个问题");
        ListView comments = detail.findViewById(R.id.listComment);
        assertTrue(PhoneHelper.until(() -> comments.getAdapter().getCount() > 1
                && "第20个问题".equals(((TextView) detail.findViewById(R.id.textSpeakContent)).getText().toString()), 15000));
        assertEquals(View.GONE, detail.findViewById(R.id.funDelete).getVisibility());
        int other = 0;
        // Finds the first comment whose text starts with that prefix.
        while (!comment(comments, other, "ReviewContent").startsWith("评论")) {
            other++;
        }
        comments.performItemClick(null, 1 + other, 1 + other);
        // The first pick taps cancel in the dialog the click opened, and the second checks that
        // the same dialog offered no delete entry.
        assertTrue(pick(detail.getString(R.string.alertdialog_cancel)) && !pick(detail.getString(R.string.ob_string_Group_Btn_Delete)));
        String token = OBMainApp.currentUser.token;
        // Going straight to the server, deleting that comment or editing its speak with this
        // user's token is refused.
        assertTrue(serverSays("\"isSuccess\":false", "/lms/deleteReviewByReviewID", "token", token,
                "reviewId", comment(comments, other, "ReviewID")));
        assertTrue(serverSays("\"isSuccess\":false", "/lms/editSpeakContent", "token", token,
                "speakId", comment(comments, other, "SpeakId"), "content", "改别人的"));
    }
}
