/*
 * Lets the user toggle ranges on or off and returns the chosen set when the menu action is tapped.
 * onCreate reads an ArrayList of NotificationRangeItemData under "content", copies each one into a
 * display map, and seeds mPubNotificationRangeDatas with the ones already marked selected. Row
 * clicks go through addNewRange, which adds an id that is absent and removes one that is present,
 * and the map's "isselect" flag follows the result. The menu action sends
 * mPubNotificationRangeDatas back as "result" with RESULT_OK.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.NotificationRangeItemData;
import com.zenmetor.adapter.NotificationRangesData;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePubNotificationRangeActivity extends ActionBarActivity {
	
	private ListView mPubNotificationRangeList = null;
	
	/**
	 * Filled only from the "content" extra; the loop below reads it without a null check, so
	 * callers must supply that extra.
	 */
	private ArrayList<NotificationRangeItemData> mNotifyRangeList = null;
	private List<HashMap<String, Object>> mNotifyRangeListDatas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the current selection, one entry per id; isRangeExist and delOldRange match entries by
	 * notificationObjectID using equals.
	 */
	private ArrayList<NotificationRangesData> mPubNotificationRangeDatas = new ArrayList<NotificationRangesData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_range);
		
		mPubNotificationRangeList = (ListView) findViewById(R.id.lt_pubnotification_range);
		if (getIntent().getExtras() != null 
				&& getIntent().getExtras().getSerializable("content") != null) {
			mNotifyRangeList = (ArrayList<NotificationRangeItemData>) getIntent().getExtras().getSerializable("content");
		}
		
		for (NotificationRangeItemData itemData : mNotifyRangeList) {
			HashMap<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("id", itemData.id);
			listItem.put("name", itemData.name);
			listItem.put("isselect", itemData.isSelected);
			// Preselected items are added as copies through addNewRange. Because that method
			// toggles, two selected input items sharing an id cancel out: the second call removes
			// the first.
			if (itemData.isSelected) {
				//预先加入已选中的范围
				NotificationRangesData tmpRangeData = new NotificationRangesData();
				tmpRangeData.notificationObjectID = String.copyValueOf(itemData.id.toCharArray());
				tmpRangeData.notifyRangeName = String.copyValueOf(itemData.name.toCharArray());
				tmpRangeData.isSelected = itemData.isSelected;
				addNewRange(tmpRangeData);
			}
			mNotifyRangeListDatas.add(listItem);
		}
		
		mPubNotificationRangeList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mNotifyRangeListDatas.size();
            }
            @Override
            public Object getItem(int position) {
                return mNotifyRangeListDatas.get(position);
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(getApplicationContext(), R.layout.item_cardview_common2, null);
                HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				if (null != map) {
					TextView tv_item_common = (TextView) view.findViewById(R.id.tv_item_common);
					CheckBox cb_item_common = (CheckBox) view.findViewById(R.id.cb_item_common);
					tv_item_common.setText((String)map.get("name"));

					NotificationRangesData rangeItemData = null;
					// The row is freshly inflated, so its tag starts empty and a new
					// NotificationRangesData is built from the map each time.
					if(view.getTag() == null) {
						rangeItemData = new NotificationRangesData();
					} else {
						rangeItemData = (NotificationRangesData) view.getTag();
					}
					rangeItemData.notificationObjectID = (String) map.get("id");
					rangeItemData.notifyRangeName = (String) map.get("name");
					// The checkbox reflects the "isselect" flag from the map, which clicks keep
					// in step with the selection list.
					rangeItemData.isSelected = (Boolean) map.get("isselect");
					cb_item_common.setChecked((Boolean) map.get("isselect"));
					view.setTag(rangeItemData);
				}
                return view;
            }
        });
		
		mPubNotificationRangeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	CheckBox rangeCheck = (CheckBox) view.findViewById(R.id.cb_item_common);
            	NotificationRangesData rangeData = (NotificationRangesData) view.getTag();
            	// A copy of the row tag goes into the selection. The checkbox and the row's flag
            	// become true when the id was added and false when an existing id was removed.
            	NotificationRangesData tmpRangeData = new NotificationRangesData(rangeData);
            	rangeCheck.setChecked(addNewRange(tmpRangeData));
            	// Writing the new state into the map matters because getView rebuilds rows from
            	// "isselect"; without it, a row scrolled back into view would show its old state.
            	mNotifyRangeListDatas.get(position).put("isselect", rangeCheck.isChecked());
            }
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The inflated menu supplies the btn_notification_objects action that returns the
	    // selection.
	    getMenuInflater().inflate(R.menu.menu_notification_objects, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.btn_notification_objects:
	    	Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The live selection list is returned in the order ids were added; for example,
			// tapping A, C, B and then B again returns A then C.
			bundle.putSerializable("result", mPubNotificationRangeDatas);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
	        break;
		// Up leaves without setting a result, so the caller sees RESULT_CANCELED.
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

	//检测班级选择是否存在
	private boolean isRangeExist(NotificationRangesData rangeData) {
		// Scans the whole selection and reports true if any entry has the same id, without
		// stopping at the first match.
		boolean isFound = false;
		for (NotificationRangesData selected : mPubNotificationRangeDatas) {
			if (selected.notificationObjectID.equals(rangeData.notificationObjectID))
				isFound = true;
		}
		return isFound;
	}
	
	/**
	 * Toggles one id. An absent id is marked selected and appended, returning true; a present id
	 * is removed through delOldRange, returning false. False is also returned when the argument or
	 * the list is null. Example: with selection ["A"], passing "A" empties it and returns false,
	 * and passing it again restores it and returns true.
	 */
	private boolean addNewRange(NotificationRangesData rangeData) {
		boolean isAdded = true;
		if (mPubNotificationRangeDatas == null || rangeData == null)
			isAdded = false;
		else {
			if (!isRangeExist(rangeData)) {
				rangeData.isSelected = true;
				mPubNotificationRangeDatas.add(rangeData);
			} else {
				delOldRange(rangeData);
				isAdded = false;
			}
		}
		return isAdded;
	}
	
	/**
	 * Clears the flag on each selection entry whose id matches and removes that entry; the
	 * argument itself is not changed.
	 */
	private void delOldRange(NotificationRangesData rangeData) {
		if (mPubNotificationRangeDatas == null || rangeData == null)
			return;
		for (int position = 0; position < mPubNotificationRangeDatas.size(); position++) {
			NotificationRangesData selected = mPubNotificationRangeDatas.get(position);
			if (selected.notificationObjectID.equals(rangeData.notificationObjectID)) {
				selected.isSelected = false;
				mPubNotificationRangeDatas.remove(position);
			}
		}
	}
}
