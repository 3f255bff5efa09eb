/*
 * Runs a long-lived Android Service that links bound UI clients to an MQTT push broker, an XMPP
 * chat server and a local SQLite database named newdata.db. A client binds, gets the binder of
 * mMessenger and registers its reply Messenger with REG_CLIENT. IncomingHandler then turns each
 * request code into a call on mXMPPImpl or mDBImpl, and the callback it passes sends the result to
 * every Messenger in mClients. MqttMonitor polls on its own thread and creates the MQTT connection
 * once credentials and hosts are loaded. Each MQTT payload raises a notification and starts an
 * HTTP fetch of unread messages into the newinteractive table. Incoming XMPP chats are stored in
 * ofChatHistory, and clients receive them along with updated unread counts.
 */
package com.zenmetor.coreService;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenmetor.teacher.InteractiveActivity;
import com.zenmetor.teacher.LoginActivity;
import com.zenmetor.teacher.MUCPacketListener;
import com.zenmetor.teacher.MainActivity;
import com.zenmetor.teacher.MessageActivity;
import com.zenmetor.teacher.R;
import com.zenmetor.teacher.Utils;
import com.zenmetor.teacher.XMPPConnManager;
import com.zenmetor.util.ChatEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.Config;
import com.zenmetor.util.ContactEntity;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.HistoryLoadEntity;
import com.zenmetor.util.HttpUtil;
import com.zenmetor.util.MucChatEntity;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.UINotifyType;
import de.greenrobot.event.EventBus;
import com.zenmetor.util.exceptionhandler.MyCrashHandler;
import com.zenmetor.widget.AlarmReceiver;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMessageArrivedListener so MqttConnection can deliver broker payloads to
 * messageArrived. The service passes itself to the MqttConnection constructor in startRunMosquitto
 * and to createConnection in MqttMonitor.run.
 */
public class AxService extends Service implements MqttConnection.OnMessageArrivedListener {

	/**
	 * Packet callback that onCreate registers with XMPPConnManager. Only resultMaps does work: it
	 * takes an incoming chat as a map with keys from, body and date, forwards it, stores it, and
	 * then refreshes both unread counts.
	 */
	private Utils.MyCallBack mXMPPPackCallBack = new Utils.MyCallBack() {

		@Override
		public void result(int what, int data) {

		}

		@Override
		public void resultMapList(int what, List<HashMap<String, String>> strMapList) {

		}

		@Override
		public void resultMaps(int what, HashMap<String, String> strMaps) {

			// Stays -1 when there is no connection or chat manager. It becomes 1 when the user has
			// a chat open with this sender and 0 otherwise. Example: chatUser "alice@host/res" and
			// from "alice" gives a startsWith match on "alice@", so 1. The appended "@" keeps a
			// sender "al" from matching "alice".
			int isRead = -1;
			if (mXMPPConn != null && mXMPPConn.getChatManager() != null) {
				if (mXMPPConn.getChatManager().isInChat()
						&& mXMPPConn.getChatManager().chatUser() != null
						&& mXMPPConn.getChatManager().chatUser().startsWith(strMaps.get("from") + "@"))
					isRead = 1;
				else
					isRead = 0;
			}

			// School and grade are fixed strings, the receiver is the logged-in user name, and
			// is_mine is 0 because the packet came from another user.
			ChatEntity entity = new ChatEntity(strMaps.get("body"),
					"high tech school", "grade 2", strMaps.get("from"),
					Parameter.getInstance().getUserName(), strMaps.get("date"),
					0, isRead);
			// A new Message is obtained for each client because one Message instance cannot be
			// queued to more than one handler.
			for (Messenger messenger : mClients) {
				try {
					Message msg = Message.obtain(null, Config.OF_RECV_CHAT);
					Bundle bd = new Bundle();
					bd.putSerializable("chatentity", entity);
					msg.setData(bd);
					messenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			System.out.println("++++++++" + "From:" + strMaps.get("from")
					+ " Receive:" + strMaps.get("body"));

			// The row is written only when the helper exists and a writable database is returned;
			// otherwise the chat is only forwarded. The bound values follow the column list in the
			// same order.
			if (DiskUtil.getDatabaseHelper("newdata.db") != null) {
				SQLiteDatabase db = DiskUtil.getDatabaseHelper("newdata.db").getWriteDB();
				if (null != db) {
					db.execSQL("INSERT INTO ofChatHistory "
							+ "(school_name,grade_name,sender_name,receiver_name,chat_content,create_date,is_mine,is_read) VALUES "
							+ "(?,?,?,?,?,?,?,?);",
							new Object[] { entity.getSchoolName(),
									entity.getGradeName(),
									entity.getSenderName(),
									entity.getReceiverName(),
									entity.getChatContent(),
									entity.getCreateDate(),
									entity.getIsMine(), entity.getIsRead() });
				}
			}

			// 更新在聊天联系人的未读信息数量
			mDBImpl.getWhoNoReadChatCountFromDBASync(strMaps.get("from"),
					new Utils.MyCallBack() {

						// Sends the unread count for this one sender, tagged with the sender name
						// so the UI can update the right contact, then signals readiness.
						@Override
						public void result(int what, int data) {
							for (Messenger messenger : mClients) {
								try {
									Message msg = Message.obtain(null, Config.OF_RECV_GET_NOREAD_CHATS_COUNT);
									Bundle bundle = new Bundle();
									bundle.putInt("noreadcount", data);
									bundle.putString("from", strMaps.get("from"));
									msg.setData(bundle);
									messenger.send(msg);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							
							// sendCommandToUI falls back to EventBus when no client is bound, so
							// the ready signal still reaches the UI.
							sendCommandToUI(Config.InterActiveReadyCommand);
						}

						@Override
						public void resultList(int what, List<String> strList) {

						}

						@Override
						public void resultMaps(int what,
								HashMap<String, String> strMaps) {

						}

						@Override
						public void resultMapList(int what,
								List<HashMap<String, String>> strMapList) {

						}

						@Override
						public void resultMap2List(int what,
								List<HashMap<String, Object>> strMapList) {
							
						}

						@Override
						public void result(int what, String str) {
							
						}

					});

			// 更新所有聊天未读信息数量
			mDBImpl.getAllNoReadChatCountFromDBASync(Parameter.getInstance()
					.getUserName(), new Utils.MyCallBack() {

				// Same pattern for the total unread count of the logged-in user; this message
				// carries no sender key.
				@Override
				public void result(int what, int data) {
					for (Messenger messenger : mClients) {
						try {
							Message msg = Message.obtain(null, Config.OF_RECV_GET_ALL_NOREAD_CHATS_COUNT);
							Bundle bundle = new Bundle();
							bundle.putInt("noreadcount", data);
							msg.setData(bundle);
							messenger.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					
					sendCommandToUI(Config.InterActiveReadyCommand);
				}

				@Override
				public void resultList(int what, List<String> strList) {
					
				}

				@Override
				public void resultMaps(int what, HashMap<String, String> strMaps) {
					
				}

				@Override
				public void resultMapList(int what,
						List<HashMap<String, String>> strMapList) {
					
				}

				@Override
				public void resultMap2List(int what,
						List<HashMap<String, Object>> strMapList) {
					
				}

				@Override
				public void result(int what, String str) {
					
				}

			});
		}

		@Override
		public void resultList(int what, List<String> strList) {

		}

		@Override
		public void resultMap2List(int what, List<HashMap<String, Object>> strMapList) {
			
		}

		@Override
		public void result(int what, String str) {
			
		}

	};

	/**
	 * Connection-state callback that onCreate registers with XMPPConnManager. Only the string
	 * result is used: it forwards the what code unchanged with the text under "str", so clients
	 * see the same code the connection manager produced.
	 */
	private Utils.MyCallBack mXMPPConnCallBack = new Utils.MyCallBack() {

		@Override
		public void result(int what, int data) {

		}

		@Override
		public void resultMapList(int what, List<HashMap<String, String>> strMapList) {

		}

		@Override
		public void resultMaps(int what, HashMap<String, String> strMaps) {

		}

		@Override
		public void resultList(int what, List<String> strList) {

		}

		@Override
		public void resultMap2List(int what, List<HashMap<String, Object>> strMapList) {
			
		}

		@Override
		public void result(int what, String str) {
			for (Messenger messenger : mClients) {
				try {
					Message msg = Message.obtain(null, what);
					Bundle bundle = new Bundle();
					bundle.putString("str", str);
					msg.setData(bundle);
					messenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Shared by the OF_TO_GET_CHATS and OF_TO_GET_MORE_HIS_CHATS requests. The what code decides
	 * whether rows go out one message per row or as one list per client.
	 */
	private Utils.MyCallBack mDBGetChatsCallBack = new Utils.MyCallBack() {

		@Override
		public void result(int what, int data) {

		}

		@Override
		public void resultMapList(int what, List<HashMap<String, String>> strMapList) {
			switch (what) {
			case Config.OF_TO_GET_CHATS:
				// A null or empty result opens LoginActivity with manualLogin set. Processing
				// still continues, and for an empty list nothing is sent to clients.
				if (null == strMapList || strMapList.size() == 0) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("manualLogin", true);
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				// A null list is swapped for an empty one on the first pass, so the inner loop
				// runs zero times instead of throwing.
				for (Messenger messenger : mClients) {
					if (null == strMapList) {
						strMapList = new ArrayList<HashMap<String, String>>();
					}

					// Each row becomes its own OF_RECV_GET_CHATS message, even though the key is
					// "chatentitys". A missing or non-numeric ismine or isread makes
					// Integer.valueOf throw NumberFormatException, which the RemoteException catch
					// does not handle.
					for (HashMap<String, String> strMaps : strMapList) {
						try {
							ChatEntity entity = new ChatEntity(strMaps
									.get("chatcontent"), "high tech school",
									"grade 2", strMaps.get("sender"), strMaps
											.get("receiver"), strMaps
											.get("createdate"), Integer
											.valueOf(strMaps.get("ismine")),
									Integer.valueOf(strMaps.get("isread")));
							Message msg = Message.obtain(null, Config.OF_RECV_GET_CHATS);
							Bundle bundle = new Bundle();
							bundle.putSerializable("chatentitys", entity);
							msg.setData(bundle);
							messenger.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case Config.OF_TO_GET_MORE_HIS_CHATS:
				if (null == strMapList || strMapList.size() == 0) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("manualLogin", true);
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				for (Messenger messenger : mClients) {
					// For history, the whole list is built per client and sent once as an
					// ArrayList. With two clients and 20 rows, that is two messages carrying 20
					// entities each.
					ArrayList<ChatEntity> entities = new ArrayList<ChatEntity>();
					if (null == strMapList) {
						strMapList = new ArrayList<HashMap<String, String>>();
					}

					for (HashMap<String, String> strMaps : strMapList) {
						ChatEntity entity = new ChatEntity(strMaps
								.get("chatcontent"), "high tech school",
								"grade 2", strMaps.get("sender"), strMaps
										.get("receiver"), strMaps
										.get("createdate"), Integer
										.valueOf(strMaps.get("ismine")), Integer
										.valueOf(strMaps.get("isread")));
						entities.add(entity);
					}
					Message msg = Message.obtain(null, Config.OF_RECV_GET_MORE_HIS_CHATS);
					Bundle bundle = new Bundle();
					bundle.putSerializable("chatentitys", entities);
					msg.setData(bundle);
					try {
						messenger.send(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

		@Override
		public void resultList(int what, List<String> strList) {

		}

		@Override
		public void resultMaps(int what, HashMap<String, String> strMaps) {

		}

		@Override
		public void resultMap2List(int what, List<HashMap<String, Object>> strMapList) {
			
		}

		@Override
		public void result(int what, String str) {
			
		}

	};

	/**
	 * Listener passed to createXMPPChat for one-to-one chats opened with OF_TO_CREATE_CHAT. It
	 * forwards each message and stores the ones that are not of chat type.
	 */
	private MessageListener mXMPPMsgListener = new MessageListener() {

		@Override
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
			boolean bIsReceived = false;
			// Only delivery receipts carry the receipt extension. For these the body is
			// replaced by the word itself so clients can tell a receipt from a real message.
			if (DeliveryReceipt.getFrom(message) != null) {
				bIsReceived = true;
				Log.i("Chat", "receiver is received.");
			}
			// The date is the local time at receipt, not a time from the packet. is_mine is 0 and
			// is_read is 1.
			ChatEntity entity = new ChatEntity(
					bIsReceived ? "received" : message.getBody(),
					"high tech school", "grade 2", message.getFrom(),
					message.getTo(), CommonFunction.getCurDateToStr(),
					0, 1);
			// The log line sits inside the loop, so it prints once per bound client.
			for (Messenger messenger : mClients) {
				try {
					Message msg = Message.obtain(null, Config.OF_RECV_CHAT);
					Bundle bd = new Bundle();
					bd.putSerializable("chatentity", entity);
					msg.setData(bd);
					messenger.send(msg);

					System.out.println("++++++++" + "Recv msg:"
							+ message.getBody());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// The row is written once, whatever the number of bound clients. A chat-type message
			// is left out here: the packet listener (mXMPPPackCallBack) stores every one of them.
			if (message.getType() != org.jivesoftware.smack.packet.Message.Type.chat
					&& DiskUtil.getDatabaseHelper("newdata.db") != null) {
				SQLiteDatabase db = DiskUtil
						.getDatabaseHelper("newdata.db").getWriteDB();
				if (null != db) {
					db.execSQL("INSERT INTO ofChatHistory "
							+ "(school_name,grade_name,sender_name,receiver_name,chat_content,create_date,is_mine,is_read) VALUES "
							+ "(?,?,?,?,?,?,?,?);",
							new Object[] { entity.getSchoolName(),
									entity.getGradeName(),
									entity.getSenderName(),
									entity.getReceiverName(),
									entity.getChatContent(),
									entity.getCreateDate(),
									entity.getIsMine(),
									entity.getIsRead() });
				}
			}
		}

	};

	/**
	 * Binder handed out by onBind. IncomingHandler holds the service only weakly, so this field
	 * does not pin the service through the handler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	/**
	 * Created once by startRunMosquitto and reused on later connect requests.
	 */
	MqttMonitor monitor = null;
	/**
	 * PING monitor. It is replaced on each successful XMPP logon, and only that replacement is
	 * started on a thread.
	 */
	XMPPMonitor mXmppMonitor = null;
	/**
	 * Reply Messengers registered with REG_CLIENT. Every broadcast loop in this service iterates
	 * this list.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	MqttConnection mqConn = null;
	XMPPConnManager mXMPPConn = null;
	XMPPServiceImpl mXMPPImpl = null;
	DBServiceImpl mDBImpl = null;
	AlarmManager mAlarmManager = null;
	PendingIntent mPendingIntent = null;
	MyCrashHandler mCrashHandler = new MyCrashHandler();

	@Override
	public void onCreate() {
		super.onCreate();

		// Opens the helper for newdata.db with the configured version. The one-argument
		// DiskUtil.getDatabaseHelper lookups elsewhere check for null in case this has not
		// happened.
		DiskUtil.getDatabaseHelper(getApplicationContext(), "newdata.db", null, Config.DBVersion);
		mXMPPImpl = new XMPPServiceImpl();
		mDBImpl = new DBServiceImpl();
		// Both callbacks are set before any connect or login request can arrive, so packets and
		// state changes from the first connection already reach them.
		mXMPPConn = XMPPConnManager.getInstance(this.getApplicationContext());
		mXMPPConn.setXMPPPacketCallback(mXMPPPackCallBack);
		mXMPPConn.setXMPPConnCallback(mXMPPConnCallBack);

		// This PING monitor gets a callback but no thread here. A running ping monitor starts only
		// after OF_RECV_LOGON.
		mXmppMonitor = new XMPPMonitor(mXMPPConn, XMPPMonitor.XMPPTask.PING);
		mXmppMonitor.setCallBack(new Utils.MyCallBack() {

			@Override
			public void result(int what, int data) {

			}

			@Override
			public void resultList(int what, List<String> strList) {

			}

			@Override
			public void resultMaps(int what, HashMap<String, String> strMaps) {

			}

			@Override
			public void resultMapList(int what, List<HashMap<String, String>> strMapList) {

			}

			@Override
			public void resultMap2List(int what, List<HashMap<String, Object>> strMapList) {
				
			}

			@Override
			public void result(int what, String str) {
				// Only disconnection is forwarded to clients; other result codes from the monitor
				// are ignored.
				switch (what) {
				case Config.OF_RECV_DISCONNECTED:
					for (Messenger messenger : mClients) {
						try {
							Message msg = Message.obtain(null, what);
							Bundle bundle = new Bundle();
							bundle.putString("str", str);
							msg.setData(bundle);
							messenger.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}

		});

		// Loading the parameter file and HTTP authentication run on a worker thread because
		// Android forbids network calls on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Parameter.getInstance().load(DiskUtil.getParameterFilePath());
				HttpUtil.getInstance().auth(
						Parameter.getInstance().getUserName(),
						Parameter.getInstance().getPassword());
			}

		}).start();

		mCrashHandler.init(this);
		// startRunMosquitto loads the parameter file again, on this thread, before building the
		// connection and monitor.
		startRunMosquitto();

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// getMethod also finds public methods that Service inherits. If either lookup fails, both
		// fields become null and the compat wrappers use NotificationManager instead.
		try {
			mStartForeground = AxService.class.getMethod("startForeground",
					mStartForegroundSignature);
			mStopForeground = AxService.class.getMethod("stopForeground",
					mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
		}

		// Notification id 1 must match the id passed to stopForegroundCompat in onDestroy.
		Notification notification = new Notification();
		startForegroundCompat(1, notification);

		// Screen on and off broadcasts reach only receivers registered at runtime, which is why
		// this receiver is registered in code.
		AlarmReceiver receiver = new AlarmReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, filter);

		// The first alarm fires at the current time, then every 30000 ms (30 s). RTC_WAKEUP wakes
		// the device, and the explicit class sends the broadcast to AlarmReceiver.
		Calendar c = Calendar.getInstance();
		Intent intent = new Intent("com.zenmetor.teacher.alarm");
		intent.setClass(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				30000, pi);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the foreground notification with the same id 1 used in onCreate.
		stopForegroundCompat(1);

		// 如果Service被终止
		// 当资源允许情况下，重启service
		Intent newIntent = new Intent(AxService.this, AxService.class);
		startService(newIntent);

		isRuning = false;
	}

	private NotificationManager mNM;
	private Method mStartForeground;
	private Method mStopForeground;
	/**
	 * Argument arrays reused by each reflective invoke call.
	 */
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	private static final Class[] mStartForegroundSignature = new Class[] {
			int.class, Notification.class };
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };

	private boolean isRuning = false;

	/**
	 * Every binding client talks to the service through this Messenger, so all requests are
	 * handled by IncomingHandler.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * With no bound clients, the command is posted once on EventBus as a UINotifyType. Otherwise
	 * each client gets a bare Message whose what is the command and whose replyTo is this
	 * service's Messenger.
	 */
	public void sendCommandToUI(int command) {
		if (mClients.size() == 0) {
			EventBus.getDefault().post(new UINotifyType(command, true));
			return;
		}
		for (Messenger c : mClients) {
			try {
				Message msg = Message.obtain(null, command);
				msg.replyTo = mMessenger;
				c.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	private void startForegroundCompat(int id, Notification notification) {
		// If we have the new startForeground API, then use it.
		if (mStartForeground != null) {
			// invoke needs boxed arguments, so the int id is wrapped before the call.
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			try {
				mStartForeground.invoke(this, mStartForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// Returning here skips the NotificationManager fallback once the reflective call has
			// been made.
			return;
		}

		// Fall back on the old API.
		mNM.notify(id, notification);

	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	private void stopForegroundCompat(int id) {
		// If we have the new stopForeground API, then use it.
		if (mStopForeground != null) {
			// TRUE asks stopForeground to remove the notification as well.
			mStopForegroundArgs[0] = Boolean.TRUE;
			try {
				mStopForeground.invoke(this, mStopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}

		// Fall back on the old API.
		mNM.cancel(id);
	}

	/**
	 * Unsubscribes the topic returned by handle(), disconnects, marks the connection DISCONNECTED,
	 * then clears user name and password. MqttMonitor.run checks both for null before it connects,
	 * and it reloads the parameter file after each sleep. An MqttException in any step skips every
	 * step after it.
	 */
	public void disconnectFromMosquitto() {
		if (mqConn != null) {
			try {
				if (mqConn.getClient() != null && mqConn.handle() != null)
					mqConn.getClient().unsubscribe(mqConn.handle());
				mqConn.disconnect();
				mqConn.changeConnectionStatus(MqttConnection.ConnectionStatus.DISCONNECTED);
				Parameter.getInstance().setUserName(null);
				Parameter.getInstance().setPassword(null);

			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The connection and the monitor are created only once. A later MQTT_TO_CONNECT only reloads
	 * parameters and reuses what exists.
	 */
	public void startRunMosquitto() {

		Parameter.getInstance().load(DiskUtil.getParameterFilePath());

		if (mqConn == null) {
			mqConn = new MqttConnection(this);
		}

		if (monitor == null) {
			// start() only resets the quit flag; the polling loop itself runs on the new thread.
			monitor = new MqttMonitor(mqConn);
			monitor.start();
			new Thread(monitor).start();
		}
	}

	/**
	 * Polling loop that creates and connects the MQTT client whenever the connection asks for one
	 * and user name, password and a non-empty host list are loaded. The connection is held weakly,
	 * so if it is collected the loop keeps sleeping without acting.
	 */
	class MqttMonitor implements Runnable {
		private boolean quit = false;
		private WeakReference<MqttConnection> conn = null;
		private MqttConnectOptions connOptions = null;

		/**
		 * On success, marks the connection up and subscribes at QoS 0 to "user/" plus the user
		 * name; user name t01 gives topic user/t01. On failure, marks it down and logs the token
		 * and cause.
		 */
		private IMqttActionListener listener = new IMqttActionListener() {

			@Override
			public void onSuccess(IMqttToken asyncActionToken) {
				if (conn.get() != null && conn.get().getClient() != null) {
					conn.get().setStatusSuccess(true);
					try {
						conn.get()
								.getClient()
								.subscribe(
										"user/"
												+ Parameter.getInstance()
														.getUserName(), 0);
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken,
					Throwable exception) {
				if (conn.get() != null) {
					conn.get().setStatusSuccess(false);
					Log.i(getClass().getCanonicalName(),
							"mqtt failure:" + asyncActionToken.toString() + ":"
									+ exception.getMessage());
				}
			}
		};

		public MqttMonitor(MqttConnection conn) {
			this.quit = false;
			this.conn = new WeakReference<MqttConnection>(conn);
			// Calling getClass() on the user name throws NullPointerException when none is loaded,
			// so a user name must be present before startRunMosquitto builds the monitor.
			Log.i(getClass().getCanonicalName(), "User name:"
					+ Parameter.getInstance().getUserName() + " class:"
					+ Parameter.getInstance().getUserName().getClass());
		}

		@Override
		public void run() {
			// Only exit() ends the loop.
			while (!quit) {
				try {
					if (conn.get() != null
							&& conn.get().shouldCreateConnection()
							&& Parameter.getInstance().getUserName() != null
							&& Parameter.getInstance().getPassword() != null
							&& Parameter.getInstance().getMqttHosts() != null
							&& Parameter.getInstance().getMqttHosts().size() > 0) {
						Log.i("AxService",
								"create MqttConnection instantce."
										+ new Date().toString());

						// Host index and retry count come from the parameters for the current
						// connection. An index of -1 or past the end falls back to 0; with 2
						// hosts, index 3 becomes 0. The retry count is only logged.
						int mqttIndex = Parameter.getInstance().getMqttConnIndex(
								Parameter.getInstance().getMqttConn());
						int mqttRetry = Parameter.getInstance().getMqttConnRetry(Parameter.getInstance().getMqttConn());

						if (-1 == mqttIndex
								|| mqttIndex >= Parameter.getInstance()
										.getMqttHosts().size())
							mqttIndex = 0;

						if (-1 == mqttRetry)
							mqttRetry = 0;

						// The port is fixed at 1883, and the service is passed as the message
						// listener.
						conn.get()
								.createConnection(
										Parameter.getInstance().getUserName(),
										Parameter.getInstance()
												.getMqttHosts().get(mqttIndex),
										1883, AxService.this);

						// New options are built on every attempt. An empty user name or password
						// is not set at all. A clean session of false asks the broker to keep the
						// subscription and queued messages across reconnects. The timeout is 30
						// seconds, and keep-alive comes from Config.
						MqttConnectOptions connOptions = new MqttConnectOptions();
						if (Parameter.getInstance().getUserName().length() > 0)
							connOptions.setUserName(Parameter.getInstance()
									.getUserName());
						if (Parameter.getInstance().getPassword().length() > 0)
							connOptions.setPassword(Parameter.getInstance()
									.getPassword().toCharArray());
						connOptions.setCleanSession(false);
						connOptions.setConnectionTimeout(30);
						connOptions.setKeepAliveInterval(Config.MqttKeepAlive);

						conn.get().addConnectionOption(connOptions);

						// The boolean only controls logging. The actual outcome arrives later
						// through listener.onSuccess or onFailure.
						if (conn.get().connect(listener)) {
							Log.i("MQTT connection", mqttIndex + ":"
									+ mqttRetry);
						}

					}
					// Sleeps and reloads the parameter file on every pass, whether or not a
					// connection was attempted, so values written to the file later are picked up.
					// An interrupt is logged and the loop continues.
					Thread.sleep(Config.MqttMonitorThreadCheckSlotTime);
					Parameter.getInstance().load(
							DiskUtil.getParameterFilePath());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached only after exit(). It disconnects if the connection is still reachable.
			if (conn != null && conn.get() != null)
				conn.get().disconnect();
		}

		public void start() {
			quit = false;
		}

		public void exit() {
			quit = true;
		}

		public boolean isRunning() {
			return !quit;
		}
	}

	/**
	 * Decodes the payload with the platform default charset and picks the target activity by
	 * substring. The Chinese keyword is checked first, so a payload containing both keywords opens
	 * MessageActivity. datatype is "info" on every path.
	 */
	@Override
	public void messageArrived(final String topic, MqttMessage mqttMessag) {
		String message = new String(mqttMessag.getPayload());
		String type = "info";

		String strNotification = new String(mqttMessag.getPayload());

		Intent it = null;
		if (strNotification.contains("通知")) {
			it = new Intent(this, MessageActivity.class);
			type = "info";
		} else if (strNotification.contains("Message")) {
			it = new Intent(this, InteractiveActivity.class);
		} else {
			it = new Intent(this, MainActivity.class);
		}
		it.putExtra("datatype", type);

		// when is set 10 seconds ahead. Notification id 0 is reused for every payload, so each one
		// replaces the last, and FLAG_ONLY_ALERT_ONCE avoids a second sound while it is still
		// shown.
		Notification noti = new Notification();
		noti.icon = R.drawable.notify_icon;
		noti.tickerText = "安心校园";
		noti.when = System.currentTimeMillis() + 10 * 1000;
		noti.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后，自动从通知栏删除
		noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE; // 重复的通知，只提醒一次
		noti.defaults |= Notification.DEFAULT_SOUND; // 默认声音

		// The custom layout shows the app icon and the raw payload text.
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.notify_remote_view);
		remoteView.setImageViewResource(R.id.image, R.drawable.app_icon_teacher);
		remoteView
				.setTextViewText(
						R.id.text,
						strNotification);
		noti.contentView = remoteView;

		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// With request code 0 and no flags, a matching PendingIntent the system already holds is
		// returned as is. Extras take no part in that match.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it, 0);
		noti.contentIntent = contentIntent;

		NotificationManager mnotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mnotiManager.notify(0, noti);

		Log.i("MessageService",
				"received message:" + strNotification);

		// The payload only triggers the fetch; the actual messages come from HTTP. The expected
		// reply is status "success" with message.info as an array of objects holding date, name,
		// content and title.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String messageContent = HttpUtil.getInstance()
						.getUnreadMessage(
								Parameter.getInstance().getUserName());
				if (messageContent != null) {
					JSONObject content;
					try {
						content = new JSONObject(messageContent);
						if (content.getString("status").equals("success")) {
							JSONObject messageObject = content
									.getJSONObject("message");
							JSONArray infos = messageObject
									.getJSONArray("info");
							// Each item becomes one newinteractive row with an empty receiver, and
							// each successful insert sends InfoReadyCommand. Three new items give
							// three commands. A missing key throws JSONException, which stops the
							// remaining items while rows already inserted stay.
							for (int i = 0; i < infos.length(); i++) {
								JSONObject infoObj = infos.getJSONObject(i);
								String date = infoObj.getString("date");
								String name = infoObj.getString("name");
								String c = infoObj.getString("content");
								String title = infoObj.getString("title");

								ContentValues cv = new ContentValues();
								cv.put("date", date);
								cv.put("sender", name);
								cv.put("content", c);
								cv.put("receiver", "");
								cv.put("title", title);

								SQLiteDatabase db = DiskUtil.getDatabaseHelper(
										getApplicationContext(), "newdata.db",
										null, Config.DBVersion).getWriteDB();
								long id = db.insert("newinteractive", null, cv);
								if (-1 != id) {
									sendCommandToUI(Config.InfoReadyCommand);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}).start();

		Log.i("MessageService",
				"received message:" + message);
	}

	/**
	 * Static, and it holds the service through a WeakReference so that queued messages do not keep
	 * the service reachable. The no-argument Handler constructor binds it to the looper of the
	 * thread that builds the service.
	 */
	static class IncomingHandler extends Handler {

		WeakReference<AxService> mService;

		public IncomingHandler(AxService service) {
			mService = new WeakReference<AxService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.MQTT_TO_DISCONNECT:
				mService.get().disconnectFromMosquitto();
				break;
			case Config.MQTT_TO_CONNECT:
				mService.get().startRunMosquitto();
				break;
			// Adding the same replyTo twice makes that client receive every broadcast twice, and
			// one UNREG_CLIENT removes only the first copy. Each registration also starts an XMPP
			// LOGIN monitor thread.
			case Config.REG_CLIENT:
				mService.get().mClients.add(msg.replyTo);

				XMPPMonitor xmppMonitor = new XMPPMonitor(mService.get().mXMPPConn,
						XMPPMonitor.XMPPTask.LOGIN);
				new Thread(xmppMonitor).start();

				Log.i(mService.get().getClass().getCanonicalName(),
						"UI connected");
				break;
			// Removes the client and starts a LOGOUT monitor thread, mirroring REG_CLIENT.
			case Config.UNREG_CLIENT:
				mService.get().mClients.remove(msg.replyTo);

				xmppMonitor = new XMPPMonitor(mService.get().mXMPPConn,
						XMPPMonitor.XMPPTask.LOGOUT);
				new Thread(xmppMonitor).start();

				Log.i(mService.get().getClass().getCanonicalName(),
						"UI disconnected");
				break;
			// Of the connect callback's results, only OF_RECV_DISCONNECTED is forwarded to
			// clients.
			case Config.OF_TO_CONNECT:
				mService.get().mXMPPImpl.connectToXMPPServer(mService.get().mXMPPConn,
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultList(int what, List<String> strList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {

							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								switch (what) {
								case Config.OF_RECV_DISCONNECTED:
									for (Messenger messenger : mService.get().mClients) {
										try {
											Message msg = Message.obtain(null,
													what);
											Bundle bundle = new Bundle();
											bundle.putString("str", str);
											msg.setData(bundle);
											messenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
									break;
								}
							}

						});
				break;
			case Config.OF_TO_DISCONNECT:
				mService.get().mXMPPImpl.disconnectFromXMPPServer(mService.get().mXMPPConn);
				break;
			// The outgoing entity is read from key "chatentity". The sent confirmation is rebuilt
			// from the callback map with is_mine 1, is_read 1 and the current time, then forwarded
			// under the callback's own what code.
			case Config.OF_TO_SEND:
				mService.get().mXMPPImpl.sendXMPPMsg(
						mService.get().mXMPPConn,
						(ChatEntity) (msg.getData()
								.getSerializable("chatentity")),
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {
								ChatEntity entity = new ChatEntity(strMaps
										.get("body"), "high tech school",
										"grade 2", strMaps.get("from"),
										strMaps.get("to"), CommonFunction
												.getCurDateToStr(), 1, 1);
								for (Messenger messenger : mService.get().mClients) {
									try {
										Message msg = Message.obtain(null, what);
										Bundle bundle = new Bundle();
										bundle.putSerializable("chatentity",
												entity);
										msg.setData(bundle);
										messenger.send(msg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void resultList(int what,
									List<String> strList) {

							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								for (Messenger messenger : mService.get().mClients) {
									try {
										Message msg = Message.obtain(null, what);
										Bundle bundle = new Bundle();
										bundle.putString("str", str);
										msg.setData(bundle);
										messenger.send(msg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

						});
				break;
			// The account is read from key "account" and is null when the message did not carry
			// one.
			case Config.OF_TO_LOGIN:
				mService.get().mXMPPImpl.loginToXMPPServer(
						mService.get().mXMPPConn,
						(msg.getData() != null) ? (Utils.XMPPAccount) (msg.getData()
								.getSerializable("account")) : null,
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultList(int what, List<String> strList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {

							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								switch (what) {
								// On logon, the old ping monitor is told to stop before the field
								// is replaced, because afterwards no reference to it remains here.
								// The new PING monitor then starts on its own thread and forwards
								// disconnections.
								case Config.OF_RECV_LOGON:
									if(null!=mService.get().mXmppMonitor)
										mService.get().mXmppMonitor.setXMPPPingStop();
									mService.get().mXmppMonitor = new XMPPMonitor(mService.get().mXMPPConn,
											XMPPMonitor.XMPPTask.PING);
									mService.get().mXmppMonitor.setCallBack(new Utils.MyCallBack() {

										@Override
										public void result(int what, int data) {

										}

										@Override
										public void resultList(int what, List<String> strList) {

										}

										@Override
										public void resultMaps(int what, HashMap<String, String> strMaps) {

										}

										@Override
										public void resultMapList(int what, List<HashMap<String, String>> strMapList) {

										}

										@Override
										public void resultMap2List(int what, List<HashMap<String, Object>> strMapList) {
											
										}

										@Override
										public void result(int what, String str) {
											switch (what) {
											case Config.OF_RECV_DISCONNECTED:
												for (Messenger messenger : mService.get().mClients) {
													try {
														Message msg = Message.obtain(null, what);
														Bundle bundle = new Bundle();
														bundle.putString("str", str);
														msg.setData(bundle);
														messenger.send(msg);
													} catch (RemoteException e) {
														e.printStackTrace();
													}
												}
												break;
											}
										}

									});
									new Thread(mService.get().mXmppMonitor).start();
									break;
								// A disconnection reported during login goes straight to clients
								// with its text.
								case Config.OF_RECV_DISCONNECTED:
									for (Messenger messenger : mService.get().mClients) {
										try {
											Message msg = Message.obtain(null, what);
											Bundle bundle = new Bundle();
											bundle.putString("str", str);
											msg.setData(bundle);
											messenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
									break;
								}
							}

						});
				break;
			case Config.OF_TO_LOGOUT:
				mService.get().mXMPPImpl.logoutFromXMPPServer(mService.get().mXMPPConn);
				break;
			// Incoming messages for this one-to-one chat go to mXMPPMsgListener.
			case Config.OF_TO_CREATE_CHAT:
				mService.get().mXMPPImpl.createXMPPChat(mService.get().mXMPPConn,
						msg.getData().getString("chatcontact"),
						mService.get().mXMPPMsgListener);
				break;
			// Room, subject, creator and invitee list all come from the request bundle. The
			// MUCPacketListener is bound to the room name, and each group message it reports is
			// forwarded as OF_RECV_GCHAT with mIsMine false and the sender as nickname.
			case Config.OF_TO_CREATE_MULTI_CHAT:
				mService.get().mXMPPImpl.createXMPPMultiChat(mService.get().mXMPPConn,
						msg.getData().getString("sender"),
						msg.getData().getString("mucchatroom"),
						msg.getData().getString("mucroomsubject"),
						(ArrayList) (msg.getData()
								.getSerializable("muccontacts")),
						new MUCPacketListener(msg.getData().getString(
								"mucchatroom"), new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultList(int what, List<String> strList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {
								MucChatEntity entity = new MucChatEntity();
								entity.mSender = strMaps.get("from");
								entity.mReceiver = strMaps.get("to");
								entity.mContent = strMaps.get("body");
								entity.mNickName = strMaps.get("from");
								entity.mDate = CommonFunction.getCurDateToStr();
								entity.mIsMine = false;
								for (Messenger messenger : mService.get().mClients) {
									try {
										Message msg = Message.obtain(null, Config.OF_RECV_GCHAT);
										Bundle bd = new Bundle();
										bd.putSerializable("mucchatentity",
												entity);
										msg.setData(bd);
										messenger.send(msg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}

								System.out.println("++++++++" + "From:"
										+ strMaps.get("from") + " To:"
										+ strMaps.get("to") + " Receive:"
										+ strMaps.get("body"));

								if (DiskUtil.getDatabaseHelper("newdata.db") != null) {
									DiskUtil.getDatabaseHelper("newdata.db").getWriteDB();
								}

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {

							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								
							}

						}));
				break;
			case Config.OF_TO_MUC_JOIN:
				mService.get().mXMPPImpl.joinMUC(
						mService.get().mXMPPConn,
						msg.getData().getString("mucchatroom"),
						msg.getData().getString("muccontact"));
				break;
			// The sent confirmation is built with mIsMine true and the current time, then
			// forwarded under the callback's what code.
			case Config.OF_TO_MULTI_SEND:
				mService.get().mXMPPImpl.sendXMPPMUCMsg(
						mService.get().mXMPPConn,
						(MucChatEntity) (msg.getData()
								.getSerializable("mucchatentity")),
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {
								MucChatEntity entity = new MucChatEntity();
								entity.mSender = strMaps.get("from");
								entity.mReceiver = strMaps.get("to");
								entity.mContent = strMaps.get("body");
								entity.mNickName = strMaps.get("from");
								entity.mDate = CommonFunction.getCurDateToStr();
								entity.mIsMine = true;
								for (Messenger messenger : mService.get().mClients) {
									try {
										Message msg = Message.obtain(null, what);
										Bundle bundle = new Bundle();
										bundle.putSerializable("mucchatentity",
												entity);
										msg.setData(bundle);
										messenger.send(msg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void resultList(int what,
									List<String> strList) {

							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								for (Messenger messenger : mService.get().mClients) {
									try {
										Message msg = Message.obtain(null, what);
										Bundle bundle = new Bundle();
										bundle.putString("str", str);
										msg.setData(bundle);
										messenger.send(msg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

						});
				break;
			case Config.OF_TO_DESTROY_CHAT:
				mService.get().mXMPPImpl.destroyXMPPChat(mService.get().mXMPPConn);
				break;
			// The contacts domain starts at the fixed default and is replaced by the connection's
			// service name, unless CommonFunction.isIP reports that name as an IP address.
			case Config.OF_TO_GET_CONTACTS:
				String domain = "im.campus.example";
				if (mService.get().mXMPPConn != null
						&& mService.get().mXMPPConn.getConnection() != null) {
					domain = mService.get().mXMPPConn.getConnection()
							.getServiceName();
					if (CommonFunction.isIP(domain)) {
						domain = "im.campus.example";
					}
				}
				mService.get().mDBImpl.getAllContactsFromDBASync(domain,
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultList(int what, List<String> strList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {
								// A null or empty list opens LoginActivity. Otherwise each client
								// gets one OF_RECV_GET_CONTACTS message per contact. A non-numeric
								// noreadcount or contactheadresid makes Integer.valueOf throw
								// outside the try block.
								if (null == strMapList
										|| strMapList.size() == 0) {
									Intent intent = new Intent(mService.get().getApplicationContext(),
											LoginActivity.class);
									intent.putExtra("manualLogin", true);
						        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mService.get().startActivity(intent);
								}

								for (Messenger messenger : mService.get().mClients) {
									if (null == strMapList) {
										strMapList = new ArrayList<HashMap<String, String>>();
									}

									for (HashMap<String, String> strMaps : strMapList) {
										ContactEntity contact = new ContactEntity(
												strMaps.get("username"),
												strMaps.get("servicename"),
												Integer.valueOf(strMaps
														.get("noreadcount")),
												strMaps.get("teacher"),
												strMaps.get("student"),
												strMaps.get("guardian"),
												strMaps.get("gradeclass"),
												strMaps.get("school"),
												strMaps.get("chatcontent"),
												strMaps.get("createdate"),
												Integer.valueOf(strMaps
														.get("contactheadresid")));
										try {
											Message msg = Message.obtain(null, Config.OF_RECV_GET_CONTACTS);
											Bundle bundle = new Bundle();
											bundle.putSerializable(
													"chatcontact", contact);
											msg.setData(bundle);
											messenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								
							}

						});

				break;
			case Config.OF_TO_GET_ALL_LATEST_CHATS:
				mService.get().mXMPPImpl.getAllLastChats(mService.get().mXMPPConn,
						msg.getData().getString("chatcontact"),
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

							}

							@Override
							public void resultList(int what,
									List<String> strList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {
								// Only a null list opens the login screen; an empty list still
								// sends an empty list. Null rows are skipped, student, grade class
								// and school get fixed strings, and createdate is converted by
								// getTimeFromDate.
								switch (what) {
								case Config.OF_RECV_GET_ALL_LATEST_CHATS:
									if (null == strMapList) {
										Intent intent = new Intent(mService.get().getApplicationContext(),
												LoginActivity.class);
										intent.putExtra("manualLogin", true);
							        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mService.get().startActivity(intent);
									} else {
										ArrayList<ContactEntity> entityList = new ArrayList<ContactEntity>();
										for (Map<String, String> itemMap : strMapList) {
											if (null != itemMap) {
												ContactEntity entity = new ContactEntity(
														itemMap.get("username"),
														itemMap.get("servicename"),
														Integer.valueOf(itemMap
																.get("noreadcount")),
														itemMap.get("name"),
														"aaa",
														itemMap.get("guardian"),
														"ccc",
														"ddd",
														itemMap.get("chatcontent"),
														CommonFunction
																.getTimeFromDate(itemMap
																		.get("createdate")),
														Integer.valueOf(itemMap
																.get("contactheadresid")));
												entityList.add(entity);
											}
										}

										for (Messenger messenger : mService.get().mClients) {
											try {
												Message msg = Message.obtain(null, Config.OF_RECV_GET_ALL_LATEST_CHATS);
												Bundle bundle = new Bundle();
												bundle.putSerializable(
														"latestchatcontents",
														entityList);
												msg.setData(bundle);
												messenger.send(msg);
											} catch (RemoteException e) {
												e.printStackTrace();
											}
										}
									}
									break;
								default:
									break;
								}
							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								
							}

						});
				break;
			// A missing or empty sender or receiver opens the login screen, but the query is still
			// issued with those values. The reply goes to mDBGetChatsCallBack.
			case Config.OF_TO_GET_CHATS:
				if (msg.getData().getString("sender") == null
						|| msg.getData().getString("sender").length() == 0
						|| msg.getData().getString("receiver") == null
						|| msg.getData().getString("receiver").length() == 0) {
					Intent intent = new Intent(mService.get().getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("manualLogin", true);
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mService.get().startActivity(intent);
				}

				mService.get().mDBImpl.getWhoXMPPChatsFromDBASync(
						msg.getData().getString("sender"),
						msg.getData().getString("receiver"), mService.get().mDBGetChatsCallBack);
				break;
			// The HistoryLoadEntity from key "historyload" is passed through as is, and the reply
			// goes to the same shared chats callback.
			case Config.OF_TO_GET_MORE_HIS_CHATS:
				mService.get().mDBImpl.getWhoHisChatsFromDBASync(
						(HistoryLoadEntity) msg.getData().getSerializable(
								"historyload"), mService.get().mDBGetChatsCallBack);
				break;
			// Forwards the total unread count for the given user name. Unlike the incoming-packet
			// path, no InterActiveReadyCommand follows it.
			case Config.OF_TO_GET_ALL_NOREAD_CHATS_COUNT:
				mService.get().mDBImpl.getAllNoReadChatCountFromDBASync(
						msg.getData().getString("username"),
						new Utils.MyCallBack() {

							@Override
							public void result(int what, int data) {

								for (Messenger messenger : mService.get().mClients) {
									try {
										Message msg = Message.obtain(null, Config.OF_RECV_GET_ALL_NOREAD_CHATS_COUNT);
										Bundle bundle = new Bundle();
										bundle.putInt(
												"noreadcount",
												data);
										msg.setData(bundle);
										messenger.send(msg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void resultList(int what,
									List<String> strList) {

							}

							@Override
							public void resultMaps(int what,
									HashMap<String, String> strMaps) {

							}

							@Override
							public void resultMapList(int what,
									List<HashMap<String, String>> strMapList) {

							}

							@Override
							public void resultMap2List(int what,
									List<HashMap<String, Object>> strMapList) {
								
							}

							@Override
							public void result(int what, String str) {
								
							}

						});
				break;
			}
			// Codes outside the switch fall through to here, and the base Handler.handleMessage
			// does nothing with them.
			super.handleMessage(msg);
		}

	}

}
