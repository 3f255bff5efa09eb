/*
 * Static helpers shared across the app. Several methods turn dates into "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd" or "HH:mm" strings, or shorten a full string for display, and each builds a new
 * Locale.US SimpleDateFormat per call, so no formatter is shared between threads. The other
 * helpers check IPv4 text, take a pinyin index letter from a name and show an about dialog. Two
 * static fields hold process-wide state: setCookieStore and getCookieStore share one cookie store,
 * and ActivityBundleCache holds screen drafts, neither with any locking.
 */
package com.zenmetor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.http.client.CookieStore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenmetor.teacher.R;

public class CommonFunction {

	// Form drafts of the publishing screens, keyed by X.class.toString(), kept while the process lives.
	public static Map<String, Bundle> ActivityBundleCache = new HashMap<String, Bundle>();

	/**
	 * Null until setCookieStore runs; getCookieStore returns whatever was last set, including
	 * null.
	 */
	private static CookieStore mCookieStore = null;

	private static final Pattern IPV4 = Pattern
			.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	/**
	 * Current local time in the same full pattern that getXMPPDelayTimeFromDate uses.
	 */
	public static String getCurDateToStr() {
		return getXMPPDelayTimeFromDate(new Date());
	}

	public static String getCurDateToStr2() {
		// Hour and minute on the 24-hour clock, using the default time zone.
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	public static String getXMPPDelayTimeFromDate(Date date) {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** "HH:mm" for a time of today, "MM-dd" for another day. */
	public static String getTimeFromDate(String dateStr) {
		// A null input gives an empty string rather than an exception.
		if (dateStr == null) {
			return "";
		}
		try {
			// The input must use the full pattern; other text throws ParseException, which is
			// caught below.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateStr);
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			Calendar now = Calendar.getInstance();
			// Both calendars use the device's default time zone, so "today" is the local calendar
			// day and not a 24-hour window.
			if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
				return new SimpleDateFormat("HH:mm", Locale.US).format(date);
			}
			return new SimpleDateFormat("MM-dd", Locale.US).format(date);
		} catch (java.text.ParseException e) {
			// Text that can't be parsed is returned unchanged, so the caller still has something
			// to show.
			return dateStr;
		}
	}

	public static boolean isIP(String host) {
		// A null host gives false rather than a NullPointerException.
		return host != null && IPV4.matcher(host).matches();
	}

	/** The index letter of a name: the pinyin initial of a Chinese first character, else the letter itself. */
	public static String encodeHanZiToIndex(String name) {
		// A null or empty name has no index letter.
		if (name == null || name.length() == 0) {
			return null;
		}
		char first = name.charAt(0);
		// pinyin4j returns null for a character that isn't Chinese, and the character is then used
		// as it is.
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyins != null && pinyins.length > 0) {
			// Only the first letter of the first reading is kept, so a reading "zhang1" gives 'z'.
			first = pinyins[0].charAt(0);
		}
		first = Character.toUpperCase(first);
		// Digits, symbols and non-Latin letters fall outside A to Z and give null.
		if (first >= 'A' && first <= 'Z') {
			return String.valueOf(first);
		}
		return null;
	}

	/**
	 * Needs a Context that can show a dialog, such as an Activity; the message is the about text
	 * followed by Config.CurrentAppVersion.
	 */
	public static void showAboutDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.about)
				.setMessage(context.getString(R.string.about_message) + String.valueOf(Config.CurrentAppVersion))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	public static void setCookieStore(CookieStore cookieStore) {
		mCookieStore = cookieStore;
	}

	public static CookieStore getCookieStore() {
		return mCookieStore;
	}
}
