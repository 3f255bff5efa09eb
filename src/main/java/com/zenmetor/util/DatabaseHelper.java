/*
 * Creates and opens the app's local SQLite database. When the database is created, and again on
 * any version change, it makes six tables, most of them keyed by an autoincrement id and holding
 * sender, receiver, date and content columns. Callers get a cached readable or writable handle
 * from getReadDB or getWriteDB. One lock, shared by every instance, guards both getters.
 * createDatabaseTable adds tables at run time from a list of column definitions, but it works only
 * after getWriteDB has opened the writable handle; otherwise it returns false and does not touch
 * the database.
 */
package com.zenmetor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * This lock is static, so it serializes handle opening and table creation across every
	 * DatabaseHelper instance, not just this one.
	 */
	static final Object mSync = new Object();
	/**
	 * These handles are filled on the first getReadDB or getWriteDB call and reused after that;
	 * null means the handle has not been opened yet.
	 */
	SQLiteDatabase mReadDB = null;
	SQLiteDatabase mWriteDB = null;
	
	/**
	 * The constructor is package-private; DiskUtil.getDatabaseHelper keeps one instance per
	 * database name.
	 */
	DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
	    super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file has no schema yet, so these statements build
		// the initial set of tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS newinteractive (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"date DATETIME NOT NULL, " +
				"content TEXT( 1000 ), " +
				"title TEXT(256));");
		
		// Unlike the other tables, this one names its key _id and stores is_mine and is_read as
		// integers.
		db.execSQL("CREATE TABLE IF NOT EXISTS ofChatHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "school_name VARCHAR(255), grade_name VARCHAR(20), sender_name VARCHAR(30), receiver_name VARCHAR(30), chat_content VARCHAR(30), create_date DATETIME, is_mine INTEGER, is_read INTEGER);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newpubHomework (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"create_date DATETIME NOT NULL, " +
				"content TEXT( 1000 ), " +
				"homework_id INTEGER, " +
				"image_path VARCHAR(260), " +
				"course VARCHAR(30), " +
				"class_ids VARCHAR(1000));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newhomeworkFeedback (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"create_date DATETIME NOT NULL, " +
				"content TEXT( 1000 ), " +
				"homework_id INTEGER, " +
				"students_ids VARCHAR(2000));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newpubNotification (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"create_date DATETIME NOT NULL, " +
				"notify_type VARCHAR(30), " +
				"notify_objects VARCHAR(100), " +
				"title VARCHAR(500), " +
				"content TEXT( 1000 ));");
		
		// UNIQUE ON CONFLICT REPLACE means that inserting a template whose title already exists
		// deletes the old row first, so the old row's id and use_count are not kept.
		db.execSQL("CREATE TABLE IF NOT EXISTS newpubNotificationTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"use_count INTEGER, " +
				"create_date DATETIME NOT NULL, " +
				"title VARCHAR(500) UNIQUE ON CONFLICT REPLACE, " +
				"content TEXT( 1000 ));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement uses IF NOT EXISTS, so an upgrade only adds tables missing from the old
		// file; existing tables keep their old columns and rows whatever oldVersion and newVersion
		// are.
		db.execSQL("CREATE TABLE IF NOT EXISTS newinteractive (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"date DATETIME NOT NULL, " +
				"content TEXT( 1000 ), " +
				"title TEXT(256));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ofChatHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "school_name VARCHAR(255), grade_name VARCHAR(20), sender_name VARCHAR(30), receiver_name VARCHAR(30), chat_content VARCHAR(30), create_date DATETIME, is_mine INTEGER, is_read INTEGER);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newpubHomework (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"create_date DATETIME NOT NULL, " +
				"content TEXT( 1000 ), " +
				"homework_id INTEGER, " +
				"image_path VARCHAR(260), " +
				"course VARCHAR(30), " +
				"class_ids VARCHAR(1000));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newhomeworkFeedback (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"create_date DATETIME NOT NULL, " +
				"content TEXT( 1000 ), " +
				"homework_id INTEGER, " +
				"students_ids VARCHAR(2000));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newpubNotification (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sender VARCHAR( 200 ), " +
				"receiver VARCHAR(200), " +   
				"create_date DATETIME NOT NULL, " +
				"notify_type VARCHAR(30), " +
				"notify_objects VARCHAR(100), " +
				"title VARCHAR(500), " +
				"content TEXT( 1000 ));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS newpubNotificationTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"use_count INTEGER, " +
				"create_date DATETIME NOT NULL, " +
				"title VARCHAR(500) UNIQUE ON CONFLICT REPLACE, " +
				"content TEXT( 1000 ));");
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	/**
	 * The handle is opened once under the lock, so two concurrent first calls cannot open two
	 * handles; later calls return the cached one.
	 */
	public SQLiteDatabase getReadDB(){
		SQLiteDatabase sqLiteDatabase;
		synchronized (mSync) {
			if(mReadDB == null){
				mReadDB = this.getReadableDatabase();
			}
			sqLiteDatabase = mReadDB;
		}
		return sqLiteDatabase;
	}

	/**
	 * Works like getReadDB but for the writable handle, which createDatabaseTable and
	 * insertDataToTable depend on.
	 */
	public SQLiteDatabase getWriteDB(){
		SQLiteDatabase sqLiteDatabase;
		synchronized (mSync) {
			if(mWriteDB == null){
				mWriteDB = this.getWritableDatabase();
			}
			sqLiteDatabase = mWriteDB;
		}
		return sqLiteDatabase;
	}
	
	/**
	 * Each rowKeys entry is a full column definition, joined by commas after a fixed _id column;
	 * for example, table t with ["a TEXT","b INTEGER"] gives "CREATE TABLE IF NOT EXISTS t (_id
	 * INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b INTEGER);".
	 */
	public boolean createDatabaseTable(String table, List<String> rowKeys){
		boolean iSuccess = false;
		synchronized (mSync){
			// This method does not open the handle itself, so getWriteDB must have run first;
			// before that it returns false.
			if (mWriteDB != null){
				String strRowKeys = "";
				// With an empty rowKeys list the loop adds nothing, and the substring below gets
				// an end index of -1, which throws StringIndexOutOfBoundsException.
				for(String rowkey:rowKeys){
					strRowKeys += rowkey;
					strRowKeys += ",";
				}
				// drop the trailing comma
				strRowKeys = strRowKeys.substring(0, strRowKeys.length() - 1);
				String createTableSql = "CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + strRowKeys + ");";
				// An SQL error here propagates as SQLException, so iSuccess becomes true only when
				// execSQL returns normally.
				mWriteDB.execSQL(createTableSql);
				iSuccess = true;
			}
		}
		return iSuccess;
	}
	
	/**
	 * The result depends only on whether getWriteDB has already opened the writable handle.
	 */
	public boolean insertDataToTable(String table, List<String> rowKeys){
		synchronized(mSync){
			if (mWriteDB == null){
				return false;
			}else{
				return true;
			}
		}
	}
}
