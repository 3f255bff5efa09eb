/*
 * Lists notifications the teacher has already sent and opens one in the detail screen on tap.
 * onCreate builds a vertical RecyclerView around a PubNotificationHisAdapter, then asks
 * DBServiceImpl for history with arguments 0 and 20 through a Utils.MyCallBack. Only the map-list
 * callback does any work: each returned map becomes a NotificationHisItemData appended to
 * mNotificationHisDataList, and the adapter is given that list again after every row. The activity
 * is also the adapter's click listener, so contentMoreClick is the route from a row to the detail
 * activity.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmetor.adapter.NotificationHisItemData;
import com.zenmetor.adapter.PubNotificationHisAdapter;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePubNotificationHistoryActivity extends ActionBarActivity 
				implements PubNotificationHisAdapter.OnNotificationClickListener {
	
	private RecyclerView mPubNotificationHisList = null;
	private PubNotificationHisAdapter mPubNotificationHisAdapter = null;
	private LinearLayoutManager mLinearLayoutManager = null;
	
	/**
	 * Rows build up here across callbacks and nothing clears the list, so a second history result
	 * would be appended after the first.
	 */
	List<NotificationHisItemData> mNotificationHisDataList = new ArrayList<NotificationHisItemData>();
	
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_history);
		
		mPubNotificationHisList = (RecyclerView) findViewById(R.id.lt_native_pubhomework_history);
		mPubNotificationHisAdapter = new PubNotificationHisAdapter(this);
		mPubNotificationHisList.setAdapter(mPubNotificationHisAdapter);
		
		mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mPubNotificationHisList.setAdapter(mPubNotificationHisAdapter);
		mPubNotificationHisList.setLayoutManager(mLinearLayoutManager);
		mPubNotificationHisList.setItemAnimator(new DefaultItemAnimator());
		
		// The other callback forms are left empty, so any results delivered through them are
		// dropped.
		mDBServiceImpl.getNotificationHistory(0, 20, new Utils.MyCallBack() {
			@Override
			public void result(int what, String str) {
			}
			@Override
			public void result(int what, int data) {
			}
			@Override
			public void resultList(int what, List<String> strList) {
			}
			@Override
			public void resultMapList(int what,
					List<HashMap<String, String>> strMapList) {
				switch (what) {
				// Keys map as follows: "sendtype" to msgType, "date" to msgCreateDate, "receiver"
				// to msgName, "title" to msgTitle and "content" to msgContent. A missing key
				// leaves that field null, and a null list adds nothing.
				case Config.CONST_NOTIFICATION_GET_HISTORY:
					if (strMapList != null) {
						for (HashMap<String, String> map : strMapList) {
							NotificationHisItemData hisItemData = new NotificationHisItemData();
							hisItemData.msgType = map.get("sendtype");
							hisItemData.msgCreateDate = map.get("date");
							hisItemData.msgName = map.get("receiver");
							hisItemData.msgTitle = map.get("title");
							hisItemData.msgContent = map.get("content");
							mNotificationHisDataList.add(hisItemData);
							mPubNotificationHisAdapter.setMessageItemsList(mNotificationHisDataList);
							// After each appended row the list scrolls to its last position, for
							// example index 4 once five rows are loaded.
							if (mPubNotificationHisAdapter.getItemCount() > 0)
								mPubNotificationHisList.smoothScrollToPosition(mPubNotificationHisAdapter.getItemCount() - 1);
						}
					}
					break;
				}
			}
			@Override
			public void resultMaps(int what, HashMap<String, String> strMaps) {
			}
			@Override
			public void resultMap2List(int what,
					List<HashMap<String, Object>> strMapList) {
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        break;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * A new NotificationHisItemData built from the tapped item is serialized under
	 * "notificationdetail", the key the detail activity reads.
	 */
	@Override
	public void contentMoreClick(NotificationHisItemData d) {
		Intent intent = new Intent(NativePubNotificationHistoryActivity.this, 
				NativePubNotificationDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notificationdetail", new NotificationHisItemData(d));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
