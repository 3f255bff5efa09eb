/*
 * Holds the views of one message row (a head image, a name, the content and a time) and fills them
 * from a MessageItemData.
 */
package com.zenmetor.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetor.adapter.MessageItemData;
import com.zenmetor.teacher.R;

public class MessageItem {
	public ImageView messageItemHead;
	public TextView messageItemName;
	public TextView messageItemContent;
	public TextView messageItemTime;
	
	/**
	 * With a null view all four fields stay null, and any later setMessageItemData call with data
	 * throws NullPointerException.
	 */
	public MessageItem(View v) {
	      if (v != null) {
	    	  messageItemHead = (ImageView) v.findViewById(R.id.message_item_head);
	    	  messageItemName = (TextView) v.findViewById(R.id.message_item_name);
	    	  messageItemContent = (TextView) v.findViewById(R.id.message_item_content);
	    	  messageItemTime = (TextView) v.findViewById(R.id.message_item_time);
	      }	
	}
	
	public void setMessageItemData(MessageItemData messageItemData)
	{
		if(null != messageItemData)
		{
			// The head image is set from a drawable resource ID carried in the data.
			messageItemHead.setImageResource(messageItemData.messageHeadResID);
			messageItemName.setText(messageItemData.messageName);
			messageItemContent.setText(messageItemData.messageContent);
			messageItemTime.setText(messageItemData.messageTime);
		}
	}
}
