/*
 * Drives the teacher's notification screens end to end in Robolectric: the compose form and its
 * child pickers, the history, the templates and the class-message screen. Each child screen is
 * started from the form, driven, and its result is handed back by hand, because Robolectric does
 * not return results on its own. Sends are checked in three places: the toast or dialog, the local
 * newdata.db table newpubNotification, and the platform-state.json file read by notices. Bodies
 * carry System.nanoTime() so that queries by content only match the current run.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.Profile;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestSupport {

    static final String TEACHER_E = "13800000007";
    static final String PASSWORD_E = "e123456";

    /** The notification form, opened from the main screen's tile. */
    private static NativePubNotificationActivity openForm() {
        // Signing in must come before MainActivity is built, so that the main screen starts as
        // this teacher.
        loginAs(TEACHER_E, PASSWORD_E);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_publish_message).performClick();
        return next(main, NativePubNotificationActivity.class);
    }

    /** Taps a row of the screen's form, which starts the given child screen. */
    private static <T extends Activity> T open(Activity from, int area, Class<T> child) {
        from.findViewById(area).performClick();
        return next(from, child);
    }

    /** Hands the child's result to the screen that started it. */
    private static void back(Activity from, Activity child) {
        // Feeds the child's result code and intent into the parent's onActivityResult, keyed by
        // the intent that started the child. This only works after the child has set its result.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Scans only the rows the ListView has laid out (getChildCount), comparing each row's
     * tv_item_common text with the name. The first match is clicked. If nothing matches, the test
     * fails with an AssertionError naming the row.
     */
    private static void tapRow(Activity screen, int list, String name) {
        ListView lv = (ListView) screen.findViewById(list);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (name.equals(text(lv.getChildAt(i), R.id.tv_item_common))) {
                lv.performItemClick(lv.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Opens the type picker and taps the named type. Returning the result is what makes the form
     * show the type.
     */
    private static void pickType(Activity form, String type) {
        Activity child = open(form, R.id.pubnotification_type_area, NativePubNotificationTypeActivity.class);
        tapRow(child, R.id.lt_pubnotification_type, type);
        back(form, child);
    }

    /**
     * Each tap on a range row toggles that class. Passing "三年级3班", "四年级1班" checks both, and the
     * form later shows them joined with a comma. The btn_notification_objects menu item confirms
     * the ranges before the audience picker is opened. The audience is picked after the range
     * because the form starts the objects screen separately.
     */
    private static void pickRangesAndAudience(Activity form, String audience, String... ranges) {
        Activity child = open(form, R.id.pubnotification_range_Area, NativePubNotificationRangeActivity.class);
        for (String range : ranges) {
            tapRow(child, R.id.lt_pubnotification_range, range);
        }
        shadowOf(child).clickMenuItem(R.id.btn_notification_objects);
        back(form, child);
        child = open(form, R.id.pubnotification_objects, NativePubNotificationObjectsActivity.class);
        tapRow(child, R.id.lt_pubnotification_objects, audience);
        back(form, child);
    }

    /** Edits the subject (or body) in its own screen, started from the given row. */
    private static void write(Activity from, int area, boolean subject, String value) {
        // The subject flag picks the editor screen and also its EditText and save-button ids, so
        // all three have to stay in step.
        Class<? extends Activity> editor = subject ? NativePubNotificationSubjectActivity.class
                : NativePubNotificationContentActivity.class;
        Activity child = open(from, area, editor);
        ((EditText) child.findViewById(subject ? R.id.edit_native_pubnotification_subject
                : R.id.edit_native_pubnotification_content)).setText(value);
        child.findViewById(subject ? R.id.btn_save_notification_subject : R.id.btn_save_notification_content).performClick();
        back(from, child);
    }

    /** Opens an entry of the form's overflow popup. */
    private static void popup(Activity form, int button) {
        // Opening the overflow item shows a PopupWindow. Its entries are looked up in the latest
        // popup window the shadow application recorded, not in the form's own views.
        shadowOf(form).clickMenuItem(R.id.action_overflow);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** "classes type sendtype" of each notice the platform stand-in stored with the given content. */
    private static List<String> notices(String content) throws Exception {
        // The JSON file sits next to the file named by the javax.net.ssl.trustStore system
        // property. Notices are kept only if both their content and their sender match this
        // teacher.
        JSONArray notices = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty(
                "javax.net.ssl.trustStore")).resolveSibling("platform-state.json")), StandardCharsets.UTF_8))
                .getJSONArray("notices");
        List<String> found = new ArrayList<>();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            if (content.equals(notice.getString("content")) && TEACHER_E.equals(notice.getString("sender"))) {
                // Each entry is the classes array, type and sendtype joined by spaces, for example
                // ["13","14"] 2 1. An empty field leaves two spaces in a row.
                found.add(notice.getJSONArray("classes") + " " + notice.getString("type") + " " + notice.getString("sendtype"));
            }
        }
        // Sorting makes the list independent of the order in which the platform stored the
        // notices, so tests can compare it with a fixed list.
        Collections.sort(found);
        return found;
    }

    private static void waitForToast(String toast) throws Exception {
        // Polls for up to 20 seconds, because the send answers from a background thread.
        waitFor("toast " + toast, 20000, () -> ShadowToast.showedToast(toast));
    }

    @Test
    public void composeAndSendToTheTeachersOfTwoClasses() throws Exception {
        NativePubNotificationActivity form = openForm();
        // The nanoTime suffix keeps the body unique, so the database query and notices only see
        // this send.
        String body = "周五下午三点开会" + System.nanoTime();
        pickType(form, "教师通知");
        pickRangesAndAudience(form, "教师", "三年级3班", "四年级1班");
        write(form, R.id.pubnotification_subject_area, true, "教研会");
        write(form, R.id.pubnotification_content_area, false, body);
        assertEquals("教师通知", text(form, R.id.text_pubnotification_type));
        assertEquals("三年级3班,四年级1班", text(form, R.id.text_pubnotification_range));
        assertEquals("教师", text(form, R.id.text_pubnotification_objects));

        // btn_send_homework is the form's send button.
        form.findViewById(R.id.btn_send_homework).performClick();
        waitForToast("通知发送成功");
        // A successful send empties the subject and range rows.
        // aFailedSendIsReportedAndKeepsTheForm checks the opposite case.
        assertEquals("", text(form, R.id.text_pubnotification_subject));
        assertEquals("", text(form, R.id.text_pubnotification_range));
        // Locally, the receiver is stored as the comma-joined class names. The platform receives
        // class ids instead.
        Cursor stored = DiskUtil.getDatabaseHelper("newdata.db").getReadDB()
                .rawQuery("SELECT receiver, notify_type, title FROM newpubNotification WHERE content = ?", new String[] {body});
        assertTrue(stored.moveToFirst());
        assertEquals("三年级3班,四年级1班 教师通知 教研会", stored.getString(0) + " " + stored.getString(1) + " " + stored.getString(2));
        // Exactly one notice is expected, addressed to both classes at once, unlike the class
        // message, which makes one notice per class.
        assertEquals(Arrays.asList("[\"13\",\"14\"] 2 1"), notices(body));
    }

    @Test
    public void historyRowOpensItsDetailWhichSavesATemplate() throws Exception {
        NativePubNotificationActivity form = openForm();
        // Today's date is used so that the detail screen's date row can be compared with the
        // inserted value.
        String date = CommonFunction.getCurDateToStr();
        new DBServiceImpl().insertNotificationHistory("111", "三年级3班", date,
                "班级通知", "13", "运动会", "下周三举行运动会");
        popup(form, R.id.btn_publish_record);
        NativePubNotificationHistoryActivity history = next(form, NativePubNotificationHistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.lt_native_pubhomework_history);
        // The history list fills asynchronously, so the test polls up to 5 seconds for exactly one
        // row.
        waitFor("history rows", 5000, () -> list.getChildCount() == 1);
        assertEquals("运动会", text(list.getChildAt(0), R.id.text_notification_title));
        list.getChildAt(0).performClick();

        NativePubNotificationDetailActivity detail = next(history, NativePubNotificationDetailActivity.class);
        assertEquals("班级通知", text(detail, R.id.text_notification_type));
        assertEquals(date, text(detail, R.id.text_notification_date));
        assertEquals("三年级3班", text(detail, R.id.text_notification_sender));
        assertEquals("运动会", text(detail, R.id.text_notification_title));
        assertEquals("下周三举行运动会", text(detail, R.id.text_notification_content));
        detail.findViewById(R.id.btn_save_as_template).performClick();
        assertEquals("保存模板成功", ShadowToast.getTextOfLatestToast());

        // The template list is opened from the original form, which is still alive under the
        // history and detail screens.
        popup(form, R.id.btn_notification_template);
        NativePubNotificationTemplateActivity templates = next(form, NativePubNotificationTemplateActivity.class);
        ListView rows = (ListView) templates.findViewById(R.id.lt_pubnotification_template);
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** The template list comes back to the front and reloads. */
    private static void reload(ActivityController<?> controller) {
        // Pausing and resuming drives the list's onPause and onResume. Idling the main looper then
        // runs whatever the reload posted, before the adapter is counted.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templatesAreAddedChangedUsedAndDeleted() throws Exception {
        NativePubNotificationActivity form = openForm();
        popup(form, R.id.btn_notification_template);
        // The started intent is built into a controller, instead of going through next, so that
        // the list can be paused and resumed later.
        Intent intent = shadowOf(form).getNextStartedActivity();
        ActivityController<NativePubNotificationTemplateActivity> controller =
                Robolectric.buildActivity(NativePubNotificationTemplateActivity.class, intent).setup();
        NativePubNotificationTemplateActivity templates = controller.get();
        ListView rows = (ListView) templates.findViewById(R.id.lt_pubnotification_template);
        assertEquals(0, rows.getAdapter().getCount());

        shadowOf(templates).clickMenuItem(R.id.btn_notification_template_add);
        NativePubNotificationTemplateAddActivity add = next(templates, NativePubNotificationTemplateAddActivity.class);
        add.findViewById(R.id.btn_save_template).performClick();
        // Saving with an empty subject and body must leave the add screen open.
        assertFalse("saved without subject and body", add.isFinishing());
        write(add, R.id.pubnotification_add_subject_area, true, "家长会");
        write(add, R.id.pubnotification_add_content_area, false, "周六上午九点");
        add.findViewById(R.id.btn_save_template).performClick();
        assertTrue(add.isFinishing());
        reload(controller);
        assertEquals(1, rows.getAdapter().getCount());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        NativePubNotificationTemplateDetailActivity detail = next(templates, NativePubNotificationTemplateDetailActivity.class);
        assertEquals("家长会", text(detail, R.id.text_pubnotification_subject));
        // Only the body is edited here. The subject stays, so the later use of the template
        // expects the old subject with the new body.
        write(detail, R.id.pubnotification_content_area, false, "周六上午十点");
        detail.findViewById(R.id.btn_save_template).performClick();
        reload(controller);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        detail = next(templates, NativePubNotificationTemplateDetailActivity.class);
        detail.findViewById(R.id.btn_use_template).performClick();
        NativePubNotificationActivity used = next(detail, NativePubNotificationActivity.class);
        assertEquals("家长会", text(used, R.id.text_pubnotification_subject));
        assertEquals("周六上午十点", text(used, R.id.text_pubnotification_content));

        // The detail screen started the form but was not finished by that, so its delete button
        // can still be clicked.
        detail.findViewById(R.id.btn_delete_template).performClick();
        reload(controller);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void classMessageGoesToEachSelectedClass() throws Exception {
        loginAs(TEACHER_E, PASSWORD_E);
        PublishMessageActivity screen = Robolectric.buildActivity(PublishMessageActivity.class).setup().get();
        String message = "明天带水彩笔" + System.nanoTime();
        // Sending with no text and no class must give an error dialog. assertDialog closes that
        // dialog, so the next dialog can be told apart.
        screen.findViewById(R.id.btn_send_class_message).performClick();
        assertDialog("错误", "请输入内容或选择班级");

        RecyclerView classes = (RecyclerView) screen.findViewById(R.id.class_list);
        // Each row of the class list shows two classes, one on the left and one on the right, so
        // one row covers both of the teacher's classes here.
        View row = classes.getChildAt(0);
        assertEquals("3班", text(row, R.id.class_name_left));
        assertEquals("1班", text(row, R.id.class_name_right));
        row.findViewById(R.id.message_class_item_left).performClick();
        row.findViewById(R.id.message_class_item_right).performClick();
        ((EditText) screen.findViewById(R.id.message_send_input_text)).setText(message);
        screen.findViewById(R.id.btn_send_class_message).performClick();
        // The dialog has one line per selected class.
        assertDialog("消息", "通知发布成功\n通知发布成功");
        RecyclerView sent = (RecyclerView) screen.findViewById(R.id.class_message_history_list);
        assertEquals(message, text(sent.getChildAt(0), R.id.homework_send_content));
        // Notices reach the platform file asynchronously, so the test waits until one per class
        // has arrived.
        waitFor("both classes", 20000, () -> notices(message).size() == 2);
        assertEquals(Arrays.asList("[\"13\"]  2", "[\"14\"]  2"), notices(message));
    }

    @Test
    public void classMessageReportsTheResultOfEachClass() throws Exception {
        loginAs(TEACHER_E, PASSWORD_E);
        HashMap<String, String> gone = new HashMap<>(); // a class that the platform no longer has
        gone.put("grade_name", "五年级");
        gone.put("class_name", "2班");
        gone.put("class_id", "99");
        // Adding the class to Profile before the screen is built makes it appear in the class
        // list. Its id 99 gives one failing class next to one succeeding class.
        Profile.getInstance().addClass(gone);
        PublishMessageActivity screen = Robolectric.buildActivity(PublishMessageActivity.class).setup().get();
        RecyclerView classes = (RecyclerView) screen.findViewById(R.id.class_list);
        classes.getChildAt(0).findViewById(R.id.message_class_item_left).performClick();
        classes.getChildAt(1).findViewById(R.id.message_class_item_left).performClick();
        ((EditText) screen.findViewById(R.id.message_send_input_text)).setText("明天放假" + System.nanoTime());
        screen.findViewById(R.id.btn_send_class_message).performClick();
        // Both the success line and the failure line must appear in the same dialog message.
        waitFor("both results", 20000, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String shown = dialog == null ? "" : shadowOf(dialog).getMessage().toString();
            return shown.contains("通知发布成功") && shown.contains("通知发布失败");
        });
        waitForWorkersOf(PublishMessageActivity.class);
    }

    private static void assertDialog(String title, String message) throws Exception {
        // Waits up to 20 seconds for a showing dialog whose message matches exactly. Then the
        // title is checked and the positive button is clicked to dismiss it.
        waitFor("dialog " + message, 20000, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The form as a signed-in teacher has it, with no main screen and no service around. */
    private static NativePubNotificationActivity bareForm() {
        loginAs(TEACHER_E, PASSWORD_E);
        // Registers the newdata.db helper at version 2 before the form is built, because no
        // MainActivity runs first here.
        DiskUtil.getDatabaseHelper(RuntimeEnvironment.getApplication(), "newdata.db", null, 2);
        return Robolectric.buildActivity(NativePubNotificationActivity.class).setup().get();
    }

    @Test
    public void anIncompleteFormIsNotSent() throws Exception {
        NativePubNotificationActivity form = bareForm();
        pickType(form, "家长通知");
        pickRangesAndAudience(form, "家长", "三年级3班");
        write(form, R.id.pubnotification_content_area, false, "请准备春游物品");
        form.findViewById(R.id.btn_send_homework).performClick();
        // A body without a subject is refused with its own toast.
        assertTrue(ShadowToast.showedToast("请输入标题和内容"));

        write(form, R.id.pubnotification_subject_area, true, "春游");
        // Picking a new type clears the chosen range, as the next assertion shows. That leaves the
        // form incomplete in a different way.
        pickType(form, "教师通知");
        assertEquals("", text(form, R.id.text_pubnotification_range));
        // Resets the toast record so that showedToast only sees toasts from the second send.
        ShadowToast.reset();
        form.findViewById(R.id.btn_send_homework).performClick();
        assertTrue(ShadowToast.showedToast("请将信息填写完整"));
    }

    @Test
    public void rangeRowsShowTheCurrentChoice() throws Exception {
        NativePubNotificationActivity form = bareForm();
        pickType(form, "教师通知");
        pickRangesAndAudience(form, "教师", "三年级2班", "四年级1班");
        Activity range = open(form, R.id.pubnotification_range_Area, NativePubNotificationRangeActivity.class);
        ListView rows = (ListView) range.findViewById(R.id.lt_pubnotification_range);
        // The range screen is reopened and marks the earlier picks. Its rows are 三年级2班, another
        // class, then 四年级1班, giving "true false true".
        assertEquals("true false true", checks(rows));
        // Tapping a checked row unchecks it, so the string becomes "false false true".
        tapRow(range, R.id.lt_pubnotification_range, "三年级2班");
        rows.invalidateViews(); // rows are drawn again, as when the list scrolls
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false false true", checks(rows));
        shadowOf(range).clickMenuItem(R.id.btn_notification_objects);
        back(form, range);
        assertEquals("四年级1班", text(form, R.id.text_pubnotification_range));
    }

    /**
     * Joins each laid-out row's check box state with single spaces, for example "true false true"
     * for three rows.
     */
    private static String checks(ListView rows) {
        String checks = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            checks += (i > 0 ? " " : "") + ((CheckBox) rows.getChildAt(i).findViewById(R.id.cb_item_common)).isChecked();
        }
        return checks;
    }

    private static int history(String body) {
        // Counts the local history rows with this body, parsing the single value that
        // ChatTest.firstValue returns for the query.
        return Integer.parseInt(ChatTest.firstValue("SELECT COUNT(*) FROM newpubNotification WHERE content = ?", body));
    }

    @Test
    public void aSendRepeatedBeforeTheFirstReplyIsRecordedToo() throws Exception {
        NativePubNotificationActivity form = bareForm();
        String body = "明早升旗" + System.nanoTime();
        pickType(form, "教师通知");
        pickRangesAndAudience(form, "教师", "三年级3班");
        write(form, R.id.pubnotification_subject_area, true, "升旗");
        write(form, R.id.pubnotification_content_area, false, body);
        View send = form.findViewById(R.id.btn_send_homework);
        send.performClick();
        // the first reply is recorded; its success message waits for the main thread
        for (int i = 0; i < 400 && history(body) == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        // sent again, e.g. after the progress dialog was closed with Back; the new send's thread
        // waits for the main queue while the first success empties the form
        synchronized (Looper.getMainLooper().getQueue()) {
            send.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each send should leave its own local row and its own notice, so two of each are
        // expected.
        waitFor("second send recorded", 20000, () -> history(body) == 2);
        assertEquals(2, notices(body).size());
    }

    @Test
    public void aTypePickedWhileSendingOutlivesTheReply() throws Exception {
        NativePubNotificationActivity form = bareForm();
        pickType(form, "教师通知");
        pickRangesAndAudience(form, "教师", "三年级3班");
        write(form, R.id.pubnotification_subject_area, true, "值周");
        write(form, R.id.pubnotification_content_area, false, "下周值周安排" + System.nanoTime());
        // The click starts the send, and the type is changed while the send's reply cannot yet
        // reach the main thread. The success toast must still follow.
        synchronized (Looper.getMainLooper().getQueue()) { // the send's thread waits for the new pick
            form.findViewById(R.id.btn_send_homework).performClick();
            pickType(form, "家长通知");
        }
        waitForToast("通知发送成功");
    }

    @Test
    public void aTemplateScreenWithoutATemplateUsesNothing() {
        // Built with no intent extras, so the detail screen has no template loaded.
        NativePubNotificationTemplateDetailActivity detail =
                Robolectric.buildActivity(NativePubNotificationTemplateDetailActivity.class).setup().get();
        detail.findViewById(R.id.btn_use_template).performClick();
        // With no template, the use button must start no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aBodyOver300CharactersIsRefused() {
        // A string of 301 NUL characters is turned into 301 copies of one character. The body is
        // one character over the limit, and dropping one character (300) must be accepted.
        String body = new String(new char[301]).replace('\0', '字');
        // The over-long body goes into the editor through the "content" extra, not by typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativePubNotificationContentActivity.class)
                .putExtra("content", body);
        NativePubNotificationContentActivity content =
                Robolectric.buildActivity(NativePubNotificationContentActivity.class, intent).setup().get();
        content.findViewById(R.id.btn_save_notification_content).performClick();
        assertEquals("通知内容过长", ShadowToast.getTextOfLatestToast());
        assertFalse(content.isFinishing());

        ((EditText) content.findViewById(R.id.edit_native_pubnotification_content)).setText(body.substring(1));
        content.findViewById(R.id.btn_save_notification_content).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());
        // The editor returns the saved body under the "result" extra.
        assertEquals(body.substring(1), shadowOf(content).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aFailedSendIsReportedAndKeepsTheForm() throws Exception {
        NativePubNotificationActivity form = bareForm();
        pickType(form, "班级通知");
        pickRangesAndAudience(form, "教师及家长", "四年级1班");
        write(form, R.id.pubnotification_subject_area, true, "停课");
        write(form, R.id.pubnotification_content_area, false, "周一停课一天");
        // the same teacher signs in on another device: the app's session is gone
        new URL("http://www.school-portal.example/api/auth/" + TEACHER_E + "/" + PASSWORD_E + "/android/1")
                .openStream().close();
        form.findViewById(R.id.btn_send_homework).performClick();
        waitForToast("通知发送失败");
        // After a failed send, the subject and range rows keep what was entered.
        assertEquals("停课", text(form, R.id.text_pubnotification_subject));
        assertEquals("四年级1班", text(form, R.id.text_pubnotification_range));
    }

    @Test
    public void aTemplateSavedUnderAnExistingTitleReplacesIt() {
        // Registers the database helper, which no main screen opens here.
        DiskUtil.getDatabaseHelper(RuntimeEnvironment.getApplication(), "newdata.db", null, 2);
        NativePubNotificationTemplateActivity templates =
                Robolectric.buildActivity(NativePubNotificationTemplateActivity.class).setup().get();
        // Two templates are saved under the same subject with different bodies.
        for (String body : new String[] {"上午九点", "下午两点"}) {
            shadowOf(templates).clickMenuItem(R.id.btn_notification_template_add);
            NativePubNotificationTemplateAddActivity add = next(templates, NativePubNotificationTemplateAddActivity.class);
            write(add, R.id.pubnotification_add_subject_area, true, "开放日");
            write(add, R.id.pubnotification_add_content_area, false, body);
            add.findViewById(R.id.btn_save_template).performClick();
        }
        // A fresh list screen is built, so the adapter reflects the stored templates and not the
        // first screen's list.
        ListView rows = (ListView) Robolectric.buildActivity(NativePubNotificationTemplateActivity.class).setup().get()
                .findViewById(R.id.lt_pubnotification_template);
        assertEquals(1, rows.getAdapter().getCount());
        // The one row left holds the body of the later save.
        assertEquals("下午两点", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("content"));
    }
}
