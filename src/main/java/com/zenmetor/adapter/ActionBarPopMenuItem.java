package com.zenmetor.adapter;

/**
 * functions: the constructer of the data storage
 * 
 */
public class ActionBarPopMenuItem {
	/**
	 * functions: the title of the menu data
	 * 
	 */
	public String menuItemText;
	
	/**
	 * functions: the id of the menu data 
	 * 
	 */
	public int menuItemID;
}
