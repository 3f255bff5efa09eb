/*
 * One chat message; a non-null sender marks it as the user's own, and getViewType turns that into
 * the row layout the history adapter uses.
 */
package com.zenmetor.adapter;

import com.zenmetor.util.Config;

public class MessageData {
    public String date;
    public String message;
    public String sender = null;
    public String receiver = null;
    public String nickName;
    public boolean isSelfMessage()
    {
        return this.sender != null;
    }

    public int getViewType()
    {
        return this.isSelfMessage()?Config.SelfMessageView: Config.RemoteMessageView;
    }
}
