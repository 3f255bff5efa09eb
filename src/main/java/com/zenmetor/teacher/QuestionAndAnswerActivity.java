package com.zenmetor.teacher;

import android.os.Bundle;

import com.zenmetor.util.Config;

/**
 * 常见问答: the web page of Config.QuestionAndAnswerAPI, shown with the login's session cookies.
 */
public class QuestionAndAnswerActivity extends FunctionIntroduceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Config.QuestionAndAnswerAPI);
		super.onCreate(savedInstanceState);
	}
}
