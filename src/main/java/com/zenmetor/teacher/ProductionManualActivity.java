package com.zenmetor.teacher;

import android.os.Bundle;

import com.zenmetor.util.Config;

/**
 * 使用说明: the web page of Config.ProductionMaunalAPI, shown with the login's session cookies.
 */
public class ProductionManualActivity extends FunctionIntroduceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Config.ProductionMaunalAPI);
		super.onCreate(savedInstanceState);
	}
}
