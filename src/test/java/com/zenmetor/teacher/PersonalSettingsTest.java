/*
 * Tests, in Robolectric, the teacher's profile screens reached from the main screen's personal
 * menu and from the messages menu. Covered are personal details, taught classes, the password
 * form, the records-interval setting, and the about pages. Most tests sign in, open MainActivity,
 * and pick a row of its ContextMenuDialogFragment by position. The password test changes the
 * account's password on the platform and restores it in a finally block, so that later tests can
 * still sign in.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.widget.contextmenu.ContextMenuDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Personal information, personal hub, password, settings, records interval and about. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest extends AppTestSupport {

    static final String TEACHER_C = "13800000004";
    static final String PASSWORD_C = "c123456";
    // '#' would end the path of an unencoded request URL.
    static final String NEW_PASSWORD_C = "c6#54321";

    /**
     * Set by fromMainMenu, so that a test can go back to the same main screen afterwards.
     */
    private MainActivity main;

    /** Signs teacher C in, opens the main screen and taps the given row of its menu. */
    private Intent fromMainMenu(int position, Class<?> expected) {
        loginAs(TEACHER_C, PASSWORD_C);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_personal_settings).performClick();
        // Idling the main looper lets the menu fragment be added before it is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0)).getChildAt(position).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so that fromMainMenuOpen can
        // still take it through next.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T fromMainMenuOpen(int position, Class<T> expected) {
        fromMainMenu(position, expected);
        return next(main, expected);
    }

    private ActivityController<SettingsActivity> openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class, fromMainMenu(2, SettingsActivity.class)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Measuring and laying out the list at 480 by 800 makes it create its row views, which
     * getChildAt needs.
     */
    private static View row(ViewGroup list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static void assertDialog(AlertDialog before, String title, String message) throws Exception {
        // Waits up to 30 seconds for any dialog newer than the one before the action. This also
        // catches a dialog that repeats the last message.
        waitFor("dialog " + message, 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /** Fills in the password form, taps the button and checks the dialog that answers. */
    private static void changePassword(ProfileActivity profile, String old, String fresh, String retry,
            String title, String message) throws Exception {
        ((EditText) profile.findViewById(R.id.profile_old_password)).setText(old);
        ((EditText) profile.findViewById(R.id.profile_new_password)).setText(fresh);
        ((EditText) profile.findViewById(R.id.profile_retry_password)).setText(retry);
        // The latest dialog is captured before the click, so assertDialog only accepts the dialog
        // that this click produced.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        profile.findViewById(R.id.btn_profile_modify_password).performClick();
        assertDialog(before, title, message);
    }

    @Test
    public void personalInformationShowsNameSchoolAndJobs() throws Exception {
        PersonalActivity personal = fromMainMenuOpen(1, PersonalActivity.class);
        // Personal details load asynchronously, so the test waits up to 10 seconds for a non-empty
        // name.
        waitFor("name", 10000, () -> text(personal, R.id.personal_info_name).length() > 0);
        assertEquals("赵强", text(personal, R.id.personal_info_name));
        assertEquals("阳光实验学校", text(personal, R.id.personal_info_school));
        ListView jobs = (ListView) personal.findViewById(R.id.teacher_jobs_info_content);
        // The teacher is expected to hold two jobs, in this order.
        assertEquals(2, jobs.getAdapter().getCount());
        assertEquals("班主任", ((Map<?, ?>) jobs.getAdapter().getItem(0)).get("title"));
        assertEquals("英语教师", ((Map<?, ?>) jobs.getAdapter().getItem(1)).get("title"));
    }

    @Test
    public void personalHubFromTheMessagesMenuShowsClassesAndOpensThePasswordForm() throws Exception {
        loginAs(TEACHER_C, PASSWORD_C);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_school_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        shadowOf(messages).clickMenuItem(R.id.action_personal_info);
        PersonalInfoActivity hub = next(messages, PersonalInfoActivity.class);
        waitFor("name", 10000, () -> text(hub, R.id.personal_info_name).length() > 0);
        assertEquals("赵强", text(hub, R.id.personal_info_name));
        assertEquals("阳光实验学校", text(hub, R.id.personal_info_school));

        hub.findViewById(R.id.btn_personal_teach_class).performClick();
        TeachClassActivity classes = next(hub, TeachClassActivity.class);
        RecyclerView list = (RecyclerView) classes.findViewById(R.id.teach_class_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The taught-class list is expected to have one entry. Its first row is laid out before
        // its grade name is read.
        assertEquals("四年级1班", ((TextView) row(list, 0).findViewById(R.id.teach_class_grade_name)).getText().toString());

        hub.findViewById(R.id.btn_personal_change_password).performClick();
        next(hub, ProfileActivity.class);
    }

    @Test
    public void rightPasswordChangeReauthenticatesAndIsStoredForTheNextStart() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        settings.get().findViewById(R.id.text_settings_change_password).performClick();
        ProfileActivity profile = next(settings.get(), ProfileActivity.class);
        assertEquals(TEACHER_C, text(profile, R.id.profile_show_account));
        assertEquals("赵强", text(profile, R.id.profile_show_username));
        assertEquals("阳光实验学校", text(profile, R.id.profile_show_school));
        try {
            changePassword(profile, PASSWORD_C, NEW_PASSWORD_C, NEW_PASSWORD_C, "成功", "修改密码成功");
            // After a successful change the app signs in again with the new password.
            assertTrue("re-authenticated with the new password", HttpUtil.getInstance().isAuthed());
            // Clears Parameter's cached instance, so that getInstance builds a new one and the
            // check reads what was stored rather than what was in memory.
            setStatic(Parameter.class, "instance", null);
            assertEquals(NEW_PASSWORD_C, Parameter.getInstance().getPassword());

            // Back to the platform's password through the same form, on the new session.
            changePassword(profile, NEW_PASSWORD_C, PASSWORD_C, PASSWORD_C, "成功", "修改密码成功");
            setStatic(Parameter.class, "instance", null);
            assertEquals(PASSWORD_C, Parameter.getInstance().getPassword());
        } finally {
            // Leaves the platform (and XMPP) as they were, should the form have failed half way.
            if (HttpUtil.getInstance().auth(TEACHER_C, NEW_PASSWORD_C)) {
                HttpUtil.getInstance().changePassword(NEW_PASSWORD_C, PASSWORD_C, null);
            }
        }
    }

    @Test
    public void passwordFormRefusesEmptyMismatchedAndWrongOldPasswords() throws Exception {
        loginAs(TEACHER_C, PASSWORD_C);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The four cases are an empty old password, an empty repeat, a mismatched repeat, and a
        // wrong old password. Each gives an error dialog.
        changePassword(profile, "", NEW_PASSWORD_C, NEW_PASSWORD_C, "错误", "密码不能为空");
        changePassword(profile, PASSWORD_C, NEW_PASSWORD_C, "", "错误", "密码不能为空");
        changePassword(profile, PASSWORD_C, NEW_PASSWORD_C, "c000000", "错误", "2次输入的密码不一样");
        changePassword(profile, "wrong1", NEW_PASSWORD_C, NEW_PASSWORD_C, "错误", "修改密码失败");
        // After the refusals, the stored password must still be the original one.
        setStatic(Parameter.class, "instance", null);
        assertEquals(PASSWORD_C, Parameter.getInstance().getPassword());
    }

    @Test
    public void settingsShowTheIntervalAndOpenItsScreenAndThePasswordForm() throws Exception {
        SettingsActivity settings = openSettings().get();
        // Without any earlier pick, the row shows the one-week interval.
        assertEquals("信息保存时间    1个星期", text(settings, R.id.text_settings_record_save_internal));
        settings.findViewById(R.id.text_settings_record_save_internal).performClick();
        next(settings, RecordsSaveInternalActivity.class);
        settings.findViewById(R.id.text_settings_change_password).performClick();
        next(settings, ProfileActivity.class);
    }

    @Test
    public void recordsIntervalTapIsSavedAndShownAndCheckedNextTime() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings();
        settings.get().findViewById(R.id.text_settings_record_save_internal).performClick();
        RecordsSaveInternalActivity records = next(settings.get(), RecordsSaveInternalActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lt_records_save_internal);
        // Five intervals are listed, the last one being 6个月. Only the first is checked by default.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("6个月", ((TextView) row(list, 4).findViewById(R.id.text_records_save_internal)).getText().toString());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.check_records_save_internal)).isChecked());

        // Tapping position 3 finishes the picker. Pausing and resuming settings then refreshes its
        // label to 3个月.
        shadowOf(list).performItemClick(3);
        assertTrue(records.isFinishing());
        settings.pause().resume();
        assertEquals("信息保存时间    3个月", text(settings.get(), R.id.text_settings_record_save_internal));
        // What the MQTT loop's reload of param.json reads.
        Parameter.getInstance().load(DiskUtil.getParameterFilePath());
        // Picking position 3 stores interval id 4 in the parameter file.
        assertEquals(4, Parameter.getInstance().getRecordSaveInternalID());

        settings.get().findViewById(R.id.text_settings_record_save_internal).performClick();
        list = (ListView) next(settings.get(), RecordsSaveInternalActivity.class).findViewById(R.id.lt_records_save_internal);
        // On reopening, only the saved row (position 3) is checked.
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.check_records_save_internal)).isChecked());
        assertTrue(((CheckBox) row(list, 3).findViewById(R.id.check_records_save_internal)).isChecked());
    }

    @Test
    public void aboutRowsOpenTheirPagesWithTheSessionCookiesAndMenuMoreShowsTheVersion() throws Exception {
        AboutProductionActivity about = fromMainMenuOpen(3, AboutProductionActivity.class);
        // The value of the first cookie in the app's cookie store is the session that each page
        // must carry.
        String session = CommonFunction.getCookieStore().getCookies().get(0).getValue();
        int[] rows = {R.id.area_about_production_introduction, R.id.area_about_production_manual,
                R.id.area_about_question_and_answer};
        Class<?>[] screens = {ProductionIntroduceActivity.class, ProductionManualActivity.class,
                QuestionAndAnswerActivity.class};
        String[] urls = {Config.ProductionIntroduceAPI, Config.ProductionMaunalAPI, Config.QuestionAndAnswerAPI};
        for (int i = 0; i < rows.length; i++) {
            // All WebView cookies are cleared before each row, so the check shows that the page
            // screen itself copied the session cookie.
            CookieManager.getInstance().removeAllCookies(null);
            about.findViewById(rows[i]).performClick();
            @SuppressWarnings("unchecked")
            Activity page = next(about, (Class<Activity>) screens[i]);
            WebView web = (WebView) page.findViewById(R.id.webview_function_introduce);
            String url = urls[i];
            // Each page screen has to load exactly its Config URL.
            waitFor("page " + url, 10000, () -> url.equals(shadowOf(web).getLastLoadedUrl()));
            assertTrue(url, CookieManager.getInstance().getCookie(url).contains("=" + session));
        }
        about.findViewById(R.id.area_about_help_feedback).performClick();
        next(about, HelpFeedbackActivity.class);

        // The version dialog is reached from the messages screen's about menu item, not from the
        // about screen.
        main.findViewById(R.id.btn_school_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(messages).clickMenuItem(R.id.action_about);
        assertDialog(before, "关于", "教师助手 版本 1.09");
    }
}
