/*
 * Lays out message classes two per RecyclerView row; each row is a MessageClassItem widget given a
 * left item and an optional right one. Items are appended or cleared, and each change redraws the
 * list. The click listener from the constructor is attached once to each created row.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.MessageClassItem;

import java.util.ArrayList;

public class MessageClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnMessageClassClickListener
    {
        void messageClassClick(MessageClassItemData data, MessageClassItem item, boolean selected);
    }
    public class MessageClassItemViewHolder extends RecyclerView.ViewHolder {

        public MessageClassItem ci = null;

        public MessageClassItemViewHolder(View itemView) {
            super(itemView);
            ci = new MessageClassItem(itemView);
        }

        public void setOnMessageClassClickListener(OnMessageClassClickListener listener)
        {
            ci.setOnMessageClassClickListener(listener);
        }

    }

    private OnMessageClassClickListener listener = null;
    private ArrayList<MessageClassItemData> datas = new ArrayList<MessageClassItemData>();
    public MessageClassAdapter(OnMessageClassClickListener listener)
    {
        this.listener = listener;
    }
    public void addMessageClass(MessageClassItemData d)
    {
        datas.add(d);
        notifyDataSetChanged();
    }

    public void clear()
    {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_class_pair_item, parent, false);
        // Each holder gets the listener once, at creation, not on every bind.
        RecyclerView.ViewHolder holer = new MessageClassItemViewHolder(v);

        ((MessageClassItemViewHolder)holer).setOnMessageClassClickListener(this.listener);

        return holer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageClassItemViewHolder civh = (MessageClassItemViewHolder)viewHolder;
        // Row n shows items 2n and 2n+1. With five items, row 2 gets item 4 and no right item,
        // since index 5 is past the end.
        int leftIndex = position * 2;
        int rightIndex = position * 2 + 1;
        MessageClassItemData left = datas.get(leftIndex);
        MessageClassItemData right = null;
        if(datas.size() > rightIndex)
        {
            right = datas.get(rightIndex);
        }

        civh.ci.setItemData(left, right);
    }
    @Override
    public int getItemCount() {
        // Rounds up: five items give 2 full rows plus 1 for the leftover, so 3 rows; an empty list
        // gives 0.
        int i = this.datas.size() / 2;
        return i + (this.datas.size() % 2 != 0?1:0);
    }
}
