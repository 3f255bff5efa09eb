/*
 * Loads the picture file named in the "pic" extra, scaled down, into an ImageEditor where the user
 * frames a square. OK crops the framed area, writes it as a JPEG into the current image folder
 * under a date-time file name, and returns the new path in "pic"; cancel returns RESULT_CANCELED.
 * A missing crop or a failed write shows a message and leaves the screen open.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.UIUtil;
import com.zenmetor.widget.ImageEditor;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Frames the homework picture of the "pic" extra; OK saves the framed square as a new file and
 * returns its path in "pic".
 */
public class NativePubHomeworkPicActivity extends ActionBarActivity {

	// Pictures are loaded sampled down to about this size on their longer side.
	private static final int MAX_SIDE = 1280;

	private ImageEditor mImageEditor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_pic);

		mImageEditor = (ImageEditor) findViewById(R.id.image_editor_homework);
		String pic = getIntent().getStringExtra("pic");
		if (pic != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the size, so no pixels are loaded to choose the sample
			// size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic, options);
			options.inSampleSize = 1;
			// Doubles until the longer side fits: 4000x3000 tries 4000, 2000, then 1000 at sample
			// 4, giving about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			// The second decode then loads the pixels at the chosen sample size.
			options.inJustDecodeBounds = false;
			mImageEditor.setImageBitmap(BitmapFactory.decodeFile(pic, options));
		}

		Button ok = (Button) findViewById(R.id.btn_homework_pic_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePicture();
			}
		});

		Button cancel = (Button) findViewById(R.id.btn_homework_pic_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void savePicture() {
		Bitmap bitmap = mImageEditor.getSelectAreaBitmap();
		// With no crop there is nothing to save, so the screen stays open and no result is set.
		if (bitmap == null) {
			Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();
			return;
		}
		String path = DiskUtil.getCurrentImageFolderPath() + DiskUtil.getDateTimeFileName(".jpg");
		try {
			FileOutputStream out = new FileOutputStream(path);
			// JPEG at quality 90; the saved file is a new one, and the source picture is left
			// unchanged.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// On a failed write the screen stays open and no result is set.
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("pic", path));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
