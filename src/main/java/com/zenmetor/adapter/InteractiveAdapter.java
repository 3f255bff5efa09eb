/*
 * Backs a list view with message rows read from a local SQLite table, one map per row keyed by
 * column name. loadFreshData is the only method that fills or extends the in-memory list;
 * getCount, getItem and getView only read it, so nothing shows until it has run once. Older pages
 * go to the front of the list and newer rows to the back. A tap on a row hands a snapshot of that
 * row's text to the listener given at construction.
 */
package com.zenmetor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetor.teacher.R;
import com.zenmetor.util.Config;
import com.zenmetor.util.DatabaseHelper;
import com.zenmetor.util.DiskUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InteractiveAdapter extends BaseAdapter
{
	// Save database res
	ArrayList<Map<String, Object>> datas;
	LayoutInflater inflater = null;
	Context context = null;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);

	/**
	 * Receives row taps from getView; when it is null, taps do nothing.
	 */
	OnMessageItemClickListener mListener = null;

	public InteractiveAdapter(Context context, OnMessageItemClickListener listener)
	{
		this.context = context;
		mListener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Load fresh data
	 */
	public void loadFreshData(boolean historyData)
	{
		// Picks one of three queries from the current list. With rows and historyData, it fetches
		// rows dated before the first row. With rows and no historyData, it fetches rows dated
		// after the last row. With no rows, it fetches the newest page. Returns at once, leaving
		// datas as it was, when no database helper is available.
		DatabaseHelper dbHelper = DiskUtil.getDatabaseHelper(context, "newdata.db",
				null, Config.DBVersion);
		if (dbHelper == null) { return; }
		SQLiteDatabase db = dbHelper.getReadDB();
		String sql = "";
		String[] args = null;
		if(this.datas != null && !this.datas.isEmpty()){
			if(historyData){
				//Load history data
				Map<String, Object> r = this.datas.get(0);
				// Rows older than the first row's date, newest first, at most
				// Config.InteractiveItemInPage of them; the date is bound as a parameter, not
				// spliced into the SQL.
				sql = "SELECT * FROM " + Config.InteractiveTableName + " WHERE date < ? ORDER BY date DESC LIMIT " + String.valueOf(Config.InteractiveItemInPage);
				args = new String[] { String.valueOf(r.get("date")) };
			}else{
				//Load new data that are created
				Map<String, Object> r = this.datas.get(this.datas.size() - 1);
				sql = "SELECT * FROM " + Config.InteractiveTableName + " WHERE date > ?";
				args = new String[] { String.valueOf(r.get("date")) };
			}
		}else{
	
			datas = new ArrayList<Map<String, Object>>();
			
			// Takes the newest Config.InteractiveItemInPage dates and returns every row with one
			// of them, so rows sharing a date can push the count over the limit; with no ORDER BY,
			// rows come back in the database's order.
			sql = "SELECT * FROM " + Config.InteractiveTableName + " WHERE date IN(SELECT date FROM " + Config.InteractiveTableName + " ORDER BY date DESC LIMIT " + String.valueOf(Config.InteractiveItemInPage) + ")";
		}
		// args stays null for the first-page query, which has no placeholders.
		Cursor cursor = db.rawQuery(sql, args);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{

			// SELECT * yields the table's own column order, so these indexes take id, sender,
			// receiver, date, content and title as columns 0 to 5.
			String id = cursor.getString(0);
			String sender = cursor.getString(1);
			String receiver = cursor.getString(2);
			String date = cursor.getString(3);
			String content = cursor.getString(4);
			String title = cursor.getString(5);

			Map<String, Object> record = new HashMap<String, Object>();
			record.put("id", id);
			record.put("date", date);
			record.put("sender", sender);
			record.put("receiver", receiver);
			record.put("content", content);
			record.put("title", title);
			// History rows arrive newest first, and inserting each at index 0 reverses them: dates
			// 9, 8, 7 end up as 7, 8, 9 ahead of the rows already held.
			if(historyData){
				datas.add(0, record);
			}else{
				datas.add(record);
			}
			cursor.moveToNext();
		}
		cursor.close();

		// Runs even when the query returned no rows, so the view always redraws after a load.
		notifyDataSetChanged();

	}

	@Override
	public int getCount()
	{
		// Zero until loadFreshData has created the list.
		return this.datas != null ? this.datas.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return this.datas == null || this.datas.isEmpty() ? null
				: this.datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Caches a row's child views and one reusable MessageHisItemData so a recycled row view skips
	 * the findViewById calls; it is stored as the view's tag.
	 */
	class ViewHolder
	{
		public TextView senderName;
		public TextView messageDatetime;
		public TextView messageContent;
		public TextView messageTitle;
		public LinearLayout messageItemArea;
		public MessageHisItemData messageItemData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder built; otherwise the holder comes back from the tag set here earlier.
		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.interactive_message_item,
					parent, false);
			
			holder.senderName = (TextView) convertView
					.findViewById(R.id.avatar_sender_name);
			holder.messageDatetime = (TextView) convertView
					.findViewById(R.id.message_time);
			holder.messageTitle = (TextView) convertView
					.findViewById(R.id.message_content_title);
			holder.messageContent = (TextView) convertView
					.findViewById(R.id.message_content);
			holder.messageItemArea = (LinearLayout) convertView
					.findViewById(R.id.area_message_item);
			holder.messageItemData = new MessageHisItemData(); 
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}

			
		Map<String, Object> item = this.datas.get(position);
		holder.messageDatetime.setText((String) item.get("date"));
		// holder.messageItemData is rewritten on every bind of this view, so it only ever holds
		// the latest row's values.
		holder.messageItemData.msgCreateDate = String.copyValueOf(((String) item.get("date")).toCharArray());
		
		holder.messageTitle.setText((String) item.get("title"));
		holder.messageItemData.msgTitle = String.copyValueOf(((String) item.get("title")).toCharArray());
		
		holder.messageContent.setText((String) item.get("content"));
		holder.messageItemData.msgContent = String.copyValueOf(((String) item.get("content")).toCharArray());
		
		// When sender is null, the name view and msgName are cleared, not left from an earlier row.
		if(item.get("sender") != null)
		{
			holder.senderName.setText((CharSequence) item.get("sender"));
			
			holder.messageItemData.msgName = String.copyValueOf(((CharSequence) item.get("sender")).toString().toCharArray());
			
		}
		else
		{
			holder.senderName.setText("");
			holder.messageItemData.msgName = "";
		}
		// Copies the holder's data so the click listener keeps this row's values, since the holder
		// object is overwritten when the view is rebound to another row.
		final MessageHisItemData messageData = new MessageHisItemData(holder.messageItemData);
		 
		// The listener is replaced on each bind, so a recycled view reports the row it now shows.
		holder.messageItemArea.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
				{
					mListener.OnMessageItemClick(messageData);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Implemented by the adapter's owner to receive the tapped row's date, title, content and
	 * sender name.
	 */
	public interface OnMessageItemClickListener 
	{
		void OnMessageItemClick(MessageHisItemData data);
	}
}
