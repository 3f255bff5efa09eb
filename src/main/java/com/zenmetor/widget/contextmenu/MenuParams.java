/*
 * Settings that ContextMenuDialogFragment reads. actionBarSize, in pixels, sets the menu's top
 * offset and the side of each icon. menuObjects gives the items in display order and starts empty.
 * closableOutside defaults to true.
 */
package com.zenmetor.widget.contextmenu;

import java.util.ArrayList;
import java.util.List;

public class MenuParams {

    int actionBarSize;
    List<MenuObject> menuObjects = new ArrayList<MenuObject>();
    boolean closableOutside = true;

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        // The given list is stored as it is, not copied, so later changes to it reach the menu.
        this.menuObjects = menuObjects;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
