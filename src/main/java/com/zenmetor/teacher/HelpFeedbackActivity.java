/*
 * Shows a fixed feedback page in a WebView and loads it each time the service connection reports
 * connected. Links tapped inside it stay in the same WebView, and no cookies are copied before the
 * load.
 */
package com.zenmetor.teacher;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmetor.coreService.ServiceConnector;

public class HelpFeedbackActivity extends ActionBarActivity {

	private WebView mHelpFeedbackWeb;

	/**
	 * The listener depends on mHelpFeedbackWeb being set in onCreate, which precedes the
	 * connectService call in onResume.
	 */
	private ServiceConnector mService = new ServiceConnector(this,
			new ServiceConnector.ServiceConnectListener() {
				@Override
				public void onConnected() {
					mHelpFeedbackWeb.loadUrl("http://www.school-connect.example/html/response");
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_feedback);

		mHelpFeedbackWeb = (WebView) findViewById(R.id.webview_help_feedback);
		mHelpFeedbackWeb.getSettings().setJavaScriptEnabled(true);
		mHelpFeedbackWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	protected void onResume() {
		mService.connectService();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mService.disconnectService();
		super.onPause();
	}
}
