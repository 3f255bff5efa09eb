/*
 * Runs one XMPP chat job per instance on a worker thread: the caller picks an XMPPTask in the
 * constructor, fills the fields that job needs through the setters, then hands the object to a
 * thread, and run dispatches to the matching start method. The connection manager is held only
 * through a weak reference, so once it has been collected most jobs do nothing. Most jobs lock the
 * shared XMPPMonitorSync.Sync object, so jobs from different monitors run one at a time; ping and
 * room join do not lock it. Outcomes go back through the MyCallBack as Config result codes.
 * One-to-one sends, unread counts and latest-chat lists also write or read the ofChatHistory table
 * in the newdata.db database.
 */
package com.zenmetor.coreService;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmetor.teacher.MUCPacketListener;
import com.zenmetor.teacher.R;
import com.zenmetor.teacher.Utils;
import com.zenmetor.teacher.XMPPConnManager;
import com.zenmetor.teacher.XMPPMUCChatManager;
import com.zenmetor.util.ChatEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.MucChatEntity;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.Profile;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class XMPPMonitor implements Runnable {
    /**
     * Selects which start method run calls; values with no case in run reach its default branch
     * and do nothing.
     */
    public enum XMPPTask {
        CONNECT,
        DISCONNECT,
        LOGIN,
        LOGOUT,
        GETCONTACTS,
        GETCHATS,
        GETMOREHIS,
        GETALLNOREADCHATSCOUNT,
        GETNOREADCHATSCOUNT,
        GETALLLATESTCHATS,
        SEND,
        MULTISEND,
        JOINMUC,
        CREATECHAT,
        CREATEMULTICHAT,
        DESTROYCHAT,
        PING;
    }

    /**
     * Message for SEND; its content, names, date and flags are both sent and stored as one history
     * row.
     */
    private ChatEntity mChatEntity;
    /**
     * Member list passed to room creation by startCreateMultiChat, together with ChatRoomSubject.
     */
    private List<String> ChatRoomContacts;
    private String ChatRoomSubject;
    /**
     * Room message for MULTISEND; startSendMUCChatMsg reads its room name, content and sender
     * without a null check, so it must be set before that task runs.
     */
    private MucChatEntity mMUCChatEntity;
    /**
     * Listener added to the room that startCreateMultiChat creates, once the manager can return
     * that room by name.
     */
    private MUCPacketListener mMUCListener;
    private String ChatRoomName;
    private MessageListener mMessageListener;
    /**
     * Account name used in several roles: the peer for CREATECHAT, the owner passed to room
     * creation and join, and the receiver name matched in the unread and latest-chat queries.
     */
    private String ChatUser;
    /**
     * Every reporting step checks this for null, so a monitor with no callback runs its job
     * silently.
     */
    private Utils.MyCallBack CallBack;
    private XMPPTask mXMPPTask;
    /**
     * Most start methods check get() before use, because the manager may be collected while this
     * job waits for the lock.
     */
    private WeakReference<XMPPConnManager> mConn = null;
    private String XMPPUser;
    private String XMPPPassword;
    private int XMPPPORT;
    private String XMPPHOST;
    /**
     * Written by setXMPPPingStop from another thread and read on each pass of the ping loop;
     * volatile makes that write visible to the looping thread.
     */
    private volatile boolean isXMPPPingStop = false;

    public XMPPMonitor(final XMPPConnManager conn, XMPPTask task) {
        mConn = new WeakReference<XMPPConnManager>(conn);
        mXMPPTask = task;
    }

    /**
     * Clears the stop flag so the same monitor can run its ping loop again after a stop.
     */
    public void setXMPPPingStart() {
        isXMPPPingStop = false;
    }

    public void setXMPPPingStop() {
        isXMPPPingStop = true;
    }

    public void setChatUser(String user) {
        ChatUser = user;
    }

    public void setChatRoomName(String roomName) {
        ChatRoomName = roomName;
    }

    public void setPeer(String host, int port) {
        XMPPHOST = host;
        XMPPPORT = port;
    }

    /**
     * Read by startLogin, which passes both values to the manager right before login.
     */
    public void setAccount(String user, String pwd) {
        XMPPUser = user;
        XMPPPassword = pwd;
    }

    public void setCallBack(Utils.MyCallBack callback) {
        CallBack = callback;
    }

    public void setMessageListener(MessageListener msgListener) {
        mMessageListener = msgListener;
    }

    public void setChatContent(ChatEntity chatEntity) {
        mChatEntity = chatEntity;
    }

    public void setMultiChatContent(MucChatEntity mucChatEntity) {
        mMUCChatEntity = mucChatEntity;
    }

    public void setMultiChatContacts(List<String> contacts) {
        ChatRoomContacts = contacts;
    }

    public void setMUCChatListener(MUCPacketListener mucListener) {
        mMUCListener = mucListener;
    }

    public void setMUCRoomSubject(String roomSubject) {
        ChatRoomSubject = roomSubject;
    }

    /**
     * Counts the unread messages sent by the given contact.
     * @param ContactName sender name of the messages
     * @return number of unread messages, 0 if unknown
     */
    private int getContactNoReadFromDB(String ContactName) {
        int noReadCount = 0;

        if(ContactName != null && DiskUtil.getDatabaseHelper("newdata.db") != null) {
            SQLiteDatabase rdDB = DiskUtil.getDatabaseHelper("newdata.db").getReadDB();
            if (rdDB != null) {
                // count(0) yields a single row, so the isAfterLast check only covers an empty
                // cursor; this count matches on sender_name.
                Cursor result = rdDB.rawQuery("select count(0) from ofChatHistory where (sender_name = ?) and is_read = 0;", new String[] {ContactName});
                result.moveToFirst();
                if (!result.isAfterLast()) {
                    noReadCount = result.getInt(0);
                }

                result.close();
            }
        }

        return noReadCount;
    }

    public boolean startConnect() {
        synchronized (XMPPMonitorSync.Sync) {
            boolean ret = false;
            // A collected manager gives false with no callback; an already connected one gives
            // true, also with no callback.
            if (mConn.get() == null) {
                ret = false;
            } else if (mConn != null && mConn.get() != null) {

                if(mConn.get().getConnection() != null && mConn.get().getConnection().isConnected()) {
                    ret = true;
                } else {
                    // The configured IM hosts are set as the peer and tried in list order on the
                    // fixed server port until one connects. Exceptions are printed and the loop
                    // moves on to the next host.
                    for(String imAddress: Parameter.getInstance().getImHosts()) {
                        mConn.get().setPeer(imAddress, Config.XMPPServerPort);

                        try {
                            if (mConn.get().XMPPConnect()) {
                                ret = true;
                                break;
                            } else {
                                ret = false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ret = false;
                        } catch (XMPPException e) {
                            e.printStackTrace();
                            ret = false;
                        } catch (SmackException e) {
                            e.printStackTrace();
                            ret = false;
                        }
                    }

                    // One callback covers the whole host loop: with hosts A and B where A fails
                    // and B connects, ret ends true and only Connected is reported; if both fail,
                    // Disconnected is reported once.
                    if(ret == false && CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    } else if(ret == true && CallBack != null){
                        CallBack.result(Config.OF_RECV_CONNECTED, "Connected");
                    }
                }
            }
            return ret;
        }
    }

    public boolean startLogin() {
        synchronized (XMPPMonitorSync.Sync) {
            boolean ret = true;

            if (mConn != null && mConn.get() != null) {
                try {
                    // The account from setAccount is set on the manager just before login, so each
                    // LOGIN uses this monitor's credentials.
                    mConn.get().setAccount(XMPPUser, XMPPPassword);
                    mConn.get().login();
                    if(CallBack != null) {
                        CallBack.result(Config.OF_RECV_LOGON, "Logon.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                } catch (SmackException e) {
                    e.printStackTrace();
                    ret = false;
                    if(CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                    ret = false;
                    if(CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                }
            }

            return ret;
        }
    }


    public void startLogout() {
        synchronized (XMPPMonitorSync.Sync) {
            if (mConn != null && mConn.get() != null) {
                try {
                    // A NotConnectedException here is printed and dropped; neither this nor
                    // startDestroy makes a callback.
                    mConn.get().XMPPDisconnect();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startDestroy() {
        synchronized (XMPPMonitorSync.Sync) {
            if (mConn != null && mConn.get() != null) {
                try {
                    mConn.get().XMPPDestroy();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startCreateChat() {
        synchronized (XMPPMonitorSync.Sync) {
            if (mConn != null && mConn.get() != null &&
                    mConn.get().getChatManager() != null && mMessageListener != null) {

                // Any current chat is ended first, then the peer is set to ChatUser and a new chat
                // is created with mMessageListener.
                mConn.get().getChatManager().destroyChat();
                mConn.get().getChatManager().setChatUser(ChatUser);
                mConn.get().getChatManager().createChat(mMessageListener);
            }
        }
    }

    public void startCreateMultiChat() {
        synchronized (XMPPMonitorSync.Sync) {
            if (mConn != null && mConn.get() != null && mConn.get().getConnection() != null) {
                // The room is created on the live connection with ChatUser, the subject and the
                // contact list; the listener is added only when the manager then returns a room
                // for that name.
                XMPPMUCChatManager.getInstance().createMUCChatRoom(mConn.get().getConnection(), ChatUser, ChatRoomName, ChatRoomSubject, ChatRoomContacts);
                if(XMPPMUCChatManager.getInstance().getMultiUserChat(ChatRoomName) != null) {
                    XMPPMUCChatManager.getInstance().getMultiUserChat(ChatRoomName).addMessageListener(mMUCListener);
                }
            }
        }
    }

    public void startSendChatMsg() {
        synchronized (XMPPMonitorSync.Sync) {
            // When any of these checks fails, nothing is sent and no callback is made.
            if (mConn != null && mConn.get() != null &&
                    mConn.get().getChatManager() != null &&
                    mConn.get().getChatManager().getChat() != null &&
                    mChatEntity != null && mChatEntity.getChatContent() != null) {

                try {
                    // Being outside a chat is reported as Disconnected and nothing is sent.
                    if (!mConn.get().getChatManager().isInChat() && CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    } else {
                        String XMPPDomain = mConn.get().getConnection().getServiceName();

                        // When the server's service name is an IP address, a fixed domain name is
                        // used instead, so the recipient reads as sender name, at sign, domain,
                        // then /Smack.
                        if(CommonFunction.isIP(XMPPDomain)) {
                            XMPPDomain = "im.chatservice.example";
                        }
                        Message chatMsg = new Message(mChatEntity.getSenderName() + "@" + XMPPDomain + "/Smack", Message.Type.chat);

                        chatMsg.setBody(mChatEntity.getChatContent());
                        //发送消息时候加回执

                        DeliveryReceiptManager.addDeliveryReceiptRequest(chatMsg);
                        // The receipt request is added to the packet before sendMessage, so the
                        // packet goes out carrying it.
                        mConn.get().getChatManager().getChat().sendMessage(chatMsg);

                        // The row is stored only after sendMessage returns; a
                        // NotConnectedException skips both the insert and the success callback.
                        // String.valueOf stores a null field as the text null.
                        if (DiskUtil.getDatabaseHelper("newdata.db") != null) {
                            SQLiteDatabase wrDB = DiskUtil.getDatabaseHelper("newdata.db").getWriteDB();
                            if (wrDB != null) {
                                wrDB.execSQL("INSERT INTO ofChatHistory (school_name,grade_name,sender_name,receiver_name,chat_content,create_date,is_mine,is_read) VALUES " +
                                        "(?,?,?,?,?,?,?,?);",
                                        new Object[] {String.valueOf(mChatEntity.getSchoolName()), String.valueOf(mChatEntity.getGradeName()), String.valueOf(mChatEntity.getSenderName()),
                                        String.valueOf(mChatEntity.getReceiverName()), String.valueOf(mChatEntity.getChatContent()), String.valueOf(mChatEntity.getCreateDate()),
                                        mChatEntity.getIsMine(), mChatEntity.getIsRead()});
                            }
                        }

                        if (CallBack != null) {
                            // The success map mirrors the stored row with body, from and to keys.
                            HashMap<String, String> contentMap = new HashMap<String, String>();
                            contentMap.put("body", mChatEntity.getChatContent());
                            contentMap.put("from", mChatEntity.getSenderName());
                            contentMap.put("to", mChatEntity.getReceiverName());

                            CallBack.resultMaps(Config.OF_RECV_SEND_SUCCESS, contentMap);
                        }
                    }

                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    if (CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                }

            }
        }
    }

    public void startSendMUCChatMsg() {
        synchronized (XMPPMonitorSync.Sync) {
            if (mConn != null) {
                try {
                    // The room is looked up by name on each send; a room the manager does not hold
                    // is reported as Disconnected.
                    if (XMPPMUCChatManager.getInstance().getMultiUserChat(mMUCChatEntity.mRoomName) == null) {
                        if (CallBack != null)
                            CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    } else {
                        // Room messages are not written to ofChatHistory; only the success
                        // callback follows.
                        XMPPMUCChatManager.getInstance().getMultiUserChat(mMUCChatEntity.mRoomName).sendMessage(mMUCChatEntity.mContent);

                        if (CallBack != null) {
                            HashMap<String, String> mucMap = new HashMap<String, String>();
                            mucMap.put("body", mMUCChatEntity.mContent);
                            mucMap.put("from", mMUCChatEntity.mSender);
                            mucMap.put("to", mMUCChatEntity.mRoomName);

                            CallBack.resultMaps(Config.OF_RECV_MUC_SEND_SUCCESS, mucMap);
                        }
                    }
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    if (CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                    if (CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                }
            }
        }
    }

    public void startGetAllNoReadChatCount() {
        synchronized (XMPPMonitorSync.Sync) {
            // Needs both ChatUser and a callback; without them the job ends with no report.
            if (ChatUser != null && CallBack != null) {

                if (DiskUtil.getDatabaseHelper("newdata.db") != null) {
                    SQLiteDatabase rdDB = DiskUtil.getDatabaseHelper("newdata.db").getReadDB();
                    if (rdDB != null) {
                        // Counts unread rows received by ChatUser across all senders, unlike the
                        // per-sender count in getContactNoReadFromDB.
                        Cursor result = rdDB.rawQuery("select count(0) from ofChatHistory where receiver_name = ? and is_read = 0;", new String[] {ChatUser});
                        result.moveToFirst();
                        if (!result.isAfterLast()) {
                            CallBack.result(Config.OF_RECV_GET_ALL_NOREAD_CHATS_COUNT, result.getInt(0));
                        }

                        result.close();
                    }
                }
            }
        }
    }

    public void startDestoryChat() {
        synchronized (XMPPMonitorSync.Sync) {
            if (mConn != null && mConn.get() != null &&
                    mConn.get().getChatManager() != null) {

                // Ends the current one-to-one chat without creating a new one.
                mConn.get().getChatManager().destroyChat();
            }
        }
    }

    public void startGetAllLatestChatsByContacts() {
        synchronized (XMPPMonitorSync.Sync) {
            // A disconnected or collected connection, or a missing callback or ChatUser, ends the
            // job with no report.
            if (mConn != null && mConn.get() != null &&
                    mConn.get().getConnection() != null &&
                    mConn.get().getConnection().isConnected() &&
                    CallBack != null &&
                    ChatUser != null) {
                List<HashMap<String, String>> contactsLatestChats = new ArrayList<HashMap<String, String>>();

                // An empty contact list triggers one reload from the profile file; if it is still
                // empty, the callback receives null.
                if(Profile.getInstance().getContacts().size() == 0) {
                    Profile.getInstance().load(DiskUtil.getProfileFilePath());

                    if(Profile.getInstance().getContacts().size() == 0) {
                        CallBack.resultMapList(Config.OF_RECV_GET_ALL_LATEST_CHATS, null);
                    }
                }

                for (HashMap<String, String> contact : Profile.getInstance().getContacts()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("username", contact.get("phone"));
                    // Same IP-address check as in startSendChatMsg, so the servicename value
                    // matches the recipient form used when sending.
                    String XMPPDomain = mConn.get().getConnection().getServiceName();
                    if(CommonFunction.isIP(XMPPDomain)) {
                        XMPPDomain = "im.chatservice.example";
                    }
                    map.put("servicename", contact.get("phone") + "@" + XMPPDomain +  "/Smack");
                    // Counts unread messages sent by this contact; the value is replaced further
                    // down.
                    map.put("noreadcount", String.valueOf(getContactNoReadFromDB(contact.get("phone"))));
                    map.put("guardian", contact.get("guardian"));
                    // Grade and class are joined with no separator, so grade 3 and class 2 give
                    // 32.
                    map.put("gradeclass", contact.get("grade") + contact.get("class"));
                    map.put("school", contact.get("school"));

                    if (DiskUtil.getDatabaseHelper("newdata.db") != null) {
                        SQLiteDatabase rdDB = DiskUtil.getDatabaseHelper("newdata.db").getReadDB();
                        if (rdDB != null) {

                            // Both directions of the conversation with this contact are matched
                            // and sorted newest first, so only the first row is read: its content,
                            // date and the is_mine and is_read flags.
                            Cursor result = rdDB.rawQuery("SELECT chat_content,create_date,is_mine,is_read FROM ofChatHistory WHERE (sender_name=? and receiver_name=?) or (sender_name=? and receiver_name=?) " +
                                    "order by create_date desc;" , new String[] {String.valueOf(contact.get("phone")), ChatUser, ChatUser, String.valueOf(contact.get("phone"))});
                            result.moveToFirst();
                            if (!result.isAfterLast()) {
                                map.put("chatcontent", result.getString(0));
                                map.put("createdate", result.getString(1));
                                map.put("ismine", String.valueOf(result.getInt(2)));
                                map.put("isread", String.valueOf(result.getInt(3)));
                            }

                            result.close();
                        }
                    }

                    map.put("contactheadresid", String.valueOf(R.drawable.tx));
                    map.put("name", contact.get("staff"));
                    map.put("username", contact.get("phone"));

                    if (DiskUtil.getDatabaseHelper("newdata.db") != null) {
                        SQLiteDatabase rdDB = DiskUtil.getDatabaseHelper("newdata.db").getReadDB();
                        if (rdDB != null) {
                            // This count replaces the noreadcount set above and matches rows whose
                            // receiver is the contact; 0 is stored when the cursor is empty or
                            // there is no database helper.
                            Cursor result = rdDB.rawQuery("select count(0) from ofChatHistory where receiver_name = ? and is_read = 0;", new String[] {String.valueOf(contact.get("phone"))});
                            result.moveToFirst();
                            if (!result.isAfterLast()) {
                                map.put("noreadcount", String.valueOf(result.getInt(0)));
                            } else {
                                map.put("noreadcount", String.valueOf(0));
                            }

                            result.close();
                        }
                    } else {
                        map.put("noreadcount", String.valueOf(0));
                    }

                    // Contacts with no stored message have no chatcontent and are left out of the
                    // list.
                    if (map.get("chatcontent") != null && map.get("chatcontent").length() > 0) {
                        contactsLatestChats.add(map);
                    }
                }

                // One callback carries the whole list, which is empty when no contact has history.
                CallBack.resultMapList(Config.OF_RECV_GET_ALL_LATEST_CHATS, contactsLatestChats);
            }
        }
    }

    /**
     * Not synchronized on XMPPMonitorSync.Sync, so other tasks can run while this loop sleeps.
     * Holding the lock here would block them for as long as pinging continues. The loop runs until
     * setXMPPPingStop is called, the thread is interrupted or the connection drops.
     */
    public void startXMPPPing() {
        if(CallBack != null && mConn != null && mConn.get() != null && mConn.get().getConnection() != null) {
            // Both conditions are checked again on each pass, so a stop request or a dropped
            // connection ends the loop after the current sleep.
            while(isXMPPPingStop != true && mConn.get().getConnection().isConnected()) {
                try {
                    // A failed ping reports Disconnected but does not stop the loop while the
                    // connection still reports connected.
                    if(!mConn.get().XMPPPing()) {
                        if(CallBack != null) {
                            CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                        }
                    }
                    // The sleep follows the ping inside the try, so it runs only after a ping call
                    // that returned.
                    Thread.sleep(Config.XMPPMonitorThreadKeepAliveSlotTime);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    if(CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    if(CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                    if(CallBack != null) {
                        CallBack.result(Config.OF_RECV_DISCONNECTED, "Disconnected.");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Setting the flag ends the loop once THREAD_INTERRUPT_ERROR has been
                    // reported.
                    isXMPPPingStop = true;
                    if(CallBack != null) {
                        CallBack.result(Config.THREAD_INTERRUPT_ERROR, "Thread interrupted.");
                    }
                }
            }
        }
    }

    public void startJoinMUC() {
        // Not locked, like the ping loop; needs ChatUser and ChatRoomName, otherwise nothing
        // happens.
        if(mConn != null && mConn.get() != null && ChatUser != null && ChatRoomName != null) {
            XMPPMUCChatManager.getInstance().JoinMultiUserChat(ChatRoomName, ChatUser);
        }
    }

    @Override
    public void run() {
        // LOGOUT maps to startLogout, which disconnects, while DISCONNECT maps to startDestroy,
        // which destroys the connection.
        switch (mXMPPTask) {
            case CONNECT:
                startConnect();
                break;

            case DISCONNECT:
                startDestroy();
                break;

            case LOGIN:
                startLogin();
                break;

            case LOGOUT:
                startLogout();
                break;

            case SEND:
                startSendChatMsg();
                break;

            case MULTISEND:
                startSendMUCChatMsg();
                break;

            case CREATECHAT:
                startCreateChat();
                break;

            case JOINMUC:
                startJoinMUC();
                break;

            case CREATEMULTICHAT:
                startCreateMultiChat();
                break;

            case DESTROYCHAT:
                startDestoryChat();
                break;

            case GETALLNOREADCHATSCOUNT:
                startGetAllNoReadChatCount();
                break;

            case GETALLLATESTCHATS:
                startGetAllLatestChatsByContacts();
                break;

            case PING:
                startXMPPPing();
                break;

            default:
                break;
        }
    }
}
