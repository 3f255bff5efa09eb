/*
 * Listens to group chat packets and forwards messages from other members to a callback. The
 * sender's nickname is taken from the part after "/" in the from address. Messages from a nickname
 * equal to the saved user name, ignoring case, are skipped. For each forwarded message, the newest
 * send time seen is tracked; older ones are logged but still forwarded. The callback gets code 0
 * and a map with from, to and body.
 */
package com.zenmetor.teacher;

import android.util.Log;

import com.zenmetor.util.Parameter;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public class MUCPacketListener implements PacketListener {
    private final String mRoomName;
    private final Utils.MyCallBack mCallback;
    /**
     * Starts at time zero, so the first message with any later timestamp becomes the newest seen.
     */
    private Date mLastDate = new Date(0);

    public MUCPacketListener(String sRoomName, Utils.MyCallBack callback) {
        mRoomName = sRoomName;
        mCallback = callback;
    }

    @Override
    public void processPacket(Packet packet) {
        // Assumes only Message packets reach this listener; any other packet type would throw
        // ClassCastException.
        Message message = (Message) packet;
        String from = message.getFrom();
        StringUtils.parseResource(from);
        String fromTmp = from.substring(from.indexOf("/")+1, from.length());
        if (!fromTmp.equalsIgnoreCase(Parameter.getInstance().getUserName())) {
            if (message.getBody() != null) {
                // A legacy delay extension carries the original send time of replayed history;
                // live messages fall back to the current time.
                DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
                Date sentDate;
                if (inf != null) {
                    sentDate = inf.getStamp();
                } else {
                    sentDate = new Date();
                }
                // The date check only decides between updating mLastDate and logging; the callback
                // below runs in both cases.
                if (sentDate.compareTo(mLastDate) > 0) {
                    mLastDate = sentDate;
                } else {
                    // Messages older than the last one received are only logged.
                    Log.i("MUCPacketListener",("Received old message: date=" + DateFormat.getDateTimeInstance().format(sentDate) + " ; message=" + message.getBody()));
                }

                if (mCallback != null) {
                    HashMap<String, String> retMaps = new HashMap<>();
                    retMaps.put("from", fromTmp);
                    retMaps.put("to", message.getTo());
                    retMaps.put("body", message.getBody());
                    mCallback.resultMaps(0, retMaps);
                }
            } else {
                // Messages without a body are only logged, never forwarded.
                Log.i("MUCPacketListener","Received message which equals our room nick. message=" + message.getBody());
            }
        }
    }
}
