/*
 * Looks for branches near the user. Its button starts a BranchesLoader load and, when GPS is
 * enabled, registers the activity itself as a GPS LocationListener; otherwise it offers the
 * GPS-disabled dialog. awaitingFix records that a fix is still wanted, so onResume re-registers
 * after onPause has removed the listener, and onLocationChanged unregisters and clears the flag on
 * the first fix. onBackPressed also removes updates, and back with the help overlay open only
 * closes the overlay.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.util.ActionBar;
import com.com.isc.util.BranchesLoader;
import com.valvirix.bts.R;

public class Find_Branches_In_Around extends BaseActivity implements LocationListener {
    private FrameLayout rootLayout;
    private RelativeLayout contentView;
    private LinearLayout helpView;
    /**
     * Static, so it is shared by all instances of this screen; it stays null until the location
     * button is pressed.
     */
    private static LocationManager locationManager;
    private ActionBar actionBar;
    private boolean helpShown = false;
    /**
     * True from the GPS request until the first fix arrives.
     */
    private boolean awaitingFix = false;
    private Around_View aroundView;

    private void showGpsDisabledDialog() {
        ErrorDialog ed = new ErrorDialog(this, getString(R.string.gpsIsDisabled), getString(R.string.doYouWantEnableGPS),true,true, false);
        ed.setupActionButtons(this,"gps");
        ed.show();
    }

    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        int[] imageIds = {R.drawable.message2};
        String[] strings = {getString(R.string.inbox)};
        actionBar.setMenuData(strings, imageIds, contentView);
        Intent precedentPage = new Intent(this, Inbox_Activity.class);
        Intent[] intentArray = new Intent[1];
        intentArray[0] = precedentPage;
        actionBar.setIntents(intentArray);
        actionBar.setHeaderText(getString(R.string.findBranchInNearEnvironment));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    /**
     * Each tap adds a new overlay above the content, and tapping the overlay removes it.
     */
    private void setupHelpIcon() {
        ImageView help = findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_empty, rootLayout, false);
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

    @Override
    public void onBackPressed() {
        // The null check covers leaving before the location button was ever pressed.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);
        contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_branches_in_around, rootLayout, false);
        rootLayout.addView(contentView, -1);
        setContentView(rootLayout);
        setupActionBar();
        setupHelpIcon();


        aroundView = (Around_View) findViewById(R.id.draw);
        Button locationBtn = (Button) findViewById(R.id.button);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BranchesLoader loader = new BranchesLoader();
                loader.loadBranches(Find_Branches_In_Around.this);
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // Only the GPS provider is used here. With GPS off, no request is made and
                // awaitingFix keeps its previous value.
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, Find_Branches_In_Around.this);
                    awaitingFix = true;
                } else {
                    showGpsDisabledDialog();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while help is showing only removes the overlay, and super is skipped for this
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            rootLayout.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Updates stop after the first fix and the flag is cleared, so a later onResume does not
        // register again.
        locationManager.removeUpdates(this);
        awaitingFix = false;
        String distance = ((EditText)findViewById(R.id.distanceEditText)).getText().toString();
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers only while a fix is still pending, restoring what onPause removed.
        if (awaitingFix && locationManager != null) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    protected void onPause() {
        // Removing updates on every pause keeps GPS off while the screen is not in front, and
        // awaitingFix is left unchanged for onResume.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onPause();
    }

}
