/*
 * Serializable selection record for a notification object id and a range name, with a flag. The
 * no-arg constructor starts it with empty strings and false, and the copy constructor carries all
 * three fields over.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class NotificationRangesData implements Serializable
{
	public String notificationObjectID;
	public boolean isSelected;
	public String notifyRangeName;
	
	public NotificationRangesData()
	{
		this.notificationObjectID = "";
		this.isSelected  = false;
		this.notifyRangeName = "";
	}
	public NotificationRangesData(NotificationRangesData rhs)
	{
		this.notificationObjectID = rhs.notificationObjectID;
		this.isSelected = rhs.isSelected;
		this.notifyRangeName = rhs.notifyRangeName;
	}
}
