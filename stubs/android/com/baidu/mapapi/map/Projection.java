// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): converts between map points and the map view's pixels (equirectangular, 256 px per 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, mapView.getMap().zoom));
	}

	public Point toScreenLocation(LatLng latLng) {
		BaiduMap map = mapView.getMap();
		double d = degreesPerPixel();
		return new Point((int) Math.round(mapView.getWidth() / 2.0 + (latLng.longitude - map.center.longitude) / d),
				(int) Math.round(mapView.getHeight() / 2.0 - (latLng.latitude - map.center.latitude) / d));
	}

	public LatLng fromScreenLocation(Point point) {
		BaiduMap map = mapView.getMap();
		double d = degreesPerPixel();
		return new LatLng(map.center.latitude - (point.y - mapView.getHeight() / 2.0) * d,
				map.center.longitude + (point.x - mapView.getWidth() / 2.0) * d);
	}
}
