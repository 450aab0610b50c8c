package com.veltanix.ygwl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Shared test helper: the backend stand-in, looper idling and screen texts. */
public class TestEnv {
	private static ShopServer server;

	/** Starts the stand-in once per JVM (a second class loader attaches to the same data) and points the app at it. */
	public static synchronized ShopServer server() {
		if (server == null) {
			Object state = System.getProperties().get("ygwl.shopserver");
			try {
				server = state != null ? ShopServer.attach(state) : ShopServer.start("127.0.0.1", 0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.getProperties().put("ygwl.shopserver", server.state());
			System.setProperty("ygwl.server", "http://127.0.0.1:" + server.getPort());
			System.setProperty("ygwl.location", "38.8660,115.4890,保定市,莲池区");
		}
		return server;
	}

	public static void waitFor(BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) fail("condition not met within 10 s");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A finger's tap on the middle of the view, through its window: it reaches the view only where the view is on screen. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the steps with the network down: every connection goes through a proxy that isn't there. */
	public static void offline(Runnable steps) {
		ProxySelector up = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(up);
		}
	}

	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = ((EditText) v).getHint();
			if (t.length() > 0) sb.append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
