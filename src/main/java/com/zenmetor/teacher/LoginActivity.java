/*
 * Decides at startup whether to show a login form or go straight to MainActivity, and runs the
 * login itself. The form is shown when the launching intent carries manualLogin=true or when
 * either saved credential is empty. Otherwise the activity forwards at once. The Login button
 * starts a background thread that authenticates through HttpUtil, loads the profile, saves the
 * credentials, drops the XMPP and MQTT connections, and opens MainActivity. That thread never
 * touches views; it posts SHOW_DIALOG, SHOW_PROGRESS and HIDE_PROGRESS messages to mHandler, which
 * shows or removes dialogs on the thread that created the activity.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity {

	/**
	 * Message codes understood by mHandler; the helper methods below post them from the login
	 * thread.
	 */
	private static final int SHOW_DIALOG = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int HIDE_PROGRESS = 3;
	/**
	 * The connector is bound in onResume and released in onPause, so its service calls during
	 * login rely on the activity being in the foreground.
	 */
	private ServiceConnector mService = new ServiceConnector(this,
			new ServiceConnector.ServiceConnectListener() {

				@Override
				public void onConnected() {
				}
			});
	/**
	 * These stay null unless the login form is inflated; login() reads them, and it is only
	 * reachable from the form's button.
	 */
	EditText username = null;
	EditText password = null;

	/**
	 * Holds the single progress dialog so that repeated SHOW_PROGRESS messages do not stack
	 * dialogs and HIDE_PROGRESS can dismiss it.
	 */
	ProgressDialog mpDialog = null;
	/**
	 * Created during activity construction, so its messages are handled on the main thread, where
	 * dialogs may be shown.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				try {
					// The JSON object must carry "title" and "msg", as built by showMessageDialog;
					// a missing key throws JSONException and no dialog appears.
					JSONObject m = (JSONObject) msg.obj;
					if (m != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoginActivity.this);
						builder.setMessage(m.getString("msg"));
						builder.setTitle(m.getString("title"));
						builder.setPositiveButton(
								getString(R.string.title_button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS:
				// A second show request while a dialog is already up does nothing.
				if (mpDialog == null) {
					mpDialog = ProgressDialog.show(LoginActivity.this,
							"正在登陆...", "", true);
				}
				break;
			case HIDE_PROGRESS:
				// The null check makes the second hideProgressDialog call in login() harmless.
				if (mpDialog != null) {
					mpDialog.dismiss();
					mpDialog = null;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);

		Intent intent = getIntent();
		// An explicit manualLogin=true forces the form even when credentials are saved; a missing
		// extra falls through to the saved-credential check.
		if (intent.hasExtra("manualLogin")
				&& intent.getBooleanExtra("manualLogin", false)) {
			// 强制手动登录开始
			setContentView(R.layout.activity_login);

			username = (EditText) this.findViewById(R.id.phonenumber);
			password = (EditText) this.findViewById(R.id.login_password);
			// 保存的用户名和密码
			username.setText(Parameter.getInstance().getUserName());
			password.setText(Parameter.getInstance().getPassword());

			Button btnLogin = (Button) this.findViewById(R.id.btnCheckIn);
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					login();
				}
			});
			// 正常登录开始
		} else {
			// An empty user name or an empty password is enough to show the form; the fields are
			// pre-filled with whatever was saved.
			if (Parameter.getInstance().getUserName().isEmpty()
					|| Parameter.getInstance().getPassword().isEmpty()) {
				setContentView(R.layout.activity_login);

				username = (EditText) this.findViewById(R.id.phonenumber);
				password = (EditText) this.findViewById(R.id.login_password);
				// 保存的用户名和密码
				username.setText(Parameter.getInstance().getUserName());
				password.setText(Parameter.getInstance().getPassword());

				Button btnLogin = (Button) this.findViewById(R.id.btnCheckIn);
				btnLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						login();
					}
				});
			} else {
				// 进入课表页面，跳转到主界面
				Intent intentMain = new Intent(this, MainActivity.class);
				startActivity(intentMain);
				this.finish();
				// Returning here skips the parameter save below, which runs only when the form is
				// shown.
				return;
			}
		}

		Parameter.getInstance().setIsUpdateDeny(false); // 确保未阻止升级
		Parameter.getInstance().save(DiskUtil.getParameterFilePath());
	}

	@SuppressWarnings("deprecation")
	private void login() {
		new Thread(new Runnable() {
			public void run() {
				// The looper is quit before loop() is entered, so loop() returns at once and the
				// thread ends right after.
				Looper.prepare();
				String user = username.getText().toString();
				String pwd = password.getText().toString();
				// Blank input is rejected before any network call, and only an error dialog is
				// posted.
				if (user.isEmpty() || pwd.isEmpty()) {
					showMessageDialog("错误", "用户名或密码不能为空!");
					Looper.myLooper().quit();
					Looper.loop();
					return;
				}
				showProgressDialog("", "");
				HttpUtil.getInstance().auth(user, pwd);
				hideProgressDialog();
				// getProfile() runs only when auth succeeded, because of the short-circuit; a
				// failure in either step gives the same error dialog.
				if (HttpUtil.getInstance().isAuthed()
						&& HttpUtil.getInstance().getProfile()) {
					// Credentials are written to disk only after a successful login, so a failed
					// attempt keeps the previously saved values.
					Parameter.getInstance().setUserName(user);
					Parameter.getInstance().setPassword(pwd);
					Parameter.getInstance()
							.save(DiskUtil.getParameterFilePath());
					// The XMPP logout, the XMPP disconnect and the MQTT disconnect all happen
					// before MainActivity is started.
					mService.ServiceXMPPLogout();
					mService.ServiceXMPPDisconnect();
					mService.ServiceMQTTDisconnect();
					// 进入课表页面，跳转到主界面
					gotoMainActivity();

				} else {
					showMessageDialog("错误", "请检查网络连接或用户名及密码");
				}
				hideProgressDialog();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	private void showMessageDialog(String title, String content) {
		android.os.Message m = mHandler.obtainMessage(SHOW_DIALOG);
		JSONObject msg = new JSONObject();
		try {
			msg.put("title", title);
			msg.put("msg", content);
			m.obj = msg;
			m.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void hideProgressDialog() {
		android.os.Message m = mHandler.obtainMessage(HIDE_PROGRESS);
		m.sendToTarget();
	}

	/**
	 * Both parameters are ignored; the dialog always uses the fixed login text set in the handler.
	 */
	private void showProgressDialog(String title, String content) {
		android.os.Message m = mHandler.obtainMessage(SHOW_PROGRESS);
		m.sendToTarget();
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		// The service is connected before the superclass resume and disconnected again in onPause.
		mService.connectService();
		super.onResume();
	}

	protected void onPause() {
		mService.disconnectService();
		super.onPause();
	}
}
