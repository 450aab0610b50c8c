// Stand-in for the Baidu map SDK's BaiduMap (a renderer: nothing is drawn). It keeps what the code gives it
// (overlays and markers with their options, info window, map status, my-location configuration) and calls
// the marker-click listener when its MapView is tapped on a marker it holds.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView mapView;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	LatLng target = new LatLng(0, 0);
	float zoom = 12;
	MyLocationConfiguration locationConfiguration;
	boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		mapView.showInfoWindow(null);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mapView.showInfoWindow(infoWindow);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) target = update.target;
		zoom = update.zoom;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	/** A tap on the map at a screen point: the nearest marker within 30 pixels is clicked. */
	boolean tap(int x, int y) {
		Marker hit = null;
		long best = 30 * 30 + 1;
		for (Overlay o : overlays) {
			if (!(o instanceof Marker)) continue;
			Point p = getProjection().toScreenLocation(((Marker) o).getPosition());
			long d = (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
			if (d < best) {
				best = d;
				hit = (Marker) o;
			}
		}
		return hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit);
	}
}
