package com.zenmetor.teacher;

import android.os.Bundle;

import com.zenmetor.util.Config;

/**
 * 产品介绍: the web page of Config.ProductionIntroduceAPI, shown with the login's session cookies.
 */
public class ProductionIntroduceActivity extends FunctionIntroduceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Config.ProductionIntroduceAPI);
		super.onCreate(savedInstanceState);
	}
}
