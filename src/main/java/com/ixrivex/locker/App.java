/*
 * Application subclass that stores a static reference to itself at creation, so other code can
 * reach the application context and screen metrics. onCreate registers the crash reporter and the
 * crash handler, then starts location setup and sends device info, ignoring any exception from
 * those last two steps.
 */
package com.ixrivex.locker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixrivex.locker.action.SendPhoneInfoAction;
import com.ixrivex.locker.util.CrashHandler;
import com.ixrivex.locker.util.LocationUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {

	private static App instance;
	
	public static Handler handler = new Handler();
	
	private static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
	
	
	public void onCreate() {
		// instance is set first so that getInstance is non-null for the code started below,
		// including the context passed to SendPhoneInfoAction.
		instance=this;
		
		super.onCreate();
		CrashReport.initCrashReport(this, BUGLY_APP_ID, false);

		CrashHandler catchExcep = CrashHandler.getInstance();	   
	   	   //注册crashHandler
		catchExcep.init(getApplicationContext());
        
        // A failure in location setup or in sending the info is caught and dropped, so it cannot
        // stop the application from starting.
        try
		{
			LocationUtil comm = new LocationUtil();
			
			    comm.InitLocation();
			   
			    SendPhoneInfoAction sendPhoneInfoAction = new SendPhoneInfoAction(App.getInstance().getApplicationContext());
			    sendPhoneInfoAction.start();
		    }  
		    catch (Exception e){}

	}

	public static App getInstance() {
		return instance;
	}
	
	/**
	 * Builds new metrics from the default display on each call; it needs onCreate to have run,
	 * since it reads instance.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) instance.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
}
