/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which no registry serves
 * here. A marker a map holds; markers compare by identity, so they can key a HashMap.
 */
package com.google.android.gms.maps.model;

/**
 * A marker placed on a map by GoogleMap.addMarker.
 */
public final class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final String snippet;

	/** Made by the stand-in GoogleMap from the options given to addMarker. */
	public Marker(MarkerOptions options) {
		if (options.getPosition() == null)
			throw new IllegalArgumentException("marker has no position");
		position = options.getPosition();
		icon = options.getIcon();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** Null means the map's default marker. */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
