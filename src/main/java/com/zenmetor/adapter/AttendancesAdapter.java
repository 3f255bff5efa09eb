package com.zenmetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.AttendanceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * functions: a adapter which binds the attendance items to the list
 * 
 */
public class AttendancesAdapter extends RecyclerView.Adapter
    implements View.OnTouchListener{

	/**
	 * functions: 
	 * which is used to be cited in the adapter
	 * 
	 */
	public interface OnAttendanceClickListener {

		/**
		 * functions: respond the treat of attendance click event
		 * which is used to get the attendance info
		 * 
		 * parameter: itemData which contains the attendance info
		 * 
		 */
	    void attendanceClick(AttendanceItemData itemData);
	}
	
	/**
	 * functions: 
	 * the listener for attendance clicks
	 * 
	 */	
	private OnAttendanceClickListener clickListener = null;
	
	/**
	 * functions: 
	 * the attendance items shown by the adapter
	 * 
	 */
	private List<AttendanceItemData> datas = null;
	
	/**
	 * functions: indicate the item position which is expanded
	 * 
	 */
	private int expandedPosition = -1;
	
	/**
	 * functions: indicate the view which is expanded
	 * 
	 */
	private AttendanceItemViewHolder expandedItemView = null;
	
	/**
	 * functions: a variable which is used to create resource 
	 * 
	 */
	private Context mContext = null;
	
	/**
	 * On down and up with an item expanded, the event goes to that item's late list and its result
	 * is returned. Otherwise the event is logged and false is returned, so the touch is not
	 * consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		switch(event.getAction()){		
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if(expandedItemView != null){
			    ret = expandedItemView.item.
			    		attendanceLateList.onTouchEvent(event);
			    break;
			}
			// no expanded item: falls through to logging
		default:
			Log.i("RecyclerView on touch", event.toString());
			break; 
		}		
		return ret;
	}
	
	/**
	 * functions: the construction function of the adapter used by layout
	 * 
	 *  parameter: context used to create resources,
	 *  listener for attendance clicks
	 *  
	 */
	public AttendancesAdapter(Context context, OnAttendanceClickListener listener) {
		super();
		datas = new ArrayList<AttendanceItemData>();
		clickListener = listener;
		mContext = context;
	}
	
	public void clear(){
		datas.clear();
		this.notifyDataSetChanged();
	}

	public void addMessage(AttendanceItemData d){
		datas.add(d);
		this.notifyDataSetChanged();
	}

	public void addMessagesToHead(List<AttendanceItemData> ds){
		datas.addAll(0, ds);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Toggles only the flag and sends no change notification. itemIndex must be within the list,
	 * or get throws.
	 */
	public void changeCheck(int itemIndex){
		AttendanceItemData itemData=datas.get(itemIndex);
		if(itemData!=null){
			itemData.isExpand=!itemData.isExpand;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.attendance_item, parent, false);
		RecyclerView.ViewHolder holer = new AttendanceItemViewHolder(v);
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// final is needed so the click listener below can capture the holder.
		final AttendanceItemViewHolder itemViewHolder = (AttendanceItemViewHolder) viewHolder;
		final AttendanceItemData itemData=datas.get(position);
		itemViewHolder.item.setItemData(mContext,itemData);
		// setItemData has shown the row's own state, so a recycled holder is no longer the
		// expanded one.
		if (expandedItemView == itemViewHolder) {
			expandedItemView = null;
		}
		viewHolder.itemView.setOnClickListener(
			    new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    // Only one item is expanded at a time, so the current one is hidden first.
					    if (expandedItemView != null) {
						    expandedItemView.item.attendanceDetailExpand.
						    		setVisibility(View.GONE);
					    }
					    
					    // Clicking the expanded item again collapses it. Clicking another item
					    // expands that one instead.
					    if (expandedItemView != null && 
					    		expandedItemView == itemViewHolder) {
						    expandedItemView = null;
					    }
					    else {
						    itemViewHolder.item.attendanceDetailExpand.
						    		setVisibility(View.VISIBLE);
						    // The expanded item is tracked by holder, not by position; a rebind
						    // of the holder drops it.
						    expandedItemView = itemViewHolder;					    	    						    	
					    }	    	
					    
					    Log.i("Clilk item",itemViewHolder.toString());
					    if (clickListener != null) {
						    clickListener.attendanceClick(itemData);
					    }
					    
					    
				    }
			    });
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}



	public class AttendanceItemViewHolder extends RecyclerView.ViewHolder{
		public AttendanceItem item=null;
		public AttendanceItemViewHolder(View itemView) {
			super(itemView);

			item=new AttendanceItem(itemView);
		}
		
		/**
		 * Stores the listener on the row item itself.
		 */
		public void setOnAttendanceItemClickListener(OnAttendanceClickListener listener)
		{
			item.clickListener = listener;
		}
	}
}
