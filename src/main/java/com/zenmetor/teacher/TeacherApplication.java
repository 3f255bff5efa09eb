/*
 * Installs MyCrashHandler when the process starts, before any activity of the app is created.
 */
package com.zenmetor.teacher;

import android.app.Application;

import com.zenmetor.util.exceptionhandler.MyCrashHandler;

public class TeacherApplication extends Application {
	private MyCrashHandler mCrashHandler = new MyCrashHandler();  

	@Override
	public void onCreate() {
		super.onCreate();

		mCrashHandler.init(this);
 
	}
}
