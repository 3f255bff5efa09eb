/*
 * Edits the homework text and returns it to the caller. The editor is prefilled from the "content"
 * extra. Save returns the edited text as the "result" extra with RESULT_OK only when its length is
 * within Config.HomeworkMaxContentLength; otherwise it shows a toast and the screen stays open.
 * The home item closes the screen without setting a result.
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

public class NativePubHomeworkContentActivity extends ActionBarActivity {

	private Button mSaveHomeworkContent = null;
	private EditText mHomeworkContentEdit = null;
	private String mHomeworkContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_content);
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("content") != null)
			mHomeworkContent = getIntent().getExtras().getString("content");

		mHomeworkContentEdit = (EditText) findViewById(R.id.edit_native_pubhomework_content);
		mHomeworkContentEdit.setText(mHomeworkContent);

		mSaveHomeworkContent = (Button) findViewById(R.id.btn_save_homework_content);
		mSaveHomeworkContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound is inclusive: a text exactly at the limit is accepted, and one more
				// character is refused.
				if (mHomeworkContentEdit.getText().toString().length() <= Config.HomeworkMaxContentLength) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", mHomeworkContentEdit.getText().toString());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(NativePubHomeworkContentActivity.this, "作业内容过长", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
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
