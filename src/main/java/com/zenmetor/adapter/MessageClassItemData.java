/*
 * Plain holder for one class entry: grade, class name, message text, id and a selection flag.
 */
package com.zenmetor.adapter;

public class MessageClassItemData {
    public String gradeName;
    public String className;
    public String messageContent;
    public boolean isSelected;
    public int classID;
}
