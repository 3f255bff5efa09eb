/*
 * Binds the four status buttons of an attendance-exception child row. The constructor finds the
 * buttons in the row view. setItemData labels each button with the first field of the matching
 * pair in an AttendanceDetailGroupSubChildData. A null item leaves the buttons as they were, and
 * any button not found in the layout is skipped.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.Button;

import com.zenmetor.adapter.AttendanceDetailGroupSubChildData;
import com.zenmetor.teacher.R;

public class AttendanceDetailGroupSubChildItemData {
	public Button attendanceDetailExceptLateBtn = null;
	public Button attendanceDetailExceptLeaveBtn = null;
	public Button attendanceDetailExceptALeaveBtn = null;
	public Button attendanceDetailExceptAbsentBtn = null;

	/**
	 * Each lookup result is cast to Button, so every one of these ids must name a Button, or a
	 * subclass of it, in the inflated layout.
	 */
	public AttendanceDetailGroupSubChildItemData(View view) {
		attendanceDetailExceptLateBtn = (Button) view
				.findViewById(R.id.btn_attendance_exception_late);
		attendanceDetailExceptLeaveBtn = (Button) view
				.findViewById(R.id.btn_attendance_exception_leave);
		attendanceDetailExceptALeaveBtn = (Button) view
				.findViewById(R.id.btn_attendance_exception_aleave);
		attendanceDetailExceptAbsentBtn = (Button) view
				.findViewById(R.id.btn_attendance_exception_absent);
	}

	/**
	 * Each existing button reads .first from its pair, so the pair field for that button must be
	 * non-null whenever itemData is.
	 */
	public void setItemData(AttendanceDetailGroupSubChildData itemData) {

		if (itemData != null) {
			if (attendanceDetailExceptLateBtn != null) {
				attendanceDetailExceptLateBtn
						.setText(itemData.attendanceExceptLate.first);
				attendanceDetailExceptLateBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}

			if (attendanceDetailExceptLeaveBtn != null) {
				attendanceDetailExceptLeaveBtn
						.setText(itemData.attendanceExceptLeave.first);
				attendanceDetailExceptLeaveBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}

			if (attendanceDetailExceptALeaveBtn != null) {
				attendanceDetailExceptALeaveBtn
						.setText(itemData.attendanceExceptALeave.first);
				attendanceDetailExceptALeaveBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}

			if (attendanceDetailExceptAbsentBtn != null) {
				attendanceDetailExceptAbsentBtn
						.setText(itemData.attendanceExceptAbsent.first);
				attendanceDetailExceptAbsentBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
			}

		}
	}
}
