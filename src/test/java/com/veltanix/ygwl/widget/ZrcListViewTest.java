package com.veltanix.ygwl.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.activity.ProductsListActivity;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/** The pull-to-refresh list as a paged screen (a shop's goods) drives it: refresh, load more, end of the list. */
@RunWith(RobolectricTestRunner.class)
public class ZrcListViewTest {
	static final ShopServer server = TestEnv.server();
	/** The screen's requests, held until the test lets them run. */
	final List<Runnable> requests = new ArrayList<Runnable>();
	final List<String> texts = new ArrayList<String>();
	int arcs;

	@After
	public void resetData() throws Exception {
		server.reset();
	}

	void runRequests() {
		while (!requests.isEmpty()) requests.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the list and records what its header (text and circle) and footer (circle) draw. */
	void draw(ZrcListView lv) {
		texts.clear();
		arcs = 0;
		lv.draw(new Canvas(Bitmap.createBitmap(lv.getWidth(), lv.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (!text.isEmpty()) texts.add(text);
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				arcs++;
			}
		});
	}

	@Test
	public void refreshThenLoadMoreAppendsPagesUntilTheEnd() {
		// shop 1 gets 15 goods: a page of 10, a page of 5, then no more
		Map<String, Object> first = server.table("goods").get(0);
		for (int i = 0; i < 11; i++) {
			Map<String, Object> g = new HashMap<String, Object>(first);
			g.put("g_id", "90" + i);
			g.put("g_name", "加菜" + i);
			server.table("goods").add(g);
		}
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Intent intent = new Intent().putExtra("id", "1").putExtra("sp_name", "火锅店");
		Activity a = Robolectric.buildActivity(ProductsListActivity.class, intent).setup().get();
		ZrcListView lv = (ZrcListView) a.findViewById(R.id.zListView);

		draw(lv);
		assertTrue(texts.toString(), texts.contains("正在加载..."));
		runRequests();
		assertEquals(10, lv.getAdapter().getCount());
		draw(lv);
		assertTrue(texts.toString(), texts.contains("刷新成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(lv);
		assertEquals("[]", texts.toString());
		assertEquals(0, arcs);

		// scrolled to the last row: page 2 is asked for, the footer shows until it is in
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requests.size());
		draw(lv);
		assertEquals(1, arcs);
		runRequests();
		assertEquals(15, lv.getAdapter().getCount());
		draw(lv);
		assertEquals(0, arcs);

		// past the last page the server answers 1002: the rows stay and the footer goes
		lv.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requests.size());
		runRequests();
		assertEquals(15, lv.getAdapter().getCount());
		draw(lv);
		assertEquals(0, arcs);
	}
}
