/*
 * Lets the user pick who a notification is aimed at, from the choices a send-type code allows, and
 * returns that pick to the calling activity. onCreate reads the integer "sendtype" extra, fills
 * mPubNotificationSendTypeListDatas with one map per allowed choice, and shows them through an
 * inline BaseAdapter. getView turns each map into a NotificationObjectsListItemData stored as the
 * row's tag. The item-click handler returns that tag as the "result" extra with RESULT_OK, so the
 * caller must start this screen for a result to receive it.
 */
package com.zenmetor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.NotificationObjectsListItemData;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePubNotificationObjectsActivity extends ActionBarActivity {

	private ListView mPubNotificationObjectsList = null;
	
	/**
	 * Stays -1 when the intent carries no extras; Bundle.getInt yields 0 when extras exist but
	 * lack "sendtype".
	 */
	private int mPubNotificationSendType = -1;
	private List<HashMap<String, Object>> mPubNotificationSendTypeListDatas = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_objects);
		
		if (getIntent().getExtras() != null)
			mPubNotificationSendType = getIntent().getExtras().getInt("sendtype");
		
		mPubNotificationObjectsList = (ListView) findViewById(R.id.lt_pubnotification_objects);
    	
    	// Code 1 offers teachers only and code 2 parents only, while code 3 offers teachers,
    	// parents, and both, with ids "1", "2" and "3". Any other value, including -1 and 0,
    	// leaves the list empty, so nothing can be chosen and only the up button leaves.
    	switch (mPubNotificationSendType) {
		case -1:
			break;
		case 1:
			//教师
			HashMap<String, Object> sendTypeItemData = new HashMap<String, Object>();
			sendTypeItemData.put("sendtypeid", "1");
			sendTypeItemData.put("sendtypename", "教师");
			mPubNotificationSendTypeListDatas.add(sendTypeItemData);
			break;
		case 2:
			//家长
			sendTypeItemData = new HashMap<String, Object>();
			sendTypeItemData.put("sendtypeid", "2");
			sendTypeItemData.put("sendtypename", "家长");
			mPubNotificationSendTypeListDatas.add(sendTypeItemData);
			break;
		case 3:
			//教师及家长
			sendTypeItemData = new HashMap<String, Object>();
			sendTypeItemData.put("sendtypeid", "1");
			sendTypeItemData.put("sendtypename", "教师");
			mPubNotificationSendTypeListDatas.add(sendTypeItemData);
			
			sendTypeItemData = new HashMap<String, Object>();
			sendTypeItemData.put("sendtypeid", "2");
			sendTypeItemData.put("sendtypename", "家长");
			mPubNotificationSendTypeListDatas.add(sendTypeItemData);
			
			sendTypeItemData = new HashMap<String, Object>();
			sendTypeItemData.put("sendtypeid", "3");
			sendTypeItemData.put("sendtypename", "教师及家长");
			mPubNotificationSendTypeListDatas.add(sendTypeItemData);
			break;
		}
    	
    	mPubNotificationObjectsList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPubNotificationSendTypeListDatas.size();
            }
            @Override
            public Object getItem(int position) {
                return mPubNotificationSendTypeListDatas.get(position);
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh row, so its tag starts empty and a new data object is
                // created below.
                View view = View.inflate(getApplicationContext(), R.layout.item_cardview_common, null);
                HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				if (null != map) {
					TextView tv_item_common = (TextView) view.findViewById(R.id.tv_item_common);
					ImageView iv_item_common = (ImageView) view.findViewById(R.id.iv_item_common);
					// The icon is hidden; only the choice name is shown.
					iv_item_common.setVisibility(View.GONE);
					tv_item_common.setText((String)map.get("sendtypename"));
					
					NotificationObjectsListItemData objectItemData = null;
					if(view.getTag() == null) {
						objectItemData = new NotificationObjectsListItemData();
					} else {
						objectItemData = (NotificationObjectsListItemData) view.getTag();
					}
					// The string id is parsed to an int, so "3" becomes notifyObjectID 3; this tag
					// is what a click sends back.
					objectItemData.notifyObjectID = Integer.valueOf((String)map.get("sendtypeid"));
					objectItemData.notifyObjectName = (String) map.get("sendtypename");
					view.setTag(objectItemData);
				}
                return view;
            }
        });
		
		mPubNotificationObjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			// The tag set in getView is the returned value, and the screen closes as soon as
    			// the result is set.
    			bundle.putSerializable("result", (NotificationObjectsListItemData)view.getTag());
    			intent.putExtras(bundle);
    			setResult(Activity.RESULT_OK, intent);
    			finish();
            }
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Up closes the screen without setting a result, which the caller receives as RESULT_CANCELED;
	 * every item is reported as consumed.
	 */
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
}
