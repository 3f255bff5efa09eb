/*
 * Plain holder for one contact, which starts unchosen with zero unread messages.
 */
package com.zenmetor.adapter;

public class ContactData {
	public String studentName;
	public String guardianName;
	public String phoneNumber;
	public String phoneServiceName;
	public String recvPhoneNumber;
	public String recvPhoneServiceNumber;
	public boolean isChoice = false;
	public int noReadCount = 0;
}
