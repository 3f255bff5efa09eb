/*
 * Tap callback: the item view and its index in menuObjects.
 */
package com.zenmetor.widget.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
