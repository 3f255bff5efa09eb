/*
 * Holds the time label and the person-name label of an attendance detail row, found once by the
 * constructor and filled by setItemData.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceDetailItemData;
import com.zenmetor.adapter.AttendancesAdapter;
import com.zenmetor.teacher.R;

public class AttendanceDetailItem implements View.OnClickListener {
	private AttendanceDetailItemData itemData = null;

	public TextView attendanceDateSection = null;
	public TextView attendancePeopleNameSection = null;
	public AttendancesAdapter.OnAttendanceClickListener clickListener = null;

	public AttendanceDetailItem(View convertView) {

		attendanceDateSection = (TextView) convertView
				.findViewById(R.id.attendance_time_section);
		attendancePeopleNameSection = (TextView) convertView
				.findViewById(R.id.attendance_people_name_section);
	}

	/**
	 * There are no null checks here: both labels must have been found by the constructor, and
	 * itemData must be non-null.
	 */
	public void setItemData(AttendanceDetailItemData itemData) {
		attendanceDateSection.setText(itemData.attendanceTime);
		attendancePeopleNameSection.setText(itemData.attendancePeopleName);
	}

	@Override
	public void onClick(View v) {

	}
}
