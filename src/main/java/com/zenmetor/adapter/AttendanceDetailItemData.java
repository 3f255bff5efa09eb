package com.zenmetor.adapter;

/**
 * functions: the constructer of the data storage
 * 
 */
public class AttendanceDetailItemData {
	
	/**
	 * functions: the name of attendance people
	 * 
	 */
	public String attendancePeopleName;
	
	/**
	 * functions: the time of the people attendance
	 * 
	 */
	public String attendanceTime;
}
