/*
 * Names one homework course with its id, with a constructor that copies both fields.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class HomeworkCourseData implements Serializable
{
	public String mHomeworkCourseName;
	public int mHomeworkCourseID;

	public HomeworkCourseData()
	{
	}

	public HomeworkCourseData(HomeworkCourseData rhs)
	{
		this.mHomeworkCourseName = rhs.mHomeworkCourseName;
		this.mHomeworkCourseID = rhs.mHomeworkCourseID;
	}
}
