/*
 * Shows taught classes in a RecyclerView. Each inflated row is wrapped in a TeachClassItemData,
 * and onBindViewHolder fills it from the TeachClassData at the same position, passing mContext.
 * The list can be cleared, appended one entry at a time, prepended in bulk or swapped with
 * setTeachClassList. Each of these calls notifyDataSetChanged, so every row is rebound.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.TeachClassItemData;

import java.util.ArrayList;
import java.util.List;

//教学班级
public class TeachClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Builds the TeachClassItemData once per inflated row so that binding only calls setItemData.
     */
    public class TeachClassItemViewHolder extends RecyclerView.ViewHolder {
        public TeachClassItemData item = null;

        public TeachClassItemViewHolder(View itemView) {
            super(itemView);
            item = new TeachClassItemData(itemView);
        }
    }
    private Context mContext = null;
    private List<TeachClassData> datas = null;


    /**
     * Starts with an empty list, so getItemCount is 0 until data is added.
     */
    public TeachClassAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<TeachClassData>();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addTeachClass(TeachClassData d) {
        datas.add(d);
        notifyDataSetChanged();
    }

    /**
     * Inserts ds in its own order ahead of the existing rows. For example, [C] followed by
     * addTeachClassToHead([A, B]) gives [A, B, C].
     */
    public void addTeachClassToHead(List<TeachClassData> ds) {
        datas.addAll(0, ds);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_class_item, parent, false);
        RecyclerView.ViewHolder holer = new TeachClassItemViewHolder(v);
        return holer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final TeachClassItemViewHolder itemViewHolder = (TeachClassItemViewHolder) viewHolder;
        // Rows map one-to-one onto datas, so position indexes it directly.
        TeachClassData itemData = datas.get(position);
        itemViewHolder.item.setItemData(mContext, itemData);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setTeachClassList(List<TeachClassData> dataList){
        // The previous list is emptied before the reference is swapped, unless it is the list passed
        // in again. Anyone still holding that list sees it empty. Afterwards clear and add mutate
        // the caller's dataList.
        if (datas != dataList) {
            datas.clear();
        }
        datas = dataList;
        notifyDataSetChanged();
    }
}
