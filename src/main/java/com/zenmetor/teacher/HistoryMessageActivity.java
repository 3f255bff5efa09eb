/*
 * Pages through the stored chat history between the two parties in the "chatpeer" extra, one page
 * of Config.CHAT_PER_LOAD_LIMIT messages at a time. The page count comes from a local database
 * count taken in onCreate. The left and right buttons move curIndex and ask the service for the
 * page starting at curIndex times the limit. Results arrive as a message to mHandler, which turns
 * each ChatEntity into a name/time/content map for the adapter. The first page is requested on
 * connect while the list is empty, and a peer with no sender sends the user to the login screen.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.HistoryMessageListAdapter;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.ChatEntity;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;
import com.zenmetor.widget.PullRefreshLayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryMessageActivity extends ActionBarActivity implements
		ServiceConnector.ServiceConnectListener {
	ChatPeerEntity mPeerEntity;
	HistoryMessageListAdapter hisMsgAdapter = null;
	ListView hisMsgList = null;
	PullRefreshLayout hisMsgListLayout = null;
	LinearLayout navigationLeft = null;
	TextView navigationLeftNum = null;
	LinearLayout navigationRight = null;
	TextView navigationRightNum = null;

	ServiceConnector mService = new ServiceConnector(this, this);
	DBServiceImpl mDbImpl = new DBServiceImpl();

	int curIndex = 0;
	int maxCount = 0;

	/**
	 * Only OF_RECV_GET_MORE_HIS_CHATS is acted on, with the page stored as a serialized list under
	 * "chatentitys"; any other code is ignored. getHandler exposes this handler to outside
	 * callers.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Config.OF_RECV_GET_MORE_HIS_CHATS:
				Bundle data = msg.getData();
				@SuppressWarnings("unchecked")
				ArrayList<ChatEntity> chatList = (ArrayList<ChatEntity>) data
						.getSerializable("chatentitys");
				ReceiveMoreHistoryChat(chatList);
				break;
			default:
				break;
			}
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Converts each chat into a map keyed "name", "time" and "content", passes the whole page to
	 * the adapter, then moves to the top so the page is read from its first message.
	 */
	public void ReceiveMoreHistoryChat(ArrayList<ChatEntity> chats) {
		ArrayList<Map<String, Object>> msgDatas = new ArrayList<Map<String, Object>>();
		for (ChatEntity c : chats) {
			Map<String, Object> msgData = new HashMap<String, Object>();
			msgData.put("name", c.getSenderName());
			msgData.put("time", c.getCreateDate());
			msgData.put("content", c.getChatContent());
			msgDatas.add(msgData);
		}
		hisMsgAdapter.setHistoryMessageList(msgDatas);
		hisMsgList.smoothScrollToPosition(0);
		hisMsgList.setSelection(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_history_message);

		hisMsgListLayout = (PullRefreshLayout) findViewById(R.id.history_message_list_layout);
		hisMsgList = (ListView) findViewById(R.id.history_message_list);
		navigationLeftNum = (TextView) findViewById(R.id.left_navigation_num);
		navigationRightNum = (TextView) findViewById(R.id.right_navigation_num);
		navigationLeft = (LinearLayout) findViewById(R.id.navigation_left);
		navigationLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page never drops below 0. Tapping left on the first page still requests page
				// 0 again.
				if (curIndex > 0) {
					curIndex--;
				}
				if (mPeerEntity != null && mPeerEntity.mSender != null) {
					mService.ServiceXMPPGetMoreHistoryChats(mPeerEntity.mSender,
							mPeerEntity.mReceiver, curIndex * Config.CHAT_PER_LOAD_LIMIT,
							Config.CHAT_PER_LOAD_LIMIT);
				}
				// curIndex counts from zero, so the label shows curIndex + 1. Both buttons write
				// the current page into the left label.
				navigationLeftNum.setText(String.valueOf(curIndex + 1));
			}
		});
		navigationRight = (LinearLayout) findViewById(R.id.navigation_right);
		navigationRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page stays below maxCount - 1. When maxCount is 0 (no stored messages),
				// curIndex stays 0.
				if (curIndex < maxCount - 1) {
					curIndex++;
				}
				if (mPeerEntity != null && mPeerEntity.mSender != null) {
					mService.ServiceXMPPGetMoreHistoryChats(mPeerEntity.mSender,
							mPeerEntity.mReceiver, curIndex * Config.CHAT_PER_LOAD_LIMIT,
							Config.CHAT_PER_LOAD_LIMIT);
				}
				navigationLeftNum.setText(String.valueOf(curIndex + 1));
			}
		});

		// With no extras the screen closes and returns, so the count and list setup below are
		// skipped.
		if (getIntent().getExtras() != null) {
			mPeerEntity = (ChatPeerEntity) getIntent().getExtras()
					.getSerializable("chatpeer");
		} else {
			finish();
			return;
		}
		int allCount = mDbImpl.getContactAllFromDB(mPeerEntity.mSender,
				mPeerEntity.mReceiver);
		// Ceiling division. With a limit of 10, 25 messages give 25 / 10 + 1 = 3 pages, 20 give 2,
		// and 0 give 0, so the labels then read "1" and "0".
		maxCount = allCount % Config.CHAT_PER_LOAD_LIMIT > 0 ? allCount / Config.CHAT_PER_LOAD_LIMIT + 1
				: allCount / Config.CHAT_PER_LOAD_LIMIT;
		navigationLeftNum.setText(String.valueOf(curIndex + 1));
		navigationRightNum.setText(String.valueOf(maxCount));
		// The adapter is created here. onConnected reads its count, which is safe because
		// connecting happens in onResume, after onCreate.
		createHistoryMessageList(hisMsgList);
	}

	public void createHistoryMessageList(ListView list) {

		if (list != null) {
			// No transcript scrolling: each load places the list itself (a page at its top).
			list.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			hisMsgListLayout
					.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Pull-to-refresh reloads the adapter with true and ends the refresh
							// indicator at once, without waiting for any result.
							hisMsgAdapter.loadFreshData(true);
							hisMsgListLayout.setRefreshing(false);
						}
					});
			hisMsgAdapter = new HistoryMessageListAdapter(this);
			list.setAdapter(hisMsgAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}

			});
			Drawable drawable = getResources().getDrawable(
					android.R.drawable.title_bar);
			list.setSelector(drawable);
		}
	}

	/**
	 * Reloads with false and then scrolls to the adapter's count, that is, past the last row to
	 * the end of the list.
	 */
	public void loadFreshData() {
		if (hisMsgAdapter != null) {
			hisMsgAdapter.loadFreshData(false);
			hisMsgList.smoothScrollToPosition(hisMsgAdapter.getCount());
			hisMsgList.setSelection(hisMsgAdapter.getCount());
		}
	}

	@Override
	public void onConnected() {
		// Fetches the first page only while the list is empty, so a resume after a page is shown
		// keeps that page. A valid peer with a filled list does nothing here.
		if (mPeerEntity != null && mPeerEntity.mSender != null
				&& hisMsgAdapter.getCount() == 0) {
			mService.ServiceXMPPGetMoreHistoryChats(mPeerEntity.mSender,
					mPeerEntity.mReceiver, 0, Config.CHAT_PER_LOAD_LIMIT);
		} else if (mPeerEntity == null || mPeerEntity.mSender == null) {
			// A missing peer or sender leads to the login screen with manualLogin set, and this
			// screen closes.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("manualLogin", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Disconnecting in onPause pairs with connecting in onResume, so the connection is open
		// only while the screen is in the foreground.
		mService.disconnectService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mService.connectService();
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
