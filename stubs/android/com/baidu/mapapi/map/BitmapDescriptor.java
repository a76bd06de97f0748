// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): a marker icon, here a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
