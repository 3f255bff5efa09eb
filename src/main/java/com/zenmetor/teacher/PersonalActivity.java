/*
 * Shows the signed-in user's name, school and list of staff jobs. onCreate only looks up the three
 * views. onResume connects the ServiceConnector, whose onConnected callback fills the views from
 * the Profile and Parameter singletons, and onPause disconnects it. The views must therefore be
 * bound in onCreate before any connection, since the callback writes to them directly.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalActivity extends ActionBarActivity {
    /**
     * These three views stay null until onCreate binds them.
     */
    TextView personalInfoName = null;
    TextView personalInfoSchool = null;
    ListView personalInfoJobs = null;

    private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener() {
        @Override
        public void onConnected() {
            personalInfoName.setText(Profile.getInstance().getName());
            personalInfoSchool.setText(Profile.getInstance().getSchool());

            // A fresh list is built on each connection, so returning to the screen replaces the
            // rows instead of adding to them.
            List<HashMap<String, Object>> staffJobsData = new ArrayList<HashMap<String, Object>>();
            for (String jobName : Parameter.getInstance().getStaffJobs()) {
                HashMap<String, Object> mapItem = new HashMap<String, Object>();
                mapItem.put("title", jobName);
                staffJobsData.add(mapItem);
            }

            // SimpleAdapter copies each map's "title" into title_personal_staff_job, one row per
            // job: three job names give three rows.
            personalInfoJobs.setAdapter(new SimpleAdapter(PersonalActivity.this,
                    staffJobsData,
                    R.layout.lt_personal_info_teacher_jobs_item,
                    new String[]{"title"},
                    new int[]{R.id.title_personal_staff_job}));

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

        setContentView(R.layout.activity_personal_information);

        personalInfoName = (TextView) findViewById(R.id.personal_info_name);
        personalInfoSchool = (TextView) findViewById(R.id.personal_info_school);
        personalInfoJobs = (ListView) findViewById(R.id.teacher_jobs_info_content);
    }

    @Override
    protected void onResume() {
        // Connecting on every resume and disconnecting on every pause keeps the calls paired and
        // refreshes the view each time the screen returns.
        mService.connectService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mService.disconnectService();
        super.onPause();
    }

    private void changeAccount() {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity gets manualLogin=true, and finishing this screen keeps Back from returning
        // to it.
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

            // The home button closes the screen; every other item is ignored but still reported as
            // handled by returning true.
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
