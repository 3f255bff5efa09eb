/*
 * Turns each incoming chat message into a map of sender, body and send time, and passes it to the
 * callback with the OF_RECV_CHAT code. XMPPConnManager registers this listener with a filter that
 * lets only chat-type messages through, which is what makes the cast to Message hold.
 */
package com.zenmetor.teacher;

import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;

import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

class XMPPPacketListener implements PacketListener {

	private Utils.MyCallBack mCallback = null;

	public void setPacketCallBack(Utils.MyCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void processPacket(Packet packet) throws SmackException.NotConnectedException {

		Message message = (Message) packet;

		String body = message.getBody();
		String from = message.getFrom();
		// Keeps the part of the sender address before "@", so "t1@host/phone" gives "t1"; the
		// address must contain "@".
		from = from.substring(0, from.indexOf("@"));

		String sendDateStr;
		DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
		// Without a delay stamp, assume the message was just delivered
		if (inf != null) {
			sendDateStr = CommonFunction.getXMPPDelayTimeFromDate(inf.getStamp());
		} else {
			sendDateStr = CommonFunction.getCurDateToStr();
		}
		// With no callback set, the parsed message is dropped.
		if (mCallback != null) {
			HashMap<String, String> strMaps = new HashMap<String, String>();
			strMaps.put("from", from);
			strMaps.put("body", body);
			strMaps.put("date", sendDateStr);
			mCallback.resultMaps(Config.OF_RECV_CHAT, strMaps);
		}

	}

}
