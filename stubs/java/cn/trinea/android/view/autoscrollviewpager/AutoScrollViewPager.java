// Stand-in for trinea's AutoScrollViewPager: a ViewPager that moves to the next page (back to the first
// after the last) every interval while auto-scroll is on. The scroll duration factor is kept; the page
// animation keeps ViewPager's own speed.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private double scrollDurationFactor = 1;

	private final Runnable scrollNext = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) setCurrentItem((getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setScrollDurationFactor(double scrollDurationFactor) {
		this.scrollDurationFactor = scrollDurationFactor;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(scrollNext);
		handler.postDelayed(scrollNext, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollNext);
	}
}
