// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): a change of centre and/or zoom (null parts are kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
