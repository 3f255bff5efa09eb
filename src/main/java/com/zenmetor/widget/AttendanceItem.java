/*
 * Binds one attendance summary row: an expandable detail panel, a late-list area with its list,
 * and six text labels, all found by the constructor. setItemData shows the panel according to
 * isExpand and copies the count strings into their labels. A non-empty late list is bound through
 * an ArrayAdapter, and setListViewHeight then sizes that list to fit all its rows. setItemData
 * works only through the fields the constructor stores.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceItemData;
import com.zenmetor.adapter.AttendancesAdapter;
import com.zenmetor.teacher.R;

public class AttendanceItem implements View.OnClickListener {
	public LinearLayout attendanceDetailExpand = null;
	public LinearLayout attendanceLateListArea = null;
	public ListView attendanceLateList = null;
	public TextView attendanceDateSection = null;
	public TextView attendancePeopleNumSection = null;
	public TextView attendancePeopleLateNumSection = null;
	public TextView attendancePeopleLeavearlyNumSection = null;
	public TextView attendancePeopleLeaveNumSection = null;
	public TextView attendancePeopleLoseNumSection = null;
	public AttendancesAdapter.OnAttendanceClickListener clickListener = null;

	public AttendanceItem(View convertView) {

		attendanceDetailExpand = (LinearLayout) convertView
				.findViewById(R.id.attendance_detail_expand);
		attendanceLateListArea = (LinearLayout) convertView
				.findViewById(R.id.attendance_late_list_area);
		attendanceLateList = (ListView) convertView
				.findViewById(R.id.attendance_late_list);

		attendanceDateSection = (TextView) convertView
				.findViewById(R.id.attendance_date_section);
		attendancePeopleNumSection = (TextView) convertView
				.findViewById(R.id.attendance_people_number_section);
		attendancePeopleLateNumSection = (TextView) convertView
				.findViewById(R.id.attendance_people_late_number_section);
		attendancePeopleLeavearlyNumSection = (TextView) convertView
				.findViewById(R.id.attendance_people_leavearly_number_section);
		attendancePeopleLeaveNumSection = (TextView) convertView
				.findViewById(R.id.attendance_people_leave_number_section);
		attendancePeopleLoseNumSection = (TextView) convertView
				.findViewById(R.id.attendance_people_lose_number_section);
	}

	/**
	 * Every view except the late-list area is used without a null check, so the layout must
	 * contain them all and itemData must be non-null.
	 */
	public void setItemData(Context context, AttendanceItemData itemData) {
		if (itemData.isExpand == true) {
			attendanceDetailExpand.setVisibility(View.VISIBLE);
		} else {
			attendanceDetailExpand.setVisibility(View.GONE);
		}

		attendanceDateSection.setText(itemData.attendanceDate);
		attendancePeopleNumSection.setText(itemData.attendancePeopleNum);
		attendancePeopleLateNumSection
				.setText(itemData.attendancePeopleLateNum);
		attendancePeopleLeavearlyNumSection
				.setText(itemData.attendancePeopleLeavearlyNum);
		attendancePeopleLeaveNumSection
				.setText(itemData.attendancePeopleLeaveNum);
		attendancePeopleLoseNumSection
				.setText(itemData.attendancePeopleLoseNum);

		if (itemData.attendancePeopleLateList != null
				&& itemData.attendancePeopleLateList.size() > 0
				&& attendanceLateListArea != null) {
			// Each string in the late list becomes one row of attendance_late_list_item. An
			// ArrayAdapter built with only a layout id expects the root of that layout to be a
			// TextView.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.attendance_late_list_item,
					itemData.attendancePeopleLateList);
			attendanceLateList.setAdapter(adapter);
			// This comes after setAdapter because the height is computed from the adapter read
			// back from the list.
			setListViewHeight(attendanceLateList);
			attendanceLateListArea.setVisibility(View.VISIBLE);
		} else {
			if (attendanceLateListArea != null) {
				attendanceLateListArea.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Sums the measured heights of all adapter rows and adds one divider between each two rows.
	 * With 3 rows of 40 px and a 1 px divider this gives 120 + 1 * 2 = 122. In this class it is
	 * only called with a non-empty list, so the count - 1 factor is at least 0.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { 

				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); 
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1);

			listView.setLayoutParams(params);
		}
	}
}
