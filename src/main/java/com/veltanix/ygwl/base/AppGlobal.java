/*
 * Holds app-wide static state: several boolean flags, intentP (which starts at -1), and a cached
 * UserInfo that is loaded lazily and cleared by destroy.
 */
package com.veltanix.ygwl.base;

import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.CommonUtils;
import com.veltanix.ygwl.util.FileUtil;

/**
 * 
 * 类名: AppGlobal
 */
public class AppGlobal {
	private static AppGlobal instance;
	public static boolean ifState = false;
	public static boolean ifexit = false;
	public static boolean ifshopping = false;
	public static boolean ifpay = false;
	public static boolean ifcard = false;
	public static int intentP = -1;

	private AppGlobal() {
	}

	public static AppGlobal getInstance() {
		if (null == instance) {
			instance = new AppGlobal();
		}
		return instance;
	}

	public static UserInfo userInfo = null;

	/**
	 * Clearing the cache makes the next getUserInfo call read the user through CommonUtils.dser
	 * again.
	 */
	public void destroy() {
		userInfo = null;
		FileUtil.deleteFile(CommonConfig.CONTEXT.getFilesDir() + "/my.txt");
	}

	/**
	 * Returns the cached user, or else deserializes one. If that fails, the stack trace is printed
	 * and null is returned, and the next call tries again.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			try {
				userInfo = (UserInfo) CommonUtils.dser();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return userInfo;
	}

}
