/*
 * Finds the launcher activity through the package manager, starts it and waits up to fifteen
 * seconds for the course list's adapter to hold at least one row. texts collects every non-empty
 * TextView in the visible view tree. The test requires the first course's name among those texts,
 * and save renders the window into an ARGB PNG.
 */
package cn.com.obdarix.learningbarapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.bean.PublicCourseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the activity the manifest names MAIN/LAUNCHER, waits until the first screen has
 * filled from the stand-in server, saves it to target/screens/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void launcherShowsThePublicCoursesTheServerHolds() throws Exception {
        // The back end must be up before launch, since the first screen fills from it.
        PhoneHelper.startBackEnd();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // found.get(0) throws if no activity matches MAIN/LAUNCHER; if several do, the first the
        // package manager returns is used.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity screen = PhoneHelper.launch(launcher, main.setClassName(RuntimeEnvironment.getApplication(), launcher.getName()));
        ListView courses = screen.findViewById(R.id.course_list);
        assertTrue(PhoneHelper.until(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0, 15000));
        // The condition never holds, so this just delivers service intents and idles the looper
        // for about 300 ms, letting the screen settle before it is read.
        PhoneHelper.until(() -> false, 300);

        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + launcher.getSimpleName() + " shows: " + texts);
        assertTrue(texts.toString(), texts.contains(((PublicCourseItem) courses.getAdapter().getItem(0)).name));
        save(screen.getWindow().getDecorView(), new File("target/screens/start.png"));
    }

    static void texts(View v, List<String> into) {
        // A hidden or gone view is skipped along with all its children, so text the user cannot
        // see is never collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    static void save(View v, File out) throws IOException {
        out.getParentFile().mkdirs();
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
