/*
 * Lets the teacher pick the students of one class who still lack feedback for a homework, and
 * hands their IDs back to the activity that started it. onCreate reads the homework ID, wires the
 * list adapter and the select-all box, then asks the database service for that homework's feedback
 * rows; the callback fills the adapter with the class students not named in any row. Both the
 * per-row listener and the select-all listener rebuild mHomeworkFeedbackStudents from the
 * adapter's checked set. The menu button returns that list as the activity result.
 */
package com.zenmetor.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zenmetor.adapter.HomeworkFeedbackStudentsAdapter;
import com.zenmetor.adapter.HomeworkFeedbackStudentsData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePubHomeworkFeedbackStudentsActivity extends ActionBarActivity {
	private CheckBox  mHomeworkFeedbackStudentsAll    = null;
	private ListView  mHomeworkFeedbackStudentsList   = null;

	private HomeworkFeedbackStudentsAdapter
		mHomeworkFeedbackStudentsAdapter = null;
	
	/**
	 * IDs of the currently checked students, kept in step with the adapter after each click; this
	 * is the list returned under "result".
	 */
	private ArrayList<String> 
		mHomeworkFeedbackStudents = new ArrayList<String>();
	
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();
	
	/**
	 * Stays empty unless the starting intent carries a "homework_id" string; it is the key for the
	 * feedback query below.
	 */
	private String mHomeworkID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_feedback_students);
		if ((getIntent().getExtras() != null) 
			&& (getIntent().getExtras().getString("homework_id") != null))
		mHomeworkID = getIntent().getExtras().getString("homework_id");
		
		mHomeworkFeedbackStudentsAll = (CheckBox)findViewById(R.id.chk_feedback_students_all);
		mHomeworkFeedbackStudentsList = (ListView)findViewById(R.id.lt_homework_feedback_students);
		
		mHomeworkFeedbackStudentsAdapter = new HomeworkFeedbackStudentsAdapter(this,
				new HomeworkFeedbackStudentsAdapter.OnFeedbackStudentClickListener() {
			@Override 
			public void feedbackStudentClick(
					HomeworkFeedbackStudentsData d) {
				Log.i("NativePubHomeworkFeedbackStudentsActivity", 
						d.mFeedbackStudentName + 
						(d.mFeedbackStudentSelected ? "is checked" : "is not checked"));
				Log.i("NativePubHomeworkFeedbackStudentsActivity", 
						"All checked:" +
						mHomeworkFeedbackStudentsAdapter
							.getAllCheckedFeedbackStudents());
				// The list is rebuilt from the adapter's whole checked set rather than from the
				// one clicked row, so it always mirrors the adapter. Since it starts empty,
				// addStudentID only adds here, except that an ID appearing twice in the checked
				// set would be removed again by its second occurrence.
				mHomeworkFeedbackStudents.clear();
				for (HomeworkFeedbackStudentsData data : 
					mHomeworkFeedbackStudentsAdapter.getAllCheckedFeedbackStudents()) {
					addStudentID(new String(data.mFeedbackStudentID));
				}
			}});
		
		mHomeworkFeedbackStudentsAll
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The adapter is updated first so getAllCheckedFeedbackStudents already reflects
				// the new state; unchecking the box leaves the ID list empty.
				mHomeworkFeedbackStudentsAdapter.checkAllFeedbackStudents(isChecked);
				clearAllStudentIDs();
				for (HomeworkFeedbackStudentsData data : 
					mHomeworkFeedbackStudentsAdapter.getAllCheckedFeedbackStudents()) {
					addStudentID(new String(data.mFeedbackStudentID));
				}
			}});
		
		mHomeworkFeedbackStudentsList.setAdapter(mHomeworkFeedbackStudentsAdapter);

		// The feedback rows arrive through resultMapList; the other callback methods are left
		// empty.
		mDBServiceImpl.getHomeworkFeedbackByHomeworkID(
				mHomeworkID, new Utils.MyCallBack() {
			@Override
			public void resultList(int what, List<String> strList) {
			}

			@Override
			public void resultMaps(int what, HashMap<String, String> strMaps) {
			}

			@Override
			public void resultMapList(int what,
					List<HashMap<String, String>> strMapList) {
				// With feedback rows present, only students absent from every row's
				// comma-separated "students_ids" are offered.
				if ((strMapList != null) && (strMapList.size() > 0)) {
					List<HomeworkFeedbackStudentsData> 
						homeworkFeedbackStudentsDatas = new ArrayList<HomeworkFeedbackStudentsData>();
					if (getIntent().getExtras() != null) {
						// "class_id" is stored as an int; Bundle.getInt yields 0 when the extra is
						// missing, so the lookup then uses "0".
						String classID = String.valueOf(getIntent().getExtras().getInt("class_id"));
						List<HashMap<String, String>> 
							classStudents = Profile.getInstance().getTechStudentsByClassID(classID);
						// For example, rows with students_ids "3,7" and "9" against class students
						// 3, 5 and 7 leave only student 5 in the list.
						for (HashMap<String, String> student : classStudents) {
							boolean isFound = false;
							for (HashMap<String, String> map : strMapList) {
								String[] studentsIDs = map.get("students_ids").split(",");
								for (String stuID : studentsIDs) {
									if (stuID.equals(student.get("id"))) {
										isFound = true;
										break;
									}
								}
							}
							if (!isFound) {
								HomeworkFeedbackStudentsData 
									data = new HomeworkFeedbackStudentsData();
								data.mFeedbackStudentName = student.get("name");
								data.mFeedbackStudentID = student.get("id");
								data.mFeedbackStudentSelected = false;
							
								homeworkFeedbackStudentsDatas.add(data);
							}
						}
					}
					mHomeworkFeedbackStudentsAdapter.
						setHomeworkFeedbackStudentsList(
							homeworkFeedbackStudentsDatas);
				} else {
					// No feedback rows yet, so every student of the class is listed, all
					// unchecked.
					List<HomeworkFeedbackStudentsData> 
						homeworkFeedbackStudentsDatas = new ArrayList<HomeworkFeedbackStudentsData>();
					if (getIntent().getExtras() != null) {
						String classID = String.valueOf(getIntent().getExtras().getInt("class_id"));
						List<HashMap<String, String>> 
							classStudents = Profile.getInstance().getTechStudentsByClassID(classID);
						for (HashMap<String, String> student : classStudents) {
							HomeworkFeedbackStudentsData 
								data = new HomeworkFeedbackStudentsData();
							data.mFeedbackStudentName = student.get("name");
							data.mFeedbackStudentID = student.get("id");
							data.mFeedbackStudentSelected = false;
							
							homeworkFeedbackStudentsDatas.add(data);
						}
					}
					mHomeworkFeedbackStudentsAdapter.
						setHomeworkFeedbackStudentsList(
							homeworkFeedbackStudentsDatas);
				}
			}

			@Override
			public void resultMap2List(int what,
					List<HashMap<String, Object>> strMapList) {
			}

			@Override
			public void result(int what, String str) {
			}

			@Override
			public void result(int what, int data) {
			}
			
		});		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_homework_feedback_students, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Returns the checked IDs to the caller with RESULT_OK and closes; the list may be empty
		// if nothing was checked.
		case R.id.btn_homework_feedback_students:
			Intent intent = new Intent();
		    Bundle bundle = new Bundle();
		    bundle.putSerializable("result", mHomeworkFeedbackStudents);
		    intent.putExtras(bundle);
		    setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case android.R.id.home: {
			this.finish();
		}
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
	
	private boolean isStudentExist(String stuID) {
		return mHomeworkFeedbackStudents.contains(stuID);
	}
	
	/**
	 * Works as a toggle: an ID already in the list is removed, any other ID is appended, so no ID
	 * is stored twice.
	 */
	private void addStudentID(String stuID) {
		if (!isStudentExist(stuID))
			mHomeworkFeedbackStudents.add(stuID);
		else
			mHomeworkFeedbackStudents.remove(stuID);
	}
	
	private void clearAllStudentIDs() {
		mHomeworkFeedbackStudents.clear();
	}
}
