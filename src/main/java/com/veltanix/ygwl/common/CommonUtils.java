/*
 * Small shared helpers: a mobile-number check, dp-to-px conversion, and Java serialization of one
 * object to my.txt in the app's files directory. The file helpers use CommonConfig.CONTEXT, so
 * MyApplication.onCreate must have run first.
 */
package com.veltanix.ygwl.common;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * 类名: CommonUtils
 */
public class CommonUtils {

	/**
	 * 验证手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// The number needs exactly PHONE_LENGTH characters, a leading 1, a second digit from 3 to
		// 9 and digits only after that. For example, a number starting "12" fails whatever its
		// length.
		return mobiles != null && mobiles.length() == CommonConfig.PHONE_LENGTH && mobiles.matches("1[3-9]\\d+");
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Without a context, the system resources' density is used.
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 对象序列化到 files/my.txt
	 */
	public static void ser(Object obj) throws Exception {
		// Overwrites any earlier file. The object graph must be Serializable, or writeObject
		// throws.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/**
	 * 从 files/my.txt 反序列化
	 */
	public static Object dser() throws Exception {
		File file = getFile();
		// A missing file returns null, the same result as a stored null.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	private static File getFile() {
		return new File(CommonConfig.CONTEXT.getFilesDir() + "/my.txt");
	}
}
