/*
 * Draws a small pop-up menu of icon and label rows whose taps mostly start the matching Intent.
 * Depending on the ActionBar flags, some positions instead run a ReportLauncher request. getView
 * looks up the ActionBar inside the parent layout on every call. A click dispatches on the row's
 * tag, which equals its position. After a handled case the menu is closed with toggleMenu. The
 * labels, intents and icons arrays are indexed by position and must be long enough for every row
 * shown.
 */
package com.com.isc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

public class SmallMenuAdapter extends ArrayAdapter<String> implements
		ListAdapter {
	private String[] labels;
	private Context context;
	private Intent[] intents;
	private int[] icons;
	/**
	 * Holds only the row inflated most recently, because each getView call overwrites it.
	 */
	private View view;
	private CustomDialog progressDialog;
	private ActionBar actionBar;
	private RelativeLayout parentLayout;

	public SmallMenuAdapter(Context context,
			RelativeLayout parentLayout, int textResourceId, String[] labels,
			Intent[] intents, int[] icons) {
		super(context, textResourceId, labels);

		this.context = context;
		this.labels = labels;
		this.intents = intents;
		this.icons = icons;
		this.parentLayout = parentLayout;
	}
	
	/**
	 * Sends the report request "lif" through ReportLauncher for the hosting activity. The context
	 * must be an Activity.
	 */
	private void openLifService() {
		ReportLauncher launcher = new ReportLauncher(context);
		String[] request = new String[] { "lif" };
		launcher.createReport(request, (Activity) context, true);
	}
	
	/**
	 * Sends the request "sif", then shows a progress dialog that closes itself after 4000 ms
	 * whatever the request's outcome.
	 */
	private void showConnectingDialog() {
		ReportLauncher launcher = new ReportLauncher(context);
		launcher.createReport(new String[]{"sif"}, (Activity) context, true);
		progressDialog = new CustomDialog(getContext(),
				context.getString(R.string.connecting),
				context.getString(R.string.connectingToServer));
			
		progressDialog.showProgress();
		progressDialog.show();

		// The Handler is bound to the looper of the calling thread, so the dismissal runs back on
		// that thread.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				progressDialog.dismiss();
			}
		}, 4000);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates without a parent, so the row's root layout parameters come from the list rather
		// than the XML.
		view = li.inflate(R.layout.component_global_smallmenu, null);

		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The icon height is set to 80 pixels, since LayoutParams values are pixels, while its
		// width wraps the content.
		params.height = 80;

		actionBar = (ActionBar) parentLayout
				.findViewById(R.id.actionBar);

		TextView textView = (TextView) view.findViewById(R.id.textView);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		imageView.setLayoutParams(params);

		imageView.setImageResource(icons[position]);
		textView.setText(labels[position]);

		// When help is shown, row 3 and its contents are hidden, so only the remaining rows can be
		// tapped.
		if (position == 3 && actionBar.showHelp) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		// The tag holds the position, and the click switch reads it back with parseInt.
		view.setTag(position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (intents != null) {

					// Nothing happens when intents is null, and the menu then stays open.
					switch (Integer.parseInt(v.getTag().toString())) {
					case 0:
						intents[position].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intents[position]);
						break;
					// With showHelp set, the break inside the if leaves the switch, so the menu is
					// still closed below.
					case 1:	
						if(actionBar.showHelp){
							intents[position].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intents[position]);
							break;
						} else if (actionBar.showOptions){
							showConnectingDialog();
						} else {
							intents[position].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intents[position]);
						}
						
						break;
					case 2:
						intents[position].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intents[position]);
						break;
					// With showPlus set, row 3 sends the "lif" request instead of starting its
					// intent.
					case 3:
						if(actionBar.showPlus){
							openLifService();
						} else {
							intents[position].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intents[position]);
						}
						
						break;
					// Row 4 starts the intent one slot earlier: position 4 uses intents[3].
					case 4:
						intents[position - 1]
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intents[position - 1]);
						break;
					// A tag outside 0 to 4 returns early, so the menu is not toggled.
					default:
						return;
					}
					actionBar.toggleMenu();
				}

			}
		});

		return view;
	}

}
