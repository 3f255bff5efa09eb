/*
 * Lets a teacher choose classes and publish a text notice to each chosen class. onCreate loads the
 * profile's teaching classes into classAdapter, and clicks on those rows come back through
 * messageClassClick, which keeps mMessageItemDatas as the list of chosen class IDs.
 * messageTextSend adds the text to the on-screen history and starts one worker thread per chosen
 * class to call HttpUtil.publishMessage. Worker threads reach the UI only by posting to mHandler,
 * which shows or hides the progress dialog or passes a JSON title/text pair to
 * createMessageDialog, so several send results merge into one dialog.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkSendData;
import com.zenmetor.adapter.HomeworkSendItemAdapter;
import com.zenmetor.adapter.MessageClassAdapter;
import com.zenmetor.adapter.MessageClassItemData;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Profile;
import com.zenmetor.widget.MessageClassItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishMessageActivity extends ActionBarActivity implements MessageClassAdapter.OnMessageClassClickListener{

	/**
	 * Holds one row per teaching class and is given this activity, which receives row clicks
	 * through messageClassClick.
	 */
	MessageClassAdapter classAdapter = new MessageClassAdapter(this);
	RecyclerView classList = null;
	/**
	 * Classes currently chosen for sending; an entry holds only classID until messageTextSend also
	 * stores the text in it.
	 */
	List<MessageClassItemData> mMessageItemDatas = new ArrayList<MessageClassItemData>();
	
	RecyclerView classMessageList = null;
	LinearLayout classMsgSendArea = null;
	HomeworkSendItemAdapter classMsgHisAdapter = null;
	
	EditText messageContent;
	Button sendMessageBtn;
	Spinner gradeSelector;
	TextView gradeName;
	
	/**
	 * mDialog is the result dialog on screen or null, mDialogMessage is its accumulated text, and
	 * mDialogBuilder is reused to build each new dialog.
	 */
	AlertDialog mDialog;
	String mDialogMessage;
	AlertDialog.Builder mDialogBuilder;
	private ProgressDialog progressDialog;
	
	@Override
	public void messageClassClick(MessageClassItemData d, MessageClassItem item, boolean isLeft) {
		if(isLeft){
			if(!item.isLeftChoice()){
				MessageClassItemData itemData = new MessageClassItemData();
				item.leftItemChoice();
				itemData.classID = d.classID;
				mMessageItemDatas.add(itemData);
			} else {
				item.leftItemNotChoice();
				// Matches by classID rather than by object, because the entry added on selection
				// is a new MessageClassItemData, not d.
				for(int i = 0 ; i < mMessageItemDatas.size() ; i++){
					if(d.classID == mMessageItemDatas.get(i).classID){
						mMessageItemDatas.remove(i);
					}
				}
			}
		} else {
			if(!item.isRightChoice()){
				MessageClassItemData itemData = new MessageClassItemData();
				item.rightItemChoice();
				itemData.classID = d.classID;
				mMessageItemDatas.add(itemData);
			} else {
				item.rightItemNotChoice();
				for(int i = 0 ; i < mMessageItemDatas.size() ; i++){
					if(d.classID == mMessageItemDatas.get(i).classID){
						mMessageItemDatas.remove(i);
					}
				}
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The in-memory profile can be empty when the activity starts in a new process, so it is
		// reloaded from disk; if there are still no classes, the user is sent to manual login.
		if(Profile.getInstance().getTeachClass().size() == 0){
			Profile.getInstance().load(DiskUtil.getProfileFilePath());
			if(Profile.getInstance().getTeachClass().size() == 0){
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("manualLogin", true);
				this.startActivity(intent);
				finish();
			}
		}
		
		// Built once here but shown and dismissed only through mHandler, so showProgress and
		// hideProgress can be called from any thread.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(android.R.drawable.progress_horizontal);
		progressDialog.setMessage("操作进行中...");

		setContentView(R.layout.activity_publish_message);
		classList = (RecyclerView) findViewById(R.id.class_list);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		classList.setLayoutManager(llm);
		classList.setAdapter(classAdapter);
		
		classMsgSendArea = (LinearLayout) findViewById(R.id.class_message_history_list_area);
		classMessageList = (RecyclerView) findViewById(R.id.class_message_history_list);
		classMsgHisAdapter = new HomeworkSendItemAdapter();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		classMessageList.setLayoutManager(manager);
		classMessageList.setItemAnimator(new DefaultItemAnimator());
		classMessageList.setAdapter(classMsgHisAdapter);
		
		messageContent = (EditText) findViewById(R.id.message_send_input_text);
		// The keyboard's send action hides the soft keyboard and then sends, like the button.
		// Returning true for every action id consumes all editor actions, not only send.
		messageContent.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch(actionId){
				case EditorInfo.IME_ACTION_SEND:
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					
					messageTextSend();
					break;
				}
				return true;
			}
		});
		
		sendMessageBtn = (Button) findViewById(R.id.btn_send_class_message);
		sendMessageBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				messageTextSend();
			}
		
		});
		
		// One row per profile class; Integer.valueOf throws NumberFormatException if class_id is
		// missing or not numeric.
		for(HashMap<String, String> classInfo : Profile.getInstance().getTeachClass()){
			MessageClassItemData itemData = new MessageClassItemData();
			itemData.gradeName = classInfo.get("grade_name");
			itemData.className = classInfo.get("class_name");
			itemData.classID = Integer.valueOf(classInfo.get("class_id"));
			classAdapter.addMessageClass(itemData);
		}
		
		mDialogBuilder = new AlertDialog.Builder(this);
		// Dismisses the dialog and clears mDialog, so the next result opens a new dialog instead
		// of being appended to this one.
		mDialogBuilder.setPositiveButton(getString(R.string.title_button_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						mDialog.dismiss();
						mDialog = null;
					}
				});
	}
	
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same path as the empty-profile fallback in onCreate: manual login, then this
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
    
    /**
     * Posts to mHandler instead of touching progressDialog directly, so the dialog is only handled
     * on the handler's thread.
     */
    private void showProgress(){
    	mHandler.obtainMessage(Config.ShowProgress).sendToTarget();
    }
    
    private void hideProgress(){
    	mHandler.obtainMessage(Config.HideProgress).sendToTarget();
    }
    
    /**
     * Message.obj carries one object, so title and text are packed into a JSON string that
     * mHandler parses back. Callable from worker threads, such as the publish callbacks.
     */
    private void showMessageDialog(String title, String content){
    	JSONObject msg = new JSONObject();
    	try {
			msg.put("title", title);
			msg.put("msg", content);
			Message m = mHandler.obtainMessage(Config.ShowDialog);
	    	m.obj = msg.toString();
			m.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Runs on the UI thread via mHandler. Only one dialog exists at a time: while mDialog is
	 * shown, later messages are added to its text under the first title. For example, sending
	 * to three classes shows the three results, one a line. One closed by the back key or a
	 * touch outside no longer counts.
	 */
	private void createMessageDialog(String title, String content){
		if(mDialog != null && !mDialog.isShowing()){
			mDialog = null;
		}
		if(mDialog != null){
			mDialogMessage += "\n" + content;
			mDialog.setMessage(mDialogMessage);
		}
		if(mDialogBuilder == null || mDialog != null){
			return;
		}
		mDialogMessage = content;
		mDialogBuilder.setMessage(content);
		mDialogBuilder.setTitle(title);
		mDialog = mDialogBuilder.show();	
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
	}
    
    private void messageTextSend(){
    	// Nothing is sent when the text is empty or no class is chosen; an error dialog is shown
    	// instead.
    	if(messageContent.getText().toString().length() <= 0 || mMessageItemDatas.size() <= 0){
    		showMessageDialog("错误", "请输入内容或选择班级");
    		return ;
    	}
    	// The history area becomes visible on the first successful send and stays visible.
    	classMsgSendArea.setVisibility(LinearLayout.VISIBLE);
		HomeworkSendData sendData = new HomeworkSendData();
		sendData.time = CommonFunction.getCurDateToStr();
		sendData.content = messageContent.getText().toString();
		classMsgHisAdapter.addMessage(sendData);
		// Scrolls toward the end of the history so the message just added is in view.
		classMessageList.smoothScrollToPosition(classMsgHisAdapter.getItemCount());
		// The text is copied into each entry on the UI thread before its thread starts, because
		// the input field is cleared right after this loop, possibly before any worker reads it.
		// Three chosen classes give three threads and three separate requests.
		for(final MessageClassItemData itemData : mMessageItemDatas){
			itemData.messageContent = messageContent.getText().toString();
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Gives this worker thread a Looper before publishMessage runs; the looper is
					// quit once the request is done, so loop() returns and the thread ends.
					Looper.prepare();
					HttpUtil.getInstance().publishMessage(itemData.messageContent, itemData.classID, new HttpUtil.IMessageListener(){
						@Override
						public void onSuccess(String success) {
							// May run off the UI thread, so the result goes through
							// showMessageDialog and mHandler rather than a direct dialog call.
							showMessageDialog("消息", "通知发布成功");
						}	
						@Override
						public void onFailed() {
							showMessageDialog("错误", "通知发布失败");
						}
					});
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		}
		messageContent.setText("");
    }

	/**
	 * Created during field initialization with the no-argument constructor, so it binds to the
	 * looper of the thread constructing the activity, the UI thread; all UI work requested by
	 * workers runs here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;
			switch(msg.what){
			case Config.ShowProgress:
				progressDialog.show();
				break;
			case Config.HideProgress:
				progressDialog.dismiss();
				break;
			case Config.ShowDialog:
				try {
					// For ShowDialog, obj is the JSON string built by showMessageDialog, with keys
					// title and msg.
					obj = new JSONObject((String)msg.obj);
					createMessageDialog(obj.getString("title"), obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Spinner adapter that shows the nameKey value of each map as one text row. getItem returns
	 * null and getItemId returns 0 for every position, so a selection can only be read by its
	 * position in datas.
	 */
	private class MessageSpinnerAdatper extends BaseAdapter{

		private LayoutInflater inflater;
		private ArrayList<HashMap<String, String>> datas;
		private Context context;
		private String nameKey;
		
		public MessageSpinnerAdatper(Context context, ArrayList<HashMap<String, String>> datas, String nameKey){
			this.datas = datas;
			this.context = context;
			this.nameKey = nameKey;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view is inflated only when none is recycled; its TextView is cached in a
			// ViewHolder tag so recycled views skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.spinner_item, null);
				holder = new ViewHolder();
				holder.textItem = (TextView) convertView.findViewById(R.id.spinner_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.textItem.setText(datas.get(position).get(nameKey));
			return convertView;
		}

		class ViewHolder{
			public TextView textItem;
		}
	}
}
