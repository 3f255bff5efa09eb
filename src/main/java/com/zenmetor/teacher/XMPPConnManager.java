/*
 * Keeps the app's single XMPP connection. getConnection builds a TCP connection that requires TLS,
 * using the host and port from setPeer, and builds it only when first asked. It wires the shared
 * connection and chat-message listeners and the one-to-one chat manager onto it, and rebuilds it
 * when setPeer has flagged a host change. XMPPConnect opens the socket, and login authenticates
 * with the account from setAccount and announces presence. XMPPDisconnect announces
 * unavailability, and XMPPDestroy detaches the listeners, drops chat state and closes the socket.
 */
package com.zenmetor.teacher;

import android.content.Context;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class XMPPConnManager {

	private XMPPConnectionListener mConnListener;
	private XMPPPacketListener mPacketListener;
	private XMPPChatManager mChatManagerImp;
	private SmackAndroid mSmackAndroid;
	ProviderManager mPm;

	private static XMPPConnManager mInstance = null;
	private static String mPingStr = "hello";
	private String Host;
	private int Port;
	private String UserName;
	private String Password;
	private XMPPConnection mConnection;
	private PingManager mPingManager;
	private boolean isHostChange = false;

	/**
	 * Registers the delivery-receipt extension providers and allows PLAIN SASL before any
	 * connection exists. The listeners and chat manager made here live as long as the singleton
	 * and are attached again to every new connection.
	 */
	private XMPPConnManager(Context context) {

		mSmackAndroid = SmackAndroid.init(context);
		mPm = new ProviderManager();
		mPm.addExtensionProvider("received", "urn:xmpp:receipts",
				new DeliveryReceipt.Provider());
		mPm.addExtensionProvider("request", "urn:xmpp:receipts",
				new DeliveryReceiptRequest.Provider());
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);

		mConnListener = new XMPPConnectionListener(this);
		mPacketListener = new XMPPPacketListener();
		mChatManagerImp = new XMPPChatManager();

	}

	public static synchronized XMPPConnManager getInstance(Context context) {
		// A null context on the first call leaves the instance unbuilt and returns null; once
		// built, later calls ignore the context.
		if (mInstance == null && context != null) {
			mInstance = new XMPPConnManager(context);
		}
		return mInstance;
	}

	public void setXMPPPacketCallback(Utils.MyCallBack callBack) {
		if (mPacketListener != null)
			mPacketListener.setPacketCallBack(callBack);
	}

	public void setXMPPConnCallback(Utils.MyCallBack callBack) {
		if (mConnListener != null)
			mConnListener.setConnCallBack(callBack);
	}

	public XMPPConnection getConnection() {
		// The cached connection is kept until setPeer sets isHostChange. A missing host or a port
		// of 1024 or below gives null.
		if ((mConnection != null) && (!isHostChange))
			return mConnection;
		else if ((Host != null) && (Port > 1024)) {
			try {
				// Loading with initialize set to true runs the class's static initializer before
				// the connection is made; a missing class is only printed.
				Class.forName(
						"org.jivesoftware.smackx.disco.ServiceDiscoveryManager",
						true, XMPPConnManager.class.getClassLoader());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					Host, Port);
			System.out.println("++++++++ConnConfig Host:" + Host + " Port:"
					+ Port);

			connConfig.setReconnectionAllowed(false);
			connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			// On a host change, the old connection is announced unavailable and destroyed before
			// the replacement is built. Destroying it also detaches the shared listeners from it.
			if (mConnection != null) {
				try {
					XMPPDisconnect();
					XMPPDestroy();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
			mConnection = new XMPPTCPConnection(connConfig);
			DeliveryReceiptManager.getInstanceFor(mConnection)
					.enableAutoReceipts();
			if ((mConnection != null) && (mConnListener != null))
				mConnection.addConnectionListener(mConnListener);
			if ((mConnection != null) && (mPacketListener != null)) {
				// Only messages of type chat reach the packet listener.
				PacketFilter filter = new MessageTypeFilter(
						Message.Type.chat);
				mConnection.addPacketListener(mPacketListener, filter);
			}
			if (mConnection != null)
				mChatManagerImp.createChatManager(mConnection);
			// Clearing the flag makes later calls return this same connection until the next
			// setPeer.
			isHostChange = false;
			return mConnection;
		} else
			return null;
	}

	public XMPPChatManager getChatManager() {
		return mChatManagerImp;
	}

	public boolean login() throws IOException, SmackException, XMPPException {
		Presence presence;
		// Logs in only when connected, not yet authenticated, and both credentials are set. An
		// already authenticated connection just sends available presence again. Otherwise nothing
		// is sent, and true is still returned; failures show only as thrown exceptions.
		if ((mConnection != null) && (mConnection.isConnected())
				&& (!mConnection.isAuthenticated()) && (UserName != null)
				&& (Password != null)) {
			mConnection.login(UserName, Password);
			presence = new Presence(Presence.Type.available);
			mConnection.sendPacket(presence);
		} else if ((mConnection != null) && (mConnection.isAuthenticated())) {
			presence = new Presence(Presence.Type.available);
			mConnection.sendPacket(presence);
		}
		System.out.println("++++++++Login");
		return true;
	}

	public boolean XMPPConnect() throws IOException, XMPPException,
			SmackException {

		try {
			// The first getConnection call builds the connection if a host change is pending; the
			// later calls in this method get that same instance.
			if (getConnection() == null)
				return false;
			if (!getConnection().isConnected())
				getConnection().connect();
			System.out.println("++++++++XMPPConnect");
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	public void XMPPDisconnect() throws SmackException.NotConnectedException {

		System.out.println("++++++++XMPPDisconnect");
		if ((mConnection != null) && (mConnection.isConnected())) {
			Presence presence = new Presence(Presence.Type.unavailable);
			mConnection.sendPacket(presence);
		}
	}

	public void XMPPDestroy() throws SmackException.NotConnectedException {
		// Chat state is cleared before the socket closes. mConnection is set to null in every
		// case, so the next getConnection builds a fresh connection if a host is set.
		if (mChatManagerImp != null) {
			mChatManagerImp.destroyChat();
			mChatManagerImp.destroyChatManager();
		}

		if (mConnection != null) {
			mConnection.removeConnectionListener(mConnListener);
			mConnection.removePacketListener(mPacketListener);
			mConnection.disconnect();
			System.out.println("++++++++XMPP Disconnected");
		}
		mConnection = null;
		System.out.println("++++++++XMPPDestroy");
	}

	public boolean XMPPPing() throws SmackException.NotConnectedException,
			XMPPException.XMPPErrorException, SmackException.NoResponseException {

		// Returns false without a connection; otherwise it returns the server's ping answer, and
		// failures are thrown.
		if (mConnection == null) {
			return false;
		}
		System.out.println("++++++++Ping XMPP server.");
		return PingManager.getInstanceFor(mConnection).pingMyServer();
	}

	public void setPeer(String host, int port) {
		Host = host;
		Port = port;
		// Takes effect on the next getConnection call, which replaces any existing connection.
		isHostChange = true;
	}

	public String getHost() {
		return Host;
	}

	public String getUserName() {
		return UserName;
	}

	public String getPassword() {
		return Password;
	}

	public void setAccount(String userName, String passWord) {
		UserName = userName;
		Password = passWord;
	}

}
