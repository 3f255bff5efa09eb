/*
 * Opens full screen on the picture file whose path comes in the "pic" extra, in a zoomable view.
 * Tapping the picture or the home button closes the screen.
 */
package com.zenmetor.teacher;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.polites.android.GestureImageView;
import com.zenmetor.util.UIUtil;

/**
 * Shows the homework picture file of the "pic" extra full screen, with zoom and drag; a tap closes it.
 */
public class HomeworkDetailImageViewAcitivty extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_homework_detail_image);

		GestureImageView image = (GestureImageView) findViewById(R.id.image_homework_detail_full);
		String pic = getIntent().getStringExtra("pic");
		// With no path or an empty one, nothing is decoded and the view stays blank.
		if (pic != null && pic.length() > 0) {
			image.setImageBitmap(BitmapFactory.decodeFile(pic));
		}
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
