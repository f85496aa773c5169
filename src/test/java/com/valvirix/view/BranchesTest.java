package com.valvirix.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.valvirix.bts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Branch search from the branch data the main screen loads. */
@RunWith(RobolectricTestRunner.class)
public class BranchesTest {

    private static Activity findBranches(TestBank bank) throws Exception {
        Activity main = AppDriver.loggedIn(bank);
        Activity other = AppDriver.open(main, R.string.otherServices);
        return AppDriver.open(other, R.string.findBranch);
    }

    @Test
    public void aBranchCodeOpensItsMapWithOneMarker() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity find = findBranches(bank);
            ((EditText) find.findViewById(R.id.editText_BranchCode)).setText("1025");
            find.findViewById(R.id.buttonOK).performClick();
            Activity map = AppDriver.next(find);
            assertTrue(map instanceof MapActivity);
            GoogleMap google = ((SupportMapFragment) ((MapActivity) map).getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            Method markers = GoogleMap.class.getDeclaredMethod("markers");
            markers.setAccessible(true);
            List<?> placed = (List<?>) markers.invoke(google);
            assertEquals(1, placed.size());
            com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) placed.get(0);
            assertTrue(marker.getTitle(), marker.getTitle().contains("1025"));
            assertEquals(35.701, marker.getPosition().latitude, 1e-6);
        }
    }

    @Test
    public void branchesWithinTheRadiusAreListedNearestFirst() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            Activity main = AppDriver.loggedIn(bank);
            Activity other = AppDriver.open(main, R.string.otherServices);
            Activity nearby = AppDriver.open(other, R.string.findBranchInNearEnvironment);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(35.7);
            here.setLongitude(51.4);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            ShadowLooper.idleMainLooper();
            // A distance too long for a whole number is cut to fit, not a crash.
            ((EditText) nearby.findViewById(R.id.distance)).setText("99999999999");
            nearby.findViewById(R.id.search_btn).performClick();
            ((EditText) nearby.findViewById(R.id.distance)).setText("2000");
            nearby.findViewById(R.id.search_btn).performClick();
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {0, 0, 0}).build());
            ShadowLooper.idleMainLooper();

            Nearby_View view = nearby.findViewById(R.id.drawing);
            List<Float> distances = new ArrayList<>();
            for (Object branch : view.nearbyBanks) {
                distances.add(Float.valueOf(((Map<?, ?>) branch).get("distance").toString()));
            }
            // The data file holds five branches within 2 km of this point, at these distances.
            assertEquals(Arrays.asList(297.88644f, 399.90707f, 732.4792f, 787.677f, 1449.9172f), distances);
        }
    }

    @Test
    public void anUnknownCodeOpensNothing() throws Exception {
        try (TestBank bank = TestBank.start()) {
            Activity find = findBranches(bank);
            ((EditText) find.findViewById(R.id.editText_BranchCode)).setText("9999");
            find.findViewById(R.id.buttonOK).performClick();
            assertNull(AppDriver.next(find));
        }
    }
}
