/*
 * Measures and empties the app's internal cache folder, and also its external cache folder while
 * external storage is mounted. Sizes are summed recursively in bytes and formatted to two decimals
 * in KB, MB or GB. Clearing removes the contents but keeps both folders.
 */
package com.veltanix.ygwl.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部和外部cache目录）的大小与清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		// Even when storage is mounted the external cache directory can be null, which
		// getFolderSize counts as zero.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录里的所有文件（目录本身保留） */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Each child is emptied first, because File.delete does not remove a non-empty
			// directory. Failed deletions are ignored.
			deleteDir(f);
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null on an I/O error, and such a folder then counts as zero.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** 格式化大小: 0K, 12.5KB, 1.2MB, 1.05GB */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Anything under 1024 bytes is reported as "0K" rather than as a byte count.
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// For example, 1536 bytes is 1.5 KB and prints as 1.50KB. 3,145,728 bytes fails this
			// test and prints as 3.00MB.
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
