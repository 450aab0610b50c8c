// Stand-in for the Baidu map SDK's Projection: converts between positions and screen points of the map view,
// with a plain linear projection around the map's centre (256 pixels for 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	public Point toScreenLocation(LatLng ll) {
		return new Point((int) Math.round(map.mapView.getWidth() / 2.0 + (ll.longitude - map.target.longitude) * scale()),
				(int) Math.round(map.mapView.getHeight() / 2.0 - (ll.latitude - map.target.latitude) * scale()));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(map.target.latitude - (p.y - map.mapView.getHeight() / 2.0) / scale(),
				map.target.longitude + (p.x - map.mapView.getWidth() / 2.0) / scale());
	}
}
