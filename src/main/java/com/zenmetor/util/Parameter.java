/*
 * Keeps the app's settings in one lazily created shared instance: login name and password, IM and
 * MQTT host lists, version numbers, update and image-download flags, a record-keeping interval and
 * a packed permission number. The first getInstance call builds the object and fills it from the
 * JSON file at DiskUtil's parameter path, and save writes the same keys back, so load and save
 * must use matching key names and encode numbers as strings in both places. Each permission getter
 * shifts mAppAuthNumber and masks it with authMask to get a 2-bit value from 0 to 3, or -1 when no
 * data is held. The check methods turn that value into read and write answers.
 */
package com.zenmetor.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parameter {
	// 单例
	private static Parameter instance = null;
	
	// 用一个权限位数组保存下面所有的权限
	/* 权限说明:
	 * 31 - 12  ....
	 * 11 - 10  AppAttendanceAuth	考勤权限   0禁用   1可写  2可读  3读写
	 * 9 - 8	AppHomeworkAuth		作业权限   0禁用   1可写  2可读  3读写
	 * 7 - 6	AppPubMessageAuth	公共消息权限   0禁用   1可写  2可读  3读写
	 * 5 - 4	AppSchoolMessageAuth	校园消息权限  0禁用   1可写  2可读  3读写
	 * 3 - 2	AppContactsAuth			通讯录权限   0禁用   1可写  2可读  3读写
	 * 1 - 0	AppInteractiveAuth		互动权限     0禁用   1可写  2可读  3读写
	 */
	private static int authMask = 0x003;	// 所有的掩码
	
	// 类成员变量
	private String userName = "";
	private String password = "";
	private ArrayList<String> mqttHosts = null;
	private ArrayList<String> imHosts = null;
	private ArrayList<String> staffJobs = null;
	/**
	 * Saved through String.valueOf and read back with Float.parseFloat, so a value such as 1.09 is
	 * written as "1.09" and restored unchanged.
	 */
	private float version = (float)1.09; // APP向前兼容的版本
	private float updateVersion = (float)1.09; // APP可升级的版本
	/**
	 * Kept as the text "1" or "0" so load can copy the JSON value directly; any value other than
	 * "1" reads as false.
	 */
	private String isUpdateDeny = "0";
	/**
	 * The empty default reads as false in getIsDownloadAttendanceImage until a setter or load
	 * gives it a value.
	 */
	private String isDownloadAttendanceImage = "";
	private String mqttConn = ""; // mqtt的连接信息, "序号:重连", 例如 "0:3"代表连接第0个URI，重连3次
	/**
	 * -1 means no permission data. Every getApp...Auth method then returns -1, and every check
	 * method returns false because -1 is not 1 or 3 and is not at least 2.
	 */
	private int mAppAuthNumber = -1;
	private int RecordSaveInternalID = 1; // 信息保存时间
	private String mSchoolName = ""; // 外网学校名字
	private String mSubSchoolName = ""; // 内网学校名字
	private String mVersionChangeLog = ""; // 版本更新日志
	/**
	 * Not part of load or save, so the value lives only in memory.
	 */
	private int mCurrentNum = 0; // 服务器企业服务全局变量
	
	public int getmCurrentNum() {
		return mCurrentNum;
	}

	public void setmCurrentNum(int mCurrentNum) {
		this.mCurrentNum = mCurrentNum;
	}

	/**
	 * 设置该版本是否强制升级
	 * @param isDeny
	 */
	public void setIsUpdateDeny(boolean isDeny) {
		isUpdateDeny = isDeny ? "1" : "0";
	}
	
	/**
	 * 获取该版本的升级状态
	 * @return
	 */
	public boolean getIsUpdateDeny() {
		return "1".equals(isUpdateDeny) ? true : false;
	}
	
	/**
	 * 存储版本更新的日志
	 * @param versionChangeLog
	 */
	public void setVersionChangeLog(String versionChangeLog) {
		this.mVersionChangeLog = versionChangeLog;
	}
	
	/**
	 * 获取版本更新的日志
	 * @return
	 */
	public String getVersionChangeLog() {
		return mVersionChangeLog;
	}
	
	/**
	 * 设置学校名字
	 * @param schoolName
	 */
	public void setSchoolName(String schoolName) {
		this.mSchoolName = schoolName;
	}
	
	/**
	 * 获取学校名字
	 * @return
	 */
	public String getSchoolName() {
		return mSchoolName;
	}
	
	/**
	 * 设置学校内网名字
	 * @param subSchoolName
	 */
	public void setSubSchoolName(String subSchoolName) {
		this.mSubSchoolName = subSchoolName;
	}
	
	/**
	 * 获取内网学校名字
	 * @return
	 */
	public String getSubSchoolName() {
		return mSubSchoolName;
	}
	
	/**
	 * 设置用户的在本地保存时间
	 * @param recordSaveInternalID
	 */
	public void setRecordSaveInternalID(int recordSaveInternalID) {
		this.RecordSaveInternalID = recordSaveInternalID;
	}
	
	/**
	 * 获取记录保存的时间
	 * @return
	 */
	public int getRecordSaveInternalID() {
		return RecordSaveInternalID;
	}
	
	
	
	/**
	 * Only checks that a colon is present. Without one, mqttConn keeps its old value and false is
	 * returned; the parts around the colon are not checked as numbers here.
	 */
	public boolean setMqttConn(String tmpMqttConn) {
		boolean ret  = true;
		if(-1 == tmpMqttConn.indexOf(":")) { // 未找到
			ret = false;
		}
		else { // 找到了，保存
			mqttConn = tmpMqttConn;
		}
		return ret;
	}
	
	public String getMqttConn() {
		return mqttConn;
	}
	
	/**
	 * 获取mqttConn中的index, "序号:重连", 例如 "0:3"代表连接第0个URI，重连3次
	 * @param tmpMqttConn
	 */
	public int getMqttConnIndex(String tmpMqttConn) {
		// Takes the number before the first colon: "0:3" splits into ["0","3"] and gives 0. Input
		// with no colon gives -1. The part must be numeric or Integer.valueOf throws
		// NumberFormatException.
		int index = -1;
		if(-1 != tmpMqttConn.indexOf(":")) { // 找到了，返回
			index = Integer.valueOf(tmpMqttConn.split(":")[0]);
		}
		return index;
	}
	
	/**
	 * 获取mqttConn中的重连次数，"序号:重连", 例如 "0:3"代表连接第0个URI，重连3次
	 * @param tmpMqttConn
	 */
	public int getMqttConnRetry(String tmpMqttConn) {
		// Takes the number after the colon: "0:3" gives 3. Both sides of the colon must be present
		// and numeric for the split index and Integer.valueOf to succeed.
		int retry = -1;
		if(-1 != tmpMqttConn.indexOf(":")) { // 找到了，返回
			retry = Integer.valueOf(tmpMqttConn.split(":")[1]);
		}
		return retry;
	}

	
	
	
	/**
	 * The lists start empty and non-null so that load can clear them and add to them.
	 */
	private Parameter() {
		mqttHosts = new ArrayList<String>();
		imHosts = new ArrayList<String>();
		staffJobs = new ArrayList<String>();
	}
	
	/**
	 * Synchronized so that only one thread builds and loads the instance. The inner null check
	 * stops a second build when two callers both passed the unsynchronized check in getInstance.
	 */
	private synchronized static void createInstance() {
		if (instance == null) {
			instance = new Parameter();
			// 读取用户信息文件
			instance.load(DiskUtil.getParameterFilePath());
		}
	}

	public static Parameter getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	/**
	 * Returns the field's own list, so any change a caller makes to it is what save later writes.
	 */
	public ArrayList<String> getMqttHosts() {
		return mqttHosts;
	}

	public ArrayList<String> getImHosts() {
		return imHosts;
	}

	public ArrayList<String> getStaffJobs() {
		return staffJobs;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
	
	public void setVersion(float v) {
		this.version = v;
	}
	
	public float getVersion() {
		return version;
	}
	
	public void setUpdateVersion(float v) {
		this.updateVersion = v;
	}
	
	public float getUpdateVersion() {
		return updateVersion;
	}
	
	public void setIsDownloadAttendanceImage(boolean isDownloadImage) {
		isDownloadAttendanceImage = isDownloadImage ? "1" : "0";
	}
	
	public boolean getIsDownloadAttendanceImage() {
		return ("1".equals(isDownloadAttendanceImage) ? true : false);
	}
	
	/**
	 * If the file content is null, every field keeps its value. UserName, Password, ImHosts and
	 * MqttHosts are required: a missing one makes getString or getJSONArray throw JSONException,
	 * which ends loading at that step. Fields assigned before that step keep their new values, and
	 * later fields keep their old ones.
	 */
	public synchronized void load(String path) {
		String content = DiskUtil.getContentFromFile(path);
		if (content != null) {
			JSONObject param;
			try {
				param = new JSONObject(content);
				userName = param.getString("UserName");
				password = param.getString("Password");
				// Cleared before filling so that a repeated load replaces the hosts instead of
				// adding duplicates.
				imHosts.clear();
				// This local array hides the field of the same name, so the field is reached
				// through this.imHosts.
				JSONArray imHosts = param.getJSONArray("ImHosts");
				for (int i = 0; i < imHosts.length(); i++) {
					this.imHosts.add(imHosts.getString(i));
				}
				
				// 加入一个防止异常的默认项
				if(imHosts.length() <= 0) {
				    this.imHosts.add("127.0.0.1");
				}

				mqttHosts.clear();
				JSONArray mqttHosts = param.getJSONArray("MqttHosts");
				for (int i = 0; i < mqttHosts.length(); i++) {
					this.mqttHosts.add(mqttHosts.getString(i));
				}
				
				// 加入一个防止异常的默认项
				if(mqttHosts.length() <= 0) {
				    this.mqttHosts.add("127.0.0.1");
				}
				
				// The optional keys hold numbers as strings. Non-numeric text throws
				// NumberFormatException, which the JSONException handler below does not catch, so
				// it reaches the caller.
				if (param.has("Version")) {
					version = Float.parseFloat(param.getString("Version"));
				}
				if (param.has("IsDownloadImage")) {
					isDownloadAttendanceImage = param.getString("IsDownloadImage");
				}
				if (param.has("recordSaveInternal")) {
					RecordSaveInternalID = Integer.valueOf(param.getString("recordSaveInternal"));
				}
				if(param.has("appAuth")) {
					mAppAuthNumber = Integer.valueOf(param.getString("appAuth"));
				}
				if(param.has("IsUpdateDeny")) {
					isUpdateDeny = param.getString("IsUpdateDeny");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setUserName(String name) {
		this.userName = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Stores the caller's list itself. A later load clears and refills that same list.
	 */
	public void setMqttHosts(ArrayList<String> list) {
		this.mqttHosts = list;
	}

	public void setImHosts(ArrayList<String> list) {
		this.imHosts = list;
	}
	
	public void setStaffJobs(ArrayList<String> jobsList) {
		this.staffJobs = jobsList;
	}
	
	/**
	 * 设置APP考勤权限位数组
	 * @param authNumber 数值类型权限，和authMask的掩码结构一致
	 */
	public void setAppAuthNumber(int authNumber) {
		// The value must follow the bit layout in the comment above authMask, two bits per
		// feature. Use -1 for "no data".
		this.mAppAuthNumber = authNumber;
	}
	
	// 获取一个与authMask平行结果的权限数
	public int getAppAttendanceAuth () {
		int auth = -1;
		if(-1 != mAppAuthNumber) { // 已有权限数据
			// Reads bits 11-10. For example, 0xC00 (3072) >> 10 is 3, and 3 & 3 is 3, so the user
			// can both read and write.
			auth = (mAppAuthNumber >> 10) & authMask;
		}
		return auth;
	}
	
	public boolean checkAppAttendanceCanRead() {
		// Values 2 and 3 both have the read bit (bit 1) set.
		return (getAppAttendanceAuth() >= 2);
	}
	
	public boolean checkAppAttendanceCanWrite() {
		// Values 1 and 3 both have the write bit (bit 0) set.
		return (getAppAttendanceAuth() == 1 || getAppAttendanceAuth() == 3);
	}
	
	public boolean checkAppAttendanceCanRW() {
		return (getAppAttendanceAuth() == 3);
	}
	
	// ********************************************************
	/**
	 * 获取一个与authMask平行的权限数，此处为APP作业权限
	 * @return
	 */
	public int getAppHomeworkAuth () {
		int auth = -1;
		if(-1 != mAppAuthNumber) { // 已有权限数据
			// Reads bits 9-8. For example, 0x200 (512) >> 8 is 2, which means read only.
			auth = (mAppAuthNumber >> 8) & authMask;
		}
		return auth;
	}
	
	public boolean checkAppHomeworkCanRead() {
		return (getAppHomeworkAuth() >= 2);
	}
	
	public boolean checkAppHomeworkCanWrite() {
		return (getAppHomeworkAuth() == 1 || getAppHomeworkAuth() == 3);
	}
	
	public boolean checkAppHomeworkCanRW() {
		return (getAppHomeworkAuth() == 3);
	}
	
	// *************************************************************
	/**
	 * 获取一个与authMask平行的权限数，此处为App消息公共消息权限
	 * @return
	 */
	public int getAppPubMessageAuth() {
		int auth = -1;
		if(-1 != mAppAuthNumber) { // 已有权限数据
			// Reads bits 7-6. For example, 0x40 (64) >> 6 is 1, which means write only.
			auth = (mAppAuthNumber >> 6) & authMask;
		}
		return auth;
	}
	
	public boolean checkAppPubMessageCanRead() {
		return (getAppPubMessageAuth() >= 2);
	}
	
	public boolean checkAppPubMessageCanWrite() {
		return (getAppPubMessageAuth() == 1 || getAppPubMessageAuth() == 3);
	}
	
	public boolean checkAppPubMessageCanRW() {
		return (getAppPubMessageAuth() == 3);
	}
	
	// ***************************************************************
	/**
	 * 获取一个与authMask平行的权限数，此处为App消息校园消息权限
	 * @return
	 */
	public int getAppSchoolMessageAuth() {
		int auth = -1;
		if(-1 != mAppAuthNumber) {
			// Reads bits 5-4, using the same 0-3 meaning as the other fields.
			auth = (mAppAuthNumber >> 4) & authMask;
		}
		return auth;
	}
	
	public boolean checkAppSchoolMessageCanRead() {
		return (getAppSchoolMessageAuth() >= 2);
	}
	
	public boolean checkAppSchoolMessageCanWrite() {
		return (getAppSchoolMessageAuth() == 1 || getAppSchoolMessageAuth() == 3);
	}
	
	public boolean checkAppSchoolMessageCanRW() {
		return (getAppSchoolMessageAuth() == 3);
	}
	
	// ****************************************************************
	
	/**
	 * 获取一个与authMask平行的权限数，此处为App通讯录权限
	 * @return
	 */
	public int getAppContactsAuth() {
		int auth = -1;
		if(-1 != mAppAuthNumber) {
			// Reads bits 3-2. For example, 0xC (12) >> 2 is 3, which means read and write.
			auth = (mAppAuthNumber >> 2) & authMask;
		}
		return auth;
	}
	
	public boolean checkAppContactsCanRead() {
		return (getAppContactsAuth() >= 2);
	}
	
	public boolean checkAppContactsCanWrite() {
		return (getAppContactsAuth() == 1 || getAppContactsAuth() == 3);
	}
	
	public boolean checkAppContactsCanRW() {
		return (getAppContactsAuth() == 3);
	}
	
	// **************************************************************
	
	/**
	 * 获取一个与authMask平行的权限数，此处为App消息互动权限
	 * @return
	 */
	public int getAppInteractiveAuth() {
		int auth = -1;
		if(-1 != mAppAuthNumber) {
			// The lowest two bits need no shift. For example, 7 & 3 is 3.
			auth = mAppAuthNumber & authMask;
		}
		return auth;
	}
	
	public boolean checkAppInteractiveCanRead() {
		return (getAppInteractiveAuth() >= 2);
	}
	
	public boolean checkAppInteractiveCanWrite() {
		return (getAppInteractiveAuth() == 1 || getAppInteractiveAuth() == 3);
	}
	
	public boolean checkAppInteractiveCanRW() {
		return (getAppInteractiveAuth() == 3);
	}
	
	// *************************************************************

	public boolean save(String path) {
		JSONArray ImHosts = new JSONArray();
		for(String host : imHosts) {
			ImHosts.put(host);
		}

		JSONArray MqttHosts = new JSONArray();
		for(String host : mqttHosts) {
			MqttHosts.put(host);
		}

		JSONObject param = new JSONObject();
		try {
			param.put("UserName", userName);
			param.put("Password", password);
			JSONArray imhosts = new JSONArray();
			for(String h : imHosts) {
				imhosts.put(h);
			}
			JSONArray mqtthosts = new JSONArray();
			for(String h : mqttHosts) {
				mqtthosts.put(h);
			}
			param.put("ImHosts", imhosts);
			param.put("MqttHosts", mqtthosts);
			// Numbers are written as strings because load reads them with getString and then
			// parses them.
			param.put("Version", String.valueOf(version));
			param.put("IsDownloadImage", isDownloadAttendanceImage);
			param.put("recordSaveInternal", String.valueOf(RecordSaveInternalID));
			// A value of -1 is written as "-1", so reloading keeps the "no permission data" state.
			param.put("appAuth", String.valueOf(mAppAuthNumber));
			param.put("IsUpdateDeny", isUpdateDeny);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		String content = param.toString();
		boolean ret = true;
		File fParam = new File(path);
		try {
			// Creates the file if it is missing. The FileWriter below opens it with append set to
			// false, which truncates any old content so the file holds only this JSON.
			if (!fParam.exists()) {
				fParam.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(fParam, false);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try {
				bufferedWriter.write(content);
			} finally {
				bufferedWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
