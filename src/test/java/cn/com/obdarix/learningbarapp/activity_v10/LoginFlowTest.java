/*
 * Exercises registration, log-in, a wrong password and log-out from the user menu through the real
 * screens. PhoneHelper launches the activities and follows each startActivity. logIn and submit
 * fill a form and click its button; logIn then waits up to fifteen seconds for either a next
 * screen or an error dialog. The back end is started before each test.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and log out, from the screens a user opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Runs before each test, because the statics reset below outlive a single test within one JVM.
     */
    @Before
    public void backEnd() {
        PhoneHelper.startBackEnd();
        // the last test's process: its screen and its logged-in user
        cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity.HANDLER.setMessageCallBack(null);
        OBMainApp.isLogin = false;
    }

    /** Types into the login form and clicks its button; returns the next screen the app starts, or null. */
    public static Activity logIn(String name, String password) {
        // A null intent makes PhoneHelper build a plain one for the class; setText replaces
        // whatever a remembered login prefilled.
        OBLV10LoginActivity login = PhoneHelper.launch(OBLV10LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_edit_account_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_edit_account_password)).setText(password);
        login.findViewById(R.id.login_btn_account_login).performClick();
        Activity[] next = new Activity[1];
        // Each follow() result is stored in next, so the screen that turns the condition true is
        // the one returned. On an error dialog or a timeout, next[0] stays null.
        PhoneHelper.until(() -> (next[0] = PhoneHelper.follow()) != null || errorDialogShown(), 15000);
        return next[0];
    }

    public static boolean errorDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing SweetAlertDialog of the error type counts; other dialogs and a dismissed
        // error dialog do not.
        return d != null && d.isShowing() && d instanceof cn.pedant.SweetAlert.SweetAlertDialog
                && ((cn.pedant.SweetAlert.SweetAlertDialog) d).getAlerType() == cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE;
    }

    @Test
    public void registerChecksTheFormThenLogsInAsTheNewUser() {
        OBLV10LoginActivity login = PhoneHelper.launch(OBLV10LoginActivity.class, null);
        login.findViewById(R.id.login_btn_register).performClick();
        Activity regist = PhoneHelper.follow();
        assertTrue(regist instanceof OBLV10RegistActivity);

        // A nanoTime-based name keeps each run's account new to the server.
        String name = "new" + System.nanoTime() + "@example.com";
        // Each call changes one thing: a malformed address, then a three-character password, then
        // a valid form with the agreement unticked. The toast text shows which check stopped it.
        assertEquals(regist.getString(R.string.ob_regist_umr), submit(regist, "not-an-email", "abc12345", false));
        assertEquals(regist.getString(R.string.ob_regist_pms), submit(regist, name, "abc", false));
        assertEquals(regist.getString(R.string.ob_regist_ai), submit(regist, name, "abc12345", false));
        // the same password with a trailing space typed twice matches
        assertEquals(regist.getString(R.string.ob_regist_ai), submit(regist, name, "abc12345 ", false));

        // With the box ticked, registration should go through, log in as the new user and open the
        // guest main screen.
        submit(regist, name, "abc12345", true);
        Activity[] next = new Activity[1];
        // follow() is retried inside until, because the next screen starts only once the server
        // has answered.
        assertTrue(PhoneHelper.until(() -> (next[0] = PhoneHelper.follow()) != null, 15000));
        assertTrue(next[0] instanceof OBLV10GuestMainActivity);
        assertTrue(OBMainApp.isLogin);
        assertEquals(name, OBMainApp.currentUser.userName);
        assertFalse(OBMainApp.currentUser.token.isEmpty());
    }

    private static String submit(Activity regist, String name, String password, boolean agree) {
        ((EditText) regist.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) regist.findViewById(R.id.regist_edit_pw)).setText(password);
        ((EditText) regist.findViewById(R.id.regist_edit_affirm_pw)).setText(password);
        ((CheckBox) regist.findViewById(R.id.regist_check_account_info)).setChecked(agree);
        // Clearing earlier toasts means the returned text can only come from this click.
        ShadowToast.reset();
        regist.findViewById(R.id.regist_btn_account_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void studentLogsInToTheUserMainScreenAndIsRemembered() {
        Activity main = logIn("student1", "123456");
        assertTrue(String.valueOf(main), main instanceof OBLV10UserMainActivity);
        ViewGroup content = main.findViewById(R.id.MainFragmentViews);
        // Each bottom-bar click should swap in a different first child of the content area; three
        // distinct views show the tabs switched.
        View courses = content.getChildAt(0);
        main.findViewById(R.id.meNavigation).performClick();
        View me = content.getChildAt(0);
        main.findViewById(R.id.findNavigation).performClick();
        View find = content.getChildAt(0);
        assertTrue(courses != me && me != find && find != courses);

        OBLV10LoginActivity again = PhoneHelper.launch(OBLV10LoginActivity.class, null);
        assertEquals("student1", ((TextView) again.findViewById(R.id.login_edit_account_name)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.login_edit_account_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        // A rejected login starts no screen, so logIn returns null once the error dialog is up.
        assertNull(logIn("student1", "wrong"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("用户名或密码错误", ((cn.pedant.SweetAlert.SweetAlertDialog) first).getTitleText());
        assertFalse(OBMainApp.isLogin);
        // closed with the back key, the next wrong try shows its message again
        first.cancel();
        assertNull(logIn("student1", "wrong"));
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchUserFromTheMenuLogsOut() {
        Activity main = logIn("student2", "123456");
        assertNotNull(OBLV10MqttClientHelper.token);
        main.findViewById(1000011).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(1000011 + 3).performClick();
        // Confirming should log out and start the login screen, which follow() then launches.
        ShadowDialog.getLatestDialog().findViewById(R.id.OKBtn).performClick();
        Activity next = PhoneHelper.follow();
        assertTrue(next instanceof OBLV10LoginActivity);
        assertFalse(OBMainApp.isLogin);
        assertNull(OBMainApp.currentUser);
        // Logging out should also clear the MQTT helper's token and the stored username.
        assertNull(OBLV10MqttClientHelper.token);
        assertEquals("", OBSharedPreferences.getInstance(next).getStringDefaultValue("username"));
    }
}
