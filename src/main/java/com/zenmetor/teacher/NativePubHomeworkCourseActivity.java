/*
 * Lists every course in the profile and returns the one the user taps. onCreate builds one row map
 * per course holding its name and numeric id. The adapter shows the name and stores the id as the
 * row's tag, and the click handler reads both back to build a HomeworkCourseData, returned as the
 * "result" extra with RESULT_OK. The incoming course_data only sets the "selected" flag in the row
 * maps.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkCourseData;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePubHomeworkCourseActivity extends ActionBarActivity {

	private ListView mPubHomeworkCourseList;
	private int mCourseID;
	private int mClassID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_course);

		HomeworkCourseData courseData = null;
		// course_data is optional; without it every row map gets "selected" set to false.
		if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("course_data") != null)
			courseData = (HomeworkCourseData) getIntent().getExtras().getSerializable("course_data");
		// 1,创建数据源
		final List<Map<String, Object>> pubListData = new ArrayList<Map<String, Object>>();
		for (Pair<HashMap<String, String>, List<HashMap<String, String>>> course : Profile.getInstance()
				.getNewCourses()) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("title", course.first.get("course_name"));
			boolean isSelected = false;
			// Integer.valueOf throws NumberFormatException if a course_id string is not numeric,
			// and that exception stops onCreate.
			int courseID = Integer.valueOf(course.first.get("course_id"));
			if (courseData != null && courseID == courseData.mHomeworkCourseID)
				isSelected = true;
			listItem.put("selected", isSelected);
			listItem.put("courseID", courseID);
			pubListData.add(listItem);
		}

		// 2,设置显示器
		mPubHomeworkCourseList = (ListView) findViewById(R.id.lt_pubhomework_course);
		mPubHomeworkCourseList.setAdapter(new BaseAdapter() {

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
				// Each call inflates a new row and ignores convertView; the icon view of this
				// layout is hidden, leaving only the course name.
				View view = View.inflate(getApplicationContext(), R.layout.item_cardview_common, null);

				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				if (map != null) {
					TextView tv_item_common = (TextView) view.findViewById(R.id.tv_item_common);
					ImageView iv_item_common = (ImageView) view.findViewById(R.id.iv_item_common);

					tv_item_common.setText((String) map.get("title"));
					iv_item_common.setVisibility(View.GONE);
					// The id is stored as an Integer tag, and the click handler casts the tag back
					// to Integer, so a tag of any other type would throw ClassCastException there.
					view.setTag((int) (Integer) map.get("courseID"));
				}

				return view;
			}

		});

		mPubHomeworkCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				HomeworkCourseData retCourseData = new HomeworkCourseData();
				// The returned name is the text the row shows, which is the profile's course_name
				// for that position.
				retCourseData.mHomeworkCourseName = ((TextView) view.findViewById(R.id.tv_item_common)).getText()
						.toString();
				retCourseData.mHomeworkCourseID = (Integer) view.getTag();
				bundle.putSerializable("result", retCourseData);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				// Finishing right after setResult ends the pick on the first tap, with no separate
				// confirm step.
				finish();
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
	public void onBackPressed() {
		super.onBackPressed();
	}

}
