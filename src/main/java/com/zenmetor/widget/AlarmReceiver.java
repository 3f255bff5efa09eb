package com.zenmetor.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmetor.coreService.AxService;

/** Keeps the background service running: its alarm and the screen events start it again. */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AxService.class));
	}
}
