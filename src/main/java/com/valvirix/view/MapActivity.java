/*
 * Shows one location on a Google Map with a marker and a custom info window. The caller first
 * fills the static fields with setMapData from a Statement, then starts the activity; onCreate
 * reads those fields. Nothing is drawn when the fragment returns no map.
 */
package com.valvirix.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.com.isc.data.Statement;
import com.com.isc.util.BankMessages;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvirix.bts.R;

public class MapActivity extends FragmentActivity {
	public static double latitude = -0.0;
	public static double longitude = 0.0;
	public static String title = "";
	public static String snippet = "";

	/**
	 * Reuses Statement fields: fee is parsed as latitude and sourceAccount as longitude, so a
	 * non-numeric value throws NumberFormatException. A null or "null" destination becomes "-",
	 * and a balanceAfter of 1 selects the first of two fixed strings.
	 */
	public static void setMapData(Statement statement) {
		latitude = Double.parseDouble(statement.getFee());
		longitude = Double.parseDouble(statement.getSourceAccount());
		title = BankMessages.getMessage("map.title", new String[]{statement.getTime(), statement.getDate()});
		snippet = BankMessages.getMessage("map.snippet", new String[]{
				statement.getAmount()
				, statement.getDestinationAccount() == null || statement.getDestinationAccount().equalsIgnoreCase("null") ? "-" : statement.getDestinationAccount()
				, statement.getBranch()
				, Integer.parseInt(statement.getBalanceAfter()) == 1 ? "دارد" : "ندارد"
		});
	}

	SupportMapFragment mapFragment;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.map);
		mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		// getMap can return null, for example when map services are unavailable, and then no
		// marker or camera move happens.
		if (mapFragment.getMap() != null) {
			GoogleMap map = mapFragment
					.getMap();
			LatLng currentLocation = new LatLng(latitude, longitude);
			map.setMyLocationEnabled(true);
			// Center the map on the location.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 13));
			map.addMarker(new MarkerOptions().title(title)
					.snippet(snippet)
					.position(currentLocation));

			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(Marker marker) {
					// Returning null here keeps the default window frame, so only the inner
					// contents from getInfoContents are customised.
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {
					View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.custom_map_marker, null);

					TextView tvTitle = (TextView) v.findViewById(R.id.title);
					TextView tvSnippet = (TextView) v.findViewById(R.id.snippet);

					tvTitle.setText(title);
					tvSnippet.setText(snippet);

					return v;
				}
			});
		}
	}
}
