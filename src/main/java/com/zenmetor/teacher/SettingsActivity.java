/*
 * Shows the settings screen with two entries: how long records are kept and the change of
 * password. Each entry opens its own screen, and onResume shows the saved keep time again each
 * time the screen comes back.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zenmetor.util.Parameter;
import com.zenmetor.util.UIUtil;

/**
 * The settings: how long records are kept (its current choice shown) and the change of password.
 */
public class SettingsActivity extends ActionBarActivity {

	/**
	 * Ids 1 to 5 map to indexes 0 to 4, in this order.
	 */
	private static final String[] RECORD_SAVE_INTERNAL_TITLES = { "1个星期", "2个星期", "1个月", "3个月", "6个月" };

	private TextView mRecordSaveInternal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_settings);

		mRecordSaveInternal = (TextView) findViewById(R.id.text_settings_record_save_internal);
		mRecordSaveInternal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, RecordsSaveInternalActivity.class));
			}
		});

		TextView changePassword = (TextView) findViewById(R.id.text_settings_change_password);
		changePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, ProfileActivity.class));
			}
		});
	}

	/**
	 * Runs on return from the keep time screen too, so a new choice shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int id = Parameter.getInstance().getRecordSaveInternalID();
		// Id 3 shows the third title; an id outside 1 to 5 shows the label with nothing after it.
		mRecordSaveInternal.setText("信息保存时间    " + (id >= 1 && id <= RECORD_SAVE_INTERNAL_TITLES.length
				? RECORD_SAVE_INTERNAL_TITLES[id - 1] : ""));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
