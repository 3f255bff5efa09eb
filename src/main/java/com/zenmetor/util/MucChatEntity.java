/*
 * Holds one chat record as public string fields plus an mIsMine flag that defaults to false; it is
 * Serializable.
 */
package com.zenmetor.util;

import java.io.Serializable;

public class MucChatEntity implements Serializable{

	public String mRoomName;
	public String mSender;
	public String mReceiver;
	public String mContent;
	public String mNickName;
	public String mDate;
	public boolean mIsMine = false;
	
}
