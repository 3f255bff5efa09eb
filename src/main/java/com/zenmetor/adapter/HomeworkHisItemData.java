/*
 * Holds one homework history message: type, date, name, content, homework id, image path and class
 * ids. Every field starts as an empty string, not null, and the second constructor copies all
 * seven.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class HomeworkHisItemData implements Serializable
{
	public String msgType = "";
	public String msgCreateDate = "";
	public String msgName = "";
	public String msgContent = "";
	public String msgHomeworkID = "";
	public String msgImagePath = "";
	public String msgClassesIDs = "";

	public HomeworkHisItemData()
	{
	}

	public HomeworkHisItemData(HomeworkHisItemData rhs)
	{
		this.msgType = rhs.msgType;
		this.msgCreateDate = rhs.msgCreateDate;
		this.msgName = rhs.msgName;
		this.msgContent = rhs.msgContent;
		this.msgHomeworkID = rhs.msgHomeworkID;
		this.msgImagePath = rhs.msgImagePath;
		this.msgClassesIDs = rhs.msgClassesIDs;
	}
}
