/*
 * Shows one template, passed in under "notificationtemplate", and lets the user edit, save, delete
 * or use it. The subject and content areas open the same editing screens as the add form with
 * request codes 0 and 1, and onActivityResult writes the returned "result" into the matching
 * TextView. Save calls modifyNotificationTemplateByID with the template's id, the current date
 * string and the displayed texts. Delete calls deleteNotificationTemplateByID. Both then finish,
 * so the list screen fetches the templates again. Use copies the displayed texts into the held
 * template and forwards it to NativePubNotificationActivity under the same key, leaving this
 * screen open. enableModify and disableModify switch the two areas' clickability, the three arrow
 * icons' visibility and isModifyStatus together.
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

public class NativePubNotificationTemplateDetailActivity extends ActionBarActivity {
	
	private RelativeLayout mPubNavigateSubject = null;
	private TextView mPubNavigateSubjectText = null;
	private RelativeLayout mPubNavigateContent = null;
	private TextView mPubNavigateContentText = null;
	private ImageView mPubNavigateTypeNavi = null;
	private ImageView mPubNavigateSubjectNavi = null;
	private ImageView mPubNavigateContentNavi = null;
	private Button mPubNavigateTemplateUseBtn = null;
	private Button mPubNavigateTemplateSaveBtn = null;
	private Button mPubNavigateTemplateDeleteBtn = null;
	List<ActionBarPopMenuItem> attendancesPopMenus = null;
	List<NotificationTemplateData> mNotificationTemplateList = null;
	private boolean isModifyStatus = false;
	/**
	 * Supplies the id used by save and delete; use writes the displayed subject and content into
	 * this same object before sending it on.
	 */
	private NotificationTemplateData mNotificationTemplateData=null;
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_template_detail);
		
		// mNotificationTemplateData stays null when the screen starts without the extra. Save,
		// use and delete then do nothing.
		if(getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("notificationtemplate")!=null)
			mNotificationTemplateData=(NotificationTemplateData)getIntent().getExtras().getSerializable("notificationtemplate");
		
		mPubNavigateSubjectText = (TextView)this.findViewById(R.id.text_pubnotification_subject);
		mPubNavigateContentText = (TextView)this.findViewById(R.id.text_pubnotification_content);
		
		mPubNavigateTypeNavi = (ImageView)findViewById(R.id.pubnotification_type_navi);
		mPubNavigateSubjectNavi = (ImageView)findViewById(R.id.pubnotification_subject_navi);
		mPubNavigateContentNavi = (ImageView)findViewById(R.id.pubnotification_content_navi);
		mPubNavigateTemplateSaveBtn = (Button)findViewById(R.id.btn_save_template);
		mPubNavigateTemplateUseBtn = (Button)findViewById(R.id.btn_use_template);
		mPubNavigateTemplateDeleteBtn = (Button)findViewById(R.id.btn_delete_template);
		
		mPubNavigateSubject = (RelativeLayout)findViewById(R.id.pubnotification_subject_area);
		mPubNavigateSubject.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubNotificationTemplateDetailActivity.this, NativePubNotificationSubjectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("content", mPubNavigateSubjectText.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				
			}});
		mPubNavigateContent = (RelativeLayout)findViewById(R.id.pubnotification_content_area);
		mPubNavigateContent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubNotificationTemplateDetailActivity.this, NativePubNotificationContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("content", mPubNavigateContentText.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}});
		
		mPubNavigateTemplateSaveBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The id comes from the received template, but subject and content are read from
				// the TextViews. What gets stored is therefore whatever the editing screens last
				// returned, not the fields of the held object.
				if(mNotificationTemplateData!=null){
					mDBServiceImpl.modifyNotificationTemplateByID(mNotificationTemplateData.notificationTemplateID, 
							CommonFunction.getCurDateToStr(), mPubNavigateSubjectText.getText().toString(), 
							mPubNavigateContentText.getText().toString());
					finish();
				}
				
			}});
		
		mPubNavigateTemplateUseBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without a received template there is nothing to forward, so the tap is ignored.
				if(mNotificationTemplateData==null)
					return;
				Intent intent = new Intent(NativePubNotificationTemplateDetailActivity.this, NativePubNotificationActivity.class);
				Bundle bundle = new Bundle();
				// Copying the displayed text into the held object lets the next screen receive
				// edits that were never saved, because the database is not touched on this path.
				mNotificationTemplateData.notificationSubject = mPubNavigateSubjectText.getText().toString();
				mNotificationTemplateData.notificationContent = mPubNavigateContentText.getText().toString();
				System.out.println("------"+mNotificationTemplateData.notificationSubject+"------"+mNotificationTemplateData.notificationContent);
	        	bundle.putSerializable("notificationtemplate", mNotificationTemplateData);    		
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		
		mPubNavigateTemplateDeleteBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mNotificationTemplateData!=null){
					mDBServiceImpl.deleteNotificationTemplateByID(mNotificationTemplateData.notificationTemplateID);
					finish();
				}
				
			}});
		
		// Only the received template fills the fields; without it they keep the text the layout
		// defines.
		if(mNotificationTemplateData!=null){
			mPubNavigateSubjectText.setText(mNotificationTemplateData.notificationSubject);
			mPubNavigateContentText.setText(mNotificationTemplateData.notificationContent);
		}
		
		// Builds the same two hard-coded sample entries as the add screen, kept in
		// mNotificationTemplateList for this instance.
		mNotificationTemplateList = new ArrayList<NotificationTemplateData>();
		NotificationTemplateData templateData = new NotificationTemplateData();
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
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home action closes the screen, but every item returns true as handled.
		if(item.getItemId()==android.R.id.home)
			finish();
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
		// Mirrors the add form: request codes 0 and 1 from the click listeners above pick the
		// subject or content field, resultCode is ignored, and a null Intent or a missing "result"
		// leaves the field as it was.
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
	/**
	 * Turns on edit mode by making both areas clickable and showing the type, subject and content
	 * arrow icons. Each view is null-checked, so a call made before onCreate looks them up changes
	 * only isModifyStatus.
	 */
	private void enableModify(){
		if(mPubNavigateTypeNavi != null)
			mPubNavigateTypeNavi.setVisibility(View.VISIBLE);
		if(mPubNavigateSubject != null)
			mPubNavigateSubject.setClickable(true);
		if(mPubNavigateSubjectNavi != null)
			mPubNavigateSubjectNavi.setVisibility(View.VISIBLE);
		if(mPubNavigateContent != null)
			mPubNavigateContent.setClickable(true);
		if(mPubNavigateContentNavi != null)
			mPubNavigateContentNavi.setVisibility(View.VISIBLE);
		isModifyStatus = true;
	}
	
	/**
	 * Reverses enableModify. GONE removes the icons from the layout rather than only hiding them.
	 * setClickable(false) stops the click listeners set in onCreate from firing until enableModify
	 * makes the areas clickable again.
	 */
	private void disableModify(){
		if(mPubNavigateTypeNavi != null)
			mPubNavigateTypeNavi.setVisibility(View.GONE);
		if(mPubNavigateSubject != null)
			mPubNavigateSubject.setClickable(false);
		if(mPubNavigateSubjectNavi != null)
			mPubNavigateSubjectNavi.setVisibility(View.GONE);
		if(mPubNavigateContent != null)
			mPubNavigateContent.setClickable(false);
		if(mPubNavigateContentNavi != null)
			mPubNavigateContentNavi.setVisibility(View.GONE);
		isModifyStatus = false;
	}
}
