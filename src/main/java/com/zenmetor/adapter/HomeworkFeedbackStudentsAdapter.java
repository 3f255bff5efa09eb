/*
 * Lists the students of a class in a ListView, each row with a selection that a click toggles.
 * Each row widget reports clicks to mItemListener, which flips the matching entry in the adapter's
 * own list, redraws, and then passes the click on to the outside listener.
 * getAllCheckedFeedbackStudents and checkAllFeedbackStudents read and set the same selection
 * flags.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmetor.teacher.R;
import com.zenmetor.widget.HomeworkFeedbackStudentsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of a class that can get feedback; a row click toggles that student's choice.
 */
public class HomeworkFeedbackStudentsAdapter extends BaseAdapter
{
	public interface OnFeedbackStudentClickListener
	{
		void feedbackStudentClick(HomeworkFeedbackStudentsData d);
	}

	private LayoutInflater inflater = null;
	/**
	 * May be null; row clicks are still toggled here without it.
	 */
	private OnFeedbackStudentClickListener mListener = null;
	private List<HomeworkFeedbackStudentsData> datas = new ArrayList<HomeworkFeedbackStudentsData>();

	// The row hands over a copy of its data: the entry with the same id is toggled here first.
	private OnFeedbackStudentClickListener mItemListener = new OnFeedbackStudentClickListener()
	{
		@Override
		public void feedbackStudentClick(HomeworkFeedbackStudentsData d)
		{
			// Matches by id, so ids must be non-null; every entry with that id is toggled, and the
			// copy ends up with the last one's new state.
			for (HomeworkFeedbackStudentsData data : datas)
			{
				if (data.mFeedbackStudentID.equals(d.mFeedbackStudentID))
				{
					data.mFeedbackStudentSelected = !data.mFeedbackStudentSelected;
					d.mFeedbackStudentSelected = data.mFeedbackStudentSelected;
				}
			}
			// Redraws before the outside listener runs, so it sees the list already updated.
			notifyDataSetChanged();
			if (mListener != null)
			{
				mListener.feedbackStudentClick(d);
			}
		}
	};

	public HomeworkFeedbackStudentsAdapter(Context context, OnFeedbackStudentClickListener listener)
	{
		inflater = LayoutInflater.from(context);
		mListener = listener;
	}

	public void setHomeworkFeedbackStudentsList(List<HomeworkFeedbackStudentsData> list)
	{
		// Keeps the caller's list, so toggles and check-all change the caller's objects as well.
		datas = list;
		notifyDataSetChanged();
	}

	public List<HomeworkFeedbackStudentsData> getAllCheckedFeedbackStudents()
	{
		// Returns the adapter's own objects in list order, not copies; an empty list when none is
		// chosen.
		List<HomeworkFeedbackStudentsData> checked = new ArrayList<HomeworkFeedbackStudentsData>();
		for (HomeworkFeedbackStudentsData data : datas)
		{
			if (data.mFeedbackStudentSelected)
			{
				checked.add(data);
			}
		}
		return checked;
	}

	public void checkAllFeedbackStudents(boolean checked)
	{
		for (HomeworkFeedbackStudentsData data : datas)
		{
			data.mFeedbackStudentSelected = checked;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HomeworkFeedbackStudentsItem item;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_homework_feedback_students_item, parent, false);
			// The row widget is stored as the view's tag and gets its click listener only once,
			// when first inflated.
			item = new HomeworkFeedbackStudentsItem(convertView);
			item.setFeedbackStudentClickListener(mItemListener);
			convertView.setTag(item);
		}
		else
		{
			item = (HomeworkFeedbackStudentsItem) convertView.getTag();
		}
		item.setItemData(datas.get(position));
		return convertView;
	}
}
