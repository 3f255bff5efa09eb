package com.zenmetor.adapter;

/**
 * functions: the constructer of the data storage
 * 
 */
public class AttendanceDetailGroupSubParentData {
	/**
	 * functions: the exception name of the children
	 * 
	 */
	public String attendanceDetailExceptName;
	
	/**
	 * functions: the exception status of the children
	 * 
	 */
	public String attendanceDetailExceptStatus;
	
	/**
	 * functions: the  headportrait of the children
	 * 
	 */
	public int attendanceDetailExceptHeadResID;
}
