// Stand-in for the Baidu map SDK's MapView (a renderer: no map is drawn). A plain view holding a BaiduMap;
// a tap on it goes to the map's markers, and the info window's view is shown as its child.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private View infoView;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	void showInfoWindow(InfoWindow infoWindow) {
		if (infoView != null) removeView(infoView);
		infoView = infoWindow == null ? null : infoWindow.view;
		if (infoView == null) return;
		Point p = map.getProjection().toScreenLocation(infoWindow.position);
		infoView.setTranslationX(p.x);
		infoView.setTranslationY(p.y + infoWindow.yOffset);
		addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) map.tap((int) event.getX(), (int) event.getY());
		return true;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
