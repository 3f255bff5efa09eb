/*
 * Serializable pair of an object id and name, starting at -1 and an empty string.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class NotificationObjectsListItemData implements Serializable{
	public int notifyObjectID = -1;
	public String notifyObjectName = "";
	
	public NotificationObjectsListItemData()
	{
		
	}
}
