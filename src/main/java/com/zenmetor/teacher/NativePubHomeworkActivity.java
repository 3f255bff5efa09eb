/*
 * Lets a teacher put together and send a homework made of a course, one or more classes, an
 * optional edited picture and text, each picked on its own screen started for a result and read
 * back in onActivityResult. The draft is held in four fields. onSaveInstanceState and the success
 * path also write those fields into CommonFunction.ActivityBundleCache, and onCreate reads that
 * cache ahead of the system bundle, so the form is rebuilt when the screen is opened again.
 * Sending checks the draft on a worker thread, calls HttpUtil.newPublishHomework, records a
 * successful send in the local database and posts its UI changes to mHandler. The overflow action
 * shows a popup, built by popupInit from onCreateOptionsMenu, that opens the send history.
 */
package com.zenmetor.teacher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.adapter.ActionBarPopMenuItem;
import com.zenmetor.adapter.HomeworkClassData;
import com.zenmetor.adapter.HomeworkCourseData;
import com.zenmetor.coreService.DBServiceImpl;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.UIUtil;
import com.zenmetor.widget.SelHeadFuncFragment;
import com.zenmetor.widget.SelHeadFuncFragment.SelHeadFuncListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativePubHomeworkActivity extends ActionBarActivity implements SelHeadFuncListener{
	
	List<ActionBarPopMenuItem>attendancesPopMenus=null;
	
	private RelativeLayout mPubNavigateCourse = null;
	private TextView mPubNavigateCourseText = null;
	private RelativeLayout mPubNavigateClass = null;
	private TextView mPubNavigateClassText = null;
	private RelativeLayout mPubNavigatePic = null;
	private ImageView mPubNavigatePicImage = null;
	private RelativeLayout mPubNavigateContent = null;
	private TextView mPubNavigateContentText = null;
	private Button mPubNavigateSendHomework = null;
	private ListView mPubNavigateList =null;
	
	/**
	 * Built once in onCreate and only shown or dismissed by mHandler messages, so the send worker
	 * thread can toggle it through showProgress and hideProgress.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Stays null until popupInit runs from onCreateOptionsMenu; popShow needs it to be built.
	 */
	private PopupWindow  popWind;
	private View  parentView;
	private View  popView;
	/**
	 * Both offsets are set in popupInit and measured from the top-right corner of the decor view
	 * when the popup is shown.
	 */
	private int  xOffset;
    private int  yOffset;
	
	//暂存拍照、相册获取到的图片文件URL
	private Uri mCapturedImageURI = null;
	/**
	 * Holds the bitmap decoded from the last edited picture; the previous one is recycled before
	 * it is replaced.
	 */
	Bitmap picBitmap = null;
	
	/**
	 * Null until a course is picked; picking a different course clears the chosen classes.
	 */
	private HomeworkCourseData mHomeworkCourseData = null;
	private ArrayList<HomeworkClassData> mHomeworkClassesData = null;
	/**
	 * An empty string means no text or no picture; a send needs at least one of the two to be
	 * non-empty.
	 */
	private String mHomeworkContentData = "";
	private String mHomeworkImageFilename = "";
	
	private DBServiceImpl mDBServiceImpl = new DBServiceImpl();
	/**
	 * Codes 4 to 6 serve the course, class and content screens, while the picture flow uses the
	 * literals 1, 2 and 3, so all six must differ for onActivityResult to route results.
	 */
	private final static int REQUEST_COURSE  = 0x4;
	private final static int REQUEST_CLASS   = 0x5;
	private final static int REQUEST_CONTENT = 0x6;
	
	/**
	 * These serve as case labels in mHandler together with 303 and the two Config progress codes,
	 * so Java requires them to be compile-time constants that all differ.
	 */
	private final static int MSG_POST_PUBHOMEWORK_FAIL = Config.HomeworkSendFailed;
	private final static int MSG_POST_PUBHOMEWORK_OK = Config.HomeworkSendSuccess;
	private final static int MSG_SHOW_TOAST = 303;
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, the
	 * main thread. The send worker thread posts here for every toast, dialog and widget change.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_POST_PUBHOMEWORK_FAIL:
				Toast.makeText(NativePubHomeworkActivity.this, "作业发送失败", Toast.LENGTH_LONG).show();
				break;
			case MSG_POST_PUBHOMEWORK_OK:
				Toast.makeText(NativePubHomeworkActivity.this, "作业发送成功", Toast.LENGTH_LONG).show();
				
				Uri picUri = Uri.fromFile(new File(""));
				
				// On a successful send the form is reset: all three texts are cleared, the picture
				// view is reset and the four draft fields are emptied.
				mPubNavigateCourseText.setText("");
				mPubNavigateClassText.setText("");
				mPubNavigatePicImage.setImageURI(picUri);
				mPubNavigateContentText.setText("");
				
				mHomeworkContentData = "";
				// clear() empties the list in place instead of dropping it, so the class screen
				// later receives an empty list.
				mHomeworkClassesData.clear();
				mHomeworkCourseData = null;
				mHomeworkImageFilename = "";
				
				//将以上数据信息缓存，便于在回退时进行数据恢复
				Bundle addition = new Bundle(); 
				addition.putSerializable("course_data", mHomeworkCourseData);
				addition.putSerializable("classes_data", mHomeworkClassesData);
				addition.putSerializable("image_path", mHomeworkImageFilename);
				addition.putSerializable("content", mHomeworkContentData);
				CommonFunction.ActivityBundleCache.put(NativePubHomeworkActivity.class.toString(), addition);
				
				break;
			case MSG_SHOW_TOAST:
				Toast.makeText(NativePubHomeworkActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			// Sent by showProgress and hideProgress from the worker thread; the dialog is touched
			// only here, on the main thread.
			case Config.ShowProgress:
				progressDialog.show();
				
				break;
			case Config.HideProgress:
				progressDialog.dismiss();
				
				break;
			}
		}
	};
	int degree = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				//设置状态栏背景
		UIUtil.setStatusBarBg(this);
		setContentView(R.layout.activity_native_pubhomework);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(android.R.drawable.progress_horizontal);
		progressDialog.setMessage("操作进行中...");
		
		mPubNavigateCourseText = (TextView)this.findViewById(R.id.text_pubhomework_course);
		mPubNavigateClassText = (TextView)this.findViewById(R.id.text_pubhomework_class);
		mPubNavigatePicImage = (ImageView)this.findViewById(R.id.image_pubhomework_pic);
		mPubNavigateContentText = (TextView)this.findViewById(R.id.text_pubhomework_content);
		
		//从Cache中取出缓存数据
		if(CommonFunction.ActivityBundleCache.containsKey(NativePubHomeworkActivity.class.toString()))
			savedInstanceState = CommonFunction.ActivityBundleCache.get(NativePubHomeworkActivity.class.toString());
		
		// Reads the same four keys that onSaveInstanceState writes. A cached bundle replaces the
		// system one, so the draft comes back even on a fresh launch.
		if(savedInstanceState != null){
			mHomeworkCourseData = (HomeworkCourseData)savedInstanceState.getSerializable("course_data");
			mHomeworkClassesData = (ArrayList<HomeworkClassData>)savedInstanceState.getSerializable("classes_data");
			mHomeworkImageFilename = (String)savedInstanceState.getSerializable("image_path");
			mHomeworkContentData = (String)savedInstanceState.getSerializable("content");
			
			if(mHomeworkImageFilename != null){
				Uri picUri = Uri.fromFile(new File(mHomeworkImageFilename));
				mPubNavigatePicImage.setImageURI(picUri);
			}
			if(mHomeworkCourseData != null){
				mPubNavigateCourseText.setText(mHomeworkCourseData.mHomeworkCourseName);
			}
			if(mHomeworkClassesData != null){
				// Names are joined with a space here, for example "A B ", while a class result
				// from the class screen is shown comma-joined with no trailing separator.
				String classStr = "";
				
				for(HomeworkClassData hcd:mHomeworkClassesData){
					classStr += hcd.className;
					classStr += " ";
				}
				
				mPubNavigateClassText.setText(classStr);
			}
			if(mHomeworkContentData != null){
				mPubNavigateContentText.setText(mHomeworkContentData);
			}
		}
				
		//选择科目
		mPubNavigateCourse = (RelativeLayout)this.findViewById(R.id.pubHomeworkCourseArea);
		mPubNavigateCourse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NativePubHomeworkActivity.this,NativePubHomeworkCourseActivity.class);
				// A course is passed as course_data only when one is already chosen; otherwise the
				// course screen starts with no extras.
				if(mHomeworkCourseData != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("course_data", new HomeworkCourseData(mHomeworkCourseData));
					intent.putExtras(bundle);
				}
				startActivityForResult(intent,REQUEST_COURSE);
			}
		});
		
		//选择班级
		mPubNavigateClass = (RelativeLayout)this.findViewById(R.id.pubHomeworkClassArea);
		mPubNavigateClass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Classes are listed per course, so a course with an id above zero must be chosen
				// first; the current class list is sent along with the course id.
				if(mHomeworkCourseData != null && mHomeworkCourseData.mHomeworkCourseID > 0){
					Intent intent = new Intent(NativePubHomeworkActivity.this, NativePubHomeworkClassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("course_id", mHomeworkCourseData.mHomeworkCourseID);
					bundle.putSerializable("classes_data", mHomeworkClassesData);
					intent.putExtras(bundle);
					startActivityForResult(intent,REQUEST_CLASS);
				}
				else
					Toast.makeText(NativePubHomeworkActivity.this, "请先选择科目", Toast.LENGTH_LONG).show();
			}
		});
		
		//设置相机拍照或者图像选择
		mPubNavigatePic = (RelativeLayout)this.findViewById(R.id.pubHomeworkPicArea);
		mPubNavigatePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog reports the pressed button back through onSelHeadFuncComplete.
				SelHeadFuncFragment shf = new SelHeadFuncFragment();
				shf.show(getFragmentManager(), "SelHeadFunc");
			}
		});
		
		//设置作业内容
		mPubNavigateContent = (RelativeLayout)this.findViewById(R.id.pubHomeworkContentArea);
		mPubNavigateContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubHomeworkActivity.this,NativePubHomeworkContentActivity.class);
				Bundle bundle = new Bundle();
				// The current text is passed so that the content screen starts from it and returns
				// the edited text under "result".
				bundle.putString("content", mHomeworkContentData);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CONTENT);
			}
		});
		
		//拟制发送作业信息，判断是否符合发送条件，然后发送作业信息
		mPubNavigateSendHomework = (Button)this.findViewById(R.id.btn_send_homework);
		mPubNavigateSendHomework.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send runs off the main thread; its toasts are shown through mHandler on the main
				// thread, and its looper is quit once the request is done, so the thread ends.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Looper.prepare();

						//判断内容是否为空
						if(mHomeworkContentData.length() == 0 && mHomeworkImageFilename.length() == 0){
							mHandler.obtainMessage(MSG_SHOW_TOAST, "请输入内容或图片").sendToTarget();
						}
						else if(mHomeworkContentData != null && mHomeworkContentData.length() > Config.HomeworkMaxContentLength){
							mHandler.obtainMessage(MSG_SHOW_TOAST, "作业内容过长").sendToTarget();
						}
						else{
							//组织班级IDs
							String strClassesIds = "";
							String strClassesNames = "";
							// Ids and names are joined with commas and no trailing comma: classes
							// with ids 12 and 15 give "12,15".
							if(mHomeworkClassesData != null && mHomeworkClassesData.size() > 0){
								for(int i=0; i<mHomeworkClassesData.size(); i++){
									HomeworkClassData chcd = mHomeworkClassesData.get(i);
									
									strClassesIds += chcd.classId;
									if(i != mHomeworkClassesData.size()-1)
										strClassesIds += ",";
									
									strClassesNames += chcd.className;
									if(i != mHomeworkClassesData.size()-1)
										strClassesNames += ",";
								}
							}
							else{
								// With no class chosen the toast is posted, both strings stay
								// empty, and the length check below ends the run.
								mHandler.obtainMessage(MSG_SHOW_TOAST, "请选择类型").sendToTarget();
							}
							
							//拟制发送作业的信息
							final String saveClassesIDs = String.copyValueOf(strClassesIds.toCharArray());
							final String saveClassNames = String.copyValueOf(strClassesNames.toCharArray());
							
							// Returning here happens before showProgress, so no progress dialog is
							// left open.
							if(strClassesIds.length() == 0 || strClassesNames.length() == 0){
								return;
							}
							
							showProgress();  //显示发送进度条
							//执行作业发送
							HttpUtil.getInstance().newPublishHomework(
									mHomeworkContentData, 
									strClassesIds, 
									mHomeworkCourseData.mHomeworkCourseID,
									mHomeworkImageFilename==null ? "" : mHomeworkImageFilename,
									new HttpUtil.IMessageListener(){
								
										@Override
										public void onSuccess(String data) {
											//将作业发送成功的历史记录插入数据库
											if(mDBServiceImpl.insertPublishHomeworkHistory(
													saveClassNames, 
													saveClassesIDs,
													mHomeworkImageFilename, 
													mHomeworkContentData, 
													CommonFunction.getCurDateToStr(),
													data,
													mHomeworkCourseData.mHomeworkCourseName,
													saveClassesIDs)){
												SendSuccessfully();
											}else{
												SendFailed();
											}
											
											// Posted after the result message to the same handler,
											// so the toast is shown before the dialog is
											// dismissed.
											hideProgress();  //隐藏发送进度条
										}

										@Override
										public void onFailed() {
											SendFailed();
											
											hideProgress();  //隐藏发送进度条
										}
								
							});
							//相关通知消息
							// The listener has already run and only posted to mHandler, so the loop
							// ends at once.
							Looper.myLooper().quit();
							Looper.loop();
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Builds the overflow popup and works out where it appears; onCreateOptionsMenu calls it so
	 * popShow has something to show.
	 */
	public void popupInit(){
		
		//屏幕可见区域
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		// Places the popup just below the action bar: a visible-frame top of 48 px and an action
		// bar of 112 px give 48 + 112 + 10 = 170 px.
		yOffset=frame.top+getSupportActionBar().getHeight()+10;
		xOffset=UIUtil.Dp2Px(this, 5.0F);
		
		//活动父view
		parentView=getWindow().getDecorView();
		popView=getLayoutInflater().inflate(R.layout.popwindow_publish_homework,null);
		popView.findViewById(R.id.btn_publish_record).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativePubHomeworkActivity.this, NativePubHomeworkHistoryActivity.class);
				startActivity(intent);
				
				if(popWind!=null){
					popWind.dismiss();
				}
			}
		});
		// The popup is 150 dp wide and as tall as its content.
		popWind = new PopupWindow(popView, UIUtil.Dp2Px(this, 150.0F), LayoutParams.WRAP_CONTENT, true);	//最后参数需要设置为true才能点击外部
		// A background drawable, here one with no bitmap, is set together with outside
		// touchability; on older Android a popup dismisses on an outside touch only when it has a
		// background.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(R.style.AnimationFade);
	}
	
	public void popShow(){
		// Needs popupInit to have run first, or popWind is still null.
		popWind.showAtLocation(parentView, Gravity.TOP|Gravity.RIGHT,xOffset,yOffset);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pubhomework, menu);
		// The popup is built here, when the menu is created, which happens before the overflow
		// item can be selected.
		popupInit();
		return super.onCreateOptionsMenu(menu);
	}

	private void setMenuBackgroud(){
	    LayoutInflater inflater = LayoutInflater.from(this);
	    if (inflater.getFactory() == null) {
	    }
	    else {
	        inflater = inflater.cloneInContext(this);
	    }
	    inflater.setFactory(new Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equals("com.android.internal.view.menu.IconMenuItemView")) {
					LayoutInflater f = getLayoutInflater();
					try {
						final View view = f.createView(name, null, attrs);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								view.setBackgroundResource(R.color.gray);
							}
						});
						return view;
					} catch (InflateException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				return null;
			}                            
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		// Home closes the screen and overflow shows the popup; true is returned for every item,
		// handled or not.
		switch(itemId){
		case android.R.id.home:
			finish();
			break;
		case R.id.action_overflow:
			popShow();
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//当系统需要被回收的时候会调用
	@Override
	public void onSaveInstanceState(Bundle BundleSrc){  
        // The four draft fields are saved under the keys that onCreate and the success handler
        // use.
        BundleSrc.putSerializable("course_data", mHomeworkCourseData);
        BundleSrc.putSerializable("classes_data", mHomeworkClassesData);
        BundleSrc.putSerializable("image_path", mHomeworkImageFilename);
        BundleSrc.putSerializable("content", mHomeworkContentData);
		
		// The same bundle also goes into the cache, so onCreate can restore the draft even when
		// the system passes no bundle.
		CommonFunction.ActivityBundleCache.put(NativePubHomeworkActivity.class.toString(), BundleSrc);
		
        super.onSaveInstanceState(BundleSrc);  
    }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
        
        // Only the course and the classes are read again here; the text and the picture keep what
        // onCreate restored.
        mHomeworkCourseData = (HomeworkCourseData)savedInstanceState.getSerializable("course_data");
        mHomeworkClassesData = (ArrayList<HomeworkClassData>)savedInstanceState.getSerializable("classes_data");
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 to 3 are the picture flow: 2 is the gallery pick and 3 the camera, and both lead
		// into the picture editor, whose result arrives as 1.
		switch (requestCode) {

		// 图片编辑完成后返回
		case 1:
			if (data != null) {
				switch (resultCode) {
				case RESULT_OK:

					// The editor returns the path under "pic"; if it is missing or empty, the
					// previous filename is kept.
					String pic=data.getStringExtra("pic");
					if (pic != null && pic.length() > 0) {
						mHomeworkImageFilename = pic;
					}
					
					// The new bitmap is decoded before the old one is recycled, and the view
					// itself is loaded from the file URI.
					Bitmap bitmap = BitmapFactory.decodeFile(mHomeworkImageFilename, null);
					if(picBitmap != null)
						picBitmap.recycle();
					picBitmap = bitmap;
					
					Uri picUri = Uri.fromFile(new File(mHomeworkImageFilename));
					mPubNavigatePicImage.setImageURI(picUri);

					break;
				}
			}
			break;

		// 如果是打开图片浏览，然后选择所需要的图片路径
		case 2:
			if (data != null) {
				switch (resultCode) {
				case RESULT_OK:

					// The gallery returns a content URI, and the file path is read from the
					// MediaStore DATA column.
					Uri selectedImage = data.getData();
					
					Cursor cursor = getContentResolver().query(
							selectedImage, 
							new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME}, 
							null,
							null,
							null);
					// Only the first row is read. Columns are taken by position, in the projection's
					// order. No row leaves the picture as it was.
					if(!cursor.moveToNext()){
						cursor.close();
						break;
					}
					String img_no = cursor.getString(0); // 图片编号
					String img_path = cursor.getString(1); // 图片文件路径
					String img_size = cursor.getString(2); // 图片大小
					String img_name = cursor.getString(3); // 图片文件名
					cursor.close();
					System.out.println(img_no + "imgNo");
					System.out.println(img_path + "imgPath");
					System.out.println(img_size + "imgSize");
					System.out.println(img_name + "imgName");
					// The picked file goes through the picture editor, and its result comes back
					// under code 1.
					EditBitmap(img_path);
					
					break;
				}
			}
			break;
			
		case 3:
			switch (resultCode) {
		
			// 照相返回
			case RESULT_OK:
				// The camera wrote to the URI saved in onSelHeadFuncComplete, so the path is taken
				// from that field and the returned intent is not read.
				if (mCapturedImageURI != null) {
					String  photoFilePath = mCapturedImageURI.getPath();
					Log.i("NativePubHomeworkAty","Get a photo:"+photoFilePath);
					EditBitmap(photoFilePath);
				}
				
				break;
			}
			break;
		case REQUEST_COURSE:
			if(data != null && data.getExtras() != null){
				HomeworkCourseData courseData = (HomeworkCourseData)data.getExtras().getSerializable("result");
				// A new course invalidates the chosen classes, so they and the class text are cleared.
				if(mHomeworkCourseData == null || mHomeworkCourseData.mHomeworkCourseID != courseData.mHomeworkCourseID){
					mHomeworkClassesData = null;
					mPubNavigateClassText.setText("");
				}
				mHomeworkCourseData = courseData;
			}
				
			// The text is refreshed even when no result came back, and it keeps showing the course
			// already chosen.
			if(mHomeworkCourseData != null){
				mPubNavigateCourseText.setText(mHomeworkCourseData.mHomeworkCourseName);
			}
			break;
		case REQUEST_CLASS:
			// With no result the previous class list is kept and shown again.
			if(data != null && data.getExtras() != null)
				mHomeworkClassesData = (ArrayList<HomeworkClassData>)data.getExtras().getSerializable("result");
			
			String classStr = "";
			if(mHomeworkClassesData != null){
				for(HomeworkClassData hcd:mHomeworkClassesData){
					classStr += hcd.className;
					classStr += ",";
				}
				
				// Drops the last comma: "A,B," becomes "A,B". An empty or missing list leaves the
				// text empty.
				if(classStr.length() > 0)
					classStr = classStr.substring(0, classStr.length()-1);
			}
			
			mPubNavigateClassText.setText(classStr);
			break;
		case REQUEST_CONTENT:
			// The returned text replaces both the shown text and the draft; with no result both
			// stay as they were.
			if(data != null && data.getExtras() != null){
				String resultTmp = data.getExtras().getString("result");
				
				mPubNavigateContentText.setText(resultTmp);
				mHomeworkContentData = new String(resultTmp);
			}
			break;
		}
	}

	@Override
	public void onSelHeadFuncComplete(View button) {
		switch (button.getId()) {
		
		//开启照相机，然后返回图片路径
		case R.id.btn_take_photo: 
			// Every capture targets the same temp.jpg path in the current image folder.
			String filePath = DiskUtil.getCurrentImageFolderPath() + "temp.jpg";
			if (filePath != null) {
				
				File vFile = new File(filePath);
				// The parent folders are created only when the file does not exist yet; a path
				// with no parent ends the case without starting the camera.
				if(!vFile.exists()){
					
					File vDirPath = vFile.getParentFile();
					if(vDirPath == null)
						break ;
					
					if(!vDirPath.exists())
						vDirPath.mkdirs();
				}
				
				// Kept in a field because the camera saves to EXTRA_OUTPUT, and the code 3 result
				// is read from this field.
				mCapturedImageURI = Uri.fromFile(vFile);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, 3);
				Log.i("NativePubHomeworkAty","Start to take photo.");
			}

			break;
		//打开图片浏览，然后返回图片路径
		case R.id.btn_from_pics: 
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent1, 2);
			break;
		case R.id.btn_delete:
			// Clearing the filename makes a later send treat the homework as having no picture, so
			// it then needs text.
			mHomeworkImageFilename = "";
			
			picBitmap = BitmapFactory.decodeFile(mHomeworkImageFilename, null);
			
			Uri picUri = Uri.fromFile(new File(mHomeworkImageFilename));
			mPubNavigatePicImage.setImageURI(picUri);
			break;
		}
	}

	// 取得照片后打开图片编辑页面
	private void EditBitmap(String mPhotoFilePath) {
		Log.d("register","1");
		Intent intent = new Intent(this, NativePubHomeworkPicActivity.class);
		intent.putExtra("pic", mPhotoFilePath);
		startActivityForResult(intent, 1);		
		
		Log.d("register","2");
	}
	
	/**
	 * Both helpers only post a message, so they can be called from the send thread.
	 */
	private void showProgress(){
		mHandler.obtainMessage(Config.ShowProgress).sendToTarget();
	}

	private void hideProgress(){
		mHandler.obtainMessage(Config.HideProgress).sendToTarget();
	}
	//发送成功
	private void SendSuccessfully(){
		mHandler.obtainMessage(MSG_POST_PUBHOMEWORK_OK).sendToTarget();
	}
	//发送失败
	private void SendFailed(){
		mHandler.obtainMessage(MSG_POST_PUBHOMEWORK_FAIL).sendToTarget();
	}
	
	// 屏幕方向等配置变化时调用
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}
}
