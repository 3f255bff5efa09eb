/*
 * Runs XMPP work off the calling thread. Each void method checks its arguments and returns
 * silently if a required one is null. It then builds an XMPPMonitor for one XMPPTask, gives it the
 * values that task needs, and starts it on a new Thread. Because these methods return before the
 * task runs and return nothing, results can only come back through the callback or listener handed
 * to the monitor. getConferenceRoom is the exception: it runs on the caller's thread, walks the
 * server's room directories through MultiUserChat and returns the rooms it finds as FriendRooms.
 */
package com.zenmetor.coreService;

import com.zenmetor.teacher.MUCPacketListener;
import com.zenmetor.teacher.Utils;
import com.zenmetor.teacher.XMPPConnManager;
import com.zenmetor.util.ChatEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.FriendRooms;
import com.zenmetor.util.MucChatEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class XMPPServiceImpl {

	

	
	/**
	 * Both arguments are required; the callback goes to the monitor for the CONNECT task, and this
	 * method returns before the connection attempt has begun.
	 */
	public void connectToXMPPServer(XMPPConnManager xmppConn,Utils.MyCallBack callBack) {
		
		if (xmppConn == null || callBack == null ) {
			return;
		}
		
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.CONNECT);
		xmppMonitor.setCallBack(callBack);
		new Thread(xmppMonitor).start();
		
	}
	
	
	/**
	 * No callback is taken here, so the caller gets no signal when the DISCONNECT task ends.
	 */
	public void disconnectFromXMPPServer(XMPPConnManager xmppConn) {
		if (xmppConn == null) {
			return;
		}
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.DISCONNECT);
		new Thread(xmppMonitor).start();
	}
	
	
	
	public void loginToXMPPServer(XMPPConnManager xmppConn,
			                      Utils.XMPPAccount account,
			                      Utils.MyCallBack callBack) {
		
		if (xmppConn == null ||
			account == null ||
			callBack == null ) {
			return;
		}
		
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.LOGIN);
		// The getters are read now, so later changes to the account object do not reach the LOGIN
		// task.
		xmppMonitor.setAccount(account.getUserName(), account.getPassword());
		xmppMonitor.setCallBack(callBack);
		new Thread(xmppMonitor).start();

	}
	
	
	
	public void logoutFromXMPPServer(XMPPConnManager xmppConn) {
		if (xmppConn == null) {
			return;
		}
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.LOGOUT);
		new Thread(xmppMonitor).start();
	}
	
	
	
	/**
	 * All three arguments must be non-null; listener and chat user are set on the monitor before
	 * its thread starts, so the CREATECHAT task sees both.
	 */
	public void createXMPPChat(XMPPConnManager xmppConn,
			                   String chatUser,
			                   MessageListener listener) {
		
		if (xmppConn == null ||
			chatUser == null ||
			listener == null) {
			return;
		}
		
		XMPPMonitor xmppMonitor   =  new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.CREATECHAT);
		xmppMonitor.setMessageListener(listener);
		xmppMonitor.setChatUser(chatUser);
		new Thread(xmppMonitor).start();

		
	}
	
	
	
	public void createXMPPMultiChat(XMPPConnManager xmppConn,String sender,String roomName,String roomSubject,ArrayList<String> contacts,MUCPacketListener listener) {
		
		// Only these four are checked; a null subject or listener is still handed to the monitor
		// as is.
		if (xmppConn == null || sender == null || roomName == null || contacts == null) {
			return;
		}
		
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.CREATEMULTICHAT);
		// The sender is stored through setChatUser, the same setter the one-to-one chat uses for
		// its peer.
		xmppMonitor.setChatUser(sender);
		xmppMonitor.setChatRoomName(roomName);
		xmppMonitor.setMUCRoomSubject(roomSubject);
		xmppMonitor.setMultiChatContacts(contacts);
        xmppMonitor.setMUCChatListener(listener);
		new Thread(xmppMonitor).start();
	}
	
	

	public void sendXMPPMsg(XMPPConnManager xmppConn,ChatEntity entity, Utils.MyCallBack callBack) {
		
		if (xmppConn == null || entity == null || callBack == null ) {
			return;
		}
		
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.SEND);
		xmppMonitor.setChatContent(entity);
		xmppMonitor.setCallBack(callBack);
		new Thread(xmppMonitor).start();
	}
	
	
	public void sendXMPPMUCMsg(XMPPConnManager xmppConn,
			  MucChatEntity entity,
			  Utils.MyCallBack callBack) {
		
		if (xmppConn == null || entity == null || callBack == null ) {
		return;
		}

		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.MULTISEND);
		xmppMonitor.setMultiChatContent(entity);
		xmppMonitor.setCallBack(callBack);
		new Thread(xmppMonitor).start();
	}
	
	

	/**
	 * Like disconnect, this takes no callback, so completion of DESTROYCHAT is not reported to the
	 * caller.
	 */
	public void destroyXMPPChat(XMPPConnManager xmppConn) {
		
		if (xmppConn == null) {
			return;
		}
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.DESTROYCHAT);
		new Thread(xmppMonitor).start();
	}
	
	
	
	public void joinMUC(XMPPConnManager xmppConn,
			            String roomName,
			            String contact) {
		
		// Only the connection is checked; a null room name or contact passes through to the
		// JOINMUC task unchanged.
		if(xmppConn == null) return;
		
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.JOINMUC);
		xmppMonitor.setChatUser(contact);
		xmppMonitor.setChatRoomName(roomName);
		new Thread(xmppMonitor).start();
	}
	
	
	
	
	public void getAllLastChats(XMPPConnManager xmppConn,
 		                        String contact,
 		                        Utils.MyCallBack callBack) {
		if (xmppConn == null ||
			contact == null ||
			callBack == null ) {
			return;
		}
		// The contact is stored as the chat user for GETALLLATESTCHATS, and the callback is the
		// only way the caller hears back.
		XMPPMonitor xmppMonitor = new XMPPMonitor(xmppConn,XMPPMonitor.XMPPTask.GETALLLATESTCHATS);
		xmppMonitor.setChatUser(contact);
		xmppMonitor.setCallBack(callBack);
		new Thread(xmppMonitor).start();
	}
	
	
	public List<FriendRooms>    getConferenceRoom(XMPPConnection xmppConn) throws XMPPException, SmackException.NotConnectedException, SmackException.NoResponseException{
		
		List<FriendRooms>    frlist   = new ArrayList<FriendRooms> ();  

		// This first query, against a fixed host, only gates the search: if it lists no rooms, the
		// method returns the empty list without querying the connection's own domain.
		if (!MultiUserChat.getHostedRooms(xmppConn, "devhost.example").isEmpty()){
            String  XMPPDomain = xmppConn.getServiceName();
            // Room discovery needs a domain name, not a raw IP address
            if (CommonFunction.isIP(XMPPDomain)) {
                XMPPDomain="im.chathost.example";
            }
           // Two-level walk: the domain's items are treated as room services, and each service JID
           // is queried again for its rooms.
           Collection<HostedRoom> rooms = MultiUserChat.getHostedRooms(xmppConn, XMPPDomain);
           for (HostedRoom service:rooms){
                 Collection<HostedRoom>  roomItems= MultiUserChat.getHostedRooms(xmppConn, service.getJid());
                 for (HostedRoom room:roomItems) {
                         // Room info is fetched for every item, including ones the check below
                         // then drops, so each item costs one extra request.
                         RoomInfo       roomInfo=  MultiUserChat.getRoomInfo(xmppConn, room.getJid());
                         if (room.getJid().indexOf("@")>0){
                               FriendRooms  friendrooms = new FriendRooms();
                               friendrooms.setName(room.getName());
                               friendrooms.setJid(room.getJid());
                               friendrooms.setOccupants(roomInfo.getOccupantsCount());
                               friendrooms.setDescription(roomInfo.getDescription());
                               friendrooms.setSubject(roomInfo.getSubject());
                               frlist.add(friendrooms);
                         }
                  }
            }
       }
       // Empty when nothing matched; discovery errors are thrown to the caller, not caught here.
       return frlist;
	}

	
	

}
