/*
 * Serializable record of one message row's type, date, sender name, title and content, with every
 * field starting as an empty string.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class MessageHisItemData implements Serializable
{
	public String msgType = "";
	public String msgCreateDate = "";
	public String msgName = "";
	public String msgTitle = "";
	public String msgContent = "";
	public MessageHisItemData()
	{
		this.msgType = "";
		this.msgCreateDate = "";
		this.msgName = "";
		this.msgTitle = "";
		this.msgContent = "";
	}

	/**
	 * Copies the field references, so the copy shares the same String objects, which cannot
	 * change.
	 */
	public MessageHisItemData(MessageHisItemData rhs)
	{
		this.msgType = rhs.msgType;
		this.msgCreateDate = rhs.msgCreateDate;
		this.msgName = rhs.msgName;
		this.msgContent = rhs.msgContent;
		this.msgTitle = rhs.msgTitle;
		this.msgContent = rhs.msgContent;
	}
}
