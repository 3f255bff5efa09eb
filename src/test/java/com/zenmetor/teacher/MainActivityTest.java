/*
 * Robolectric tests of the main screen, always reached the way a returning user gets there. A
 * login is stored, LoginActivity is built, and its started intent is followed to MainActivity. The
 * tests check the tiles, tiles whose rights are off, the update prompt and its refusal, the
 * context menu, exit on back, logout, and the interactive badge. State carries between steps
 * through the stored parameter file, the HttpUtil singleton and the chat database.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.widget.contextmenu.ContextMenuDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * A second account used where some rights are off. For it the attendance and interactive tiles
     * show toasts, while publishing homework still opens its screen.
     */
    static final String TEACHER_G = "13800000009";
    static final String PASSWORD_G = "h123456";

    /** The app started by a user whose login is stored. */
    static MainActivity startMain(String user, String password) {
        loginAs(user, password);
        // next follows the intent LoginActivity started and yields the MainActivity it names, so
        // callers get the screen a stored login leads to.
        return next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so consecutive calls each see only
     * the screen opened by their own click.
     */
    private static void assertOpens(MainActivity main, int tile, Class<?> screen) {
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirScreensWhenTheRightsAllow() {
        MainActivity main = startMain(TEACHER_A, PASSWORD_A);
        assertOpens(main, R.id.btn_attendance_status, AttendanceActivity.class);
        assertOpens(main, R.id.btn_publish_homework, NativePubHomeworkActivity.class);
        assertOpens(main, R.id.btn_publish_message, NativePubNotificationActivity.class);
        assertOpens(main, R.id.btn_school_message, MessageActivity.class);
        assertOpens(main, R.id.btn_contacts, NativeContactActivity.class);
        assertOpens(main, R.id.btn_interactive, InteractiveActivity.class);
    }

    @Test
    public void signInAndProfileWorkersEndOnceTheirRequestsReturn() throws Exception {
        loginAs(TEACHER_A, PASSWORD_A);
        // Dropping the HttpUtil singleton means isAuthed can only be true if MainActivity's own
        // sign-in succeeded.
        setStatic(HttpUtil.class, "instance", null);
        // A later start from the stored login: onCreate signs in, onResume refreshes the profile.
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        waitForWorkersOf(MainActivity.class);
        assertTrue(HttpUtil.getInstance().isAuthed());
    }

    @Test
    public void aTileWhoseRightIsOffShowsItsToastOnly() {
        MainActivity main = startMain(TEACHER_G, PASSWORD_G);
        main.findViewById(R.id.btn_attendance_status).performClick();
        assertEquals("没有考勤权限", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_interactive).performClick();
        assertEquals("没有互动功能权限", ShadowToast.getTextOfLatestToast());
        // Null proves neither of the two refused clicks started any screen, not just that the
        // toast text matched.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertOpens(main, R.id.btn_publish_homework, NativePubHomeworkActivity.class);
    }

    @Test
    public void updatePromptShowsTheChangeLogUntilTheUserRefusesIt() throws Exception {
        startMain(TEACHER_A, PASSWORD_A);
        // Exactly one dialog on start means the update prompt is the only one shown.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.app_update_title), shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("新增作业图片上传"));
        // The negative button refuses the update. Idling the main looper runs any work the click
        // posted before the stored file is read.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String stored = DiskUtil.getContentFromFile(DiskUtil.getParameterFilePath());
        assertTrue(stored, stored.contains("\"IsUpdateDeny\":\"1\""));

        // After a simulated new process, the latest dialog is still the same object, which proves
        // no new prompt was shown.
        freshProcess();
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void mainMenuOpensItsScreensAndBackTwiceGoesHome() {
        MainActivity main = startMain(TEACHER_A, PASSWORD_A);
        Class<?>[] screens = { PersonalActivity.class, SettingsActivity.class, AboutProductionActivity.class };
        // Positions 1 to 3 map to screens[position - 1]. Position 0 is never clicked, and position
        // 4 is the logout item tested below.
        for (int position = 1; position <= 3; position++) {
            main.findViewById(R.id.btn_personal_settings).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ContextMenuDialogFragment menu = (ContextMenuDialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(ContextMenuDialogFragment.TAG);
            // The fragment's root holds the menu column as its first child, and that column holds
            // the five items.
            ViewGroup column = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
            assertEquals(5, column.getChildCount());
            column.getChildAt(position).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(screens[position - 1].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The first back press only shows the exit toast. The second starts an intent in the home
        // category.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        main.findViewById(R.id.btn_personal_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0)).getChildAt(4).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("manualLogin", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadChatsShowTheInteractiveBadge() throws Exception {
        // An unread incoming chat to TEACHER_A (is_mine 0, is_read 0) is written before the main
        // screen starts, so it is already there when the screen loads.
        SQLiteDatabase db = DiskUtil.getDatabaseHelper(RuntimeEnvironment.getApplication(), "newdata.db", null, 2).getWriteDB();
        db.execSQL("INSERT INTO ofChatHistory (school_name,grade_name,sender_name,receiver_name,chat_content,create_date,is_mine,is_read)"
                + " VALUES (?,?,?,?,?,?,?,?)", new Object[] { "", "", "13500000002", TEACHER_A, "老师好", "2026-12-01 08:00:00", 0, 0 });
        MainActivity main = startMain(TEACHER_A, PASSWORD_A);
        View badge = main.findViewById(R.id.interactive_has_new);
        // The badge is polled for up to 10000 rather than checked once, so the test passes once
        // the badge becomes visible within that limit.
        waitFor("interactive badge", 10000, () -> badge.getVisibility() == View.VISIBLE);
    }
}
