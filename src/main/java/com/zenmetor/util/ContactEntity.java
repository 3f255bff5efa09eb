/*
 * Carries one chat contact's user and service names, family and class details, unread count,
 * latest message preview and head image resource id as a serializable value, set once by the
 * constructor and exposed through getters.
 */
package com.zenmetor.util;

import java.io.Serializable;

public class ContactEntity implements Serializable {
	
	private String mUserName;
	private String mServiceName;
	private int mNoReadCount;
	private String mStudentName;
	private String mStudentID;
	private String mLastestContent;
	private String mLastestTime;
	private int mContactHeadResID;
	private String mTeacherName;
	private String mGradeClassName;
	private String mGuardianName;
	private String mSchoolName;
	private String mGradeName;
	
	/**
	 * The arguments are positional and mostly Strings, so their order matters: teacher comes
	 * before student and guardian, then grade-class, school, latest content and time. Swapping two
	 * String arguments still compiles but fills the wrong fields.
	 */
	public ContactEntity(String userName, String serviceName, int noReadCount, String teacherName, 
			String studentName, String guardianName, String gradeClassName, 
			String schoolName, String lastestContent, String lastestTime, int contactHeadResID) {
		mUserName = userName;
		mServiceName = serviceName;
		mNoReadCount = noReadCount;
		mTeacherName = teacherName;
		mStudentName = studentName;
		mGuardianName = guardianName;
		mGradeClassName = gradeClassName;
		mSchoolName = schoolName;
		mLastestContent = lastestContent;
		mLastestTime = lastestTime;
		mContactHeadResID = contactHeadResID;
	}
	
	public String getUserName() { return mUserName; }

    public String getServiceName(){ return mServiceName;}

	public int getNoReadCount(){ return mNoReadCount; }

	public String getStudentName() {return mStudentName;}

	public String getLastestContent() {return mLastestContent;}
	
	public String getLastestTime() {return mLastestTime;}
	
	public int getContactHeadResID() { return mContactHeadResID; }

    public String getTeacherName() {
        return mTeacherName;
    }

    public String getGradeClassName() {
        return mGradeClassName;
    }

    public String getGuardianName() {
        return mGuardianName;
    }
}
