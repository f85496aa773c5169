/*
 * Serves as the home screen after login. It shows unread inbox items under an action bar whose
 * menu leads to the inbox and the about page. onCreate applies the stored language, wraps the
 * layout in a frame for a help overlay, seeds transfer types and refreshes branches when needed.
 * Two intent extras can trigger a version report and a delayed offer to switch the connection
 * type. A single Handler runs the delayed dialogs, and onDestroy clears it. onResume rebuilds the
 * action bar and refreshes the list, so it relies on onCreate having created listAdapter.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.adapter.UnreadInboxListLoader;
import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionInfo;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.TransferTypeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BranchLoader;
import com.com.isc.util.CoreHelper;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.Locale;

public class Main_Activity extends BaseActivity {

	KdmDatabaseHelper dbHelper;
	private boolean helpShown = false;
	private ActionBar actionBar;
	private FrameLayout rootLayout;
	private RelativeLayout mainLayout;
	private RelativeLayout helpLayout;
	private ListView listView;
	private UnreadInboxListLoader listAdapter;
	/**
	 * One shared Handler carries every delayed post, so onDestroy can remove them all with one
	 * call.
	 */
	private final Handler handler = new Handler();

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		// Images, titles and the intents below are matched by index: index 0 is the inbox and
		// index 1 is the about page.
		int[] images = new int[]{R.drawable.message2, R.drawable.aboutus};
		String[] menuTitles = new String[]{getString(R.string.inbox), getString(R.string.aboutApplication)};
		actionBar.setMenuData(menuTitles, images, mainLayout);
		final String bankName = AppConfig.getBankName(this);
		actionBar.setHeaderText(bankName);
		Intent[] pendingIntent = new Intent[]{new Intent(getApplicationContext(), Inbox_Activity.class), new Intent(getApplicationContext(), AboutActivity.class)};
		actionBar.setIntents(pendingIntent);
		actionBar.showHelp = true;
		actionBar.setBackState(false);
		actionBar.setActivity(this);
		actionBar.initialize();
	}

	private void setupHelpIcon() {
		((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpShown = true;
				helpLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.help_main_page, rootLayout, false);
				rootLayout.addView(helpLayout, -1);
				helpLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	private void checkDualSim() {
		try {
			// The dual-SIM warning runs only for the isTsaderat configuration, while the stored
			// warning value is "", and for connection type 1 with the core available. Any
			// exception skips it silently.
			if (AppConfig.isTsaderat() && AppPreferences.getDualSimWarning(this).equals("")) {
				final int conType = AppPreferences.getConnectionType(getApplicationContext());
				try {
					if (conType == 1) {
						final boolean isCoreAvailable = CoreHelper.isCoreAvailable(this);
						if (isCoreAvailable) {
							final ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.warning), getString(R.string.dual_sim_card_warning));
							errorDialog.setDontShowAgain();
							errorDialog.show();
						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation. OK marks the user logged out, finishes the activity and
		// moves the task to the background.
		final ErrorDialog errorDialog = new ErrorDialog(
				Main_Activity.this, getString(R.string.exit), getString(R.string.exitconfirm));
		errorDialog.setOkButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppPreferences.setLoggedOut(Main_Activity.this);

				Main_Activity.this.finish();
				moveTaskToBack(true);

			}
		});
		errorDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			String lang;

			dbHelper = new KdmDatabaseHelper(Main_Activity.this);

			lang = AppPreferences.getLanguage(Main_Activity.this);
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			android.content.res.Configuration config = new android.content.res.Configuration();
			config.locale = locale;
			getResources().updateConfiguration(
					config,
					getResources().getDisplayMetrics());

			rootLayout = new FrameLayout(Main_Activity.this);
			mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_main, rootLayout, false);
			rootLayout.addView(mainLayout, -1);
			setContentView(rootLayout);
			setupActionBar();
			setupHelpIcon();

			listView = (ListView) findViewById(R.id.list);
			listAdapter = new UnreadInboxListLoader(Main_Activity.this);
			listView.setAdapter(listAdapter);

			// Transfer types are seeded only when loading returns null or an empty list.
			ArrayList<TransactionInfo> automaticTransfers = TransferTypeRepository.loadTypes(Main_Activity.this);
			if (automaticTransfers == null || automaticTransfers.size() == 0)
				TransferTypeRepository.seedTypes(this);
			// Branches are reloaded only when AppPreferences reports they are due, and are then
			// marked updated.
			if (AppPreferences.shouldUpdateBranches(this)) {
				BranchLoader.loadBranches(this);
				AppPreferences.setBranchesUpdated(this);
			}

			// With no extras bundle, containsKey throws and the empty catches absorb it, so both
			// flags stay false and nothing extra runs.
			Bundle extra = getIntent().getExtras();
			boolean checkInternetAvailability = false;
			try {
				if (extra.containsKey("checkInternetAvailability"))
					checkInternetAvailability = extra.getBoolean("checkInternetAvailability");
			} catch (Exception e) {
			}
			try {
				boolean checkUpdate = false;
				if (extra.containsKey("checkUpdate"))
					checkUpdate = extra.getBoolean("checkUpdate");
				if (checkUpdate)
					sendVersionInfo();
			} catch (Exception e) {
			}

			// The connection-switch offer appears only when requested by the extra, for the listed
			// configurations, and when the dashboard is shown.
			if (checkInternetAvailability && (AppConfig.isAyandeh() || AppConfig.isSaderat() || AppConfig.isNoor()) && AppConfig.getShowDashboard()) {
				ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = connec.getActiveNetworkInfo();
				final int type = AppPreferences.getConnectionType(getApplicationContext());

				// Offer switching to GPRS when connected to a network while the connection type is 1
				if (ni != null && ni.isConnected() && type == 1) {

					// The offer is posted 1000 ms after onCreate and only when a network is
					// connected while the connection type is 1.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							final ErrorDialog dialog = new ErrorDialog(Main_Activity.this
									, getResources().getString(R.string.changeConnectionType), getResources().getString(R.string.internetConnectionIsAvailable));
							dialog.setOkButtonListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String mobile = AppPreferences.getMobile(getBaseContext());
									// With no stored mobile number, an "int" report is launched
									// instead of switching. Otherwise the type becomes 2, and a
									// notice without buttons is cancelled after 3000 ms.
									if ("".equalsIgnoreCase(mobile)) {
										final ReportLauncher reportLauncher = new ReportLauncher(Main_Activity.this);
										String[] data = new String[]{"int"};
										reportLauncher.setUseBanner(true);
										reportLauncher.createReport(data, Main_Activity.this, true);
									} else {

										AppPreferences.setConnectionType(Main_Activity.this, 2);
										String mainMessage = String.format(
												getResources().getString(R.string.connection_type_changed_to), getResources().getString(R.string.gprs));

										final ErrorDialog errorDialog = new ErrorDialog(Main_Activity.this,
												getResources().getString(R.string.notice), mainMessage);
										errorDialog.hideButtons();
										errorDialog.show();

										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												errorDialog.cancel();
											}
										}, 3000);

									}
									// The offer dialog is dismissed on both branches.
									dialog.dismiss();
								}
							});

							dialog.show();
						}
					}, 1000);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// If onCreate failed before the adapter existed, the activity finishes, because
			// onResume calls listAdapter. Otherwise it goes on to checkDualSim.
			if (listAdapter == null) {
				finish();
				return;
			}
		}
		checkDualSim();
	}

	/**
	 * Sends a "vrs" report with the app version, but only for connection type 2 and the isAyandeh
	 * or isNoor configurations. The version stays "0.0" if the package lookup fails, and other
	 * exceptions are swallowed.
	 */
	public void sendVersionInfo() {
		try {
			String versionName = "0.0";
			final int conType = AppPreferences.getConnectionType(this);
			if (conType == 2 && (AppConfig.isAyandeh() || AppConfig.isNoor())) {
				try {
					versionName = this.getPackageManager()
							.getPackageInfo(this.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				final ReportLauncher reporter = new ReportLauncher(this);
				String[] reportInfo = new String[]{"vrs", versionName};
				reporter.createReport(reportInfo, this, false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupActionBar();
		// The action bar is rebuilt on each resume, its menu is turned back on if disabled, and
		// the list is redrawn to show changes in unread items.
		listAdapter.notifyDataSetChanged();
		if (!actionBar.menuEnabled)
			actionBar.toggleMenu();
		listView.invalidateViews();
	}

	@Override
	protected void onDestroy() {
		// Removing pending callbacks stops delayed dialogs from being shown after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
