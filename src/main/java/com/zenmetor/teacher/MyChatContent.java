/*
 * Plain holder for one chat message: its text and an ownership flag, both set and read without
 * checks.
 */
package com.zenmetor.teacher;

class MyChatContent {
	
	//消息内容
	private String mChatContent;
	//是否为自己发出,若true显示在右边,false显示在左边
	private boolean mIsMine;
	
	public String getChatContent() {
		return mChatContent;
	}
	public void setChatContent(String chatContent) {
		mChatContent = chatContent;
	}
	public boolean isMine() {
		return mIsMine;
	}
	public void setIsMine(boolean isMine) {
		this.mIsMine = isMine;
	}
	
    
}
