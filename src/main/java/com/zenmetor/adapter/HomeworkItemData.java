/*
 * Holds one homework text with the course and class it belongs to.
 */
package com.zenmetor.adapter;

public class HomeworkItemData
{
	public int courseID;
	public int classID;
	public String homeworkContent;
}
