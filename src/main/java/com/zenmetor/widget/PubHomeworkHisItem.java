/*
 * Holds the views of one published homework row and fills them from a HomeworkHisItemData: type,
 * date, name, content and an image. The image comes from a file when the data carries a path and
 * falls back to a bundled drawable otherwise.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkHisItemData;
import com.zenmetor.teacher.R;

import java.io.File;

public class PubHomeworkHisItem {
	public TextView pubHomeworkHisItemType;
	public TextView pubHomeworkHisItemDate;
	public TextView pubHomeworkHisItemName;
	public Button pubHomeworkHisItemFeedback;
	public TextView pubHomeworkHisItemContent;
	public ImageView pubHomeworkHisItemImage;
	
	/**
	 * A null view leaves every field null, so a later setMessageItemData call with data throws
	 * NullPointerException.
	 */
	public PubHomeworkHisItem(View v) {
	      if (v != null) {
	    	  pubHomeworkHisItemType = (TextView) v.findViewById(R.id.text_homework_type);
			  pubHomeworkHisItemDate = (TextView) v.findViewById(R.id.text_homework_date);
			  pubHomeworkHisItemName = (TextView) v.findViewById(R.id.text_homework_name);
			  pubHomeworkHisItemFeedback = (Button) v.findViewById(R.id.btn_homework_feedback);
			  pubHomeworkHisItemContent = (TextView) v.findViewById(R.id.text_homework_content);
			  pubHomeworkHisItemImage = (ImageView) v.findViewById(R.id.image_homework);
	      }	
	}
	 
	public void setMessageItemData(Context context, HomeworkHisItemData messageHomeworkHisItemData)
	{
		if(null != messageHomeworkHisItemData)
		{
			
			pubHomeworkHisItemType.setText(messageHomeworkHisItemData.msgType);
			pubHomeworkHisItemDate.setText(messageHomeworkHisItemData.msgCreateDate);
			pubHomeworkHisItemName.setText(messageHomeworkHisItemData.msgName);
			pubHomeworkHisItemContent.setText(messageHomeworkHisItemData.msgContent);
			// msgImagePath must not be null, as length() is called on it; an empty path selects
			// the default image.
			if(messageHomeworkHisItemData.msgImagePath.length()>0)
			{
				// 利用URI设置布局文件中imageview的图片 需要以绝对地址来引用回来创建一个URI对象
				Uri imag=Uri.fromFile(new File(messageHomeworkHisItemData.msgImagePath));
				// The path is wrapped in a file URI and the ImageView loads that file.
				pubHomeworkHisItemImage.setImageURI(imag);
			}
			else
			{
				pubHomeworkHisItemImage.setImageResource(R.drawable.hw_image);
			}
			
		}
	}
}
