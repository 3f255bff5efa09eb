/*
 * Lists the latest conversation with each contact and opens a chat screen for the one the user
 * picks. On connect it asks the service for all latest chats of the current user;
 * NotifyAllLatestChats turns the returned contacts into MessageItemData rows for the adapter. The
 * search box and button filter the adapter's rows by text. onNewInteractiveCome posts a
 * UINotifyType event on the default EventBus and requests the latest chats again. The options menu
 * leads to login, personal info or an about dialog.
 */
package com.zenmetor.teacher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import android.widget.Toast;

import com.zenmetor.adapter.MessageAdapter;
import com.zenmetor.adapter.MessageItemData;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.ContactEntity;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UINotifyType;
import com.zenmetor.util.UIUtil;
import de.greenrobot.event.EventBus;
import com.zenmetor.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

public class InteractiveActivity extends ActionBarActivity implements
		MessageAdapter.OnContactClickListener {

	private LinearLayoutManager mLinearLayoutManager;
	private RecyclerView messageList = null;
	private MessageAdapter messageAdapter = null;
	private EditText messageSearchText = null;
	private Button messageSearchBtn = null;

	/**
	 * Builds one row per contact and hands the full list to the adapter. Nothing happens when
	 * contacts is null or the adapter has not been created yet in onCreate.
	 */
	public void NotifyAllLatestChats(List<ContactEntity> contacts) {
		if (contacts != null && messageAdapter != null) {
			ArrayList<MessageItemData> msgItemList = new ArrayList<MessageItemData>();
			for (ContactEntity c : contacts) {
				MessageItemData itemData = new MessageItemData();
				itemData.messageHeadResID = c.getContactHeadResID();
				itemData.messageTime = c.getLastestTime();
				itemData.messageContent = c.getLastestContent();
				itemData.messageName = c.getGuardianName();
				// The sender number is the current user name, with a fixed fallback number when no
				// user name is set. It is read once per contact.
				String Username = Parameter.getInstance().getUserName();
				if (Username != null) {
					itemData.phoneNumber = Username;
				} else {
					itemData.phoneNumber = "10000000001";
				}
				// The contact's user name and service name become the receiver fields that
				// contactClick later puts into the chat peer.
				itemData.recvPhoneNumber = c.getUserName();
				itemData.recvPhoneServiceNumber = c.getServiceName();
				msgItemList.add(itemData);
			}
			messageAdapter.setAllMessageItems(msgItemList);
		}
	}

	/**
	 * Requests the latest chats each time the connection opens, and the connection opens on every
	 * onResume.
	 */
	ServiceConnector service = new ServiceConnector(this,
			new ServiceConnector.ServiceConnectListener() {

				@Override
				public void onConnected() {
					service.ServiceXMPPGetAllLatestChats(Parameter
							.getInstance().getUserName());
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_interactive);

		// With no new contacts, a toast says there are no contacts and finish is called. finish
		// does not return, so the rest of onCreate still runs before the screen closes.
		if (Profile.getInstance().getNewContacts().size() == 0) {
			Toast.makeText(this, "没有任何联系人", Toast.LENGTH_LONG).show();
			finish();
		}
		messageSearchText = (EditText) findViewById(R.id.interactive_search_text);
		messageSearchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL covers the Enter key and IME_ACTION_SEARCH the keyboard's
						// search key. Both hide the soft keyboard if it is active and then search.
						// Returning true consumes every editor action.
						switch (actionId) {
						case EditorInfo.IME_NULL:
						case EditorInfo.IME_ACTION_SEARCH:
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}
							interactiveSearch();
							break;
						default:
							break;
						}
						return true;
					}
				});
		messageSearchBtn = (Button) findViewById(R.id.interactive_search_btn);
		messageList = (RecyclerView) findViewById(R.id.interactive_message_list);
		messageAdapter = new MessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		// A vertical linear layout with the default item animator and a divider matching that
		// orientation.
		mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		messageList.setAdapter(messageAdapter);
		messageList.setLayoutManager(mLinearLayoutManager);
		messageList.setItemAnimator(new DefaultItemAnimator());
		messageList.addItemDecoration(new RecyclerDivider(this,
				mLinearLayoutManager.getOrientation()));
		// Gaining focus clears the search box, so each search starts from empty text.
		try {
			messageSearchText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus && v != null) {
								((EditText) v).setText("");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		messageSearchBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						interactiveSearch();
					}
				});
	}

	@Override
	public void contactClick(MessageItemData d) {
		// Maps the tapped row to a chat peer, with the current user as sender and the contact as
		// receiver. It is passed under "chatpeer", the key HistoryMessageActivity also reads.
		ChatPeerEntity peerEntity = new ChatPeerEntity();
		peerEntity.mSender = d.phoneNumber;
		peerEntity.mSenderServiceName = d.phoneServiceName;
		peerEntity.mReceiver = d.recvPhoneNumber;
		peerEntity.mReceiverServiceName = d.recvPhoneServiceNumber;
		peerEntity.mGuardianName = d.messageName;

		Intent intent = new Intent(this, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("chatpeer", peerEntity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void telClick(String number) {
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_more, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Switching account opens login with manualLogin set and closes this screen.
		case R.id.action_change_account:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("manualLogin", true);
			startActivity(intent);
			finish();
			break;
		// Personal info opens on top of this screen, which stays open; the about entry shows a
		// dialog in place.
		case R.id.action_personal_info:
			startActivity(new Intent(InteractiveActivity.this,
					PersonalInfoActivity.class));
			break;
		case R.id.action_about:
			CommonFunction.showAboutDialog(InteractiveActivity.this);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Disconnecting here pairs with connecting in onResume, so the latest chats are fetched
		// again on each return to this screen.
		service.disconnectService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		service.connectService();
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	/**
	 * Posts the event first and then asks for the latest chats, so the list is rebuilt through
	 * NotifyAllLatestChats once the reply arrives.
	 */
	public void onNewInteractiveCome(int readCommand, boolean isSave) {
		EventBus.getDefault().post(new UINotifyType(readCommand, isSave));

		service.ServiceXMPPGetAllLatestChats(Parameter.getInstance()
				.getUserName());
	}

	/**
	 * The search results replace the adapter's rows, and an empty result also shows a "no results"
	 * toast. The box is cleared afterwards. The full list comes back only when
	 * NotifyAllLatestChats runs again.
	 */
	private void interactiveSearch() {
		if (messageSearchText != null) {
			List<MessageItemData> resultDatas = messageAdapter
					.searchWithText(messageSearchText.getText().toString());
			if (resultDatas != null && resultDatas.size() == 0) {
				Toast.makeText(this, "没有任何搜索结果", Toast.LENGTH_LONG).show();
			}
			messageAdapter.setMessageItemsList(resultDatas);
			messageSearchText.setText("");
		}
	}

}
