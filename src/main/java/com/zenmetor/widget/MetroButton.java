/*
 * A LinearLayout that builds its content from the widget_metro_button layout when created from
 * XML.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenmetor.teacher.R;

public class MetroButton extends LinearLayout {
	public LayoutInflater mInflater = null;

	public MetroButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this layout.
		mInflater.inflate(R.layout.widget_metro_button, this);

	}
}
