/*
 * Robolectric tests drive the login screen through typeAndLogin, which builds a LoginActivity,
 * fills the phone-number and password fields and clicks the check-in button. assertDialog then
 * waits for an alert dialog and compares its title and message. The tests cover empty fields, a
 * wrong password, a right password and a later start from a stored login. Tests that end on an
 * error dialog call waitForWorkersOf last, once their assertions are done.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Each call builds a new, fully set-up activity, so every test starts from the form rather
     * than reusing state from an earlier call.
     */
    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phonenumber)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.btnCheckIn).performClick();
        return activity;
    }

    private static void assertDialog(String title, String message) throws Exception {
        // The dialog is polled for, up to 20000, rather than checked once. The message doubles as
        // the wait's description, so a timeout names the dialog that never appeared.
        waitFor("dialog " + message, 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void firstStartShowsTheFormAndRefusesEmptyFields() throws Exception {
        LoginActivity activity = typeAndLogin("", "");
        assertDialog("错误", "用户名或密码不能为空!");
        // A null next intent shows that the click started no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForWorkersOf(LoginActivity.class);
    }

    @Test
    public void rightPasswordStoresTheLoginAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = typeAndLogin(TEACHER_A, PASSWORD_A);
        // peek leaves the intent queued, so the get on the next line still returns it.
        waitFor("main screen", 20000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String stored = DiskUtil.getContentFromFile(DiskUtil.getParameterFilePath());
        // The file contents are passed as the assertion message, so a failure prints what was
        // actually stored.
        assertTrue(stored, stored.contains("\"UserName\":\"" + TEACHER_A + "\""));
        assertTrue(stored, stored.contains("\"Password\":\"" + PASSWORD_A + "\""));
    }

    @Test
    public void wrongPasswordKeepsTheForm() throws Exception {
        LoginActivity activity = typeAndLogin(TEACHER_A, "wrong");
        assertDialog("错误", "请检查网络连接或用户名及密码");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
        waitForWorkersOf(LoginActivity.class);
    }

    @Test
    public void laterStartWithAStoredLoginGoesStraightToTheMainScreen() throws Exception {
        Parameter.getInstance().setUserName(TEACHER_A);
        Parameter.getInstance().setPassword(PASSWORD_A);
        Parameter.getInstance().save(DiskUtil.getParameterFilePath());
        // Clearing the singleton forces the next Parameter.getInstance() to build a new instance
        // rather than reuse the one just saved, as a new process start would.
        setStatic(Parameter.class, "instance", null);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No wait is needed here: the intent is already queued once setup returns, because a
        // stored login redirects during activity creation.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
