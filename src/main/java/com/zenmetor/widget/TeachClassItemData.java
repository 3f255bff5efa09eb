/*
 * Holds the single text view of a teaching class row and shows the grade and class names in it.
 */
package com.zenmetor.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmetor.adapter.TeachClassData;
import com.zenmetor.teacher.R;

public class TeachClassItemData {
	private TextView teachClassGradeName = null;

	public TeachClassItemData(View v) {
	      if (v != null) {
	    	  teachClassGradeName = (TextView) v.findViewById(R.id.teach_class_grade_name);
	      }	
	}
	 
	public void setItemData(Context context, TeachClassData itemData) {
		if(null != itemData)
		{
			// The names are joined with no separator, so "Grade 3" and "Class 2" show as "Grade
			// 3Class 2".
			teachClassGradeName.setText(itemData.teachGradeName + itemData.teachClassName);
		}
	}
}
