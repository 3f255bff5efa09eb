/*
 * Binds one contact group: a section index label and a nested list of contacts.
 * setContactGroupData fills the label and turns the group's entries into head/name maps through
 * getData. It binds those maps with a SimpleAdapter and sizes the list to show every row. Row taps
 * and taps on each row's call area both go to the callback set through
 * setContactItemClickListener. That callback is read at tap time, so it may be set before or after
 * binding. Taps made while no callback is set do nothing.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmetor.adapter.ContactGroupData;
import com.zenmetor.adapter.ContactGroupItemData;
import com.zenmetor.adapter.GroupContactAdapter;
import com.zenmetor.teacher.R;
import com.zenmetor.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactGroup {
	private TextView mContactGroupIndex = null;
	private ListView mContactGroupList = null;
	private GroupContactAdapter.GroupContactItemCallback mCallback = null;

	/**
	 * A null parent view leaves both view fields null, so later binding skips them.
	 */
	public ContactGroup(View parentView) {
		if (parentView != null) {
			mContactGroupIndex = (TextView) parentView
					.findViewById(R.id.contacts_group_index);
			mContactGroupList = (ListView) parentView
					.findViewById(R.id.contacts_group_list);
		}
	}

	/**
	 * A null context returns before anything is bound, since the adapter needs one. itemData
	 * itself must be non-null.
	 */
	public void setContactGroupData(Context context, ContactGroupData itemData) {
		if (context == null)
			return;

		if (mContactGroupIndex != null) {
			mContactGroupIndex.setText(itemData.contactGroupIndex);
		}

		if (mContactGroupList != null) {
			if (itemData.contactGroupList != null
					&& itemData.contactGroupList.size() > 0) {

				// This is held as a final local so the listeners can map a row position back to
				// its ContactGroupItemData. Positions match list indexes only while getData keeps
				// every entry, which holds when the list has no null items.
				final List<ContactGroupItemData> tmpContactGroupList = itemData.contactGroupList;
				SimpleAdapter adapter = new SimpleAdapter(context,
						getData(itemData.contactGroupList),
						R.layout.contact_group_item, Config.CONTACT_ITEM_KEYS,
						Config.CONTACT_ITEM_RES) {
					// Overriding getView gives each row, including a reused one, a new click
					// listener on its call area that is bound to that row's current position.
					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent) {

						View view = super.getView(position, convertView,
								parent);
						LinearLayout contactItemCall = (LinearLayout) view
								.findViewById(R.id.contact_group_item_call);
						contactItemCall
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (mCallback != null) {
											mCallback
													.OnGroupContactCallClick(tmpContactGroupList
															.get(position));
										}
									}
								});
						return view;
					}
				};
				mContactGroupList.setAdapter(adapter);
				setListViewHeight(mContactGroupList);
				mContactGroupList.setVisibility(View.VISIBLE);
				mContactGroupList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (mCallback != null) {
									mCallback
											.OnGroupContactItemClick(tmpContactGroupList
													.get(position));
								}
							}
						});
			} else {
				if (mContactGroupList != null)
					mContactGroupList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing when the list has no adapter.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目

				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With 3 rows of 40 px and a 1 px divider this gives 120 + 1 * 2 = 122, one divider
			// between each two rows.
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度

			listView.setLayoutParams(params);
		}
	}

	/**
	 * Null entries are skipped, so the returned list can be shorter than the input.
	 */
	public List<HashMap<String, Object>> getData(
			List<ContactGroupItemData> itemDatas) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (ContactGroupItemData item : itemDatas) {
			if (item != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("head", item.contactHeadResId);
				map.put("name", item.contactItemName);
				list.add(map);
			}
		}

		return list;
	}

	public void setContactItemClickListener(
			GroupContactAdapter.GroupContactItemCallback callback) {
		mCallback = callback;
	}

}
