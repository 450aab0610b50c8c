package com.veltanix.ygwl.widget.RefreshListView;

import android.os.Build;

public class APIUtil {
	/**
	 * 是否支持指定SDK（API）
	 * @param api 指定的API级别
	 * @return 支持返回true,否则false
	 */
	public static boolean isSupport(int api) {
		// True when the running device's API level is at least api.
		if (Build.VERSION.SDK_INT >= api)
			return true;
		return false;
	}
}
