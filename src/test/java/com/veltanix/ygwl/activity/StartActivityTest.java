/*
 * Checks the launch flow under Robolectric. StartActivity waits before it moves on: a first run
 * goes to the three-page SplashActivity guide, and a later run goes straight to MainActivity. The
 * main screen switches tab pages and asks before exiting. The isFirst flag and the saved city live
 * in shared preferences, so each test sets the values it depends on. The static block starts the
 * TestEnv server before any test runs.
 */
package com.veltanix.ygwl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	static {
		TestEnv.server();
	}

	/**
	 * Nothing starts at once. After 1.5 seconds of main-looper time, the start screen has finished
	 * and started the next screen, whose intent is returned.
	 */
	private static Intent afterStart(StartActivity start) {
		assertEquals(null, shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageEntersMain() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		SharedPreferencesUtils.saveString(start, "city", "石家庄市");
		Intent next = afterStart(start);
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(SharedPreferencesUtils.getBoolean(start, "isFirst", true));
		// The first-run path clears a city saved before it to "".
		assertEquals("", SharedPreferencesUtils.getString(start, "city", null));

		SplashActivity guide = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_guide_viewpage);
		View entry = guide.findViewById(R.id.tv_click);
		assertEquals(3, pager.getAdapter().getCount());
		// Each page checks its own radio dot, and the entry button shows only on the last of the
		// three pages.
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) guide.findViewById(R.id.splash_choose_two)).isChecked());
		assertEquals(View.GONE, entry.getVisibility());
		pager.setCurrentItem(2);
		assertTrue(((RadioButton) guide.findViewById(R.id.splash_choose_three)).isChecked());
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunGoesStraightToMain() {
		SharedPreferencesUtils.saveBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "isFirst", false);
		Intent next = afterStart(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void tabsShowTheirFragmentsAndBackAsksToExit() {
		AppGlobal.userInfo = null;
		AppGlobal.ifshopping = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tabs and views are paired by index, each view found only on that tab's page. Shopping
		// comes last and starts login because no user is set.
		int[] tabs = {R.id.nearby, R.id.my, R.id.more, R.id.home, R.id.shopping};
		int[] views = {R.id.ib_nearby_vip, R.id.re_my_card, R.id.ll_more_exit_login, R.id.home_search, R.id.iv_cart_chekall};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shown(main).findViewById(views[i]) != null);
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back is consumed and opens a confirm dialog instead of finishing the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
		com.veltanix.ygwl.util.DialogUtil.dismissDialog(10001); // the next test's two-button dialog would dismiss it after the looper is reset
	}

	/** The one tab page in view: the container's only visible child. */
	private static View shown(MainActivity main) {
		// Fails if two pages are visible at once, and returns null if none is.
		ViewGroup container = (ViewGroup) main.findViewById(R.id.layout_container);
		View visible = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(null, visible);
				visible = container.getChildAt(i);
			}
		}
		return visible;
	}
}
