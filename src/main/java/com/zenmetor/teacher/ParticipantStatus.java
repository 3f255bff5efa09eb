/*
 * Logs every participant event of a Smack multi-user chat room that ParticipantStatusListener
 * reports, one Log.i per callback, and keeps no state. Role and affiliation changes log the full
 * participant string, while joined, left and nicknameChanged log only its resource part.
 */
package com.zenmetor.teacher;

import android.util.Log;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;

/**
 * Participant Status Listener
 */
class ParticipantStatus implements ParticipantStatusListener
{
	@Override
	public void adminGranted(String participant)
	{
		Log.i("ParticipantStatus adminGranted:",participant);
	}

	@Override
	public void adminRevoked(String participant)
	{
		Log.i("ParticipantStatus adminRevoked:",participant);
	}

	@Override
	public void banned(String participant, String actor, String reason)
	{
		// actor and reason may be null, and string concatenation then writes "null" instead of
		// failing.
		Log.i("ParticipantStatus banned:",participant + ":" + actor + ":"  + reason);
	}

	@Override
	public void joined(String participant)
	{
		// parseResource keeps the text after the slash, so room@service/nick logs as "nick has
		// joined the room."
		Log.i("ParticipantStatus joined", StringUtils.parseResource(participant) + " has joined the room.");
	}

	@Override
	public void kicked(String participant, String actor, String reason)
	{
		// Same format as banned: participant, actor and reason joined by colons.
		Log.i("ParticipantStatus kicked:",participant + ":" + actor + ":"  + reason);
	}

	@Override
	public void left(String participant)
	{
		Log.i("ParticipantStatus left", StringUtils.parseResource(participant) + " has left the room.");
	}

	@Override
	public void membershipGranted(String participant)
	{
		Log.i("ParticipantStatus membershipGranted:",participant);
	}

	@Override
	public void membershipRevoked(String participant)
	{
		Log.i("ParticipantStatus membershipRevoked:",participant);
	}

	@Override
	public void moderatorGranted(String participant)
	{
		Log.i("ParticipantStatus moderatorGranted:",participant);
	}

	@Override
	public void moderatorRevoked(String participant)
	{
		Log.i("ParticipantStatus moderatorRevoked:",participant);
	}

	@Override
	public void nicknameChanged(String participant, String newNickname)
	{
		// The old name comes from the participant's resource, and the new one is appended as
		// given.
		Log.i("ParticipantStatus nicknameChanged", StringUtils.parseResource(participant) + " is now known as " + newNickname + ".");
	}

	@Override
	public void ownershipGranted(String participant)
	{
		Log.i("ParticipantStatus ownershipGranted:",participant);
	}

	@Override
	public void ownershipRevoked(String participant)
	{
		Log.i("ParticipantStatus ownershipRevoked:",participant);
	}

	@Override
	public void voiceGranted(String participant)
	{
		Log.i("ParticipantStatus voiceGranted:",participant);
	}

	@Override
	public void voiceRevoked(String participant)
	{
		Log.i("ParticipantStatus voiceRevoked:",participant);
	}
}
