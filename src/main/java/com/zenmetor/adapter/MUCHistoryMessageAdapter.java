/*
 * Shows a chat history in a RecyclerView with two row layouts: one for messages whose MessageData
 * marks them as the user's own, one for the rest. getItemViewType takes the type from each
 * MessageData, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in its
 * message, date and nickname. The list starts empty; clear, addMessage and addMessagesToHead
 * change it and redraw the whole view each time.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmetor.teacher.R;
import com.zenmetor.util.Config;

import java.util.ArrayList;
import java.util.List;

public class MUCHistoryMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessageData> datas = null;

    /**
     * Holder for the self layout; its date view uses the id message_muc_date, as the remote
     * layout's does.
     */
    public class SelfMessageViewHolder extends RecyclerView.ViewHolder
    {
        public TextView messageView = null;
        public TextView dateView = null;
        public TextView name = null;
        public SelfMessageViewHolder(View itemView) {
            super(itemView);

            this.messageView = (TextView)itemView.findViewById(R.id.message_muc_self);
            this.dateView = (TextView)itemView.findViewById(R.id.message_muc_date);
            this.name = (TextView)itemView.findViewById(R.id.message_muc_self_name);
        }
    }

    public class RemoteMessageViewHolder extends RecyclerView.ViewHolder
    {
        public TextView messageView = null;
        public TextView dateView = null;
        public TextView name = null;

        public RemoteMessageViewHolder(View itemView) {
            super(itemView);

            this.messageView = (TextView)itemView.findViewById(R.id.message_muc_remote);
            this.dateView = (TextView)itemView.findViewById(R.id.message_muc_date);
            this.name = (TextView)itemView.findViewById(R.id.message_muc_remote_name);
        }
    }

    public MUCHistoryMessageAdapter()
    {
        this.datas = new ArrayList<MessageData>();
    }

    public void clear()
    {
        this.datas.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends at the end, below the messages already shown.
     */
    public void addMessage(MessageData d)
    {
        this.datas.add(d);
        notifyDataSetChanged();
    }

    /**
     * Inserts ds ahead of all current messages in its own order: holding C, D and adding A, B
     * gives A, B, C, D.
     */
    public void addMessagesToHead(List<MessageData> ds)
    {
        this.datas.addAll(0, ds);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holer = null;
        View v = null;
        // viewType only comes from getItemViewType, which returns MessageData.getViewType, and
        // that yields one of these two constants, so a holder is always created.
        switch (viewType)
        {
            case Config.SelfMessageView:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_muc_mine, parent, false);
                holer = new SelfMessageViewHolder(v);
                break;
            case Config.RemoteMessageView:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_muc_remote, parent, false);
                holer = new RemoteMessageViewHolder(v);
                break;
        }

        return holer;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Switches on the item's own type, the same value that chose the holder's layout, so the
        // cast matches the holder class.
        switch (datas.get(position).getViewType())
        {
            case Config.SelfMessageView:
                SelfMessageViewHolder svh = (SelfMessageViewHolder)viewHolder;
                svh.messageView.setText(datas.get(position).message);
                svh.dateView.setText(datas.get(position).date);
                svh.name.setText(datas.get(position).nickName);
                break;
            case Config.RemoteMessageView:
                RemoteMessageViewHolder rvh = (RemoteMessageViewHolder)viewHolder;
                rvh.messageView.setText(datas.get(position).message);
                rvh.dateView.setText(datas.get(position).date);
                rvh.name.setText(datas.get(position).nickName);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return this.datas.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
