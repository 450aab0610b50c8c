/*
 * Reads the activity's default display metrics to give the screen height in pixels.
 */
package com.veltanix.ygwl.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseViewUtils {

	/** 屏幕高度(px) */
	public static int getWindowsHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
