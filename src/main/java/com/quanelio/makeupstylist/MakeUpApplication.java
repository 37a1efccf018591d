/*
 * Sets up process-wide static state when the app starts: the preferences wrapper, the push SDK,
 * dialog sizes based on the screen, and the version name. Other classes read these static fields
 * after onCreate has run.
 */
package com.quanelio.makeupstylist;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.quanelio.makeupstylist.common.MakeUpPreferences;

public class MakeUpApplication extends Application{

	public static String clientid;
	public static String packageName;
	public static String versionName;
	public static MakeUpPreferences makeUpPreferences;
	public static int height;
	public static int width;
	public static int dialogWidth;
	public static int dialogHeight;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created first, because the activity's bridges and checks read and write preferences
		// through this instance.
		makeUpPreferences = new MakeUpPreferences(this);
		PushManager.getInstance().initialize(getApplicationContext());
		initPhoneData();
		initVersionName();
	}
	
	void initPhoneData(){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService( WINDOW_SERVICE );
		wm.getDefaultDisplay().getMetrics( dm );
		
		height = dm.heightPixels;
		width = dm.widthPixels;
		
		// Dialogs take 90% of each screen dimension, truncated: a 1080-pixel-wide screen gives a
		// dialog width of 972.
		dialogWidth = (int) (width*0.9);
		dialogHeight = (int)(height*0.9);
	}
	
	void initVersionName(){
		//获取packagemanager的实例  
		PackageManager packageManager = getPackageManager();  
		//getPackageName()是当前应用的包名，0表示不附加额外标志  
		PackageInfo packInfo = null;  
		try {  
			packInfo = packageManager.getPackageInfo(getPackageName(),0);  
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		  
		}  
		// Trimmed, because the update check sends it as the "version" parameter.
		versionName = packInfo.versionName.trim();
	}
}
