/*
 * Shows one sent notification passed in by the history screen and lets the teacher store its title
 * and content as a reusable template. onCreate reads a NotificationHisItemData from the launching
 * intent's extras under "notificationdetail", binds its type, date, name, title and content into
 * the layout, and wires the save button to DBServiceImpl.insertNotificationTemplate. The item is
 * kept in a field so the click handler, which runs later, can read it. When no item arrived, the
 * fields keep their layout text and the button does nothing.
 */
package com.zenmetor.teacher;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.adapter.NotificationHisItemData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.UIUtil;

public class NativePubNotificationDetailActivity extends ActionBarActivity {
	
	private TextView mPubNotificationTypeText = null;
	private TextView mPubNotificationDateText = null;
	private TextView mPubNotificationSenderText = null;
	private TextView mPubNotificationTitleText = null;
	private EditText mPubNotificationContentText = null;
	private Button mPubNotificationTemplateSaveBtn = null;
	private NotificationHisItemData mPubNotificationHisItemData = null;
	
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_detail);
		
		// Both the extras and the serialized entry are checked, so launching without the key
		// leaves the item null rather than failing the cast.
		if (getIntent().getExtras() != null &&
				getIntent().getExtras().getSerializable("notificationdetail") != null) {
			mPubNotificationHisItemData =
					(NotificationHisItemData) getIntent().getExtras().getSerializable("notificationdetail");
		}
		
		mPubNotificationTypeText = (TextView) findViewById(R.id.text_notification_type);
		mPubNotificationDateText = (TextView) findViewById(R.id.text_notification_date);
		mPubNotificationSenderText = (TextView) findViewById(R.id.text_notification_sender);
		mPubNotificationTitleText = (TextView) findViewById(R.id.text_notification_title);
		mPubNotificationContentText = (EditText) findViewById(R.id.text_notification_content);
		mPubNotificationTemplateSaveBtn = (Button) findViewById(R.id.btn_save_as_template);
		
		if (mPubNotificationHisItemData != null) {
			mPubNotificationTypeText.setText(mPubNotificationHisItemData.msgType);
			mPubNotificationDateText.setText(mPubNotificationHisItemData.msgCreateDate);
			mPubNotificationSenderText.setText(mPubNotificationHisItemData.msgName);
			mPubNotificationTitleText.setText(mPubNotificationHisItemData.msgTitle);
			mPubNotificationContentText.setText(mPubNotificationHisItemData.msgContent);
		}
		
		mPubNotificationTemplateSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The template row gets the current date string from CommonFunction together with
				// the item's title and content, and then a long toast confirms the save.
				if (mPubNotificationHisItemData != null) {
					mDBServiceImpl.insertNotificationTemplate(CommonFunction.getCurDateToStr(),
								mPubNotificationHisItemData.msgTitle,
								mPubNotificationHisItemData.msgContent);
					Toast.makeText(NativePubNotificationDetailActivity.this, "保存模板成功", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * No items are added here; returning true only lets the options menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * The up button closes the screen; every item, handled or not, is reported as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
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
