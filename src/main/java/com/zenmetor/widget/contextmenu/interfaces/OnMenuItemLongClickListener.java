/*
 * Long-tap callback: the item view and its index in menuObjects.
 */
package com.zenmetor.widget.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
