/*
 * Builds a non-cancelable dialog that shows a title and message in a custom layout, with an OK
 * button and a button that shares a fixed text. The layout is inflated in the constructor, and one
 * of the two setup methods must then be called to give the buttons click handlers. Sharing sends
 * the text as a plain-text ACTION_SEND through the system chooser, and the finishing variant can
 * also close the calling activity.
 */
package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;

public class ShareDialog extends AlertDialog {

	public Context context;

	private View contentView;

	private String title;
	private String message;
	private String shareText;

	public ShareDialog(Context c, String titleText, String msg, String shareText) {
		super(c);
		context = c;
		this.title = titleText;
		this.message = msg;
		this.shareText = shareText;

		// Both branches inflate the same layout; only the TextView type used for the title and
		// message differs by language.
		if(AppPreferences.getLanguage(context).equals("en")){
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = factory.inflate(
					R.layout.custom_dialog_send_sms, null);

			// Zero spacing on all four sides lets the custom layout fill the dialog.
			setView(contentView, 0, 0, 0, 0);

			TextView title = (TextView) contentView.findViewById(R.id.title);
			TextView message = (TextView) contentView
					.findViewById(R.id.message);

			title.setText(this.title);
			message.setText(this.message);
		}else{
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = factory.inflate(
					R.layout.custom_dialog_send_sms, null);
			setView(contentView, 0, 0, 0, 0);

			widget.TextView title = (widget.TextView) contentView.findViewById(R.id.title);
			widget.TextView message = (widget.TextView) contentView
					.findViewById(R.id.message);

			title.setText(this.title);
			message.setText(this.message);
		}

		// Back presses and outside taps do not close the dialog, so only the buttons wired below
		// dismiss it.
		setCancelable(false);

	}

	/**
	 * The implementation of event handlers for the OK and SMS share button
	 *
	 * @param a
	 *            The instance of parent activity
	 */
	public void setupButtons(final Activity a) {

		Button yes = (Button) contentView.findViewById(R.id.OKBtn);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		Button sendSms = (Button) contentView.findViewById(R.id.SendSms);
		sendSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				sendIntent.setType("text/plain");
				a.startActivity(Intent.createChooser(sendIntent, a.getResources().getString(R.string.share_using)));

				dismiss();
			}
		});
	}

	/**
	 * The implementation of event handlers for the OK and SMS share button plus
	 * finishing the activity
	 *
	 * @param a
	 *            The instance of parent activity
	 */
	public void setupButtonsWithFinish(final Activity a,final boolean finishAlways) {
		// The extra is read once, here. The activity is finished when the extra is absent or
		// finishAlways is true; e.g. with the extra set and finishAlways false, both buttons only
		// dismiss the dialog.
		final String fieldToSave = a.getIntent().getStringExtra("FIELD_TO_SAVE");
		Button yes = (Button) contentView.findViewById(R.id.OKBtn);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(fieldToSave ==null || finishAlways) {
					a.finish();
				}
			}

		});

		Button sendSms = (Button) contentView.findViewById(R.id.SendSms);
		sendSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				sendIntent.setType("text/plain");
				a.startActivity(Intent.createChooser(sendIntent, a.getResources().getString(R.string.share_using)));

				dismiss();
				// Any exception from finishing is caught and ignored, so it does not propagate out
				// of the click handler after the chooser has been started.
				try{
					if(fieldToSave ==null  || finishAlways){
						a.finish();
					}

				}catch(Exception e){}
			}
		});
	}
}
