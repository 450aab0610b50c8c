// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for the map, here the drawable resource id it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
