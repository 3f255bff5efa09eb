/*
 * Shows message history through an InteractiveAdapter in a ListView anchored to the newest row,
 * with pull-to-refresh and an empty-state view. Data reloads on create, on every resume, and when
 * onServiceCommand gets InfoReadyCommand. Tapping a row opens MessageDetailActivity with the item
 * as a Serializable extra. The service link is held only between onResume and onPause, and
 * onNewInformationCome re-broadcasts readiness on EventBus, where the home screen turns its badges
 * on.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmetor.adapter.InteractiveAdapter;
import com.zenmetor.adapter.MessageHisItemData;
import com.zenmetor.coreService.ServiceConnector;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.UINotifyType;
import com.zenmetor.util.UIUtil;
import de.greenrobot.event.EventBus;
import com.zenmetor.widget.PullRefreshLayout.PullRefreshLayout;

public class MessageActivity extends ActionBarActivity implements InteractiveAdapter.OnMessageItemClickListener
{
    private ServiceConnector mService = new ServiceConnector(this, new ServiceConnector.ServiceConnectListener()
    {
        @Override public void onConnected()
        {
        }
    });

    public int index;
    InteractiveAdapter adapter = null;

    ListView listView = null;

    PullRefreshLayout listViewRefreshLayout = null;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new InteractiveAdapter(this, this);

        // Init status bar background
        UIUtil.setStatusBarBg(this);
        setContentView(R.layout.interactive_page);

        listView = (ListView) findViewById(R.id.interactive_message_list);
        // ALWAYS_SCROLL makes the list jump to its last row whenever the adapter's data changes,
        // keeping the newest message in view.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        loadFreshData();

        listViewRefreshLayout = (PullRefreshLayout) findViewById(R.id.interactive_message_list_layout);
        listViewRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {
            @Override public void onRefresh()
            {
                // Pull-to-refresh passes true where loadFreshData passes false. The spinner is
                // stopped as soon as this call returns.
                adapter.loadFreshData(true);
                listViewRefreshLayout.setRefreshing(false);
            }
        });

        Drawable drawable = getResources().getDrawable(android.R.drawable.title_bar);

        listView.setSelector(drawable);
    }

    /**
     * Reloads through the adapter, moves to the last row, and toggles the empty-state layout.
     * Example: with 5 items it scrolls to and selects index 4, and the placeholder is hidden; with
     * 0 items the placeholder becomes visible.
     */
    public void loadFreshData()
    {
        if (adapter != null)
        {
            adapter.loadFreshData(false);
            listView.smoothScrollToPosition(adapter.getCount() - 1);
            listView.setSelection(adapter.getCount() - 1);
            LinearLayout informationNormal = (LinearLayout) findViewById(R.id.information_normal);
            if (informationNormal != null)
            {
                if (adapter.getCount() == 0)
                {
                    informationNormal.setVisibility(View.VISIBLE);
                }
                else
                {
                    informationNormal.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only InfoReadyCommand causes a reload; every other command is ignored.
     */
    public void onServiceCommand(int command)
    {
        switch (command)
        {
            case Config.InfoReadyCommand:
                loadFreshData();
                break;
            default:
                break;
        }
    }

    protected void onResume()
    {
        loadFreshData();
        mService.connectService();
        super.onResume();
    }

    protected void onPause()
    {
        mService.disconnectService();
        super.onPause();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    /**
     * Returns true for every item, including unmatched ones, so the superclass never handles a
     * menu item here.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_change_account:
                Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                intent.putExtra("manualLogin", true);
                startActivity(intent);
                finish();
                break;

            case R.id.action_personal_info:
                startActivity(new Intent(MessageActivity.this, PersonalInfoActivity.class));
                break;

            case R.id.action_about:
                CommonFunction.showAboutDialog(this);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Wraps the command and save flag in a UINotifyType; MainActivity's onEventMainThread turns
     * its badge on only when the save flag is true.
     */
    public void onNewInformationCome(int readyCommand, boolean isSave)
    {
        EventBus.getDefault().post(new UINotifyType(readyCommand, isSave));
    }

    @Override public void OnMessageItemClick(MessageHisItemData data)
    {
        Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable needs MessageHisItemData to be Serializable, and the detail screen reads
        // it back under the "messagedetail" key.
        bundle.putSerializable("messagedetail", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
