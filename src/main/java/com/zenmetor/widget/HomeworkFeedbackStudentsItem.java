/*
 * Binds one student row in a feedback list: a name and a check box set from the student's data,
 * plus a tappable area. setItemData fills the views and keeps its own HomeworkFeedbackStudentsData
 * built from the argument. Once setFeedbackStudentClickListener has run, a tap on the area hands
 * that stored data to the listener.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkFeedbackStudentsAdapter;
import com.zenmetor.adapter.HomeworkFeedbackStudentsData;
import com.zenmetor.teacher.R;

public class HomeworkFeedbackStudentsItem
{
	private RelativeLayout mHomeworkFeedbackStudentArea	= null;
	private TextView mHomeworkFeedbackStudentName = null;
	private CheckBox mHomeworkFeedbackStudentChk = null;
	private HomeworkFeedbackStudentsData mHomeworkFeedbackStudentData = null;
	private HomeworkFeedbackStudentsAdapter.OnFeedbackStudentClickListener mListener = null;

	public HomeworkFeedbackStudentsItem(View view)
	{
		mHomeworkFeedbackStudentArea = (RelativeLayout)view.findViewById(R.id.area_feedback_student);
		mHomeworkFeedbackStudentName = (TextView)view.findViewById(R.id.chk_feedback_student_name);
		mHomeworkFeedbackStudentChk = (CheckBox)view.findViewById(R.id.chk_feedback_student);
	}

	/**
	 * fsData must not be null, since its fields are read directly; it is also passed to the
	 * constructor on the last line.
	 */
	public void setItemData(HomeworkFeedbackStudentsData fsData)
	{
		if(null != mHomeworkFeedbackStudentName)
		{
			mHomeworkFeedbackStudentName.setText(fsData.mFeedbackStudentName);
		}

		if(null != mHomeworkFeedbackStudentChk)
		{
			mHomeworkFeedbackStudentChk.setChecked(fsData.mFeedbackStudentSelected);
		}
		
		mHomeworkFeedbackStudentData = new HomeworkFeedbackStudentsData(fsData);
	}

	public void setFeedbackStudentClickListener(HomeworkFeedbackStudentsAdapter.OnFeedbackStudentClickListener listener)
	{
		mListener = listener;

		if(null != mHomeworkFeedbackStudentArea)
		{
			// The area gets its click handler only here, so taps do nothing until a listener is
			// set. The handler reads mListener and the stored data when tapped, so a later rebind
			// or new listener takes effect without registering again.
			mHomeworkFeedbackStudentArea.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
					{
						mListener.feedbackStudentClick(mHomeworkFeedbackStudentData);
					}
				}

			});
		}
	}

}
