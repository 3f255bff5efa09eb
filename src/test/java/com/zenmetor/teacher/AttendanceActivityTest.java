/*
 * Robolectric tests of the attendance screen against the stub platform, each signed in as teacher
 * B. Every test starts with openAttendance, which signs in, waits for the background service to
 * replace the session and opens the screen from the main screen's tile. Helpers find dialogs, list
 * rows and header views by polling the main looper through waitFor, because the loads run on
 * worker threads. The calendar screen is driven by hand, and its result is delivered back to the
 * attendance screen. Other tests check the per-class counts, the detail screens for abnormal and
 * missing people, the timetable page and the error shown after a second sign-in ends the session.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest extends AppTestSupport {

    /**
     * A second account in the stub data, separate from AppTestSupport's TEACHER_A.
     */
    static final String TEACHER_B = "13800000003";
    static final String PASSWORD_B = "b123456";

    /** Teacher B signs in, and the main screen's attendance tile opens today's attendance. */
    private AttendanceActivity openAttendance() throws Exception {
        loginAs(TEACHER_B, PASSWORD_B);
        // The current cookie store object is kept so the wait below can tell when the service has
        // set a new one.
        Object login = CommonFunction.getCookieStore();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the started service signs in again, replacing the session; a load meanwhile would fail
        waitFor("service sign-in", 10000, () -> CommonFunction.getCookieStore() != login
                && HttpUtil.getInstance().isAuthed());
        // The tile starts AttendanceActivity, which loads today's attendance on its own.
        main.findViewById(R.id.btn_attendance_status).performClick();
        AttendanceActivity attendance = next(main, AttendanceActivity.class);
        // With before null, the first result dialog that is not a progress dialog counts.
        assertDialog("消息", "获取考勤成功", null);
        return attendance;
    }

    /**
     * Waits for a result dialog newer than before, so a dialog left from an earlier load with the
     * same text can't pass for the new one; it then checks that the title and message match
     * exactly.
     */
    private static AlertDialog assertDialog(String title, String message, AlertDialog before) throws Exception {
        // the progress dialog of a load is an AlertDialog too
        waitFor("dialog " + message, 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with that id isn't a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int position) throws Exception {
        return row(activity, R.id.list_attendance_detail, position);
    }

    private static View row(Activity activity, int listId, int position) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // A RecyclerView binds its view holders only after layout, so a null holder means the row
        // isn't shown yet; the wait gives it up to 5 s.
        waitFor("row " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the overflow popup and taps one of its buttons. */
    private static void popup(AttendanceActivity attendance, int button) throws Exception {
        shadowOf(attendance).clickMenuItem(R.id.action_overflow);
        // popWind is private, so it is read by reflection; the popup must be showing after the
        // overflow item is clicked and hidden after the button is clicked.
        Field f = AttendanceActivity.class.getDeclaredField("popWind");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(attendance);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
    }

    private static String header(Activity activity, int id) {
        // Searches the screen's whole window from its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Opens the calendar from the popup, picks the date (year 0: goes back) and hands its result back. */
    private static void pickDate(AttendanceActivity attendance, int year, int month, int day) throws Exception {
        // The search button starts the calendar for a result.
        popup(attendance, R.id.btn_search);
        // peek leaves the started intent in place, while next() below takes it with
        // getNextStartedActivity, so the request has to be read first.
        Intent request = shadowOf(attendance).peekNextStartedActivityForResult().intent;
        NativeCalendarActivity calendar = next(attendance, NativeCalendarActivity.class);
        if (year == 0) {
            calendar.onBackPressed();
        } else {
            ((DatePicker) calendar.findViewById(R.id.date_picker_attendance)).updateDate(year, month - 1, day);
            calendar.findViewById(R.id.btn_calendar_ok).performClick();
        }
        // Both the back press and the OK button must finish the calendar.
        assertTrue(calendar.isFinishing());
        // Delivers the calendar's result code and intent to the attendance screen, as the platform
        // would when the calendar closes.
        shadowOf(attendance).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    @Test
    public void tileShowsTodaysAttendanceOfTheTeachersClasses() throws Exception {
        AttendanceActivity attendance = openAttendance();
        assertEquals("阳光实验学校", header(attendance, R.id.attendance_status_school));
        assertEquals("小学部", header(attendance, R.id.attendance_status_subschool));
        assertEquals(CommonFunction.dateToString(new Date()), header(attendance, R.id.title_attendance_date_time));
        // The header total, which here matches the total of the single class row.
        assertEquals("4", header(attendance, R.id.attendances_status_total));
        View row = row(attendance, 0);
        assertEquals("三年级2班", text(row, R.id.attendance_status_title));
        assertEquals("4", text(row, R.id.attendances_status_total));
        // Twelve counts in the order that counts() reads them.
        assertEquals("1 1 0 1 0 1 1 1 0 0 0 0", counts(row));
    }

    private static String counts(View row) {
        // Morning, afternoon and evening; for each, arriving then leaving; for each of those, the
        // abnormal count then the missing count.
        int[] ids = {R.id.am_in_exception_num, R.id.am_in_lost_num, R.id.am_out_exception_num, R.id.am_out_lost_num,
                R.id.pm_in_exception_num, R.id.pm_in_lost_num, R.id.pm_out_exception_num, R.id.pm_out_lost_num,
                R.id.even_in_exception_num, R.id.even_in_lost_num, R.id.even_out_exception_num, R.id.even_out_lost_num};
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Joins the values with single spaces, so a first pair of 1 and 1 starts "1 1".
            b.append(b.length() == 0 ? "" : " ").append(text(row, id));
        }
        return b.toString();
    }

    @Test
    public void pickedDateLoadsThatDayAndACancelledPickChangesNothing() throws Exception {
        AttendanceActivity attendance = openAttendance();
        // The first load's dialog, so the next assertDialog waits for a newer one.
        AlertDialog today = ShadowAlertDialog.getLatestAlertDialog();
        pickDate(attendance, 2026, 12, 1);
        // The dialog from this load is kept to check that the cancelled pick shows no other.
        AlertDialog loaded = assertDialog("消息", "获取考勤成功", today);
        assertEquals("2026-12-01", header(attendance, R.id.title_attendance_date_time));
        assertEquals("1 1 0 1 1 0 1 0 0 2 0 2", counts(row(attendance, 0)));

        // Year 0 makes pickDate press back on the calendar instead of choosing a day.
        pickDate(attendance, 0, 0, 0);
        // A cancelled pick has no event to wait for, so a fixed pause and an idle loop give any
        // load it might start time to show a dialog.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object as before shows that no new load reported a result.
        assertEquals(loaded, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2026-12-01", header(attendance, R.id.title_attendance_date_time));
        assertEquals("1 1 0 1 1 0 1 0 0 2 0 2", counts(row(attendance, 0)));
        // the threads of both loads end once their work is done
        waitForWorkersOf(AttendanceActivity.class);
    }

    @Test
    public void dateWithoutRecordsEmptiesTheList() throws Exception {
        AttendanceActivity attendance = openAttendance();
        // Waits until today's row is shown, so the empty-list check below can't pass only because
        // the first load hasn't filled the list yet.
        row(attendance, 0);
        AlertDialog today = ShadowAlertDialog.getLatestAlertDialog();
        pickDate(attendance, 2020, 1, 6);
        assertDialog("消息", "获取考勤成功", today);
        assertEquals("2020-01-06", header(attendance, R.id.title_attendance_date_time));
        assertEquals("0", header(attendance, R.id.attendances_status_total));
        RecyclerView list = (RecyclerView) attendance.findViewById(R.id.list_attendance_detail);
        // The child views go once the list lays out again with the new data; the adapter count
        // confirms the data itself is empty.
        waitFor("empty list", 5000, () -> list.getChildCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void abnormalAndMissingAreasOpenTheirPeopleWithEventAndTime() throws Exception {
        AttendanceActivity attendance = openAttendance();
        // The morning abnormal area of the first class opens the detail screen for those people.
        row(attendance, 0).findViewById(R.id.area_morning_attend_except).performClick();
        AttendanceDetailActivity detail = next(attendance, AttendanceDetailActivity.class);
        View group = row(detail, R.id.attendance_detail_list, 0);
        assertEquals("三年级2班", text(group, R.id.attendance_exceptions_grade));
        assertEquals("上午上课", text(group, R.id.attendance_exceptions_event));
        // Only the HH:mm form of the time is checked, not its value.
        assertTrue(text(group, R.id.attendance_exceptions_time).matches("\\d\\d:\\d\\d"));
        ListView people = (ListView) group.findViewById(R.id.attendance_exceptions_detail_list);
        assertEquals(1, people.getAdapter().getCount());
        View person = people.getAdapter().getView(0, null, people);
        assertEquals("王小明 08:07 打卡异常", text(person, R.id.attendance_exception_name) + " "
                + text(person, R.id.attendance_exception_time) + " " + text(person, R.id.attendance_exception_status));

        // The afternoon-leaving missing area; a missing person's row is checked by name and status
        // only.
        row(attendance, 0).findViewById(R.id.area_afternoon_leave_uncheck).performClick();
        detail = next(attendance, AttendanceDetailActivity.class);
        group = row(detail, R.id.attendance_detail_list, 0);
        assertEquals("下午下课", text(group, R.id.attendance_exceptions_event));
        people = (ListView) group.findViewById(R.id.attendance_exceptions_detail_list);
        assertEquals(1, people.getAdapter().getCount());
        person = people.getAdapter().getView(0, null, people);
        assertEquals("陈浩 未打卡", text(person, R.id.attendance_exception_name) + " "
                + text(person, R.id.attendance_exception_status));
    }

    @Test
    public void restTimeShowsTheTimetablePage() throws Exception {
        AttendanceActivity attendance = openAttendance();
        popup(attendance, R.id.btn_rest_time);
        TimeTableActivity timetable = next(attendance, TimeTableActivity.class);
        WebView web = (WebView) timetable.findViewById(R.id.webview_function_introduce);
        // The WebView shadow records the last URL loaded; the page must be Config.TimeTableAPI.
        waitFor("timetable page", 10000, () -> Config.TimeTableAPI.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void refusedLoadShowsTheFailure() throws Exception {
        AttendanceActivity attendance = openAttendance();
        // The first load's dialog, so only a dialog from the later load can satisfy assertDialog.
        AlertDialog loaded = ShadowAlertDialog.getLatestAlertDialog();
        // another sign-in of the same teacher ends the app's platform session
        HttpURLConnection other = (HttpURLConnection) new URL("http://www.school-portal.example/api/auth/"
                + TEACHER_B + "/" + PASSWORD_B + "/android/1").openConnection();
        // A 200 shows the second sign-in finished before the pick, so the load runs on the ended
        // session.
        assertEquals(200, other.getResponseCode());
        pickDate(attendance, 2026, 12, 1);
        // An error dialog, rather than the usual result dialog, is expected for the refused load.
        assertDialog("错误", "获取考勤失败", loaded);
    }
}
