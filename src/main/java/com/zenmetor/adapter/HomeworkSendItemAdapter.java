/*
 * Shows the homework items sent while the screen is open as RecyclerView rows. addMessage appends
 * an item and redraws; each row's holder finds its three text views once, and binding fills them,
 * hiding the subject line when the item has none.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetor.teacher.R;

import java.util.ArrayList;

/**
 * The items sent while the screen is open: time, subject when there is one, content.
 */
public class HomeworkSendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class HomeworkSendViewHolder extends RecyclerView.ViewHolder {
        public TextView time = null;
        public TextView subject = null;
        public TextView content = null;

        public HomeworkSendViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.homework_send_time);
            subject = (TextView)itemView.findViewById(R.id.homework_send_subject);
            content = (TextView)itemView.findViewById(R.id.homework_send_content);
        }
    }

    /**
     * Only grows, in order of sending; no method removes items.
     */
    private ArrayList<HomeworkSendData> datas = new ArrayList<HomeworkSendData>();

    public void addMessage(HomeworkSendData d)
    {
        datas.add(d);
        // Redraws all rows even though only one item was added at the end.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_send_item, parent, false);
        return new HomeworkSendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeworkSendViewHolder holder = (HomeworkSendViewHolder)viewHolder;
        HomeworkSendData d = datas.get(position);
        holder.time.setText(d.time);
        holder.subject.setText(d.subject);
        // Visibility is set on every bind because holders are reused; only a null subject hides
        // the line, while an empty one stays visible.
        holder.subject.setVisibility(d.subject == null ? View.GONE : View.VISIBLE);
        holder.content.setText(d.content);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
