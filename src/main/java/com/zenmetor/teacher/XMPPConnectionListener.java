/*
 * Relays Smack connection events to the callback set through setConnCallBack. Connecting,
 * authentication and closing on error map to the OF_RECV_CONNECTED, OF_RECV_LOGON and
 * OF_RECV_DISCONNECTED codes. An orderly close and the reconnection events are only printed.
 * XMPPConnManager attaches its one instance to each connection it builds.
 */
package com.zenmetor.teacher;

import com.zenmetor.util.Config;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

class XMPPConnectionListener implements ConnectionListener {

	private XMPPConnManager mXMPPManager = null;
	private Utils.MyCallBack mCallback = null;

	public XMPPConnectionListener(XMPPConnManager XMPPManager) {
		mXMPPManager = XMPPManager;
	}

	public void setConnCallBack(Utils.MyCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void connected(XMPPConnection xCon) {

		System.out.println("++++++++XMPP connected, service:"
				+ xCon.getServiceName() + " service caps name:"
				+ xCon.getServiceCapsNode());
		if (mCallback != null)
			mCallback.result(Config.OF_RECV_CONNECTED, "XMPP connected");
	}

	@Override
	public void authenticated(XMPPConnection xCon) {
		System.out.println("++++++++XMPP authenticated");
		if (mCallback != null)
			mCallback.result(Config.OF_RECV_LOGON, "XMPP logon");
	}

	@Override
	public void connectionClosed() {
		System.out.println("++++++++XMPP closed");

	}

	@Override
	public void connectionClosedOnError(Exception ex) {
		System.out.println("++++++++XMPP closed on error");
		if (mCallback != null)
			mCallback.result(Config.OF_RECV_DISCONNECTED, "XMPP logout");
	}

	@Override
	public void reconnectingIn(int i) {
		System.out.println("++++++++XMPP reconnection in "
				+ Integer.toString(i) + " seconds");

	}

	@Override
	public void reconnectionSuccessful() {
		System.out.println("++++++++XMPP reconnection successful");
	}

	@Override
	public void reconnectionFailed(Exception ex) {
		System.out.println("++++++++XMPP reconnection failed");
	}

}
