/*
 * Shows five fixed record-keeping periods, checks the one whose ID equals the stored setting, and
 * saves the period the user taps. onCreate reads the current ID from Parameter, builds
 * RecordsSaveInternalData entries, and copies them into maps for a SimpleAdapter. Its getView sets
 * each row's check box and tags the row view with that row's data. The click handler reads that
 * tag, writes the ID back to Parameter, saves it to disk and closes the activity.
 */
package com.zenmetor.teacher;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmetor.adapter.RecordsSaveInternalData;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsSaveInternalActivity extends ActionBarActivity {

	private ListView mRecordsSaveInternalList;
	
	private List<RecordsSaveInternalData> mRecordSaveInternalDatas = new ArrayList<RecordsSaveInternalData>();
	
	/**
	 * Stays -1 until onCreate reads the stored setting; if the stored ID matches none of the five
	 * Config IDs, no row is checked.
	 */
	private int mRecordSaveInternalID = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UIUtil.setStatusBarBg(this);
		
		mRecordSaveInternalID = Parameter.getInstance().getRecordSaveInternalID();
		
		setContentView(R.layout.activity_records_save_internal);
		
		mRecordsSaveInternalList = (ListView) findViewById(R.id.lt_records_save_internal);
		
		// Each entry is checked when its Config ID equals the stored ID; for example, a stored
		// IDRecordInternalOneMouth checks the third row.
		RecordsSaveInternalData internalData = new RecordsSaveInternalData();
		internalData.mRecordSaveInternalTitle = "1个星期";
		internalData.mRecordSaveInternalID = Config.IDRecordInternalOneWeek;
		internalData.mRecordSaveInternalIsChecked = (mRecordSaveInternalID == internalData.mRecordSaveInternalID)?true:false;
		mRecordSaveInternalDatas.add(internalData);
		
		internalData = new RecordsSaveInternalData();
		internalData.mRecordSaveInternalTitle = "2个星期";
		internalData.mRecordSaveInternalID = Config.IDRecordInternalTwoWeek;
		internalData.mRecordSaveInternalIsChecked = (mRecordSaveInternalID == internalData.mRecordSaveInternalID)?true:false;
		mRecordSaveInternalDatas.add(internalData);
		
		internalData = new RecordsSaveInternalData();
		internalData.mRecordSaveInternalTitle = "1个月";
		internalData.mRecordSaveInternalID = Config.IDRecordInternalOneMouth;
		internalData.mRecordSaveInternalIsChecked = (mRecordSaveInternalID == internalData.mRecordSaveInternalID)?true:false;
		mRecordSaveInternalDatas.add(internalData);
		
		internalData = new RecordsSaveInternalData();
		internalData.mRecordSaveInternalTitle = "3个月";
		internalData.mRecordSaveInternalID = Config.IDRecordInternalThreeMouth;
		internalData.mRecordSaveInternalIsChecked = (mRecordSaveInternalID == internalData.mRecordSaveInternalID)?true:false;
		mRecordSaveInternalDatas.add(internalData);
		
		internalData = new RecordsSaveInternalData();
		internalData.mRecordSaveInternalTitle = "6个月";
		internalData.mRecordSaveInternalID = Config.IDRecordInternalSixMouth;
		internalData.mRecordSaveInternalIsChecked = (mRecordSaveInternalID == internalData.mRecordSaveInternalID)?true:false;
		mRecordSaveInternalDatas.add(internalData);

		// SimpleAdapter binds from maps, so each entry is copied into one; the keys title,
		// ischecker and id must match the ones read back in getView.
		List<HashMap<String, Object>> recordsSaveInternalListDatas = new ArrayList<HashMap<String,Object>>();
		for (RecordsSaveInternalData itemData : mRecordSaveInternalDatas) {
			HashMap<String, Object> mapItem = new HashMap<String, Object>();
			mapItem.put("title", itemData.mRecordSaveInternalTitle);
			mapItem.put("ischecker", itemData.mRecordSaveInternalIsChecked);
			mapItem.put("id", itemData.mRecordSaveInternalID);
			recordsSaveInternalListDatas.add(mapItem);
		}
		
		// SimpleAdapter binds only title to the text view by itself; the check box state and the
		// row tag are set by hand in getView.
		SimpleAdapter saveInternalListAdapter = new SimpleAdapter(this, recordsSaveInternalListDatas, R.layout.list_records_save_internal_item ,new String[] { "title"}, new int[] { R.id.text_records_save_internal }) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
            	
                View view = super.getView(position, convertView, parent);
                
                @SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
                if (map != null) {
                	RecordsSaveInternalData saveInternalData;
                	TextView periodTitle = (TextView) view.findViewById(R.id.text_records_save_internal);
                    CheckBox periodCheck = (CheckBox) view.findViewById(R.id.check_records_save_internal);
                    periodTitle.setText((String)map.get("title"));
                    periodCheck.setChecked((Boolean)map.get("ischecker"));
                    // A recycled view keeps its earlier tag object; all three fields are
                    // overwritten below so the tag always describes the current position, not the
                    // row the view showed before.
                    if (view.getTag() == null) {
                    	saveInternalData = new RecordsSaveInternalData();
					}else {
						saveInternalData = (RecordsSaveInternalData) view.getTag();
					}
                    saveInternalData.mRecordSaveInternalTitle = String.copyValueOf(((String) map.get("title")).toCharArray());
                    saveInternalData.mRecordSaveInternalIsChecked = (Boolean) map.get("ischecker");
                    saveInternalData.mRecordSaveInternalID = (Integer) map.get("id");
                    // The tag is the only way the click handler learns which period a row stands
                    // for.
                    view.setTag(saveInternalData);
                }
                return view;
            }
        };
        
        mRecordsSaveInternalList.setAdapter(saveInternalListAdapter);
        
        mRecordsSaveInternalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row whose map was null never got a tag, so clicking it does nothing.
				if (view.getTag() != null) {
					RecordsSaveInternalData saveInternalData = (RecordsSaveInternalData)view.getTag();
					Parameter.getInstance().setRecordSaveInternalID(saveInternalData.mRecordSaveInternalID);
					// Saved to disk before finishing, so the new period is in Parameter and in the
					// file by the time the previous screen resumes.
					Parameter.getInstance().save(DiskUtil.getParameterFilePath());
					finish();
				}
			}
		});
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
     * No menu is inflated; returning true still lets an empty options menu be created.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The up/home button closes the screen; every item returns true, so none reaches the
        // superclass.
        switch (id) {
		case android.R.id.home:
			finish();
			break;
		}

        return true;
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
	}

}
