package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.util.ChatPeerEntity;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends AppTestSupport {

    private XMPPTCPConnection peer;

    @After
    public void signOutPeer() throws Exception {
        if (peer != null) {
            peer.disconnect();
        }
    }

    @Test
    public void groupChatInvitesItsMembersAndCarriesMessagesBothWays() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(ChatTest.DOMAIN, 5222);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        peer = new XMPPTCPConnection(config);
        peer.connect();
        peer.login(ChatTest.GUARDIAN, "g123456", "Smack");
        BlockingQueue<String> invitations = new LinkedBlockingQueue<String>();
        MultiUserChat.addInvitationListener(peer, new InvitationListener() {
            @Override
            public void invitationReceived(org.jivesoftware.smack.XMPPConnection conn, String room, String inviter,
                    String reason, String password, Message message) {
                invitations.add(room);
            }
        });

        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        waitForXmppLogin();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ChatPeerEntity member = new ChatPeerEntity();
        member.mSender = TEACHER_A;
        member.mReceiver = ChatTest.GUARDIAN;
        member.mReceiverServiceName = ChatTest.GUARDIAN + "@" + ChatTest.DOMAIN + "/Smack";
        ArrayList<ChatPeerEntity> members = new ArrayList<ChatPeerEntity>();
        members.add(member);
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MUCChatActivity.class);
        start.putExtra("muccontacts", members);
        start.putExtra("sender", TEACHER_A);
        MUCChatActivity group = Robolectric.buildActivity(MUCChatActivity.class, start).setup().get();
        RecyclerView messages = (RecyclerView) group.findViewById(R.id.muc_message_history_list);
        assertEquals(1, ((RecyclerView) group.findViewById(R.id.muc_contacts_list)).getAdapter().getItemCount());

        waitFor("invitation", 30000, () -> !invitations.isEmpty());
        MultiUserChat room = new MultiUserChat(peer, invitations.take());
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
        assertEquals(1, messages.getAdapter().getItemViewType(0));

        ((EditText) group.findViewById(R.id.muc_input_content)).setText("欢迎加入");
        group.findViewById(R.id.btn_muc_send_message).performClick();
        waitFor("own message", 20000, () -> messages.getAdapter().getItemCount() == 2);
        assertEquals(0, messages.getAdapter().getItemViewType(1));
        waitFor("message at the member", 20000, () -> heard.contains("欢迎加入"));

        XMPPConnManager.getInstance(null).getConnection().disconnect();
        ((EditText) group.findViewById(R.id.muc_input_content)).setText("还在吗");
        group.findViewById(R.id.btn_muc_send_message).performClick();
        waitFor("disconnect dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "链接断开".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertSame(group, ((android.content.ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }
}
