/*
 * Serializable record of one notification row's type, date, name, title and content, each starting
 * as an empty string.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class NotificationHisItemData implements Serializable
{
	public String msgType = "";
	public String msgCreateDate = "";
	public String msgName = "";
	public String msgTitle = "";
	public String msgContent = "";
	public NotificationHisItemData()
	{
		this.msgType = "";
		this.msgCreateDate = "";
		this.msgName = "";
		this.msgTitle = "";
		this.msgContent = "";
	}
	/**
	 * Copies all five fields; the String objects are shared, and they cannot change.
	 */
	public NotificationHisItemData(NotificationHisItemData rhs)
	{
		this.msgType = rhs.msgType;
		this.msgCreateDate = rhs.msgCreateDate;
		this.msgName = rhs.msgName;		
		this.msgTitle = rhs.msgTitle;
		this.msgContent = rhs.msgContent;
	}
}
