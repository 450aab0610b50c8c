// Stand-in for the Baidu navigation SDK's RouteGuideViewManager: keeps the status of the guidance views.
package com.baidu.navisdk.ui.routeguide.control;

public class RouteGuideViewManager {

	private static final RouteGuideViewManager instance = new RouteGuideViewManager();
	private int viewStatus;

	public static RouteGuideViewManager getInstance() {
		return instance;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}
}
