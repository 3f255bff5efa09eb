/*
 * Shows the members of a chat as a RecyclerView list with a single layout, one icon and name row
 * per ContactData. The list starts empty. clear, addMessage and addMessagesToHead change it and
 * redraw every row.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetor.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class MucContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactData> datas = null;

    public class MucContactViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView mucContactIcon = null;
        public TextView mucContactName = null;

        public MucContactViewHolder(View itemView) {
            super(itemView);
            this.mucContactIcon = (ImageView)itemView.findViewById(R.id.muc_contact_icon);
            this.mucContactName = (TextView)itemView.findViewById(R.id.muc_contact_name);

        }
    }

    public MucContactsAdapter()
    {
        this.datas = new ArrayList<ContactData>();
    }

    public void clear()
    {
        this.datas.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends one contact at the end.
     */
    public void addMessage(ContactData d)
    {
        this.datas.add(d);
        notifyDataSetChanged();
    }

    /**
     * Puts ds in front of the existing contacts, keeping its own order.
     */
    public void addMessagesToHead(List<ContactData> ds)
    {
        this.datas.addAll(0, ds);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holer = null;
        View v = null;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.muc_contact_item, parent, false);
        holer = new MucContactsAdapter.MucContactViewHolder(v);


        return holer;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ContactData item = this.datas.get(position);
        MucContactViewHolder holder = (MucContactViewHolder)viewHolder;
        // Only the name view is filled, with the contact's recvPhoneNumber.
        holder.mucContactName.setText(item.recvPhoneNumber);

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }
}
