/*
 * Creates and tracks multi-user chat rooms, keyed by a room name the caller chooses.
 * createMUCChatRoom makes each room once under a random, unused three-letter id on the server's
 * conference subdomain. It submits a members-only, non-public configuration and invites contacts,
 * recording each invited contact per room so no one is invited twice. The singleton's maps are
 * shared by every method: getMultiUserChat and JoinMultiUserChat look rooms up by name, and
 * RemoveMUCFromServer destroys a room and forgets its members.
 */
package com.zenmetor.teacher;

import android.util.Log;

import com.zenmetor.util.CommonFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * 多用户聊天 Muc
 */
public class XMPPMUCChatManager {

	private String mChatUser;
	/**
	 * Maps a room name to its joined chat; an entry is added only after the configuration is sent.
	 */
	private final Map<String, MultiUserChat> mRooms;
	/**
	 * Maps a room name to the contacts already invited there.
	 */
	private final Map<String, List<String>> mRoomMembers;
	private final DiscussionHistory mDiscussionHistory;
	/**
	 * Holds every random room number handed out so far. A number is taken on every call, even when
	 * the room already exists or creation fails, and none is ever removed.
	 */
	private final Set<Integer> mRoomNumbers;
	private final Random mRndGen;
	private static XMPPMUCChatManager mInstance = null;

	private XMPPMUCChatManager() {
		mRooms = new HashMap<String, MultiUserChat>();
		mRoomMembers = new HashMap<String, List<String>>();
		mDiscussionHistory = new DiscussionHistory();
		mRoomNumbers = new HashSet<Integer>();
		mRndGen = new Random();
	}

	public static synchronized XMPPMUCChatManager getInstance() {
		if (mInstance == null) {
			mInstance = new XMPPMUCChatManager();
		}
		return mInstance;
	}

	public boolean createMUCChatRoom(XMPPConnection conn, String selfScreenName,
			String roomName, String roomSubject, String contact) {
		// Any null argument returns false before any state changes.
		if (conn == null || selfScreenName == null || contact == null
				|| roomName == null || roomSubject == null) {

			return false;
		}

		String mucName = "";
		MultiUserChat muc = null;

		int base = 51;
		int digits = 3; // Muc name has at most three characters
		// maxRunSize = 51^3 = 132651, so each number lies in 0..132650 and fits in three base-51
		// digits.
		int maxRunSize = 1;
		for (int i = 0; i < digits; i++) {
			maxRunSize *= base;
		}

		Integer rndmNumber;
		// Draws again until a number not yet in mRoomNumbers comes up.
		do {
			rndmNumber = (Math.abs(mRndGen.nextInt())) % maxRunSize;
		} while (mRoomNumbers.contains(rndmNumber));
		mRoomNumbers.add(rndmNumber);

		// Writes the number in base 51 as three digits, least significant digit first and
		// prepended to the name, so each number has a name of its own. Digits 0..25 map to
		// 'A'..'Z' and 26..50 map to 'b'..'z'. For example, 52 = 1*51 + 1 gives "ABB".
		while (digits-- > 0) {
			char aChar = (char) (rndmNumber % base);
			if (aChar > 25)
				mucName = (char) (aChar - 25 + 97) + mucName;
			else
				mucName = (char) (aChar + 65) + mucName;
			rndmNumber /= base;
		}

		String domain = conn.getServiceName();
		if (CommonFunction.isIP(domain))
			domain = "im.example";
		String roomId = selfScreenName + "_" + mucName + "@"
				+ "conference." + domain;

		// A room already stored under this name is reused, so only the invite step below runs; the
		// generated id then goes unused.
		if (mRooms.containsKey(roomName)) {
			muc = mRooms.get(roomName);
		}
		if (muc == null) {
			try {
				muc = new MultiUserChat(conn, roomId);
				muc.createOrJoin(selfScreenName);

				// After creating an instant room, the owner should send a
				// configuration form to the server so that other users can
				// join the room
				Form f = muc.getConfigurationForm();
				Form submitForm = f.createAnswerForm();

				// Each visible field with a variable first gets its default answer, and the
				// answers set below then override owner, visibility, name, description and
				// members-only.
				for (FormField question : f.getFields()) {
					if (!"hidden".equals(question.getType())
							&& question.getVariable() != null) {
						submitForm.setDefaultAnswer(question.getVariable());
					}
				}
				List<String> owners = new ArrayList<String>();
				owners.add(conn.getUser());
				submitForm.setAnswer("muc#roomconfig_roomowners", owners);
				submitForm.setAnswer("muc#roomconfig_publicroom", false);
				submitForm.setAnswer("muc#roomconfig_roomname", roomName);
				submitForm.setAnswer("muc#roomconfig_roomdesc", roomName);
				submitForm.setAnswer("muc#roomconfig_membersonly", true);
				muc.sendConfigurationForm(submitForm);
				muc.addParticipantStatusListener(new ParticipantStatus());
				Log.i("MUC nick name:", muc.getNickname());
				// Stored only after the configuration succeeded. Any exception during creation
				// returns false and leaves the room unrecorded.
				mRooms.put(roomName, muc);// Add to the mRooms

				try {
					Collection<HostedRoom> hostrooms;
					// Lists the hosted rooms under each service on the domain, for logging only.
					// Errors here are printed and do not fail creation.
					if (!MultiUserChat.getHostedRooms(conn, domain).isEmpty()) {
						Iterator<HostedRoom> iterator = MultiUserChat
								.getHostedRooms(conn, domain).iterator();
						while (iterator.hasNext()) {
							hostrooms = MultiUserChat.getHostedRooms(conn,
									iterator.next().getJid());
							for (HostedRoom hostedRoom : hostrooms) {
								RoomInfo roomInfo = MultiUserChat.getRoomInfo(
										conn, hostedRoom.getJid());
								if ((hostedRoom.getJid().indexOf("@") > 0)) {
									Log.i("Get rooms from server",
											"Name:"
													+ hostedRoom.getName()
													+ " Subject:"
													+ roomInfo.getSubject()
													+ " Jid:"
													+ hostedRoom.getJid()
													+ " Description: "
													+ roomInfo.getDescription()
													+ " Occupants:"
													+ roomInfo
															.getOccupantsCount());
								}
							}
						}
					}
				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
				} catch (XMPPException.XMPPErrorException e) {
					e.printStackTrace();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				Log.e("MUC creation failed: ", e.toString());
				return false;
			}
		}
		try {
			// The first invite for a room creates its member list. A contact already listed is
			// skipped, so repeating the call returns true with no second invite. The invite is
			// sent before the contact is recorded, so a failed invite records nothing.
			if (mRoomMembers.containsKey(roomName)
					&& mRoomMembers.get(roomName) != null) {
				if (!mRoomMembers.get(roomName).contains(contact)) {
					muc.invite(contact, roomSubject);
					mRoomMembers.get(roomName).add(contact);
				}
			} else {
				List<String> tmpMembers = new ArrayList<String>();
				tmpMembers.add(contact);
				muc.invite(contact, roomSubject);
				mRoomMembers.put(roomName, tmpMembers);
			}

		} catch (SmackException e) {
			Log.e("MUC join failed: ", e.toString());
			return false;
		}
		return true;
	}

	public boolean createMUCChatRoom(XMPPConnection conn,
			String selfScreenName, String roomName, String roomSubject,
			List<String> contacts) {

		boolean ret = false;
		if (conn == null || selfScreenName == null || contacts == null
				|| roomName == null) {
			return ret;
		}

		// Each contact is handled by the single-contact overload. The result is that of the last
		// contact only, an empty list gives false, and a null roomSubject makes every call return
		// false.
		for (String contact : contacts)
			ret = createMUCChatRoom(conn, selfScreenName, roomName,
					roomSubject, contact);
		return ret;
	}

	public MultiUserChat getMultiUserChat(String roomName) {

		if (roomName == null)
			return null;
		MultiUserChat muc = null;
		if (mRooms.containsKey(roomName)) {
			muc = mRooms.get(roomName);
		}
		return muc;
	}

	/**
	 * Joins the stored room under the nickname. It returns false only on a null argument or a
	 * failed join, and true when no room is stored under the name.
	 */
	public boolean JoinMultiUserChat(String roomName, String selfScreenName) {
		boolean ret = false;
		if (roomName == null || selfScreenName == null) {
			return ret;
		}
		MultiUserChat muc = getMultiUserChat(roomName);
		if (muc != null) {
			try {
				getMultiUserChat(roomName).join(selfScreenName);
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
				return ret;
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
				return ret;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				return ret;
			}
		}
		ret = true;
		return ret;
	}


	/**
	 * Returns true when no room is stored under the name. A destroyed room is dropped from mRooms
	 * and mRoomMembers, so a later createMUCChatRoom under the name makes a new room.
	 */
	public boolean RemoveMUCFromServer(String roomName) {
		boolean ret = false;
		if (roomName == null) {
			return ret;
		}
		MultiUserChat muc;
		if (mRooms.containsKey(roomName) && mRooms.get(roomName) != null) {
			muc = mRooms.get(roomName);
			try {
				// The maps are cleared only after the server accepts the destroy, so a failure
				// keeps the room recorded and returns false.
				muc.destroy("Don`t use this room at all.", null);
				mRooms.remove(roomName);
				mRoomMembers.remove(roomName);
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
				return ret;
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
				return ret;
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				return ret;
			}
		}
		ret = true;
		return ret;
	}
}
