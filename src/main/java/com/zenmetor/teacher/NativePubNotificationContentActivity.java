/*
 * Edits notification content. Text passed under "content" prefills the EditText. Save returns the
 * text as "result" with RESULT_OK, unless it is longer than Config.NotificationContentLength, in
 * which case a "content too long" toast appears and the screen stays open.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;

public class NativePubNotificationContentActivity extends ActionBarActivity {

	private Button mSaveNotificationContent = null;
	private EditText mNotificationContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_content);
		mNotificationContent = (EditText) findViewById(R.id.edit_native_pubnotification_content);
		
		mSaveNotificationContent = (Button)findViewById(R.id.btn_save_notification_content);
		mSaveNotificationContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A length exactly equal to the limit is accepted.
				if (mNotificationContent.getText().toString().length() <= Config.NotificationContentLength) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", mNotificationContent.getText().toString());
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					Toast.makeText(NativePubNotificationContentActivity.this, "通知内容过长", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Prefilling happens after the listener is attached, and only when the extra is present
		// and non-null.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("content") != null) {
				mNotificationContent.setText(getIntent().getExtras().getString("content"));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items are added.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Leaving by Up finishes without setResult, so the caller gets null data and keeps its old
		// content.
		if (item.getItemId() == android.R.id.home) {
			finish();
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
