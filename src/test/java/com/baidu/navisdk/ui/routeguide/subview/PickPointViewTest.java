package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.control.PickPointSetter;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** The SDK's part as host: a container, the view shown, taps on the map, the view's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PickPointViewTest {

	private FrameLayout container;
	private PickPointView view;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		view = new PickPointView(activity, container, null);
		view.show();
		PickPointSetter.getInstance().setViaPoint(null);
		PickPointSetter.getInstance().setEndPoint(null);
	}

	@After
	public void tearDown() {
		view.release();
	}

	private void tap(int x, int y) {
		BNMapController.getInstance().singleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void click(int id) {
		container.findViewById(id).performClick();
	}

	private TextView popup() {
		return (TextView) container.getChildAt(1);
	}

	@Test
	public void tapThenConfirmSetsViaPointForType1AndEndPointForType2() {
		RGCacheStatus.sPickPointType = 1;
		tap(120, 340);
		assertEquals("选择途经点", popup().getText().toString());
		click(R.id.btn_confirm_pickpoint);
		GeoPoint via = PickPointSetter.getInstance().getViaPoint();
		assertEquals(120, via.getLongitudeE6());
		assertEquals(340, via.getLatitudeE6());
		assertNull(PickPointSetter.getInstance().getEndPoint());
		assertEquals(View.GONE, popup().getVisibility());

		RGCacheStatus.sPickPointType = 2;
		tap(50, 60);
		assertEquals("选择终点", popup().getText().toString());
		click(R.id.btn_confirm_pickpoint);
		assertEquals(50, PickPointSetter.getInstance().getEndPoint().getLongitudeE6());
		assertEquals(via, PickPointSetter.getInstance().getViaPoint());
	}

	@Test
	public void confirmBeforeAnyTapSetsNothing() {
		RGCacheStatus.sPickPointType = 1;
		click(R.id.btn_confirm_pickpoint);
		assertNull(PickPointSetter.getInstance().getViaPoint());
	}

	@Test
	public void backHidesThePopupAndNothingIsConfirmed() {
		RGCacheStatus.sPickPointType = 2;
		tap(10, 20);
		assertEquals(View.VISIBLE, popup().getVisibility());
		click(R.id.btn_pickpoint_back);
		assertEquals(View.GONE, popup().getVisibility());
		click(R.id.btn_confirm_pickpoint);
		assertNull(PickPointSetter.getInstance().getEndPoint());
	}
}
