// Stand-in for the Baidu navigation SDK's BNMapObserver: is told of the map's events (here a single tap,
// with its MotionEvent).
package com.baidu.navisdk.comapi.mapcontrol;

public interface BNMapObserver {

	int EVENT_SINGLE_TAP = 1;

	void update(int event, Object arg);
}
