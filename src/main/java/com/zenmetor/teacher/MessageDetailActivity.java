/*
 * Shows one message's details, passed in by the activity that starts it. onCreate sets the status
 * bar style, inflates the layout, reads a serialized MessageHisItemData stored under the key
 * "messagedetail", then binds five views and fills them with the message's type, date, sender,
 * title and content. The action bar's home item closes the screen.
 */
package com.zenmetor.teacher;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetor.adapter.MessageHisItemData;
import com.zenmetor.util.UIUtil;

public class MessageDetailActivity extends ActionBarActivity {
	
	private TextView			mMessageDetailTypeText = null;
	private TextView			mMessageDetailDateText = null;
	private TextView			mMessageDetailSenderText = null;
	private TextView			mMessageDetailTitleText = null;
	private EditText			mMessageDetailContentText = null;
	
	private MessageHisItemData 	mMessageDetailHisItemData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//沉浸式状态栏
		UIUtil.setStatusBarBg(this);
		
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.activity_message_detail);
		
		//获取消息数据
		if(getIntent().getExtras()!=null&& getIntent().getExtras().getSerializable("messagedetail") != null) {
			mMessageDetailHisItemData = (MessageHisItemData) getIntent().getExtras().getSerializable("messagedetail");
		}
		
		mMessageDetailTypeText = (TextView)findViewById(R.id.text_message_type);
		mMessageDetailDateText = (TextView)findViewById(R.id.text_message_date);
		mMessageDetailSenderText = (TextView)findViewById(R.id.text_message_sender);
		mMessageDetailTitleText = (TextView)findViewById(R.id.text_message_title);
		mMessageDetailContentText = (EditText)findViewById(R.id.text_message_content);
		
		if(mMessageDetailHisItemData != null) {
			//显示消息详情
			mMessageDetailTypeText.setText(mMessageDetailHisItemData.msgType);
			mMessageDetailDateText.setText(mMessageDetailHisItemData.msgCreateDate);
			mMessageDetailSenderText.setText(mMessageDetailHisItemData.msgName);
			mMessageDetailTitleText.setText(mMessageDetailHisItemData.msgTitle);
			mMessageDetailContentText.setText(mMessageDetailHisItemData.msgContent);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled; any other id still returns true and counts as consumed.
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
