/*
 * Exercises one-to-one chat between the teacher's app and a guardian. A plain Smack XMPP client
 * signs in as the guardian, receives what the teacher types and replies. The test checks the
 * bubbles shown, the rows written to ofChatHistory, the paging of the history screen and the
 * interactive list of latest chats. openChatFromContacts drives the app from the main screen
 * through the contacts screen to the chat, type fills the input and presses send, and firstValue
 * reads single values straight from newdata.db. The peer connection is held in a field so that
 * signOutPeer can close it after whichever test opened it.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.DiskUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

    /**
     * XMPP service name the peer connects to; messages to the app are addressed as the teacher's
     * user name followed by @ and this domain.
     */
    static final String DOMAIN = "im.chatservice.example";
    /**
     * The guardian's account: the peer's login, the sender_name or receiver_name in ofChatHistory,
     * and the contact the tests open.
     */
    static final String GUARDIAN = "13500000002";

    private XMPPTCPConnection peer;
    /**
     * Filled by Smack's listener thread and drained by the test thread. take() blocks until the
     * listener has added a message.
     */
    private final BlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();

    /** The guardian's own app: a plain XMPP client signed in as the guardian. */
    void signInPeer(String user, String password) throws Exception {
        // Port 5222 with SecurityMode.required, so the connection refuses to proceed without TLS.
        ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        peer = new XMPPTCPConnection(config);
        peer.connect();
        peer.login(user, password, "Smack");
        // The filter lets through only chat-type messages. Messages without a body are dropped, so
        // peerInbox holds only text the teacher sent.
        peer.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (((Message) packet).getBody() != null) {
                    peerInbox.add((Message) packet);
                }
            }
        }, new MessageTypeFilter(Message.Type.chat));
    }

    @After
    public void signOutPeer() throws Exception {
        // peer stays null in tests that never sign a guardian in. JUnit builds a fresh instance
        // per test, so a connection from an earlier test is never seen here.
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Main screen, contacts tile, the guardian's row on the first page: the chat with him. */
    static ChatActivity openChatFromContacts() throws Exception {
        // The XMPP login is awaited before contacts open, so the chat screen that results has a
        // connection.
        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        waitForXmppLogin();
        main.findViewById(R.id.btn_contacts).performClick();
        NativeContactActivity contacts = next(main, NativeContactActivity.class);
        ViewPager pager = (ViewPager) contacts.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        RecyclerView groups = (RecyclerView) page.findViewById(R.id.contact_group_list);
        // Only the pager's first page is searched. Group rows are read as children, and member
        // rows are built through the adapter, because getView creates a row even where the
        // ListView has not laid one out. The first name match is clicked by position, with the id
        // equal to the position, and the ChatActivity it starts is returned. No match fails the
        // test with an AssertionError.
        for (int g = 0; g < groups.getChildCount(); g++) {
            ListView members = (ListView) groups.getChildAt(g).findViewById(R.id.contacts_group_list);
            for (int m = 0; m < members.getAdapter().getCount(); m++) {
                View row = members.getAdapter().getView(m, null, members);
                if ("王建国".equals(((TextView) row.findViewById(R.id.contact_group_item_name)).getText().toString())) {
                    members.performItemClick(row, m, m);
                    return next(contacts, ChatActivity.class);
                }
            }
        }
        throw new AssertionError("no contact 王建国");
    }

    /**
     * Sets the input text and presses send. An empty string produces the refusal dialog checked in
     * the first test.
     */
    static void type(ChatActivity chat, String text) {
        EditText input = (EditText) chat.findViewById(R.id.input_content);
        input.requestFocus();
        input.setText(text);
        chat.findViewById(R.id.btn_send_message).performClick();
    }

    static RecyclerView bubbles(ChatActivity chat) {
        return (RecyclerView) chat.findViewById(R.id.message_history_list);
    }

    @Test
    public void chatWithAContactGoesBothWaysAndIsStored() throws Exception {
        signInPeer(GUARDIAN, "g123456");
        ChatActivity chat = openChatFromContacts();

        // An empty message is refused with a dialog. The dialog is dismissed before the real
        // message is typed.
        type(chat, "");
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("消息不能为空", shadowOf(empty).getMessage().toString());
        empty.dismiss();

        type(chat, "明天家长会");
        // The guardian's client receives the message first. The teacher's own bubble is awaited
        // separately.
        waitFor("message at the guardian", 20000, () -> !peerInbox.isEmpty());
        Message got = peerInbox.take();
        assertEquals("明天家长会", got.getBody());
        waitFor("own bubble", 10000, () -> bubbles(chat).getAdapter().getItemCount() == 1);
        // View type 0 marks the teacher's own bubble; the guardian's reply below is expected as
        // type 1.
        assertEquals(0, bubbles(chat).getAdapter().getItemViewType(0));

        // The reply is addressed to got.getFrom(), the full address the teacher's message came
        // from.
        Message reply = new Message(got.getFrom(), Message.Type.chat);
        reply.setBody("好的，谢谢老师");
        peer.sendPacket(reply);
        waitFor("peer bubble", 20000, () -> bubbles(chat).getAdapter().getItemCount() == 2);
        assertEquals(1, bubbles(chat).getAdapter().getItemViewType(1));
        // The query matches rows in either direction between the two users. Two rows means the
        // teacher's message and the reply.
        assertEquals("2", firstValue("SELECT count(*) FROM ofChatHistory WHERE (sender_name=? AND receiver_name=?)"
                + " OR (sender_name=? AND receiver_name=?)", TEACHER_A, GUARDIAN, GUARDIAN, TEACHER_A));
        // The guardian's message is expected to be stored with is_read 1, since its chat was on
        // screen when it arrived.
        assertEquals("1", firstValue("SELECT is_read FROM ofChatHistory WHERE sender_name=?", GUARDIAN));
        // Each message is stored once: after the guardian's next one, three rows in all.
        Message next = new Message(got.getFrom(), Message.Type.chat);
        next.setBody("明天见");
        peer.sendPacket(next);
        waitFor("next peer bubble", 20000, () -> bubbles(chat).getAdapter().getItemCount() == 3);
        // Counting the whole table also catches a copy stored under other sender or receiver
        // names.
        assertEquals("3", firstValue("SELECT count(*) FROM ofChatHistory"));
    }

    /**
     * Runs the query on newdata.db and returns column 0 of the first row as text. The query must
     * yield at least one row, because the result of moveToFirst is not checked. A count(*) always
     * yields one row.
     */
    static String firstValue(String sql, String... args) {
        Cursor c = DiskUtil.getDatabaseHelper("newdata.db").getReadDB().rawQuery(sql, args);
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }

    @Test
    public void reopenedChatShowsTheLastTenAndHistoryPagesByTen() throws Exception {
        MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        // Twelve rows alternate by i. Odd i are the teacher's (is_mine 1) and even i the
        // guardian's, each one minute after the last, and all are marked read.
        for (int i = 1; i <= 12; i++) {
            boolean mine = i % 2 == 1;
            DiskUtil.getDatabaseHelper("newdata.db").getWriteDB().execSQL("INSERT INTO ofChatHistory"
                    + " (school_name,grade_name,sender_name,receiver_name,chat_content,create_date,is_mine,is_read) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[] { "", "", mine ? TEACHER_A : GUARDIAN, mine ? GUARDIAN : TEACHER_A, "消息" + i,
                            String.format("2026-12-01 08:%02d:00", i), mine ? 1 : 0, 1 });
        }
        ChatActivity chat = openChatFromContacts();
        // Opening the chat shows only the latest ten of the twelve, messages 3 to 12.
        waitFor("last ten", 10000, () -> bubbles(chat).getAdapter().getItemCount() == 10);

        shadowOf(chat).clickMenuItem(R.id.action_history);
        HistoryMessageActivity history = next(chat, HistoryMessageActivity.class);
        ListView page = (ListView) history.findViewById(R.id.history_message_list);
        TextView number = (TextView) history.findViewById(R.id.left_navigation_num);
        // Twelve rows in pages of ten make two pages: 12 / 10 rounded up is 2.
        assertEquals("2", ((TextView) history.findViewById(R.id.right_navigation_num)).getText().toString());
        waitFor("newest page", 10000, () -> page.getAdapter().getCount() == 10);
        // The first page holds messages 3 to 12, oldest first, so item 0 is message 3.
        assertEquals("消息3", ((java.util.Map<?, ?>) page.getAdapter().getItem(0)).get("content"));

        // Right goes to the older page, which holds the two remaining messages, 1 and 2. A second
        // right on that last page keeps the number at 2 and the same two rows.
        history.findViewById(R.id.navigation_right).performClick();
        waitFor("older page", 10000, () -> page.getAdapter().getCount() == 2);
        assertEquals("2", number.getText().toString());
        history.findViewById(R.id.navigation_right).performClick();
        assertEquals("2", number.getText().toString());
        waitFor("still the last page", 10000, () -> page.getAdapter().getCount() == 2);
        assertEquals("消息1", ((java.util.Map<?, ?>) page.getAdapter().getItem(0)).get("content"));

        // Left goes back to page 1 and its ten messages.
        history.findViewById(R.id.navigation_left).performClick();
        waitFor("newest page again", 10000, () -> page.getAdapter().getCount() == 10);
        assertEquals("1", number.getText().toString());
    }

    /**
     * Measures and lays out the list in a 1000 x 5000 box so its rows exist as children. It then
     * joins the name, content and time text of the child at position with single spaces. position
     * is a child index, which equals the adapter position only while the list is scrolled to the
     * top.
     */
    static String row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.message_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.message_item_content)).getText() + " "
                + ((TextView) row.findViewById(R.id.message_item_time)).getText();
    }

    @Test
    public void latestChatOfEachContactFollowsIncomingChatsAndOpensTheChat() throws Exception {
        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        // Inserted before the interactive screen opens, so the screen starts with exactly one row
        // for this contact.
        DiskUtil.getDatabaseHelper("newdata.db").getWriteDB().execSQL("INSERT INTO ofChatHistory"
                + " (school_name,grade_name,sender_name,receiver_name,chat_content,create_date,is_mine,is_read) VALUES (?,?,?,?,?,?,?,?)",
                new Object[] { "", "", TEACHER_A, GUARDIAN, "请按时交作业", "2026-12-01 08:00:00", 1, 1 });
        waitForXmppLogin();
        main.findViewById(R.id.btn_interactive).performClick();
        InteractiveActivity interactive = next(main, InteractiveActivity.class);
        RecyclerView list = (RecyclerView) interactive.findViewById(R.id.interactive_message_list);
        waitFor("latest chats", 10000, () -> list.getAdapter().getItemCount() == 1);
        // For this stored row, the time cell is expected to show month and day only.
        assertEquals("王建国 请按时交作业 12-01", row(list, 0));

        signInPeer(GUARDIAN, "g123456");
        Message chat = new Message(TEACHER_A + "@" + DOMAIN, Message.Type.chat);
        chat.setBody("收到");
        peer.sendPacket(chat);
        // The expected time is computed from the current date through CommonFunction, so the row
        // check does not depend on the day the test runs.
        String now = CommonFunction.getTimeFromDate(CommonFunction.getCurDateToStr());
        // The new message replaces the stored one as this contact's latest. The row is updated
        // rather than added, as the count of 2 below confirms once a second contact writes.
        waitFor("newest chat", 20000, () -> row(list, 0).equals("王建国 收到 " + now));

        ((EditText) interactive.findViewById(R.id.interactive_search_text)).setText("李");
        interactive.findViewById(R.id.interactive_search_btn).performClick();
        // A name that matches no row is answered with a toast.
        assertEquals("没有任何搜索结果", ShadowToast.getTextOfLatestToast());
        // A chat of another contact arrives while the list is open: a search finds it, and an
        // empty search brings back every row.
        peer.disconnect();
        // A second guardian account now occupies the peer field, so signOutPeer closes only this
        // connection; the first was disconnected just above.
        signInPeer("13500000006", "g123456");
        Message other = new Message(TEACHER_A + "@" + DOMAIN, Message.Type.chat);
        other.setBody("明天请假");
        peer.sendPacket(other);
        waitFor("second contact's chat", 20000, () -> list.getAdapter().getItemCount() == 2);
        ((EditText) interactive.findViewById(R.id.interactive_search_text)).setText("张");
        interactive.findViewById(R.id.interactive_search_btn).performClick();
        // Searching by the second contact's family name leaves only that contact's row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("张伟 明天请假 " + now, row(list, 0));
        // A second press of the search button, with the text left unchanged, brings back both
        // rows.
        interactive.findViewById(R.id.interactive_search_btn).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        // The about item opens a dialog titled with the about string. The personal info item
        // starts PersonalInfoActivity.
        shadowOf(interactive).clickMenuItem(R.id.action_about);
        assertEquals(interactive.getString(R.string.about),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(interactive).clickMenuItem(R.id.action_personal_info);
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(interactive).getNextStartedActivity().getComponent().getClassName());

        // After the reset, row 0 is expected to be the second contact's chat, the newest one.
        // Opening it titles the chat screen with that contact's name.
        list.getChildAt(0).performClick();
        ChatActivity opened = next(interactive, ChatActivity.class);
        assertEquals("张伟", opened.getTitle().toString());
    }
}
