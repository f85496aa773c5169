/*
 * Part of the Google Maps stand-in (no registry serves Google Maps here); not a Maps class. The
 * plain area a GoogleMap is drawn on. Put in a layout with an id, it also places a
 * SupportMapFragment under that id, standing in for the <fragment> tag.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.List;

/**
 * Draws a plain area with the map's circles, polygons and markers, projected with Web Mercator
 * from the camera (bearing turns the drawing; tilt is ignored). A tap on a marker opens its info
 * window at the top of the area; a tap elsewhere closes it.
 */
public class MapAreaView extends FrameLayout {

	private static final int AREA_COLOR = 0xffe8e4d8;
	private static final int DEFAULT_MARKER_COLOR = 0xffd03030;

	private GoogleMap map;
	private View infoWindow;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private boolean laidOut;

	public MapAreaView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	public MapAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		placeFragment(context);
	}

	/** Registers (or, after a restore, finds) the SupportMapFragment under this view's id. */
	private void placeFragment(Context context) {
		FragmentActivity activity = findActivity(context);
		if (activity == null || getId() == View.NO_ID)
			return;
		FragmentManager manager = activity.getSupportFragmentManager();
		SupportMapFragment fragment = (SupportMapFragment) manager.findFragmentById(getId());
		if (fragment == null) {
			fragment = new SupportMapFragment();
			manager.beginTransaction().add(getId(), fragment).commit();
			manager.executePendingTransactions();
		}
		fragment.showIn(this);
	}

	private static FragmentActivity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof FragmentActivity)
				return (FragmentActivity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	void show(GoogleMap map) {
		this.map = map;
		map.setArea(this);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!laidOut && w > 0 && h > 0 && map != null) {
			laidOut = true;
			map.onAreaLaidOut();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(AREA_COLOR);
		if (map == null)
			return;
		CameraPosition camera = map.getCameraPosition();
		canvas.save();
		canvas.rotate(-camera.bearing, getWidth() / 2f, getHeight() / 2f);
		for (Circle circle : map.circles())
			drawCircle(canvas, camera, circle);
		for (Polygon polygon : map.polygons())
			drawPolygon(canvas, camera, polygon);
		for (Marker marker : map.markers())
			drawMarker(canvas, camera, marker);
		canvas.restore();
	}

	private void drawCircle(Canvas canvas, CameraPosition camera, Circle circle) {
		float[] c = toArea(camera, circle.getCenter());
		float r = (float) (circle.getRadius()
				/ WebMercator.metresPerPixel(circle.getCenter().latitude, camera.zoom));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(circle.getFillColor());
		canvas.drawCircle(c[0], c[1], r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circle.getStrokeWidth());
		paint.setColor(circle.getStrokeColor());
		canvas.drawCircle(c[0], c[1], r, paint);
	}

	private void drawPolygon(Canvas canvas, CameraPosition camera, Polygon polygon) {
		List<LatLng> points = polygon.getPoints();
		if (points.isEmpty())
			return;
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			float[] p = toArea(camera, points.get(i));
			if (i == 0)
				path.moveTo(p[0], p[1]);
			else
				path.lineTo(p[0], p[1]);
		}
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(polygon.getFillColor());
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(polygon.getStrokeWidth());
		paint.setColor(polygon.getStrokeColor());
		canvas.drawPath(path, paint);
	}

	/** The marker image stands on its point, centred horizontally. */
	private void drawMarker(Canvas canvas, CameraPosition camera, Marker marker) {
		float[] p = toArea(camera, marker.getPosition());
		if (marker.getIcon() != null) {
			Bitmap icon = marker.getIcon().getBitmap();
			canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(DEFAULT_MARKER_COLOR);
			canvas.drawCircle(p[0], p[1] - 8 * density, 8 * density, paint);
		}
	}

	/** Where point lies in the unrotated drawing, in pixels from the top left of the area. */
	private float[] toArea(CameraPosition camera, LatLng point) {
		double world = WebMercator.worldSize(camera.zoom);
		double dx = WebMercator.x(point.longitude) - WebMercator.x(camera.target.longitude);
		if (dx > 0.5)
			dx -= 1.0;
		else if (dx < -0.5)
			dx += 1.0;
		double dy = WebMercator.y(point.latitude) - WebMercator.y(camera.target.latitude);
		return new float[] { (float) (getWidth() / 2.0 + dx * world),
				(float) (getHeight() / 2.0 + dy * world) };
	}

	/** Where point appears on screen once the bearing has turned the drawing. */
	private float[] onScreen(CameraPosition camera, LatLng point) {
		float[] p = toArea(camera, point);
		double angle = Math.toRadians(-camera.bearing);
		double x = p[0] - getWidth() / 2.0;
		double y = p[1] - getHeight() / 2.0;
		return new float[] { (float) (getWidth() / 2.0 + x * Math.cos(angle) - y * Math.sin(angle)),
				(float) (getHeight() / 2.0 + x * Math.sin(angle) + y * Math.cos(angle)) };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map == null)
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker tapped = markerAt(event.getX(), event.getY());
			closeInfoWindow();
			if (tapped != null) {
				View window = map.onMarkerTapped(tapped, getContext());
				if (window != null) {
					infoWindow = window;
					addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
				}
			}
		}
		return true;
	}

	/** The topmost marker whose image covers (x, y), or the nearest within 24 dp without one. */
	private Marker markerAt(float x, float y) {
		CameraPosition camera = map.getCameraPosition();
		List<Marker> markers = map.markers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			float[] p = onScreen(camera, marker.getPosition());
			float halfWidth = 12 * density;
			float height = 24 * density;
			if (marker.getIcon() != null) {
				halfWidth = Math.max(halfWidth, marker.getIcon().getBitmap().getWidth() / 2f);
				height = Math.max(height, marker.getIcon().getBitmap().getHeight());
			}
			if (Math.abs(x - p[0]) <= halfWidth && y <= p[1] + halfWidth && y >= p[1] - height)
				return marker;
		}
		return null;
	}

	void closeInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
	}
}
