package com.zenmetor.adapter;

import android.util.Pair;

/**
 * functions: the constructer of the data storage
 * 
 */
public class AttendanceDetailGroupSubChildData {
	
	/**
	 * functions: the class info of the absent
	 * 
	 */
	public Pair<String, Integer> attendanceExceptAbsent;
	
	/**
	 * functions: the class info of the late
	 * 
	 */
	public Pair<String, Integer> attendanceExceptLate;
	
	/**
	 * functions: the class info of the leave
	 * 
	 */
	public Pair<String, Integer> attendanceExceptLeave;
	
	/**
	 * functions: the class info of the leave
	 * 
	 */
	public Pair<String, Integer> attendanceExceptALeave;
}
