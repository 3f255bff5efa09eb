/*
 * Form for creating a new notification template. Tapping the subject or content area opens an
 * editing screen, passing the current text under "content" and request code 0 or 1.
 * onActivityResult uses that code to choose which TextView receives the returned "result" string.
 * The save button stores the current date string, subject and content through
 * insertNotificationTemplate and closes the form, which returns to the list screen, and that
 * screen queries again in its onResume. onCreate also fills mNotificationTemplateList with two
 * hard-coded sample entries kept on this instance.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetor.adapter.ActionBarPopMenuItem;
import com.zenmetor.adapter.NotificationTemplateData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class NativePubNotificationTemplateAddActivity extends ActionBarActivity {
	
	private RelativeLayout mPubNavigateSubject = null;
	private TextView mPubNavigateSubjectText = null;
	private RelativeLayout mPubNavigateContent = null;
	private TextView mPubNavigateContentText = null;
	private ImageView mPubNavigateSubjectNavi = null;
	private ImageView mPubNavigateContentNavi = null;
	private Button mPubNavigateTemplateSaveBtn = null;
	List<ActionBarPopMenuItem> attendancesPopMenus = null;
	List<NotificationTemplateData> mNotificationTemplateList = null;
	private boolean isModifyStatus = false;
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_template_add);
		
		mPubNavigateSubjectText = (TextView)findViewById(R.id.text_pubnotification_add_subject);
		mPubNavigateContentText = (TextView)findViewById(R.id.text_pubnotification_add_content);
		
		mPubNavigateSubjectNavi = (ImageView)findViewById(R.id.pubnotification_add_subject_navi);
		mPubNavigateContentNavi = (ImageView)findViewById(R.id.pubnotification_add_content_navi);
		mPubNavigateTemplateSaveBtn = (Button)findViewById(R.id.btn_save_template);
		
		mPubNavigateSubject = (RelativeLayout)findViewById(R.id.pubnotification_add_subject_area);
		mPubNavigateSubject.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubNotificationTemplateAddActivity.this, NativePubNotificationSubjectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("content", mPubNavigateSubjectText.getText().toString());
				intent.putExtras(bundle);
				// Request code 0 marks a subject edit, and case 0 in onActivityResult depends on
				// that value.
				startActivityForResult(intent, 0);
				
			}});
		mPubNavigateContent = (RelativeLayout)findViewById(R.id.pubnotification_add_content_area);
		mPubNavigateContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubNotificationTemplateAddActivity.this, NativePubNotificationContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("content", mPubNavigateContentText.getText().toString());
				intent.putExtras(bundle);
				// Request code 1 routes the returned text to the content field instead.
				startActivityForResult(intent, 1);
			}});
		
		mPubNavigateTemplateSaveBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both fields must hold at least one character; otherwise the tap does nothing,
				// the form stays open and no message is shown.
				if(mPubNavigateSubjectText.getText().length() > 0 
						&& mPubNavigateContentText.getText().length() > 0){
					mDBServiceImpl.insertNotificationTemplate(CommonFunction.getCurDateToStr(), 
							mPubNavigateSubjectText.getText().toString(), mPubNavigateContentText.getText().toString());
					// Closing right after the insert sends the user back to the list screen, whose
					// onResume reloads the templates.
					NativePubNotificationTemplateAddActivity.this.finish();
				}
				
			}});
		
		mNotificationTemplateList = new ArrayList<NotificationTemplateData>();
		NotificationTemplateData templateData = new NotificationTemplateData();
		// Two sample templates with fixed type, subject and content strings are built here and
		// kept only in this activity's list.
		templateData.notificationType = "班级通知";
		templateData.notificationSubject = "暑假作业";
		templateData.notificationContent = "阿斯顿法师法师打发地方";
		mNotificationTemplateList.add(templateData);
		
		templateData = new NotificationTemplateData();
		templateData.notificationType = "校务通知";
		templateData.notificationSubject = "关于暑假补课";
		templateData.notificationContent = "阿斯顿法师法师打发地方";
		mNotificationTemplateList.add(templateData);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no extra action bar items appear, though the
		// home button is still handled below.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
        super.onResume();
	}
	@Override
    protected void onPause() {
        super.onPause();
    }	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any returned Intent with a non-null "result" string replaces
		// the field, while a null Intent or a missing string leaves the field unchanged. For
		// example, a result with "result" set to "Exam" after request 0 sets the subject to
		// "Exam".
		switch(requestCode){
			case 0:
				if(data != null && data.getExtras() != null && data.getExtras().getString("result") != null)
					mPubNavigateSubjectText.setText(data.getExtras().getString("result"));
				break;
			case 1:
				if(data != null && data.getExtras() != null && data.getExtras().getString("result") != null)
					mPubNavigateContentText.setText(data.getExtras().getString("result"));
				break;
		}
	}	
}
