/*
 * Shows one page of chat history in a ListView, one row per map of message fields.
 * setHistoryMessageList swaps in a new page and redraws; getView fills a reused or new row from
 * the sender, time and content entries, read under the keys in Config.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmetor.teacher.R;
import com.zenmetor.util.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of chat history; each row shows the sender, the time and the content.
 */
public class HistoryMessageListAdapter extends BaseAdapter
{
	/**
	 * Starts empty so getCount is zero before any page is set.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;

	public HistoryMessageListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
	}

	public void setHistoryMessageList(List<Map<String, Object>> list)
	{
		// Keeps the caller's list itself, so later changes to that list show on the next redraw.
		datas = list;
		notifyDataSetChanged();
	}

	/**
	 * The page is fetched through the service; here the rows shown are only drawn again.
	 */
	public void loadFreshData(boolean historyData)
	{
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable when the page changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already has the layout inflated, so only its texts are set again below.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.interactive_message_item, parent, false);
		}
		// Each value is cast to String, so the map must hold Strings under these keys.
		Map<String, Object> item = datas.get(position);
		((TextView) convertView.findViewById(R.id.avatar_sender_name))
				.setText((String) item.get(Config.HisMsgName));
		((TextView) convertView.findViewById(R.id.message_time))
				.setText((String) item.get(Config.HisMsgTime));
		((TextView) convertView.findViewById(R.id.message_content))
				.setText((String) item.get(Config.HisMsgContent));
		return convertView;
	}
}
