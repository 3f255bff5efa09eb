/*
 * Talks to a school portal's HTTP API through Apache HttpClient and turns its JSON replies into
 * app state or listener callbacks. auth must succeed first: it logs in with a user name and
 * password, copies the session cookies into the shared store and sets isAuthed. Until then every
 * other request method returns false, or null, at once. Each request builds a fresh client from
 * getHttpParams and passes the shared store through a BasicHttpContext, so the session cookies go
 * with it. Profile and login data are written into the Profile and Parameter singletons and saved
 * to disk; attendance, posting and image results go back through the listener interfaces, called
 * synchronously before the method returns.
 */
package com.zenmetor.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one session for the whole app: the cookie store and the auth flag are instance state, and
 * callers reach them only through getInstance.
 */
public class HttpUtil {
	/**
	 * Created lazily by getInstance and assigned nowhere else, so one session object serves every
	 * caller.
	 */
	private static HttpUtil instance = null;
	/**
	 * Session cookie jar. auth clears it and refills it from the login client's cookies, and each
	 * later request passes it in its HttpContext so the server sees the same session.
	 */
	private CookieStore       store           = new BasicCookieStore();
	/**
	 * Last "Version" value from a parsed auth reply, narrowed from double to float; it stays 0.0
	 * until auth parses a reply.
	 */
	private float             currentRemoteVersion = 0.0f;
	/**
	 * Gate for every request method. auth sets it false before trying and true only after a 200
	 * reply.
	 */
	private boolean			  isAuthed = false;
	/**
	 * Address of the image getImage is fetching or fetched last; it is set to "" when a download
	 * fails.
	 */
	private String lastDownloadImageUrl = "";
	/**
	 * Source of the random file names that getImage saves images under.
	 */
	private final Random                     mRndGen         = new Random();

	/**
	 * Outcome of changePassword: onSuccess on HTTP 200, onFailed on any other status or on an
	 * IOException.
	 */
	public interface  IChangePasswordListener{
		public void onSuccess();
		public void onFailed();
	}
	/**
	 * Receiver for getAllAttendances and getAttendances. On success onSuccess comes first, then
	 * results; resultClasses comes only from getAllAttendances.
	 */
	public interface IAttendancesListener {
		public void onSuccess();
		public void onFailed();
		public void results(List<HashMap<String, HashMap<String, Object>>> attendances);
		public void resultClasses(List<String> classNames);
	};
	/**
	 * Callbacks for getImage. data is the same map the caller passed in, and fileName is the full
	 * path the image was saved to.
	 */
	public interface IImageDownloadListener {
		public void onSuccess(Object data, String fileName);
		public void onFailed(Object data);
	}
	/**
	 * Used by publishHomework: onSuccess after a 200 reply, onFailed otherwise.
	 */
	public interface IHomeworkListener {
		public void onSuccess();
		public void onFailed();
	}
	/**
	 * onSuccess receives the literal "success" from the broadcast and feedback posts, and the
	 * server's homework_id from newPublishHomework.
	 */
	public interface IMessageListener {
		public void onSuccess(String homeworkIDStr);
		public void onFailed();
	}

	/**
	 * Private, so instances come only from createInstance.
	 */
	private HttpUtil() {
	}

	/**
	 * Synchronized and checks instance again, so two threads racing in from getInstance still
	 * create a single object.
	 */
	private synchronized static void createInstance() {
		if (null == instance) {
			instance = new HttpUtil();
		}
	}

	/**
	 * Checks without the lock first and takes createInstance's lock only while instance is still
	 * null.
	 */
	public static HttpUtil getInstance() {
		if (null == instance) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Returns 0.0 until an auth reply has been parsed.
	 */
	public float getCurrentRemoteVersion() {
		return currentRemoteVersion;
	}

	/**
	 * Sends both passwords as path segments of a GET, each passed through Uri.encode so that
	 * slashes or spaces in a password cannot split the path. Returns true whenever the request
	 * completed, even with a non-200 status; the listener carries the outcome. When not
	 * authenticated it returns false without calling the listener.
	 */
	public boolean changePassword(String oldPassword, String newPassword, final IChangePasswordListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient 	httpClient 	= new DefaultHttpClient(getHttpParams());
		try {
			HttpGet			httpRequest	= new HttpGet("http://www.school-portal.example/api/changepassword/" + Uri.encode(oldPassword) + "/" + Uri.encode(newPassword));
			/* HttpUtil uses store to save the cookies got when logged in, so that all other operations use
			 * httpContext.setAttribute to "carry" these cookies.
			 */
			HttpContext		localContext	= new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			HttpResponse	httpResponse	= httpClient.execute(httpRequest, localContext);
			// Any status but 200 counts as failure, and the body is not read.
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				if (listener != null) {
					listener.onSuccess();
				}
			}
			else {
				if (listener != null) {
					listener.onFailed();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFailed();
			}
			return false;
		}
		return true;
	}

    /**
     * Downloads the profile, rebuilds the Profile singleton from its content object and saves it
     * to DiskUtil's profile path. Returns true only after that save. Profile is cleared before
     * parsing, so a JSONException partway through leaves it partly filled and unsaved. All seven
     * keys read below (school, name, contacts, newContacts, teach, course, newCourse) must be
     * present, or parsing stops.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	public boolean getProfile() {
		if (!isAuthed) {
			return false;
		}
		// A fresh client for each call; the session comes only from the shared store attached
		// below.
		HttpClient 	httpClient 	= new DefaultHttpClient(getHttpParams());
		try {
			HttpGet			httpRequest	= new HttpGet("http://www.school-portal.example/api/profile");
			/* HttpUtil uses store to save the cookies got when logged in, so that all other operations use
			 * httpContext.setAttribute to "carry" these cookies.
			 */
			HttpContext		localContext	= new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			HttpResponse	httpResponse	= httpClient.execute(httpRequest, localContext);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity	httpEntity      = httpResponse.getEntity();
				String		response        = EntityUtils.toString(httpEntity);
				// Cleared only after a 200 reply whose body was read, so a failed request keeps
				// the previous profile in memory.
				Profile.getInstance().clear();
				try {
					// The profile sits under content; a reply without it throws right after the
					// clear, leaving Profile empty.
					JSONObject	profile	= new JSONObject(response).getJSONObject("content");
					Profile.getInstance().setSchool(profile.getString("school"));
					Profile.getInstance().setName(profile.getString("name"));
					JSONArray	contacts	= profile.getJSONArray("contacts");
					JSONArray	newContacts	= profile.getJSONArray("newContacts");
					JSONArray	teachClass	= profile.getJSONArray("teach");
					JSONArray   courses     = profile.getJSONArray("course");
					JSONArray	newCourses	= profile.getJSONArray("newCourse");
					// Each contact becomes a flat map of its fields as strings, stored under its
					// phone value; a contact without a phone throws and stops parsing.
					for (int i = 0; i < contacts.length(); ++i) {
						JSONObject					obj		= contacts.getJSONObject(i);
						HashMap<String, String>	item	= new HashMap<String, String>();
						for (Iterator<String> it = obj.keys(); it.hasNext();) {
							String	k	= it.next();
							item.put(k, obj.getString(k));
						}
						Profile.getInstance().addContact(obj.getString("phone"), item);
					}
					/* Put new_contacts into Profile object. */
					for (int i = 0; i < newContacts.length(); i++) {
						JSONObject newContactsObj = newContacts.getJSONObject(i);
						// Each key maps to an array of contact objects. The key is kept as the
						// group name and its contacts become a list of string maps; for example
						// {"g1":[{...},{...}]} gives addNewContacts("g1", two maps).
						Iterator newContactsIte = newContactsObj.keys();
						while (newContactsIte.hasNext()) {
							String newContactsKey = (String) newContactsIte.next();
							JSONArray contactsItemArray = newContactsObj.getJSONArray(newContactsKey);
							List<HashMap<String, String>> newContactsList = new ArrayList<HashMap<String, String>>();
							for (int j = 0; j < contactsItemArray.length(); j++) {
								JSONObject 	contactObj 		= contactsItemArray.getJSONObject(j);
								Iterator	contactObjIte 	= contactObj.keys();
								HashMap<String, String>	contactObjItem	= new HashMap<String, String>();
								while (contactObjIte.hasNext()) {
									String contactObjKey = (String) contactObjIte.next();
									contactObjItem.put(contactObjKey, contactObj.getString(contactObjKey));
								}
								newContactsList.add(contactObjItem);
							}
							Profile.getInstance().addNewContacts(newContactsKey, newContactsList);
						}
					}
					// teach entries here and course entries below are copied field by field as
					// strings, in array order.
					for (int i = 0; i < teachClass.length(); ++i) {
						JSONObject					obj		= teachClass.getJSONObject(i);
						HashMap<String, String>	item	= new HashMap<String, String>();
						for (Iterator<String> it = obj.keys(); it.hasNext();) {
							String	k	= it.next();
							item.put(k, obj.getString(k));
						}
						Profile.getInstance().addClass(item);
					}
					for (int i = 0; i < courses.length(); ++i) {
						JSONObject					obj		= courses.getJSONObject(i);
						HashMap<String, String>	item	= new HashMap<String, String>();
						for (Iterator<String> it = obj.keys(); it.hasNext();) {
							String	k	= it.next();
							item.put(k, obj.getString(k));
						}
						Profile.getInstance().addCourse(item);
					}
					// Maps each class_id to the student list of that class; it is filled while
					// walking newCourse and handed to Profile at the end.
					HashMap<String, List<HashMap<String, String>>> tmpTechClassStudents = new HashMap<String, List<HashMap<String, String>>>();
					// List of the class whose class_id was seen most recently. It is declared
					// outside the course loop, so it carries across courses until a students array
					// uses it.
					List<HashMap<String, String>> studentsInfo = null;
					for (int i = 0; i < newCourses.length(); i++) {
						JSONObject obj = newCourses.getJSONObject(i);
						Iterator	it 				= obj.keys();
						HashMap<String, String>		courseInfo		= new HashMap<String, String>();
						List<HashMap<String, String>>	tmpClassInfos	= new ArrayList<HashMap<String, String>>();
						while (it.hasNext()) {
							String	k	= (String) it.next();
							// In courseInfo, class_info is replaced by a flag, while its entries
							// go to tmpClassInfos.
							if ("class_info".equals(k)) {
								JSONArray	classInfos	= obj.getJSONArray(k);
								for (int j = 0; j < classInfos.length(); j++) {
									JSONObject		classInfoObj	= classInfos.getJSONObject(j);
									Iterator		classInfoIt		= classInfoObj.keys();
									HashMap<String, String>	classInfoItem	= new HashMap<String, String>();
									while (classInfoIt.hasNext()) {
										String classInfoItemKey = (String) classInfoIt.next();
										// Students are appended only when a class_id has opened a
										// list, and the list is then set to null, so each class_id
										// takes at most one students array. A students key met
										// while no list is open falls to the generic branch below.
										if ("students".equals(classInfoItemKey) && null != studentsInfo) {
											JSONArray studentsInfos = classInfoObj.getJSONArray(classInfoItemKey);
											for (int x = 0; x < studentsInfos.length(); x++) {
												JSONObject	studentsInfoObj	= studentsInfos.getJSONObject(x);
												Iterator	studentInfoIt	= studentsInfoObj.keys();
												HashMap<String, String> studentInfoItem = new HashMap<String, String>();
												while (studentInfoIt.hasNext()) {
													String studentInfoItemKey = (String) studentInfoIt.next();
													studentInfoItem.put(studentInfoItemKey, studentsInfoObj.getString(studentInfoItemKey));
												}
												studentsInfo.add(studentInfoItem);
											}
											studentsInfo = null;
										}
										else if ("class_id".equals(classInfoItemKey)) {
											// Registers an empty list under this class id at once;
											// a later students entry fills it through the shared
											// reference.
											studentsInfo = new ArrayList<HashMap<String, String>>();
											tmpTechClassStudents.put(classInfoObj.getString(classInfoItemKey), studentsInfo);
											classInfoItem.put(classInfoItemKey, classInfoObj.getString(classInfoItemKey));
										}
										else {
											classInfoItem.put(classInfoItemKey, classInfoObj.getString(classInfoItemKey));
										}
									}
									tmpClassInfos.add(classInfoItem);
								}
								// The flag is "1" when class_info held at least one entry and "0"
								// otherwise; for example, an empty array gives "0".
								courseInfo.put(k, tmpClassInfos.size() > 0 ? "1" : "0");
							}
							else {
								courseInfo.put(k, obj.getString(k));
							}
						}
						// Each course is stored as a pair: its scalar fields plus the class_info
						// flag, and the list of its class maps.
						Profile.getInstance().addNewCourse(new Pair<HashMap<String, String>, List<HashMap<String, String>>>(courseInfo, tmpClassInfos));
					}
					Profile.getInstance().setTechClassStudents(tmpTechClassStudents);
					// Reached only when every section parsed; the return below is the only path
					// that yields true.
					Profile.getInstance().save(DiskUtil.getProfileFilePath());
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Repeats the login request with the credentials held in Parameter and only prints the body.
	 * It uses a plain client with neither the shared params nor the shared store, and leaves
	 * isAuthed, the cookies and the stored settings unchanged.
	 */
	public void timeToAuth() {
		try {
			String url;
			url = "http://www.school-portal.example/api/auth/" + Uri.encode(Parameter.getInstance().getUserName()) + "/" + Uri.encode(Parameter.getInstance().getPassword()) + "/android/1";
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				String content = EntityUtils.toString(httpEntity);
				System.out.println("content------>" + content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches attendance for every class on the given date, which goes into the path unencoded.
	 * The reply's content is an array with one object per class holding total, name and detail,
	 * and detail must carry six sections, morning_attend through night_leave. Each class becomes a
	 * map from section name to an item map, and class names are collected in the same order as the
	 * items.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean getAllAttendances(String date, final IAttendancesListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient      httpClient 	= new DefaultHttpClient(getHttpParams());
		try {
			HttpGet httpGet = new HttpGet("http://www.school-portal.example/api/newattendstat/" + date);
			HttpContext      localContext = new BasicHttpContext();
			// Attaches the login cookies so the request belongs to the authenticated session.
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			HttpResponse	httpResponse	= httpClient.execute(httpGet, localContext);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity httpEntity = httpResponse.getEntity();
				String     response   = EntityUtils.toString(httpEntity);
				System.out.println("++++++++Get attendances:" + response);
				// A missing key or a wrong type anywhere throws JSONException, which is caught
				// below as a failure, so no partial results reach the listener.
				JSONObject	result	= new JSONObject(response);
				JSONArray	contents = result.getJSONArray("content");
				List<HashMap<String, HashMap<String, Object>>> resultAttendances = new ArrayList<HashMap<String, HashMap<String, Object>>>();
				List<String> resultAttendanceClassNames = new ArrayList<String>();
				for (int i = 0; i < contents.length(); i++) {
					HashMap<String, HashMap<String, Object>> resultAttendanceItem = new HashMap<String, HashMap<String, Object>>();
					JSONObject contentObj = contents.getJSONObject(i);
					// The class total is copied into every section of this class as a string; for
					// example, total 40 makes attendancetotal "40" in all six.
					int total = contentObj.getInt("total");
					JSONObject	detailObj	= contentObj.getJSONObject("detail");
					JSONObject	obj			= null;
					String attendanceDetailClassName = contentObj.getString("name");
					resultAttendanceClassNames.add(attendanceDetailClassName);

					/* Morning attendances information */
					obj = detailObj.getJSONObject("morning_attend");
					if (null != obj) {
						HashMap<String,Object> item	= new HashMap<String,Object>();
						item.put("title", "morning_attend");
						item.put("attendancetotal",String.valueOf(total));
						// check is read as a string whatever its JSON type, and attendancelost
						// keeps the uncheck entries as strings, in order.
						item.put("attendancecurrent", String.valueOf(obj.getString("check")));
						// List of lost numbers of attendance
						JSONArray	uncheckList				= obj.getJSONArray("uncheck");
						List<String>	attendanceUncheckList	= new ArrayList<String>();
						int uncheckLen = uncheckList.length();
						for (int j = 0; j < uncheckLen; j++) {
							attendanceUncheckList.add(uncheckList.getString(j));
						}
						item.put("attendancelost", attendanceUncheckList);
						JSONArray	abnormalList				= obj.getJSONArray("abnormal");
						ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
						int abnormalLen = abnormalList.length();
						for (int j = 0; j < abnormalLen; j++) {
							JSONObject abnormalObj = abnormalList.getJSONObject(j);
							// Each abnormal entry is flattened to "time,name"; for example
							// {time:"t1", name:"n1"} gives "t1,n1".
							attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
						}
						item.put("attendanceexcept", attendanceAbnormalList);
						resultAttendanceItem.put("morning_attend", item);
					}

					/* Morning leaves information */
					obj = detailObj.getJSONObject("morning_leave");
					// One variable serves the remaining five sections; each section assigns a
					// fresh map before filling it, so no two items share a map.
					HashMap<String,Object> item;
					if (null != obj) {
						item = new HashMap<String,Object>();
						item.put("title", "morning_leave");
						item.put("attendancetotal",String.valueOf(total));
						item.put("attendancecurrent", String.valueOf(obj.getString("check")));
						JSONArray uncheckList = obj.getJSONArray("uncheck");
						List<String> attendanceUncheckList = new ArrayList<String>();
						int uncheckLen = uncheckList.length();
						for (int j = 0; j < uncheckLen; j++) {
							attendanceUncheckList.add(uncheckList.getString(j));
						}
						item.put("attendancelost", attendanceUncheckList);
						JSONArray abnormalList = obj.getJSONArray("abnormal");
						ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
						int abnormalLen = abnormalList.length();
						for (int j = 0; j < abnormalLen; j++) {
							JSONObject abnormalObj = abnormalList.getJSONObject(j);
							attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
						}
						item.put("attendanceexcept", attendanceAbnormalList);
						resultAttendanceItem.put("morning_leave", item);
					}

					obj = detailObj.getJSONObject("afternoon_attend");
					if (null != obj) {
						item = new HashMap<String,Object>();
						item.put("title", "afternoon_attend");
						item.put("attendancetotal",String.valueOf(total));
						item.put("attendancecurrent", String.valueOf(obj.getString("check")));
						// List of lost numbers of attendance
						JSONArray	uncheckList = obj.getJSONArray("uncheck");
						List<String>	attendanceUncheckList = new ArrayList<String>();
						int uncheckLen = uncheckList.length();
						for (int j = 0; j < uncheckLen; j++) {
							attendanceUncheckList.add(uncheckList.getString(j));
						}
						item.put("attendancelost", attendanceUncheckList);
						JSONArray	abnormalList = obj.getJSONArray("abnormal");
						ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
						int abnormalLen = abnormalList.length();
						for (int j = 0; j < abnormalLen; j++) {
							JSONObject abnormalObj = abnormalList.getJSONObject(j);
							attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
						}
						item.put("attendanceexcept", attendanceAbnormalList);
						resultAttendanceItem.put("afternoon_attend", item);
					}

					// The afternoon and night sections repeat the same item layout under their own
					// titles.
					obj = detailObj.getJSONObject("afternoon_leave");
					if (null != obj) {
						item = new HashMap<String,Object>();
						item.put("title", "afternoon_leave");
						item.put("attendancetotal",String.valueOf(total));
						item.put("attendancecurrent", String.valueOf(obj.getString("check")));
						// List of lost numbers of attendance

						JSONArray	uncheckList = obj.getJSONArray("uncheck");
						List<String>	attendanceUncheckList = new ArrayList<String>();
						int uncheckLen = uncheckList.length();
						for (int j = 0; j < uncheckLen; j++) {
							attendanceUncheckList.add(uncheckList.getString(j));
						}
						item.put("attendancelost", attendanceUncheckList);
						// List of other abnormal conditions exist a String array
						JSONArray	abnormalList = obj.getJSONArray("abnormal");
						ArrayList<String>	attendanceAbnormalList = new ArrayList<String>();
						int abnormalLen = abnormalList.length();
						for (int j = 0; j < abnormalLen; j++) {
							JSONObject abnormalObj = abnormalList.getJSONObject(j);
							attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
						}
						item.put("attendanceexcept", attendanceAbnormalList);
						resultAttendanceItem.put("afternoon_leave", item);
					}

					obj = detailObj.getJSONObject("night_attend");
					if (null != obj) {
						item = new HashMap<String,Object>();
						item.put("title", "night_attend");
						item.put("attendancetotal",String.valueOf(total));
						item.put("attendancecurrent", String.valueOf(obj.getString("check")));
						// List of lost numbers of attendance

						JSONArray	uncheckList = obj.getJSONArray("uncheck");
						List<String>	attendanceUncheckList = new ArrayList<String>();
						int uncheckLen = uncheckList.length();
						for (int j = 0; j < uncheckLen; j++) {
							attendanceUncheckList.add(uncheckList.getString(j));
						}
						item.put("attendancelost", attendanceUncheckList);
						// List of other abnormal conditions exist a String array
						JSONArray	abnormalList = obj.getJSONArray("abnormal");
						ArrayList<String>	attendanceAbnormalList = new ArrayList<String>();
						int abnormalLen = abnormalList.length();
						for (int j = 0; j < abnormalLen; j++) {
							JSONObject abnormalObj = abnormalList.getJSONObject(j);
							attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
						}
						item.put("attendanceexcept", attendanceAbnormalList);
						resultAttendanceItem.put("night_attend", item);
					}

					obj = detailObj.getJSONObject("night_leave");
					if (null != obj) {

						item = new HashMap<String,Object>();
						item.put("title", "night_leave");
						item.put("attendancetotal",String.valueOf(total));
						item.put("attendancecurrent", String.valueOf(obj.getString("check")));
						// List of lost numbers of attendance
						JSONArray	uncheckList = obj.getJSONArray("uncheck");
						List<String>	attendanceUncheckList = new ArrayList<String>();
						int uncheckLen = uncheckList.length();
						for (int j = 0; j < uncheckLen; j++) {
							attendanceUncheckList.add(uncheckList.getString(j));
						}
						item.put("attendancelost", attendanceUncheckList);
						// List of other abnormal conditions exist a String array
						JSONArray	abnormalList = obj.getJSONArray("abnormal");
						ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
						int abnormalLen = abnormalList.length();
						for (int j = 0; j < abnormalLen; j++) {
							JSONObject abnormalObj = abnormalList.getJSONObject(j);
							attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
						}
						item.put("attendanceexcept", attendanceAbnormalList);

						resultAttendanceItem.put("night_leave", item);
					}
					// One entry per class, matched by index with resultAttendanceClassNames.
					resultAttendances.add(resultAttendanceItem);
				}
				// onSuccess fires before the data is delivered, so code inside onSuccess cannot
				// yet see this call's results.
				if (null != listener) listener.onSuccess();
				if (null != listener) {
					listener.results(resultAttendances);
					listener.resultClasses(resultAttendanceClassNames);
				}
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Shuts down this call's own client after success or failure; the shared cookie store
			// is not affected.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached on a non-200 status or on any caught exception.
		if (null != listener) listener.onFailed();
		return false;
	}


	/**
	 * Like getAllAttendances, but for one class and four sections, without the night ones. content
	 * is a single object with total at its top level. The reply is delivered as a one-element list
	 * so that listeners can handle both calls alike; resultClasses is not called.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean getAttendances(String date, int classId, final IAttendancesListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient      httpClient 	= new DefaultHttpClient(getHttpParams());
		try {
			// classId and date become path segments, and date is not encoded.
			HttpGet httpGet = new HttpGet("http://www.school-portal.example/api/attendstat/" + classId + "/" + date);
			HttpContext      localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			HttpResponse	httpResponse	= httpClient.execute(httpGet, localContext);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity	httpEntity	= httpResponse.getEntity();
				String		response	= EntityUtils.toString(httpEntity);
				System.out.println("++++++++Get attendances:" + response);
				JSONObject	result	= new JSONObject(response);
				JSONObject	contents	= result.getJSONObject("content");
				List<HashMap<String, Object>> resultAttendances = new ArrayList<HashMap<String, Object>>();
				int         total     = contents.getInt("total");
				JSONObject	obj	= null;

				/* Morning attendances information */
				obj	= contents.getJSONObject("morning_attend");
				if (null != obj) {
					HashMap<String,Object>	item	= new HashMap<String,Object>();
					item.put("title", "morning_attend");
					item.put("attendancetotal", String.valueOf(total));
					item.put("attendancecurrent", String.valueOf(obj.getString("check")));
					/* List of lost numbers of attendance */
					JSONArray	uncheckList = obj.getJSONArray("uncheck");
					List<String>	attendanceUncheckList = new ArrayList<String>();
					int uncheckLen = uncheckList.length();
					for (int i = 0; i < uncheckLen; i++) {
						attendanceUncheckList.add(uncheckList.getString(i));
					}
					item.put("attendancelost", attendanceUncheckList);
					/* List of other abnormal conditions exist a String array */
					JSONArray abnormalList = obj.getJSONArray("abnormal");
					ArrayList<String>	attendanceAbnormalList = new ArrayList<String>();
					int abnormalLen = abnormalList.length();
					for (int i = 0; i < abnormalLen; i++) {
						JSONObject abnormalObj = abnormalList.getJSONObject(i);
						attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
					}
					item.put("attendanceexcept", attendanceAbnormalList);

					// Items are added in section order, but their titles become map keys below, so
					// that order is not kept.
					resultAttendances.add(item);
				}

				/* Morning leaves information */
				obj = contents.getJSONObject("morning_leave");
				if (null != obj) {
					HashMap<String,Object>	item	= new HashMap<String,Object>();
					item.put("title", "morning_leave");
					item.put("attendancetotal",String.valueOf(total));
					item.put("attendancecurrent", String.valueOf(obj.getString("check")));
					/* List of lost numbers of attendance or an array */
					JSONArray uncheckList = obj.getJSONArray("uncheck");
					List<String>	attendanceUncheckList = new ArrayList<String>();
					int uncheckLen = uncheckList.length();
					for (int i = 0; i < uncheckLen; i++) {
						attendanceUncheckList.add(uncheckList.getString(i));
					}
					item.put("attendancelost", attendanceUncheckList);
					/* List of other abnormal conditions exist a String array */
					JSONArray abnormalList = obj.getJSONArray("abnormal");
					ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
					int abnormalLen = abnormalList.length();
					for (int i = 0; i < abnormalLen; i++) {
						JSONObject abnormalObj = abnormalList.getJSONObject(i);
						attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
					}
					item.put("attendanceexcept", attendanceAbnormalList);

					resultAttendances.add(item);
				}

				/* Afternoon attendances information */
				obj = contents.getJSONObject("afternoon_attend");
				if (null != obj) {
					HashMap<String,Object>	item	= new HashMap<String,Object>();
					item.put("title", "afternoon_attend");
					item.put("attendancetotal",String.valueOf(total));
					item.put("attendancecurrent", String.valueOf(obj.getString("check")));
					/* List of lost numbers of attendance or an array */
					JSONArray uncheckList = obj.getJSONArray("uncheck");
					List<String>	attendanceUncheckList = new ArrayList<String>();
					int uncheckLen = uncheckList.length();
					for (int i = 0; i < uncheckLen; i++) {
						attendanceUncheckList.add(uncheckList.getString(i));
					}
					item.put("attendancelost", attendanceUncheckList);
					/* List of other abnormal conditions exist a String array */
					JSONArray abnormalList = obj.getJSONArray("abnormal");
					ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
					int abnormalLen = abnormalList.length();
					for (int i = 0; i < abnormalLen; i++) {
						JSONObject abnormalObj = abnormalList.getJSONObject(i);
						attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
					}
					item.put("attendanceexcept", attendanceAbnormalList);

					resultAttendances.add(item);
				}

				/* Afternoon leave information */
				obj = contents.getJSONObject("afternoon_leave");
				if (null != obj) {
					HashMap<String,Object>	item	= new HashMap<String,Object>();
					item.put("title", "afternoon_leave");
					item.put("attendancetotal",String.valueOf(total));
					item.put("attendancecurrent", String.valueOf(obj.getString("check")));
					/* List of lost numbers of attendance or an array */
					JSONArray uncheckList = obj.getJSONArray("uncheck");
					List<String>	attendanceUncheckList = new ArrayList<String>();
					int uncheckLen = uncheckList.length();
					for (int i = 0; i < uncheckLen; i++) {
						attendanceUncheckList.add(uncheckList.getString(i));
					}
					item.put("attendancelost", attendanceUncheckList);
					/* List of other abnormal conditions exist a String array */
					JSONArray abnormalList = obj.getJSONArray("abnormal");
					ArrayList<String> attendanceAbnormalList = new ArrayList<String>();
					int abnormalLen = abnormalList.length();
					for (int i = 0; i < abnormalLen; i++) {
						JSONObject abnormalObj = abnormalList.getJSONObject(i);
						attendanceAbnormalList.add(abnormalObj.getString("time") + "," + abnormalObj.getString("name"));
					}
					item.put("attendanceexcept", attendanceAbnormalList);

					resultAttendances.add(item);
				}
				if (null != listener) listener.onSuccess();
				if (null != listener) {
					/* One class: its items keyed by title, as getAllAttendances hands each class. */
					HashMap<String, HashMap<String, Object>> resultAttendanceItem = new HashMap<String, HashMap<String, Object>>();
					// Keyed by each item's title; for example, the morning_attend item lands under
					// "morning_attend".
					for (HashMap<String, Object> item : resultAttendances) {
						resultAttendanceItem.put((String) item.get("title"), item);
					}
					List<HashMap<String, HashMap<String, Object>>> results = new ArrayList<HashMap<String, HashMap<String, Object>>>();
					results.add(resultAttendanceItem);
					listener.results(results);
				}
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (null != listener) listener.onFailed();
		return false;
	}

	/**
	 * Posts a broadcast as a URL-encoded UTF-8 form holding the message and class id. Only a 200
	 * counts as success, and the server's body is only logged.
	 */
	public boolean publishMessage(String msg, int classId, final IMessageListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpPost   httpPost   = new org.apache.http.client.methods.HttpPost("http://www.school-portal.example/api/broadcast");
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, store);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("info[content]", msg));
			parameters.add(new BasicNameValuePair("info[class]", String.valueOf(classId)));
			// UTF-8, so non-ASCII message text survives form encoding.
			HttpEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse	response	= httpClient.execute(httpPost, localContext);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity	respoinseEntity	= response.getEntity();
				if (null != respoinseEntity) {
					Log.i(getClass().getCanonicalName(), EntityUtils.toString(respoinseEntity));
				}
				// Passes a fixed "success" string, not data from the reply.
				if (null != listener) listener.onSuccess("success");
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases this call's connections whether the post succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		if (null != listener) listener.onFailed();

		return false;
	}


	/**
	 * Broadcast variant that sends classID, type, title and sendType as strings exactly as given;
	 * the reply body is not read.
	 */
	public boolean newPublishMessage(String msg, String classID, String type, String title, String sendType, final IMessageListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpPost   httpPost   = new  org.apache.http.client.methods.HttpPost("http://www.school-portal.example/api/newbroadcast");
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, store);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("info[content]", msg));
			parameters.add(new BasicNameValuePair("info[class]", classID));
			parameters.add(new BasicNameValuePair("info[type]", type));
			parameters.add(new BasicNameValuePair("info[title]", title));
			parameters.add(new BasicNameValuePair("info[sendtype]", sendType));
			HttpEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse	response	= httpClient.execute(httpPost, localContext);
			if (200 == response.getStatusLine().getStatusCode()) {
				if (null != listener) listener.onSuccess("success");
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (null != listener) listener.onFailed();

		return false;
	}

	/**
	 * Posts feedback text for one homework. studentIDs goes in unchanged as a single form field,
	 * so the caller must build any list format itself.
	 */
	public boolean publishHomeworkFeedback(String msg, int homeworkId, String studentIDs, final IMessageListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpPost   httpPost   = new org.apache.http.client.methods.HttpPost("http://www.school-portal.example/api/getresponse");
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, store);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("homework[responsecontent]", msg));
			parameters.add(new BasicNameValuePair("homework[student_id]", studentIDs));
			parameters.add(new BasicNameValuePair("homework[homework_id]", String.valueOf(homeworkId)));
			HttpEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse	response	= httpClient.execute(httpPost, localContext);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity	respoinseEntity	= response.getEntity();
				if (null != respoinseEntity) {
					Log.i(getClass().getCanonicalName(), EntityUtils.toString(respoinseEntity));
				}
				if (null != listener) listener.onSuccess("success");
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (null != listener) listener.onFailed();
		return false;
	}

	/**
	 * Uploads a homework as a multipart form, with 10-second connect and read timeouts and
	 * HTTP/1.1. On a 200 the body must be JSON with a homework_id string, which becomes
	 * onSuccess's argument. A body that is not such JSON throws and is reported through onFailed
	 * even though the server accepted the post.
	 */
	public boolean newPublishHomework(String message, String classesId, int courseID, String imageFilePath, final IMessageListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient	httpClient 		= new DefaultHttpClient(getHttpParams());
		HttpParams  httpParameters  = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpPost	httpPost		= new HttpPost("http://www.school-portal.example/api/homework");
		HttpContext	localContext	= new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, store);
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The image part is added only for a non-empty path; an empty string sends the text
			// fields alone.
			if (imageFilePath.length() > 0) {
				File file = new File(imageFilePath);
				reqEntity.addPart("homework[img]", new FileBody(file));
			}
			reqEntity.addPart("homework[course]", new StringBody(String.valueOf(courseID)));
			reqEntity.addPart("homework[class]", new StringBody(classesId));
			// Only the content part is given an explicit UTF-8 charset; course is an int written
			// as digits.
			reqEntity.addPart("homework[content]", new StringBody(message, Charset.forName("utf-8")));
			httpPost.setEntity(reqEntity);
			HttpResponse	response	= httpClient.execute(httpPost, localContext);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity	responseEntity	= response.getEntity();
				String responseContent = EntityUtils.toString(responseEntity);
				// Parsed before the listener check, so a non-JSON reply fails the call even when
				// no listener is given.
				JSONObject  result = new JSONObject(responseContent);
				if (null != responseEntity) {
					Log.i(getClass().getCanonicalName(), responseContent);
				}
				if (null != listener) {
					String homeworkIDObj = result.getString("homework_id");
					listener.onSuccess(homeworkIDObj);
				}
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (null != listener) listener.onFailed();
		return false;
	}

	/**
	 * Text-only homework post: content, class and course go as a URL-encoded form. The reply is
	 * logged, and the listener receives no server data.
	 */
	public boolean publishHomework(String homework, int classId, int courseId, final IHomeworkListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpPost   httpPost   = new org.apache.http.client.methods.HttpPost("http://www.school-portal.example/api/homework");
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, store);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("homework[content]", homework));
			parameters.add(new BasicNameValuePair("homework[class]", String.valueOf(classId)));
			parameters.add(new BasicNameValuePair("homework[course]", String.valueOf(courseId)));
			HttpEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse	response	= httpClient.execute(httpPost, localContext);
			if (200 == response.getStatusLine().getStatusCode()) {
				HttpEntity	respoinseEntity	= response.getEntity();
				if (null != respoinseEntity) {
					Log.i(getClass().getCanonicalName(), EntityUtils.toString(respoinseEntity));
				}
				if (null != listener) listener.onSuccess();
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (null != listener) listener.onFailed();
		return false;
	}

	/**
	 * Returns the raw reply body for the user, with the user name path-encoded. Returns null when
	 * not authenticated, on a non-200 status or on an IOException.
	 */
	public String getUnreadMessage(String user) {
		if (!isAuthed) {
			return null;
		}
		HttpClient httpClient = new DefaultHttpClient(getHttpParams());
		String     content    = null;
		try {
			HttpGet httpRequest = new HttpGet("http://www.school-portal.example/api/getmessage/" + Uri.encode(user) );
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			HttpResponse	httpResponse	= httpClient.execute(httpRequest, localContext);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity	httpEntity	= httpResponse.getEntity();
				content = EntityUtils.toString(httpEntity);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Base settings for every authenticated client: follow redirects, use browser-compatible
	 * cookie handling, and send the user agent "Android:Teacher:" followed by
	 * Config.CurrentAppVersion.
	 */
	private HttpParams getHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpClientParams.setRedirecting(params, true);
		HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
		String	ua	= "Android:Teacher";
		ua	+= ":" + String.valueOf(Config.CurrentAppVersion);
		HttpProtocolParams.setUserAgent(params, ua);
		return params;
	}

	public boolean isAuthed() {
		return isAuthed;
	}

	/**
	 * Logs in and, on success, replaces the session and stores the server's settings. A null name
	 * or password returns false at once and leaves isAuthed untouched. Otherwise isAuthed is
	 * cleared first, so a failed retry leaves the instance logged out.
	 */
	public boolean auth(String userName, String password) {
		if(userName == null || password == null) {
			return false;
		}
		HttpClient httpclient = new DefaultHttpClient(getHttpParams());
		isAuthed = false;
		try {
			/*
			 * Now, we will start to call the api to check whether the customer
			 * is valid.
			 */
			HttpGet httpRequest = new HttpGet("http://www.school-portal.example/api/auth/" + Uri.encode(userName) + "/" + Uri.encode(password) + "/android/1");
			// Login timeouts: 30 s to connect and 15 s per read; authentication challenges are not
			// answered.
			HttpParams   params = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			HttpClientParams.setRedirecting(params, true);
			HttpClientParams.setAuthenticating(params, false);
			// No shared context here; the client collects the new session cookies in its own
			// store, and they are moved into store below.
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* for every httpresponse we should clear the global cookie store first. */
				store.clear();
				// CommonFunction receives the login client's own store object, while store gets
				// that store's cookies added one by one.
				CommonFunction.setCookieStore(((DefaultHttpClient)httpclient).getCookieStore());
				/* Copy the new session cookies into the global store. */
				List<Cookie> cookies = ((DefaultHttpClient)httpclient).getCookieStore().getCookies();
				for (Cookie c : cookies) {
					store.addCookie(c);
				}
				// Set before the body is parsed, so a malformed body still leaves the session
				// usable.
				isAuthed = true;
				Log.i(getClass().getCanonicalName(), "User authority success");
				HttpEntity httpEntity = httpResponse.getEntity();
				// A 200 with no body falls through to the final return false while isAuthed stays
				// true.
				if (httpEntity != null) {
					String response = EntityUtils.toString(httpEntity);
					try {
						JSONObject root             = new JSONObject(response);
						JSONArray  versionInfoObj   = root.getJSONArray("versionInfo");
						String     versionInfo = "";
						// Builds a numbered change log; for example ["a","b"] gives
						// "1.a;\r\n2.b;\r\n".
						for (int i = 0; i < versionInfoObj.length(); i++) {
							versionInfo = versionInfo + (i + 1) + "." + versionInfoObj.getString(i) + ";\r\n";
						}
						// Version is read twice: the field gets the double narrowed to float, and
						// Parameter gets Float.parseFloat of its string form.
						currentRemoteVersion = (float) root.getDouble("Version");
						float 	     version      = Float.parseFloat(root.getString("Version"));
						String 	     str_auth     = root.getString("auth");
						// auth is read as a base-16 string; for example "1f" parses to 31.
						int    	     auth       = Integer.valueOf(str_auth, 16);
						JSONArray    mqttHosts  = root.getJSONArray("mqtt");
						JSONArray    imHosts    = root.getJSONArray("im");
						JSONArray    notifyList = root.getJSONArray("list");
						JSONArray    jobList    = root.getJSONArray("job");
						String  	 school_name      = root.getString("school");
						String 	 subschool_name      = root.getString("subschool");

						ArrayList<String> mqtt_hosts = new ArrayList<String>();
						ArrayList<String> im_hosts   = new ArrayList<String>();
						ArrayList<String> staff_jobs   = new ArrayList<String>();

						for (int i = 0; i < mqttHosts.length(); i++) {
							mqtt_hosts.add(mqttHosts.getString(i));
						}
						for (int i = 0; i < imHosts.length(); i++) {
							im_hosts.add(imHosts.getString(i));
						}
						for (int i = 0; i < jobList.length(); i ++) {
							staff_jobs.add(jobList.getString(i));
						}
						/* Put content into Profile object. */

						ArrayList<HashMap<String, Object>> teachNotifyList = new ArrayList<HashMap<String, Object>>();
						// Each list entry becomes a map of string fields, except content, an array
						// of objects that becomes a list of string maps.
						for (int i = 0; i < notifyList.length(); i++) {
							JSONObject obj = notifyList.getJSONObject(i);
							HashMap<String, Object> item = new HashMap<String, Object>();
							for (Iterator<String> it = obj.keys(); it.hasNext();) {
								String k = it.next();
								if ("content".equals(k)) {
									JSONArray notifyChangeArray = obj.getJSONArray(k);
									List<HashMap<String, String>>  saveNotifyChangeList = new ArrayList<HashMap<String, String>>();
									for (int j = 0; j < notifyChangeArray.length(); j++) {
										JSONObject notifyChangeObj = notifyChangeArray.getJSONObject(j);
										Iterator	 notifyChangeObjIt = notifyChangeObj.keys();
										HashMap<String, String> notifyRangeItem = new HashMap<String, String>();
										while (notifyChangeObjIt.hasNext()) {
											String  notifyChangeObjKey = (String) notifyChangeObjIt.next();
											notifyRangeItem.put(notifyChangeObjKey, notifyChangeObj.getString(notifyChangeObjKey));
										}
										saveNotifyChangeList.add(notifyRangeItem);
									}
									item.put(k, saveNotifyChangeList);
								}
								else {
									item.put(k, obj.getString(k));
								}
							}
							teachNotifyList.add(item);
						}

						// Profile and Parameter are written in this order and saved only after
						// every key above parsed. A JSONException skips all these writes but the
						// method still returns true.
						Profile.getInstance().setTeachNotifyList(teachNotifyList);
						Profile.getInstance().save(DiskUtil.getProfileFilePath());
						Parameter.getInstance().setMqttHosts(mqtt_hosts);
						Parameter.getInstance().setImHosts(im_hosts);
						Parameter.getInstance().setVersion(version);
						Parameter.getInstance().setStaffJobs(staff_jobs);
						Parameter.getInstance().setAppAuthNumber(auth);
						Parameter.getInstance().setSchoolName(school_name);
						Parameter.getInstance().setSubSchoolName(subschool_name);
						Parameter.getInstance().setVersionChangeLog(versionInfo);
						Parameter.getInstance().save(DiskUtil.getParameterFilePath());
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					// True whenever a body was present, whether or not its JSON parsed.
					return true;
				}
			}
			else {
				// The error body is only logged, and the method then returns false.
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					String response = EntityUtils.toString(httpEntity);
					Log.e(getClass().getCanonicalName(), "Server error:" + response);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}

	/**
	 * Downloads one image into the current image folder. data must be a HashMap<String,String>
	 * with the address under "URL"; anything else throws ClassCastException, which is reported
	 * through onFailed. On a 200 the body is streamed to a randomly named .jpg file, and onSuccess
	 * gets data and the full path.
	 */
	public boolean getImage(Context context, Object data, IImageDownloadListener listener) {
		if (!isAuthed) {
			return false;
		}
		HttpClient	httpClient 	= new DefaultHttpClient(getHttpParams());
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, String>	map	= (HashMap<String, String>)data;
			lastDownloadImageUrl = map.get("URL");
			HttpGet			httpRequest	= new HttpGet(lastDownloadImageUrl);
			/* HttpUtil uses store to save the cookies got when logged in, so that all other operations use
			 * httpContext.setAttribute to "carry" these cookies.
			 */
			HttpContext		localContext	= new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, store);
			HttpResponse	httpResponse	= httpClient.execute(httpRequest, localContext);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				HttpEntity	httpEntity	= httpResponse.getEntity();
				InputStream is	= httpEntity.getContent();
				try {
					// The folder is joined directly to the file name, so its path must end with a
					// separator.
					String	folder	= DiskUtil.getCurrentImageFolderPath();
					// nextInt % 10000000 lies in -9999999..9999999 and Math.abs makes it
					// non-negative; for example, -12345678 gives -2345678, and so "2345678.jpg".
					String   fileName	= Math.abs(mRndGen.nextInt() % 10000000) + ".jpg";
					String	path = folder + fileName;
					FileOutputStream fos =new FileOutputStream(path);
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					byte[] buffer = new byte[8192];
					int count;
					while((count=is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					if (null != listener) {
						listener.onSuccess(data, path);
					}
					return true;
				} catch(Exception e) {
					if (null != listener) {
						listener.onFailed(data);
					}
					lastDownloadImageUrl = "";
					e.printStackTrace();
					return true;
				} finally {
					// Closes the response stream on every path out of the inner try, which
					// releases the connection.
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Non-200 replies, IO errors and a wrong data type all end here with false.
		if (null != listener) {
			listener.onFailed(data);
		}
		lastDownloadImageUrl = "";
		return false;
	}

}
