/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), which no registry
 * serves here. A support-v4 Fragment that holds a GoogleMap and shows it on a plain MapAreaView.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The map fragment. In a layout it is placed by a MapAreaView carrying the fragment's id (support-v4
 * r7 cannot inflate a fragment tag on this SDK); that area is then its view from the start. Added
 * in code to a container, it makes its own area.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();
	private MapAreaView area;

	public SupportMapFragment() {
	}

	/** The map; the stand-in's map is ready as soon as the fragment exists. */
	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (area != null)
			return null; // already shown by the MapAreaView that placed it
		area = new MapAreaView(inflater.getContext());
		area.show(map);
		return area;
	}

	/** The map area, also before the fragment's own view state is reached. */
	@Override
	public View getView() {
		return area != null ? area : super.getView();
	}

	void showIn(MapAreaView area) {
		this.area = area;
		area.show(map);
	}
}
