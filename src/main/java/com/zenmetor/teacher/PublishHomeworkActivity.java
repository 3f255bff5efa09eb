/*
 * A teacher's screen for sending a text homework to chosen classes of each course. onCreate loads
 * the courses from Profile and builds one PublishHomeworkItemFragment per course, shown as pages
 * of a ViewPager under a tab strip; curFragment follows the selected page. homeworkTextSend takes
 * the current page's chosen classes, adds the message to the local history list, and starts one
 * worker thread per class to call HttpUtil.publishHomework. Worker threads and fragments never
 * touch views directly: they post messages to mHandler, which shows dialogs or logs scroll steps
 * on the thread that built the activity.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenmetor.adapter.HomeworkItemData;
import com.zenmetor.adapter.HomeworkSendData;
import com.zenmetor.adapter.HomeworkSendItemAdapter;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page and tab callbacks implemented here have empty bodies; the page listener that updates
 * curFragment is the anonymous one given to the tab strip in onCreate.
 */
public class PublishHomeworkActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener{
    /*Define message type*/

    private final static int MSG_SHOW_PROGRESS_DIALOG = 0;
    /**
     * These codes and MSG_PARENT_LIST_SCROLL are case labels of one switch, so Config.ListScrolled
     * must be a compile-time constant different from 0, 1 and 2.
     */
    private final static int MSG_HIDE_PROGRESS_DIALOG = 1;
    private final static int MSG_SHOW_MESSAGE_DIALOG  = 2;
    /**
     * PublishHomeworkItemFragment sends this code as Config.ListScrolled.
     */
    private final static int MSG_PARENT_LIST_SCROLL = Config.ListScrolled;


    Button btnPublish;

    /**
     * Built in onCreate and shown or dismissed only inside mHandler.
     */
    private ProgressDialog progressDialog;
    Spinner gradeSelector;
    Spinner courseSelector;
    EditText textHomework;
    /**
     * One builder is reused for every message dialog; createMessageDialog overwrites its title and
     * message each time.
     */
    AlertDialog.Builder mDialogBuilder;
    /**
     * The dialog currently open, or null; the OK button resets it to null so the next message may
     * open.
     */
    AlertDialog mDialog;

    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private ViewPager mViewPager = null;
    /*Define tab has [pageList,TitleList,DrawablList]*/
    List<Fragment>mPageList = new ArrayList<Fragment>();
    /**
     * Read by TabUtil.InitTab with the same index as mTitleList, so mDrawablList needs at least as
     * many entries.
     */
    List<String>mTitleList = new ArrayList<String>();
    List<Integer>mDrawablList = new ArrayList<Integer>();
    /*Tab operation util class initial*/
    private TabUtil mTabUtil = new TabUtil();

    /**
     * Filled together with homeworkFragments in onCreate, so index i in both lists is the same
     * course; MyPagerAdapter and homeworkTextSend rely on that pairing.
     */
    List<String> courseNames = new ArrayList<String>();
    List<PublishHomeworkItemFragment> homeworkFragments = new ArrayList<PublishHomeworkItemFragment>();

    RecyclerView homeworkMessageList = null;        //Homework sending message list
    LinearLayout homeworkMsgSendArea = null;        //Homework sending message list area

    /**
     * Holds only the messages sent from this screen; entries are added in homeworkTextSend.
     */
    HomeworkSendItemAdapter homeworkSendItemAdapter = null;

    EditText     homeworkSendText = null;       //Homework message sending text
    Button       homeworkSendBtn = null;        //Homework send button

    /**
     * Y of the last touch-down on the pager, recorded by its touch listener.
     */
    float originY = 0.0f;
    int curFragment = 0;                        //Index of the currently selected course page
    /*
        Set TAB background resource
     */
    private void setTabsValue(PagerSlidingTabStrip tabs, DisplayMetrics dm){
        // applyDimension multiplies by the display density (scaled density for SP), and the cast
        // truncates; at density 2.0 the 1 dp underline is 2 px and the 4 dp indicator 8 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setTabBackground(R.drawable.actionbar_tab_select);
    }

    /**
     * Fragments post their scroll messages here, reaching the activity's main-thread handler.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Created when the activity is constructed, so handleMessage runs on that thread's looper and
     * may touch views even when the message came from a worker thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case MSG_PARENT_LIST_SCROLL:{
                    System.out.println("Parent list scroll:" + msg.arg1);
                    break;
                }

                case MSG_SHOW_PROGRESS_DIALOG:{
                    // Repeated show requests leave an already visible dialog alone.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                }

                case MSG_HIDE_PROGRESS_DIALOG:{
                    progressDialog.dismiss();
                    break;
                }

                case MSG_SHOW_MESSAGE_DIALOG:{
                    try {
                        // The payload is the JSON string built by showMessageDialog with keys
                        // "title" and "msg"; a payload that fails to parse is logged and no dialog
                        // appears.
                        JSONObject m = new JSONObject((String)msg.obj);
                        createMessageDialog(m.getString("title"), m.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If no data exists, jump to Login Activity
        if (Profile.getInstance().getNewCourses().size() == 0) {
            Profile.getInstance().load(DiskUtil.getProfileFilePath());
            if (Profile.getInstance().getNewCourses().size() == 0) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("manualLogin", true);
                startActivity(intent);
                finish();
            }
        }

        // create progress dialog for http requests
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIcon(android.R.drawable.progress_horizontal);
        progressDialog.setMessage("操作进行中...");
        UIUtil.setStatusBarBg(this);
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_publish_homework);

        //Deal homework messages sending
        homeworkSendText = (EditText)findViewById(R.id.homework_send_input_text);
        // Only the IME send action hides the keyboard and sends; returning true consumes every
        // editor action, send or not.
        homeworkSendText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               switch (actionId) {
                   case EditorInfo.IME_ACTION_SEND:{
                       InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                       if(imm.isActive()){
                           imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                       }

                       homeworkTextSend();
                       break;
                   }
                   default:
                       break;
               } // end switch
               return true;

           }
       });

        homeworkSendBtn = (Button)findViewById(R.id.btn_send_homework_message);
        homeworkSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeworkTextSend();
            }
        });

        // Stays hidden until homeworkTextSend makes it visible on the first successful send.
        homeworkMsgSendArea = (LinearLayout)findViewById(R.id.homework_history_list_area);

        homeworkMessageList = (RecyclerView)findViewById(R.id.homework_history_list);
        homeworkSendItemAdapter = new HomeworkSendItemAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        homeworkMessageList.setLayoutManager(manager);
        homeworkMessageList.setItemAnimator(new DefaultItemAnimator());
        homeworkMessageList.setAdapter(homeworkSendItemAdapter);

        // Find all course and classes belongs to this account
        for (Pair<HashMap<String, String>, List<HashMap<String, String>>> course : Profile.getInstance().getNewCourses()) {
            PublishHomeworkItemFragment tmpFragment = new PublishHomeworkItemFragment();
            tmpFragment.setCourseID(Integer.valueOf(course.first.get("course_id")));
            tmpFragment.setClassInfoList(course.second);
            tmpFragment.setParentActivity(this);
            courseNames.add(course.first.get("course_name"));
            homeworkFragments.add(tmpFragment);
        }

        dm = getResources().getDisplayMetrics();

        // Link Tabs and ViewPager
        ViewPager pager = (ViewPager)findViewById(R.id.pager);

        // Returning false leaves the touch to the pager, so swiping still works.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        originY = event.getY();
                        break;
                    }

                    default:break;
                }

                return false;
            }
        });

        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        // The adapter reads courseNames and homeworkFragments, so it is set only after the course
        // loop has filled them.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
        setTabsValue(tabs, dm);

        // The tab strip takes the pager's page listener in setViewPager and forwards events to
        // this delegate, so page changes are observed here rather than on the pager.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("MyPagerAdapter index:" + position);
                // Starts at 0, which matches the pager's first page before any swipe.
                curFragment = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Deal message dialog
        mDialogBuilder = new AlertDialog.Builder(this);
        // Dismisses the dialog and clears mDialog so createMessageDialog can show the next
        // message.
        mDialogBuilder.setPositiveButton(
            getString(R.string.title_button_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mDialog.dismiss();
                    mDialog = null;
                }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the super call, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_change_account:
                // The manualLogin extra is the same one onCreate sends when no courses are found.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("manualLogin", true);
                startActivity(intent);
                finish();
                break;
            case R.id.action_personal_info:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.action_about:
                CommonFunction.showAboutDialog(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * Both helpers only post to mHandler, so they may be called from any thread.
     */
    private void showProgress() {
        mHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG).sendToTarget();
    }

    private void hideProgress() {
        mHandler.obtainMessage(MSG_HIDE_PROGRESS_DIALOG).sendToTarget();
    }

    /**
     * Packs title and content into JSON and posts it to mHandler; the worker threads in
     * homeworkTextSend report results through here.
     */
    private void showMessageDialog(String title, String content) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("title", title);
            msg.put("msg", content);
            Message m = mHandler.obtainMessage(MSG_SHOW_MESSAGE_DIALOG);
            m.obj = msg.toString();
            m.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * At most one message dialog at a time; while one is open, later messages are dropped. One
     * closed by the back key or a touch outside no longer counts as open.
     * Publishing to three classes yields three results, but only the first is seen.
     */
    private void createMessageDialog(String title, String content) {
        // Reusing the builder means each show builds a new dialog from the latest title and
        // message.
        if ((mDialogBuilder != null) && (mDialog == null || !mDialog.isShowing())) {
            mDialogBuilder.setMessage(content);
            mDialogBuilder.setTitle(title);
            mDialog = mDialogBuilder.show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    /*
        Fragment switch event
         */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(String tabId) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Checks the orientation of the screen
        }
    }

    /**
     * Page titles come from courseNames and pages from homeworkFragments, both indexed by course
     * position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = { "聊天", "发现", "通讯录" };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Index i gives the course name stored at the same position as its fragment.
            return courseNames.get(position);
        }

        @Override
        public int getCount() {
            return courseNames.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in onCreate; FragmentPagerAdapter asks for it only when
            // the fragment is not already attached.
            return homeworkFragments.get(position);
        }

    }
    /*
    Tab operation
     */
    public class TabUtil {

        private TabHost mTabHost;

        /**
         * setup() must run before addTab; one tab is added per mTitleList entry, in order.
         */
        public void InitTab (int id) {
            mTabHost = (TabHost) findViewById(id);
            mTabHost.setup();
            for (int i = 0; i < mTitleList.size(); i++) {
                AddTab(mTabHost.newTabSpec(mTitleList.get(i)).setIndicator(createTabView(PublishHomeworkActivity.this,mTitleList.get(i),mDrawablList.get(i))));
            }

            mTabHost.setOnTabChangedListener(PublishHomeworkActivity.this);
        }

        /**
         * set TabWidget Content
         */
        public View createTabView(Context context, String text, int drawable) {
            // Inflated with no parent; only the text is set on the tab view.
            View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
                    null);
            TextView tv = (TextView) view.findViewById(R.id.tabsText);
            tv.setText(text);
            return view;
        }

        public void AddTab(TabHost.TabSpec spec)
        {
            // Each tab gets an empty view as content, so the TabHost serves only as a row of tab
            // indicators.
            spec.setContent(new LZTabContentFactory(PublishHomeworkActivity.this));
            mTabHost.addTab(spec);
        }

        public class LZTabContentFactory implements TabHost.TabContentFactory
        {
            private final Context mContext;

            public LZTabContentFactory(Context context)
            {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }

        }

        public int getCurrentTab()
        {
            return mTabHost.getCurrentTab();
        }

        public View getSpecByIndex(int index)
        {
            return(mTabHost.getTabWidget().getChildTabViewAt(index)) ;
        }

        public void setCurrentTab(int i) {
            mTabHost.setCurrentTab(i);
        }

    }

    /**
     * Serves pages from mPageList; getItem returns null while the list is empty.
     */
    private class LZPagerAdapter extends FragmentPagerAdapter {
        public LZPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mPageList.size() == 0 ? null : mPageList.get(i);
        }

        @Override
        public int getCount() {
            return mPageList.size();
        }

    }

    /**
     * The message goes to every class chosen on the current course page, with one request per
     * class.
     */
    private void homeworkTextSend() {
        // send pure text message to server
        PublishHomeworkItemFragment curItemFragment = homeworkFragments.get(curFragment<0?0:curFragment);
        final List<HomeworkItemData> homeworkItemDatas = curItemFragment.getHomeworkItemDatas();
        // Needs both non-empty text and at least one chosen class; otherwise an error dialog is
        // posted instead.
        if ((homeworkSendText.getText().length() > 0) && (homeworkItemDatas.size() > 0)) {
                final HomeworkSendData sendData = new HomeworkSendData();

                sendData.time = CommonFunction.getCurDateToStr();
                // For a course named "Math" the subject becomes "[Math]".
                sendData.subject = new StringBuilder().append('[').append(courseNames.get(curFragment<0?0:curFragment)).append(']').toString();
                sendData.content = homeworkSendText.getText().toString();

                homeworkSendItemAdapter.addMessage(sendData);

                // Scrolls toward the end of the list, where the new entry was just added.
                homeworkMessageList.smoothScrollToPosition(homeworkSendItemAdapter.getItemCount());

                // Clearing is safe here because the text was already copied into sendData.content,
                // which the threads below send.
                homeworkSendText.setText("");

                homeworkMsgSendArea.setVisibility(View.VISIBLE);

                // Each chosen class gets its own thread and request; with three classes, three
                // results are posted, but createMessageDialog shows only one at a time.
                for (final HomeworkItemData itemData : homeworkItemDatas) {
                    System.out.println("Class id:" + itemData.classID + " course id:" + itemData.courseID + " content:" + itemData.homeworkContent);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // prepare must precede Looper.myLooper(), which returns null on a
                            // thread without a looper.
                            Looper.prepare();
                            HttpUtil.getInstance().publishHomework(sendData.content, itemData.classID, itemData.courseID, new HttpUtil.IHomeworkListener() {
                                @Override
                                public void onSuccess() {
                                    showMessageDialog("消息", "作业发布成功");
                                }

                                @Override
                                public void onFailed() {
                                    showMessageDialog("错误", "作业发布失败");
                                }
                            });

                            // The listener has already run and only posted to mHandler, so the
                            // loop ends at once and the thread with it.
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }).start();
                }
        } else {
            showMessageDialog("错误", "请输入内容或选择班级");
        }
    }

    /**
     * Returns the id of the first camera whose facing is front, or -1 when there is none or no
     * camera at all.
     */
    private int findFirstFrontFacingCamera() {
        int foundId = -1;
        int numCams = Camera.getNumberOfCameras();
        for (int camId = 0; camId < numCams; camId++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(camId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.d("Pushlish homework", "Found front facing camera");
                foundId = camId;
                break;
            }
        }

        return foundId;
    }
}
