/*
 * Shows a web page whose address comes from the launching intent's "url" extra, and loads it only
 * once the service connection reports it is connected. Before the load, cookies from the shared
 * cookie store are copied into the WebView's cookie manager for that address, so the page is
 * requested with the same session. The WebView is hidden while each page loads and shown 200 ms
 * after it finishes. The connection is opened in onResume and closed in onPause.
 */
package com.zenmetor.teacher;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.UIUtil;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class FunctionIntroduceActivity extends ActionBarActivity {

	private WebView mFunctionIntroduceWeb;
	/**
	 * onConnected follows connectService in onResume, which runs after onCreate, so
	 * mFunctionIntroduceWeb is already set when this listener uses it.
	 */
	private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener(){

		@Override
		public void onConnected() {

			// 同步cookie到WebView
			String url = getIntent().getStringExtra("url");
			// With no cookie store, the page loads with no cookie sync at all.
			if (CommonFunction.getCookieStore() == null) {
				mFunctionIntroduceWeb.loadUrl(url);
				return;
			}
			// createInstance has to come before the CookieSyncManager.getInstance call in the
			// loop, which throws if no instance was created.
			CookieSyncManager.createInstance(FunctionIntroduceActivity.this);
			CookieManager.getInstance();
			List<Cookie> cookies = CommonFunction.getCookieStore().getCookies();
			if (!cookies.isEmpty()) {
				Cookie sessionCookie = null;
				// Walks the list from last to first and writes each non-null cookie as
				// "name=value; domain=host", syncing after each one. If two cookies share a name
				// and domain, the one written later (nearer the list's start) is the one kept.
				for (int i = cookies.size(); i > 0; i--) {
					sessionCookie = cookies.get(i - 1);
					if (sessionCookie != null) {
						String cookieString = sessionCookie.getName()
								+ "=" + sessionCookie.getValue()
								+ "; domain="
								+ sessionCookie.getDomain();
						CookieManager.getInstance().setCookie(url, cookieString);
						CookieSyncManager.getInstance().sync();
					}
				}
			}
			mFunctionIntroduceWeb.loadUrl(url);
		}});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_function_introduce);

		mFunctionIntroduceWeb = (WebView) findViewById(R.id.webview_function_introduce);
		// Kept hidden so a half-loaded page is never shown; onPageFinished reveals it.
		mFunctionIntroduceWeb.setVisibility(View.INVISIBLE);
		mFunctionIntroduceWeb.getSettings().setJavaScriptEnabled(true);
		mFunctionIntroduceWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps every navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The handler is made inside a WebView callback, which runs on the UI thread, so
				// the delayed reveal also runs there and can touch the view.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (mFunctionIntroduceWeb.isShown() == false) {
							mFunctionIntroduceWeb
									.setVisibility(View.VISIBLE);
						}

					}

				};
				handler.postDelayed(runnable, 200);
				System.out.println("---------------showing------------");
			}

			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Hides the view again at every page start, including links followed through
				// shouldOverrideUrlLoading.
				mFunctionIntroduceWeb.setVisibility(View.INVISIBLE);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so any menu selection counts as handled; only the home
		// button closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
