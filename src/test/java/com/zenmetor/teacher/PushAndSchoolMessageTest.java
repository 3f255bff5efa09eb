/*
 * Runs end-to-end checks of the teacher app's school messages under Robolectric, against the live
 * platform over HTTP. One test signs teacher A in and waits for the MQTT and XMPP channels. A
 * second account then posts a notice, and the test follows it from the notification through the
 * home badge and the message list to the detail screen. The other test writes rows straight into
 * the local database and checks that the list shows only the newest five until a pull-to-refresh
 * loads the rest.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushAndSchoolMessageTest extends AppTestSupport {

    /**
     * Every request in postAs appends its path to this base, so it must keep its trailing slash.
     */
    static final String PLATFORM = "http://www.school-portal.example/api/";

    /** Another teacher's app: signs in to the platform and posts a form, as that app would. */
    static void postAs(String user, String password, String path, String form) throws Exception {
        // Credentials travel inside the path, and the session is carried only by the cookie this
        // call returns.
        HttpURLConnection auth = (HttpURLConnection) new URL(PLATFORM + "auth/" + user + "/" + password + "/android/1").openConnection();
        assertEquals(200, auth.getResponseCode());
        // Keeps just the name=value pair before the first semicolon and drops attributes such as
        // Path. A response with no Set-Cookie header fails here with a NullPointerException.
        String cookie = auth.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection post = (HttpURLConnection) new URL(PLATFORM + path).openConnection();
        // With output enabled, HttpURLConnection sends a POST once the body is written. The form
        // goes out exactly as given, so callers must escape each value with enc.
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", cookie);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = post.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Percent-escapes UTF-8 bytes and turns spaces into '+', matching the form content type used
     * by postAs.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void aNoticeToTeachersArrivesAsPushAndSchoolMessage() throws Exception {
        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        // The notice is posted only once MQTT reports "0:0" and XMPP has logged in, so it can
        // arrive as a live push.
        waitFor("MQTT connected", 30000, () -> "0:0".equals(Parameter.getInstance().getMqttConn()));
        waitForXmppLogin();

        // The timestamp makes the title unique, so the row matched later comes from this run.
        String title = "教研会议" + System.currentTimeMillis();
        postAs("13800000008", "f123456", "newbroadcast", "info[content]=" + enc("周五下午开会")
                + "&info[class]=12&info[type]=2&info[title]=" + enc(title) + "&info[sendtype]=1");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls notification id 0 until it exists and carries a custom contentView, for up to 20
        // seconds.
        waitFor("push notification", 20000, () -> shadowOf(nm).getNotification(0) != null
                && shadowOf(nm).getNotification(0).contentView != null);
        Notification notification = shadowOf(nm).getNotification(0);
        // Inflating the RemoteViews gives real views whose text can be read.
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertTrue(((TextView) shown.findViewById(R.id.text)).getText().toString().contains("通知"));
        // The shadow returns the Intent behind the PendingIntent, which shows that tapping the
        // notification opens MessageActivity.
        assertEquals(MessageActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        View badge = main.findViewById(R.id.school_message_has_new);
        waitFor("school message badge", 20000, () -> badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.btn_school_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.interactive_message_list);
        // The newest message is expected to be the last row of the adapter.
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.message_content_title)).getText().toString());
        assertEquals("吴刚", ((TextView) row.findViewById(R.id.avatar_sender_name)).getText().toString());
        row.findViewById(R.id.area_message_item).performClick();
        MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
        assertEquals(title, ((TextView) detail.findViewById(R.id.text_message_title)).getText().toString());
        assertEquals("周五下午开会", ((TextView) detail.findViewById(R.id.text_message_content)).getText().toString());
        assertEquals("吴刚", ((TextView) detail.findViewById(R.id.text_message_sender)).getText().toString());
    }

    @Test
    public void schoolMessagesShowTheNewestFiveAndPullingLoadsOlderOnes() throws Exception {
        loginAs(TEACHER_A, PASSWORD_A);
        // Right after login the store has no messages, so the empty-state view is visible.
        MessageActivity empty = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.information_normal).getVisibility());

        // Rows go straight into the newinteractive table, bypassing the network. The five columns
        // match the five bound values.
        SQLiteDatabase db = DiskUtil.getDatabaseHelper("newdata.db").getWriteDB();
        // Here i runs from 1 to 7, and the dates rise with i, so 通知7 is the newest row.
        for (int i = 1; i <= 7; i++) {
            db.execSQL("INSERT INTO newinteractive (date, sender, receiver, content, title) VALUES (?,?,?,?,?)",
                    new Object[] { "2026-12-0" + i + " 08:00:00", "教务处", "", "内容" + i, "通知" + i });
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.interactive_message_list);
        assertEquals(View.GONE, messages.findViewById(R.id.information_normal).getVisibility());
        // Seven rows, but only five are listed. The first is 通知3, so the newest five (3 to 7)
        // appear oldest first.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("通知3", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // The listener is read from a private field by reflection and called directly, because the
        // test cannot perform a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(messages.findViewById(R.id.interactive_message_list_layout))).onRefresh();
        // One refresh adds the two older rows at the top, giving 7 rows with 通知1 first.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("通知1", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
    }
}
