/*
 * Shows the account, name and school and lets the user change the password. onCreate first makes
 * sure Parameter holds a user name and Profile holds a name and school, reloading each from disk
 * and opening LoginActivity when still empty, then wires the change-password button. The button
 * checks its three fields on the main thread and runs the HttpUtil request on a new thread. The
 * outcome comes back to mHandler as a Config message code, so dialogs are shown on the main
 * thread. The options menu switches account, opens the personal menu or shows the about dialog.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.Profile;

public class ProfileActivity extends ActionBarActivity {

    /**
     * Its onConnected does nothing; the connection is only opened in onResume and closed in
     * onPause.
     */
    private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener() {
        @Override
        public void onConnected() {
        }
    });
    /**
     * Created on the main thread with the activity, so handleMessage runs there and can build
     * dialogs. ProfileChangePassFaild shows an error dialog, ProfileChangePassSuccess shows a
     * success dialog, and other codes show nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Config.ProfileChangePassFaild:
                    showMessageDialog("错误", "修改密码失败");
                    break;
                case Config.ProfileChangePassSuccess:
                    showMessageDialog("成功", "修改密码成功");
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // A null or empty user name counts as missing. Memory is checked first and the parameter
        // file only after, and a name still missing afterwards sends the user to log in.
        if (Parameter.getInstance().getUserName() == null || Parameter.getInstance().getUserName().length() < 1) {
            Parameter.getInstance().load(DiskUtil.getParameterFilePath());
            if (Parameter.getInstance().getUserName() == null || Parameter.getInstance().getUserName().length() < 1) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("manualLogin", true);
                startActivity(intent);
                // finish() does not leave onCreate, so it returns here and starts no second login.
                finish();
                return;
            }
        }

        TextView account = (TextView) findViewById(R.id.profile_show_account);
        account.setText(Parameter.getInstance().getUserName());

        // Both name and school must be non-empty; either one missing triggers a reload of the
        // profile file.
        if (Profile.getInstance().getName() == null || Profile.getInstance().getName().length() < 1 ||
                Profile.getInstance().getSchool() == null || Profile.getInstance().getSchool().length() < 1) {
            Profile.getInstance().load(DiskUtil.getProfileFilePath());
            if (Profile.getInstance().getName() == null || Profile.getInstance().getName().length() < 1 ||
                    Profile.getInstance().getSchool() == null || Profile.getInstance().getSchool().length() < 1) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("manualLogin", true);
                startActivity(intent);
                finish();
            }
        }

        TextView username = (TextView) findViewById(R.id.profile_show_username);
        username.setText(Profile.getInstance().getName());
        TextView school = (TextView) findViewById(R.id.profile_show_school);
        school.setText(Profile.getInstance().getSchool());

        final EditText oldPassword = (EditText) findViewById(R.id.profile_old_password);
        final EditText newPassword = (EditText) findViewById(R.id.profile_new_password);
        final EditText retryPasswrod = (EditText) findViewById(R.id.profile_retry_password);
        Button modifyPassword = (Button) findViewById(R.id.btn_profile_modify_password);
        modifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty, otherwise the else branch shows the
                // empty-password dialog: old "a", new "b", retry "" ends there.
                if (newPassword.getText().length() > 0 && oldPassword.getText().length() > 0 && retryPasswrod.getText().length() > 0) {
                    // New and retry are compared as strings: "abc" against "abd" shows the
                    // mismatch dialog and sends no request.
                    if (!newPassword.getText().toString().equals(retryPasswrod.getText().toString())) {
                        showMessageDialog("错误", "2次输入的密码不一样");
                        return;
                    }

                    // The request runs on a new thread so it does not block the main thread; the
                    // listener methods post to mHandler rather than touching views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.getInstance().changePassword(oldPassword.getText().toString(), newPassword.getText().toString(), new HttpUtil.IChangePasswordListener() {
                                @Override
                                public void onSuccess() {
                                    // Reloading Parameter before setPassword and save makes the
                                    // saved file hold its current contents plus the new password,
                                    // not stale in-memory values.
                                    Parameter.getInstance().load(DiskUtil.getParameterFilePath());
                                    // HttpUtil is authenticated again with the user name and the
                                    // new password before the password is stored.
                                    HttpUtil.getInstance().auth(Parameter.getInstance().getUserName(), newPassword.getText().toString());
                                    Parameter.getInstance().setPassword(newPassword.getText().toString());
                                    Parameter.getInstance().save(DiskUtil.getParameterFilePath());
                                    mHandler.obtainMessage(Config.ProfileChangePassSuccess).sendToTarget();
                                }

                                @Override
                                public void onFailed() {
                                    // Failure posts only the message code, so the dialog cannot
                                    // say why the change failed.
                                    mHandler.obtainMessage(Config.ProfileChangePassFaild).sendToTarget();
                                }
                            });
                        }
                    }).start();

                } else {
                    showMessageDialog("错误", "密码不能为空");
                }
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

    /**
     * Must run on the main thread; it is called from the click handler and from mHandler, both of
     * which run there.
     */
    private void showMessageDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.title_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Opens LoginActivity with manualLogin=true and finishes this screen so Back does not return
     * to it; the change-account menu item calls it.
     */
    private void changeAccount() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("manualLogin", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_change_account:
                changeAccount();
                break;
            case R.id.action_personal_info:
                // The personal menu opens on top of this screen, which stays on the back stack.
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.action_about:
                showAboutDialog();
                break;
            default:
                break;
        }
        // true is returned for every item, unknown ones included.
        return true;

    }

    public void showAboutDialog() {
        // String.valueOf(Config.CurrentAppVersion) gives "1.09". It is appended directly after the
        // about_message text, with no separator added here.
        String ver = String.valueOf(Config.CurrentAppVersion);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.about_message) + ver)
                .setTitle(R.string.about)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();

        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }

    }

}
