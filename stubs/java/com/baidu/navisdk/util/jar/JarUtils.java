// Stand-in for the Baidu navigation SDK's JarUtils: inflates the SDK's layouts and gives its resources,
// which here come from the app (aapt makes them as com.baidu.navisdk.R too).
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

	private static Context context;

	public static View inflate(Activity activity, int resource, ViewGroup root) {
		context = activity.getApplicationContext();
		return LayoutInflater.from(activity).inflate(resource, root);
	}

	public static Resources getResources() {
		return context.getResources();
	}
}
