/*
 * Keeps contacts grouped by an index key and feeds one RecyclerView row per group. Contacts come
 * in one at a time through addContactGroupItemData and go into two key-sorted maps: one with every
 * contact, and one with the groups now on screen. searchWithText builds a filtered map from the
 * full set, and setContactGroupList makes that map the shown one. Row binding walks the shown map
 * in key order, and the click callback given to the constructor is handed to every row widget.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.ContactGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Contacts grouped by the index letter of their names, A to Z, "normal" last; a search shows a
 * part of them.
 */
public class GroupContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface GroupContactItemCallback
    {
        void OnGroupContactItemClick(ContactGroupItemData itemData);
        void OnGroupContactCallClick(ContactGroupItemData itemData);
    }

    public class ContactGroupViewHolder extends RecyclerView.ViewHolder {
        public ContactGroup group = null;

        public ContactGroupViewHolder(View itemView) {
            super(itemView);
            group = new ContactGroup(itemView);
        }
    }

    /**
     * Sorts "normal" after every other key and the rest by String.compareTo, so "A" comes before
     * "B" and "B" before "a"; keys "normal", "B", "A" iterate as A, B, normal. A null key reaches
     * compareTo and throws, so group indexes must be non-null.
     */
    private static final Comparator<String> GROUP_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aNormal = "normal".equals(a);
            boolean bNormal = "normal".equals(b);
            if (aNormal || bNormal) {
                return aNormal == bNormal ? 0 : (aNormal ? 1 : -1);
            }
            return a.compareTo(b);
        }
    };

    private Context mContext = null;
    private GroupContactItemCallback mCallback = null;
    /**
     * Every contact added so far; searches always read from this map, never from the shown one.
     */
    private Map<String, ContactGroupData> allGroups = new TreeMap<String, ContactGroupData>(GROUP_ORDER);
    /**
     * The groups the rows show; this is the only map that position and item count are taken from.
     */
    private Map<String, ContactGroupData> shownGroups = new TreeMap<String, ContactGroupData>(GROUP_ORDER);

    public GroupContactAdapter(Context context, GroupContactItemCallback callback)
    {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Puts the contact into both the full set and whatever set is shown now, then redraws every
     * row.
     */
    public void addContactGroupItemData(String groupIndex, ContactGroupItemData itemData)
    {
        addToGroup(allGroups, groupIndex, itemData);
        addToGroup(shownGroups, groupIndex, itemData);
        notifyDataSetChanged();
    }

    /**
     * Creates the group with an empty list the first time its key is seen, so callers never handle
     * a missing group; duplicate items are appended again, not merged.
     */
    private static void addToGroup(Map<String, ContactGroupData> groups, String groupIndex,
                                   ContactGroupItemData itemData)
    {
        ContactGroupData group = groups.get(groupIndex);
        if (group == null) {
            group = new ContactGroupData();
            group.contactGroupIndex = groupIndex;
            group.contactGroupList = new ArrayList<ContactGroupItemData>();
            groups.put(groupIndex, group);
        }
        group.contactGroupList.add(itemData);
    }

    /**
     * The groups of all contacts whose names hold the text; empty groups are left out, and an
     * empty text gives all contacts.
     */
    public Map<String, ContactGroupData> searchWithText(String text)
    {
        Map<String, ContactGroupData> result = new TreeMap<String, ContactGroupData>(GROUP_ORDER);
        // Groups are rebuilt fresh in the result, but the contact objects are the same ones held
        // in the full set.
        for (ContactGroupData group : allGroups.values()) {
            for (ContactGroupItemData item : group.contactGroupList) {
                // A contact whose name is null is never matched, even when the text is empty.
                if (item.contactItemName != null && item.contactItemName.contains(text)) {
                    addToGroup(result, group.contactGroupIndex, item);
                }
            }
        }
        return result;
    }

    public void setContactGroupList(Map<String, ContactGroupData> groups)
    {
        // A new sorted map is built, so the order of the map passed in does not matter; a null
        // argument leaves no rows.
        shownGroups = new TreeMap<String, ContactGroupData>(GROUP_ORDER);
        if (groups != null) {
            shownGroups.putAll(groups);
        }
        notifyDataSetChanged();
    }

    public void clearAllContacts()
    {
        allGroups.clear();
        shownGroups.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_group_row, parent, false);
        ContactGroupViewHolder holder = new ContactGroupViewHolder(v);
        // The callback is set only when a row is created; reused rows keep it, so binding does not
        // set it again.
        holder.group.setContactItemClickListener(mCallback);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Position n is the n-th group in GROUP_ORDER; the values are copied into a list on each
        // bind to index them.
        List<ContactGroupData> groups = new ArrayList<ContactGroupData>(shownGroups.values());
        ((ContactGroupViewHolder) viewHolder).group.setContactGroupData(mContext, groups.get(position));
    }

    @Override
    public int getItemCount() {
        return shownGroups.size();
    }
}
