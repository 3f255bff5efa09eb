/*
 * Gathers the app's shared constants: handler message codes, result codes, bundle and map keys,
 * SQLite schema statements with their table names, server endpoints, and timing values for the
 * MQTT and XMPP connections. The class has no methods; other classes read these fields, so a key
 * string only works when the writing side and the reading side use the same one. Most fields are
 * compile-time constants that the compiler copies into each caller, so changing one means
 * recompiling its users. The few non-final statics are computed once, when the class loads, in
 * declaration order.
 */
package com.zenmetor.util;

import com.zenmetor.teacher.R;

import java.util.HashSet;
import java.util.Set;

public class Config {
	/**
	 * The values 1 and 2 are distinct only from each other; other groups below reuse the same
	 * small numbers, so a code means something only within its own group.
	 */
	public static final int REG_CLIENT = 1;
	public static final int UNREG_CLIENT = 2;
	public static final int RemoteMessageView = 1;
	public static final int SelfMessageView = 0;
	/**
	 * These codes take the values 0 to 4, but ListScrolled (3) is declared after Refresh (4), so
	 * check the values rather than the order of the lines when adding a code.
	 */
	public static final int ShowProgress = 0;
	public static final int HideProgress = 1;
	public static final int ShowDialog = 2;
	public static final int Refresh = 4;
	public static final int ListScrolled = 3;
	public static final int MqttConnRetry = 3;
	/**
	 * Has the same value, 302, as HomeworkSendSuccess, so a receiver that checks only the number
	 * sees one code for both.
	 */
	public static final int THREAD_INTERRUPT_ERROR = 302;
	public static final int InfoReadyCommand = 123;
	public static final int InterActiveReadyCommand = 124;
	public static final int ProfileChangePassFaild = 1;
	public static final int ProfileChangePassSuccess = 2;
	public static final String CrashMailFromAddress = "crashreport@schoolbridge.example";
	public static final String CrashMailToAddress = "crashreport@schoolbridge.example";
	public static final String CrashMailSubject = "AxTeacher crash";
	public static final String CrashMailUserName = "crashreport@schoolbridge.example";
	public static final String CrashMailPassword = "YOUR_MAIL_PASSWORD";
	/**
	 * Both limits are 300 characters, well under the TEXT( 1000 ) declared for the content columns
	 * below; SQLite does not enforce declared lengths, so any limit on stored text comes from
	 * checks like these and not from the schema.
	 */
	public static final int NotificationContentLength = 300;
	public static final int HomeworkMaxContentLength = 300;
	public static final int HomeworkSendFailed = 301;
	public static final int HomeworkSendSuccess = 302;
	public static final int NotificationSendFailed = 401;
	public static final int NotificationSendSuccess = 402;
	public static final int CalendarResultFlag = 2;
	public static final int CalendarResultOK = 0;
	public static final String CalendarKeyYear = "year";
	public static final String CalendarKeyMouth = "mouth";
	public static final String CalendarKeyDay = "day";
	/**
	 * Codes 1 to 5 grow with the span they name, so comparing them as numbers orders the spans
	 * from shortest to longest.
	 */
	public static final int IDRecordInternalOneWeek = 1;
	public static final int IDRecordInternalTwoWeek = 2;
	public static final int IDRecordInternalOneMouth = 3;
	public static final int IDRecordInternalThreeMouth = 4;
	public static final int IDRecordInternalSixMouth = 5;
	/**
	 * Starts and ends with a slash, so base + ProjectDataFolder + ImageFolder gives a path ending
	 * in /axxy/images without adding separators.
	 */
	public static final String ProjectDataFolder = "/axxy/";
	public static final String ImageFolder = "images";
	public static final String WizardShow = "wizard";
	/**
	 * With a limit of 10, loading 25 rows takes three batches of 10, 10 and 5.
	 */
	public static final int CHAT_PER_LOAD_LIMIT = 10;
	public static final String KeyMessageDetail = "messagedetail";
	/**
	 * The six keys after this one pair a time of day with attend or leave; this key's own string,
	 * "name", is also used by several other keys in this class, so they address the same entry
	 * when they share one map or bundle.
	 */
	public static final String KeyAttendanceClassName = "name";
	public static final String KeyAttendanceAMAttend = "morning_attend";
	public static final String KeyAttendanceAMLeave = "morning_leave";
	public static final String KeyAttendancePMAttend = "afternoon_attend";
	public static final String KeyAttendancePMLeave = "afternoon_leave";
	public static final String KeyAttendanceNightAttend = "night_attend";
	public static final String KeyAttendanceNightLeave = "night_leave";
	/**
	 * Holds the same string as CONST_HOMEWORK_DETAIL, so either constant names the same entry.
	 */
	public static final String KeyHomeworkDetail = "homeworkdetail";
	public static final String KeyHomeworkContent = "content";
	public static final String KeyHomeworkDate = "date";
	public static final String KeyHomeworkFeedback = "feedback";
	public static final String KeyHomeworkSender = "sender";
	public static final String KeyHomeworkCourse = "course";
	/**
	 * Some homework keys equal column names in the tables below (homework_id, image_path,
	 * students_ids), but KeyHomeworkClassesIDs is classes_ids while the column is class_ids, so a
	 * key cannot always be used directly as a column name.
	 */
	public static final String KeyHomeworkHomeworkID = "homework_id";
	public static final String KeyHomeworkImagePath = "image_path";
	public static final String KeyHomeworkClassesIDs = "classes_ids";
	public static final String KeyHomeworkStudentsIDs = "students_ids";
	public static final String HomeworkClassID = "class_id";
	public static final String HomeworkClassName = "class_name";
	public static final String HomeworkClassesData = "classes_data";
	public static final String HomeworkCourseData = "course_data";
	public static final String HomeworkCourseID = "course_id";
	public static final String HomeworkCourseName = "course_name";
	public static final String HomeworkGradeName = "grade_name";
	public static final String KeyNotificationID = "id";
	public static final String KeyNotificationDate = "date";
	public static final String KeyNotificationSender = "sender";
	public static final String KeyNotificationReceiver = "receiver";
	public static final String KeyNotificationContent = "content";
	public static final String KeyNotificationTitle = "title";
	public static final String KeyNotificationType = "type";
	public static final String KeyNotificationSendType = "sendtype";
	public static final String KeyNotificationSendObject = "sendobject";
	public static final String KeyNotificationSendTypeName = "sendtypename";
	public static final String KeyNotificationSendTypeID = "sendtypeid";
	public static final String KeyNotificationTemplateData = "notificationtemplate";
	/**
	 * KeyNotificationRangeType and KeyNotificationRangeItemName are both "name",
	 * KeyNotificationRangeList equals KeyNotificationContent ("content"), and
	 * KeyNotificationRangeItemID equals KeyNotificationID ("id"); the names differ but the strings
	 * do not, so each pair addresses one entry in a shared map or bundle.
	 */
	public static final String KeyNotificationRangeType = "name";
	public static final String KeyNotificationRangeList = "content";
	public static final String KeyNotificationRangeItemID = "id";
	public static final String KeyNotificationRangeItemName = "name";
	public static final String KeyNotificationRangeItemIsSelected = "isselect";
	public static final String KeyNotificationRangeData = "rangedata";
	public static final String KeyNotificationRangeListItem = "rangelistitem";
	public static final String KeyNotificationObjectListItem = "objectlistitem";
	public static final String KeyNotificationRangeIsSelected = "notifyrangeselected";

	/**
	 * IF NOT EXISTS turns the statement into a no-op when the table already exists, so it can run
	 * on every open, but it never changes the columns of an existing table. create_date is NOT
	 * NULL, so an insert that leaves it out fails with a constraint error.
	 */
	public static final String CreateHomeworkFeedbackTableSQL = "CREATE TABLE IF NOT EXISTS newhomeworkFeedback "
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "sender VARCHAR( 200 ), "
			+ "receiver VARCHAR(200), "
			+ "create_date DATETIME NOT NULL, "
			+ "content TEXT( 1000 ), "
			+ "homework_id INTEGER, "
			+ "students_ids VARCHAR(2000));";

	/**
	 * Because of UNIQUE ON CONFLICT REPLACE, inserting a template whose title already exists does
	 * not fail: SQLite deletes the old row and inserts the new one, so the template gets a fresh
	 * id and the use_count from the new insert instead of the old count.
	 */
	public static final String CreatePubNotificationTemplateSQL = "CREATE TABLE IF NOT EXISTS newpubNotificationTemplate "
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "use_count INTEGER, "
			+ "create_date DATETIME NOT NULL, "
			+ "title VARCHAR(500) UNIQUE ON CONFLICT REPLACE, "
			+ "content TEXT( 1000 ));";

	/**
	 * SQLite ignores the n in VARCHAR(n) and TEXT(n), so a 40-character notify_type is stored in
	 * full; the only real constraints here are the primary key and NOT NULL on create_date.
	 */
	public static final String CreatePubNotificationTableSQL = "CREATE TABLE IF NOT EXISTS newpubNotification "
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "sender VARCHAR( 200 ), "
			+ "receiver VARCHAR(200), "
			+ "create_date DATETIME NOT NULL, "
			+ "notify_type VARCHAR(30), "
			+ "notify_objects VARCHAR(100), "
			+ "title VARCHAR(500), " + "content TEXT( 1000 ));";

	/**
	 * class_ids holds every class of a homework as a single string value, and image_path stores a
	 * path rather than the image bytes.
	 */
	public static final String CreatePubHomeworkTableSQL = "CREATE TABLE IF NOT EXISTS newpubHomework "
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "sender VARCHAR( 200 ), "
			+ "receiver VARCHAR(200), "
			+ "create_date DATETIME NOT NULL, "
			+ "content TEXT( 1000 ), "
			+ "homework_id INTEGER, "
			+ "image_path VARCHAR(260), "
			+ "course VARCHAR(30), "
			+ "class_ids VARCHAR(1000));";

	/**
	 * Unlike the other tables, this one names its timestamp column date instead of create_date, so
	 * a query shared across tables cannot use one column name for it.
	 */
	public static final String CreateInteractiveTableSQL = "CREATE TABLE IF NOT EXISTS newinteractive "
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "sender VARCHAR( 200 ), "
			+ "receiver VARCHAR(200), "
			+ "date DATETIME NOT NULL, "
			+ "content TEXT( 1000 ), " + "title TEXT(256));";

	/**
	 * These statements drop table names without the new prefix, while the Create statements and
	 * the table-name constants below use names with it; running both sets removes the unprefixed
	 * tables and creates or keeps the prefixed ones.
	 */
	public static final String DropPubNotificationTemplateSQL = "DROP TABLE IF EXISTS pubNotificationTemplate;";
	public static final String DropPubNotificationTableSQL = "DROP TABLE IF EXISTS pubNotification;";
	public static final String DropPubHomeworkTableSQL = "DROP TABLE IF EXISTS pubHomework;";
	public static final String DropHomeworkFeedbackTableSQL = "DROP TABLE IF EXISTS homeworkFeedback;";
	public static final String DropInteractiveTableSQL = "DROP TABLE IF EXISTS interactive;";
	/**
	 * Each name is repeated as a literal inside its Create statement above rather than built from
	 * these constants, so renaming a table means editing both places.
	 */
	public static final String PubNotificationTemplateName = "newpubNotificationTemplate";
	public static final String PubNotificationTableName = "newpubNotification";
	public static final String PubHomeworkTableName = "newpubHomework";
	public static final String HomeworkFeedbackTableName = "newhomeworkFeedback";
	public static final String InteractiveTableName = "newinteractive";

	/**
	 * With 5 items per page, 12 items fill three pages of 5, 5 and 2.
	 */
	public static final int InteractiveItemInPage = 5;

	public static final String ChatHistoryTableName = "ofChatHistory";
	/**
	 * The statement is built from ChatHistoryTableName, which yields "ofChatHistory(_id ..." with
	 * no space before the parenthesis; SQLite accepts that. _id is the column name Android's
	 * CursorAdapter requires, and is_mine and is_read are INTEGER because SQLite has no boolean
	 * type.
	 */
	public static final String CreateChatHistoryTableSql = "CREATE TABLE IF NOT EXISTS "
			+ ChatHistoryTableName
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "school_name VARCHAR(255), grade_name VARCHAR(20), "
			+ "sender_name VARCHAR(30), receiver_name VARCHAR(30), chat_content VARCHAR(30), "
			+ "create_date DATETIME, is_mine INTEGER, is_read INTEGER);";
	/**
	 * Spells the table name out instead of using ChatHistoryTableName, so the two must change
	 * together.
	 */
	public static final String DropChatHistoryTableSql = "DROP TABLE IF EXISTS ofChatHistory;";

	public static final String CONST_APP_ACCOUNT = "account";

	public static final String CONST_CHAT_ENTITYS = "chatentitys";
	public static final String CONST_CHAT_CONTACT = "chatcontact";
	public static final String CONST_CHAT_PEER = "chatpeer";
	public static final String CONST_CHAT_ENTITY = "chatentity";
	public static final String CONST_MUC_CHAT_ENTITY = "mucchatentity";
	public static final String CONST_MUC_CHAT_CONTACT = "muccontact";
	public static final String CONST_MUC_CHAT_ROOM = "mucchatroom";
	public static final String CONST_CHAT_LATEST_CONTENTS = "latestchatcontents";
	public static final String CONST_MUC_ROOM_SUBJECT = "mucroomsubject";
	public static final String CONST_MUC_CONTACTS = "muccontacts";
	public static final String CONST_CHAT_CONTENT = "chatcontent";
	public static final String CONST_CHAT_GRADE = "grade";
	public static final String CONST_CHAT_SCHOOL = "school";
	public static final String CONST_CHAT_PHONE = "phone";
	public static final String CONST_CHAT_STUDENT_ID = "studentid";
	public static final String CONST_CHAT_IS_MINE = "ismine";
	public static final String CONST_CHAT_HEAD_RES_ID = "contactheadresid";
	public static final String CONST_CHAT_IS_READ = "isread";
	public static final String CONST_CHAT_NO_READ_COUNT = "noreadcount";
	public static final String CONST_CHAT_TEACHER = "teacher";
	public static final String CONST_CHAT_GUARDIAN = "guardian";
	public static final String CONST_CHAT_STUDENT = "student";
	public static final String CONST_CHAT_STAFF = "staff";
	public static final String CONST_CHAT_CLASS = "class";
	public static final String CONST_CHAT_GRADE_CLASS = "gradeclass";
	public static final String CONST_CHAT_LATEST_CONTENT = "latestcontent";
	public static final String CONST_CHAT_LATEST_TIME = "latesttime";
	public static final String CONST_CHAT_USER_NAME = "username";
	public static final String CONST_CHAT_SERVICE_NAME = "servicename";
	public static final String CONST_CHAT_CREATE_DATE = "createdate";
	public static final String CONST_CHAT_SENDER = "sender";
	public static final String CONST_CHAT_RECEIVER = "receiver";

	/**
	 * Each value here equals a CONST_CHAT key string (class, grade, guardian, phone, student,
	 * studentid), so writing with one name and reading with the other reaches the same entry.
	 */
	public static final String KeyNewContactClass = "class";
	public static final String KeyNewContactGrade = "grade";
	public static final String KeyNewContactGuardian = "guardian";
	public static final String KeyNewContactPhone = "phone";
	public static final String KeyNewContactStudent = "student";
	public static final String KeyNewContactStudentID = "studentid";

	public static final int HTTP_RECV_ATTENDANCE = 201;
	public static final int HTTP_CLEAR_ALL_ATTENDANCES = 202;
	public static final int HTTP_RECV_ATTENDANCECLASSNAMES = 203;
	/**
	 * The OF_ and MQTT_ codes together use every value from 3 to 35 exactly once, though not in
	 * declaration order (30 comes after 31, and 32 after 33); a new code in this group should take
	 * 36 or higher to stay unique.
	 */
	public static final int OF_TO_CONNECT = 3;
	public static final int OF_TO_DISCONNECT = 4;
	public static final int OF_TO_SEND = 5;
	public static final int OF_TO_LOGIN = 6;
	public static final int OF_TO_LOGOUT = 7;
	public static final int OF_RECV_CHAT = 8;
	public static final int OF_RECV_GCHAT = 9;
	public static final int OF_RECV_CONNECTED = 10;
	public static final int OF_RECV_LOGON = 11;
	public static final int OF_TO_GET_CONTACTS = 12;
	public static final int OF_RECV_GET_CONTACTS = 13;
	public static final int OF_TO_CREATE_CHAT = 14;
	public static final int OF_TO_GET_CHATS = 15;
	public static final int OF_RECV_GET_CHATS = 16;
	public static final int OF_TO_GET_MORE_HIS_CHATS = 17;
	public static final int OF_RECV_GET_MORE_HIS_CHATS = 18;
	public static final int OF_TO_DESTROY_CHAT = 19;
	public static final int OF_TO_GET_ALL_NOREAD_CHATS_COUNT = 20;
	public static final int OF_RECV_GET_ALL_NOREAD_CHATS_COUNT = 21;
	public static final int OF_TO_GET_NOREAD_CHATS_COUNT = 22;
	public static final int OF_RECV_GET_NOREAD_CHATS_COUNT = 23;
	public static final int OF_RECV_DISCONNECTED = 24;
	public static final int OF_RECV_SEND_SUCCESS = 25;
	public static final int MQTT_TO_DISCONNECT = 26;
	public static final int MQTT_TO_CONNECT = 27;
	public static final int OF_TO_CREATE_MULTI_CHAT = 28;
	public static final int OF_TO_MULTI_SEND = 29;
	public static final int OF_RECV_MULTI_SEND = 31;
	public static final int OF_RECV_CREATE_MULTI_CHAT = 30;
	public static final int OF_TO_MUC_JOIN = 33;
	public static final int OF_RECV_MUC_SEND_SUCCESS = 32;
	public static final int OF_TO_GET_ALL_LATEST_CHATS = 34;
	public static final int OF_RECV_GET_ALL_LATEST_CHATS = 35;

	/**
	 * MqttConnectTimeout is 30 000 ms, and the check slot adds one second for 31 000 ms. For
	 * MqttKeepAlive the cast to int binds tighter than the division, so 31 000 / 1000 = 31, minus
	 * 1 is 30, times 3 is 90. These fields are not final: they are evaluated once at class load in
	 * textual order, and assigning MqttConnectTimeout later does not update the values derived
	 * from it.
	 */
	public static long MqttConnectTimeout = 30 * 1000;
	public static long MqttMonitorThreadCheckSlotTime = MqttConnectTimeout + 1 * 1000;
	public static int MqttKeepAlive = ((int) MqttMonitorThreadCheckSlotTime / 1000 - 1) * 3;

	/**
	 * Twice the connect timeout, 60 000 ms, fixed when the class loads.
	 */
	public static long XMPPMonitorThreadKeepAliveSlotTime = MqttConnectTimeout * 2;
	/*** XMPP相关常量定义 */
	public static int XMPPServerPort = 5222;

	/**
	 * Refers to constants declared further down; this works because they are compile-time String
	 * constants, whose values exist before any static initializer runs. If one were turned into a
	 * value computed at runtime, this array would be built first and hold null in that slot.
	 */
	public static final String[] CONTACT_ITEM_KEYS = new String[] {
			Config.CONST_CONTACT_ITEM_HEAD, Config.CONST_CONTACT_ITEM_NAME };
	/**
	 * Matched by position with CONTACT_ITEM_KEYS: head goes with contact_group_item_head and name
	 * with contact_group_item_name, so both arrays must keep the same length and order.
	 */
	public static final int[] CONTACT_ITEM_RES = new int[] {
			R.id.contact_group_item_head, R.id.contact_group_item_name };

	/**
	 * Like CONTACT_ITEM_KEYS, this depends on the four keys further down being compile-time
	 * constants.
	 */
	public static final String[] ATTENDANCE_EXCEPT_ITEM_KEYS = new String[] {
			Config.CONST_ATTENDANCE_EXCEPT_ITEM_HEAD,
			Config.CONST_ATTENDANCE_EXCEPT_ITEM_NAME,
			Config.CONST_ATTENDANCE_EXCEPT_ITEM_TIME,
			Config.CONST_ATTENDANCE_EXCEPT_ITEM_STATUS };

	/**
	 * The four view ids match ATTENDANCE_EXCEPT_ITEM_KEYS index by index as head, name, time and
	 * status; adding or reordering an entry in one array needs the same change in the other.
	 */
	public static final int[] ATTENDANCE_EXCEPT_ITEM_RES = new int[] {
			R.id.attendance_exception_head, R.id.attendance_exception_name,
			R.id.attendance_exception_time, R.id.attendance_exception_status };

	public static final String MessageSender = "sender";
	public static final String MessageReceiver = "receiver";
	public static final String MessageTitle = "title";
	public static final String MobilePhoneNumber = "mphone";
	public static final String UserName = "username";
	public static final String Password = "pw";
	public static final String DateFiled = "date";
	public static final String ID = "id";
	public static final String ParameterNode = "params";
	public static final String ContentField = "content";
	public static final String HisMsgName = "name";
	public static final String HisMsgTime = "time";
	public static final String HisMsgContent = "content";

	public static final String Friends = "friends";

	public static final String VERSION = "version";
	public static final String REMOTEVERSION = "remotever";
	public static final String APKPATH = "apkpath";
	/**
	 * A float cannot hold 1.09 exactly, so this is the nearest float; a version parsed into a
	 * float from the same text compares equal, but one parsed as a double does not.
	 */
	public static final float CurrentAppVersion = 1.09f;
	public static final String IMServerHost = "imserverhost";
	public static final String IMServerPort = "imserverport";
	/**
	 * IMServerHost and IMServerPort are key strings, while IMHost holds a host name itself rather
	 * than a key.
	 */
	public static final String IMHost = "im.schoolbridge.example";
	public static final String IMUserName = "imusername";
	public static final String IMPassword = "impassword";
	public static final int DBVersion = 2;
	public static final String DatabaseName = "newdata.db";
	public static final String ServerHost = "serverHost";
	public static final String ServerPort = "serverPort";
	public static final String CONST_HOMEWORK_DETAIL = "homeworkdetail";
	public static final String CONST_NOTIFICATION_DETAIL = "notificationdetail";
	public static final String CONST_CHAT_BODY = "body";
	public static final String CONST_CHAT_DATE = "date";
	public static final String CONST_CHAT_FROM = "from";
	public static final String CONST_CHAT_TO = "to";

	public static final String CONST_ATTENDANCE_EXCEPT_ITEM_NAME = "name";
	public static final String CONST_ATTENDANCE_EXCEPT_ITEM_TIME = "time";
	public static final String CONST_ATTENDANCE_EXCEPT_ITEM_STATUS = "status";
	public static final String CONST_ATTENDANCE_EXCEPT_ITEM_HEAD = "head";
	public static final String CONST_ATTENDANCE_TIME = "time";
	public static final String CONST_ATTENDANCE_REQUIRED = "required";
	public static final String CONST_ATTENDANCE_LATE = "late";
	public static final String CONST_ATTENDANCE_LEAVEARL = "leavearl";
	public static final String CONST_ATTENDANCE_REQUEST_LEAVE = "requestleave";

	public static final String ForgetPasswordAPI = "http://www.schoolbridge.example/html/forgetpassword";
	public static final String ProductionMaunalAPI = "http://www.schoolbridge.example/html/help";
	public static final String QuestionAndAnswerAPI = "http://www.schoolbridge.example/html/problem";
	public static final String ProductionIntroduceAPI = "http://www.schoolbridge.example/html/productinfo";
	public static final String TimeTableAPI = "http://www.schoolbridge.example/html/attendtime";
	public static final String HelpFeedbackAPI = "http://www.schoolbridge.example/html/response";

	public static final int CONST_HOMEWORK_GET_HISTORY = 0;
	public static final int CONST_HOMEWORK_FEEDBACK = 1;
	public static final int CONST_NOTIFICATION_GET_HISTORY = 2;

	public static final String GetHomeworkImageUrl = "http://www.schoolbridge.example/api/gethomeworkimage";
	public static final String AttendanceDetailUrl = "http://www.schoolbridge.example/api/attendstat";
	public static final String LoginUrl = "http://www.schoolbridge.example/api/auth";
	public static final String AttendanceUrl = "http://www.schoolbridge.example/api/attend";
	public static final String NewAttendanceDetailUrl = "http://www.schoolbridge.example/api/newattendstat";
	public static final String ChangePasswordUrl = "http://www.schoolbridge.example/api/changepassword";
	public static final String ProfileUrl = "http://www.schoolbridge.example/api/profile";
	/**
	 * Unlike the other endpoints this one ends in a slash, so a value appended to it becomes the
	 * last path segment directly.
	 */
	public static final String MessageUrl = "http://www.schoolbridge.example/api/getmessage/";
	public static final String PublishMessageUrl = "http://www.schoolbridge.example/api/broadcast";
	public static final String NewPublishMessageUrl = "http://www.schoolbridge.example/api/newbroadcast";
	public static final String PublishHomeworkUrl = "http://www.schoolbridge.example/api/homework";
	public static final String PublishHomeworkFeedbackUrl = "http://www.schoolbridge.example/api/getresponse";

	public static final String DownloadApkUrl = "http://www.schoolbridge.example/download/teacher";

	public static final String BroadcastDataType = "datatype";
	public static final String BroadcastTypeInfo = "info";

	public static final String CONST_ATTENDANCE_NORECORD = "norecord";

	public static final String CONST_CHAT_HISTORY_LOAD = "historyload";

	public static final String AttendanceLostNum = "attendancelost";
	public static final String AttendanceTotalNum = "attendancetotal";
	public static final String AttendanceExceptNum = "attendanceexcept";
	public static final String AttendanceCurrentNum = "attendancecurrent";
	public static final String AttendanceUnCheckDetail = "uncheckdetail";
	public static final String AttendanceExceptionDetail = "exceptiondetail";

	public static final String AttendanceDetail = "attendancedetail";
	public static final String AttendanceDetailTitle = "title";
	public static final String AttendanceDetailTime = "time";
	public static final String AttendanceDetailClassName = "classname";
	public static final String AttendanceDetailExceptionList = "exceptions";
	public static final String AttendanceDetailEvent = "event";
	/**
	 * 1 << 10 is 1024, and no other int constant in this class has that value.
	 */
	public static final int AttendanceDetailView = (1 << 10);
	public static final String AttendanceDetailViewStr = "查看异常明细";

	public static final String CONST_CONTACT_ITEM_HEAD = "head";
	public static final String CONST_CONTACT_ITEM_NAME = "name";

	public static final String ManualLogin = "manualLogin";

	/**
	 * final fixes only the reference: the set starts empty and any class can change it. HashSet
	 * has no internal locking, so additions from more than one thread need outside
	 * synchronization; adding a duplicate leaves the set unchanged.
	 */
	public static final Set<String> CONTACT_GROUP_SET = new HashSet<String>();

	/**
	 * ID, NAME, TITLE, CONTENT and DATE repeat strings already used by outer keys such as ID,
	 * MessageTitle, ContentField and DateFiled, so for example Config.ID and Config.HTTP.ID are
	 * the same key.
	 */
	public static class HTTP {
		public static final String SUCCESS = "success";
		public static final String STATUS = "status";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String INFO = "info";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String DATE = "date";
		public static final String HomeworkSubject = "subject";
		public static final String HomeworkDetail = "detail";
		public static final String ATTENDANCE = "attendance";
		public static final String MESSAGE = "message";
		public static final String HOMEWORK = "homework";
		public static final String EXAM = "exam";
	}
}
