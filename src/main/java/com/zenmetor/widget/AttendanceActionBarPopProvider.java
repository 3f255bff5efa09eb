/*
 * Builds an action bar item whose popup submenu is rebuilt from a list of ActionBarPopMenuItem
 * entries. When the user picks one, it reports that item's string form and ID to a
 * PopMenuItemClickListener. The list comes from setPopupMenuArray, and hasSubMenu returning true
 * is what makes the framework call onPrepareSubMenu.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.zenmetor.adapter.ActionBarPopMenuItem;

import java.util.List;

public class AttendanceActionBarPopProvider extends ActionProvider {
    private final Context mContext;
    private final PopMenuItemClickListener mMenuItemListener;

    private List<ActionBarPopMenuItem> mMenuItems;

    public AttendanceActionBarPopProvider(Context context, PopMenuItemClickListener popMenuItemListener) {
        super(context);
        mContext = context;
        mMenuItemListener = popMenuItemListener;
        
        System.out.println("----初始化 MyActionProvider----");
    }

    @Override
    public View onCreateActionView() {
        // No custom view is supplied, so the item appears as a plain menu item that opens the
        // submenu.
        return null;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);

        // With no list set the submenu is left untouched; otherwise it is cleared first so that
        // reopening it does not add the entries again.
        if(mMenuItems != null) {
            subMenu.clear();
            for(ActionBarPopMenuItem item : mMenuItems) {
                // The entry's menuItemID serves both as the item ID and as its sort order.
                subMenu.add(0, item.menuItemID, item.menuItemID, item.menuItemText).
                        setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if(mMenuItemListener != null) {
                                    mMenuItemListener.OnMenuItemClick(item.toString(), item.getItemId());
                                }
                                // Returning true marks the click as handled even when no listener
                                // is set.
                                return true;
                            }
                        });
            }
        }
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    /**
     * Takes effect the next time the submenu is prepared.
     */
    public void setPopupMenuArray(List<ActionBarPopMenuItem> items) {
        mMenuItems = items;
    }
    
    public interface PopMenuItemClickListener {
        public void OnMenuItemClick(String menuItemText, int menuItemID);
    }
}
