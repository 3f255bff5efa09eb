/*
 * Shows the people behind one attendance record as a single group in a RecyclerView, using the
 * serialized AttendanceItemData and strings that AttendanceActivity put in the extras. The
 * exception list takes precedence: its entries are split into time and name and marked as punch
 * exceptions. Otherwise each entry of the late list becomes a name marked as not punched. The
 * resulting group list is handed to AttendanceDetailAdapter, which draws it.
 */
package com.zenmetor.teacher;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceDetailAdapter;
import com.zenmetor.adapter.AttendanceDetailGroupData;
import com.zenmetor.adapter.AttendanceDetailGroupSubHalfData;
import com.zenmetor.adapter.AttendanceItemData;
import com.zenmetor.util.Config;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AttendanceDetailActivity extends ActionBarActivity{
    RecyclerView mAttendanceDetailList  = null;
    AttendanceDetailAdapter attendancesDetailAdapter = null;
    String mAttendanceDetailClassName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtil.setStatusBarBg(this);
        setContentView(R.layout.activity_attendance_detail);
        
        mAttendanceDetailList = (RecyclerView)findViewById(R.id.attendance_detail_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mAttendanceDetailList.setLayoutManager(llm);
        attendancesDetailAdapter = new AttendanceDetailAdapter(this);
        mAttendanceDetailList.setAdapter(attendancesDetailAdapter);
        
        //get the init pass data
        AttendanceItemData detailItem = null;
        // The record is required; without it the activity finishes, yet onCreate still runs to the
        // end with detailItem null and builds nothing.
        if (null != getIntent().getExtras() && null != getIntent().getExtras().getSerializable("attendancedetail") )
        {
        	detailItem = (AttendanceItemData)(getIntent().getExtras().getSerializable("attendancedetail"));
        }
        else
        {
			finish();
		}

        //add for the init instance balue
        if (null != getIntent().getExtras() && null != getIntent().getExtras().getString("classname") )
        {
        	// The class name is optional and stays empty when absent; it becomes the group's
        	// heading text.
        	mAttendanceDetailClassName = getIntent().getExtras().getString("classname");
        }
        
        //now to deal with the detail infor 
        if (null != detailItem)
        {
        	// Stays empty when neither list has entries, so the adapter then receives an empty
        	// list.
        	List<AttendanceDetailGroupData> groupList = new ArrayList<AttendanceDetailGroupData>();
        	
        	// Exception entries win over late entries, so at most one group is built even if both
        	// lists are filled.
        	if (null != detailItem.attendancePeopleExceptList && 0< detailItem.attendancePeopleExceptList.size())
        	{
        		AttendanceDetailGroupData groupData = new AttendanceDetailGroupData();
        		groupData.attendanceDetailGradeName = mAttendanceDetailClassName;
        		// Event and time come from the extras put under Config keys by the sender, not
        		// from the record itself.
        		groupData.attendanceDetailEvent = getIntent().getExtras().getString(Config.AttendanceDetailEvent);
        		groupData.attendanceDetailTime = getIntent().getExtras().getString(Config.AttendanceDetailTime);
        		
        		List<AttendanceDetailGroupSubHalfData> groupSubParentDatas = new ArrayList<AttendanceDetailGroupSubHalfData>();
        		Iterator<String> iterator =  detailItem.attendancePeopleExceptList.iterator();
        		while(iterator.hasNext())
        		{
        			AttendanceDetailGroupSubHalfData groupSubHalfData = new AttendanceDetailGroupSubHalfData();
        			groupSubHalfData.attendanceDetailExceptHeadResID = R.drawable.tx;
        			String content = iterator.next();	//entry format: "time,name"
        			// Entries are "time,name", for example "07:58,name" gives time "07:58" and
        			// name "name"; an entry without a comma throws ArrayIndexOutOfBoundsException
        			// at contents[1], and any text after a second comma is dropped.
        			String[] contents = content.split(",");
                    groupSubHalfData.attendanceDetailExceptName = contents[1];
        			groupSubHalfData.attendanceDetailExceptTime = contents[0];
        			groupSubHalfData.attendanceDetailExceptStatus = "打卡异常";
        			groupSubParentDatas.add(groupSubHalfData);
        		}
        		
        		groupData.attendanceDetailGroupSubHalfDatas = groupSubParentDatas;
        		groupList.add(groupData);
        		
        	}
        	else if (null != detailItem.attendancePeopleLateList && 0< detailItem.attendancePeopleLateList.size())
        	{
        		groupList = new ArrayList<AttendanceDetailGroupData>();
        		AttendanceDetailGroupData groupData = new AttendanceDetailGroupData();
        		groupData.attendanceDetailGradeName = mAttendanceDetailClassName;
        		groupData.attendanceDetailEvent = getIntent().getExtras().getString(Config.AttendanceDetailEvent);
        		groupData.attendanceDetailTime = getIntent().getExtras().getString(Config.AttendanceDetailTime);

        		if (null != detailItem.attendancePeopleLateList)
            	{
            		List<AttendanceDetailGroupSubHalfData> groupSubParentDatas = new ArrayList<AttendanceDetailGroupSubHalfData>();
            		Iterator<String> iterator =  detailItem.attendancePeopleLateList.iterator();
            		while(iterator.hasNext())
            		{
            			AttendanceDetailGroupSubHalfData groupSubHalfData = new AttendanceDetailGroupSubHalfData();
            			groupSubHalfData.attendanceDetailExceptHeadResID = R.drawable.tx;
            			// Late entries carry only a name, so these rows get no time.
            			groupSubHalfData.attendanceDetailExceptName = iterator.next();
            			groupSubHalfData.attendanceDetailExceptStatus = "未打卡";
            			groupSubParentDatas.add(groupSubHalfData);
            		}
            		
            		groupData.attendanceDetailGroupSubHalfDatas = groupSubParentDatas;
            		groupList.add(groupData);
            	}
        	}
        	
        	// Replaces the adapter's group list in one call after the whole list is built.
        	attendancesDetailAdapter.setAttendanceDetailExceptionsGroupList(groupList);
        }
        
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }
    
    /**
     * Spinner-style adapter that shows the nameKey value of each row map; getItem and getItemId
     * return fixed values, so callers can only use positions.
     */
    private class AttendanceSpinnerAdatper extends BaseAdapter{
        private ArrayList<HashMap<String, String>> datas;
        private Context context;
        //这里其实可以不用，为了通用性而加
        private String nameKey;
        private LayoutInflater inflater;
        public AttendanceSpinnerAdatper(Context context,ArrayList<HashMap<String, String>> datas,String nameKey){
            this.datas = datas;
            this.context = context;
            this.nameKey = nameKey;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled and caches its TextView in the tag, so
            // reused rows skip findViewById.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.spinner_item, null);
                holder = new ViewHolder();
                holder.textItem = (TextView)convertView.findViewById(R.id.spinner_item_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // A row map without nameKey yields null, which setText shows as empty text.
            holder.textItem.setText(datas.get(position).get(nameKey));
            return convertView;
        }

        class ViewHolder{
            public TextView textItem;
        }
    }
}
