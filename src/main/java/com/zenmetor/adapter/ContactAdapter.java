/*
 * Keeps a flat list of ContactData and shows it two contacts per contact_item row. Contacts are
 * matched by recvPhoneNumber when adding without duplicates, replacing, or setting unread counts.
 * The click listener given at construction is attached to each holder when the holder is created,
 * and every change redraws the whole list.
 */
package com.zenmetor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.ContactItem;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter {
	private OnContactClickListener listener = null;
	private ArrayList<ContactData> datas = new ArrayList<ContactData>();	
	public ContactAdapter(OnContactClickListener listener) {
		super();
		this.listener = listener;
	}
	public void addContact(ContactData d){
		datas.add(d);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns true and appends only when no stored contact has the same recvPhoneNumber. Stored
	 * contacts must have a non-null recvPhoneNumber, since equals is called on theirs.
	 */
	public boolean addContactIfNotExsit(ContactData d){
		boolean ret=false;
		boolean isExsit=false;
		for(ContactData contact:datas){
			if(contact.recvPhoneNumber.equals(d.recvPhoneNumber)){
				isExsit=true;
				break;
			}
		}
		if(!isExsit){
			ret=true;
			datas.add(d);
			this.notifyDataSetChanged();
		}
		return ret;
	}
	
	/**
	 * Replaces the contact with the same receiving number, if it exists
	 * @param data
	 * @return
	 */
	public boolean modifyIfExsit(ContactData data){		
		boolean isExsit = false;
		int index = -1;
		for (ContactData contact : datas) {
			if(contact.recvPhoneNumber.equals(data.recvPhoneNumber)){
				isExsit = true;
				// indexOf finds this same object, because ContactData keeps Object's identity
				// equals.
				index = datas.indexOf(contact);
				break;
			}
		}
		
		if(isExsit && (-1 != index)){
			datas.set(index, data);
			this.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the count on the first contact whose recvPhoneNumber equals contact; with no match
	 * nothing changes and there is no redraw.
	 */
	public void changeNoReadCountByContact(int noReadCount,String contact)
	{

		for (ContactData contactData : datas) {
			if (contactData.recvPhoneNumber.equals(contact)) {
				contactData.noReadCount=noReadCount;
				this.notifyDataSetChanged();
				break;
			}
		}

	}
	public void clear(){
		datas.clear();
		this.notifyDataSetChanged();
	}

	public void allItemNoChoice() {
		for (ContactData contactData : datas) {
			contactData.isChoice = false;
		}
		this.notifyDataSetChanged();

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.contact_item, parent, false);
		RecyclerView.ViewHolder holer = new ContactItemViewHolder(v);
		((ContactItemViewHolder)holer).setOnContactClickListener(listener);
		return holer;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ContactItemViewHolder civh = (ContactItemViewHolder) viewHolder;
		// each row shows two contacts
		int idx_left = position * 2;
		int idx_right = position * 2 + 1;
		// Row 2 of five contacts reads indices 4 and 5. Index 5 is past the end, so right stays
		// null and the row shows one contact.
		ContactData left= datas.get(idx_left);
		ContactData right= null;
		if (datas.size() > idx_right) {
			right= datas.get(idx_right);
		}
		civh.ci.setItemData(left, right);
	}

	@Override
	public int getItemCount() {
		// Rounds half the count up: 5 contacts give 2 + 1 = 3 rows, 4 give 2, and 0 give 0.
		int item_count = datas.size() / 2 + ((datas.size() % 2 == 0) ? 0 : 1);
		return item_count;
	}

	public class ContactItemViewHolder extends RecyclerView.ViewHolder{
		public ContactItem ci;
		public ContactItemViewHolder(View itemView) {
			super(itemView);
			ci = new ContactItem(itemView);
		}
		public void setOnContactClickListener(OnContactClickListener listener) {
			this.ci.setOnContactClickListener(listener);
		}
	}
	public interface OnContactClickListener {
		public void contactClick(ContactData data, ContactItem v, boolean choice);
		public void telClick(String phoneNumber);
	}
	
}
