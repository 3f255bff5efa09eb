/*
 * Shows a list of AttendanceDetailGroupData, one inflated attendance_group_item row per group,
 * each bound through an AttendanceDetailGroupItemData wrapper made once per holder. The adapter
 * reads its list directly, and every method that changes the list then redraws the whole list with
 * notifyDataSetChanged.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.AttendanceDetailGroupItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * functions: a adapter which binds the attendance detail groups to the list
 * 
 */
public class AttendanceDetailAdapter extends RecyclerView.Adapter {

	private Context mContext = null;

	private List<AttendanceDetailGroupData> datas = null;
	
	public AttendanceDetailAdapter(Context context) {
		super();
		mContext = context;
		datas = new ArrayList<AttendanceDetailGroupData>();
	}
	
	public void clear(){
		datas.clear();
		this.notifyDataSetChanged();
	}

	public void addMessage(AttendanceDetailGroupData d){
		datas.add(d);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts the given groups at index 0 in their own order, so adding [a, b] to [c] gives [a, b,
	 * c].
	 */
	public void addMessagesToHead(List<AttendanceDetailGroupData> ds){
		datas.addAll(0, ds);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.attendance_group_item, parent, false);
		RecyclerView.ViewHolder holer = new AttendanceDetailItemViewHolder(v);
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		AttendanceDetailItemViewHolder itemViewHolder = (AttendanceDetailItemViewHolder) viewHolder;
		AttendanceDetailGroupData itemData = datas.get(position);
		itemViewHolder.item.setItemData(mContext, itemData);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}
	
	/**
	 * Replaces the shown groups with the given list
	 * @param dataList
	 */	
	public void setAttendanceDetailExceptionsGroupList
		(List<AttendanceDetailGroupData> dataList) {
		// When a different list comes in, the old one is emptied before the adapter takes the new
		// list itself, not a copy of it. Later changes the caller makes to dataList therefore show
		// up on the next redraw.
		if (datas != dataList) {
			datas.clear();
		}
		datas = dataList;
		this.notifyDataSetChanged();
	}


	public class AttendanceDetailItemViewHolder extends RecyclerView.ViewHolder{
		public AttendanceDetailGroupItemData item = null;
		public AttendanceDetailItemViewHolder(View itemView) {
			super(itemView);
			item = new AttendanceDetailGroupItemData(itemView);
		}
	}
}
