/*
 * Lists the grade and class name of every teaching class in the profile and keeps a
 * ServiceConnector connected while the screen is in the foreground. onCreate fills
 * TeachClassAdapter from the profile and finishes when it has no classes. onResume connects the
 * service and onPause disconnects it, so the two calls stay paired across each visible period.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmetor.adapter.TeachClassAdapter;
import com.zenmetor.adapter.TeachClassData;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Profile;

import java.util.HashMap;

public class TeachClassActivity extends ActionBarActivity {

	RecyclerView teachClassList = null;
	TeachClassAdapter teachClassAdapter = null;
	/**
	 * The connect listener does nothing, so no work here waits for the service connection.
	 */
	ServiceConnector service = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener() {
		
		@Override
		public void onConnected() {
			
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() does not end onCreate; with no classes, the layout is still set and the loop
		// below adds nothing.
		if(Profile.getInstance().getTeachClass().size() == 0)
			finish();
		
		setContentView(R.layout.activity_teach_class);
		teachClassList = (RecyclerView) findViewById(R.id.teach_class_list);
		
		teachClassAdapter = new TeachClassAdapter(this);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		teachClassList.setLayoutManager(manager);
		teachClassList.setItemAnimator(new DefaultItemAnimator());
		teachClassList.setAdapter(teachClassAdapter);
		
		// Only grade and class names are copied; class_id is not read on this screen.
		for(HashMap<String, String> classInfo : Profile.getInstance().getTeachClass()){
			TeachClassData data = new TeachClassData();
			data.teachGradeName = classInfo.get("grade_name");
			data.teachClassName = classInfo.get("class_name");
			teachClassAdapter.addTeachClass(data);
		}
	}

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same behavior as the account menu in PublishMessageActivity: manual login, then this
            // activity closes.
            case R.id.action_change_account:{
            	Intent intent = new Intent(this, LoginActivity.class);
        		intent.putExtra("manualLogin", true);
        		this.startActivity(intent);
        		finish();
               break;
            }
            case R.id.action_personal_info:{
            	startActivity(new Intent(this, PersonalInfoActivity.class));
            	break;
            }
            case R.id.action_about:{
            	CommonFunction.showAboutDialog(this);
            	break;
            }
			default:break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onResume() {
		// Connects on every resume, matching the disconnect in onPause, so the connection is held
		// only while the screen is in the foreground.
		service.connectService();
		super.onResume();
	}

	@Override
	protected void onPause() {
		service.disconnectService();
		super.onPause();
	}
}
