package com.zenmetor.adapter;

/**
 * functions: the constructer of the data storage
 * 
 */
public class ContactGroupItemData {
	/**
	 * Fields are public and filled directly. contactHeadResId stays 0 until set.
	 */
	public String contactItemName;
	public String phoneNumber;
	public String phoneServiceName;
	public int contactHeadResId;
	public String recvPhoneNumber;
	public String recvPhoneServiceNumber;
}
