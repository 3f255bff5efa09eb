/*
 * Lazily created singleton that carries the MyCallBack result interface and factory methods for
 * two small value holders: a host/port pair and a user name/password pair. getInstance creates the
 * one instance under a lock on its first call. createXMPPPeer needs that instance because XMPPPeer
 * is an inner class tied to its enclosing Utils, while XMPPAccount is static and Serializable and
 * needs none.
 */
package com.zenmetor.teacher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Utils {
	
	static Utils mInstance = null;

	static final Object mInstanceSync = new Object();
	
	public static Utils getInstance() {
		// The null check and the creation both run inside the lock, so two threads calling at once
		// cannot create two instances.
		synchronized (mInstanceSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new Utils();
		}
		return mInstance;
	}
	
	/**
	 * Each overload reports an error code together with result data of one shape; which overload a
	 * caller receives depends on the call it made.
	 */
	public interface MyCallBack {
		/**
		 * 
		 * @param err_code
		 *            错误码
		 * @param data
		 *            各个接口返回的数据不一样
		 */
		public void result(int err_code, int data);

		public void result(int err_code, String data);

		public void resultMap2List(int err_code, List<HashMap<String, Object>> data);

		public void resultMapList(int err_code, List<HashMap<String, String>> data);

		public void resultList(int err_code, List<String> data);

		public void resultMaps(int err_code, HashMap<String, String> data);
	}
	
	/**
	 * A non-static inner class, so each instance keeps a reference to the Utils that created it;
	 * the no-argument constructor leaves the host null and the port 0 until setPeer runs.
	 */
	public class XMPPPeer{
		
		String mHost;
		
		int mPort;
		
		public XMPPPeer(String host, int port){
			mHost = host;
			mPort = port;
		}

		public XMPPPeer(){
			
		}
		
		public void setPeer(String host, int port){
			mHost = host;
			mPort = port;
		}
		
		public String getHost(){
			return mHost;
		}
		
		public int getPort(){
			return mPort;
		}
	}
	
	/**
	 * A static nested class, so serializing it needs no enclosing Utils; create it through
	 * createXMPPAccount. The no-arg constructor leaves both fields null until the setters run.
	 */
	public static class XMPPAccount implements Serializable{
		
		String mUserName;
		
		String mPassword;
		
		public XMPPAccount(String userName, String password){
			mUserName = userName;
			mPassword = password;
		}
		
		public XMPPAccount(){
			
		}
		
		public void setUserName(String userName){
			mUserName = userName;
		}

		public void setPassword(String password){
			mPassword = password;
		}
		
		public String getUserName(){
			return mUserName;
		}
		
		public String getPassword(){
			return mPassword;
		}
	}
	
	public XMPPPeer createXMPPPeer(String host, int port){
		return new XMPPPeer(host, port);
	}
	
	public XMPPAccount createXMPPAccount(String userName, String password){
		return new XMPPAccount(userName, password);
	}
}
