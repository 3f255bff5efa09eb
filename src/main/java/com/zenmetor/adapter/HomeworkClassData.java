/*
 * Describes one class that homework can go to: its id, class and grade names, course id and
 * whether it is chosen, with a constructor that copies every field.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class HomeworkClassData implements Serializable
{
	public int classId;
	public String className;
	public String gradeName;
	public boolean isSelected;
	public int courseID;

	public HomeworkClassData()
	{
	}

	public HomeworkClassData(HomeworkClassData rhs)
	{
		this.classId = rhs.classId;
		this.className = rhs.className;
		this.gradeName = rhs.gradeName;
		this.isSelected = rhs.isSelected;
		this.courseID = rhs.courseID;
	}
}
