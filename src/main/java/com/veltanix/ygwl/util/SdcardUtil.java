/*
 * Static helpers for external storage that chain together: the mount check gates the path lookup,
 * and the path gates the free-space query. When storage is not mounted, the path is null and the
 * free size is 0.
 */
package com.veltanix.ygwl.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

/**
 * SD卡相关的辅助类
 */
public class SdcardUtil {
	public SdcardUtil() {
	}

	/**
	 * 检查是否存在 SDCard
	 */
	public static boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取 sdcard 的路径
	 */
	public static String getSdcardPath() {
		String path = null;

		if (isSdcardMounted()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return path;
	}

	/**
	 * 获取剩余空间的大小
	 */
	public static long getSdcardFreeSize() {
		long freeSize = 0;

		String sdcardPath = getSdcardPath();
		if (sdcardPath != null) {
			StatFs statFs = new StatFs(sdcardPath);
			long blockSize = statFs.getBlockSize();
			long blockNum = statFs.getAvailableBlocks();
			// blockSize and blockNum are already longs, so the product is computed in long and
			// large cards do not overflow int; for example, 4096 × 262144 = 1073741824 bytes.
			freeSize = blockSize * blockNum;

			// Integer division to whole megabytes: 1073741824 bytes logs as 1024MB.
			Log.i("HBYC", "sdcard，freeSize = " + freeSize / 1024 / 1024 + "MB");
		}

		return freeSize;
	}
}
