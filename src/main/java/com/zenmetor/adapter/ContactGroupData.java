/*
 * Holds one group's index key and the contacts listed under it.
 */
package com.zenmetor.adapter;

import java.util.List;

public class ContactGroupData {
	public String contactGroupIndex;
	public List<ContactGroupItemData> contactGroupList;
}
