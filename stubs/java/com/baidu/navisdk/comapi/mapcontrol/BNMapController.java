// Stand-in for the Baidu navigation SDK's BNMapController (a renderer: no map is drawn, so a screen position
// stands for the point with the same coordinates). It keeps the map's observers, and the map tells them of a
// tap through singleTap.
package com.baidu.navisdk.comapi.mapcontrol;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNMapController {

	private static final BNMapController instance = new BNMapController();
	private final List<BNMapObserver> observers = new ArrayList<BNMapObserver>();

	public static BNMapController getInstance() {
		return instance;
	}

	public BNMapController getMapController() {
		return this;
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return new GeoPoint(x, y);
	}

	public void addObserver(BNMapObserver observer) {
		if (!observers.contains(observer)) observers.add(observer);
	}

	public void deleteObserver(BNMapObserver observer) {
		observers.remove(observer);
	}

	/** A single tap on the map. */
	public void singleTap(MotionEvent e) {
		for (BNMapObserver o : new ArrayList<BNMapObserver>(observers)) {
			o.update(BNMapObserver.EVENT_SINGLE_TAP, e);
		}
	}
}
