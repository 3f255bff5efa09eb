package com.zenmetor.adapter;

/**
 * functions: the constructer of the data storage
 * 
 */
public class AttendanceDetailGroupSubHalfData {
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
	 * functions: the exception time of the children
	 * 
	 */
	public String attendanceDetailExceptTime;
	
	/**
	 * functions: the exception headportrait of the children
	 * 
	 */
	public int attendanceDetailExceptHeadResID;
}
