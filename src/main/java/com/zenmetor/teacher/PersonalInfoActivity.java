/*
 * Personal menu screen that shows the user's name and school and opens the teach-class and
 * password screens. onCreate binds the three buttons and two text views. onResume connects the
 * ServiceConnector, whose onConnected callback writes name and school from the Profile singleton,
 * and onPause disconnects it. Nothing else fills the two text views.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

public class PersonalInfoActivity extends ActionBarActivity {
    LinearLayout btnTeachClass = null;
    LinearLayout btnChangePassword = null;
    LinearLayout btnChangeHead = null;

    /**
     * Set in onCreate and written only by onConnected, so they show the layout's own text until
     * the service connects.
     */
    TextView personalInfoName = null;
    TextView personalInfoSchool = null;

    private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener() {
        @Override
        public void onConnected() {
            // Reads the in-memory Profile, so values loaded or changed elsewhere show up at the
            // next connection.
            personalInfoName.setText(Profile.getInstance().getName());
            personalInfoSchool.setText(Profile.getInstance().getSchool());
        }
    });

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int CMD = msg.what;
            switch (CMD) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtil.setStatusBarBg(this);

        setContentView(R.layout.activity_personal_info);

        btnTeachClass = (LinearLayout) findViewById(R.id.btn_personal_teach_class);
        // The teach-class screen is pushed on top without finishing this one, so Back comes here.
        btnTeachClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalInfoActivity.this, TeachClassActivity.class));
            }
        });

        btnChangePassword = (LinearLayout) findViewById(R.id.btn_personal_change_password);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProfileActivity is where the password change happens; this row only opens it.
                startActivity(new Intent(PersonalInfoActivity.this, ProfileActivity.class));
            }
        });

        btnChangeHead = (LinearLayout) findViewById(R.id.btn_personal_change_head);
        btnChangeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Bound after the click listeners but still within onCreate, before onResume can start the
        // connection whose callback uses them.
        personalInfoName = (TextView) findViewById(R.id.personal_info_name);
        personalInfoSchool = (TextView) findViewById(R.id.personal_info_school);
    }

    @Override
    protected void onResume() {
        // Paired with disconnectService in onPause, so each visit reconnects and rereads the
        // profile.
        mService.connectService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mService.disconnectService();
        super.onPause();
    }

    private void changeAccount() {
        // Sends LoginActivity manualLogin=true and finishes this screen so Back does not return to
        // it.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("manualLogin", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Only the home button acts, closing the screen; other items are reported as handled
            // without effect.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }

    }

}
