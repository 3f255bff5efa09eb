/*
 * Runs a group chat room screen. onCreate reads the contact list, the sender and the room name
 * from the intent extras, shows the contacts, and passes the sender, room name, subject and
 * contacts' service names to the ServiceConnector. The activity finishes if no extras are present.
 * Typed text goes out through ServiceXMPPMultiSend. The history list is filled only by mHandler,
 * which handles two message codes: one for messages received from the room and one for a confirmed
 * send. Each carries a serialized "mucchatentity" and is added to the history, which then scrolls
 * to the newest row.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmetor.adapter.ContactData;
import com.zenmetor.adapter.MUCHistoryMessageAdapter;
import com.zenmetor.adapter.MessageData;
import com.zenmetor.adapter.MucContactsAdapter;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.Config;
import com.zenmetor.util.MucChatEntity;
import com.zenmetor.util.Parameter;

import java.util.ArrayList;

public class MUCChatActivity extends ActionBarActivity {

    /**
     * Public access to the handler, so any code holding it can deliver OF_RECV_GCHAT and
     * OF_RECV_MUC_SEND_SUCCESS messages to this screen.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Bound in onResume and unbound in onPause; onCreate configures the room settings on it before
     * the first bind.
     */
    private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener() {

        @Override

        public void onConnected() {

        }

    });



    private Button mSendBtn;

    private EditText mSendArea;

    /**
     * Fallback room name, used when the intent has no "roomname" string.
     */
    private String mRoomName = "testMUC";

    /**
     * No code in this class changes the subject; this value is passed to the service in onCreate.
     */
    private String mRoomSubject = "testMUCSubject";

    /**
     * Read from the "sender" extra; it stays null if that extra is missing, and sends then go out
     * with a null sender.
     */
    private String mSender;

    private RecyclerView multiChatContactsList=null;

    private ArrayList<ChatPeerEntity> mListPeerEntity;

    private RecyclerView historyMessageList=null;

    private MUCHistoryMessageAdapter mHmAdapter = null;

    private MucContactsAdapter mMcAdapter = null;

    /**
     * Codes other than the two handled here are ignored after the superclass call.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case Config.OF_RECV_GCHAT:

                    ReceiveChat((MucChatEntity) msg.getData().getSerializable("mucchatentity"));

                    break;

                case Config.OF_RECV_MUC_SEND_SUCCESS:

                    SendChatSuccess((MucChatEntity) msg.getData().getSerializable("mucchatentity"));

                    break;



            }

        }

    };



    /**
     * Adds the user's own sent message once the send is confirmed, because the send button does
     * not add it to the history itself.
     */
    public void SendChatSuccess(MucChatEntity entity) {

        MessageData md1 = new MessageData();

        // The else-if is always true when reached, so exactly one of sender or receiver is filled,
        // depending on mIsMine.
        if (entity.mIsMine) {

            md1.sender = entity.mSender;

        } else if (!entity.mIsMine) {

            md1.receiver = entity.mReceiver;

        }

        md1.message = entity.mContent;

        md1.date = entity.mDate;

        md1.nickName = entity.mNickName;

        mHmAdapter.addMessage(md1);

        // After the add there is at least one item, so the position is never below zero.
        historyMessageList.scrollToPosition(mHmAdapter.getItemCount()-1);

    }



    /**
     * Messages whose sender matches the saved user name are dropped here; the user's own messages
     * are added through SendChatSuccess instead.
     */
    public void ReceiveChat(MucChatEntity entity) {

        if (entity.mSender.equals(Parameter.getInstance().getUserName()))

            return;

        MessageData md1 = new MessageData();

        if (entity.mIsMine) {

            md1.sender = entity.mSender;

        } else if (!entity.mIsMine) {

            md1.receiver = entity.mReceiver;

        }

        md1.message = entity.mContent;

        md1.date = entity.mDate;

        md1.nickName = entity.mNickName;

        mHmAdapter.addMessage(md1);

        historyMessageList.scrollToPosition(mHmAdapter.getItemCount()-1);

    }



    /**
     * Safe to call before onCreate has built the adapter.
     */
    public void ClearAllChatContents() {

        if(mHmAdapter != null)

            mHmAdapter.clear();

    }



    /**
     * Returns 0 when the adapter has not been created yet.
     */
    public int GetAllChatContents() {

        return mHmAdapter != null?mHmAdapter.getItemCount():0;

    }



    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_muc_chat);

        mSendBtn = (Button) findViewById(R.id.btn_muc_send_message);

        mSendArea = (EditText) findViewById(R.id.muc_input_content);

        mSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                MucChatEntity entity = new MucChatEntity();

                // Empty input is ignored; the entity check is always true right after
                // construction.
                if (entity != null && mSendArea.getText().toString().length() > 0) {

                    entity.mSender = mSender;

                    entity.mRoomName = mRoomName;

                    entity.mContent = mSendArea.getText().toString();

                    mService.ServiceXMPPMultiSend(entity);

                    // The input is cleared immediately; the text shows up in the history only when
                    // the send-success message arrives.
                    mSendArea.setText("");

                }

            }

        });



        // Vertical list for chat history, newest rows appended at the bottom.
        historyMessageList=(RecyclerView) findViewById(R.id.muc_message_history_list);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyMessageList.setLayoutManager(manager);
        historyMessageList.setItemAnimator(new DefaultItemAnimator());//设置默认动画效果

        mHmAdapter = new MUCHistoryMessageAdapter();

        historyMessageList.setAdapter(mHmAdapter);



        // Second vertical list, showing one row per group contact.
        multiChatContactsList= (RecyclerView) findViewById(R.id.muc_contacts_list);





        LinearLayoutManager manager1=new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        multiChatContactsList.setLayoutManager(manager1);
        multiChatContactsList.setItemAnimator(new DefaultItemAnimator());//设置默认动画效果

        mMcAdapter = new MucContactsAdapter();

        multiChatContactsList.setAdapter(mMcAdapter);



        // The screen cannot work without its extras, so it closes when they are absent.
        if (getIntent().getExtras() != null) {

            // Unchecked cast; the "muccontacts" extra must be a serialized ArrayList of
            // ChatPeerEntity.
            mListPeerEntity  = (ArrayList<ChatPeerEntity>) getIntent().getExtras().getSerializable("muccontacts");

            mSender = (String) getIntent().getExtras().getSerializable("sender");

            mService.setSender(mSender);

            // When the key is missing, getString returns the current default, "testMUC".
            mRoomName = getIntent().getExtras().getString("roomname", mRoomName);

            mService.setMUCRoomName(mRoomName);

            mService.setMUCRoomSubject(mRoomSubject);

            // Collects each peer's receiver service name; when the contact list is null, an empty
            // list is still passed to the service.
            ArrayList<String> mucContacts = new ArrayList<String>();

            if(mListPeerEntity != null){

                // For two peers, two contact rows are added and two service names are collected,
                // in the same order.
                for(ChatPeerEntity entity : mListPeerEntity){

                    ContactData data = new ContactData();

                    data.phoneNumber = entity.mSender;

                    data.recvPhoneNumber = entity.mReceiver;

                    data.recvPhoneServiceNumber = entity.mReceiverServiceName;

                    mMcAdapter.addMessage(data);

                    mucContacts.add(entity.mReceiverServiceName);

                }

            }

            mService.setMUCContacts(mucContacts);

        } else {

            this.finish();

        }

    }



    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_chat, menu);

        return true;

    }



    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will

        // automatically handle clicks on the Home/Up button, so long

        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();



        // noinspection SimplifiableIfStatement

        if (id == R.id.action_history) {

            // The history menu item is consumed without any further action.
            return true;

        }



        return super.onOptionsItemSelected(item);

    }



    protected void onResume() {

        mService.connectService();

        super.onResume();

    }



    protected void onPause() {

        mService.disconnectService();

        super.onPause();

    }

    /**
     * Offers three choices when the connection is lost. Exit closes the screen. Re-login opens
     * LoginActivity with manualLogin=true, which forces the login form even when credentials are
     * saved. Keep ends the chat and rebinds the service.
     */
    public void ShowDisconnectedDialog() {

        Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star).setTitle("链接断开").setMessage("操作如下？")

                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        MUCChatActivity.this.finish();

                    }

                }).setNegativeButton("重新登录", new DialogInterface.OnClickListener() {



                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(MUCChatActivity.this, LoginActivity.class);

                        intent.putExtra("manualLogin", true);

                        startActivity(intent);

                        MUCChatActivity.this.finish();

                    }

                }).setNeutralButton("保留", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        // The chat is destroyed before the unbind and rebind, so the reconnected
                        // service starts without the old chat.
                        mService.ServiceXMPPDestroyChat();

                        mService.disconnectService();

                        mService.connectService();

                    }

                }).create();

        dialog.show();

    }



    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }

    }

}
