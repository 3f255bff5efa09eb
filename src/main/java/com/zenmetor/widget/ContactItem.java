/*
 * Binds a row that shows two contacts side by side. The constructor finds the left and right
 * panels, names, unread badges, call buttons and choice icons. It also registers this object as
 * click listener on both panels and both call buttons. setItemData stores the two ContactData
 * objects and shows or hides each half. onClick reports a panel tap through contactClick with a
 * left/right flag, and a call tap through telClick with the stored phone number. The choice
 * methods toggle the check icons and the flags returned by isLeftChoice and isRightChoice.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetor.adapter.ContactAdapter;
import com.zenmetor.adapter.ContactData;
import com.zenmetor.teacher.R;

public class ContactItem implements View.OnClickListener {

	private LinearLayout leftSubItem = null;
	private LinearLayout rightSubItem = null;
	private TextView leftStudentName = null;
	private TextView leftGuardianName = null;
	private TextView rightStudentName = null;
	private TextView rightGuardianName = null;
	private TextView unreadCount_left = null;
	private TextView unreadCount_right = null;
	private ImageView btnLeftCall = null;
	private ImageView btnRightCall = null;
	private ImageView iconLeftChoice = null;
	private ImageView iconRightChoice = null;
	private ContactAdapter.OnContactClickListener listener = null;
	private ContactData leftContactData = null;
	private ContactData rightContactData = null;
	/**
	 * These flags are changed only by the four choice methods, never by setItemData, so they can
	 * differ from the isChoice value last drawn from the data.
	 */
	private boolean isLeftChoice = false;
	private boolean isRightChoice = false;

	public ContactItem(View itemView) {

		leftSubItem = (LinearLayout) itemView
				.findViewById(R.id.contact_item_left);
		rightSubItem = (LinearLayout) itemView
				.findViewById(R.id.contact_item_right);
		leftSubItem.setOnClickListener(this);
		rightSubItem.setOnClickListener(this);

		leftStudentName = (TextView) itemView.findViewById(R.id.student_name_left);
		leftGuardianName = (TextView) itemView.findViewById(R.id.guardian_name_left);
		rightStudentName = (TextView) itemView
				.findViewById(R.id.student_name_right);
		rightGuardianName = (TextView) itemView
				.findViewById(R.id.guardian_name_right);

		unreadCount_left = (TextView) itemView
				.findViewById(R.id.unreadcount_left);
		unreadCount_right = (TextView) itemView
				.findViewById(R.id.unreadcount_right);

		btnLeftCall = (ImageView) itemView
				.findViewById(R.id.left_call);
		
		btnRightCall = (ImageView) itemView
				.findViewById(R.id.right_call);

		iconLeftChoice = (ImageView) itemView
				.findViewById(R.id.contact_choice_left);

		iconRightChoice = (ImageView) itemView
				.findViewById(R.id.contact_choice_right);

		
		btnLeftCall.setOnClickListener(this);
		btnRightCall.setOnClickListener(this);
	}

	/**
	 * A null side is made INVISIBLE rather than GONE, so it keeps its space in the row. Its stored
	 * data also becomes null, so taps on that side are ignored.
	 */
	public void setItemData(ContactData left, ContactData right) {

		leftContactData = left;
		rightContactData = right;
		// left item
		if (left != null) {
			leftSubItem.setVisibility(View.VISIBLE);
			leftStudentName.setText(left.studentName);
			leftGuardianName.setText(left.guardianName);
			// A zero count disables the badge and leaves its text unchanged. Any other count is
			// shown as a decimal string; for example, 3 shows "3".
			if (left.noReadCount == 0) {
				unreadCount_left.setEnabled(false);
			} else {
				unreadCount_left.setEnabled(true);
				unreadCount_left.setText(String.valueOf(left.noReadCount));
			}

		} else {
			leftSubItem.setVisibility(View.INVISIBLE);
		}

		// right item
		if (right != null) {
			rightSubItem.setVisibility(View.VISIBLE);
			rightStudentName.setText(right.studentName);
			rightGuardianName.setText(right.guardianName);
			if (right.noReadCount == 0) {
				unreadCount_right.setEnabled(false);
			} else {
				unreadCount_right.setEnabled(true);
				unreadCount_right.setText(String.valueOf(right.noReadCount));
			}
		} else {
			rightSubItem.setVisibility(View.INVISIBLE);
		}

		// The choice icon of a null side keeps whatever visibility it already had.
		if (left != null) {
			if (left.isChoice == true) {
				iconLeftChoice.setVisibility(View.VISIBLE);
			} else if (left.isChoice == false) {
				iconLeftChoice.setVisibility(View.GONE);
			}
		}

		if (right != null) {
			if (right.isChoice == true) {
				iconRightChoice.setVisibility(View.VISIBLE);
			} else if (right.isChoice == false) {
				iconRightChoice.setVisibility(View.GONE);
			}
		}
	}

	public void setOnContactClickListener(
			ContactAdapter.OnContactClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

		// Views are matched with equals against the four registered views. contactClick receives
		// this row, plus true for the left panel or false for the right.
		if (v.equals(leftSubItem)) {
			if (listener != null && leftContactData != null) {
				listener.contactClick(leftContactData, this, true);
			}

		} else if (v.equals(rightSubItem)) {
			if (listener != null && rightContactData != null) {
				listener.contactClick(rightContactData, this, false);
			}

		} else if(v.equals(btnLeftCall)){
			if (listener != null && leftContactData != null) {
				listener.telClick(leftContactData.phoneNumber);
			}
		} else if(v.equals(btnRightCall)){
			if (listener != null && rightContactData != null) {
				listener.telClick(rightContactData.phoneNumber);
			}
		}
	}

	/**
	 * If the icon was not found, nothing changes, including the flag.
	 */
	public void leftItemChoice() {

		if (iconLeftChoice != null) {
			iconLeftChoice.setVisibility(View.VISIBLE);
			isLeftChoice = true;
		}
	}

	public void leftItemNotChoice() {
		if (iconLeftChoice != null) {
			iconLeftChoice.setVisibility(View.GONE);
			isLeftChoice = false;
		}
	}

	public void rightItemChoice() {

		if (iconRightChoice != null) {
			iconRightChoice.setVisibility(View.VISIBLE);
			isRightChoice = true;
		}
	}

	public void rightItemNotChoice() {
		if (iconRightChoice != null) {
			iconRightChoice.setVisibility(View.GONE);
			isRightChoice = false;
		}
	}

	public boolean isLeftChoice() {
		return isLeftChoice;
	}

	public boolean isRightChoice() {
		return isRightChoice;
	}
}
