/*
 * Holds one one-to-one chat. setChatUser names the peer, and createChatManager binds a Smack
 * ChatManager to a connection once; createChat then opens a chat to that peer. destroyChat closes
 * the chat and clears it, and isInChat reports whether a chat is open.
 */
package com.zenmetor.teacher;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 单用户聊天
 */
public class XMPPChatManager {

	private String mChatUser = null;
	private ChatManager mChatManager = null;
	private Chat mChat = null;
	
	public Chat getChat()
	{
		return mChat;
	}
	
	public Chat createChat(MessageListener msgListener)
	{
		// Returns null until createChatManager and setChatUser have both run, so those two calls
		// must come first.
		if ((mChatManager == null) || (msgListener == null) || (mChatUser == null)) return null;
		mChat = mChatManager.createChat(mChatUser, msgListener);
		return mChat;
	}
	
	public void destroyChat()
	{
		if(mChat != null)
		{
			mChat.close();
			mChat = null;
		}
	}
	
	public ChatManager createChatManager(XMPPConnection connection)
	{
		if (connection == null)
			return null;
		// The first manager is reused, so a call with another connection is ignored until
		// destroyChatManager clears the field.
		if (mChatManager != null)
		{
			return mChatManager;
		}
		else
		{
			mChatManager = ChatManager.getInstanceFor(connection);
			return mChatManager;
		}
	}
	
	public void destroyChatManager()
	{
		if(mChatManager != null)
		{
			mChatManager = null;
		}
	}
	
	public void setChatUser(String userName)
	{
		mChatUser = userName;
	}
	
	public String chatUser()
	{
		return mChatUser;
	}
	
	public boolean isInChat()
	{
		return (mChat != null);
	}
}
