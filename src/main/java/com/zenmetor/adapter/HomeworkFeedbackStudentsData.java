/*
 * Holds one student's name, id and whether it is chosen for feedback, with a constructor that
 * copies all three fields.
 */
package com.zenmetor.adapter;

public class HomeworkFeedbackStudentsData
{
	public String mFeedbackStudentName;
	public String mFeedbackStudentID;
	public boolean mFeedbackStudentSelected;

	public HomeworkFeedbackStudentsData()
	{
	}

	public HomeworkFeedbackStudentsData(HomeworkFeedbackStudentsData rhs)
	{
		this.mFeedbackStudentName = rhs.mFeedbackStudentName;
		this.mFeedbackStudentID = rhs.mFeedbackStudentID;
		this.mFeedbackStudentSelected = rhs.mFeedbackStudentSelected;
	}
}
