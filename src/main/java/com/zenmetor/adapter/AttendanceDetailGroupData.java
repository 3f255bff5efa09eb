package com.zenmetor.adapter;

import java.util.List;

/**
 * functions: the constructer of the data storage
 * 
 */
public class AttendanceDetailGroupData {
	/**
	 * functions: store the date of the attendance
	 * 
	 */
	public String attendanceDetailTime;
	
	/**
	 * functions: the event type of the attendance
	 * 
	 */
	public String attendanceDetailEvent;
	
	/**
	 * functions: the parent entries of the group
	 * 
	 */
	public List<AttendanceDetailGroupSubParentData> 
	    attendanceDetailSubParentDatas;
	
	/**
	 * functions: the children entries of the group
	 * 
	 */
	public List<AttendanceDetailGroupSubChildData>
	    attendanceDetailSubChildDatas;
	
	/**
	 * functions: store the division of the attendance
	 * 
	 */
	public List<AttendanceDetailGroupSubHalfData> 
	    attendanceDetailGroupSubHalfDatas;
	
	/**
	 * functions: store the name of the grade
	 * 
	 */
	public String attendanceDetailGradeName;
}
