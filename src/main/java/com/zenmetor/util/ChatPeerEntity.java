/*
 * Plain serializable holder for the two ends of a chat, the teacher, student and guardian names,
 * and each end's service name.
 */
package com.zenmetor.util;

import java.io.Serializable;

public class ChatPeerEntity implements Serializable {
	public String mSender;
	public String mReceiver;
	public String mTeacherName;
	public String mStudentName;
	public String mGuardianName;
	public String mSenderServiceName;
	public String mReceiverServiceName;
}
