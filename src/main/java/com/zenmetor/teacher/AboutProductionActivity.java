/*
 * Shows the about screen. onCreate styles the status bar, inflates the layout, then wires four
 * tappable rows to open the product introduction, manual, help and feedback, and
 * question-and-answer screens. Each row starts its activity with an explicit Intent carrying no
 * extras, and the toolbar home button closes this screen.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenmetor.util.UIUtil;

public class AboutProductionActivity extends ActionBarActivity {
	
	
	private RelativeLayout mProductionIntroduceArea;
	private RelativeLayout mFunctionIntroduceArea;
	private RelativeLayout mHelpFeedbackArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView, so the status bar styling is applied before the layout is
		// attached.
		UIUtil.setStatusBarBg(this);
		
		setContentView(R.layout.activity_about_production);
		
		/**
		 * 产品介绍
		 */
		RelativeLayout mProductionIntroduceArea = (RelativeLayout)findViewById(R.id.area_about_production_introduction);
		// Each listener is an anonymous class that only builds an Intent to one target activity
		// and starts it.
		mProductionIntroduceArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutProductionActivity.this, ProductionIntroduceActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 使用说明
		 */
		RelativeLayout mProductionManualArea = (RelativeLayout)findViewById(R.id.area_about_production_manual);
		mProductionManualArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutProductionActivity.this, ProductionManualActivity.class);
				
				startActivity(intent);
			}
		});
		
		/**
		 * 帮助^意见反馈
		 */
		RelativeLayout mHelpFeedbackArea = (RelativeLayout)findViewById(R.id.area_about_help_feedback);
		mHelpFeedbackArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutProductionActivity.this, HelpFeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 常见问答
		 */
		RelativeLayout mQuestionAndAnswerArea = (RelativeLayout) findViewById(R.id.area_about_question_and_answer);
		mQuestionAndAnswerArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutProductionActivity.this, QuestionAndAnswerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * No menu is inflated, but returning true still lets the (empty) options menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The home button finishes this activity; every item, whether handled or not, is reported as
	 * consumed because the method always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		case android.R.id.home:
			AboutProductionActivity.this.finish();
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Only the default handling runs; landscape gets no extra work here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			
		}
	}

}
