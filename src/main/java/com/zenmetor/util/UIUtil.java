package com.zenmetor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class UIUtil {

	/** Lets the window draw the status bar background in the theme's colour. Window flags only. */
	public static void setStatusBarBg(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
