/*
 * Finds bank branches within a chosen radius of the device and shows them either in a
 * compass-style Nearby_View or as markers on a Google map. Location arrives through
 * onLocationChanged, and a background task waits ten seconds before falling back to the last known
 * location. Each accepted orientation-sensor event runs the search: it loads the cached branch
 * list, keeps branches within searchRadius, and passes them to the active view. In map mode,
 * rotation-vector events also turn the camera and redraw a direction cone. The controls only reset
 * flags, so the next orientation event does the new search; onResume starts location updates and
 * onPause stops them.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.com.isc.data.Statement;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own LocationListener, so the same instance is registered with and removed from the
 * LocationManager in startLocationUpdates, onPause and onDestroy.
 */
public class Branches_Nearby extends BaseActivity implements
		LocationListener {

	private boolean helpShown = false;
	private ToggleButton mapToggleButton;
	LinearLayout resultLayout = null;
	TextView branchNameView = null;
	SupportMapFragment mapFragment = null;
	boolean needsSearch = true;
	boolean mapMode = false;
	/**
	 * Only index 4 is read or written in this class, holding the direction-cone polygon; it is
	 * reset to null whenever the map is cleared so the cone is created again.
	 */
	Polygon[] areaPolylines = new Polygon[5];
	TextView branchAddressView = null;
	/**
	 * Zero forces the next orientation event through the three-degree change filter; the listener
	 * sets it to 1 after the first accepted event.
	 */
	int headingUpdates = 0;
	AlertDialog.Builder dialogBuilder = null;
	AlertDialog alertDialog = null;
	Location currentLocation = null;
	private ComboSeekBar distanceSeekBar;
	EditText distanceEdit = null;
	/**
	 * Search radius in metres, compared against Location.distanceTo results; the default of 1000
	 * matches the "1Km" seek bar entry.
	 */
	int searchRadius = 1000;
	/**
	 * Set by every search reset so that a missing location produces a single toast; cleared as
	 * soon as that toast has been considered.
	 */
	boolean waitingForLocation = false;
	/**
	 * Lets the "no branch found" toast and the empty-result view update happen once per search
	 * reset rather than on every sensor event.
	 */
	boolean notFoundPending = true;
	/**
	 * Set on the first location callback; the timeout task checks it and skips its
	 * last-known-location fallback once a real fix has arrived.
	 */
	boolean locationReceived = false;
	boolean helpVisible = false;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	private LocationManager locationManager;
	private CustomDialog locationDialog;
	private ActionBar actionBar;
	private FrameLayout rootLayout;
	private RelativeLayout contentLayout;
	private LinearLayout helpView;
	private ArrayList<String> pendingNames = new ArrayList<String>();
	private Nearby_View nearbyView;
	private CustomDialog searchDialog;
	/**
	 * Static cache of branch records loaded from KdmDatabaseHelper the first time an orientation
	 * event finds it null; it is kept across instances of this activity.
	 */
	public static ArrayList<Statement> branches = null;
	/**
	 * Raw list of HashMaps with String values (name, address, lat, lng, distance, angle and
	 * others), rebuilt by the orientation listener while needsSearch is true.
	 */
	private LinkedList nearbyBranches;
	/**
	 * Guards the one-time decoding and scaling of the marker bitmaps in showBranchesOnMap.
	 */
	private boolean markersLoaded;
	private Bitmap bmiMarker;
	private Bitmap bimMarker;
	private Bitmap bsiMarker;
	private Bitmap bstMarker;
	private Bitmap defaultMarker;
	/**
	 * Maps each added map marker to its name, address, distance text and phone, in that order;
	 * BalloonInfoAdapter receives this map for the info windows.
	 */
	HashMap<Marker, ArrayList<String>> markerBranches;
	/**
	 * True between onResume and onPause; rotateCamera does nothing while it is false.
	 */
	private boolean isResumed;

	/**
	 * Drives the map's rotation: each rotation-vector event is turned into a compass azimuth in
	 * degrees, corrected by the magnetic declination, then used to turn the camera and redraw the
	 * direction cone.
	 */
	private SensorEventListener rotationListener = new SensorEventListener() {
		float[] mGravity;

		public void onSensorChanged(SensorEvent event) {

			// Runs only in map mode and only on API levels above 8; other sensor types are
			// ignored.
			if (Build.VERSION.SDK_INT > 8 && mapMode)
				if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
					// getRotationMatrixFromVector fills either a 3x3 or a 4x4 matrix depending on
					// array length; 16 floats gives the 4x4 form, which getOrientation also
					// accepts.
					mGravity = new float[16];
					SensorManager.getRotationMatrixFromVector(mGravity,
							event.values);

					float[] orientations = new float[3];
					SensorManager.getOrientation(mGravity, orientations);
					// orientations[0] is the azimuth in radians, from -pi to pi, so this gives
					// -180 to 180 degrees.
					float azimuth = (float) Math.toDegrees(orientations[0]);

					// Adding the declination computed in onLocationChanged moves the heading from
					// magnetic to true north; before the first fix declination is 0.
					azimuth = azimuth + declination;
					rotateCamera(azimuth);
					drawDirectionCone(azimuth);
				}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Draws a chevron-shaped cone pointing along azimuth from the user's position, plus a small
	 * filled circle at that position. The polygon and circle are created on the first call and
	 * only moved on later calls, so per-event cost stays small.
	 */
	private void drawDirectionCone(float azimuth) {

		if (mapFragment.getMap() == null || currentLocation == null)
			return;

		double userLng = currentLocation.getLongitude();
		double userLat = currentLocation.getLatitude();
		// Side corners sit at distance 2 and at plus or minus half the 110-degree field of view
		// from the heading.
		double distance = 2;
		float fov = 110f;

		// cone corners are offset from the user's position by distance / 2775 degrees
		double newlong1 = userLng
				+ (distance * Math.sin(Math.toRadians(azimuth - (fov / 2))) / 2775.0);
		double newlat1 = userLat
				+ (distance * Math.cos(Math.toRadians(azimuth - (fov / 2))) / 2775.0);

		double newlong2 = userLng
				+ (distance * Math.sin(Math.toRadians(azimuth + (fov / 2))) / 2775.0);
		double newlat2 = userLat
				+ (distance * Math.cos(Math.toRadians(azimuth + (fov / 2))) / 2775.0);

		// The tip of the cone lies on the heading line at twice the side-corner distance.
		distance = 4;

		double newlong3 = userLng
				+ (distance * Math.sin(Math.toRadians(azimuth))
						/ 2775.0);
		double newlat3 = userLat
				+ (distance * Math.cos(Math.toRadians(azimuth))
						/ 2775.0);

		// The inner notch point lies on the heading line at 2.5 units, between the corners and the
		// tip, which gives the shape its arrow look.
		double newlong4 = userLng
				+ (2.5 * Math.sin(Math.toRadians(azimuth))
						/ 2775.0);
		double newlat4 = userLat
				+ (2.5 * Math.cos(Math.toRadians(azimuth))
						/ 2775.0);

		// Point order tip, left corner, notch, right corner keeps the polygon outline from
		// crossing itself.
		ArrayList<LatLng> area = new ArrayList<LatLng>();
		area.add(new LatLng(newlat3, newlong3));
		area.add(new LatLng(newlat1, newlong1));
		area.add(new LatLng(newlat4, newlong4));
		area.add(new LatLng(newlat2, newlong2));

		// After the first call only the points and the circle centre change; accuracyCircle was
		// created together with the polygon, so it is set whenever index 4 is set.
		if (areaPolylines[4] != null) {
			areaPolylines[4].setPoints(area);
			accuracyCircle.setCenter(new LatLng(userLat, userLng));
			return;
		}

		areaPolylines[4] = mapFragment
				.getMap()
				.addPolygon(new PolygonOptions().addAll(area)
						.fillColor(Color.parseColor("#AA02ACDB"))
						.strokeColor(Color.parseColor("#CC0276DB")).strokeWidth(2f));

		Location point = new Location("B");
		point.setLongitude(newlong1);
		point.setLatitude(newlat1);

		// The circle radius is one fifth of the distance from the user to the left corner, so it
		// scales with the cone rather than with GPS accuracy.
		com.google.android.gms.maps.model.CircleOptions o = new com.google.android.gms.maps.model.CircleOptions()
				.center(new LatLng(currentLocation
						.getLatitude(), currentLocation
						.getLongitude()))
				.radius((double) (currentLocation.distanceTo(point) / 5))
				.fillColor(Color.parseColor("#CC0276DB"))
				.strokeColor(Color.parseColor("#CC0276DB")).strokeWidth(1f);
		accuracyCircle = mapFragment.getMap().addCircle(o);

	}

	/**
	 * Redraws the map for a new search: clears all shapes, draws the search-radius circle, fits
	 * the camera to that circle once, and adds one marker per nearby branch. It does nothing
	 * unless needsSearch is true and then clears that flag, so repeated sensor events do not
	 * rebuild the map.
	 */
	private void showBranchesOnMap(LinkedList nearbyBranches) {
		if (needsSearch) {

			if (mapFragment.getMap() == null)
				return;

			// clear() removes the old cone too, so index 4 is nulled to make drawDirectionCone
			// create a fresh polygon and circle.
			mapFragment.getMap().clear();
			areaPolylines[4] = null;

			LatLng target = new LatLng(
					currentLocation.getLatitude(), currentLocation
							.getLongitude());

			com.google.android.gms.maps.model.CircleOptions circle = new com.google.android.gms.maps.model.CircleOptions().center(target)
					.radius((double) searchRadius)
					.fillColor(Color.parseColor("#3002ACDB"))
					.strokeColor(Color.parseColor("#CC0276DB")).strokeWidth(2f);

			rangeCircle = mapFragment.getMap().addCircle(circle);

			// One-shot listener: on the next camera change it fits the camera to the four points
			// searchRadius metres north, east, south and west, then removes itself so the user can
			// pan and zoom freely afterwards.
			mapFragment.getMap().setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(com.google.android.gms.maps.model.CameraPosition position) {

					// zoom the map so the entire area is in view

					LatLng target = new LatLng(
							currentLocation.getLatitude(), currentLocation.getLongitude());

					com.google.android.gms.maps.model.LatLngBounds bounds = new com.google.android.gms.maps.model.LatLngBounds.Builder()
							.include(destinationPoint(target, searchRadius, 0))
							.include(destinationPoint(target, searchRadius, 90))
							.include(destinationPoint(target, searchRadius, 180))
							.include(destinationPoint(target, searchRadius, 270))
							.build();

					mapFragment.getMap()
							.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
					mapFragment.getMap().setOnCameraChangeListener(
							(com.google.android.gms.maps.GoogleMap.OnCameraChangeListener) null);

				}
			});

			// Returning false keeps the map's default marker behaviour of centring the marker and
			// opening its info window.
			mapFragment.getMap()
					.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {

							if (markerBranches != null) {

								ArrayList<String> branch = markerBranches
										.get(marker);

							}

							return false;
						}
					});

			// Marker icons are sized from the shorter side of the map view; before layout the
			// measured size is 0, and then no markers are added for this search.
			float shorterSide = mapFragment.getView().getMeasuredWidth() > mapFragment.getView().getMeasuredHeight() ? mapFragment
					.getView().getMeasuredHeight() : mapFragment.getView().getMeasuredWidth();

			if (nearbyBranches != null && shorterSide != 0) {

				markerBranches = new HashMap<Marker, ArrayList<String>>();

				if (!markersLoaded) {

					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_marker);

					// Each icon is 18% of half the shorter side; for a 1000 px wide map this is
					// 500 * 0.18 = 90 px square.
					bitmap = Bitmap
							.createScaledBitmap(bitmap, (int) ((shorterSide / 2) * 0.18),
									(int) ((shorterSide / 2) * 0.18), false);

					defaultMarker = bitmap;

					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_marker_bmi);

					bmiMarker = Bitmap.createScaledBitmap(bitmap,
							(int) ((shorterSide / 2) * 0.18),
							(int) ((shorterSide / 2) * 0.18), false);

					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_marker_bim);

					bimMarker = Bitmap.createScaledBitmap(bitmap,
							(int) ((shorterSide / 2) * 0.18),
							(int) ((shorterSide / 2) * 0.18), false);

					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_marker_bsi);

					bsiMarker = Bitmap.createScaledBitmap(bitmap,
							(int) ((shorterSide / 2) * 0.18),
							(int) ((shorterSide / 2) * 0.18), false);

					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_marker_bst);

					bstMarker = Bitmap.createScaledBitmap(bitmap,
							(int) ((shorterSide / 2) * 0.18),
							(int) ((shorterSide / 2) * 0.18), false);

					markersLoaded = true;

				}

				for (int i = 0; i < nearbyBranches.size(); i++) {

					HashMap branch = (HashMap) nearbyBranches.get(i);

					// lat and lng were stored as strings by the orientation listener and are
					// parsed back here; the floatValue step rounds them to float precision.
					LatLng latLng = new LatLng(Double
							.valueOf((String) branch.get("lat")).floatValue(),
							Double.valueOf((String) branch.get("lng")).floatValue());

					String name = String.valueOf(branch.get("name"));
					String address = String.valueOf(branch.get("address"));
					String bTell = String.valueOf(branch.get("bank_tell"));
					// The distance is rounded to whole metres before the unit text is appended;
					// 523.6 becomes 524.
					String distance = String.valueOf(Math.round(Double
							.valueOf(String.valueOf(branch.get("distance"))))
							+ "متر");

					// The order name, address, distance, phone is the layout stored in
					// markerBranches for the info window.
					ArrayList<String> branchData = new ArrayList<String>();
					branchData.add(name);
					branchData.add(address);
					branchData.add(distance);
					branchData.add(bTell);

					// the bank of this build selects the marker icon
					if ("Tsaderat".equalsIgnoreCase("Meli")) {

						markerBranches.put(
								mapFragment.getMap().addMarker(
										new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(
												com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bmiMarker)).title(name)), branchData);

					} else if ("Tsaderat".equalsIgnoreCase("Smadan")) {

						markerBranches.put(
								mapFragment.getMap().addMarker(
										new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(
												com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bimMarker)).title(name)), branchData);

					} else if ("Tsaderat".equalsIgnoreCase("Saderat")) {

						markerBranches.put(
								mapFragment.getMap().addMarker(
										new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(
												com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bsiMarker)).title(name)), branchData);

					} else if ("Tsaderat".equalsIgnoreCase("Tsaderat")) {

						// Of the five constant comparisons only this one is true, so each marker
						// gets the bstMarker icon.
						markerBranches.put(
								mapFragment.getMap().addMarker(
										new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(
												com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bstMarker)).title(name)), branchData);

					} else if ("Tsaderat".equalsIgnoreCase("Ayandeh")) {

						markerBranches.put(
								mapFragment.getMap().addMarker(
										new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(
												com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(defaultMarker)).title(
												name)), branchData);

					}

				}

				// The adapter receives markerBranches after all markers are added, so every marker
				// on the map has an entry.
				BalloonInfoAdapter adapter=new BalloonInfoAdapter(getLayoutInflater(),markerBranches);
				mapFragment.getMap().setInfoWindowAdapter(adapter);
			}

			// Cleared even when nothing could be drawn; a search reset is needed before this
			// method draws again.
			needsSearch = false;
		}

	}

	/**
	 * Returns the point reached by travelling distance metres along bearing (degrees clockwise
	 * from north) on a sphere. It reads startPoint's latitude and longitude in degrees.
	 * The longitude is not wrapped into -180..180.
	 */
	public static LatLng destinationPoint(LatLng startPoint,
			double distance, double bearing) {

		double radius = 6.371009E06; // earth's radius in meters

		// Angular distance in radians; for example 1000 m gives 1000 / 6371009 = 0.000157 rad,
		// about 0.009 degrees.
		double distRadians = distance / radius;

		bearing = Math.toRadians(bearing);
		double lat1 = Math.toRadians(startPoint.latitude);
		double lng1 = Math.toRadians(startPoint.longitude);

		double cosDist = Math.cos(distRadians);
		double sinDist = Math.sin(distRadians);
		double sinLat1 = Math.sin(lat1);
		double sinDistCosLat1 = sinDist * Math.cos(lat1);

		// Spherical law of cosines for the destination latitude; with bearing 0 from the equator
		// sinLat2 is sin(0.000157), so latitude moves about 0.009 degrees north.
		double sinLat2 = cosDist * sinLat1 + Math.cos(bearing)
				* sinDistCosLat1;

		// atan2 gives the longitude change from the bearing's east component and the north-south
		// remainder, so bearing 90 moves mostly along longitude.
		double lng2 = lng1
				+ Math.atan2(
						sinDistCosLat1 * Math.sin(bearing),
						cosDist - sinLat1 * sinLat2);

		return new LatLng(Math.toDegrees(Math.asin(sinLat2)),
				Math.toDegrees(lng2));
	}

	/**
	 * Magnetic declination in degrees at the last known position, written by onLocationChanged and
	 * added to the azimuth by rotationListener.
	 */
	float declination;

	/**
	 * Turns the map to face heading while keeping its current target, zoom and tilt, by copying
	 * the current camera position and changing only the bearing.
	 */
	private void rotateCamera(float heading) {

		if (!isResumed || mapFragment.getMap() == null)
			return;

		com.google.android.gms.maps.model.CameraPosition cameraPosition = com.google.android.gms.maps.model.CameraPosition.builder(
				mapFragment.getMap().getCameraPosition()).bearing(heading).build();

		mapFragment.getMap().animateCamera(
				CameraUpdateFactory.newCameraPosition(cameraPosition), null);

	}

	/**
	 * Heading of the last orientation event that passed the three-degree filter.
	 */
	float lastHeading;

	/**
	 * Heading used for the current search; values below 0 are shifted into 0 to 360 before angles
	 * are computed.
	 */
	float heading;

	/**
	 * Runs the branch search from orientation-sensor events. Without a location it only handles
	 * the waiting dialogs; otherwise it filters out small heading changes, builds nearbyBranches
	 * from the cached records when needsSearch is set, and passes the result to the map or the
	 * compass view.
	 */
	private SensorEventListener orientationListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {

			// No fix yet: the search dialog is closed, and a "location not available" toast is
			// shown once per reset unless the location dialog is still up.
			if (currentLocation == null) {

				if (searchDialog.isShowing())
					searchDialog.dismiss();

				if (waitingForLocation) {

					waitingForLocation = false;

					if (!locationDialog.isShowing())
						Toast.makeText(getApplicationContext(),
								getString(R.string.your_location_not_available), 1)
								.show();

				}
				return;

			}

			// Only accepts the event after a reset or when the heading moved more than 3 degrees;
			// after 100 degrees, 102 is ignored and 104 is processed.
			if (headingUpdates < 1
					|| Math.abs(lastHeading - event.values[0]) > 3) {

				headingUpdates = 1;

			} else
				return;

			heading = event.values[0];
			lastHeading = event.values[0];

			// Loaded once and kept in the static field, so the database is not opened on every
			// sensor event.
			if (branches == null) {

				KdmDatabaseHelper databaseHelper = new KdmDatabaseHelper(
						Branches_Nearby.this);
				branches = databaseHelper.getBranches();
				databaseHelper.close();

			}

			// In this class needsSearch is cleared only in showBranchesOnMap, so in compass mode
			// the list is rebuilt with fresh angles on every accepted event.
			if (needsSearch) {

				nearbyBranches = new LinkedList();

				for (int i = 0; i < branches.size(); i++) {

					// Latitude is read from getFee and longitude from getSourceAccount;
					// Double.parseDouble throws if either is null or not a number.
					double latitude = Double.parseDouble(branches.get(i).getFee());
					double longitude = Double.parseDouble(branches.get(i).getSourceAccount());

					Location point = new Location("A");
					point.setLatitude(latitude);
					point.setLongitude(longitude);

					// distanceTo gives metres, so this keeps branches within searchRadius,
					// boundary included.
					if (currentLocation.distanceTo(point) <= searchRadius) {

						HashMap branch = new HashMap();

						branch.put("name", branches.get(i).getTime());
						branch.put("address", branches.get(i).getAmount());
						branch.put("lat", branches.get(i).getFee());
						branch.put("lng", branches.get(i).getSourceAccount());
						branch.put("atm", branches.get(i).getBranch());
						branch.put("auto", branches.get(i)
								.getBalanceAfter());
						branch.put("bank_code", branches.get(i).getDate());
						// A missing phone or fax, or the literal text "null", is stored as "-" so
						// the display always has a value.
						branch.put(
								"bank_tell",
								(branches.get(i).getDestinationAccount() == null || branches
										.get(i).getDestinationAccount()
										.equalsIgnoreCase("null")) ? "-"
										: branches.get(i)
												.getDestinationAccount());
						branch.put("bank_fax",
								(branches.get(i).getCurrency() == null || branches
										.get(i).getCurrency()
										.equalsIgnoreCase("null")) ? "-"
										: branches.get(i).getCurrency());
						branch.put("branch_type", branches.get(i).getNote());

						// bearingTo returns -180 to 180 degrees; adding 360 to negative values
						// puts it in 0 to 360 like the heading.
						float bearingToBranch = currentLocation.bearingTo(point);

						if (bearingToBranch < 0) {

							bearingToBranch += 360;

						}

						if (heading < 0)
							heading += 360;

						// Relative angle of the branch from the facing direction: heading 90 and
						// bearing -45 (315) give 90 - 315 = -225.
						branch.put("angle", heading
								- bearingToBranch + "");
						// Distance as a fraction of the radius for drawing; a branch 500 m away
						// with a 1000 m radius gives 0.5.
						branch.put("scale_distance",
								currentLocation.distanceTo(point)
										/ searchRadius + "");
						branch.put("distance",
								currentLocation.distanceTo(point) + "");

						nearbyBranches.add(branch);

					}

				}

			}

			if (nearbyBranches == null)
				return;

			// An empty result still clears the view or map once and shows the not-found toast, but
			// only when the location dialog is closed and no toast was shown since the last reset.
			if (nearbyBranches.size() <= 0) {

				if (!locationDialog.isShowing() && notFoundPending) {

					if (mapMode)
						showBranchesOnMap(nearbyBranches);
					else {


						nearbyView.setData(heading, nearbyBranches,
								branchNameView, branchAddressView,
								currentLocation);
					}

					notFoundPending = false;
					Toast.makeText(getApplicationContext(),
							getString(R.string.branch_not_found_in_distance), 1)
							.show();

				}

			} else {

				// Non-empty results are handed over on every accepted event; showBranchesOnMap
				// ignores repeats until the next reset.
				if (mapMode)
					showBranchesOnMap(nearbyBranches);
				else {

					nearbyView.setData(heading, nearbyBranches,
							branchNameView, branchAddressView,
							currentLocation);


				}

			}

			// The search dialog is closed once any result, empty or not, has been handled.
			if (searchDialog.isShowing())
				searchDialog.dismiss();

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Requests location updates from the enabled providers, or asks the user to enable location
	 * when none is enabled. Called from onResume, after onPause has removed updates and dropped
	 * the manager.
	 */
	private void startLocationUpdates() {

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With both providers off the location dialog would wait forever, so it is closed before
		// the settings prompt is shown.
		if (!gpsEnabled && !networkEnabled) {

			if (locationDialog.isShowing())
				locationDialog.dismiss();

			showGpsDisabledDialog();

		} else {

			if (gpsEnabled) {

				// Minimum time 0 and distance 0 ask for updates as often as the provider delivers
				// them.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, this);

			}

			// The network provider is only added while there is no fix yet, as a faster first
			// estimate.
			if (networkEnabled && currentLocation == null) {

				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, this);

			}

		}

	}

	private void setupActionBar() {

		actionBar = (ActionBar) findViewById(R.id.actionBar);

		int[] drawables = { R.drawable.message2 };
		String[] texts = { getString(R.string.inbox) };

		// One menu entry whose text and icon arrays line up by index with the Intent array set
		// below.
		actionBar.setMenuData(texts, drawables, contentLayout);

		Intent[] activities = { new Intent(this, Inbox_Activity.class) };

		actionBar.setIntents(activities);

		actionBar.setHeaderText(getString(R.string.findBranchInNearEnvironment));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);


	}

	/**
	 * Clicking the help icon adds a full overlay over the screen; clicking the overlay removes it.
	 */
	private void setupHelpButton() {

		final ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				helpShown = true;

				// Inflated with rootLayout as parent for layout parameters but not attached, since
				// addView attaches it next.
				helpView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_branches_nearby, rootLayout, false);

				// index -1 appends the overlay on top
				rootLayout.addView(helpView, -1);

				helpView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});

			}
		});

	}

	private static SensorManager sensorManager;
	private Sensor rotationSensor;
	private Sensor orientationSensor;
	com.google.android.gms.maps.model.Circle accuracyCircle;
	com.google.android.gms.maps.model.Circle rangeCircle;

	/**
	 * Starts a new search on the next accepted orientation event: needsSearch rebuilds the list,
	 * headingUpdates 0 skips the heading filter, and the not-found and no-location toasts are
	 * re-armed.
	 */
	private void resetSearch() {

		needsSearch = true;
		notFoundPending = true;
		headingUpdates = 0;
		waitingForLocation = true;

		// notFoundPending was just set, so only the location dialog decides whether the search
		// dialog is shown.
		if (!locationDialog.isShowing() && notFoundPending)
			searchDialog.show();

	}

	private void showGpsDisabledDialog() {

		CustomDialog dialog = new CustomDialog(this,
				getString(R.string.gpsIsDisabled),
				getString(R.string.doYouWantEnableGPS), true, true, false);

		// The "gps" key tells CustomDialog which actions its buttons perform.
		dialog.setupActionButtons(this, "gps");
		dialog.show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A FrameLayout root lets the help overlay be stacked above the inflated content.
		rootLayout = new FrameLayout(this);

		contentLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_branches_nearby, rootLayout, false);

		rootLayout.addView(contentLayout, -1);
		setContentView(rootLayout);

		setupActionBar();
		setupHelpButton();

		distanceSeekBar = (ComboSeekBar) findViewById(R.id.comboseekbar);

		// Labels line up by position with the radii set in the item click listener: position 0 is
		// 500 m and position 7 is 100 km.
		List<String> cardType = Arrays.asList(new String[] { "500m", "1Km",
						"2Km", "4Km", "10Km", "25Km", "50Km", "100Km" });

		distanceSeekBar.setAdapter(cardType);
		mapToggleButton = (ToggleButton) findViewById(R.id.mapToggleButton);

		mapToggleButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// The map view needs a network connection; without one an error dialog is shown
				// and the toggle is set back to unchecked, leaving the current mode unchanged.
				ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
				boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

				if (isConnected) {

					// Switching mode swaps which view is visible and resets the search so the
					// newly visible view is filled.
					if (mapToggleButton.isChecked()) {
						mapMode = true;
						mapFragment.getView().setVisibility(View.VISIBLE);
						nearbyView.setVisibility(View.GONE);
					} else {
						mapMode = false;
						mapFragment.getView().setVisibility(View.GONE);
						nearbyView.setVisibility(View.VISIBLE);
					}

					resetSearch();

				} else {

					CustomDialog error = new CustomDialog(v.getContext(), getString(R.string.error), getString(R.string.noInternetConnection));
					error.setOkDismiss();
					error.show();
					mapToggleButton.setChecked(false);

				}

			}
		});

		distanceSeekBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				case 0:
					searchRadius = 500;
					break;
				case 1:
					searchRadius = 1000;
					break;
				case 2:
					searchRadius = 2000;
					break;
				case 3:
					searchRadius = 4000;
					break;
				case 4:
					searchRadius = 10000;
					break;
				case 5:
					searchRadius = 25000;
					break;
				case 6:
					searchRadius = 50000;
					break;
				case 7:
					searchRadius = 100000;
					break;
				// Positions outside 0 to 7 leave the radius unchanged and do not restart the
				// search.
				default:
					return;
				}

				resetSearch();

			}
		});

		locationDialog = new CustomDialog(this,
				getString(R.string.please_wait),
				getString(R.string.get_your_location));
		locationDialog.setCancelable(true);
		locationDialog.showProgressWithCancel(this);

		// Cancelling the wait for a location closes the activity, since the screen is of no use
		// without one.
		locationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				if (locationDialog.isShowing())
					locationDialog.dismiss();

				finish();

			}

		});

		searchDialog = new CustomDialog(this,
				getString(R.string.please_wait),
				getString(R.string.nearby_branch_search));
		searchDialog.setCancelable(true);
		searchDialog.showProgressWithCancel(this);

		// Cancelling the branch search also closes the activity.
		searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				if (searchDialog.isShowing())
					searchDialog.dismiss();

				finish();

			}

		});

		// Waits in the background for the seconds passed to execute, then checks whether a fix has
		// arrived and otherwise falls back to the last known location.
		new AsyncTask() {

			int state = 4;

			@Override
			protected void onPreExecute() {

				locationDialog.show();

			}

			@Override
			protected Object doInBackground(Object... params) {
				if (state == 4) {
					String secs = (String) params[0];
					try {
						// The argument "10" gives 10 * 1000 = 10000 ms of sleep.
						Thread.sleep(Integer.valueOf(secs).intValue() * 1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
				return null;
			}

			protected void onPostExecute(Object result) {
				handleLocationTimeout((Boolean) result);
			}

			protected void handleLocationTimeout(Boolean status) {
				// Does nothing when a location callback already arrived or the user dismissed the
				// location dialog.
				if (state != 4 || locationReceived)
					return;

				if (!locationDialog.isShowing())
					return;

				locationDialog.dismiss();

				if (currentLocation == null) {

					if (gpsEnabled && locationManager != null) {

						currentLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						Log.e("locas", "" + currentLocation);

					}

					// When both providers are enabled the network reading is assigned last, so it
					// is the one kept.
					if (networkEnabled && locationManager != null)
						currentLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					// With a fallback location a short "no exact location" toast is shown; with
					// none, a long "not available" toast.
					if (currentLocation == null)
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.your_location_not_available),
								1).show();
					else
						Toast.makeText(getApplicationContext(),
								getString(R.string.no_exact_location), 0)
								.show();

				}

			}

		}.execute("10");

		markersLoaded = false;

		mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.back_map);


		nearbyView = (Nearby_View) findViewById(R.id.drawing);


		// mapMode is false at this point, so the compass view starts visible and the map hidden.
		if (mapMode) {
			mapFragment.getView().setVisibility(View.VISIBLE);
			nearbyView.setVisibility(View.GONE);
		} else {
			mapFragment.getView().setVisibility(View.GONE);
			nearbyView.setVisibility(View.VISIBLE);
		}

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		rotationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

		// Without a rotation-vector sensor the map never rotates and no direction cone is drawn.
		if (rotationSensor == null) {
			Toast.makeText(this,
					getString(R.string.rotation_sensor_not_available),
					Toast.LENGTH_LONG).show();
		} else {
			sensorManager.registerListener(rotationListener,
					rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		// The orientation sensor drives the search itself; without it no branches are found.
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		if (orientationSensor == null) {

			Log.e("Compass MainActivity",
					getString(R.string.orientation_sensor_not_available));
			Toast.makeText(this, "ORIENTATION Sensor not found",
					Toast.LENGTH_LONG).show();

		} else {

			sensorManager.registerListener(orientationListener,
					orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
			Log.i("Compass MainActivity", "Registerered for ORIENTATION Sensor");

		}

		distanceEdit = (EditText) findViewById(R.id.distance);

		// Tapping the field clears it so a new radius can be typed.
		distanceEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				distanceEdit.setText("");

			}

		});

		distanceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int keyCode,
					KeyEvent keyEvent) {

				// Pressing Done applies the typed radius in metres, or 1000 when the field is
				// empty, and resets the search the same way as resetSearch.
				if (keyCode == EditorInfo.IME_ACTION_DONE) {

					if (distanceEdit.getText().length() <= 0) {
						searchRadius = 1000;
						distanceEdit.setText("1\u06f0\u06f0\u06f0");
					} else {
						Editable text = distanceEdit.getText();
						searchRadius = Integer.valueOf(text.toString());
					}

					needsSearch = true;
					notFoundPending = true;
					headingUpdates = 0;
					waitingForLocation = true;

					if (!locationDialog.isShowing() && notFoundPending)
						searchDialog.show();
				}

				// Returning false lets the keyboard carry on with its default Done handling.
				return false;
			}

		});

		distanceEdit.setText("1\u06f0\u06f0\u06f0");

		final LinearLayout searchBtn = (LinearLayout) findViewById(R.id.search_btn);

		// The search button applies the field's radius and resets the search in the same way as
		// the Done key.
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (distanceEdit.getText().length() <= 0) {
					searchRadius = 1000;
					distanceEdit.setText("1\u06f0\u06f0\u06f0");
				} else {
					Editable text = distanceEdit.getText();
					searchRadius = Integer.valueOf(text.toString());
				}

				needsSearch = true;
				notFoundPending = true;
				headingUpdates = 0;
				waitingForLocation = true;

				if (!locationDialog.isShowing() && notFoundPending)
					searchDialog.show();

			}
		});

		TextView meterText = (TextView) findViewById(R.id.meter_txt);
		TextView searchText = (TextView) findViewById(R.id.search_txt);

		branchNameView = (TextView) findViewById(R.id.branch_name_txt);

		branchAddressView = (TextView) findViewById(R.id.branch_address_txt);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each listener is removed only if its sensor was found and registered in onCreate.
		if (orientationSensor != null)
			sensorManager.unregisterListener((SensorEventListener) orientationListener);

		if (rotationSensor != null)
			sensorManager.unregisterListener((SensorEventListener) rotationListener);

		if (locationManager != null)
			locationManager.removeUpdates(this);

		if (locationDialog.isShowing())
			locationDialog.dismiss();

		if (searchDialog.isShowing())
			searchDialog.dismiss();

	}

	/**
	 * The first fix closes the location dialog with a success toast; every fix replaces
	 * currentLocation and recomputes the declination used by rotationListener.
	 */
	@Override
	public void onLocationChanged(Location location) {

		if (locationDialog.isShowing()) {

			locationDialog.dismiss();
			Toast.makeText(getApplicationContext(),
					getString(R.string.access_your_location_successfully), 0)
					.show();

		}

		currentLocation = location;
		// Marks that a real fix arrived, so the timeout task skips its fallback.
		locationReceived = true;

		double latitude = currentLocation.getLatitude();
		double longitude = currentLocation.getLongitude();
		double altitude = currentLocation.getAltitude();

		// GeomagneticField needs position, altitude in metres and a time in milliseconds; the
		// current time is used.
		GeomagneticField gmt = new GeomagneticField((float) latitude,
				(float) longitude, (float) altitude,
				System.currentTimeMillis());
		declination = gmt.getDeclination();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops rotateCamera from animating the camera while the activity is paused.
		isResumed = false;
		super.onPause();
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				// Dropping the manager means onResume gets a fresh one and re-checks which
				// providers are enabled.
				locationManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Location updates run only while the activity is in the foreground, matching their
		// removal in onPause.
		startLocationUpdates();
		isResumed = true;
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

}
