package com.zenmetor.util;

import java.io.Serializable;

public class HistoryLoadEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mSender;
	public String mReceiver;
	// Rows already shown, counted from the newest.
	public int mCurChatCount;
	public int mWillLoadCount;
}
