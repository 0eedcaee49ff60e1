package cn.com.obdarix.learningbarapp.activity_v10.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.LoginFlowTest;
import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The forum from the screens a user opens: home, publishing, a theme, a speak, the author, the profile. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Before
    public void backEnd() {
        cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler.getInstance().removeCallbacksAndMessages(null);
        PhoneHelper.startBackEnd();
    }

    /** Logs in and opens the forum home from the "me" page. */
    static OBLV10GroupActivity forumHome(String user) {
        Activity main = LoginFlowTest.logIn(user, "123456");
        main.findViewById(R.id.meNavigation).performClick();
        main.findViewById(R.id.group_btn).performClick();
        OBLV10GroupActivity home = next(OBLV10GroupActivity.class);
        ListView themes = home.findViewById(R.id.groupThemeList);
        assertTrue(PhoneHelper.until(() -> themes.getAdapter().getCount() > 0, 15000));
        return home;
    }

    /** Opens the theme of that name from the forum home's first category. */
    static OBLV10GroupThemeDetailActivity theme(OBLV10GroupActivity home, String name) {
        ListView themes = home.findViewById(R.id.groupThemeList);
        assertTrue(PhoneHelper.until(() -> row(themes, name) >= 0, 15000));
        int row = row(themes, name);
        themes.performItemClick(null, row, row);
        return next(OBLV10GroupThemeDetailActivity.class);
    }

    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ThemeList) list.getAdapter().getItem(i)).jThemeName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static <T extends Activity> T next(Class<T> type) {
        Activity[] a = new Activity[1];
        assertTrue(PhoneHelper.until(() -> (a[0] = PhoneHelper.follow()) != null, 15000));
        assertTrue(String.valueOf(a[0]), type.isInstance(a[0]));
        return type.cast(a[0]);
    }

    /** Hands the finished child's result to the screen that started it for one. */
    static void back(Activity parent, Activity child) {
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
            Uri uri = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (Cursor c = editor.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        editor.findViewById(R.id.img_picture).performClick();
        SelectPictureActivity picker = next(SelectPictureActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(SelectPictureActivity.okId).performClick();
        back(editor, picker);
    }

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
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** A call to the stand-in server as another client would make it; returns the body. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another user's session token, as that user's own phone would get it. */
    static String tokenOf(String user) throws Exception {
        String body = post("/obs/getOBSLogin", "userName", user, "password", "123456");
        return body.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
    }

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
        categories.check(categories.getChildAt(1).getId());
        assertTrue(PhoneHelper.until(() -> row(themes, "社团活动") >= 0, 15000));
        categories.check(categories.getChildAt(0).getId());
        assertTrue(PhoneHelper.until(() -> row(themes, "高等数学答疑") >= 0, 15000));
        ThemeList again = (ThemeList) themes.getAdapter().getItem(row(themes, "高等数学答疑"));
        assertEquals(!before, again.jAttentionUser);
        assertEquals(home.getString(again.jAttentionUser ? R.string.ob_string_Group_Attention_Cancel : R.string.ob_string_Group_Attention),
                ((TextView) themes.getAdapter().getView(row, null, themes).findViewById(R.id.ThemeAttentionText)).getText().toString());
        themes.getAdapter().getView(row, null, themes).findViewById(R.id.ThemeAttentionImg).performClick();
        assertTrue(PhoneHelper.until(() -> again.jAttentionUser == before, 15000));
    }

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
        back(home, pub);

        OBLV10GroupThemeDetailActivity detail = theme(home, title);
        GridView pictures = detail.listView.findViewById(R.id.gridview);
        assertTrue(PhoneHelper.until(() -> pictures.getAdapter().getCount() == 2, 15000));
        pictures.performItemClick(null, 1, 1);
        FullScreenViewActivity full = next(FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }
}
