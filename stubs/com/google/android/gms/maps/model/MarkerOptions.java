/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which no registry
 * serves here. It collects what GoogleMap.addMarker places.
 */
package com.google.android.gms.maps.model;

/**
 * Where a marker goes, its image and the title and snippet its info window shows.
 */
public final class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Null means the map's default marker. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
