/*
 * Holds static storage helpers: a per-name registry of DatabaseHelper instances, path building for
 * the app folder, timestamped file names, reading a text file into one string, and small settings
 * kept in the private "params" and "version" preference files. The path methods build on each
 * other. getStoragePath picks the root, getProjectFolderPath appends "/axxy/" and creates that
 * folder when it is missing, and the image, parameter and profile paths append to that result, so
 * calling any of them can create directories. The registry and its lock are the only shared state.
 */
package com.zenmetor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DiskUtil {
	
    private static final Object mSync = new Object();
    /**
     * The map is keyed by database file name, and entries are never removed, so each helper and
     * its cached handles live as long as the class.
     */
    private static HashMap<String, DatabaseHelper> mDBHashMap = new HashMap<String, DatabaseHelper>();
    
    /**
     * Only the first call for a name builds the helper; later calls return it and ignore their
     * context, factory and version. A null name returns null without touching the map.
     */
    public static DatabaseHelper getDatabaseHelper(final Context context, final String name,
            SQLiteDatabase.CursorFactory factory, int version){
        synchronized(mSync) {
        	if(name == null)
        		return null;
            if (mDBHashMap.get(name) == null){
            	DatabaseHelper databaseHelper = new DatabaseHelper(context, name, factory, version);
            	mDBHashMap.put(name, databaseHelper);
            }
            
            return mDBHashMap.get(name);
           
        }
    }
    
    /**
     * This overload only looks up the map and returns null until the four-argument overload has
     * registered the name.
     */
    public static DatabaseHelper getDatabaseHelper(String name){
        synchronized(mSync) {
        	return mDBHashMap.get(name);
        }
    }
	
	public static String getStoragePath(){
		String state = Environment.getExternalStorageState();     
		boolean mExternalStorageAvaliable = false;     
		boolean mExternalStorageWriteable = false;     
		if(Environment.MEDIA_MOUNTED.equals(state)) {     
		    mExternalStorageAvaliable = mExternalStorageWriteable = true;     
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {     
		    mExternalStorageAvaliable = true;     
		    mExternalStorageWriteable = false;     
		} else {     
		    mExternalStorageAvaliable = mExternalStorageWriteable = false;     
		}     
		// Only a read-write mount selects external storage; a read-only mount or any other state
		// falls back to the data directory. The path has no trailing separator, so callers append
		// folders that start with "/".
		String lFilesFolder = (mExternalStorageAvaliable && mExternalStorageWriteable)?Environment.getExternalStorageDirectory().getPath():Environment.getDataDirectory().getPath();
		return lFilesFolder;
	}
	
	public static boolean isProjectFolderExist(final String projectFolder){		
		String folderPath = getStoragePath()+projectFolder;
		File f = new File(folderPath);
		return f.exists();			
	}
	
    public static String getCurrentImageFolderPath(){
    	// Calendar.MONTH is zero-based and neither part is padded, so year Y in its fourth month
    	// gives "images/Y3" and in its eleventh gives "images/Y10".
    	String tdir = "images/"+ String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
    	String fileDir = getProjectFolderPath() + tdir;
    	File file = new File(fileDir);
    	if (!file.exists())
    		file.mkdirs();    	
    	// The path is returned even when mkdirs could not create the folder.
    	return fileDir+"/";
    }
    
    public static String getProjectFolderPath(){
    	String finalpath = "";
    	
		// Creation is attempted on each call while the folder is absent, and the path is returned
		// whether or not it succeeded.
		if(!isProjectFolderExist("/axxy/"))
			createProjectFolder("/axxy/");
		finalpath = getStoragePath()+"/axxy/";
		
		return finalpath;
    }
    
	public static boolean createProjectFolder(final String projecFolder)
	{
		boolean beCreated = false;
		String folderPath = getStoragePath()+projecFolder;
		File f = new File(folderPath);
		// This is true when the folder already existed or mkdirs created it along with any missing
		// parents.
		beCreated = f.exists()?true:f.mkdirs();
			
		return beCreated;
	}
	
	public static String getDateTimeFileName(final String suffix){
		 // The name is fourteen digits of local time to the second followed by the suffix, so two
		 // calls in the same second give the same name.
		 SimpleDateFormat spf=new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);  
		 String filename=spf.format(new Date());
		 
		 filename+=suffix;
		 return filename;
	}

	public static boolean wizardShowed(final Context context)
	{
		boolean showed = false;
		// Mode 0 is Context.MODE_PRIVATE; "wizard" defaults to false when it was never set.
		SharedPreferences parameters = context.getSharedPreferences("params", 0);
		showed = parameters.getBoolean("wizard", false);
		return showed;
	}
	
	public static void writeRemoteVersion(final Context context, float ver, String apkpath)
	{
		SharedPreferences parameters = context.getSharedPreferences("version", 0);
		SharedPreferences.Editor editor = parameters.edit();
		editor.putFloat("remotever", ver);
		editor.putString("apkpath", apkpath);
		// Both values are written together in one edit, and commit writes them before returning.
		editor.commit();
	}
	
	public static float getRemoteVersion(final Context context)
	{
		float rver = 0;
		SharedPreferences parameters = context.getSharedPreferences("version", 0);
		// Returns 0 when no remote version has been stored.
		rver = parameters.getFloat("remotever", 0);
		return rver;
	}

	public static String getApkPath(final Context context)
	{
		String apkPath = "";
		SharedPreferences parameters = context.getSharedPreferences("version", 0);
		apkPath = parameters.getString("apkpath", "");
		return apkPath;
	}
	
	public static void setWizardShow(final Context context, boolean show)
	{
		SharedPreferences parameters = context.getSharedPreferences("params", 0);
		SharedPreferences.Editor editor = parameters.edit();
		editor.putBoolean("wizard", show);
		editor.commit();
	}
	
	public static void setIMPeer(final Context context, String remoteHost, int remotePort){
		// A null context makes this a no-op.
		if (null != context){
			SharedPreferences parameters = context.getSharedPreferences("params", 0);
			if (null != parameters){
				SharedPreferences.Editor editor = parameters.edit();
				if (null != editor){
					editor.putString("imserverhost", remoteHost);
					editor.putInt("imserverport", remotePort);
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Returns null when context is null and "" when no host is stored, so callers must handle
	 * both.
	 */
	public static String getIMServerHost(final Context context){
		String remoteHost = null;
		if (null != context){
			SharedPreferences parameters = context.getSharedPreferences("params", 0);
			if (null != parameters){
				remoteHost = parameters.getString("imserverhost", "");
			}
		}
		
		return remoteHost;
	}
	
	public static int getIMServerPort(final Context context){
		int port = 0;
		
		if (null != context){
			SharedPreferences parameters = context.getSharedPreferences("params", 0);
			if (null != parameters){
				// Returns 0 when context is null or no port is stored.
				port = parameters.getInt("imserverport", 0);
			}
		}
		return port;
	}
	
	public static void setIMAccount(final Context context, String account, String pwd){
		if (null != context){
			SharedPreferences parameters = context.getSharedPreferences("params", 0);
			if (null != parameters){
				SharedPreferences.Editor editor = parameters.edit();
				if (null != editor){
					editor.putString("imusername", account);
					editor.putString("impassword", pwd);
					editor.commit();
				}
				
			}
		}
	}
	
	public static String getContentFromFile(String full_path){
		
		String result = null;
		
		File file = new File(full_path);
		
		// A missing file or an IOException gives null, while an existing empty file gives "".
		if (file.exists()){
			try{
				StringBuilder lineList = new StringBuilder();
				FileInputStream fstream = new FileInputStream(full_path);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				try{
					String strLine;
					// readLine strips line terminators and the lines are appended with no
					// separator, so "a\nb" becomes "ab"; the default platform charset is used.
					while((strLine = br.readLine()) != null){
						lineList.append(strLine);
					}					
					result = lineList.toString();
				}finally{
					// Closing in also closes fstream. It runs even when readLine throws, and that
					// exception is then caught below.
					in.close();
				}
				
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Relies on the trailing slash from getProjectFolderPath and may create the project folder as
	 * a side effect.
	 */
	public static String getParameterFilePath(){
		return getProjectFolderPath() + "param.json";
	}
	
	public static String getProfileFilePath(){
		return getProjectFolderPath() + "profile.json";
	}
};
