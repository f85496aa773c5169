/*
 * Lets the user find a bank branch either by typing its code or from the device's current
 * position. Either way, the chosen branch is handed to MapActivity through its static setMapData
 * before MapActivity is started. Code lookups go straight to KdmDatabaseHelper.getBranch. The
 * position path shows a wait dialog, registers a one-shot LocationListener on GPS or the network
 * provider, loads the branch list once into the static branches field, and picks the closest entry
 * with findNearestBranch. onPause unregisters the listener, and back closes the help overlay first
 * when it is showing.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.DialogInterface;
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

import com.com.isc.data.Statement;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Find_Branches extends BaseActivity {
    /**
     * Shared by every instance of this screen. It is filled from the database on the first
     * location fix and then reused without reloading for later fixes and later screens.
     */
    public static ArrayList<Statement> branches;
    private ErrorDialog waitDialog;
    private LocationManager locationManager = null;
    private ActionBar actionBar;
    private boolean helpShown = false;
    boolean gpsProviderOn = false, searching = false, ready = false;
    private RelativeLayout contentView;
    private FrameLayout rootLayout;
    private LinearLayout helpView;
    private LocationListener locationListener;

    /**
     * Shown when neither location provider is enabled; the dialog's action buttons are wired for
     * the "gps" case.
     */
    private void showGpsDisabledDialog() {
        ErrorDialog ed = new ErrorDialog(this, getString(R.string.gpsIsDisabled), getString(R.string.doYouWantEnableGPS), true, true, false);
        ed.setupActionButtons(this, "gps");
        ed.show();
    }

    /**
     * The inbox icon, title and Intent line up at index 0, and the menu data is tied to
     * contentView.
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        int[] imageIds = {R.drawable.message2};
        String[] strings = {getString(R.string.inbox)};
        actionBar.setMenuData(strings, imageIds, contentView);
        Intent precedentPage = new Intent(this, Inbox_Activity.class);
        Intent[] intentArray = new Intent[1];
        intentArray[0] = precedentPage;
        actionBar.setIntents(intentArray);
        actionBar.setHeaderText(getString(R.string.findBranch));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    /**
     * Each tap adds a new overlay on top of the content, and a tap on the overlay removes it and
     * clears helpShown.
     */
    private void setupHelpIcon() {
        ImageView help = findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_find_branches, rootLayout, false);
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

    // nearest branch by summed absolute latitude/longitude difference; a branch row keeps its
    // latitude in getFee and its longitude in getSourceAccount (KdmDatabaseHelper.getBranches)
    public Statement findNearestBranch(double userLat, double userLon, ArrayList<Statement> itemsArray) {
        // itemsArray must hold at least one branch, and the first one seeds the minimum. The score
        // is the sum of absolute degree differences, not a geographic distance: from user (35.70,
        // 51.40), a branch at (35.72, 51.38) scores 0.02 + 0.02 = 0.04 and one at (35.69, 51.45)
        // scores 0.01 + 0.05 = 0.06, so the first wins. A non-numeric coordinate string throws
        // NumberFormatException.
        double diff1 = Math.abs((userLat) - Double.parseDouble(itemsArray.get(0).getFee()));
        double diff2 = Math.abs((userLon) - Double.parseDouble(itemsArray.get(0).getSourceAccount()));
        double min = diff1 + diff2;
        Statement selectedItem = itemsArray.get(0);
        for (int i = 1; i < itemsArray.size(); i++) {
            diff1 = Math.abs((userLat) - Double.parseDouble(itemsArray.get(i).getFee()));
            diff2 = Math.abs((userLon) - Double.parseDouble(itemsArray.get(i).getSourceAccount()));
            double temp = diff1 + diff2;
            // Strict less-than keeps the earlier branch when two scores tie.
            if (temp < min) {
                selectedItem = itemsArray.get(i);
                min = temp;
            }
        }
        return selectedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_branches, rootLayout, false);
        rootLayout.addView(contentView, -1);
        setContentView(rootLayout);
        setupActionBar();
        setupHelpIcon();

        Button button = (Button) findViewById(R.id.buttonOK);
        final EditText branchCodeEditText = (EditText) findViewById(R.id.editText_BranchCode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KdmDatabaseHelper dbh = new KdmDatabaseHelper(Find_Branches.this);
                // The typed code is used as entered, and a null result means no branch row matched
                // it.
                Statement result = dbh.getBranch(branchCodeEditText.getText().toString());
                dbh.close();
                if (result == null) {
                    ErrorDialog ed = new ErrorDialog(Find_Branches.this, getString(R.string.error), getString(R.string.noBranchWithhisCode));
                    ed.setOkDismiss();
                    ed.show();
                    return;
                }
                // MapActivity takes its branch from static data, so the data is set before the
                // activity is started.
                MapActivity.setMapData(result);
                Intent i = new Intent(Find_Branches.this, MapActivity.class);
                startActivity(i);
            }
        });


        // The wait dialog is built once and reused by every location request. Cancelling it closes
        // this whole screen, not only the dialog.
        waitDialog = new ErrorDialog(this, getString(R.string.please_wait), getString(R.string.get_your_location));
        waitDialog.setCancelable(true);
        waitDialog.showProgressWithCancel(this);
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (waitDialog.isShowing())
                    waitDialog.dismiss();
                finish();
            }
        });


        Button locationBtn = findViewById(R.id.button);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.show();
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With both providers off, no listener is registered and the user is offered the
                // GPS settings dialog instead.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    waitDialog.dismiss();
                    showGpsDisabledDialog();
                } else {
                    locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            double lat = location.getLatitude();
                            double lon = location.getLongitude();
                            // The branch list is read from the database only on the first fix
                            // while the static field is still null.
                            if (branches == null) {
                                KdmDatabaseHelper dbh = new KdmDatabaseHelper(Find_Branches.this);
                                branches = dbh.getBranches();
                                dbh.close();
                            }
                            MapActivity.setMapData(findNearestBranch(lat, lon, branches));
                            waitDialog.dismiss();
                            Intent i = new Intent(Find_Branches.this, MapActivity.class);
                            startActivity(i);
                            // The listener removes itself after the first fix, so later fixes do
                            // not open further map screens.
                            locationManager.removeUpdates(this);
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
                    };
                    try {
                        // GPS is preferred, with a fallback to the network provider. Zero minimum
                        // time and distance ask for updates as often as the provider delivers
                        // them. Any exception from the request, such as a SecurityException
                        // without location permission, is only printed.
                        locationManager.requestLocationUpdates(isGPSEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while help is showing only removes the overlay and skips the default back handling
        // for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            rootLayout.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // stop using GPS
        try {
            // locationManager is null until the location button has been pressed, so a pause
            // before that skips removal. Nulling it afterwards makes a second pause do nothing.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
