/*
 * Feeds a RecyclerView with homework history rows. onCreateViewHolder inflates one row layout,
 * MessageItemsViewHolder wraps it in a PubHomeworkHisItem, and onBindViewHolder fills that item
 * from datas and sends two kinds of tap to the OnHomeworkClickListener. Binding, item count and
 * getItem all read datas. Each of setMessageItemsList, addContact and modifyIfExsit changes it and
 * then calls notifyDataSetChanged so that every row is rebound.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.PubHomeworkHisItem;

import java.util.ArrayList;
import java.util.List;

public class PubHomeworkHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Context mContext;

	/*
	 * 注册点击事件监听
	 */
	public interface OnHomeworkClickListener {

		/**
		 * Receives the row's data when the row's feedback view is tapped.
		 */
		public void feedbackClick(HomeworkHisItemData data);

		/**
		 * Receives the row's data when the row itself is tapped.
		 */
		public void contentMoreClick(HomeworkHisItemData data);
	}

	/**
	 * Starts as an empty ArrayList. After setMessageItemsList it is the caller's own list, so
	 * later addContact and modifyIfExsit calls write into that list.
	 */
	private List<HomeworkHisItemData> datas = null;
	/**
	 * Set only once: it keeps the first non-empty list that setMessageItemsList replaces.
	 */
	private List<HomeworkHisItemData> originDatas = null;
	private int expandedPosition = -1;
	private MessageItemsViewHolder expandedItemView = null;
	private OnHomeworkClickListener mListener = null;

	/**
	 * The context is passed on only to each item's setMessageItemData; a null listener makes taps
	 * do nothing.
	 */
	public PubHomeworkHisAdapter(Context context, OnHomeworkClickListener listener) {
		datas = new ArrayList<HomeworkHisItemData>();
		mListener = listener;
		mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_navigate_pubhomework_history_item, parent, false);
		RecyclerView.ViewHolder holer = new MessageItemsViewHolder(v);
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		final MessageItemsViewHolder itemViewHolder = (MessageItemsViewHolder) holder;

		HomeworkHisItemData itemData = datas.get(position);
		itemViewHolder.item.setMessageItemData(mContext, itemData);
		// The handler keeps the bind-time position and reads datas again when tapped, so it
		// reports whatever element sits at that index at click time.
		itemViewHolder.item.pubHomeworkHisItemFeedback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.feedbackClick(datas.get(position));
            }
		});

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

	public HomeworkHisItemData getItem(int index) {
		return datas.get(index);
	}

	public void setMessageItemsList(List<HomeworkHisItemData> l) {
		// For example, replacing the initial empty list with a list of 3 saves nothing, but
		// replacing that list of 3 later saves it, and it stays saved.
		if (originDatas == null && datas.size() > 0) {
			originDatas = datas;
		}
		datas = l;
		notifyDataSetChanged();
	}

	public void addContact(HomeworkHisItemData d) {
		datas.add(d);
		notifyDataSetChanged();
	}

	/**
	 * Finds the first stored element whose msgCreateDate equals the new one and overwrites it in
	 * place. With no match it returns false and leaves datas unchanged. A stored element with a
	 * null msgCreateDate throws NullPointerException.
	 */
	public boolean modifyIfExsit(HomeworkHisItemData data) {
		boolean isExsit = false;
		int index = -1;
		for (HomeworkHisItemData contact : datas) {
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
		for (HomeworkHisItemData data : datas) {
		}
	}

	public class MessageItemsViewHolder extends RecyclerView.ViewHolder {

		public PubHomeworkHisItem item = null;

		public MessageItemsViewHolder(View itemView) {
			super(itemView);
			// The PubHomeworkHisItem is built once per holder from the inflated view, so binding
			// only refills it.
			item = new PubHomeworkHisItem(itemView);
		}

	}
}
