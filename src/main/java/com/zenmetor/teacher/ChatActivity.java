/*
 * Shows one chat conversation in a list backed by HistoryMessageAdapter and sends typed text
 * through a ServiceConnector. The peer comes from the "chatpeer" Serializable extra and sets the
 * connector's chat receiver, receiver and sender in onCreate. The connector is connected in
 * onResume and torn down in onPause. The Handler returned by getHandler dispatches incoming
 * Messages by their what code to methods that turn ChatEntity data into MessageData rows. Single
 * messages are appended at the bottom, while batches of older history are put at the top.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetor.adapter.HistoryMessageAdapter;
import com.zenmetor.adapter.MessageData;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.ChatEntity;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends ActionBarActivity implements ServiceConnector.ServiceConnectListener
{
	private Button mSendBtn;
	private EditText mSendArea;
	private String mSendTextTest;
	private ChatPeerEntity mPeerEntity;
	/**
	 * Built during field initialisation with this activity as both the Context and the
	 * ServiceConnectListener.
	 */
	private ServiceConnector mService = new ServiceConnector(this, this);
	private RecyclerView historyMessageList = null;
	private HistoryMessageAdapter mHmAdapter = null;

	/**
	 * Shared by createMessageDialog, which changes only the title and message on each use; mDialog
	 * holds the dialog now showing and blocks a second one until OK or cancel sets it back to
	 * null.
	 */
	AlertDialog.Builder mDialogBuilder;
	AlertDialog mDialog;

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it runs
	 * on the main thread's Looper and can touch the adapter and views directly.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case Config.OF_RECV_CHAT:
				// Single messages use the key "chatentity", while both GET_CHATS and more-history
				// use "chatentitys", even though GET_CHATS carries just one entity.
				ChatEntity chatEntity = (ChatEntity) msg.getData().getSerializable("chatentity");
				ReceiveChat(chatEntity);
				break;
			case Config.OF_RECV_GET_CHATS:
				ReceiveChats((ChatEntity) msg.getData().getSerializable("chatentitys"));
				break;
			case Config.OF_RECV_SEND_SUCCESS:
				SendChatSuccess((ChatEntity) msg.getData().getSerializable("chatentity"));
				break;
			case Config.OF_RECV_GET_MORE_HIS_CHATS:
				// The batch travels as a Serializable ArrayList, so this cast is unchecked.
				ArrayList<ChatEntity> moreChats = (ArrayList<ChatEntity>) msg.getData().getSerializable("chatentitys");
				ReceiveMoreHistoryChat(moreChats);
				break;
			default:
				break;
			}
		}
	};
	
	public Handler getHandler()
	{
		return mHandler;
	}
	
	/**
	 * The sent text appears only here, once the service reports success. sendChat clears the
	 * input but never adds a row itself.
	 */
	public void SendChatSuccess(ChatEntity chat)
	{		
		MessageData md1 = new MessageData();
		// isMine 1 fills only sender and 0 fills only receiver; any other value leaves both null,
		// so the row carries just text and date.
		if(1 == chat.getIsMine())
		{
			md1.sender = chat.getSenderName();
		}	
		else if(0 == chat.getIsMine())
		{
			md1.receiver = chat.getReceiverName();
		}
		md1.message = chat.getChatContent();
		md1.date = chat.getCreateDate();
		
		mHmAdapter.addMessage(md1);
		// The target index is count minus one: if adding makes 5 rows, position 4, the new
		// message, is shown.
		historyMessageList.scrollToPosition((mHmAdapter.getItemCount() - 1));
	}
	
	/**
	 * Adds a pushed message only if its sender equals this peer's receiver and its receiver name
	 * is non-null; messages from any other sender are ignored here.
	 */
	public void ReceiveChat(ChatEntity chat)
	{
		if (chat.getReceiverName() != null && mPeerEntity.mReceiver != null &&
				mPeerEntity.mReceiver.equals(chat.getSenderName()))
		{
			MessageData md1 = new MessageData();
			if(1 == chat.getIsMine())
			{
				md1.sender = chat.getSenderName();
			}	
			else if(0 == chat.getIsMine())
			{
				md1.receiver = chat.getReceiverName();
			}
			md1.message = chat.getChatContent();
			md1.date = chat.getCreateDate();
			
			mHmAdapter.addMessage(md1);
			historyMessageList.scrollToPosition((mHmAdapter.getItemCount() - 1));
		}
	}

	/**
	 * Converts one fetched entity the same way as a pushed one but skips the peer check, so every
	 * GET_CHATS message is appended.
	 */
	public void ReceiveChats(ChatEntity chat)
	{
		MessageData md1 = new MessageData();
		if(1 == chat.getIsMine())
		{
			md1.sender = chat.getSenderName();
		}	
		else if(0 == chat.getIsMine())
		{
			md1.receiver = chat.getReceiverName();
		}
		md1.message = chat.getChatContent();
		md1.date = chat.getCreateDate();
		
		mHmAdapter.addMessage(md1);
		historyMessageList.scrollToPosition((mHmAdapter.getItemCount() - 1));
	}
	
	/**
	 * Converts the whole batch first and inserts it with a single addMessagesToHead call, then
	 * scrolls to position 0, where the batch was inserted.
	 */
	public void ReceiveMoreHistoryChat(ArrayList<ChatEntity> chats)
	{
		List<MessageData> msgDatas = new ArrayList<MessageData>();
		for (ChatEntity c : chats)
		{
			MessageData md1 = new MessageData();
			if(1 == c.getIsMine())
			{
				md1.sender = c.getSenderName();
			}	
			else if(0 == c.getIsMine())
			{
				md1.receiver = c.getReceiverName();
			}
			md1.message = c.getChatContent();
			md1.date = c.getCreateDate();
			
			msgDatas.add(md1);
		}
		
		mHmAdapter.addMessagesToHead(msgDatas);
		historyMessageList.scrollToPosition(0);
	}
	
	public int GetAllChatCount()
	{
		// Returns 0 before onCreate has built the adapter instead of dereferencing null.
		return mHmAdapter != null ? mHmAdapter.getItemCount() : 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		UIUtil.setStatusBarBg(this);
		
		setContentView(R.layout.activity_chat);

		mSendBtn = (Button) findViewById(R.id.btn_send_message);
		mSendArea = (EditText) findViewById(R.id.input_content);

		mSendArea.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Gaining focus erases whatever is in the field, including unsent text.
				if (hasFocus && v != null)
				{
					((EditText)v).setText("");
				}
			}
		});
		mSendArea.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only IME_ACTION_SEND sends, but returning true consumes every action id.
				switch (actionId)
				{
				case EditorInfo.IME_ACTION_SEND:
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					sendChat();
					break;
				}

				return true;
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive())
				{
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				sendChat();
			}
		});

		historyMessageList = (RecyclerView) findViewById(R.id.message_history_list);
		

		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		manager1.setOrientation(LinearLayoutManager.VERTICAL);
		historyMessageList.setLayoutManager(manager1);
		historyMessageList.setItemAnimator(new DefaultItemAnimator());

		// Initialize the adapter and assign it to the list
		mHmAdapter = new HistoryMessageAdapter();
		historyMessageList.setAdapter(mHmAdapter);

		// finish() does not end onCreate, so the code below still runs after each of these calls.
		if (this.getIntent().getExtras() != null)
		{
			mPeerEntity = (ChatPeerEntity) this.getIntent().getExtras().getSerializable("chatpeer");
		}
		else
		{
			finish();
		}

		if (mPeerEntity != null)
		{
			// Set in onCreate, so these values are in place before onResume first calls
			// connectService.
			mService.setChatReceiver(mPeerEntity.mReceiverServiceName);
			mService.setReceiver(mPeerEntity.mReceiver);
			mService.setSender(mPeerEntity.mSender);
		}
		else
		{
			finish();
		}

		if (mPeerEntity != null && mPeerEntity.mGuardianName != null)
		{
			setTitle(mPeerEntity.mGuardianName);
		}
		else
		{
			finish();
		}
		
		mDialogBuilder = new AlertDialog.Builder(this);
		mDialogBuilder.setPositiveButton(getString(R.string.title_button_ok), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Clearing mDialog here lets createMessageDialog show the next error.
				dialog.dismiss();
				mDialog.dismiss();
				mDialog = null;
			}
		});
		// Closing it with the back key or a tap outside clears mDialog as well.
		mDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				mDialog = null;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_chat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Passes HistoryMessageActivity a new ChatPeerEntity copying all five peer fields under
		// the same "chatpeer" key that onCreate reads.
		if (id == R.id.action_history)
		{
			Intent intent = new Intent(this, HistoryMessageActivity.class);
			ChatPeerEntity peerEntity = new ChatPeerEntity();
			peerEntity.mSender = mPeerEntity.mSender;
			peerEntity.mSenderServiceName = mPeerEntity.mSenderServiceName;
			peerEntity.mReceiver = mPeerEntity.mReceiver;
			peerEntity.mReceiverServiceName = mPeerEntity.mReceiverServiceName;
			peerEntity.mGuardianName = mPeerEntity.mGuardianName;
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatpeer", peerEntity);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (id == android.R.id.home)
		{
			finish();
		}

		// Returns true for every item, including ids matched by neither branch.
		return true;
	}

	@Override
	protected void onResume()
	{
		mService.connectService();
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		// The chat is destroyed before disconnecting, the same order the neutral button in
		// ShowDisconnectedDialog uses before it reconnects.
		mService.ServiceXMPPDestroyChat();
		mService.disconnectService();
		super.onPause();
	}

	/**
	 * Nothing is requested on connect, unlike ContactActivity, whose listener fetches contacts
	 * here.
	 */
	@Override
	public void onConnected()
	{

	}

	public void ShowDisconnectedDialog()
	{
		// The positive button finishes the activity; the negative one opens LoginActivity with
		// manualLogin true and then finishes; the neutral one destroys the chat, disconnects and
		// connects again while staying on this screen.
		Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
				.setTitle("链接断开").setMessage("操作如下？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ChatActivity.this.finish();
					}
				}).setNegativeButton("重新登录", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(ChatActivity.this, LoginActivity.class);
						intent.putExtra("manualLogin", true);
						ChatActivity.this.startActivity(intent);
						ChatActivity.this.finish();
					}
				}).setNeutralButton("保留", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mService.ServiceXMPPDestroyChat();
						mService.disconnectService();
						mService.connectService();
					}
				}).create();

		dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
	}

	private void sendChat()
	{
		// The entity is built with the current date before the input is checked.
		ChatEntity chat = new ChatEntity(mSendArea.getText().toString(),
				"High tech school", "Grade 1", mPeerEntity.mSender,
				mPeerEntity.mReceiver, CommonFunction.getCurDateToStr(), 1,
				1);
		// An unfocused field is treated like an empty one and gets the error dialog; text made
		// only of spaces passes the length check.
		if (mSendArea.isFocused() && mSendArea.getText().toString().length() > 0)
		{
			mService.ServiceXMPPSend(chat);
			// The field is cleared right after the send call, before any success reply arrives.
			mSendArea.setText("");
		}
		else
		{
			createMessageDialog("错误", "消息不能为空");
		}
	}

	private void sendTest()
	{
		if (mSendTextTest == null || mSendTextTest.length() == 0)
		{
			return;
		}
		ChatEntity chat = new ChatEntity(mSendTextTest,
				"High tech school", "Grade 1", mPeerEntity.mSender,
				mPeerEntity.mReceiver, CommonFunction.getCurDateToStr(), 1,
				1);
		mService.ServiceXMPPSend(chat);
		mSendArea.setEnabled(false);
	}

	private void createMessageDialog(String title, String content)
	{
		// Does nothing while a dialog is open, so repeated errors show only one dialog until it is
		// closed.
		if (mDialogBuilder != null && mDialog == null)
		{
			mDialogBuilder.setMessage(content);
			mDialogBuilder.setTitle(title);
			mDialog = mDialogBuilder.show();
		}
	}
}
