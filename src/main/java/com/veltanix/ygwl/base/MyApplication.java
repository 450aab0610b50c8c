/*
 * Application subclass. At process start it stores the application context in two static fields
 * and initialises the global Universal Image Loader with default settings, which MyImageLoader
 * relies on. It also offers a lookup of the current process's name.
 */
package com.veltanix.ygwl.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltanix.ygwl.common.CommonConfig;

/**
 * 
 * 类名: MyApplication
 */
public class MyApplication extends Application {
	public static Context contex;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context lives as long as the process, so holding it statically keeps no
		// activity alive.
		contex = getApplicationContext();
		CommonConfig.CONTEXT = contex;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(contex));
	}

	/**
	 * 获得当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		// Compares this process's pid with each running process and returns null if none has it.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
