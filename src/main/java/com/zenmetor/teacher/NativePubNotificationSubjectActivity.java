/*
 * Edits a notification title. The text given in the "content" extra is put into the field, and the
 * save button returns the field's text under "result" with RESULT_OK. The home button closes
 * without a result.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmetor.util.UIUtil;

/**
 * Edits the notification title given in "content" and returns it under "result".
 */
public class NativePubNotificationSubjectActivity extends ActionBarActivity {

	private EditText mNotificationSubject = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_subject);
		mNotificationSubject = (EditText) findViewById(R.id.edit_native_pubnotification_subject);

		Button save = (Button) findViewById(R.id.btn_save_notification_subject);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Whatever the field holds is returned, an empty text included.
				bundle.putString("result", mNotificationSubject.getText().toString());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Without extras or a "content" value, the field starts empty.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("content") != null) {
			mNotificationSubject.setText(getIntent().getExtras().getString("content"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Consumes every menu item, not only home.
		return true;
	}
}
