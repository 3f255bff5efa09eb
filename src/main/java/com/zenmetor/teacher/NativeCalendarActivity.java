/*
 * Lets the user pick a date on a DatePicker and returns it to the caller. The OK button puts the
 * year, month and day under the Config calendar keys, sets RESULT_OK and closes; the home button
 * closes without a result.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;

/**
 * Picks the date whose attendance is shown; returns its year, month (1 to 12) and day.
 */
public class NativeCalendarActivity extends ActionBarActivity {

	private DatePicker mDatePicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_calendar);

		mDatePicker = (DatePicker) findViewById(R.id.date_picker_attendance);
		Button ok = (Button) findViewById(R.id.btn_calendar_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(Config.CalendarKeyYear, mDatePicker.getYear());
				// DatePicker months count from 0, so adding 1 gives 1 to 12; March comes back as 2
				// + 1 = 3.
				intent.putExtra(Config.CalendarKeyMouth, mDatePicker.getMonth() + 1);
				intent.putExtra(Config.CalendarKeyDay, mDatePicker.getDayOfMonth());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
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
