/*
 * A DividerItemDecoration under this package's name that passes the context and orientation
 * straight through.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

public class RecyclerDivider extends DividerItemDecoration {

	public RecyclerDivider(Context context, int orientation) {
		super(context, orientation);
	}
}
