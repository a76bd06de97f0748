// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): makes marker icons from drawable resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
