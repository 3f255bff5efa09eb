/*
 * An immutable pair of a notification type code and a save flag, fixed when the object is built.
 */
package com.zenmetor.util;

public class UINotifyType {

	private final int notifyType;
	private final boolean isSave;

	public UINotifyType(int notifyType, boolean isSave) {
		this.notifyType = notifyType;
		this.isSave = isSave;
	}

	public int getNotifyTypeInt() {
		return notifyType;
	}

	public boolean isSave() {
		return isSave;
	}
}
