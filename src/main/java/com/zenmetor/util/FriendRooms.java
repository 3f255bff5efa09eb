/*
 * A plain holder for one chat room's name, jid, occupant count, description and subject. It has
 * only setters, so the values can be written here but not read back.
 */
package com.zenmetor.util;

public class FriendRooms {

	private String name;
	private String jid;
	private int occupants;
	private String description;
	private String subject;

	public void setName(String name) {
		this.name = name;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setOccupants(int occupants) {
		this.occupants = occupants;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
