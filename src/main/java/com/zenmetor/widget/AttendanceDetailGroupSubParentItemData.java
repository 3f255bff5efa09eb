/*
 * Binds an attendance-exception parent row. The constructor finds a head image and two text labels
 * in the row view. setItemData copies the matching fields of an AttendanceDetailGroupSubParentData
 * into them. A null item changes nothing, and any view not found is skipped.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceDetailGroupSubParentData;
import com.zenmetor.teacher.R;

public class AttendanceDetailGroupSubParentItemData {
	public ImageView attendanceDetailExceptHead;
	public TextView attendanceDetailExceptName;
	public TextView attendanceDetailExceptStatus;

	public void setItemData(AttendanceDetailGroupSubParentData itemData) {
		if (itemData != null) {

			if (attendanceDetailExceptHead != null) {
				// The head value is used as a drawable resource id, so it must name an existing
				// resource.
				attendanceDetailExceptHead
						.setImageResource(itemData.attendanceDetailExceptHeadResID);
			}

			if (attendanceDetailExceptName != null) {
				attendanceDetailExceptName
						.setText(itemData.attendanceDetailExceptName);
			}

			if (attendanceDetailExceptStatus != null) {
				attendanceDetailExceptStatus
						.setText(itemData.attendanceDetailExceptStatus);
			}
		}
	}

	public AttendanceDetailGroupSubParentItemData(View view) {

		attendanceDetailExceptHead = (ImageView) view
				.findViewById(R.id.attendance_exception_head);
		attendanceDetailExceptName = (TextView) view
				.findViewById(R.id.attendance_exception_name);
		attendanceDetailExceptStatus = (TextView) view
				.findViewById(R.id.attendance_exception_status);
	}

}
