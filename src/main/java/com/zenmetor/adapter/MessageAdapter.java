/*
 * Drives a conversation list in a RecyclerView, one MessageItem widget per MessageItemData, and
 * reports row taps to an OnContactClickListener. Adding, replacing and refreshing rows all match
 * contacts by recvPhoneNumber against the shown list. searchWithText resets the shown list to the
 * full list and returns the matches without showing them; setMessageItemsList is what puts a
 * result on screen.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. datas is what is shown; originDatas holds the full list that
 * setAllMessageItems handed over, so searches run against the full list.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MessageItemData> datas = null;
    private List<MessageItemData> originDatas = null;

    public interface OnContactClickListener
    {
        void contactClick(MessageItemData data);
        void telClick(String phoneNumber);
    }

    private int expandedPosition = -1;
    private MessageItemsViewHolder expandedItemView = null;
    public class MessageItemsViewHolder extends RecyclerView.ViewHolder {

        public MessageItem item = null;

        public MessageItemsViewHolder(View itemView) {
            super(itemView);
            this.item = new MessageItem(itemView);
        }
    }

    private OnContactClickListener mListener = null;
    public MessageAdapter(OnContactClickListener listener)
    {
        // Starts empty with originDatas null, so until setAllMessageItems runs, searches filter
        // whatever list is shown.
        this.datas = new ArrayList<MessageItemData>();
        mListener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        RecyclerView.ViewHolder holer = new MessageItemsViewHolder(v);
        return holer;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageItemsViewHolder itemViewHolder = (MessageItemsViewHolder)holder;
        MessageItemData itemData = datas.get(position);
        itemViewHolder.item.setMessageItemData(itemData);
        // Each bind replaces the listener, so a recycled view reports the row it was last bound
        // to; the row's data is read from datas at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Clilk item", itemViewHolder.toString());
                if(mListener != null)
                {
                    mListener.contactClick(datas.get(position));
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    public MessageItemData getItem(int index)
    {
        return this.datas.get(index);
    }

    /**
     * Shows l, such as a search's result; the full list that searches use stays. The list
     * reference is stored, not copied.
     */
    public void setMessageItemsList(List<MessageItemData> l)
    {
        this.datas = l;
        notifyDataSetChanged();
    }

    /**
     * Shows l and keeps it as the full list that a search filters and an empty search restores.
     */
    public void setAllMessageItems(List<MessageItemData> l)
    {
        originDatas = l;
        setMessageItemsList(l);
    }

    public void addContact(MessageItemData d)
    {
        this.datas.add(d);
        notifyDataSetChanged();
    }

    /**
     * Scans the shown list for a row with the same recvPhoneNumber. If one exists it returns false
     * and changes nothing; otherwise it appends d and returns true. When the shown list is the
     * same object as the full list, the full list grows too.
     */
    public boolean addContactIfNotExsit(MessageItemData d)
    {
        boolean isExsit = false;
        for(MessageItemData contact: this.datas)
        {
            if(contact.recvPhoneNumber.equals(d.recvPhoneNumber))
            {
                isExsit = true;
                break;
            }
        }
        if(!isExsit)
        {
            this.datas.add(d);
            notifyDataSetChanged();
            return true;
        }
        return false;

    }

    /**
     * Replaces the first row whose recvPhoneNumber equals data's with data itself and returns
     * true, or returns false when none matches. indexOf finds that exact element, because
     * MessageItemData does not override equals.
     */
    public boolean modifyIfExsit(MessageItemData data)
    {
        boolean isExsit = false;
        int index = -1;
        for(MessageItemData contact: this.datas)
        {
            if(contact.recvPhoneNumber.equals(data.recvPhoneNumber))
            {
                isExsit = true;
                index = this.datas.indexOf(contact);
                break;
            }

        }
        if(isExsit && -1 != index)
        {
            this.datas.set(index, data);
            notifyDataSetChanged();
            return true;
        }
        return false;

    }

    /**
     * Redraws all rows once when some row's recvPhoneNumber equals contact, and does nothing
     * otherwise; no row data is changed.
     */
    public void changeNoReadCountByContact(int noReadCount, String contact)
    {
        for(MessageItemData contactData: this.datas)
        {
            if(contactData.recvPhoneNumber.equals(contact))
            {
                notifyDataSetChanged();
                break;
            }
        }
    }
    public List<MessageItemData> searchWithText(String searchText)
    {
        // Switches the shown list back to the full list without a redraw, so every search starts
        // from everything setAllMessageItems supplied.
        if(originDatas != null)
        {
            this.datas = originDatas;
        }
        List<MessageItemData> retDatas = null;
        // An empty query returns that list itself, not a copy.
        if(0 == searchText.length())
        {
            retDatas = this.datas;

        }else
        {
            retDatas  = new ArrayList<MessageItemData>();
            for( MessageItemData itemData : this.datas)
            {
                // Case-sensitive substring match on messageName: with names Grade 1 and Grade 2,
                // the query 1 keeps only Grade 1. Each match is copied, so the result shares no
                // row objects with the full list.
                int index = itemData.messageName.indexOf(searchText);
                if(-1 != index)
                {
                    MessageItemData newItemData = new MessageItemData(itemData);
                    retDatas.add(newItemData);
                }
            }
        }

        return retDatas;
    }
}
