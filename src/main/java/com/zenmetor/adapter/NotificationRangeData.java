/*
 * Serializable range with a name, type, send type, a list of NotificationRangeItemData and a
 * selection flag. The no-arg constructor starts it with empty strings, an empty list and false.
 */
package com.zenmetor.adapter;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationRangeData implements Serializable
{
	public String notifyRangeName;
	public String notifyRangeType;
	public String notifyRangeSendType;
	public ArrayList<NotificationRangeItemData> notifyRangeList;
	public boolean notifyRangeIsSelected;
	public NotificationRangeData()
	{
		this.notifyRangeName = "";
		this.notifyRangeType = "";
		this.notifyRangeSendType = "";
		this.notifyRangeList = new ArrayList<NotificationRangeItemData>();
		this.notifyRangeIsSelected  = false;
	}
	public NotificationRangeData(NotificationRangeData rhs)
	{
		this.notifyRangeName = rhs.notifyRangeName;
		this.notifyRangeType = rhs.notifyRangeType;
		this.notifyRangeSendType = rhs.notifyRangeSendType;
		// The new list is a separate object, but its elements are the same
		// NotificationRangeItemData objects, so changing an item's isSelected shows through both
		// lists.
		this.notifyRangeList = new ArrayList<NotificationRangeItemData>(rhs.notifyRangeList);
	}
}
