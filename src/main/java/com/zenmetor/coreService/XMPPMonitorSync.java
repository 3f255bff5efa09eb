package com.zenmetor.coreService;

public class XMPPMonitorSync {
	// The one lock that serialises the XMPP tasks.
	public static final Object Sync = new Object();
}
