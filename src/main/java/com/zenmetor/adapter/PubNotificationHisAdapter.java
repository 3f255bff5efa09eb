/*
 * Feeds a RecyclerView with notification history rows. onCreateViewHolder inflates the row layout
 * into a MessageItemsViewHolder holding a PubNotificationHisItem. onBindViewHolder fills it from
 * datas and reports row taps to the OnNotificationClickListener. Binding, item count and getItem
 * read datas, and each mutator changes it and then calls notifyDataSetChanged.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.PubNotificationHisItem;

import java.util.ArrayList;
import java.util.List;

public class PubNotificationHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/*
	 * 注册点击事件监听
	 */
	public interface OnNotificationClickListener {

		/**
		 * Receives the data of the tapped row.
		 */
		public void contentMoreClick(NotificationHisItemData data);

	}

	/**
	 * Starts as an empty ArrayList. After setMessageItemsList it is the caller's own list, which
	 * addContact and modifyIfExsit then modify.
	 */
	private List<NotificationHisItemData> datas = null;
	/**
	 * Written only while null, and only from a non-empty outgoing list in setMessageItemsList.
	 */
	private List<NotificationHisItemData> originDatas = null;
	private int expandedPosition = -1;
	private MessageItemsViewHolder expandedItemView = null;
	private OnNotificationClickListener mListener = null;

	public PubNotificationHisAdapter(OnNotificationClickListener listener) {
		datas = new ArrayList<NotificationHisItemData>();
		mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_navigate_pubnotification_history_item, parent, false);
		RecyclerView.ViewHolder holer = new MessageItemsViewHolder(v);
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		final MessageItemsViewHolder itemViewHolder = (MessageItemsViewHolder) holder;

		NotificationHisItemData itemData = datas.get(position);
		itemViewHolder.item.setMessageItemData(itemData);

		// The position is fixed at bind time, and datas is read again on each tap.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("Clilk item", itemViewHolder.toString());
				if (mListener != null)
					mListener.contentMoreClick(datas.get(position));
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public NotificationHisItemData getItem(int index) {
		return datas.get(index);
	}

	public void setMessageItemsList(List<NotificationHisItemData> l) {
		if (originDatas == null && datas.size() > 0) {
			originDatas = datas;
		}
		datas = l;
		notifyDataSetChanged();
	}

	public void addContact(NotificationHisItemData d) {
		datas.add(d);
		notifyDataSetChanged();
	}

	/**
	 * Matches on msgCreateDate equality and replaces only the first match. It returns false
	 * without touching datas when nothing matches. A stored element with a null msgCreateDate
	 * throws NullPointerException.
	 */
	public boolean modifyIfExsit(NotificationHisItemData data) {
		boolean isExsit = false;
		int index = -1;
		for (NotificationHisItemData contact : datas) {
			if (contact.msgCreateDate.equals(data.msgCreateDate)) {
				isExsit = true;
				index = datas.indexOf(contact);
				break;
			}
		}
		if (isExsit && -1 != index) {
			datas.set(index, data);
			notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	public void changeNoReadCountByContact(int noReadCount, String contact) {
		for (NotificationHisItemData data : datas) {
		}
	}

	public class MessageItemsViewHolder extends RecyclerView.ViewHolder {

		public PubNotificationHisItem item = null;

		public MessageItemsViewHolder(View itemView) {
			super(itemView);
			// Each holder builds its item once from the inflated view; later binds only refill it.
			item = new PubNotificationHisItem(itemView);
		}

	}
}
