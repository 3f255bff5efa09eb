/*
 * Checks group chat for each class group. From the contacts screen's menu, the teacher opens a
 * multi-user chat for the class on the selected page, and the app invites that class's members.
 * Messages then travel both ways between the app and a member's plain Smack client that joins the
 * room. Two guardian clients sign in first, and each collects the room addresses it is invited to
 * in its own queue, which shows which class each invitation reached. Every peer connection goes
 * into peers and is closed after the test.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends AppTestSupport {

    /**
     * Every peer connection a test opens; signOutPeers closes them all after each test, whether it
     * passed or failed.
     */
    private final ArrayList<XMPPTCPConnection> peers = new ArrayList<XMPPTCPConnection>();

    @After
    public void signOutPeers() throws Exception {
        for (XMPPTCPConnection peer : peers) {
            peer.disconnect();
        }
    }

    /** A guardian's own app, signed in; the rooms it is invited to arrive in the queue. */
    private XMPPTCPConnection signInPeer(String user, final BlockingQueue<String> invitations) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(ChatTest.DOMAIN, 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        XMPPTCPConnection peer = new XMPPTCPConnection(config);
        // Added before connect, so a connection whose connect or login throws is still
        // disconnected after the test.
        peers.add(peer);
        peer.connect();
        peer.login(user, "g123456", "Smack");
        // Invitations arrive on Smack's thread. Only the room address is queued, for the test
        // thread to take.
        MultiUserChat.addInvitationListener(peer, new InvitationListener() {
            @Override
            public void invitationReceived(org.jivesoftware.smack.XMPPConnection conn, String room, String inviter,
                    String reason, String password, Message message) {
                invitations.add(room);
            }
        });
        return peer;
    }

    /** The contacts screen's group chat of the class group on the given page. */
    private static MUCChatActivity openGroupChat(NativeContactActivity contacts, String group) {
        ViewPager pager = (ViewPager) contacts.findViewById(R.id.pager);
        // Page 0 is chosen when its title is the wanted class; any other title falls to page 1.
        pager.setCurrentItem(group.equals(pager.getAdapter().getPageTitle(0)) ? 0 : 1);
        // The group chat menu item acts on the page now selected, so the page must be set first.
        shadowOf(contacts).clickMenuItem(R.id.action_contact_group_chat);
        return next(contacts, MUCChatActivity.class);
    }

    @Test
    public void groupChatOfAClassGroupInvitesItsMembersAndCarriesMessagesBothWays() throws Exception {
        BlockingQueue<String> invitations = new LinkedBlockingQueue<String>();
        XMPPTCPConnection peer = signInPeer(ChatTest.GUARDIAN, invitations);
        BlockingQueue<String> otherInvitations = new LinkedBlockingQueue<String>();
        signInPeer("13500000008", otherInvitations);

        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        waitForXmppLogin();
        main.findViewById(R.id.btn_contacts).performClick();
        NativeContactActivity contacts = next(main, NativeContactActivity.class);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        MUCChatActivity group = openGroupChat(contacts, "三年级2班");
        RecyclerView messages = (RecyclerView) group.findViewById(R.id.muc_message_history_list);
        // This class's room is expected to list four members.
        assertEquals(4, ((RecyclerView) group.findViewById(R.id.muc_contacts_list)).getAdapter().getItemCount());

        waitFor("invitation", 30000, () -> !invitations.isEmpty());
        // The member joins the invited room under its own account name as nickname and speaks
        // first. Its room listener records only messages with a body.
        String firstRoom = invitations.take();
        MultiUserChat room = new MultiUserChat(peer, firstRoom);
        BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        room.addMessageListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (((Message) packet).getBody() != null) {
                    heard.add(((Message) packet).getBody());
                }
            }
        });
        room.join(ChatTest.GUARDIAN);
        room.sendMessage("大家好");
        waitFor("member's message", 20000, () -> messages.getAdapter().getItemCount() == 1);
        // A member's message is drawn as view type 1 and the teacher's own as type 0, the same
        // split as in one-to-one chat.
        assertEquals(1, messages.getAdapter().getItemViewType(0));

        ((EditText) group.findViewById(R.id.muc_input_content)).setText("欢迎加入");
        group.findViewById(R.id.btn_muc_send_message).performClick();
        waitFor("own message", 20000, () -> messages.getAdapter().getItemCount() == 2);
        assertEquals(0, messages.getAdapter().getItemViewType(1));
        // The teacher's message must also reach the member's client through the room.
        waitFor("message at the member", 20000, () -> heard.contains("欢迎加入"));

        // The other class group's chat gets a room of its own, without the first group's members.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(group);
        group = openGroupChat(contacts, "三年级3班");
        // The second class's room lists three members.
        assertEquals(3, ((RecyclerView) group.findViewById(R.id.muc_contacts_list)).getAdapter().getItemCount());
        waitFor("invitation of the other group", 30000, () -> !otherInvitations.isEmpty());
        // The second class's member is invited to a different room. The first member's queue stays
        // empty, so no one from the first group is invited again.
        assertNotEquals(firstRoom, otherInvitations.take());
        assertTrue(invitations.isEmpty());

        // With the app's XMPP connection dropped, sending in the group chat must raise the
        // disconnect dialog. Its context's base context must be this group chat screen and not
        // another activity.
        XMPPConnManager.getInstance(null).getConnection().disconnect();
        ((EditText) group.findViewById(R.id.muc_input_content)).setText("还在吗");
        group.findViewById(R.id.btn_muc_send_message).performClick();
        waitFor("disconnect dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "链接断开".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertSame(group, ((android.content.ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }
}
