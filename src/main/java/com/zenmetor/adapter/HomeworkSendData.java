/*
 * Holds one sent item's time, subject and content as shown text.
 */
package com.zenmetor.adapter;

public class HomeworkSendData
{
	public String time;
	public String subject;
	public String content;
}
