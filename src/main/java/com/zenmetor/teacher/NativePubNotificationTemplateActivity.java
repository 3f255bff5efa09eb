/*
 * Shows the stored notification templates in a list and opens a detail screen for the one tapped.
 * onResume asks DBServiceImpl for templates, and the callback's resultMap2List copies each row's
 * date, title, content and id into mPubNotificationTemplateDataList, which is the list the
 * SimpleAdapter was built over, then calls notifyDataSetChanged. The adapter's getView fills in
 * the title and stores a NotificationTemplateData on each row view as its tag. The click listener
 * reads that tag and passes it to the detail screen under "notificationtemplate". The add menu
 * item opens the add screen, and because the query runs in onResume, coming back from either
 * screen reloads the list.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenmetor.adapter.ActionBarPopMenuItem;
import com.zenmetor.adapter.NotificationTemplateData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePubNotificationTemplateActivity extends ActionBarActivity {
	
	private ListView mPubNotificationTemplateList = null;
	List<ActionBarPopMenuItem> attendancesPopMenus = null;
	/**
	 * The adapter keeps a reference to this exact list object, so the list is cleared and refilled
	 * in place; assigning a new list here would leave the adapter showing the old rows.
	 */
	List<Map<String,Object>> mPubNotificationTemplateDataList = new ArrayList<Map<String,Object>>();
	private SimpleAdapter mPubNotificationTemplateListAdatper = null;
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification_template);
		
		mPubNotificationTemplateList = (ListView)findViewById(R.id.lt_pubnotification_template);
		// Only the "title" key is bound to a view; date, content and id ride along in each map so
		// that getView can copy them into the row tag.
		mPubNotificationTemplateListAdatper = new SimpleAdapter(this, mPubNotificationTemplateDataList, R.layout.list_navigate_pubnotification_template_item,
				new String[]{"title"},new int[]{R.id.lt_item_pubnotification_template_title}){
			 @Override
			    public View getView(int position, View convertView, ViewGroup parent) {

			        // Let the parent do its thing
			        View view = super.getView(position, convertView, parent);

			        // Grab our data from our collection
			        HashMap<String, Object> map = (HashMap<String,Object>)getItem(position);

			        // Keep the template data on the row view for the click handler
			        if (map!=null) {
			        	TextView notifyTemplateName = (TextView) view.findViewById(R.id.lt_item_pubnotification_template_title);
			        	notifyTemplateName.setText((String)map.get("title"));
			            NotificationTemplateData notifyTemplateData;
			            // Rows are recycled through convertView, so an existing tag object is
			            // reused and its fields are overwritten with this position's values; this
			            // keeps the tag matched to the row currently shown.
			            if(view.getTag()==null)
			            	notifyTemplateData=new NotificationTemplateData();
			            else
			            	notifyTemplateData=(NotificationTemplateData)view.getTag();
			            notifyTemplateData.notificationCreateDate = (String)map.get("date");
			            notifyTemplateData.notificationSubject = (String)map.get("title");
			            notifyTemplateData.notificationContent = (String)map.get("content");
			            // The cast takes whatever getNotificationTemplate put under "id" and
			            // copied over in resultMap2List; a value of another type throws
			            // ClassCastException here.
			            notifyTemplateData.notificationTemplateID = (Integer)map.get("id");
			            view.setTag(notifyTemplateData);
			        } 

			        // Return the view to be shown
			        return view;
			    }
		};
		mPubNotificationTemplateList.setAdapter(mPubNotificationTemplateListAdatper);
		mPubNotificationTemplateList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NativePubNotificationTemplateActivity.this, NativePubNotificationTemplateDetailActivity.class);
				// The tag is only set in getView when the row's map is non-null; if it is null,
				// the detail screen starts without the extra and its save, use and delete buttons
				// do nothing.
				NotificationTemplateData notifyTemplateData=(NotificationTemplateData)view.getTag();
				if(notifyTemplateData != null){
					Bundle bundle = new Bundle();
		        	bundle.putSerializable("notificationtemplate", notifyTemplateData);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_notification_templates, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemID = item.getItemId();
		Intent intent;
		switch(itemID){
			case android.R.id.home:
				finish();
				break;
			case R.id.btn_notification_template_add:
				intent = new Intent(this, NativePubNotificationTemplateAddActivity.class);
 				startActivity(intent);
				break;
		}
		// Returns true for every item, including unrecognized ids, so no selection is passed on to
		// the superclass.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Running the query in onResume means it is refetched each time this screen returns to the
        // front, for example after a template is added, edited or deleted in the screens it
        // launches. The arguments 0 and 20 are passed as they stand, and of the callback methods
        // only resultMap2List acts on the response.
        mDBServiceImpl.getNotificationTemplate(0, 20, new Utils.MyCallBack(){
        	@Override
        	public void resultList(int what, List<String> strList) {}

        	@Override
        	public void resultMaps(int what, HashMap<String,String> strMaps) {}

        	@Override
        	public void resultMapList(int what, List<HashMap<String,String>> strMapList) {}

        	@Override
        	public void resultMap2List(int what, List<HashMap<String,Object>> strMapList)
        	{
	    		// A null result leaves the previous rows on screen, while an empty list clears
	    		// them.
	    		if(strMapList != null){
	    			mPubNotificationTemplateDataList.clear();
	                for (HashMap<String,Object> mapItem : strMapList) {
	                	Map<String,Object> listItem=new HashMap<String,Object>();
	               		listItem.put("date",mapItem.get("date"));
	               		listItem.put("title",mapItem.get("title"));  
	               		listItem.put("content",mapItem.get("content"));  
		               	listItem.put("id", mapItem.get("id"));
	                	mPubNotificationTemplateDataList.add(listItem);
	                }
	    			mPubNotificationTemplateListAdatper.notifyDataSetChanged();
	    		}
        	}

        	@Override
        	public void result(int what, String str) {}

        	@Override
        	public void result(int what, int data) {}
        });
    }
	@Override
    protected void onPause() {
        super.onPause();
    }
}
