/*
 * Plain holder for a chat contact's user name, service name and ChatUerEnum state, with unchecked
 * getters and setters.
 */
package com.zenmetor.teacher;

class MyChatContact {
	private String mUserName;
	private String mServiceName;
	private ChatUerEnum mChatState;
	
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String userName) {
		mUserName = userName;
	}
	public String getServiceName() {
		return mServiceName;
	}
	public void setServiceName(String serviceName) {
		mServiceName = serviceName;
	}
	public ChatUerEnum getChatState() {
		return mChatState;
	}
	public void setChatState(ChatUerEnum chatState) {
		mChatState = chatState;
	}
	
}
