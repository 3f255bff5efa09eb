/*
 * Lets the teacher pick one notification range and hands it back to the calling activity. onCreate
 * copies each range from Profile.getTeachNotifyObjects() into a plain map in pubListData, turning
 * its "content" entries into NotificationRangeItemData objects. The anonymous adapter draws one
 * row per map and packs that map into a NotificationRangeData stored as the row's tag. Tapping a
 * row reads the tag back, puts it under "result" with RESULT_OK and finishes.
 */
package com.zenmetor.teacher;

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

import com.zenmetor.adapter.NotificationRangeData;
import com.zenmetor.adapter.NotificationRangeItemData;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePubNotificationTypeActivity extends ActionBarActivity {
	/**
	 * One map per range, with keys name, type, sendtype, content and notifyrangeselected. It is
	 * filled completely in onCreate before the adapter is attached, and the adapter reads it by
	 * position.
	 */
	private List<Map<String, Object>> pubListData = null;
	private ListView mPubNotificationTypeList = null;
	private String mPubNotificationType = null;
	private String mPubNotificationSendType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UIUtil.setStatusBarBg(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_pubnotification_type);

		pubListData = new ArrayList<Map<String, Object>>();
		Map<String, Object> listItem = null;
		List<HashMap<String, Object>> notifyRangeList = Profile.getInstance().getTeachNotifyObjects();
		for (HashMap<String, Object> notifyRangeItem : notifyRangeList) {
			listItem = new HashMap<String, Object>();
			listItem.put("name", (String) notifyRangeItem.get("name"));
			listItem.put("type", (String) notifyRangeItem.get("type"));
			listItem.put("sendtype", (String) notifyRangeItem.get("sendtype"));
			ArrayList<NotificationRangeItemData> notifyRangeItemList = new ArrayList<NotificationRangeItemData>();
			// The "content" value is cast unchecked, and a range with no "content" entry makes
			// this for-each throw NullPointerException.
			for (HashMap<String, String> notifyRangeItemMap : (List<HashMap<String, String>>) notifyRangeItem.get("content")) {
				NotificationRangeItemData itemData = new NotificationRangeItemData();
				itemData.id = notifyRangeItemMap.get("id");
				itemData.name = notifyRangeItemMap.get("name");
				// Any value except exactly "0" counts as selected, a missing key included: "1"
				// gives true, "0" gives false and null gives true.
				itemData.isSelected = !"0".equals(notifyRangeItemMap.get("isselect"));
				notifyRangeItemList.add(itemData);
			}
			listItem.put("content", notifyRangeItemList);
			// Each row starts with the range flag false, so its check image is hidden when first
			// drawn.
			listItem.put("notifyrangeselected", false);

			pubListData.add(listItem);

		}


		mPubNotificationTypeList = (ListView)findViewById(R.id.lt_pubnotification_type);
		mPubNotificationTypeList.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return pubListData.size();
			}

			@Override
			public Object getItem(int position) {

				return pubListData.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call instead of reusing convertView, so the tag
				// set below always belongs to this position.
				View view = View.inflate(getApplicationContext(), R.layout.item_cardview_common, null);
				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				if (map != null) {
					TextView tv_item_common = (TextView) view.findViewById(R.id.tv_item_common);
					ImageView iv_item_common = (ImageView) view.findViewById(R.id.iv_item_common);
					tv_item_common.setText((String)map.get("name"));
					iv_item_common.setVisibility((Boolean)map.get("notifyrangeselected")?View.VISIBLE:View.GONE);

					NotificationRangeData notifyRangeData = new NotificationRangeData();
					notifyRangeData.notifyRangeName = (String) map.get("name");
					notifyRangeData.notifyRangeType = (String) map.get("type");
					notifyRangeData.notifyRangeSendType = (String) map.get("sendtype");
					// The item list is handed over by reference, so the result carries the same
					// NotificationRangeItemData objects held in pubListData.
					notifyRangeData.notifyRangeList = (ArrayList<NotificationRangeItemData>) map.get("content");
					notifyRangeData.notifyRangeIsSelected = (Boolean) map.get("notifyrangeselected");
					// The click listener gets its result only from this tag.
					view.setTag(notifyRangeData);
				}
				return view;
			}
		});

		mPubNotificationTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", (NotificationRangeData)view.getTag());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// Leaving by the home button sets no result, so the caller receives RESULT_CANCELED.
			case android.R.id.home:
				finish();
				break;
			default:
		}

		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}
}
