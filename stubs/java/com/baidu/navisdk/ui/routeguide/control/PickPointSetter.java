// Stand-in for the Baidu navigation SDK's PickPointSetter: keeps the via point and end point picked on the map.
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointSetter {

	private static final PickPointSetter instance = new PickPointSetter();
	private GeoPoint viaPoint;
	private GeoPoint endPoint;

	public static PickPointSetter getInstance() {
		return instance;
	}

	public void setViaPoint(GeoPoint point) {
		viaPoint = point;
	}

	public void setEndPoint(GeoPoint point) {
		endPoint = point;
	}

	public GeoPoint getViaPoint() {
		return viaPoint;
	}

	public GeoPoint getEndPoint() {
		return endPoint;
	}
}
