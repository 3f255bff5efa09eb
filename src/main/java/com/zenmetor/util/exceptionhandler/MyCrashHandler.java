/*
 * init saves the current default uncaught-exception handler and installs this one, so it must run
 * before any crash can be recorded. uncaughtException also reads mContext, which init sets. On a
 * crash it builds a report from the package, device model, SDK level, thread name and stack trace
 * and writes it to a crash-prefixed log file under DiskUtil's project folder. It then passes the
 * exception to the saved handler, so the platform's usual crash handling still follows.
 */
package com.zenmetor.util.exceptionhandler;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import android.content.Context;
import android.os.Build;

import com.zenmetor.util.DiskUtil;

/** Writes the device data and the stack trace of an uncaught exception to the app's folder, then hands it on. */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// If init runs twice, the current default is this handler, so its saved handler is taken
		// instead; without this step a crash would call this handler from itself again and again.
		if (mDefaultHandler instanceof MyCrashHandler) {
			mDefaultHandler = ((MyCrashHandler) mDefaultHandler).mDefaultHandler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String report = "package: " + mContext.getPackageName() + "\nmodel: " + Build.MODEL
				+ "\nsdk: " + Build.VERSION.SDK_INT + "\nthread: " + thread.getName() + "\n\n" + trace;
		// A failed write is only printed, and the exception is still passed on below.
		try {
			FileWriter writer = new FileWriter(DiskUtil.getProjectFolderPath()
					+ "crash-" + DiskUtil.getDateTimeFileName(".log"));
			writer.write(report);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The saved handler can be null when no default was set before init; the report is then
		// written and nothing else happens.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
