/*
 * Serializable selectable entry with an id, a name and a flag; a new one is empty and unselected,
 * and the copy constructor carries all three over.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class NotificationRangeItemData implements Serializable
{
	public String id;
	public String name;
	public boolean isSelected;
	
	public NotificationRangeItemData()
	{
		this.id = "";
		this.name = "";
		this.isSelected = false;
	}
	public NotificationRangeItemData(NotificationRangeItemData rhs)
	{
		this.id = rhs.id;
		this.name = rhs.name;
		this.isSelected = rhs.isSelected;
	}
}
