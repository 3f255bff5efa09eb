/*
 * Holds the views of one published notification row and fills its four text fields from a
 * NotificationHisItemData.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.TextView;

import com.zenmetor.adapter.NotificationHisItemData;
import com.zenmetor.teacher.R;

public class PubNotificationHisItem {
	public TextView pubNotificationHisItemType;
	public TextView pubNotificationHisItemDate;
	public TextView pubNotificationHisItemName;
	public TextView pubNotificationHisItemTitle;
	
	/**
	 * With a null view the fields stay null, and binding non-null data later throws
	 * NullPointerException.
	 */
	public PubNotificationHisItem(View v) {
	      if (v != null) {
	    	  pubNotificationHisItemType = (TextView) v.findViewById(R.id.text_notification_type);
	    	  pubNotificationHisItemDate = (TextView) v.findViewById(R.id.text_notification_date);
	    	  pubNotificationHisItemName = (TextView) v.findViewById(R.id.text_notification_name);
	    	  pubNotificationHisItemTitle = (TextView) v.findViewById(R.id.text_notification_title);
	      }	
	}
	 
	public void setMessageItemData(NotificationHisItemData messageNotificationHisItemData)
	{
		// Null data leaves the views showing whatever they held before, which matters when a row
		// view is reused.
		if(null != messageNotificationHisItemData)
		{
			pubNotificationHisItemType.setText(messageNotificationHisItemData.msgType);
			pubNotificationHisItemDate.setText(messageNotificationHisItemData.msgCreateDate);
			pubNotificationHisItemName.setText(messageNotificationHisItemData.msgName);
			pubNotificationHisItemTitle.setText(messageNotificationHisItemData.msgTitle);
		}
	}
}
