/*
 * Shows one published homework and the feedback on it. onCreate takes a HomeworkHisItemData from
 * the launching intent if it has one, else from a static bundle cache entry, else from the
 * system-saved state. It fills the header, content and optional local image from that data, then
 * asks DBServiceImpl for feedback by homework id and binds a non-empty result's content and date
 * to the list. A long press on the content offers to copy it, tapping the image opens a full-image
 * screen, and the feedback button opens the per-class feedback screen.
 */
package com.zenmetor.teacher;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.adapter.HomeworkHisItemData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePubHomeworkDetailActivity extends ActionBarActivity {

	private TextView pubHomeworkHisItemType = null;
	private TextView pubHomeworkHisItemDate = null;
	private TextView pubHomeworkHisItemName = null;
	private Button pubHomeworkHisItemFeedback = null;
	private EditText pubHomeworkHisItemContent = null;
	private ListView pubHomeworkHisFeedbackList = null;
	private ImageView pubHomeworkHisDetailImage = null;

	/**
	 * Replaced in onCreate by a new object built from whichever source is chosen;
	 * onSaveInstanceState saves it under "homeworkdetail".
	 */
	private HomeworkHisItemData homeworkHisItemData = new HomeworkHisItemData();
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_detail);

		pubHomeworkHisItemType = (TextView) findViewById(R.id.text_homework_type);
		pubHomeworkHisItemDate = (TextView) findViewById(R.id.text_homework_date);
		pubHomeworkHisItemName = (TextView) findViewById(R.id.text_homework_name);
		pubHomeworkHisItemFeedback = (Button) findViewById(R.id.btn_homework_feedback);
		pubHomeworkHisItemContent = (EditText) findViewById(R.id.text_homework_content);

		pubHomeworkHisItemContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The popup is anchored to the content view, and its copy item puts the trimmed
				// text on the clipboard. onLongClick returns false, so the long press is not
				// reported as consumed.
				PopupMenu popup = new PopupMenu(NativePubHomeworkDetailActivity.this, pubHomeworkHisItemContent);
				popup.getMenuInflater().inflate(R.menu.menu_notify_popup_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.content_copy:
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(pubHomeworkHisItemContent.getText().toString().trim());
							Toast.makeText(NativePubHomeworkDetailActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
						return true;
					}
				});
				popup.show();
				return false;
			}
		});

		pubHomeworkHisDetailImage = (ImageView) findViewById(R.id.image_homework_detail);
		pubHomeworkHisDetailImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current path is passed even when it is empty or null; only the image view's
				// loading below checks it.
				ShowBitmap(homeworkHisItemData.msgImagePath);
			}
		});

		pubHomeworkHisFeedbackList = (ListView) findViewById(R.id.lt_homework_feedback_list);

		// A cached bundle stored by onSaveInstanceState under this class's toString() key replaces
		// the system-provided one, so state is found even when the system passes null.
		if (CommonFunction.ActivityBundleCache.containsKey(NativePubHomeworkDetailActivity.class.toString()))
			savedInstanceState = CommonFunction.ActivityBundleCache.get(NativePubHomeworkDetailActivity.class
					.toString());
		if (savedInstanceState != null && savedInstanceState.getSerializable("homeworkdetail") != null)
			homeworkHisItemData = new HomeworkHisItemData(
					(HomeworkHisItemData) savedInstanceState.getSerializable("homeworkdetail"));
		// Intent extras are read last, so when both the intent and a saved bundle carry
		// "homeworkdetail", the intent's data is shown.
		if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("homeworkdetail") != null) {
			HomeworkHisItemData homeworkData = (HomeworkHisItemData) getIntent().getExtras().getSerializable(
					"homeworkdetail");
			homeworkHisItemData = new HomeworkHisItemData(homeworkData);
		}

		if (homeworkHisItemData != null) {
			pubHomeworkHisItemType.setText(homeworkHisItemData.msgType);
			pubHomeworkHisItemDate.setText(homeworkHisItemData.msgCreateDate);
			pubHomeworkHisItemName.setText(homeworkHisItemData.msgName);
			pubHomeworkHisItemContent.setText(homeworkHisItemData.msgContent);

			// msgImagePath is treated as a local file path; when it is empty or null, the image
			// view keeps its layout default.
			if (homeworkHisItemData.msgImagePath != null && homeworkHisItemData.msgImagePath.length() > 0) {
				Uri uri = Uri.fromFile(new File(homeworkHisItemData.msgImagePath));
				pubHomeworkHisDetailImage.setImageURI(uri);
			}
		}

		pubHomeworkHisItemFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubHomeworkDetailActivity.this,
						NativePubHomeworkFeedbackClassesActivity.class);
				if (homeworkHisItemData != null) {
					Bundle bundle = new Bundle();
					// The feedback screen receives msgClassesIDs as a single string under
					// classes_ids and msgHomeworkID under homework_id.
					bundle.putString("classes_ids", homeworkHisItemData.msgClassesIDs);
					bundle.putString("homework_id", homeworkHisItemData.msgHomeworkID);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});

		if (homeworkHisItemData != null)
			mDBServiceImpl.getHomeworkFeedbackByHomeworkID(homeworkHisItemData.msgHomeworkID, new Utils.MyCallBack() {
				@Override
				public void result(int what, String str) {
				}

				@Override
				public void resultList(int what, List<String> strList) {
				}

				@Override
				public void resultMapList(int what, List<HashMap<String, String>> strMapList) {
					// A null or empty result leaves the list without an adapter, so nothing is
					// shown. Each row map keeps only content and date, which map by position to
					// the item layout's two text views.
					if (strMapList != null && strMapList.size() > 0) {
						final List<Map<String, Object>> pubListData = new ArrayList<Map<String, Object>>();
						for (HashMap<String, String> map : strMapList) {
							HashMap<String, Object> feedbackItem = new HashMap<String, Object>();
							feedbackItem.put("content", map.get("content"));
							feedbackItem.put("date", map.get("date"));
							pubListData.add(feedbackItem);
						}
						pubHomeworkHisFeedbackList.setAdapter(new SimpleAdapter(
								NativePubHomeworkDetailActivity.this,
								pubListData,
								R.layout.list_navigate_pubhomework_feedback_item,
								new String[] { "content", "date" },
								new int[] { R.id.text_homework_feedback_item_content,
										R.id.text_homework_feedback_item_date }));
					}
				}

				@Override
				public void resultMap2List(int what, List<HashMap<String, Object>> strMapList) {
				}

				@Override
				public void resultMaps(int what, HashMap<String, String> strMaps) {
				}

				@Override
				public void result(int what, int data) {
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

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The data goes into the bundle before the bundle is cached and before super runs, so both
		// the cache entry and the system's saved state hold it.
		savedInstanceState.putSerializable("homeworkdetail", homeworkHisItemData);
		CommonFunction.ActivityBundleCache.put(NativePubHomeworkDetailActivity.class.toString(), savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void ShowBitmap(String fileName) {
		// Logs debug markers before and after starting the image screen, which receives the path
		// as the "pic" extra.
		Log.d("register", "1");
		Intent intent = new Intent(this, HomeworkDetailImageViewAcitivty.class);
		intent.putExtra("pic", fileName);
		this.startActivity(intent);
		Log.d("register", "2");
	}

}
