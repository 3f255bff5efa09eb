/*
 * A dialog offering four head photo actions: take a photo, pick from pictures, delete, or back.
 * Every button hands the clicked view to the host activity through SelHeadFuncListener and then
 * closes the dialog, so the activity tells the actions apart by the view it receives.
 */
package com.zenmetor.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenmetor.teacher.R;

public class SelHeadFuncFragment extends BaseDialogFragment {
	private Button mTakePhoto = null;
	private Button mFromPics = null;
	private Button mDeletePhoto = null;
	private Button mBack = null;
	
	public interface SelHeadFuncListener
	{
		void onSelHeadFuncComplete(View v);
	}
	
	@Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		// All four buttons must exist in this layout, or the setOnClickListener calls below throw
		// NullPointerException.
		View view = inflater.inflate(R.layout.fragment_sel_head_func, container, false);

		
		mTakePhoto = (Button)view.findViewById(R.id.btn_take_photo);
		mTakePhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnBtnClick(v);
			}
		
		});
			
		mFromPics = (Button)view.findViewById(R.id.btn_from_pics);
		mFromPics.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					OnBtnClick(v);
			}
		
		});
			         
		mDeletePhoto = (Button)view.findViewById(R.id.btn_delete);
		mDeletePhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnBtnClick(v);
			}
		
		});

		
		mBack = (Button)view.findViewById(R.id.btn_back);
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OnBtnClick(v);
			}
		
		});

		return view;
	}
	
	private void OnBtnClick(View v)
	{
		// The host activity must implement SelHeadFuncListener or the cast throws
		// ClassCastException. When no activity is attached, the callback is skipped but the dialog
		// is still dismissed.
		SelHeadFuncListener shf = (SelHeadFuncListener)getActivity();
		if(shf != null)
		{
			shf.onSelHeadFuncComplete(v);
		}
		
		dismiss();
	}
}
