/*
 * Builds and sends a teacher's notification as a form. Each row opens a picker activity with its
 * own request code (0 type, 1 range, 2 objects, 3 subject, 4 content), and onActivityResult stores
 * the returned value in a field and shows it in that row's TextView. The five fields go into a
 * Bundle in the static CommonFunction.ActivityBundleCache on save and after a successful send, and
 * onCreate restores from that cache first. The send button checks canSendMessage, joins the chosen
 * ranges into comma lists and calls HttpUtil on a worker thread. Results return through mHandler
 * messages that show toasts, toggle the progress dialog and clear the form.
 */
package com.zenmetor.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.adapter.ActionBarPopMenuItem;
import com.zenmetor.adapter.NotificationObjectsListItemData;
import com.zenmetor.adapter.NotificationRangeData;
import com.zenmetor.adapter.NotificationRangeItemData;
import com.zenmetor.adapter.NotificationRangesData;
import com.zenmetor.adapter.NotificationTemplateData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class NativePubNotificationActivity extends ActionBarActivity {
	private RelativeLayout mPubNavigateType;
	private RelativeLayout mPubNavigateObjects;
	private RelativeLayout mPubNavigateRange;
	private RelativeLayout mPubNavigateSubject;
	private RelativeLayout mPubNavigateContent;
	private TextView mPubNavigateTypeText;
	private TextView mPubNavigateObjectsText;
	private TextView mPubNavigateRangeText;
	private TextView mPubNavigateSubjectText;
	private TextView mPubNavigateContentText;
	private Button mPubNavigateSendContent;
	List<ActionBarPopMenuItem> attendancesPopMenus = null;
	/**
	 * The overflow popup menu, null until popupInit runs from onCreateOptionsMenu.
	 */
	private PopupWindow popWind = null; // 悬浮窗口
	/**
	 * Computed once in popupInit and used by popShow to place the popup at the top right.
	 */
	private int yOffset, xOffset;
	private View parentView, popView;// 父视图
	/**
	 * The chosen notification type. Its notifyRangeList feeds the range picker and its
	 * notifyRangeSendType gates the object picker.
	 */
	private NotificationRangeData mNotifyRangeData = null;
	/**
	 * Ranges chosen in the range picker. Their names and notificationObjectID values become the
	 * comma lists that are sent.
	 */
	private ArrayList<NotificationRangesData> mNotifyRangeListItemData = null;
	/**
	 * The chosen send object. A notifyObjectID of -1 makes canSendMessage refuse to send.
	 */
	private NotificationObjectsListItemData mNotifyObjectsListItemData = null;
	/**
	 * Set only from the launching intent and applied only in onCreate.
	 */
	private NotificationTemplateData mNotifyTemplateData = null;
	/**
	 * Mirrors of the subject and content results, kept for the saved Bundle. Sending reads the
	 * TextViews, not these fields.
	 */
	private String mNotifySubjectData = null;
	private String mNotifyContentData = null;
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();
	private ProgressDialog progressDialog;
	/**
	 * Created on the activity's main thread, so the worker thread reaches the UI only by posting
	 * Config codes here through showProgress, hideProgress, SendSuccessfully and SendFailed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.NotificationSendFailed: {
				Toast.makeText(NativePubNotificationActivity.this, "通知发送失败", Toast.LENGTH_LONG).show();

				break;
			}
			case Config.NotificationSendSuccess: {
				Toast.makeText(NativePubNotificationActivity.this, "通知发送成功", Toast.LENGTH_LONG).show();
				// A successful send blanks every label and drops every choice, so the next
				// notification starts from an empty form.
				mPubNavigateTypeText.setText("");
				mPubNavigateRangeText.setText("");
				mPubNavigateObjectsText.setText("");
				mPubNavigateSubjectText.setText("");
				mPubNavigateContentText.setText("");
				mNotifyRangeData = null;
				// canSendMessage required this list to be non-null, but a new type picked while the
				// send was under way has dropped it since.
				if (mNotifyRangeListItemData != null) {
					mNotifyRangeListItemData.clear();
				}
				mNotifyObjectsListItemData = null;
				mNotifySubjectData = null;
				mNotifyContentData = null;

				// Caching a Bundle of the now-null fields (and the emptied range list) makes the
				// next onCreate restore an empty form instead of whatever was saved before the
				// send.
				Bundle bundle = new Bundle();
				bundle.putSerializable("rangedata", mNotifyRangeData);
				bundle.putSerializable("rangelistitem", mNotifyRangeListItemData);
				bundle.putSerializable("objectlistitem", mNotifyObjectsListItemData);
				bundle.putSerializable("title", mNotifySubjectData);
				bundle.putSerializable("content", mNotifyContentData);
				CommonFunction.ActivityBundleCache.put(NativePubNotificationActivity.class
						.toString(), bundle);
				break;
			}
			case Config.ShowProgress: {
				progressDialog.show();
				break;
			}
			case Config.HideProgress: {
				progressDialog.dismiss();
				break;
			}
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubnotification);
		// Shown and dismissed only through the ShowProgress and HideProgress messages.
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(android.R.drawable.progress_horizontal);
        progressDialog.setMessage("操作进行中...");
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("notificationtemplate") != null) {
				mNotifyTemplateData = (NotificationTemplateData) getIntent().getExtras().getSerializable("notificationtemplate");
			}
		}
		mPubNavigateTypeText = (TextView) findViewById(R.id.text_pubnotification_type);
		mPubNavigateRangeText = (TextView) findViewById(R.id.text_pubnotification_range);
		mPubNavigateObjectsText = (TextView) findViewById(R.id.text_pubnotification_objects);
		mPubNavigateSubjectText = (TextView) findViewById(R.id.text_pubnotification_subject);
		mPubNavigateContentText = (TextView) findViewById(R.id.text_pubnotification_content);
		// The cached form state takes precedence over the saved instance state
		Bundle bundle = savedInstanceState;
		// Using a cache hit means a brand-new launch with a null savedInstanceState still restores
		// the last draft saved by any earlier instance.
		if (CommonFunction.ActivityBundleCache.containsKey(NativePubNotificationActivity.class.toString())) {
			bundle = CommonFunction.ActivityBundleCache.get(NativePubNotificationActivity.class.toString());
		}
		
		if (bundle != null) {
			mNotifyRangeData = (NotificationRangeData) bundle.getSerializable("rangedata");
			mNotifyRangeListItemData = (ArrayList<NotificationRangesData>)bundle.getSerializable("rangelistitem");
			mNotifyObjectsListItemData = (NotificationObjectsListItemData) bundle.getSerializable("objectlistitem");
			mNotifySubjectData = (String) bundle.getSerializable("title");
			mNotifyContentData = (String) bundle.getSerializable("content");
			if (mNotifyRangeData != null) {
				mPubNavigateTypeText.setText(mNotifyRangeData.notifyRangeName);
			}
			// Joins range names with commas, then trims the last one. For example, "A" and "B"
			// give "A,B," and then "A,B". An empty list stays "" because of the length check.
			if (mNotifyRangeListItemData != null) {
				String notifyRanges = "";
				for (NotificationRangesData rangesData : mNotifyRangeListItemData) {
					notifyRanges += rangesData.notifyRangeName;
					notifyRanges += ",";
				}
				if (notifyRanges.length() > 0) {
					notifyRanges = notifyRanges.substring(0, notifyRanges.length() - 1);
				}
				mPubNavigateRangeText.setText(notifyRanges);
			}
			if (mNotifyObjectsListItemData != null) {
				mPubNavigateObjectsText.setText(mNotifyObjectsListItemData.notifyObjectName);
			}
			if (mNotifySubjectData != null) {
				mPubNavigateSubjectText.setText(mNotifySubjectData);
			}
			if (mNotifyContentData != null) {
				mPubNavigateContentText.setText(mNotifyContentData);
			}
		}
		
		// Applied after the restore, so a template's subject and content replace the restored
		// labels. The subject and content fields keep their restored values.
		if (mNotifyTemplateData != null) {
			System.out.println("------"+mNotifyTemplateData.notificationSubject+"-----"+mNotifyTemplateData.notificationContent);
			mPubNavigateSubjectText.setText(mNotifyTemplateData.notificationSubject);
			mPubNavigateContentText.setText(mNotifyTemplateData.notificationContent);
		}
		
		mPubNavigateType = (RelativeLayout)findViewById(R.id.pubnotification_type_area);
		mPubNavigateType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type picker, request 0. Its result resets the range and object choices.
				Intent intent = new Intent(NativePubNotificationActivity.this, NativePubNotificationTypeActivity.class);
				startActivityForResult(intent, 0);
			}	
		});

		mPubNavigateRange = (RelativeLayout)findViewById(R.id.pubnotification_range_Area);
		mPubNavigateRange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs a type with at least one offered range. The picker gets that list under
				// "content" and returns its picks under "result" to request 1.
				if (mNotifyRangeData != null && mNotifyRangeData.notifyRangeList.size() > 0) {
					Intent intent = new Intent(NativePubNotificationActivity.this, NativePubNotificationRangeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", mNotifyRangeData.notifyRangeList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}else{
					Toast.makeText(NativePubNotificationActivity.this, "请先选择通知类型", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		mPubNavigateObjects = (RelativeLayout)findViewById(R.id.pubnotification_objects);
		mPubNavigateObjects.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The send type is passed as an int, so it must be a decimal integer string. A
				// type with an empty send type only shows the "choose a type first" toast.
				if (mNotifyRangeData != null && mNotifyRangeData.notifyRangeSendType.length() > 0) {
					Intent intent = new Intent(NativePubNotificationActivity.this, NativePubNotificationObjectsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("sendtype", Integer.valueOf(mNotifyRangeData.notifyRangeSendType));
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}else{
					Toast.makeText(NativePubNotificationActivity.this, "请先选择通知类型", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		mPubNavigateSubject = (RelativeLayout)findViewById(R.id.pubnotification_subject_area);
		mPubNavigateSubject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubNotificationActivity.this, NativePubNotificationSubjectActivity.class);
				Bundle bundle = new Bundle();
				// Prefills the subject editor with the current label. The edited text returns to
				// request 3.
				bundle.putString("content", mPubNavigateSubjectText.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}	
		});
		
		mPubNavigateContent = (RelativeLayout)findViewById(R.id.pubnotification_content_area);
		mPubNavigateContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubNotificationActivity.this, NativePubNotificationContentActivity.class);
				Bundle bundle = new Bundle();
				// Prefills the content editor with the current label. The edited text returns to
				// request 4.
				bundle.putString("content", mPubNavigateContentText.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
			}	
		});
		
		mPubNavigateSendContent = (Button)findViewById(R.id.btn_send_homework);
		mPubNavigateSendContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true result guarantees a non-empty range list, so the trailing-comma trims
				// below never run on an empty string.
				if (canSendMessage()) {
					final String content = mPubNavigateContentText.getText().toString();
					String objectsIDs = "";
					String objectsNames = "";
					// Two ranges with IDs 12 and 15 named "A" and "B" give "12,15" and "A,B" after
					// the trim.
					for (NotificationRangesData rangesData : mNotifyRangeListItemData) {
						objectsIDs += rangesData.notificationObjectID;
						objectsIDs += ",";
						objectsNames += rangesData.notifyRangeName;
						objectsNames += ",";
					}
					objectsIDs = objectsIDs.substring(0, objectsIDs.length() - 1);
					objectsNames = objectsNames.substring(0, objectsNames.length() - 1);
					// These final copies let the anonymous Runnable and listener capture values.
					// The reassigned locals above cannot be captured.
					final String tmpObjectsIDs = String.copyValueOf(objectsIDs.toCharArray());
					final String tmpObjectNames = String.copyValueOf(objectsNames.toCharArray());
					final String type = String.copyValueOf(mNotifyRangeData.notifyRangeType.toCharArray());
					final String title = mPubNavigateSubjectText.getText().toString();
					// The chosen object's numeric ID, sent as a string.
					final String sendType = String.valueOf(mNotifyObjectsListItemData.notifyObjectID);
					final String rangeName = mNotifyRangeData.notifyRangeName;
					// Runs the network call off the main thread. All UI work from here goes back
					// through mHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							showProgress();
							HttpUtil.getInstance().newPublishMessage(content, tmpObjectsIDs, type, title, sendType , new HttpUtil.IMessageListener(){
	
								@Override
								public void onSuccess(
										String homeworkID) {
									// On success, records the send in the local history database
									// with the joined names and IDs, the current date string and
									// the type name. It then posts the success message and hides
									// the progress dialog.
									mDBServiceImpl.insertNotificationHistory("111", tmpObjectNames, CommonFunction.getCurDateToStr(), rangeName, tmpObjectsIDs, title, content);
									SendSuccessfully();
									hideProgress();
								}
	
								@Override
								public void onFailed() {
									// On failure, only the failure toast is shown and the form
									// keeps its values.
									SendFailed();
									hideProgress();
								}
	
							});
						}
					}).start();
				} else {
					// An incomplete form also posts the failure message, so the user sees "send
					// failed" plus "fill in all fields". canSendMessage may add a third toast
					// about the title and content.
					SendFailed();
					Toast.makeText(NativePubNotificationActivity.this, "请将信息填写完整", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	
	/**
	 * Places the popup 10 px below the visible frame's top plus the action bar height, and 5 dp in
	 * from the right edge. The popup is 150 dp wide and focusable.
	 */
	public void popupInit() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		yOffset = frame.top + getSupportActionBar().getHeight() + 10;
		xOffset = UIUtil.Dp2Px(this, 5);

		parentView = getWindow().getDecorView();

		popView = getLayoutInflater().inflate(
				R.layout.popwindow_publish_notification, null);
		// Both popup buttons open another screen and then close the popup.
		popView.findViewById(R.id.btn_publish_record).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								NativePubNotificationActivity.this,
								NativePubNotificationHistoryActivity.class);
						startActivity(intent);
						if(popWind != null)
							popWind.dismiss();
					}
				});
		popView.findViewById(R.id.btn_notification_template).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								NativePubNotificationActivity.this,
								NativePubNotificationTemplateActivity.class);
						startActivity(intent);
						if(popWind != null)
							popWind.dismiss();
					}
				});
		popWind = new PopupWindow(popView, UIUtil.Dp2Px(this, 150),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(R.style.AnimationFade);
	}

	/**
	 * Requires popupInit to have run first, otherwise popWind is null.
	 */
	public void popShow() {
		popWind.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, xOffset,
				yOffset);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pubhomework, menu);
		// Building the popup here ensures it exists before the overflow item can be selected.
		popupInit();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_overflow:
			popShow();
			break;
		default:
			break;
		}

		// Reports every item as handled, including ones not matched above.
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

	/**
	 * Writes the five keys to the system Bundle and to the static cache. onCreate prefers the
	 * cache, so the draft outlives this instance.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("rangedata", mNotifyRangeData);
		savedInstanceState.putSerializable("rangelistitem", mNotifyRangeListItemData);
		savedInstanceState.putSerializable("objectlistitem", mNotifyObjectsListItemData);
		savedInstanceState.putSerializable("title", mNotifySubjectData);
		savedInstanceState.putSerializable("content", mNotifyContentData);
		CommonFunction.ActivityBundleCache.put(NativePubNotificationActivity.class.toString(), savedInstanceState);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, for example from a picker closed without setResult, is ignored.
		// resultCode is never checked.
		if (data != null) {
			switch (requestCode) {
			case 0:
				mNotifyRangeData = (NotificationRangeData) data.getExtras().getSerializable("result");
				if (mNotifyRangeData != null) {
					mPubNavigateTypeText.setText(mNotifyRangeData.notifyRangeName);
				}
				// A new type invalidates the earlier range and object choices, so they are dropped
				// and their labels blanked.
				mNotifyRangeListItemData = null;
				mNotifyObjectsListItemData = null;
				mPubNavigateRangeText.setText("");
				mPubNavigateObjectsText.setText("");
				break;
			case 1:
				// Request 1 is started only when mNotifyRangeData is non-null. Every offered range
				// is unselected first, then each one whose name matches a returned range is
				// re-marked, so the next picker opens with the current choice.
				mNotifyRangeListItemData = (ArrayList<NotificationRangesData>)data.getExtras().getSerializable("result");
				if (mNotifyRangeListItemData != null) {
					String notifyRanges = "";
					for (NotificationRangeItemData itemdata : mNotifyRangeData.notifyRangeList) {
						itemdata.isSelected = false;
					}
					for (NotificationRangesData rangesData : mNotifyRangeListItemData) {
						for (NotificationRangeItemData itemdata : mNotifyRangeData.notifyRangeList) {
							if (itemdata.name.equals(rangesData.notifyRangeName)) {
								itemdata.isSelected = true;
							}
						}
						notifyRanges += rangesData.notifyRangeName;
						notifyRanges += ",";
					}
					if (notifyRanges.length() > 0) {
						notifyRanges = notifyRanges.substring(0, notifyRanges.length() - 1);
					}
					mPubNavigateRangeText.setText(notifyRanges);
				}
				break;
			case 2:
				// The object label is updated only for a non-null result, but the field takes the
				// result even when it is null.
				mNotifyObjectsListItemData = (NotificationObjectsListItemData) data.getExtras().getSerializable("result");
				if (mNotifyObjectsListItemData != null) {
					mPubNavigateObjectsText.setText(mNotifyObjectsListItemData.notifyObjectName);
				}
				break;
			case 3:
				if (data != null && data.getExtras().getString("result") != null) {
					mPubNavigateSubjectText.setText(data.getExtras().getString("result"));
					// Keeps the subject in the field so onSaveInstanceState can store it.
					mNotifySubjectData = String.copyValueOf(data.getExtras().getString("result").toCharArray());

				}
				break;
			case 4:
				if (data != null && data.getExtras().getString("result") != null) {
					mPubNavigateContentText.setText(data.getExtras().getString("result"));
					// Keeps the content in the field so onSaveInstanceState can store it.
					mNotifyContentData = String.copyValueOf(data.getExtras().getString("result").toCharArray());
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns false if any of these holds: no type, no offered ranges, an empty send type or type
	 * string, no chosen ranges, no object or an object ID of -1, or an empty subject or content
	 * label. Only the last two cases show a toast.
	 */
	private boolean canSendMessage() {
		if (mNotifyRangeData == null || mNotifyRangeData.notifyRangeList.size() <= 0
				|| mNotifyRangeData.notifyRangeSendType.length() <= 0 || mNotifyRangeData.notifyRangeType.length() <= 0
				|| mNotifyRangeListItemData == null
				|| mNotifyRangeListItemData.size() <= 0 || mNotifyObjectsListItemData == null || mNotifyObjectsListItemData.notifyObjectID == -1
				|| mPubNavigateSubjectText.getText().length() <= 0 || mPubNavigateContentText.getText().length() <= 0) {
			if (mPubNavigateContentText.getText().length() == 0 || mPubNavigateSubjectText.getText().length() == 0) {
				Toast.makeText(this, "请输入标题和内容", Toast.LENGTH_LONG).show();
			}
			return false;
		}
		return true;
	}
	/**
	 * These helpers post to mHandler and can be called from any thread.
	 */
	private void showProgress() {
		mHandler.obtainMessage(Config.ShowProgress).sendToTarget();
	}
	private void hideProgress() {
		mHandler.obtainMessage(Config.HideProgress).sendToTarget();
	}
	private void SendSuccessfully() {
		mHandler.obtainMessage(Config.NotificationSendSuccess).sendToTarget();
	}
	
	private void SendFailed() {
		mHandler.obtainMessage(Config.NotificationSendFailed).sendToTarget();
	}
}
