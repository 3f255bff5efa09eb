/*
 * Binds one activity to AxService and talks to it through Messenger messages, with one message
 * code per request. Each Service* method packs its arguments into a Bundle and sends nothing while
 * unbound. When the binding comes up, the connector registers its own Messenger as the reply
 * channel and asks the service to connect and log in with the stored credentials. It then issues
 * setup requests that depend on the activity type, using chat parameters that the setters must
 * store before connectService. Replies come back to IncomingHandler, which hands each one to the
 * matching activity according to its message code.
 */
package com.zenmetor.coreService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;

import com.zenmetor.teacher.ChatActivity;
import com.zenmetor.teacher.ContactActivity;
import com.zenmetor.teacher.HistoryMessageActivity;
import com.zenmetor.teacher.InteractiveActivity;
import com.zenmetor.teacher.MUCChatActivity;
import com.zenmetor.teacher.MainActivity;
import com.zenmetor.teacher.MessageActivity;
import com.zenmetor.teacher.Utils;
import com.zenmetor.util.ChatEntity;
import com.zenmetor.util.Config;
import com.zenmetor.util.HistoryLoadEntity;
import com.zenmetor.util.MucChatEntity;
import com.zenmetor.util.Parameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ServiceConnector
{
	/**
	 * Bind callbacks; both run on the main thread, so they share mService and isBound with the
	 * Service* methods without locking.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,IBinder service) {
			mService = new Messenger(service);
			try {
				Message msg = Message.obtain(null, Config.REG_CLIENT);
				// replyTo hands the service mMessenger, the channel that IncomingHandler listens
				// on.
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// isBound is set even when registration throws, and the listener is told before the
			// XMPP requests below are sent.
			isBound = true;
			if (null != listener) {
				listener.onConnected();
			}
			
			// Connect and login are requested on every bind, in that order, with the user name and
			// password stored in Parameter; the extra requests below depend on which activity type
			// owns this connector.
			if(container != null)
			{
				ServiceXMPPConnect();
				ServiceXMPPLogin(Parameter.getInstance().getUserName(), Parameter.getInstance().getPassword());
				
				if (container.get() != null && container.get() instanceof ChatActivity) {
					ServiceXMPPCreateChat(mChatReceiver);
					
					ChatActivity activity = (ChatActivity)container.get();
					int count = activity.GetAllChatCount();
					// History is fetched only when the chat activity holds no chats yet, so a
					// rebind does not request the same chats again.
					if (count == 0) {
						ServiceXMPPGetChats(mSender, mReceiver);
					}
				}
				if (container.get() != null && container.get() instanceof MUCChatActivity) {
					// The room is created before it is joined, both with the parameters stored
					// through the setters.
					ServiceXMPPCreateMultiChat(mSender, mMUCRoomName, mMUCRoomSubject, mMUCContacts);
					ServiceXMPPJoinMUC(mMUCRoomName, mSender);
				}
				if (container.get() != null && container.get() instanceof MainActivity) {
					ServiceXMPPGetAllNoReadChatCount(Parameter.getInstance().getUserName());
				}
			}
		}
		
		// Android calls this when the service connection is lost unexpectedly, not on a normal
		// unbind.
		public void onServiceDisconnected(ComponentName className){
			try {
				Message msg = Message.obtain(null, Config.UNREG_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mService = null;
			isBound = false;
			
			ServiceXMPPLogout();
			ServiceXMPPDisconnect();
		}
	};
	
	/**
	 * Weak so that this connector, and the handler that shares the reference, do not keep a
	 * finished activity alive.
	 */
	private WeakReference<ActionBarActivity> container = null;
	/**
	 * Reply channel wrapping IncomingHandler; it is attached as replyTo on the register,
	 * unregister and sendMessage requests.
	 */
	final Messenger mMessenger;
	private Messenger mService = null;
	boolean isBound = false;
	// chat parameters sent to the service once it is bound
	private String mChatReceiver = null;
	private String mReceiver = null;
	private String mSender = null;
	private String mMUCRoomName;
	private ArrayList<String> mMUCContacts;
	private String mMUCRoomSubject;
	int mIsInChat = 0;
	
	public interface ServiceConnectListener {
		void onConnected();
	}

	private ServiceConnectListener listener = null;

	/**
	 * Static and holding only a weak activity reference, so queued replies do not pin the
	 * activity. Each case acts only when the current activity is of the type that case serves;
	 * other replies are dropped.
	 */
	static class IncomingHandler extends Handler {		
		WeakReference<ActionBarActivity> mActivity = null;
		public IncomingHandler(WeakReference<ActionBarActivity> act) {
			mActivity = act;
		}
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity is gone are ignored.
			if (mActivity.get() != null)
			{
				Message tmpMsg = new Message();
				switch (msg.what)
				{
				case Config.OF_RECV_CHAT:
				case Config.OF_RECV_GET_CHATS:
				case Config.OF_RECV_SEND_SUCCESS:
					if (mActivity.get() != null && mActivity.get() instanceof ChatActivity) {
						ChatActivity activity = (ChatActivity) mActivity.get();
						if (activity.getHandler() != null) {
							// A new Message with a copied Bundle is posted because the incoming
							// Message is recycled by the looper once this method returns.
							Message newMsg = new Message();
							newMsg.what = msg.what;
							Bundle newBundle = new Bundle(msg.getData());
							newMsg.setData(newBundle);
							activity.getHandler().sendMessage(newMsg);
							// break goes on to the super call below, while the return taken when
							// the activity has no handler skips it.
							break;
						}
						return;
					}
					break;
				case Config.OF_RECV_GCHAT:
				case Config.OF_RECV_MUC_SEND_SUCCESS:
					if (mActivity.get() != null && mActivity.get() instanceof MUCChatActivity) {
						MUCChatActivity activity = (MUCChatActivity) mActivity.get();
						if (activity.getHandler() != null) {
							Message newMsg = new Message();
							newMsg.what = msg.what;
							Bundle newBundle = new Bundle(msg.getData());
							newMsg.setData(newBundle);
							activity.getHandler().sendMessage(newMsg);
							break;
						}
						return;
					}
					break;
				case Config.OF_RECV_GET_MORE_HIS_CHATS:
					if (mActivity.get() != null && mActivity.get() instanceof HistoryMessageActivity) {
						HistoryMessageActivity activity = (HistoryMessageActivity) mActivity.get();
						if (activity.getHandler() != null) {
							Message newMsg = new Message();
							newMsg.what = msg.what;
							Bundle newBundle = new Bundle(msg.getData());
							newMsg.setData(newBundle);
							activity.getHandler().sendMessage(newMsg);
							break;
						}
						return;
					}
					break;
				case Config.OF_RECV_GET_ALL_NOREAD_CHATS_COUNT:
					if (mActivity.get() != null && mActivity.get() instanceof MainActivity) {
						MainActivity activity = (MainActivity) mActivity.get();
						// The count travels under the key "noreadcount" and is shown directly, not
						// re-posted to the activity's handler.
						int count = msg.getData().getInt("noreadcount");
						activity.ShowAllNoReadChatCount(count);
					}
					break;
				case Config.OF_RECV_GET_NOREAD_CHATS_COUNT:
					if (mActivity.get() != null && mActivity.get() instanceof ContactActivity) {

					}
					break;
				case Config.OF_RECV_DISCONNECTED:
					// Each activity type that has a disconnect dialog is checked in turn.
					if (mActivity.get() != null && mActivity.get() instanceof MainActivity) {
						MainActivity activity = (MainActivity) mActivity.get();
						activity.ShowDisconnectedDialog();
					}
					if (mActivity.get() != null && mActivity.get() instanceof ContactActivity) {
						ContactActivity activity = (ContactActivity) mActivity.get();
						activity.ShowDisconnectedDialog();
					}
					if (mActivity.get() != null && mActivity.get() instanceof ChatActivity) {
						ChatActivity activity = (ChatActivity) mActivity.get();
						activity.ShowDisconnectedDialog();
					}
					if (mActivity.get() != null && mActivity.get() instanceof MUCChatActivity) {
						MUCChatActivity activity = (MUCChatActivity) mActivity.get();
						activity.ShowDisconnectedDialog();
					}
					break;
				case Config.OF_RECV_GET_CONTACTS:
					if (mActivity.get() != null && mActivity.get() instanceof ContactActivity) {
						ContactActivity activity = (ContactActivity) mActivity.get();
						Bundle bundle = new Bundle();
						// The contact payload is re-wrapped under the same key into tmpMsg, which
						// is created for every message above but sent only here.
						bundle.putSerializable("chatcontact", msg.getData().getSerializable("chatcontact"));
						tmpMsg.setData(bundle);
						tmpMsg.what = Config.OF_RECV_GET_CONTACTS;
						activity.getHandler().sendMessage(tmpMsg);
					}
					break;
				case Config.OF_RECV_GET_ALL_LATEST_CHATS:
					if (mActivity.get() != null && mActivity.get() instanceof InteractiveActivity) {
						InteractiveActivity activity = (InteractiveActivity) mActivity.get();
						// The list arrives as a Serializable and is cast unchecked.
						activity.NotifyAllLatestChats((List)msg.getData().getSerializable("latestchatcontents"));
					}
					break;
				case Config.InfoReadyCommand:
				case Config.InterActiveReadyCommand:
					if (mActivity.get() != null && mActivity.get() instanceof MessageActivity) {
						MessageActivity m = (MessageActivity) mActivity.get();
						m.loadFreshData();
						// The flag is true when the code is not the one this callback is named
						// for: for MessageActivity, an InterActiveReadyCommand gives true and an
						// InfoReadyCommand gives false.
						m.onNewInformationCome(msg.what, Config.InfoReadyCommand != msg.what);
					}
					if (mActivity.get() != null && mActivity.get() instanceof InteractiveActivity) {
						InteractiveActivity m = (InteractiveActivity) mActivity.get();
						m.onNewInteractiveCome(msg.what, Config.InterActiveReadyCommand != msg.what);
					}
					// A MessageActivity gets a second call here after the two above, while a
					// MainActivity gets only this one.
					if (mActivity.get() != null && mActivity.get() instanceof MessageActivity) {
						MessageActivity m = (MessageActivity) mActivity.get();
						m.onServiceCommand(msg.what);
					}
					if (mActivity.get() != null && mActivity.get() instanceof MainActivity) {
						MainActivity m = (MainActivity) mActivity.get();
						m.onServiceCommand(msg.what);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Builds the reply Messenger at once, so the connector can receive replies as soon as it is
	 * registered.
	 */
	public ServiceConnector(ActionBarActivity activity, ServiceConnectListener listener)
	{
		container = new WeakReference<ActionBarActivity>(activity);
		this.listener = listener;
		mMessenger = new Messenger(new IncomingHandler(container));
	}
	
	public void setSender(String sender) {
		mSender = sender;
	}
	
	public void setReceiver(String receiver) {
		mReceiver = receiver;
	}
	
	public void setChatReceiver(String receiver) {
		mChatReceiver = receiver;
	}
	
	public void setMUCRoomName(String roomName) {
		mMUCRoomName = roomName;
	}
	
	public void setMUCContacts(ArrayList<String> muccontacts) {
		mMUCContacts = muccontacts;
	}
	
	public void setMUCRoomSubject(String mucroomsubject) {
		mMUCRoomSubject = mucroomsubject;
	}
	
	/**
	 * Starts the service before binding it, so it keeps running after unbind; the activity must
	 * still be alive, because the weak reference is dereferenced without a check.
	 */
	public void connectService() {
		Intent intent = new Intent(container.get(), AxService.class);
		container.get().startService(intent);
		container.get().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unregisters the reply channel when bound, then unbinds. mService and isBound stay as they
	 * are, since Android does not call onServiceDisconnected on a normal unbind.
	 */
	public void disconnectService() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.UNREG_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		container.get().unbindService(mConnection);
	}
	
	////////////////////////////////////////
	// Service Function Call
	////////////////////////////////////////
	public void ServiceXMPPConnect() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_CONNECT);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPDisconnect() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_DISCONNECT);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	public void ServiceXMPPLogin(String userName, String Password) {
		if (null != mService)
		{
            try
            {
            	Message msg = Message.obtain(null, Config.OF_TO_LOGIN);
            	// Credentials travel as a serializable account object under the key "account".
            	Utils.XMPPAccount account = Utils.getInstance().createXMPPAccount(userName, Password);
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("account", account);
            	msg.setData(bundle);            	
                mService.send(msg);
            }    
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
		return;
	}
	
	public void ServiceXMPPLogout() {
		if (null != mService)
		{
            try
            {
                Message msg = Message.obtain(null, Config.OF_TO_LOGOUT);
                mService.send(msg);
            }    
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
		return;
	}
	
	/**
	 * Like every request below, this is skipped without notice while unbound, and a
	 * RemoteException is only printed.
	 */
	public void ServiceXMPPSend(ChatEntity chatEntity) {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_SEND);
				Bundle bundle = new Bundle();
				bundle.putSerializable("chatentity", chatEntity);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPMultiSend(MucChatEntity mucChatEntity) {
		// A null entity is skipped, just as an unbound service is.
		if (null != mService && mucChatEntity != null) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_MULTI_SEND);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mucchatentity", mucChatEntity);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPGetContacts() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_GET_CONTACTS);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * A null contact is skipped; the contact goes under the key "chatcontact".
	 */
	public void ServiceXMPPCreateChat(String chatContact) {
		if (null != chatContact && null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_CREATE_CHAT);
				Bundle bundle = new Bundle();
				bundle.putString("chatcontact", chatContact);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sender, room name and contacts are required, while the subject may be null and is sent as it
	 * is.
	 */
	public void ServiceXMPPCreateMultiChat(String sender, String roomName,String roomSubject, ArrayList<String> contacts) {
		if (null != mService && null != sender && null != roomName && null != contacts) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_CREATE_MULTI_CHAT);
				Bundle bundle = new Bundle();
				bundle.putString("mucroomsubject", roomSubject);
				bundle.putString("sender", sender);
				bundle.putString("mucchatroom", roomName);
				bundle.putSerializable("muccontacts", contacts);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPGetChats(String sender, String receiver) {
		// Both sender and receiver are required.
		if (null != sender && null != receiver && null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_GET_CHATS);
				Bundle bundle = new Bundle();
				bundle.putString("sender", sender);
				bundle.putString("receiver", receiver);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPGetMoreHistoryChats(String sender, String receiver, int currentChatCount, int willLoadCount) {
		// The receiver may be null, but a load count of 0 sends nothing. The entity carries how
		// many chats are already shown and how many more to load, for example 20 and 10.
		if (null != sender && 0 != willLoadCount && null != mService) {
			try {
				HistoryLoadEntity hisLoadEntity = new HistoryLoadEntity();
				hisLoadEntity.mSender = sender;
				hisLoadEntity.mReceiver = receiver;
				hisLoadEntity.mCurChatCount = currentChatCount;
				hisLoadEntity.mWillLoadCount = willLoadCount;
				Message msg = Message.obtain(null, Config.OF_TO_GET_MORE_HIS_CHATS);
				Bundle bundle = new Bundle();
				bundle.putSerializable("historyload", hisLoadEntity);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPDestroyChat() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_DESTROY_CHAT);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The user goes under the key "username", unlike the latest-chats request, which uses
	 * "chatcontact".
	 */
	public void ServiceXMPPGetAllNoReadChatCount(String chatUser) {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_GET_ALL_NOREAD_CHATS_COUNT);
				Bundle bundle = new Bundle();
				bundle.putString("username", chatUser);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The MQTT connect and disconnect requests carry no arguments.
	 */
	public void ServiceMQTTDisconnect() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.MQTT_TO_DISCONNECT);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceMQTTConnect() {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.MQTT_TO_CONNECT);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The sender is sent under the key "muccontact", and the room under "mucchatroom" as in the
	 * create request.
	 */
	public void ServiceXMPPJoinMUC(String roomName, String sender) {
		if (null != mService && null != roomName && null != sender) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_MUC_JOIN);
				Bundle bundle = new Bundle();
				bundle.putString("mucchatroom", roomName);
				bundle.putString("muccontact", sender);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ServiceXMPPGetAllLatestChats(String chatUser) {
		if (null != mService) {
			try {
				Message msg = Message.obtain(null, Config.OF_TO_GET_ALL_LATEST_CHATS);
				Bundle bundle = new Bundle();
				bundle.putString("chatcontact", chatUser);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Generic request that sends any code with an arbitrary obj, plus replyTo. Returns false when
	 * unbound or when send throws, and true once the message is handed to the service.
	 */
	public boolean sendMessage(int what, Object obj) {
		try {
			if (null != mService) {
				Message msg = Message.obtain(null, what);
				msg.replyTo = mMessenger;
				msg.obj = obj;
				mService.send(msg);
				return true;
			}
		} catch (RemoteException e) {
		}
		return false;
	}
	
}
