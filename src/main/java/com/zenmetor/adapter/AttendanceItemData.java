/*
 * Holds one attendance entry as public fields, and the class is marked Serializable. Text fields
 * start as empty strings rather than null, and counts are kept as text, not numbers.
 */
package com.zenmetor.adapter;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceItemData implements Serializable{
	/**
	 * functions: whether the item is expanded
	 * 
	 */
	public boolean isExpand=false;
	public String attendanceClassName="";
	public String attendanceTitle="";
	public String attendanceDate="";
	public String attendancePeopleNum="";
	public String attendancePeopleTotalNum="";
	public String attendancePeopleCurNum="";
	
	/**
	 * functions: the number of people who left early
	 * 
	 */
	public String attendancePeopleLeavearlyNum = "";
	public String attendancePeopleLateNum="";
	public String attendancePeopleLeaveNum="";
	public String attendancePeopleLoseNum="";
	public String attendancePeopleLostNum = "";
	/**
	 * Each list starts empty, not null, so callers may add to it at once.
	 */
	public ArrayList<String> attendancePeopleLateList=new ArrayList<String>();
	public ArrayList<String> attendancePeopleExceptList=new ArrayList<String>();
	public View.OnClickListener exceptListListener = null;
	public String attendanceEvent = "";
	public String attendanceTime = "";
}
