/*
 * Lazily created singleton. It holds one set of display options that cache in memory and on disk,
 * and passes every display call to the global Universal Image Loader that MyApplication
 * initialises.
 */
package com.veltanix.ygwl.net;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader over Universal Image Loader (initialised by MyApplication).
 */
public class MyImageLoader {
	private static MyImageLoader instance;
	private DisplayImageOptions options;

	private MyImageLoader() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static MyImageLoader getInstance(Context context) {
		// The context is not used, and every caller gets the same instance.
		if (instance == null) {
			instance = new MyImageLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
