/*
 * Lets the user pick classes of one course as homework recipients and returns the picks to the
 * calling activity. onCreate finds the course whose id came in as course_id among the profile's
 * courses, turns each of its classes into a row map, and seeds the selection from the incoming
 * classes_data list. Row clicks toggle a class in mSelectedClasses through addNewClass and write
 * the new state back into the row map, so redrawn rows agree with the selection. The confirm menu
 * item returns mSelectedClasses as the "result" extra with RESULT_OK; the home item finishes
 * without a result.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkClassData;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePubHomeworkClassActivity extends ActionBarActivity {

	private ListView mPubHomeworkClassList;
	/**
	 * Classes picked so far, in the order they were added; within this class only addNewClass and
	 * delOldClass change it, and both match entries by classId.
	 */
	private ArrayList<HomeworkClassData> mSelectedClasses = new ArrayList<HomeworkClassData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_class);

		// 1,创建数据源
		int courseID = 0;
		final List<Map<String, Object>> pubListData = new ArrayList<Map<String, Object>>();
		ArrayList<HomeworkClassData> homeworkClassDatas = null;
		// Without extras courseID stays 0, so only a course whose id parses to 0 is listed; when
		// no course matches, the list is empty.
		if (getIntent().getExtras() != null) {
			courseID = getIntent().getExtras().getInt("course_id");
			if (getIntent().getExtras().getSerializable("classes_data") != null)
				homeworkClassDatas = (ArrayList<HomeworkClassData>) getIntent().getExtras().getSerializable(
						"classes_data");
		}

		// Only the first course whose course_id equals courseID is used, because the break after
		// its classes ends the scan. Integer.valueOf throws NumberFormatException if a stored id
		// is not numeric.
		for (Pair<HashMap<String, String>, List<HashMap<String, String>>> course : Profile.getInstance()
				.getNewCourses()) {
			if (courseID != Integer.valueOf(course.first.get("course_id")))
				continue;
			for (HashMap<String, String> classMap : course.second) {
				boolean isSelected = false;
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("title", classMap.get("class_name"));
				listItem.put("classID", Integer.valueOf(classMap.get("class_id")));
				// Only entries whose isSelected is true are seeded into mSelectedClasses, and a row is
				// checked when its class is in mSelectedClasses after that. Two selected entries with
				// the same classId toggle it in and back out, because addNewClass toggles.
				if (homeworkClassDatas != null) {
					for (HomeworkClassData classData : homeworkClassDatas) {
						if (classData.classId == Integer.valueOf(classMap.get("class_id"))) {
							if (classData.isSelected) {
								// A new object built from the incoming entry enters the selection,
								// so the objects in the caller's list are not the ones stored and
								// later returned.
								HomeworkClassData tempData = new HomeworkClassData(classData);
								tempData.isSelected = classData.isSelected;
								isSelected = addNewClass(tempData);
							}
						}
					}
				}
				listItem.put("selected", isSelected);
				listItem.put("courseID", courseID);
				pubListData.add(listItem);
			}
			break;
		}

		// 2,设置显示器
		mPubHomeworkClassList = (ListView) findViewById(R.id.lt_pubhomework_class);
		mPubHomeworkClassList.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return pubListData.size();
			}

			@Override
			public Object getItem(int position) {
				return pubListData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored and a new row is inflated on every call, so the tag check
				// below normally finds nothing and builds a fresh HomeworkClassData.
				View view = View.inflate(getApplicationContext(), R.layout.item_cardview_common2, null);

				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				if (map != null) {
					TextView tv_item_common = (TextView) view.findViewById(R.id.tv_item_common);
					CheckBox cb_item_common = (CheckBox) view.findViewById(R.id.cb_item_common);

					tv_item_common.setText((String) map.get("title"));
					HomeworkClassData classData;
					if (view.getTag() == null)
						classData = new HomeworkClassData();
					else
						classData = (HomeworkClassData) view.getTag();
					classData.className = (String) map.get("title");
					// The checkbox shows the "selected" flag from pubListData, which clicks keep
					// in step with mSelectedClasses.
					classData.isSelected = (Boolean) map.get("selected");
					cb_item_common.setChecked((Boolean) map.get("selected"));
					classData.classId = (Integer) map.get("classID");
					classData.courseID = (Integer) map.get("courseID");
					// The tag carries className, classId and courseID from the row map to the
					// click handler, which learns the row's class only through it.
					view.setTag(classData);
				}

				return view;
			}

		});

		mPubHomeworkClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView view1 = (TextView) view.findViewById(R.id.tv_item_common);
				CheckBox classCheck = (CheckBox) view.findViewById(R.id.cb_item_common);
				HomeworkClassData classData = (HomeworkClassData) view.getTag();
				// A separate object built from the tag is toggled, so the entry stored in
				// mSelectedClasses is not shared with the row view.
				HomeworkClassData tmpClassData = new HomeworkClassData(classData);
				// addNewClass returns true when the class was just added and false when it was
				// removed: a first click adds the class and checks the box, a second click removes
				// it and unchecks it. The next line stores that state in the row map for later
				// redraws.
				classCheck.setChecked(addNewClass(tmpClassData));
				((Map<String, Object>) parent.getItemAtPosition(position)).put("selected", classCheck.isChecked());
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_homework_classes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.btn_homework_classes:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Every returned entry has isSelected set to true, because addNewClass sets it on each
			// add and removed entries leave the list.
			bundle.putSerializable("result", mSelectedClasses);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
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

	/**
	 * Compares classId only; the other fields play no part in the match.
	 */
	private boolean isClassExist(HomeworkClassData classData) {
		boolean isFound = false;
		for (HomeworkClassData selected : mSelectedClasses) {
			if (selected.classId == classData.classId) {
				isFound = true;
			}
		}
		return isFound;
	}

	// Toggles the class in the selection; returns whether it is selected afterwards
	private boolean addNewClass(HomeworkClassData classData) {
		boolean IsSelect = true;
		if (mSelectedClasses == null || classData == null)
			IsSelect = false;
		else if (!isClassExist(classData)) {
			classData.isSelected = true;
			mSelectedClasses.add(classData);
		} else {
			delOldClass(classData);
			IsSelect = false;
		}
		return IsSelect;
	}

	/**
	 * Removes stored entries whose classId matches and sets isSelected to false on the passed
	 * object, not on the removed one.
	 */
	private void delOldClass(HomeworkClassData classData) {
		if (mSelectedClasses == null || classData == null)
			return;
		for (int position = 0; position < mSelectedClasses.size(); position++) {
			HomeworkClassData selected = mSelectedClasses.get(position);
			if (selected.classId == classData.classId) {
				classData.isSelected = false;
				mSelectedClasses.remove(position);
			}
		}
	}

}
