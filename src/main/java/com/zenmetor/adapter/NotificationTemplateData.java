/*
 * Serializable template with creation date, type, subject and content strings and an int id. A new
 * one has empty strings and id -1, and there is no copy constructor.
 */
package com.zenmetor.adapter;

import java.io.Serializable;

public class NotificationTemplateData implements Serializable
{
	public String notificationCreateDate;
	public String notificationType;
	public String notificationSubject;
	public String notificationContent;
	public int notificationTemplateID;
	public NotificationTemplateData()
	{
		this.notificationCreateDate = "";
		this.notificationType = "";
		this.notificationSubject = "";
		this.notificationContent = "";;
		this.notificationTemplateID = -1;
	}
	
};
