/*
 * Shows one day's attendance, fetched in the background, as a list of per-day maps of class
 * records with school, sub-school, total and date labels above it, and opens a detail screen for a
 * tapped lost or exception entry. onCreate sets up the views and starts loadAttendancesStatus for
 * today. That method runs the HttpUtil request on its own thread and turns the results into
 * AttendanceItemData maps. It hands every UI change to mHandler, because the views may only be
 * touched on the main thread. The overflow popup starts NativeCalendarActivity, whose chosen day
 * onActivityResult reloads.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceDetailListAdapter;
import com.zenmetor.adapter.AttendanceItemData;
import com.zenmetor.adapter.AttendancesAdapter;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.UIUtil;
import com.zenmetor.widget.AttendanceActionBarPopProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 考勤列表（考勤 + 考勤明细）合并之后列表界面(join the attendances and attendanceDetail list)
 * */
public class AttendanceActivity extends ActionBarActivity implements AttendancesAdapter.OnAttendanceClickListener, AttendanceDetailListAdapter.OnAttendanceDetailClickListener{
    /*********************************操作进度************************************/
    private ProgressDialog progressDialog;
	
	/**
	 * Built as a field initializer, so it is constructed on the main thread and processes its
	 * messages there; the worker thread in loadAttendancesStatus only posts messages to it and
	 * never touches views directly.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what) {
			case Config.ShowProgress:
			{
				progressDialog.show();
			}
				break;
			case Config.HideProgress:
			{
				progressDialog.dismiss();
			}
				break;
			case Config.ShowDialog:
			{
				try {
					// The payload is the JSON string packed by showMessageDialog; a string without
					// "title" or "msg" throws JSONException, which is only printed, so no dialog
					// appears.
					JSONObject m = new JSONObject((String)msg.obj);
					createMessageDialog(m.getString("title"), m.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case Config.HTTP_RECV_ATTENDANCE:
			{
			    // Each map holds one day's records keyed by their title; this branch only hands
			    // the list to the adapter, and the notifyDataSetChanged call happens in the
			    // class-name branch below.
			    List<HashMap<String, AttendanceItemData>> tmpAttendanceDetailList = (List<HashMap<String, AttendanceItemData>>)msg.obj;
			    if (null != mAttendanceListAdapter)
			    {
			        //update the ui infor
			        mAttendanceListAdapter.setAttendanceDetailDataList(tmpAttendanceDetailList);
			    }
			}
				break;
			case Config.HTTP_RECV_ATTENDANCECLASSNAMES:
			{
			    List<String> tmpAttendanceDetailClassNames = (List<String>)msg.obj;
			    //update the ui 
			    mAttendanceStatusTotalNum.setText(String.valueOf(mAttendanceDetailsTotal));
			    mAttendanceStatusSchool.setText(Parameter.getInstance().getSchoolName());
			    mAttendanceStatusSubSchool.setText(Parameter.getInstance().getSubSchoolName());
			    mAttendanceStatusDateTime.setText(mAttendanceDetailSearchDate);
			    if (null != mAttendanceListAdapter)
			    {
			        mAttendanceListAdapter.setAttendanceDetailClassNameList(tmpAttendanceDetailClassNames);
			        // The single refresh point for the list, covering the data set by the previous
			        // branch as well as the class names.
			        mAttendanceListAdapter.notifyDataSetChanged();
			    }
			}
				break;
				
			}
    		super.handleMessage(msg);
    	}
    	
    };
    
    /**
     * Only posts a message, which is why the worker thread can call it; the dialog itself is shown
     * by mHandler on the main thread.
     */
    private void showProgress()
    {
        mHandler.obtainMessage(Config.ShowProgress).sendToTarget();
    }
    private void hideProgress()
    {
        mHandler.obtainMessage(Config.HideProgress).sendToTarget();
    }
    /**
     * Message.obj carries one object, so title and content travel as one JSON string that the
     * ShowDialog branch parses back; a JSONException here means no message is sent.
     */
    private void showMessageDialog(String title, String content)
    {
    	JSONObject msg = new JSONObject();
    	try{
            msg.put("title", title);
            msg.put("msg", content);
    		Message m = mHandler.obtainMessage(Config.ShowDialog);
    		m.obj = msg.toString();
            m.sendToTarget();
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    }
    
    
    /***********show the resulting dialog by message queue**********/
    private void createMessageDialog(String title, String content)
    {
    	// Runs only from mHandler on the main thread; the OK button just dismisses, so the dialog
    	// has no other effect.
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
    /***********show the resulting dialog by message queue**********/
    
    //click call back for /AttendancesItemData/
    @Override
    public void attendanceClick(AttendanceItemData data) {
        //not show the detail infor for current attendance
    }
    
    //about the list data
    HashMap<String, HashMap<String, Object>> attendanceDetailAllData = null;
    RecyclerView mAttendanceDetailList;
    AttendanceDetailListAdapter mAttendanceListAdapter = null;
    String mAttendanceDetailSearchDate = "";    //set the init current date infor
    TextView mAttendanceStatusSchool, mAttendanceStatusSubSchool, mAttendanceStatusTotalNum,
    mAttendanceStatusCurNum, mAttendanceStatusDateTime;
    int mAttendanceDetailsTotal = 0;
    int mAttendanceDetailsCurTotal = 0;
    
    //call back for the detail click infor
    @Override
    public void attendanceDetailClick(String attendanceTime, String detailType, final AttendanceItemData data, String className) {
        showDetailOnActivity(attendanceTime, detailType, data, className);
    }
    
    
    /**
     * Returns without navigating if any argument is null, and sends only one of the two name lists
     * to AttendanceDetailActivity, chosen from detailType.
     */
    private void showDetailOnActivity(String attendanceTime, String detailType, final AttendanceItemData attendanceDetailData, String className)
    {
    	if (null == attendanceTime || null == detailType || null == attendanceDetailData || null == className)
    	{
    		return;
    	}

		AttendanceItemData itemData = new AttendanceItemData();
    	itemData.attendanceTitle = attendanceDetailData.attendanceClassName;

    	// A type such as "attendancelost" matches here; one containing neither "lost" nor "except"
    	// sends no list, and the detail screen then shows nothing.
    	if (detailType.contains("lost"))
    	{
    		//now here to get the detail infor
    		itemData.attendancePeopleLateList = attendanceDetailData.attendancePeopleLateList;
    	}
    	else if (detailType.contains("except"))
    	{
    		itemData.attendancePeopleExceptList = attendanceDetailData.attendancePeopleExceptList;
    	}

    	Intent intent = new Intent(this, AttendanceDetailActivity.class);
		// The keys "attendancedetail", "classname", "event" and "time" must match what
		// AttendanceDetailActivity reads.
		Bundle bundle = new Bundle();
		// AttendanceItemData must be Serializable for putSerializable; the copy carries the class
		// name as its title and at most one list.
		bundle.putSerializable("attendancedetail", itemData);//in order to put check data into extra
		bundle.putString("classname", className);
		bundle.putString(Config.AttendanceDetailEvent, attendanceDetailData.attendanceEvent);
		bundle.putString(Config.AttendanceDetailTime, attendanceDetailData.attendanceTime);
		intent.putExtras(bundle);
		startActivity(intent);
    }
    
    private CardView cv_attendce;
    
    private boolean isFirstIn = true;
    
    //activity and ui 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtil.setStatusBarBg(this);
        // The same string is sent to the request and shown in the date label once the class names
        // arrive.
        mAttendanceDetailSearchDate = CommonFunction.dateToString(Calendar.getInstance().getTime()); //set the init current date infor
        
        //init the progress dialog
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setIcon(android.R.drawable.progress_horizontal);
    	progressDialog.setMessage("操作进行中...");

        setContentView(R.layout.activity_attendance_detail_list);

        cv_attendce = (CardView) findViewById(R.id.cv_attendce);
        
        mAttendanceListAdapter = new AttendanceDetailListAdapter(this);
        mAttendanceDetailList = (RecyclerView)findViewById(R.id.list_attendance_detail);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mAttendanceDetailList.setLayoutManager(manager);
        mAttendanceDetailList.setItemAnimator(new DefaultItemAnimator());
        mAttendanceDetailList.setAdapter(mAttendanceListAdapter);
        
        // These labels are found before the load starts, since the class-name message writes to
        // them once the request answers.
        mAttendanceStatusSchool = (TextView)findViewById(R.id.attendance_status_school);
        mAttendanceStatusSubSchool = (TextView)findViewById(R.id.attendance_status_subschool);
        mAttendanceStatusTotalNum = (TextView)findViewById(R.id.attendances_status_total);
        mAttendanceStatusDateTime = (TextView)findViewById(R.id.title_attendance_date_time);
        
        //async to get the attendances infor
        loadAttendancesStatus(mAttendanceDetailSearchDate, 0);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private LinearLayoutManager manager;
    private PopupWindow popWind;
    private View parentView;
    private View popView;
    private int xOffset, yOffset;
    ShareActionProvider shareProvider;
    AttendanceActionBarPopProvider attendanceActionProvider;

    private int visibleItemCount; // 屏幕可见的item
    private int totalItemCount; // listview总共的item总数
    private int pastItems;

    /**
     * Called from onCreateOptionsMenu; it builds the popup and its offsets once, and popShow
     * depends on this having run first.
     */
    public void popupInit() {
        //获取当前屏幕的可见区域
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Places the popup just under the action bar, for example a frame top of 50 px plus a 112
        // px bar gives yOffset 50 + 112 + 10 = 172.
        yOffset = frame.top + getSupportActionBar().getHeight()+10;
        xOffset =UIUtil.Dp2Px(this,5);
        parentView = getWindow().getDecorView();
        popView = getLayoutInflater().inflate(R.layout.popwindow_current_attendance, null);
        popView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttendanceActivity.this,NativeCalendarActivity.class);
                // Uses Config.CalendarResultFlag so onActivityResult can recognise the chosen date
                // coming back.
                startActivityForResult(intent, Config.CalendarResultFlag);
                if(popWind!= null){
                    popWind.dismiss();
                }
            }
        });
        popView.findViewById(R.id.btn_rest_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttendanceActivity.this,TimeTableActivity.class);
                startActivity(intent);
                if(popWind!= null){
                    popWind.dismiss();
                }
            }
        });
        popWind = new PopupWindow(popView, UIUtil.Dp2Px(this, 150),
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // A non-null background drawable, even one wrapping no bitmap, is what lets outside
        // touches and the back key dismiss a PopupWindow on older Android releases.
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(R.style.AnimationFade);
    }

    /**
     * popWind is null until popupInit has run from onCreateOptionsMenu, so the overflow item can
     * only call this after the menu exists.
     */
    public void popShow(){
        popWind.showAtLocation(parentView, Gravity.RIGHT| Gravity.TOP, xOffset, yOffset);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pubhomework, menu);
        popupInit();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
    	int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_overflow:
            	popShow();
                break;
            default:break;
            
        }
        // Returns true for every item, so unhandled ids are also reported as consumed.
        return true;
    }
    
    /**
     * Runs the request on a new thread. Looper.prepare lets code on this thread create Handlers;
     * the looper is quit once the request is done, so Looper.loop returns and the thread ends.
     */
    private void loadAttendancesStatus(final String date, int gradeId)
    {
        // The worker thread prepares a Looper before the HttpUtil call, and showProgress and
        // hideProgress bracket the request from the same thread.
        new Thread(new Runnable(){
            public void run(){
                Looper.prepare();
                showProgress();

                HttpUtil.getInstance().getAllAttendances(date, new HttpUtil.IAttendancesListener() {

                    @Override
                    public void onSuccess() {
                        showMessageDialog("消息", "获取考勤成功");
                    }

                    @Override
                    public void onFailed() {
                        showMessageDialog("错误", "获取考勤失败");
                    }
                    //here get and use the infor
                    @Override
                    public void results(List<HashMap<String, HashMap<String, Object>>> attendances) {
                        // A null list leaves the totals and the list untouched; otherwise both
                        // totals are reset and rebuilt from scratch, so a new date replaces the
                        // previous sums.
                        if (null != attendances)
                        {
                            mAttendanceDetailsTotal = 0;
                            mAttendanceDetailsCurTotal = 0;
                            int tmpAttendanceTotalNum = 0;
                            int tmpAttendanceCurNum = 0;
                            List<HashMap<String, AttendanceItemData>> tmpAttendanceDetailDataList = new ArrayList<HashMap<String, AttendanceItemData>>();
                            Iterator<HashMap<String, HashMap<String, Object>>> iter = attendances.iterator();
                            while (iter.hasNext())
                            {
                                HashMap<String, HashMap<String, Object>> attendanceDetailItem = iter.next();
                                // The field keeps the last processed map after the loop ends.
                                attendanceDetailAllData = attendanceDetailItem;
                                //convert the data
                                if (null != attendanceDetailAllData)
                                {
                                    // The per-map figures restart for each outer map.
                                    tmpAttendanceTotalNum = 0;
                                    tmpAttendanceCurNum = 0;
                                    Iterator<Map.Entry<String, HashMap<String, Object>>> entryIter = attendanceDetailAllData.entrySet().iterator();
                                    HashMap<String, AttendanceItemData> attendanceItemDataMap = new HashMap<String, AttendanceItemData>();
                                    while (entryIter.hasNext())
                                    {
                                        Map.Entry<String, HashMap<String, Object>> entry = entryIter.next();
                                        String key = entry.getKey();
                                        // Each entry value is the raw field map for one record,
                                        // read through the keys "title", "attendancetotal",
                                        // "attendancecurrent", "attendancelost" and
                                        // "attendanceexcept".
                                        Object val = entry.getValue(); //get the item map infor and set to UI
                                        if (null != val)//把API返回的内容和AttendanceItemData的属性一一对应起来
                                        {
                                            HashMap<String, Object> attendanceItem = (HashMap<String, Object>)val;
                                            AttendanceItemData itemData = new AttendanceItemData();
                                            itemData.isExpand = false;
                                            itemData.attendanceTitle = (String)attendanceItem.get("title");
                                            itemData.attendancePeopleTotalNum = (String)attendanceItem.get("attendancetotal");
                                            itemData.attendancePeopleCurNum = (String)attendanceItem.get("attendancecurrent");
                                            itemData.attendancePeopleLateList = (ArrayList<String>)attendanceItem.get("attendancelost");
                                            itemData.attendancePeopleExceptList = (ArrayList<String>)attendanceItem.get("attendanceexcept");
                                            itemData.exceptListListener = new View.OnClickListener(){
                    
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            };
                                            // The lost count is the size of the "attendancelost"
                                            // list, so that list must be present in every record.
                                            itemData.attendancePeopleLostNum = String.valueOf(itemData.attendancePeopleLateList.size());

                                            attendanceItemDataMap.put(itemData.attendanceTitle, itemData);
                                            // Integer.valueOf throws NumberFormatException on a
                                            // non-numeric string, which nothing here catches; both
                                            // figures are overwritten per entry, so each map
                                            // contributes the numbers of the entry its iterator
                                            // visits last.
                                            tmpAttendanceTotalNum = Integer.valueOf(itemData.attendancePeopleTotalNum);
                                            tmpAttendanceCurNum = Integer.valueOf(itemData.attendancePeopleCurNum);
                                        }
                                    }
                                    // For example, two maps whose last entries report totals "30"
                                    // and "25" leave mAttendanceDetailsTotal at 55.
                                    mAttendanceDetailsTotal += tmpAttendanceTotalNum;
                                    mAttendanceDetailsCurTotal += tmpAttendanceCurNum;
                                    tmpAttendanceDetailDataList.add(attendanceItemDataMap);
                                }
                            }

                            //handler update the ui
                            mHandler.obtainMessage(Config.HTTP_RECV_ATTENDANCE, tmpAttendanceDetailDataList).sendToTarget();

                        }
                    }

                    @Override
                    public void resultClasses(List<String> attendanceClasses) {
                        // A null class list posts nothing, so the labels and the list adapter are
                        // not refreshed for this load.
                        if (null != attendanceClasses)
                        {
                            //加载当前年级的各组数组
                            // notify the ui
                            mHandler.obtainMessage(Config.HTTP_RECV_ATTENDANCECLASSNAMES, attendanceClasses).sendToTarget();
                        }
                    }//keep the resulting list infor of the attendance data
                });
                // Posted after getAllAttendances returns, so the dialog is dismissed in
                // message-queue order behind any messages the callbacks have already posted.
                hideProgress();

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
        
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
    		
    	}

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Config.CalendarResultFlag:
			// here to search for the defined date
			if (RESULT_OK == resultCode) {
				// Without result data the search date stays empty, and the reload below is still
				// started with it.
				String searchDate = "";
				if (data != null) {
					// Missing extras default to 0, giving "0000-00-00"; the day arrives under the
					// key "mouth". The field is assigned after the reload starts, but the labels
					// are written from a main-thread message that cannot run until this method
					// returns.
					searchDate = String.format("%04d-%02d-%02d", data.getIntExtra("year", 0), 
							data.getIntExtra("mouth", 0), data.getIntExtra("day", 0));
				}

				// here update the current UI data
				loadAttendancesStatus(searchDate, 0);
				// and update the current day infor
				mAttendanceDetailSearchDate = searchDate;
			}
			break;

		default:
			break;
		}
	}
}
