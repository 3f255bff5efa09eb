/*
 * Pairs a string with an arbitrary object so both can travel together in one Android Message,
 * built by createMessage.
 */
package com.zenmetor.teacher;

import android.os.Message;

class MyTransData {
	public String TransStr;
	public Object TransObj;
	
	public void setTransMsg(String transMsg) {
		this.TransStr = transMsg;
	}
	public void setTransObj(Object transObj) {
		this.TransObj = transObj;
	}
	
	public String getTransMsg() {
		return TransStr;
	}
	public Object getTransObj() {
		return TransObj;
	}
	
	/**
	 * Builds a new Message with the given what code. Its obj is a fresh MyTransData that copies
	 * both references, so later setter calls on this instance do not change a message already
	 * built. The TransObj object itself is shared.
	 */
	public Message createMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = new MyTransData();
		((MyTransData)msg.obj).setTransMsg(this.TransStr);
		((MyTransData)msg.obj).setTransObj(this.TransObj);
		return msg;
	}
}
