/*
 * Binds one attendance-exception group row: three text labels plus a nested list of sub-entries,
 * all found in the row view by the constructor. setItemData fills the labels, then turns each
 * sub-entry into a map through getData, binds the maps with a SimpleAdapter, and calls
 * setListViewHeight so the nested list shows every row at once. Views that were not found stay
 * null and are skipped.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceDetailGroupData;
import com.zenmetor.adapter.AttendanceDetailGroupSubHalfData;
import com.zenmetor.teacher.R;
import com.zenmetor.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttendanceDetailGroupItemData {
	public TextView attendanceDetailExceptGrade = null;
	public TextView attendanceDetailExceptTime = null;
	public TextView attendanceDetailExceptEvent = null;
	public ListView attendanceDetailExceptGroupList = null;

	public AttendanceDetailGroupItemData(View convertView) {
		attendanceDetailExceptGrade = (TextView) convertView
				.findViewById(R.id.attendance_exceptions_grade);
		attendanceDetailExceptTime = (TextView) convertView
				.findViewById(R.id.attendance_exceptions_time);
		attendanceDetailExceptEvent = (TextView) convertView
				.findViewById(R.id.attendance_exceptions_event);
		attendanceDetailExceptGroupList = (ListView) convertView
				.findViewById(R.id.attendance_exceptions_detail_list);
	}

	public void setItemData(Context context, AttendanceDetailGroupData itemData) {

		if (attendanceDetailExceptGrade != null) {
			attendanceDetailExceptGrade
					.setText(itemData.attendanceDetailGradeName);
		}

		if (attendanceDetailExceptTime != null) {
			attendanceDetailExceptTime.setText(itemData.attendanceDetailTime);
		}

		if (attendanceDetailExceptEvent != null) {
			attendanceDetailExceptEvent
					.setText(itemData.attendanceDetailEvent);
		}

		// When the group has no sub-entries, the nested list is set to GONE, so a reused row does
		// not keep the rows of an earlier group on screen.
		if (attendanceDetailExceptGroupList != null) {
			if (itemData.attendanceDetailGroupSubHalfDatas != null
					&& itemData.attendanceDetailGroupSubHalfDatas.size() > 0) {

				// The adapter pairs Config.ATTENDANCE_EXCEPT_ITEM_KEYS with
				// Config.ATTENDANCE_EXCEPT_ITEM_RES by position, so those keys must match the ones
				// getData writes.
				SimpleAdapter adapter = new SimpleAdapter(context,
						getData(itemData.attendanceDetailGroupSubHalfDatas),
						R.layout.attendance_group_sub_half_item,
						Config.ATTENDANCE_EXCEPT_ITEM_KEYS,
						Config.ATTENDANCE_EXCEPT_ITEM_RES);
				attendanceDetailExceptGroupList.setAdapter(adapter);
				// This must come after setAdapter, because setListViewHeight reads the adapter
				// back from the list to measure its rows.
				setListViewHeight(attendanceDetailExceptGroupList);
				attendanceDetailExceptGroupList.setVisibility(View.VISIBLE);
				attendanceDetailExceptGroupList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

							}
						});

			} else {
				if (attendanceDetailExceptGroupList != null)
					attendanceDetailExceptGroupList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the height to the sum of the measured row heights plus one divider per row. With 3 rows
	 * of 40 px and a 1 px divider this gives 120 + 1 * 3 = 123. Does nothing when no adapter is
	 * set.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目

				View listItem = listAdapter.getView(i, null, listView);
				// A spec of 0 means UNSPECIFIED, so each row reports the height it wants with no
				// parent limit.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount()); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度

			listView.setLayoutParams(params);
		}
	}

	/**
	 * Builds one map per non-null sub-entry under the keys head, name, time and status. Null
	 * entries are dropped, so the result can be shorter than the input.
	 */
	public List<HashMap<String, Object>> getData(
			List<AttendanceDetailGroupSubHalfData> itemDatas) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (AttendanceDetailGroupSubHalfData item : itemDatas) {
			if (item != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("head", item.attendanceDetailExceptHeadResID);
				map.put("name", item.attendanceDetailExceptName);
				map.put("time", item.attendanceDetailExceptTime);
				map.put("status", item.attendanceDetailExceptStatus);

				list.add(map);
			}
		}

		return list;
	}
}
