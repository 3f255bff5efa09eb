/*
 * Reads and writes the local newdata.db SQLite database, which it gets through DiskUtil. The data
 * covers chat history in ofChatHistory, published homework, homework feedback, notifications and
 * notification templates. Query methods build lists of maps and pass them to a Utils.MyCallBack
 * with a Config result code. Each ...Async variant only runs its synchronous twin on a new Thread,
 * so the callback then fires on that background thread. Several methods return without calling
 * back when an argument, the callback or the database helper is null. Chat loading marks the
 * partner's messages read and pages through the conversation using totals from
 * getContactAllFromDB.
 */
package com.zenmetor.coreService;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmetor.teacher.R;
import com.zenmetor.teacher.Utils;
import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HistoryLoadEntity;
import com.zenmetor.util.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBServiceImpl {
	
	/**
	 * Each call starts its own thread, with no executor or cancellation, so overlapping calls run
	 * at the same time against the database.
	 */
	public void getWhoXMPPChatsFromDBASync(final String sender,
			final String receiver, final Utils.MyCallBack callBack) {

		new Thread() {
			public void run() {
				super.run();
				getWhoXMPPChatsFromDB(sender, receiver, callBack);
			}

		}.start();

	}

	/**
	 * Loads the newest messages between sender and receiver, in either direction and oldest first,
	 * and delivers them with OF_TO_GET_CHATS. Nothing is delivered when any input is null or the
	 * conversation is empty.
	 */
	public void getWhoXMPPChatsFromDB(String sender, String receiver,
			Utils.MyCallBack callBack) {
		if ((DiskUtil.getDatabaseHelper("newdata.db") == null)
				|| (callBack == null) || (sender == null)
				|| (receiver == null))
			;
		else {
			// Marks every unread message sent by receiver as read before the query runs, so those
			// rows come back with isread 1.
			setAllMessageRead(receiver);
			List<HashMap<String, String>> chats = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getReadDB();
			int allCount = getContactAllFromDB(sender, receiver);
			// only the latest 10 messages of the conversation are loaded
			int hisLoadIndex = (allCount - 10) < 0 ? 0 : (allCount - 10);
			// With 25 messages the window is offset 15, count 10, which is rows 15 to 24 in
			// create_date order; with 7 messages it is offset 0, count 7.
			int hisLoadCount = (allCount - 10) < 0 ? allCount : 10;
			// A count of 0 skips both the query and the callback, so an empty conversation gets no
			// result at all.
			if (hisLoadCount != 0) {
				// LIMIT offset,count is built by concatenating two ints, while the names are
				// bound; sender and receiver each appear twice so that both directions match.
				Cursor cursor = readDB
						.rawQuery(
								"SELECT chat_content,is_mine,is_read,sender_name,receiver_name,create_date FROM ofChatHistory WHERE "
										+ "(sender_name=? and receiver_name=?) or (sender_name=? and receiver_name=?) order by create_date "
										+ "limit "
										+ hisLoadIndex
										+ ","
										+ hisLoadCount + ";",
								new String[] { sender, receiver, receiver, sender });

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String chatContent = cursor.getString(0);
					int ismine = cursor.getInt(1);
					int isread = cursor.getInt(2);
					String sen = cursor.getString(3);
					String rece = cursor.getString(4);
					String createDate = cursor.getString(5);

					HashMap<String, String> chatMap = new HashMap<String, String>();
					
					chatMap.put("chatcontent", chatContent);
					chatMap.put("ismine", String.valueOf(ismine));
					chatMap.put("isread", String.valueOf(isread));
					chatMap.put("sender", sen);
					chatMap.put("receiver", rece);
					chatMap.put("createdate", createDate);
					
					// Rows whose chat_content is null are dropped, so the list can hold fewer
					// entries than hisLoadCount.
					if(chatContent!=null)
						chats.add(chatMap);

					cursor.moveToNext();
				}

				cursor.close();
				callBack.resultMapList(Config.OF_TO_GET_CHATS,
						chats);
			}

		}

	}
	
	public void getWhoHisChatsFromDBASync(final HistoryLoadEntity hisLoadEntity,
			final Utils.MyCallBack callBack) {

		new Thread() {
			public void run() {
				super.run();
				getWhoHisChatsFromDB(hisLoadEntity, callBack);
			}

		}.start();

	}
	
	/**
	 * Loads the next older page of a conversation from the counts in hisLoadEntity and delivers it
	 * with OF_TO_GET_MORE_HIS_CHATS. Unlike getWhoXMPPChatsFromDB, it does not mark messages read.
	 */
	public void getWhoHisChatsFromDB(HistoryLoadEntity hisLoadEntity,
			Utils.MyCallBack callBack) {
		if ((DiskUtil.getDatabaseHelper("newdata.db") == null)
				|| (callBack == null) || (hisLoadEntity == null))
			;
		else {
			List<HashMap<String, String>> chats = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getReadDB();
			int allCount = getContactAllFromDB(hisLoadEntity.mSender, hisLoadEntity.mReceiver);
			// page backwards from the messages already shown
			int hisLoadIndex = (allCount - hisLoadEntity.mCurChatCount) < hisLoadEntity.mWillLoadCount ? 0 : (allCount - hisLoadEntity.mCurChatCount - hisLoadEntity.mWillLoadCount);
			// Here remaining is allCount minus mCurChatCount. With 50 messages, 10 shown and 20
			// wanted, remaining is 40, giving offset 20 and count 20 (rows 20 to 39). With 45
			// shown, remaining 5 is below 20, giving offset 0 and count 5.
			int hisLoadCount = (allCount - hisLoadEntity.mCurChatCount) < hisLoadEntity.mWillLoadCount ? (allCount - hisLoadEntity.mCurChatCount) : hisLoadEntity.mWillLoadCount;
			// Once every message is already shown, remaining is 0 and no callback is made.
			if (hisLoadCount != 0) {
				Cursor cursor = readDB
						.rawQuery(
								"SELECT chat_content,is_mine,is_read,sender_name,receiver_name,create_date FROM ofChatHistory WHERE "
										+ "(sender_name=? and receiver_name=?) or (sender_name=? and receiver_name=?) order by create_date "
										+ "limit "
										+ hisLoadIndex
										+ ","
										+ hisLoadCount + ";",
								new String[] {
										String.valueOf(hisLoadEntity.mSender),
										String.valueOf(hisLoadEntity.mReceiver),
										String.valueOf(hisLoadEntity.mReceiver),
										String.valueOf(hisLoadEntity.mSender) });

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String chatContent = cursor.getString(0);
					int ismine = cursor.getInt(1);
					int isread = cursor.getInt(2);
					String sen = cursor.getString(3);
					String rece = cursor.getString(4);
					String createDate = cursor.getString(5);

					HashMap<String, String> chatMap = new HashMap<String, String>();
					
					chatMap.put("chatcontent", chatContent);
					chatMap.put("ismine", String.valueOf(ismine));
					chatMap.put("isread", String.valueOf(isread));
					chatMap.put("sender", sen);
					chatMap.put("receiver", rece);
					chatMap.put("createdate", createDate);
					
					// As on the first page, rows with null contents are skipped.
					if(chatContent!=null)
						chats.add(chatMap);

					cursor.moveToNext();
				}

				cursor.close();
				callBack.resultMapList(Config.OF_TO_GET_MORE_HIS_CHATS,
						chats);
			}

		}

	}

	public void getAllNoReadChatCountFromDBASync(final String chatUser,
			final Utils.MyCallBack callBack) {

		new Thread() {
			public void run() {
				super.run();
				getAllNoReadChatCountFromDB(chatUser, callBack);
			}

		}.start();

	}

	/**
	 * Counts unread messages addressed to chatUser from any sender and passes the number under
	 * OF_RECV_GET_ALL_NOREAD_CHATS_COUNT.
	 */
	public void getAllNoReadChatCountFromDB(final String chatUser,
			final Utils.MyCallBack callBack) {

		if ((chatUser == null) || (callBack == null)
				|| (DiskUtil.getDatabaseHelper("newdata.db") == null))
			;
		else {
			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper(
					"newdata.db").getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB
						.rawQuery(
								"select count(0) from "
										+ "ofChatHistory where receiver_name = ?"
										+ " and is_read = 0;", new String[] { chatUser });

				cursor.moveToFirst();
				// count(0) yields one row even when nothing matches, so a result of 0 is still
				// reported.
				if (!cursor.isAfterLast()) {
					callBack.result(
							Config.OF_RECV_GET_ALL_NOREAD_CHATS_COUNT, cursor
									.getInt(0));
				}

				cursor.close();
			}

		}

	}

	public void getWhoNoReadChatCountFromDBASync(final String who,
			final Utils.MyCallBack callBack) {

		new Thread() {
			public void run() {
				super.run();
				getWhoNoReadChatCountFromDB(who, callBack);
			}

		}.start();

	}

	/**
	 * Counts unread messages sent by who, through getContactNoReadFromDB, and reports the total
	 * under the same result code as getAllNoReadChatCountFromDB. When who is non-null it calls
	 * back even if the database helper is null, and the count is then 0.
	 */
	public void getWhoNoReadChatCountFromDB(final String who,
			final Utils.MyCallBack callBack) {
		if (who != null) {
			int noReadChatsCounts = getContactNoReadFromDB(who);
			if (callBack != null) {
				callBack.result(Config.OF_RECV_GET_ALL_NOREAD_CHATS_COUNT,
						noReadChatsCounts);
			}
		}
	}

	public void getAllContactsFromDBASync(final String serviceName,
			final Utils.MyCallBack callBack) {
		new Thread() {
			public void run() {
				super.run();
				getAllContactsFromDB(serviceName, callBack);
			}

		}.start();
	}

	/**
	 * Builds one map per contact held by Profile, adding that contact's unread count and the
	 * latest message it sent or received, and delivers the list with OF_TO_GET_CONTACTS.
	 */
	public void getAllContactsFromDB(final String serviceName,
			final Utils.MyCallBack callBack) {
		if (!(serviceName == null) && !(callBack == null)) {
			List<HashMap<String, String>> userContacts = new ArrayList<HashMap<String, String>>();
			// An empty contact list triggers a load of the profile file first; contacts already in
			// memory are used as they are.
			if(Profile.getInstance().getContacts().size()==0)
				Profile.getInstance().load(DiskUtil.getProfileFilePath());
			for (HashMap<String,String>contact : Profile.getInstance().getContacts()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", contact.get("phone"));
				// With phone 123 and serviceName host, this yields 123@host/Smack.
				map.put("servicename", (contact.get("phone") + "@" + serviceName + "/Smack"));
				// This counts messages from this contact that still have is_read 0.
				map.put("noreadcount",
						String.valueOf(getContactNoReadFromDB(contact
								.get("phone"))));
				map.put("teacher", contact
						.get("teacher"));
				map.put("student", contact
						.get("student"));
				map.put("guardian", contact
						.get("guardian"));
				// Grade and class are joined with no separator, so grade 3 and class 2 give 32; a
				// missing value becomes the text null.
				map.put("gradeclass", contact
						.get("grade")
						+ contact.get("class")
						);
				map.put("school", contact
						.get("school"));
				// Without a database helper the contact is still listed, only without chatcontent
				// and createdate.
				if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

					SQLiteDatabase readDB = DiskUtil.getDatabaseHelper(
							"newdata.db").getReadDB();
					if (readDB != null) {

						// Matches the contact as sender or receiver with any partner. The
						// descending order means the single row read is the latest message.
						Cursor cursor = readDB
								.rawQuery(
										"SELECT chat_content,is_mine,create_date FROM ofChatHistory WHERE "
												+ "(sender_name=?) or (receiver_name=?) order by create_date desc ;",
										new String[] {
												String.valueOf(contact.get("phone")),
												String.valueOf(contact.get("phone")) });
						cursor.moveToFirst();
						// Only the first row is read; a contact with no messages lacks both keys.
						if (!cursor.isAfterLast()) {
							String chatContent = cursor.getString(0);
							String createDate = cursor.getString(2);
							map.put("chatcontent", chatContent);
							map.put("createdate", createDate);
						}

						cursor.close();
					}

				}
				// Every contact gets the same drawable id as its head image, stored as decimal
				// text.
				map.put("contactheadresid", String
						.valueOf(R.drawable.tx));
				userContacts.add(map);
			}
			callBack.resultMapList(
					Config.OF_TO_GET_CONTACTS,
					userContacts);

		}

	}

	/**
	 * Returns the total of messages in both directions, read or unread. It returns 0 when an
	 * argument or the database helper is null.
	 */
	public int getContactAllFromDB(String sender, String receiver) {
		int allCount = 0;

		if ((sender == null) || (receiver == null)
				|| (DiskUtil.getDatabaseHelper("newdata.db") == null))
			;
		else {
			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper(
					"newdata.db").getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB
						.rawQuery(
								"select count(0) from "
										+ "ofChatHistory where (sender_name=? and receiver_name=?) or (sender_name=? and receiver_name=?) ;",
								new String[] { sender, receiver, receiver, sender });

				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					allCount = cursor.getInt(0);
				}

				cursor.close();
			}

		}

		return allCount;
	}

	/**
	 * Stores a published homework row with all values bound. It returns false only when
	 * IllegalStateException is thrown, so a null helper or database still yields true.
	 */
	public boolean insertPublishHomeworkHistory(String sender, String receiver,
			String imagepath, String content, String timesTemp,
			String homeworkId, String course, String classesIDs) {
		try {
			if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

				SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper(
						"newdata.db").getWriteDB();
				if (writeDB != null) {
					writeDB.execSQL("INSERT INTO newpubHomework "
							+ "(sender,receiver,create_date,content,homework_id,image_path,course,class_ids) "
							+ "VALUES (?,?,?,?,?,?,?,?);",
							new Object[] { sender, receiver, timesTemp, content,
									homeworkId, imagepath, course, classesIDs });
				}
			}

			return true;

		} catch (IllegalStateException e) {
		}
		return false;
	}

	/**
	 * Sets image_path on every row with this homework_id. It returns false only for a null path
	 * and true otherwise, whether or not a row changed.
	 */
	public boolean updatePublishHomeworkImagePath(String homeworkId,
			String newimagepath) {
		if (newimagepath == null)
			return false;
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("UPDATE newpubHomework set image_path=?"
						+ " where homework_id=?;",
						new Object[] { newimagepath, homeworkId });
			}
		}

		return true;
	}

	/**
	 * Reads all of newpubHomework, oldest create_date first, and delivers it with
	 * CONST_HOMEWORK_GET_HISTORY; timesTemp is only checked for null and is not bound into the
	 * query.
	 */
	public void getAllPubHomeworkHistoryByDate(String timesTemp,
			final Utils.MyCallBack callBack) {
		if ((timesTemp == null) || (callBack == null)
				|| (DiskUtil.getDatabaseHelper("newdata.db") == null))
			;
		else {
			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper(
					"newdata.db").getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB
						.rawQuery(
								"SELECT course,sender,create_date,content,homework_id,image_path,class_ids FROM newpubHomework "
										+ "order by create_date ;", null);

				cursor.moveToFirst();

				List<HashMap<String, String>> homeworkHistory = new ArrayList<HashMap<String, String>>();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String course = cursor.getString(0);
					String sender = cursor.getString(1);
					String date = cursor.getString(2);
					String content = cursor.getString(3);
					// homework_id is read as an integer, so the map holds its decimal text form.
					int homeworkID = cursor.getInt(4);
					String imagePath = cursor.getString(5);
					String classes_ids = cursor.getString(6);
					map.put("course", course);
					map.put("sender", sender);
					map.put("date", date);
					map.put("content", content);
					map.put("homework_id", String.valueOf(homeworkID));
					map.put("image_path", imagePath);
					map.put("classes_ids", classes_ids);
					homeworkHistory.add(map);
					cursor.moveToNext();
				}
				cursor.close();
				callBack.resultMapList(Config.CONST_HOMEWORK_GET_HISTORY,
						homeworkHistory);
			}

		}
	}

	/**
	 * Appends a feedback row and returns true in every case, even when no helper or database was
	 * available.
	 */
	public boolean insertHomeworkFeedback(String sender, String receiver,
			String content, String timesTemp, String homeworkId,
			String studentsIDs) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("INSERT INTO newhomeworkFeedback "
						+ "(sender,receiver,create_date,content,homework_id,students_ids) "
						+ "VALUES (?,?,?,?,?,?);",
						new Object[] { sender, receiver, timesTemp, content,
								homeworkId, studentsIDs });
			}
		}

		return true;
	}

	/**
	 * Overwrites content and create_date on every feedback row for this homework_id; it always
	 * returns true.
	 */
	public boolean updateHomeworkFeedbackByHomeworkID(String homeworkId,
			String content, String timesTemp) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("UPDATE newhomeworkFeedback "
						+ "set content=?, " + "create_date=?"
						+ " where " + "homework_id=?;",
						new Object[] { content, timesTemp, homeworkId });
			}
		}

		return true;
	}

	/**
	 * Returns the feedback for one homework, oldest first, with CONST_HOMEWORK_FEEDBACK;
	 * homeworkId is bound as text through String.valueOf.
	 */
	public void getHomeworkFeedbackByHomeworkID(String homeworkId,
			final Utils.MyCallBack callBack) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB
						.rawQuery(
								"SELECT sender,create_date,content,homework_id,students_ids FROM newhomeworkFeedback "
										+ "WHERE homework_id =?"
										+ " order by create_date ;",
								new String[] { String.valueOf(homeworkId) });

				cursor.moveToFirst();

				List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String sender = cursor.getString(0);
					String date = cursor.getString(1);
					String content = cursor.getString(2);
					int homeworkID = cursor.getInt(3);
					String studentsIDs = cursor.getString(4);

					map.put("sender", sender);
					map.put("date", date);
					map.put("content", content);
					map.put("homework_id", String.valueOf(homeworkID));
					map.put("students_ids", studentsIDs);

					listMap.add(map);
					cursor.moveToNext();
				}

				cursor.close();

				callBack.resultMapList(
						Config.CONST_HOMEWORK_FEEDBACK, listMap);
			}

		}
	}

	/**
	 * Appends a notification history row with all seven values bound; it always returns true.
	 */
	public boolean insertNotificationHistory(String sender, String receiver,
			String timesTemp, String sendType, String sendObjects,
			String title, String content) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("INSERT INTO newpubNotification "
						+ "(sender,receiver,create_date,notify_type,notify_objects,title,content) "
						+ "VALUES (?,?,?,?,?,?,?);",
						new Object[] { sender, receiver, timesTemp, sendType,
								sendObjects, title, content });
			}
		}

		return true;
	}

	/**
	 * Delivers all rows of newpubNotification, oldest create_date first, as string maps under
	 * CONST_NOTIFICATION_GET_HISTORY.
	 */
	public void getNotificationHistory(int offset,
			int limited, final Utils.MyCallBack callBack) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB
						.rawQuery(
								"SELECT sender,receiver,create_date,notify_type,notify_objects,title,content FROM newpubNotification "
										+ "order by create_date ;", null);

				cursor.moveToFirst();

				List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
				while (!cursor.isAfterLast()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String sender = cursor.getString(0);
					String receiver = cursor.getString(1);
					String date = cursor.getString(2);
					String sendType = cursor.getString(3);
					String sendObject = cursor.getString(4);
					String title = cursor.getString(5);
					String content = cursor.getString(6);

					map.put("sender", sender);
					map.put("receiver", receiver);
					map.put("date", date);
					map.put("sendtype", sendType);
					map.put("sendobject", sendObject);
					map.put("title", title);
					map.put("content", content);

					listMap.add(map);
					cursor.moveToNext();
				}

				cursor.close();

				callBack.resultMapList(
						Config.CONST_NOTIFICATION_GET_HISTORY, listMap);
			}

		}
	}

	/**
	 * Adds a template row with its date, title and content bound; it always returns true.
	 */
	public boolean insertNotificationTemplate(String timesTemp, String title,
			String content) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("INSERT INTO newpubNotificationTemplate "
						+ "(create_date,title,content) " + "VALUES (?,?,?);",
						new Object[] { timesTemp, title, content });
			}
		}

		return true;
	}

	/**
	 * id is an int, so it is concatenated as a plain number while the three text fields stay
	 * bound; true is returned whether or not a row matched.
	 */
	public boolean modifyNotificationTemplateByID(int id, String timesTemp,
			String title, String content) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("update newpubNotificationTemplate set "
						+ "create_date=?," + "title=?,"
						+ "content=? where id="
						+ id + ";", new Object[] { timesTemp, title, content });
			}
		}

		return true;
	}

	/**
	 * Deletes the template with this id; true is returned whether or not a row matched.
	 */
	public boolean deleteNotificationTemplateByID(int id) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("delete from newpubNotificationTemplate where id="
						+ id + ";");
			}
		}

		return true;
	}

	/**
	 * Values go into Object maps, so id stays an Integer instead of text, and the list goes
	 * through resultMap2List with code 1.
	 */
	public void getNotificationTemplate(int offset, int limited,
			final Utils.MyCallBack callBack) {
		if (DiskUtil.getDatabaseHelper("newdata.db") != null) {

			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper("newdata.db")
					.getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB
						.rawQuery(
								"SELECT create_date,title,content,id FROM newpubNotificationTemplate "
										+ "order by create_date ;", null);

				cursor.moveToFirst();

				List<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
				while (!cursor.isAfterLast()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String date = cursor.getString(0);
					String title = cursor.getString(1);
					String content = cursor.getString(2);
					int id = cursor.getInt(3);

					map.put("date", date);
					map.put("title", title);
					map.put("content", content);
					map.put("id", id);

					listMap.add(map);
					cursor.moveToNext();
				}

				cursor.close();

				callBack.resultMap2List(
						1, listMap);
			}

		}
	}

	/**
	 * Counts unread messages whose sender is contact, whatever the receiver; the result is 0 when
	 * contact or the helper is null.
	 */
	private int getContactNoReadFromDB(String contact) {
		int noReadCount = 0;

		if ((contact == null) || (DiskUtil.getDatabaseHelper("newdata.db") == null))
			;
		else {
			SQLiteDatabase readDB = DiskUtil.getDatabaseHelper(
					"newdata.db").getReadDB();
			if (readDB != null) {
				Cursor cursor = readDB.rawQuery("select count(0) from "
						+ "ofChatHistory where (sender_name = ?"
						+ ") and is_read = 0;", new String[] { contact });

				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					noReadCount = cursor.getInt(0);
				}

				cursor.close();
			}

		}

		return noReadCount;
	}

	/**
	 * Marks as read every unread message sent by contact, to any receiver; the is_read=0 filter
	 * limits the update to rows that actually change.
	 */
	private void setAllMessageRead(String contact) {

		if ((contact == null) || (DiskUtil.getDatabaseHelper("newdata.db") == null))
			;
		else {
			SQLiteDatabase writeDB = DiskUtil.getDatabaseHelper(
					"newdata.db").getWriteDB();
			if (writeDB != null) {
				writeDB.execSQL("UPDATE ofChatHistory SET is_read=1"
						+ " WHERE sender_name = ?"
						+ " and is_read=0;", new Object[] { contact });
			}

		}

	}

}
