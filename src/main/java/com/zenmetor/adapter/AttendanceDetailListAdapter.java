/*
 * Shows one list_attendance_detail_item row per map of AttendanceItemData, paired by position with
 * a class name from a second list. Clicks inside a row are passed on to the listener given at
 * construction. Both lists are set from outside, and the two setters only swap references without
 * redrawing, so the RecyclerView sees new data only after it is notified.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.AttendanceDetailDataListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttendanceDetailListAdapter extends RecyclerView.Adapter {
	List<HashMap<String, AttendanceItemData>> mAttendanceDetailDataList = null;
	List<String> mAttendanceDetailClassNameList = null;
	OnAttendanceDetailClickListener mListener = null;
	public AttendanceDetailListAdapter(OnAttendanceDetailClickListener listener) {
		mAttendanceDetailDataList = new ArrayList<HashMap<String, AttendanceItemData>>();
		mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_attendance_detail_item, parent, false);
		RecyclerView.ViewHolder holer = new AttendanceDetailItemsViewHolder(v);
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AttendanceDetailItemsViewHolder itemViewHolder = (AttendanceDetailItemsViewHolder) holder;
		HashMap<String, AttendanceItemData> itemData = mAttendanceDetailDataList.get(position);
		itemViewHolder.item.setMessageItemData(itemData);
		// The class name list must be set and hold at least as many entries as the data list, or
		// this lookup fails. The name is handed on as a new String with the same characters.
		itemViewHolder.item.setAttendanceDetailClassName(String.copyValueOf((mAttendanceDetailClassNameList.get(position)).toCharArray()));
		// A new wrapper is bound each time. It forwards clicks to mListener only when one was
		// given, so with a null listener row clicks do nothing here.
		itemViewHolder.item.setAttendanceDetailClickListener(new OnAttendanceDetailClickListener(){

			@Override
			public void attendanceDetailClick
				(String attendanceTime, String detailType,
					AttendanceItemData data, String selectString) {
				if (mListener != null) {
					mListener.attendanceDetailClick
					(attendanceTime, detailType, data, selectString);
				}
			}
			
		});
	}

	@Override
	public int getItemCount() {
		return mAttendanceDetailDataList.size();
	}

	public void setAttendanceDetailDataList
		(List<HashMap<String, AttendanceItemData>> attendanceDetailDataList) {
		
		// The setter may have replaced the list with null, hence the check; the same list set
		// again keeps its rows.
		if (mAttendanceDetailDataList != null && mAttendanceDetailDataList != attendanceDetailDataList) {
			mAttendanceDetailDataList.clear();
		}
		
		// From here on the adapter reads the caller's list directly, so later edits to it show
		// once the view is notified.
		mAttendanceDetailDataList = attendanceDetailDataList;
	}
	
	public void setAttendanceDetailClassNameList
		(List<String> attendanceDetailClassNameList) {
		mAttendanceDetailClassNameList = attendanceDetailClassNameList;
	}

	public interface OnAttendanceDetailClickListener {
		void attendanceDetailClick
			(String attendanceTime, String detailType,
					AttendanceItemData data, String selectString);
	}

	public class AttendanceDetailItemsViewHolder extends RecyclerView.ViewHolder{
		public AttendanceDetailDataListItem item = null;
		public AttendanceDetailItemsViewHolder(View itemView) {
			super(itemView);
			item = new AttendanceDetailDataListItem(itemView);
		}
	}
}
