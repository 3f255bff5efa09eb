/*
 * Binds one list row that shows up to two classes side by side, each in its own card with a grade
 * name, a class name and a choice mark. setItemData fills or hides each card and sets each mark
 * from the data's isSelected flag. A tap on a card goes through onClick to the registered listener
 * with that card's data, this row and a side flag. The four choice methods let the listener switch
 * a mark directly and keep isLeftChoice and isRightChoice in step with it.
 */
package com.zenmetor.widget;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkClassAdapter;
import com.zenmetor.adapter.HomeworkClassData;
import com.zenmetor.teacher.R;

public class HomeworkClassItem implements View.OnClickListener {
    private CardView leftSubItem = null;
    private CardView rightSubItem = null;

    private TextView leftGradeName = null;
	private TextView leftClassName = null;

    private TextView rightGradeName = null;
	private TextView rightClassName = null;

    private ImageView itemLeftChoice = null;
    private ImageView itemRightChoice = null;
	
	private HomeworkClassAdapter.OnHomeworkClassClickListener listener = null;
	private HomeworkClassData leftHomeworkClassData = null;
    private HomeworkClassData rightHomeworkClassData = null;
    /**
     * Only the four choice methods change these flags; setItemData sets the marks but leaves the
     * flags alone, so after a rebind they can differ from what the marks show.
     */
    private boolean isLeftChoice = false;
    private boolean isRightChoice = false;
	
	public HomeworkClassItem(View v)
	{
		// The passed view must hold both cards: if an ID is missing, findViewById returns null and
		// the setOnClickListener call below throws NullPointerException.
		leftSubItem = (CardView)v.findViewById(R.id.homeworkclass_item_left);
        rightSubItem = (CardView)v.findViewById(R.id.homeworkclass_item_right);

        // The row itself listens to both cards, and onClick tells them apart by comparing the
        // clicked view with each card.
        leftSubItem.setOnClickListener(this);
        rightSubItem.setOnClickListener(this);

		leftGradeName = (TextView)v.findViewById(R.id.grade_name_left);
		leftClassName = (TextView)v.findViewById(R.id.class_name_left);

        rightGradeName = (TextView)v.findViewById(R.id.grade_name_right);
        rightClassName = (TextView)v.findViewById(R.id.class_name_right);

        itemLeftChoice = (ImageView)v.findViewById(R.id.homeworkclass_choice_left);
        itemRightChoice = (ImageView)v.findViewById(R.id.homeworkclass_choice_right);
		
	}
	
	public void setItemData(HomeworkClassData leftClassData, HomeworkClassData rightClassData) {
        leftHomeworkClassData = leftClassData;
        rightHomeworkClassData = rightClassData;

        // A null slot is hidden with INVISIBLE, not GONE, so it keeps its space; e.g. passing
        // (data, null) shows only the left card, still in its usual position.
        if (leftClassData != null) {
            leftSubItem.setVisibility(View.VISIBLE);

            leftGradeName.setText(leftClassData.gradeName);
            leftClassName.setText(leftClassData.className);
        } else {
            leftSubItem.setVisibility(View.INVISIBLE);
        }

        if (rightClassData != null) {
            rightSubItem.setVisibility(View.VISIBLE);

            rightGradeName.setText(rightClassData.gradeName);
            rightClassName.setText(rightClassData.className);
        } else {
            rightSubItem.setVisibility(View.INVISIBLE);
        }

        // The mark is set only for a slot that has data; for a null slot it keeps whatever
        // visibility the previous binding left.
        if (leftClassData != null) {
            if (leftClassData.isSelected) {
                itemLeftChoice.setVisibility(View.VISIBLE);
            } else if (!leftClassData.isSelected) {
                itemLeftChoice.setVisibility(View.INVISIBLE);
            }
        }

        if (rightClassData != null) {
            if (rightClassData.isSelected) {
                itemRightChoice.setVisibility(View.VISIBLE);
            } else if (!rightClassData.isSelected) {
                itemRightChoice.setVisibility(View.INVISIBLE);
            }
        }

	}
	
    public void setOnHomeworkClassClickListener(
    		HomeworkClassAdapter.OnHomeworkClassClickListener listener) {
    	this.listener = listener;
    }
    
    /**
     * The null check covers a layout without the mark view; then the flag is not changed either.
     */
    public void leftItemChoice() {
        if (itemLeftChoice != null) {
            itemLeftChoice.setVisibility(View.VISIBLE);
            isLeftChoice = true;
        }
    }
    
    public void leftItemNotChoice() {
        if (itemLeftChoice != null) {
            itemLeftChoice.setVisibility(View.INVISIBLE);
            isLeftChoice = false;
        }    	
    }

    public void rightItemChoice() {
        if (itemRightChoice != null) {
            itemRightChoice.setVisibility(View.VISIBLE);
            isRightChoice = true;
        }
    }

    public void rightItemNotChoice() {
        if (itemRightChoice != null) {
            itemRightChoice.setVisibility(View.INVISIBLE);
            isRightChoice = false;
        }
    }

    public boolean isLeftChoice() {
        return isLeftChoice;
    }

    public boolean isRightChoice() {
        return isRightChoice;
    }
	
	@Override
    public void onClick(View v) {

        // The data sent is whatever the latest setItemData stored; true means the left card and
        // false the right. Nothing is sent while no listener is set or the tapped slot has no
        // data.
        if (v.equals(leftSubItem)) {
            if (listener != null && leftHomeworkClassData != null) {
                listener.homeworkClassClick(leftHomeworkClassData, this, true);
            }

        } else if (v.equals(rightSubItem)) {
            if (listener != null && rightHomeworkClassData != null) {
                listener.homeworkClassClick(rightHomeworkClassData, this, false);
            }
        }
		
	}

}
