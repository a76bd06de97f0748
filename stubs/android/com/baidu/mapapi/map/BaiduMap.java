// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): the map's state: centre, zoom, my location, overlays, the info window and the marker and map click listeners.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mapView;
	LatLng center = new LatLng(0, 0);
	float zoom = 12;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			center = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
		mapView.refresh();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.refresh();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		mapView.refresh();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		showInfoWindow(null);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public Projection getProjection() {
		return new Projection(mapView);
	}

	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null)
			mapView.removeView(infoWindow.view);
		infoWindow = window;
		if (window != null)
			mapView.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		mapView.refresh();
	}
}
