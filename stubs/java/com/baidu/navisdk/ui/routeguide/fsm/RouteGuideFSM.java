// Stand-in for the Baidu navigation SDK's RouteGuideFSM (an engine: no route guidance runs here); an event
// given to run is only logged.
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

public class RouteGuideFSM {

	private static final RouteGuideFSM instance = new RouteGuideFSM();

	public static RouteGuideFSM getInstance() {
		return instance;
	}

	public void run(String event) {
		LogUtil.e("RouteGuideFSM", event);
	}
}
