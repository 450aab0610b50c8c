package com.veltanix.ygwl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (mvn -q test -Dtest=Launcher): the backend stand-in, then the manifest's LAUNCHER activity
 * as a user starts it, following start → guide → main and printing each screen's visible texts (on a tall
 * screen, so that the home page's shop lists are in view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class Launcher {
	static {
		TestEnv.server();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launch intent: " + launch);
		Intent next = launch;
		for (int screen = 0; next != null && screen < 3; screen++) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			ViewPager guide = (ViewPager) activity.findViewById(R.id.splash_guide_viewpage);
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
				settle(activity);
				print(activity);
				activity.findViewById(R.id.tv_click).performClick();
			} else {
				settle(activity);
				print(activity);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			}
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Lets the screen's requests answer: idles until its texts stop changing (10 s at most). */
	private static void settle(Activity activity) throws InterruptedException {
		String last = "";
		long quiet = System.currentTimeMillis(), deadline = quiet + 10000;
		while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quiet < 1500) {
			shadowOf(Looper.getMainLooper()).idle();
			String now = TestEnv.screen(activity);
			if (!now.equals(last)) {
				last = now;
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	private static void print(Activity activity) {
		System.out.println("=== screen of " + activity.getClass().getSimpleName() + " ===");
		System.out.print(TestEnv.screen(activity));
	}
}
