/*
 * Holds one chat message with its school, grade, sender, receiver, date and two int flags. Every
 * field is final and set once in the constructor, and the getters just return them.
 */
package com.zenmetor.util;

import java.io.Serializable;

public class ChatEntity implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final String chatContent;
	private final String schoolName;
	private final String gradeName;
	private final String senderName;
	private final String receiverName;
	private final String createDate;
	private final int isMine;
	private final int isRead;

	public ChatEntity(String chatContent, String schoolName, String gradeName, String senderName,
			String receiverName, String createDate, int isMine, int isRead) {
		this.chatContent = chatContent;
		this.schoolName = schoolName;
		this.gradeName = gradeName;
		this.senderName = senderName;
		this.receiverName = receiverName;
		this.createDate = createDate;
		this.isMine = isMine;
		this.isRead = isRead;
	}

	public String getChatContent() {
		return chatContent;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getIsMine() {
		return isMine;
	}

	public int getIsRead() {
		return isRead;
	}
}
