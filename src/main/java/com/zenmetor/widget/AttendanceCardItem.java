/*
 * Holds the views of one attendance card and fills them from an AttendanceItemData. The
 * constructor looks up every view once. setItemData writes the title and three count texts and
 * then fills the late and exception lists. Each list area is shown only when it has rows, and the
 * list is stretched to full height by setListViewHeight.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceItemData;
import com.zenmetor.teacher.R;

public class AttendanceCardItem {
    public LinearLayout attendanceLateListArea = null;
    public LinearLayout attendanceExceptListArea = null;
    public TextView attendanceTitle = null;
    public ListView attendancePeopleLateList = null;
    public ListView attendancePeopleExceptList = null;
    public TextView attendancePeopleTotalNumSection = null;
    public TextView attendancePeopleCurNumSection = null;
    public TextView attendancePeopleLostNumSection = null;
    
    /**
     * Each field stays null when the given view has no child with that ID.
     */
    public AttendanceCardItem(View view) {
        attendanceLateListArea = (LinearLayout)view.findViewById(R.id.attendance_late_list_area);
        attendanceExceptListArea = (LinearLayout)view.findViewById(R.id.attendance_except_list_area);
        attendanceTitle = (TextView)view.findViewById(R.id.attendance_detail_title);
        attendancePeopleLateList = (ListView)view.findViewById(R.id.attendance_late_list);
        attendancePeopleExceptList = (ListView)view.findViewById(R.id.attendance_except_list);
        attendancePeopleTotalNumSection = (TextView)view.findViewById(R.id.attendance_total_num);
        attendancePeopleCurNumSection = (TextView)view.findViewById(R.id.attendance_cur_num);
        attendancePeopleLostNumSection = (TextView)view.findViewById(R.id.attendance_lost_num);
    }
    
    /**
     * The count fields are passed straight to setText, so they are expected to be text rather than
     * resource IDs.
     */
    public void setItemData(Context context, AttendanceItemData itemData) {
        attendanceTitle.setText(itemData.attendanceTitle);
        attendancePeopleTotalNumSection.setText(itemData.attendancePeopleTotalNum);
        attendancePeopleCurNumSection.setText(itemData.attendancePeopleCurNum);
        attendancePeopleLostNumSection.setText(itemData.attendancePeopleLostNum);

        // The area is shown only for a non-empty list; a null or empty list hides it so that rows
        // from an earlier binding do not stay visible.
        if(itemData.attendancePeopleLateList != null
                && itemData.attendancePeopleLateList.size() > 0
                && attendanceLateListArea != null) {
            ArrayAdapter adapter = new ArrayAdapter<String>(
                    context,
                    R.layout.attendance_late_list_item, 
                    itemData.attendancePeopleLateList);
            
            attendancePeopleLateList.setAdapter(adapter);
            // Must run after setAdapter, because the height is computed from the adapter that was
            // just set.
            setListViewHeight(attendancePeopleLateList);
            attendanceLateListArea.setVisibility(View.VISIBLE);
        }else if(attendanceLateListArea != null){
            attendanceLateListArea.setVisibility(View.GONE);
        }

        if(itemData.attendancePeopleExceptList != null 
                && itemData.attendancePeopleExceptList.size() > 0 
                && attendanceExceptListArea != null) {
            // The exception list reuses the late-list row layout.
            ArrayAdapter adapter = new ArrayAdapter<String>(
                    context,
                    R.layout.attendance_late_list_item, 
                    itemData.attendancePeopleExceptList);
            
            attendancePeopleExceptList.setAdapter(adapter);
            setListViewHeight(attendancePeopleExceptList);
            attendanceExceptListArea.setVisibility(View.VISIBLE);
        }else if(attendanceExceptListArea != null){
            attendanceExceptListArea.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Sets the ListView's height to the sum of all row heights plus dividers so it shows every row
     * without scrolling itself. Does nothing if no adapter is set.
     */
    public void setListViewHeight(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter != null) {
          int totalHeight = 0;  
          int len = listAdapter.getCount();
          for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, so each row reports
            // its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
          }  
          ViewGroup.LayoutParams params = listView.getLayoutParams();  
          // Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px. Callers in
          // this class only reach here with at least one row.
          params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
          listView.setLayoutParams(params);  
        }  
    }  
    
}
