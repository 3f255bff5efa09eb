/*
 * Shows a list of AttendanceItemData as attendance_message_item cards, each bound through an
 * AttendanceCardItem built once per holder with the context given at construction. Items are added
 * at the end or the front, or cleared, and each change redraws the whole list.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.AttendanceCardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * functions: a adapter which binds the attendance cards to the list
 *  
 */
public class AttendanceListAdapter extends RecyclerView.Adapter {

	/**
	 * functions: 
	 * callback for a click on an attendance item
	 * 
	 */
	public interface OnAttendanceClickListener {
	    void attendanceClick(AttendanceItemData itemData);
	}
	private OnAttendanceClickListener clickListener = null;
	private List<AttendanceItemData> datas = null;
	private Context mContext = null;
	public AttendanceListAdapter(Context context) {
		super();
		datas=new ArrayList<AttendanceItemData>();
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

	/**
	 * New items go before the current ones in their given order: adding [x, y] to [z] gives [x, y,
	 * z].
	 */
	public void addMessagesToHead(List<AttendanceItemData> ds){
		datas.addAll(0, ds);
		this.notifyDataSetChanged();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_message_item, parent, false);
		RecyclerView.ViewHolder holer = new AttendanceCardItemViewHolder(v);
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Declared final so the click listener below can refer to the holder.
		final AttendanceCardItemViewHolder itemViewHolder = (AttendanceCardItemViewHolder) viewHolder;
		AttendanceItemData itemData = datas.get(position);
		itemViewHolder.item.setItemData(mContext,itemData);
		// A new click listener is set on each bind, replacing the one from the row's earlier use;
		// a click only writes the holder to the log.
		viewHolder.itemView.setOnClickListener(
			    new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    Log.i("Clilk item", itemViewHolder.toString());
				    }
			    });
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}



	public class AttendanceCardItemViewHolder extends RecyclerView.ViewHolder{
		public AttendanceCardItem item=null;
		public AttendanceCardItemViewHolder(View itemView) {
			super(itemView);

			item = new AttendanceCardItem(itemView);
		}

	}
}
