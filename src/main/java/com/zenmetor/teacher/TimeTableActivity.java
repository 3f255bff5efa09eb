package com.zenmetor.teacher;

import android.os.Bundle;

import com.zenmetor.util.Config;

/**
 * 作息时间: the web page of Config.TimeTableAPI, shown with the login's session cookies.
 */
public class TimeTableActivity extends FunctionIntroduceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Config.TimeTableAPI);
		super.onCreate(savedInstanceState);
	}
}
