/*
 * Lays out homework classes two to a RecyclerView row. addContact appends a class and redraws;
 * getItemCount rounds half the list size up, and onBindViewHolder gives each row the pair of items
 * at indexes 2n and 2n+1. The click listener passed in is handed to every row's item widget when
 * the row is created.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.HomeworkClassItem;

import java.util.ArrayList;

/**
 * Each row holds two classes side by side, so the row count is about half the item count.
 */
public class HomeworkClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnHomeworkClassClickListener
    {
        void homeworkClassClick(HomeworkClassData data, HomeworkClassItem item, boolean isLeft);
    }
    public class HomeworkClassItemViewHolder extends RecyclerView.ViewHolder {

        public HomeworkClassItem ci = null;

        public HomeworkClassItemViewHolder(View itemView) {
            super(itemView);
            ci = new HomeworkClassItem(itemView);
        }

        public void setOnHomeworkClassClickListener(OnHomeworkClassClickListener listener)
        {
            ci.setOnHomeworkClassClickListener(listener);
        }

    }

    private OnHomeworkClassClickListener listener = null;
    /**
     * Items in order of adding; one row covers two consecutive items.
     */
    private ArrayList<HomeworkClassData> datas = new ArrayList<HomeworkClassData>();
    public HomeworkClassAdapter(OnHomeworkClassClickListener listener)
    {
        this.listener = listener;
    }
    /**
     * Each add redraws every row, since adding one item can shift which pair a row shows.
     */
    public void addContact(HomeworkClassData d)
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
        // The row layout holds a left and a right cell; the listener is set once here and kept
        // when the row is reused.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_class_pair_item, parent, false);
        RecyclerView.ViewHolder holer = new HomeworkClassItemViewHolder(v);

        ((HomeworkClassItemViewHolder)holer).setOnHomeworkClassClickListener(this.listener);

        return holer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeworkClassItemViewHolder civh = (HomeworkClassItemViewHolder)viewHolder;
        // Row n shows items 2n and 2n+1; row 2 shows items 4 and 5.
        int leftIndex = position * 2;
        int rightIndex = position * 2 + 1;
        // The left item always exists: getItemCount rounds up, so with 5 items the last row is 2
        // and index 4 is below 5.
        HomeworkClassData left = datas.get(leftIndex);
        HomeworkClassData right = null;
        // With an odd item count, the last row gets a null right item.
        if(datas.size() > rightIndex)
        {
            right = datas.get(rightIndex);
        }

        civh.ci.setItemData(left, right);
    }
    @Override
    public int getItemCount() {
        // Rounds up: 5 items give 2 + 1 = 3 rows.
        int i = this.datas.size() / 2;
        return i + (this.datas.size() % 2 != 0?1:0);
    }
}
