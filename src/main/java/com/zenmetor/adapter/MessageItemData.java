/*
 * Data for one conversation row: name, last message text, time, phone and service numbers, and
 * messageHeadResID.
 */
package com.zenmetor.adapter;

public class MessageItemData {
    public String messageName;
    public String messageContent;
    public String messageTime;
    public String phoneNumber;
    public String recvPhoneNumber;
    public String phoneServiceName;
    public String recvPhoneServiceNumber;
    public int messageHeadResID;

    public MessageItemData()
    {

    }

    /**
     * Field-by-field copy; MessageAdapter's search uses it so results are separate objects from
     * the full list.
     */
    public MessageItemData(MessageItemData right)
    {
        this.messageHeadResID = right.messageHeadResID;
        this.messageName = right.messageName;
        this.messageContent = right.messageContent;
        this.messageTime = right.messageTime;
        this.phoneNumber = right.phoneNumber;
        this.recvPhoneNumber = right.recvPhoneNumber;
        this.phoneServiceName = right.phoneServiceName;
        this.recvPhoneServiceNumber = right.recvPhoneServiceNumber;
    }

}
