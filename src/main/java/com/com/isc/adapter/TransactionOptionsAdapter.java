/*
 * Lists service entries, each showing its title. Up to three flag labels are shown, one for each
 * of isBusy, isVisible and isEnabled. A row's delete icon opens a dialog with a matching radio
 * option for each flag that is set. Choosing an option and pressing OK sends the request "dis"
 * with the option code and the row title through ReportLauncher. The selected code and the open
 * dialog are fields shared by all rows.
 */
package com.com.isc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

import java.util.ArrayList;

public class TransactionOptionsAdapter extends
		ArrayAdapter<com.com.isc.model.UiState> {

	private Context context;

	private ArrayList<com.com.isc.model.UiState> items;

	/**
	 * Holds the dialog opened most recently, and both the OK and the Cancel handlers dismiss it.
	 */
	private AlertDialog optionsDialog;

	/**
	 * One value for the whole adapter that is never cleared, so a code picked in an earlier dialog
	 * is still set when another row's dialog opens.
	 */
	private String selectedOption = null;

	public TransactionOptionsAdapter(Context context, int textViewResourceId,
			ArrayList<com.com.isc.model.UiState> objects) {
		// Passes 0 as the layout id and ignores textViewResourceId. getView inflates its own
		// layout, so the inherited view code is not used.
		super(context, 0, objects);

		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// Inflates a new row on every call. The context must be an Activity for the cast.
		final View v = inflater.inflate(R.layout.component_oneway_service_list_item,
				parent, false);

		TextView accountNumber = (TextView) v
				.findViewById(R.id.accountNumber);

		accountNumber.setText(items.get(position).getTitle());

		TextView tvTrans = (TextView) v.findViewById(R.id.last3Trans);
		TextView tvSpecial = (TextView) v.findViewById(R.id.specialTrans);
		TextView tvOutOfMoney = (TextView) v.findViewById(R.id.outOfMoneyTrans);

		// Each flag shows one label and, in the dialog, one option: isBusy gives "trn", isVisible
		// gives "spl" and isEnabled gives "max".
		if (items.get(position).isBusy()) {
			tvTrans.setVisibility(View.VISIBLE);
		}

		if (items.get(position).isVisible()) {
			tvSpecial.setVisibility(View.VISIBLE);
		}

		if (items.get(position).isEnabled()) {
			tvOutOfMoney.setVisibility(View.VISIBLE);
		}

		ImageView deleteBtn = (ImageView) v.findViewById(R.id.delete);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						context);

				View dialog = inflater.inflate(
						R.layout.custom_dialog_remove_service, null);

				dialogBuilder.setView(dialog);

                final widget.TextView titleTV = (widget.TextView) dialog.findViewById(R.id.title);
                final widget.TextView messageTV = (widget.TextView) dialog.findViewById(R.id.message);

                titleTV.setText(R.string.remove_service);
                messageTV.setText(R.string.do_you_want_to_remove_service);

				final Button okButton = (Button) dialog
						.findViewById(R.id.OKBtn);

				// Shared by all three radio buttons. It is attached to OK only when one of them is
				// tapped, so OK does nothing before a choice is made.
				final View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectedOption == null) {
							CustomDialog myDialog = new CustomDialog(
									context,
									context.getString(R.string.error),
									context.getString(R.string.choose_service));
							myDialog.setOkDismiss();
							myDialog.show();
						} else {

							// The title is used as the service number in the request.
							String msisdn = items.get(position).getTitle();

							ReportLauncher launcher = new ReportLauncher(
									context.getApplicationContext());
							// The request is "dis", then the chosen option code, then the title.
							// For example, a busy row titled "123" whose first option was tapped
							// sends {"dis", "trn", "123"}.
							launcher.createReport(new String[] { "dis",
									selectedOption, msisdn },
									(Activity) context, true);

							optionsDialog.dismiss();
						}
					}
				};

				// An option is offered only when the row's matching flag is set, so a row with no
				// flags shows a dialog where only Cancel works.
				if (items.get(position).isBusy()) {

					RadioButton radio1 = (RadioButton) dialog
							.findViewById(R.id.option1);
					radio1.setVisibility(View.VISIBLE);

					radio1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedOption = "trn";
							okButton.setOnClickListener(listener);
						}
					});
				}

				if (items.get(position).isVisible()) {

					RadioButton radio2 = (RadioButton) dialog
							.findViewById(R.id.option2);
					radio2.setVisibility(View.VISIBLE);
					radio2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedOption = "spl";
							okButton.setOnClickListener(listener);

						}
					});
				}

				if (items.get(position).isEnabled()) {

					RadioButton radio3 = (RadioButton) dialog
							.findViewById(R.id.option3);
					radio3.setVisibility(View.VISIBLE);
					radio3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedOption = "max";
							okButton.setOnClickListener(listener);
						}
					});
				}

				Button cancelButton = (Button) dialog
						.findViewById(R.id.CancelBtn);
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						optionsDialog.dismiss();
					}
				});

				// The dialog is not cancelable, so it closes only through Cancel or a successful
				// OK.
				dialogBuilder.setCancelable(false);
				optionsDialog = dialogBuilder.create();
				optionsDialog.show();
			}
		});

		return v;
	}
}
