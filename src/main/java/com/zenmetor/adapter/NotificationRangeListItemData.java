/*
 * Serializable selectable range entry with an int id, a name and a flag. A new one starts with id
 * -1, an empty name and unselected, and the copy constructor carries all three fields over.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class NotificationRangeListItemData implements Serializable
{
	public int notifyRangeID;
	public String notifyRangeName;
	public boolean notifyRangeSelected;
	public NotificationRangeListItemData()
	{
		this.notifyRangeID = -1;
		this.notifyRangeName = "";
		this.notifyRangeSelected = false;
	}
	public NotificationRangeListItemData(NotificationRangeListItemData rhs)
	{
		this.notifyRangeID = rhs.notifyRangeID;
		this.notifyRangeName = rhs.notifyRangeName;
		this.notifyRangeSelected = rhs.notifyRangeSelected;
	}
}
