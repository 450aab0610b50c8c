// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes an icon that keeps its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
