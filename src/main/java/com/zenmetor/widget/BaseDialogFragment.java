package com.zenmetor.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog without title that sits at the bottom of the screen; subclasses make its view. */
public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		return doCreateView(inflater, container, savedInstanceState);
	}

	protected abstract View doCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
}
