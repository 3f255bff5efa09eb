/*
 * Lists contacts in a grouped RecyclerView and opens a chat or a phone call for the contact
 * chosen. On each resume the adapter is cleared and the ServiceConnector connects. Its onConnected
 * callback asks for contacts. Each reply reaching the Handler from getHandler adds one contact to
 * a group keyed by an index that CommonFunction derives from the name. A search replaces the shown
 * groups with the adapter's matches. Tapping a contact opens ChatActivity with the peer stored
 * under "chatpeer".
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.adapter.ContactAdapter;
import com.zenmetor.adapter.ContactData;
import com.zenmetor.adapter.ContactGroupData;
import com.zenmetor.adapter.ContactGroupItemData;
import com.zenmetor.adapter.GroupContactAdapter;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.ContactEntity;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.UIUtil;
import com.zenmetor.widget.ContactItem;

import java.util.Map;

public class ContactActivity extends ActionBarActivity implements ContactAdapter.OnContactClickListener
{

	private LinearLayoutManager mLinearLayoutManager;
	private RecyclerView contactList = null;
	private GroupContactAdapter contactAdapter = null;
	
	private LinearLayout mContactSearchArea = null;
	private Button mContactSearchBtn = null;
	private EditText mContactSearchText = null;

	/**
	 * Because onResume clears the adapter before connectService, the contacts requested here
	 * rebuild the list on every resume.
	 */
	ServiceConnector service = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener()
	{
		@Override
		public void onConnected()
		{
			ContactActivity.this.service.ServiceXMPPGetContacts();
		}
	});

	/**
	 * Handles only OF_RECV_GET_CONTACTS, and each such message carries a single ContactEntity
	 * under "chatcontact".
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case Config.OF_RECV_GET_CONTACTS:
				ContactEntity ctEntity = (ContactEntity) msg.getData().getSerializable("chatcontact");
				NotifyContacts(ctEntity);
				break;
			default:
				break;
			}
		}
	};
	
	public void NotifyContacts(ContactEntity contactEntity)
	{
		// A null entity, or a call before onCreate has built the adapter, is ignored.
		if (contactEntity != null && contactAdapter != null)
		{
			// Convert contact entity to contact group item data
			ContactGroupItemData conGroupItemData = new ContactGroupItemData();
			conGroupItemData.contactItemName = contactEntity.getGuardianName();
			conGroupItemData.contactHeadResId = R.drawable.tx;
			// phoneNumber becomes mSender in a chat opened from this row; it is the user name from
			// Parameter, or the fixed fallback when that is null.
			String Username = Parameter.getInstance().getUserName();
			if(Username != null)
			{
				conGroupItemData.phoneNumber = Username;
			}
			else
			{
				conGroupItemData.phoneNumber = "10000000002";
			}
			// recvPhoneNumber is both the chat receiver and the number that the call button dials.
			conGroupItemData.recvPhoneNumber = contactEntity.getUserName();
			conGroupItemData.recvPhoneServiceNumber = contactEntity.getServiceName();
			
			// Group index derived from the contact name
			String firstPinyin = CommonFunction.encodeHanZiToIndex(conGroupItemData.contactItemName);
			// A name that yields no index is grouped under "normal".
			if (firstPinyin == null)
			{
				firstPinyin = "normal";
			}
			contactAdapter.addContactGroupItemData(firstPinyin, conGroupItemData);
		}
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		UIUtil.setStatusBarBg(this);
		
		setContentView(R.layout.activity_contact);
		
		mContactSearchArea = (LinearLayout) findViewById(R.id.contact_search_area);
		mContactSearchBtn = (Button) findViewById(R.id.contact_search_btn);
		mContactSearchText = (EditText) findViewById(R.id.contact_search_text);
		
		mContactSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
				// IME_ACTION_SEARCH and IME_ACTION_UNSPECIFIED both hide the keyboard and search,
				// and other actions are still consumed by returning true.
				case EditorInfo.IME_ACTION_SEARCH:
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					contactsSearch();
					break;
				}

				return true;
			}
		});
		

		contactList = (RecyclerView) findViewById(R.id.contact_group_list);
		
		
		// Item clicks map the row onto ChatActivity's peer: phoneNumber to mSender,
		// recvPhoneNumber to mReceiver and the contact name to mGuardianName, without which
		// ChatActivity finishes.
		contactAdapter = new GroupContactAdapter(contactList.getContext(), new GroupContactAdapter.GroupContactItemCallback()
		{

			@Override
			public void OnGroupContactItemClick(ContactGroupItemData itemData)
			{
				ChatPeerEntity peerEntity = new ChatPeerEntity();
				peerEntity.mSender = itemData.phoneNumber;
				peerEntity.mSenderServiceName = itemData.phoneServiceName;
				peerEntity.mReceiver = itemData.recvPhoneNumber;
				peerEntity.mReceiverServiceName = itemData.recvPhoneServiceNumber;
				peerEntity.mGuardianName = itemData.contactItemName;
				
				Intent intent =  new Intent(ContactActivity.this, ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("chatpeer", peerEntity);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void OnGroupContactCallClick(ContactGroupItemData itemData)
			{
				System.out.println("Contact item click:" + itemData.recvPhoneNumber);
				ContactCallDialog(itemData.recvPhoneNumber);
			}
		});

		contactList.setAdapter(contactAdapter);

		mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
		contactList.setAdapter(contactAdapter);
		contactList.setLayoutManager(mLinearLayoutManager);
		contactList.setItemAnimator(new DefaultItemAnimator());
		
		mContactSearchBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				contactsSearch();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_contact, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Search mode shows the search area and hides the list; contactsSearch swaps them back.
		if (id == R.id.action_contact_search)
		{
			if (mContactSearchArea != null)
			{
				mContactSearchArea.setVisibility(View.VISIBLE);
			}
			if (contactList != null)
			{
				contactList.setVisibility(View.GONE);
			}
		}
		if (id == android.R.id.home)
		{
			finish();
		}

		return true;
	}

	@Override
	public void contactClick(ContactData d, ContactItem ci, boolean inEditMode)
	{
	}

	@Override
	public void telClick(String contact)
	{
	}

	@Override
	protected void onPause()
	{
		// Only disconnects; unlike ChatActivity, no chat is destroyed first.
		service.disconnectService();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Clearing before connecting means the list shows only what this connection's fetch
		// returns.
		contactAdapter.clearAllContacts();
		service.connectService();
		super.onResume();
	}

	public void ShowDisconnectedDialog()
	{
		// Offers the same choices as in ChatActivity, except that the neutral button only closes
		// the dialog and does not reconnect.
		Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
				.setTitle("链接断开").setMessage("操作如下？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ContactActivity.this.finish();
					}
				}).setNegativeButton("重新登录", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(ContactActivity.this, LoginActivity.class);
						intent.putExtra("manualLogin", true);
						ContactActivity.this.startActivity(intent);
						ContactActivity.this.finish();
					}
				}).setNeutralButton("保留", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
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
	
	private void contactsSearch()
	{
		if (mContactSearchText != null)
		{
			// The result replaces the shown groups even when it is empty. A null result skips the
			// toast but is still passed to setContactGroupList.
			Map<String, ContactGroupData> resultDatas = contactAdapter.searchWithText(mContactSearchText.getText().toString());
			if (resultDatas != null && resultDatas.size() == 0)
			{
				Toast.makeText(this, "没有任何搜索结果", Toast.LENGTH_LONG).show();
			}
			contactAdapter.setContactGroupList(resultDatas);
		}
		// The search area is hidden and the list shown in every case, even when the search text is
		// null.
		if (mContactSearchArea != null)
		{
			mContactSearchArea.setVisibility(View.GONE);
		}
		if (contactList != null)
		{
			contactList.setVisibility(View.VISIBLE);
		}
	}
	
	private void ContactCallDialog(final String phoneNumber)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("拨打号码:" + phoneNumber);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// ACTION_CALL dials at once rather than opening the dialer, and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
