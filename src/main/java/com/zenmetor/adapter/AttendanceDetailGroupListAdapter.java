package com.zenmetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.AttendanceDetailGroupSubChildItemData;
import com.zenmetor.widget.AttendanceDetailGroupSubParentItemData;

import java.util.ArrayList;

/**
 * functions: a adapter which binds the parent and children data to the expandable list
 *  
 */
public class AttendanceDetailGroupListAdapter extends BaseExpandableListAdapter{
	/* the context */
	private Context mContext;
	
	/* the inflater of the parent rows*/ 
    private LayoutInflater father_Inflater = null;
    
    /* the inflater of the children rows*/ 
    private LayoutInflater son_Inflater = null;
    
    /* declare the arraylist of the parent data*/
    private ArrayList<AttendanceDetailGroupSubParentData> father_array;
    
    /* declare the arraylist of the children data*/
    private ArrayList<AttendanceDetailGroupSubChildData> son_array;
    
    /* holds the views of a parent row*/
    public final class Father_ViewHolder {
    	
    	/**
    	 * functions: the view is used to show the parent data
    	 * 
    	 */
    	public AttendanceDetailGroupSubParentItemData itemView;
    }
    
    /* holds the views of a children row */ 
    public final class Son_ViewHolder {
    	
    	/**
    	 * functions: the view is used to show the children data
    	 * 
    	 */
    	public AttendanceDetailGroupSubChildItemData itemView;
    }
    
    /**
     * Both inflaters come from the same system service and are only ever used to inflate rows.
     */
    public AttendanceDetailGroupListAdapter(Context context){
        mContext = context;
        father_Inflater=(LayoutInflater)context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
        son_Inflater = (LayoutInflater)context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
	}
    
    @Override
	public int getGroupCount() {
		// father_array stays null until setFatherArray is called, so that must come before the
		// list asks for a count.
		return father_array.size();
	}
    
    @Override
	public int getChildrenCount(int groupPosition) {
    	// Every group has exactly one child. That child is the son_array entry at the group's
    	// index, so son_array must be at least as long as father_array.
    	return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return father_array.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored. The child of group i is always son_array.get(i).
		return son_array.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they stay stable only while the lists are not reordered as they
		// are shown.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, every child id is 0.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		if(father_array!=null){				
		    if (convertView == null) {
			    convertView = father_Inflater.inflate(
			    		R.layout.attendance_group_sub_parent_item, null);
			    Father_ViewHolder father_ViewHolder = 
			    		new Father_ViewHolder();
			    father_ViewHolder.itemView = new AttendanceDetailGroupSubParentItemData(convertView);
			    father_ViewHolder.itemView.setItemData
			    (father_array.get(groupPosition)); 
			    // The holder is stored as the tag so that a recycled convertView can reuse it
			    // below.
			    convertView.setTag(father_ViewHolder);
		    }else{
			    Father_ViewHolder father_ViewHolder = 
			    		(Father_ViewHolder)convertView.getTag();
			    // Recycled rows are rebound to the data at the current groupPosition.
			    father_ViewHolder.itemView.setItemData
			    (father_array.get(groupPosition)); 
		    }
		    view =  convertView;
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if(son_array != null){					
		    if (convertView == null) {
			    convertView = son_Inflater.inflate( 
			    		R.layout.attendance_group_sub_child_item, null);
			    Son_ViewHolder son_ViewHolder = new Son_ViewHolder();
			    son_ViewHolder.itemView = new AttendanceDetailGroupSubChildItemData(convertView);
			    son_ViewHolder.itemView.setItemData
			    (son_array.get(groupPosition)); 
			    convertView.setTag(son_ViewHolder);
			}else{					
			    Son_ViewHolder son_ViewHolder = 
			    		(Son_ViewHolder)convertView.getTag();
			    son_ViewHolder.itemView.setItemData
			    (son_array.get(groupPosition)); 
			}
			view = convertView;
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * set the parent data list
	 * 
	 * param: ArrayList<AttendanceDetailGroupSubParentData> fatherArray,
	 * 
	 */
	public void setFatherArray(
			ArrayList<AttendanceDetailGroupSubParentData> fatherArray){
		// The list is kept by reference and no change notification is sent here. The caller must
		// refresh the list view after setting it.
		father_array = fatherArray;
	}
	
	/**
	 * set the children data list
	 * 
	 * param: ArrayList<AttendanceDetailGroupSubChildData> sonArray,
	 * 
	 */
	public void setSonArray
	(ArrayList<AttendanceDetailGroupSubChildData> sonArray){
		// The list is kept by reference with no change notification. Its index i must match parent
		// i.
		son_array = sonArray;
	}
}
