/*
 * A LinearLayout that inflates the student info layout into itself and exposes its five text views
 * so callers can fill them directly.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetor.teacher.R;

public class StudentInfoSubItem extends LinearLayout
{
	public TextView mStudentInfoName;
	public TextView mStudentInfoSchool;
	public TextView mStudentInfoSchoolSub;
	public TextView mStudentInfoGrade;
	public TextView mStudentInfoClass;

	public StudentInfoSubItem(Context context)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, the layout is attached here and inflate returns this view, so the
		// lookups below search the inflated children.
		View view = inflater.inflate(R.layout.subitem_personal_info_student, this);

		mStudentInfoName = (TextView) view.findViewById(R.id.text_personal_info_student_name);
		mStudentInfoSchool = (TextView) view.findViewById(R.id.text_personal_info_school_name);
		mStudentInfoSchoolSub = (TextView) view.findViewById(R.id.text_personal_info_school_sub);
		mStudentInfoGrade = (TextView) view.findViewById(R.id.text_personal_info_grade);
		mStudentInfoClass = (TextView) view.findViewById(R.id.text_personal_info_class);
	}

}
