// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): a plain ViewGroup that draws its markers and my-location dot, holds the info window view as a child, moves with a
// drag and passes a tap on a marker to the marker listener, elsewhere to the map click listener. Its first two children stand for the map surface and the logo.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
		addView(new View(context));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		addView(logo);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	private Bitmap icon(BitmapDescriptor d) {
		Bitmap b = icons.get(d.resourceId);
		if (b == null) {
			b = BitmapFactory.decodeResource(getResources(), d.resourceId);
			icons.put(d.resourceId, b);
		}
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				Marker m = (Marker) overlay;
				Point p = projection.toScreenLocation(m.position);
				Bitmap b = icon(m.icon);
				if (b != null)
					canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), paint);
			}
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(map.myLocationData.latitude,
					map.myLocationData.longitude));
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && w.view.getParent() == this) {
			Point p = map.getProjection().toScreenLocation(w.position);
			int width = w.view.getMeasuredWidth(), height = w.view.getMeasuredHeight();
			int bottomY = p.y + w.yOffset;
			w.view.layout(p.x - width / 2, bottomY - height, p.x - width / 2 + width, bottomY);
		}
	}

	private float downX, downY, lastX, lastY;
	private boolean dragged;

	/** A drag moves the map; a tap on a marker goes to the marker listener, elsewhere to the map click listener. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > 8 || Math.abs(event.getY() - downY) > 8)
				dragged = true;
			if (dragged) {
				Point c = new Point(getWidth() / 2 - Math.round(event.getX() - lastX), getHeight() / 2 - Math.round(event.getY() - lastY));
				map.center = map.getProjection().fromScreenLocation(c);
				lastX = event.getX();
				lastY = event.getY();
				refresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged && map.markerClickListener != null) {
				Projection projection = map.getProjection();
				for (int i = map.overlays.size() - 1; i >= 0; i--) {
					if (!(map.overlays.get(i) instanceof Marker))
						continue;
					Marker m = (Marker) map.overlays.get(i);
					Point p = projection.toScreenLocation(m.position);
					Bitmap b = icon(m.icon);
					int w = b == null ? 24 : b.getWidth(), h = b == null ? 24 : b.getHeight();
					if (event.getX() >= p.x - w / 2f && event.getX() <= p.x + w / 2f && event.getY() >= p.y - h && event.getY() <= p.y)
						return map.markerClickListener.onMarkerClick(m);
				}
			}
			if (!dragged && map.mapClickListener != null)
				map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(Math.round(event.getX()), Math.round(event.getY()))));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
