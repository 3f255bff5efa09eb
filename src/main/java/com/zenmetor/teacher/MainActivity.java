/*
 * Runs the teacher home screen. On start it either logs in or only refreshes the profile, on a
 * worker thread. It wires each feature button to its screen behind a read, write or read-write
 * permission check, and builds a slide-in context menu. New-item badges for school messages and
 * interactive chat are driven by two flags; EventBus events and service commands set them, opening
 * the matching screen clears them, and onResume re-applies them to the views. The service link is
 * opened in onResume and closed in onPause, and once it connects it starts MQTT; a failed login
 * goes through mHandler back to the login screen.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.UINotifyType;
import com.zenmetor.util.UIUtil;
import de.greenrobot.event.EventBus;
import com.zenmetor.widget.contextmenu.ContextMenuDialogFragment;
import com.zenmetor.widget.contextmenu.MenuObject;
import com.zenmetor.widget.contextmenu.MenuParams;
import com.zenmetor.widget.contextmenu.interfaces.OnMenuItemClickListener;
import com.zenmetor.widget.contextmenu.interfaces.OnMenuItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity implements OnMenuItemClickListener, OnMenuItemLongClickListener
{
    /**
     * Message codes for mHandler. profile posts LoginSuccess, but the handler's switch only acts
     * on LoginFailed, so LoginSuccess falls into the default branch.
     */
    private static final int LoginFailed = 1;
    private static final int LoginSuccess = 2;

    private FragmentManager fragmentManager;

    private DialogFragment mMenuDialogFragment;

    /**
     * Built during field initialization with this activity as context. The listener fires once the
     * service binds and then asks for the MQTT connection, so MQTT starts only after
     * connectService in onResume has succeeded.
     */
    private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener()
    {
        @Override public void onConnected()
        {
            mService.ServiceMQTTConnect();
        }
    });
    /**
     * These two fields drive the double-press exit in onBackPressed. Because touchTime starts at
     * 0, the first press is always far more than 2000 ms after it and only shows the hint toast.
     */
    long waitTime = 2000;
    long touchTime = 0;
    Button btnPersonalSettings = null;
    Button mAttendanceBtn = null;
    Button mPublishHomeworkBtn = null;
    Button mPublishMessageBtn = null;
    Button mSchoolMessageBtn = null;
    ImageView mSchoolMessageHasNew = null;
    Button mContactsBtn = null;
    Button mInterActiveBtn = null;
    ImageView mInterActiveHasNew = null;

    /**
     * Badge state kept apart from the views, so onResume can show the badge ImageViews again after
     * the user comes back from another screen.
     */
    boolean mIsInformationHasNew = false;
    boolean mIsInteractiveHasNew = false;

    /**
     * manualLogin=true is passed to the login screen, and finish removes this screen, so Back from
     * login does not return here.
     */
    private void gotoLoginActivity()
    {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("manualLogin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Created by the no-argument constructor while the activity is being built on the main thread,
     * so it is bound to the main Looper. Messages sent from the worker threads below therefore run
     * gotoLoginActivity on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case LoginFailed:
                    gotoLoginActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads Parameter from the parameter file before starting the thread, so the worker thread
     * reads the stored user name and password at run time. It authenticates, queues LoginFailed if
     * HttpUtil is still not authed, and then requests the profile in either case.
     */
    private void auth(String user, String pwd)
    {
        Parameter.getInstance().load(DiskUtil.getParameterFilePath());
        new Thread(new Runnable()
        {
            @Override public void run()
            {
                // The worker thread gets its own Looper. It is quit before Looper.loop at the end,
                // so the thread ends once the requests return.
                Looper.prepare();
                HttpUtil.getInstance().auth(Parameter.getInstance().getUserName(), Parameter.getInstance().getPassword());
                if (!HttpUtil.getInstance().isAuthed())
                {
                    // sendToTarget queues the message on mHandler's main-thread Looper, so
                    // starting the login screen happens on the UI thread and not on this worker.
                    mHandler.obtainMessage(LoginFailed).sendToTarget();
                }
                HttpUtil.getInstance().getProfile();

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Same thread pattern as auth, but it only fetches the profile, and it posts LoginSuccess only
     * when getProfile returns true. It runs from onCreate when already authed and again from every
     * onResume.
     */
    private void profile()
    {
        Parameter.getInstance().load(DiskUtil.getParameterFilePath());
        new Thread(new Runnable()
        {
            @Override public void run()
            {
                Looper.prepare();

                if (HttpUtil.getInstance().getProfile())
                {
                    mHandler.obtainMessage(LoginSuccess).sendToTarget();
                }

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Init status bar background
        UIUtil.setStatusBarBg(this);
        setContentView(R.layout.activity_main);

        // Gets the database helper for newdata.db at Config.DBVersion before any network work
        // starts.
        DiskUtil.getDatabaseHelper(this, "newdata.db", null, Config.DBVersion);
        // Picks a full login when HttpUtil is not yet authed; otherwise it only refreshes the
        // profile.
        if (!HttpUtil.getInstance().isAuthed())
        {
            auth(Parameter.getInstance().getUserName(), Parameter.getInstance().getPassword());
        }
        else
        {
            profile();
        }

        btnPersonalSettings = (Button) findViewById(R.id.btn_personal_settings);
        btnPersonalSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Checks for a fragment already shown under the menu tag, so a second tap while
                // the menu is open does not stack another dialog. fragmentManager and
                // mMenuDialogFragment are set at the end of onCreate, before any click can be
                // delivered.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null)
                {
                    mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
            }
        });

        mAttendanceBtn = (Button) findViewById(R.id.btn_attendance_status);
        mPublishHomeworkBtn = (Button) findViewById(R.id.btn_publish_homework);
        mPublishMessageBtn = (Button) findViewById(R.id.btn_publish_message);
        mSchoolMessageBtn = (Button) findViewById(R.id.btn_school_message);
        mSchoolMessageHasNew = (ImageView) findViewById(R.id.school_message_has_new);
        mContactsBtn = (Button) findViewById(R.id.btn_contacts);
        mInterActiveBtn = (Button) findViewById(R.id.btn_interactive);
        mInterActiveHasNew = (ImageView) findViewById(R.id.interactive_has_new);

        mAttendanceBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Any one of the read, write or read-write checks is enough to open the screen. If
                // all three are false, a long toast is shown and nothing opens; the other feature
                // buttons follow the same pattern.
                if ((Parameter.getInstance().checkAppAttendanceCanRead()) || (Parameter.getInstance().checkAppAttendanceCanWrite())
                    || (Parameter.getInstance().checkAppAttendanceCanRW()))
                {
                    Intent intent = new Intent(MainActivity.this, AttendanceActivity.class);
                    MainActivity.this.startActivity(intent);
                }
                else
                {
                    Toast.makeText(MainActivity.this, "没有考勤权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        mPublishHomeworkBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if ((Parameter.getInstance().checkAppHomeworkCanRead()) || (Parameter.getInstance().checkAppHomeworkCanWrite())
                    || (Parameter.getInstance().checkAppHomeworkCanRW()))
                {
                    Intent intent = new Intent(MainActivity.this, NativePubHomeworkActivity.class);
                    MainActivity.this.startActivity(intent);
                }
                else
                {
                    Toast.makeText(MainActivity.this, "没有发布作业权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        mPublishMessageBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if ((Parameter.getInstance().checkAppPubMessageCanRead()) || (Parameter.getInstance().checkAppPubMessageCanWrite())
                    || (Parameter.getInstance().checkAppPubMessageCanRW()))
                {
                    Intent intent = new Intent(MainActivity.this, NativePubNotificationActivity.class);
                    MainActivity.this.startActivity(intent);
                }
                else
                {
                    Toast.makeText(MainActivity.this, "没有发布通知权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        mSchoolMessageBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if ((Parameter.getInstance().checkAppSchoolMessageCanRead()) || (Parameter.getInstance().checkAppSchoolMessageCanWrite())
                    || (Parameter.getInstance().checkAppSchoolMessageCanRW()))
                {
                    Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                    MainActivity.this.startActivity(intent);
                    // The badge and its flag are cleared only when access is granted and the
                    // screen is opened, so a denied tap leaves the new-item marker in place.
                    if (mSchoolMessageHasNew != null)
                    {
                        mSchoolMessageHasNew.setVisibility(View.GONE);
                    }
                    mIsInformationHasNew = false;
                }
                else
                {
                    Toast.makeText(MainActivity.this, "没有查看学校通知权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        mContactsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if ((Parameter.getInstance().checkAppContactsCanRead()) || (Parameter.getInstance().checkAppContactsCanWrite())
                    || (Parameter.getInstance().checkAppContactsCanRW()))
                {
                    Intent intent = new Intent(MainActivity.this, NativeContactActivity.class);
                    MainActivity.this.startActivity(intent);
                }
                else
                {
                    Toast.makeText(MainActivity.this, "没有查看联系人权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        mInterActiveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if ((Parameter.getInstance().checkAppInteractiveCanRead()) || (Parameter.getInstance().checkAppInteractiveCanWrite())
                    || (Parameter.getInstance().checkAppInteractiveCanRW()))
                {
                    Intent intent = new Intent(MainActivity.this, InteractiveActivity.class);
                    MainActivity.this.startActivity(intent);
                    // Clearing mIsInteractiveHasNew as well stops onResume from showing the badge
                    // again when the user comes back.
                    if (mInterActiveHasNew != null)
                    {
                        mInterActiveHasNew.setVisibility(View.GONE);
                    }
                    mIsInteractiveHasNew = false;
                }
                else
                {
                    Toast.makeText(MainActivity.this, "没有互动功能权限", Toast.LENGTH_LONG).show();
                }
            }
        });

        DiskUtil.getDatabaseHelper(this, "newdata.db", null, Config.DBVersion);

        fragmentManager = getSupportFragmentManager();
        // Builds the menu fragment once; both the settings button and the context_menu action item
        // later show this same instance.
        initMenuFragment();

        //Event Bus Register
        EventBus.getDefault().register(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_new_main, menu);
        return true;
    }

    /**
     * action_settings is consumed with nothing else done. context_menu shows the menu under the
     * same duplicate guard as the settings button and then still returns the superclass result.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            result = true;
        }
        else if (id == R.id.context_menu)
        {
            if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null)
            {
                mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
            }
            result = super.onOptionsItemSelected(item);
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Runs every time the screen comes back. It refreshes the profile, reconnects the service, may
     * show the update dialog, and re-shows any badge whose flag was set while the views were
     * hidden.
     */
    protected void onResume()
    {
        profile();
        mService.connectService();
        checkCanShowUpdate();
        if (mIsInformationHasNew)
        {
            if (mSchoolMessageHasNew != null)
            {
                mSchoolMessageHasNew.setVisibility(View.VISIBLE);
            }
        }
        if (mIsInteractiveHasNew)
        {
            if (mInterActiveHasNew != null)
            {
                mInterActiveHasNew.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }

    /**
     * Disconnecting here pairs with connectService in onResume, so the service link is held only
     * while this screen is in the foreground.
     */
    protected void onPause()
    {
        mService.disconnectService();
        super.onPause();
    }

    public void onDestroy()
    {
        //Event Bus UnRegister
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        System.out.println("++++++++Main activity destroy");
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        // Only logs; nothing is written to outState, so the badge flags are not restored if the
        // activity is recreated.
        System.out.println("++++++++Main activity on save instance");
    }

    public void onBackPressed()
    {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=10000 ms with touchTime 0 gives a difference of 10000, which is at
        // least 2000, so it toasts and stores 10000. A press at 11500 gives 1500, so the app
        // leaves; a press at 12500 instead would toast again.
        if (currentTime - touchTime >= waitTime)
        {
            Toast.makeText(this, getResources().getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        }
        else
        {
            // Sends the user to the home launcher instead of finishing, so this activity stays in
            // its task and resumes on return.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);

            startActivity(i);
        }
    }

    public void ShowAllNoReadChatCount(int allNoReadCount)
    {
        // Only a positive count turns the badge on; zero or a negative count leaves the current
        // badge and flag as they are, and never clears them.
        if (allNoReadCount > 0)
        {
            if (mInterActiveHasNew != null)
            {
                mInterActiveHasNew.setVisibility(View.VISIBLE);
            }
            mIsInteractiveHasNew = true;
        }
    }

    public void ShowDisconnectedDialog()
    {
        // Offers three choices. The positive button finishes this screen, the negative one opens
        // login with manualLogin and finishes, and the neutral one has an empty handler, so the
        // dialog just closes.
        Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star).setTitle("链接断开").setMessage("操作如下？")
            .setPositiveButton("退出", new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            }).setNegativeButton("重新登录", new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("manualLogin", true);
                    startActivity(intent);
                    finish();
                }
            }).setNeutralButton("保留", new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                }
            }).create();

        dialog.show();
    }

    /**
     * Implemented in native code.
     */
    public native String getStringFromJni();

    private void showAppUpdateDailag()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String tmpVersionInfo = Parameter.getInstance().getVersionChangeLog();
        // The message is the update text resource, a CRLF, then the stored change log. Update
        // opens the download page with ACTION_VIEW; the other button saves the deny flag to the
        // parameter file, and checkCanShowUpdate reads that flag before showing this dialog again.
        builder.setTitle(getString(R.string.app_update_title))
            .setMessage(getString(R.string.app_update_message) + "\r\n" + tmpVersionInfo)
            .setPositiveButton(getString(R.string.update_button), new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://www.vendor.example/download/teacher");
                    intent.setData(content_url);
                    startActivity(intent);

                    dialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.update_next), new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    Parameter.getInstance().setIsUpdateDeny(true);
                    Parameter.getInstance().save(DiskUtil.getParameterFilePath());
                    dialog.dismiss();
                }
            }).create().show();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        }
    }

    public void onEventMainThread(UINotifyType type)
    {
        switch (type.getNotifyTypeInt())
        {
            case Config.InfoReadyCommand:
                if (type.isSave())
                {
                    if (mSchoolMessageHasNew != null)
                    {
                        mSchoolMessageHasNew.setVisibility(View.VISIBLE);
                    }
                    mIsInformationHasNew = true;
                }
                break;
            case Config.InterActiveReadyCommand:
                if (type.isSave())
                {
                    if (mInterActiveHasNew != null)
                    {
                        mInterActiveHasNew.setVisibility(View.VISIBLE);
                    }
                    mIsInteractiveHasNew = true;
                }
                break;
            default:
                break;

        }
    }

    public void onServiceCommand(int command)
    {
        // Same badge logic as onEventMainThread, but with no isSave check: the matching command
        // alone sets the flag and shows the badge.
        switch (command)
        {
            case Config.InfoReadyCommand:
                if (mSchoolMessageHasNew != null)
                {
                    mSchoolMessageHasNew.setVisibility(View.VISIBLE);
                }
                mIsInformationHasNew = true;
                break;
            case Config.InterActiveReadyCommand:
                if (mInterActiveHasNew != null)
                {
                    mInterActiveHasNew.setVisibility(View.VISIBLE);
                }
                mIsInteractiveHasNew = true;
                break;
            default:
                break;

        }
    }

    // Init menu fragment
    private void initMenuFragment()
    {
        MenuParams menuParams = new MenuParams();
        // getDimension returns pixels as a float, which is truncated to int for the menu's action
        // bar height.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        // With this set to false, tapping outside the menu does not dismiss it.
        menuParams.setClosableOutside(false);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
    }

    /**
     * The order is the position contract for onMenuItemClick. close is 0 and does nothing,
     * personalInfo is 1, settings is 2, about is 3 and switchAccount is 4.
     */
    private List<MenuObject> getMenuObjects()
    {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject("关闭");
        close.setResource(R.drawable.icn_close);

        MenuObject personalInfo = new MenuObject("个人信息");
        personalInfo.setResource(R.drawable.icn_1);

        MenuObject settings = new MenuObject("设置");
        // The three icon forms used here (resource id, Bitmap and BitmapDrawable) each go through
        // a different MenuObject setter.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icn_2);
        settings.setBitmap(b);

        MenuObject about = new MenuObject("关于产品");
        BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icn_3));
        about.setDrawable(bd);

        MenuObject switchAccount = new MenuObject("切换账号");
        switchAccount.setResource(R.drawable.icn_4);

        menuObjects.add(close);
        menuObjects.add(personalInfo);
        menuObjects.add(settings);
        menuObjects.add(about);
        menuObjects.add(switchAccount);
        return menuObjects;
    }

    private void checkCanShowUpdate()
    {
        // check if can show new version pop up dialog
        if (Parameter.getInstance().getVersion() > Parameter.getInstance().getUpdateVersion())
        {
            if (!Parameter.getInstance().getIsUpdateDeny())
            {
                showAppUpdateDailag();
            }
        }
    }

    @Override public void onMenuItemClick(View clickedView, int position)
    {
        // Position 0 (close) and any position outside 1 to 4 fall into the default branch and do
        // nothing here.
        switch (position)
        {
            case 1:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, AboutProductionActivity.class));
                break;
            case 4:
                // Switching account finishes this screen after starting login, so Back from login
                // does not return to the old session's home.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("manualLogin", true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Long presses on menu items are accepted but do nothing.
     */
    @Override public void onMenuItemLongClick(View clickedView, int position)
    {

    }
}
