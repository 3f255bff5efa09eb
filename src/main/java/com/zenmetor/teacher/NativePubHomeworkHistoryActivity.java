/*
 * Shows the teacher's published homework history in a vertical RecyclerView and opens detail or
 * feedback screens for a chosen entry. onCreate sets up the adapter and layout manager, then
 * requests the history from the database service; rows returned with CONST_HOMEWORK_GET_HISTORY
 * become HomeworkHisItemData items handed to the adapter. The adapter calls back into this
 * activity through OnHomeworkClickListener, whose two methods start the next activity with the
 * item's data as extras.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmetor.adapter.HomeworkHisItemData;
import com.zenmetor.adapter.PubHomeworkHisAdapter;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePubHomeworkHistoryActivity extends ActionBarActivity
	implements PubHomeworkHisAdapter.OnHomeworkClickListener {
	private RecyclerView mPubHomeworkHisList    = null;
	private PubHomeworkHisAdapter
		mPubHomeworkHisAdapter      = null;
	private LinearLayoutManager
		mLinearLayoutManager        = null;
	private DBServiceImpl
		mDBServiceImpl              = new DBServiceImpl();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework_history);
		mPubHomeworkHisList  =  (RecyclerView)findViewById(
			R.id.lt_native_pubhomework_history);
		mPubHomeworkHisAdapter = new PubHomeworkHisAdapter(
			this, this);
		mPubHomeworkHisList.setAdapter(mPubHomeworkHisAdapter);
        // The list scrolls vertically, one item per row, as laid out by LinearLayoutManager.
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPubHomeworkHisList.setAdapter(mPubHomeworkHisAdapter);
        mPubHomeworkHisList.setLayoutManager(mLinearLayoutManager);
        mPubHomeworkHisList.setItemAnimator(new DefaultItemAnimator());

        // Filled inside the callback below; the anonymous class can capture it because the
        // variable is never reassigned.
        List<HomeworkHisItemData> homeworkHisDataList = 
        	new ArrayList<HomeworkHisItemData>();
        
        // Results come back through resultMapList; only the CONST_HOMEWORK_GET_HISTORY case is
        // handled.
        mDBServiceImpl.getAllPubHomeworkHistoryByDate("2015/8/19 15:07:00", new Utils.MyCallBack() {
			@Override
			public void resultList(int what, List<String> strList) {
				
			}

			@Override
			public void resultMaps(int what, HashMap<String, String> strMaps) {
				
			}

			@Override
			public void resultMapList(int what, List<HashMap<String, String>> strMapList) {
				switch (what) {
				case Config.CONST_HOMEWORK_GET_HISTORY: {
					// Each row's keys map onto the item's fields: "course" becomes the type,
					// "sender" the name, and the rest by their matching names.
					for (HashMap<String, String> map : strMapList) {
						HomeworkHisItemData hisItemData = new HomeworkHisItemData();
						hisItemData.msgType = map.get("course");
						hisItemData.msgCreateDate = map.get("date");
						hisItemData.msgName = map.get("sender");
						hisItemData.msgContent = map.get("content");
						hisItemData.msgHomeworkID = map.get("homework_id");
						hisItemData.msgImagePath = map.get("image_path");
						hisItemData.msgClassesIDs = map.get("classes_ids");
					
						homeworkHisDataList.add(hisItemData);
					}
					mPubHomeworkHisAdapter.setMessageItemsList(homeworkHisDataList);
		            // The guard keeps the scroll target from being -1 when no rows came back;
		            // otherwise the list scrolls to its last item.
		            if (mPubHomeworkHisAdapter.getItemCount() > 0)
		            	mPubHomeworkHisList.smoothScrollToPosition(mPubHomeworkHisAdapter.getItemCount()-1);
				}
					break;
				default:
					break;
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
				
			}});
        
        
        
	}

	/**
	 * Returns true without inflating any menu resource, so the bar shows no extra items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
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

	@Override
	public void contentMoreClick(HomeworkHisItemData d) {
		Intent intent = new Intent(NativePubHomeworkHistoryActivity.this, 
				NativePubHomeworkDetailActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("homeworkdetail", new HomeworkHisItemData(d));
	    intent.putExtras(bundle);
	    startActivity(intent);
	}

	@Override
	public void feedbackClick(HomeworkHisItemData d) {
		Intent intent = new Intent(NativePubHomeworkHistoryActivity.this, 
				NativePubHomeworkFeedbackClassesActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("homework_id", d.msgHomeworkID);
	    bundle.putString("classes_ids", d.msgClassesIDs);
	    intent.putExtras(bundle);
	    startActivity(intent);
	}
}
