/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which no registry serves
 * here. Maps are a renderer: this keeps the markers, circles, polygons and camera the screens set
 * and has MapAreaView draw them on a plain area; taps on markers run the marker-click listener
 * and the info-window adapter.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map a SupportMapFragment shows. Camera changes are reported to the camera-change listener
 * after the call that made them, on the main thread, as the real map does.
 */
public class GoogleMap {

	/** Supplies the view shown for a tapped marker. */
	public interface InfoWindowAdapter {
		/** The whole window; null asks getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The contents of the default window frame; null shows title and snippet. */
		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/** True when the tap was handled and no info window should open. */
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private static final float DEFAULT_ZOOM = 2f;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), DEFAULT_ZOOM, 0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MapAreaView area;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cameraChangePending;
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			if (area != null)
				area.invalidate();
		}
	};

	GoogleMap() {
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	public final Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, redraw);
		circles.add(circle);
		redraw.run();
		return circle;
	}

	public final Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, redraw);
		polygons.add(polygon);
		redraw.run();
		return polygon;
	}

	/** Removes every marker, circle and polygon and closes the info window. */
	public final void clear() {
		markers.clear();
		circles.clear();
		polygons.clear();
		if (area != null)
			area.closeInfoWindow();
		redraw.run();
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, areaWidth(), areaHeight());
		redraw.run();
		reportCameraChange();
	}

	/** The stand-in moves at once; callback.onFinish runs afterwards on the main thread. */
	public final void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Kept only; the plain area has no location of its own to show. */
	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	// ---- used by MapAreaView ----

	void setArea(MapAreaView area) {
		this.area = area;
	}

	List<Marker> markers() {
		return markers;
	}

	List<Circle> circles() {
		return circles;
	}

	List<Polygon> polygons() {
		return polygons;
	}

	/** The area has its size: the map counts as loaded and reports its camera once. */
	void onAreaLaidOut() {
		reportCameraChange();
	}

	/**
	 * A tap on marker: the marker-click listener first; unless it handled the tap, the info
	 * window opens. Returns the info window view, or null when none is to be shown.
	 */
	View onMarkerTapped(Marker marker, Context context) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker))
			return null;
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null)
					window = frame(contents, context);
			}
		}
		if (window == null)
			window = frame(defaultContents(marker, context), context);
		return window;
	}

	private int areaWidth() {
		return area != null && area.getWidth() > 0 ? area.getWidth() : (int) WebMercator.TILE;
	}

	private int areaHeight() {
		return area != null && area.getHeight() > 0 ? area.getHeight() : (int) WebMercator.TILE;
	}

	private void reportCameraChange() {
		if (cameraChangePending)
			return;
		cameraChangePending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cameraChangePending = false;
				OnCameraChangeListener listener = cameraChangeListener;
				if (listener != null)
					listener.onCameraChange(camera);
			}
		});
	}

	private static View frame(View contents, Context context) {
		LinearLayout frame = new LinearLayout(context);
		frame.setBackgroundColor(0xffffffff);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		frame.setPadding(pad, pad, pad, pad);
		frame.addView(contents);
		return frame;
	}

	private static View defaultContents(Marker marker, Context context) {
		TextView text = new TextView(context);
		text.setTextColor(0xff000000);
		String title = marker.getTitle() == null ? "" : marker.getTitle();
		text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
		return text;
	}
}
