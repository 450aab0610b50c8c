// Stand-in for the Baidu navigation SDK's RouteGuideActionManager (an engine: no route guidance runs here,
// so leaving pick-point mode and resuming guidance change nothing).
package com.baidu.navisdk.ui.routeguide.control;

public class RouteGuideActionManager {

	private static final RouteGuideActionManager instance = new RouteGuideActionManager();

	public static RouteGuideActionManager getInstance() {
		return instance;
	}

	public void exitPickPoint() {
	}

	public void resumeRouteGuide() {
	}
}
