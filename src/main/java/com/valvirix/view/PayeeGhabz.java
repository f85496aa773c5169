/*
 * Screen for managing saved bill payees. A list backed by GhabzPayeeAdapter sits above a hidden
 * add form, and the Add button alternates between revealing that form and validating and saving
 * its contents through PayeeRepository.savePayee. The bill number must be non-empty and at least
 * six characters long, and the name must be non-empty, before a TransactionRequest of type GHABZ
 * is saved. A help overlay stacked in a FrameLayout root closes when it is tapped or when back is
 * pressed.
 */
package com.valvirix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.com.isc.adapter.GhabzPayeeAdapter;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

import widget.LetterDigitSpaceEditText;

public class PayeeGhabz extends TimeoutListActivity {

	private GhabzPayeeAdapter adapter;
	private ActionBar actionBar;
	private LinearLayout helpView;
	private FrameLayout rootLayout;
	private LinearLayout contentView;
	/**
	 * True while the help overlay is in rootLayout; read by onKeyDown.
	 */
	private boolean helpShown = false;

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.remove_payee_ghabz));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	/**
	 * Each tap inflates help_remove_payee over the content. The description is filled in only
	 * after the overlay is attached, because findViewById only sees views already in the
	 * hierarchy.
	 */
	private void initHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_remove_payee, rootLayout, false);
				rootLayout.addView(helpView, FrameLayout.LayoutParams.MATCH_PARENT);

				TextView instructions = (TextView) findViewById(R.id.desc);
				instructions.setText(R.string.ghabz_payee_desc);

				helpView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The FrameLayout root lets the help overlay stack above the content.
		rootLayout = new FrameLayout(this);
		contentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_payee_ghabz, rootLayout, false);
		rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		initActionBar();
		initHelpIcon();

		adapter = new GhabzPayeeAdapter(this);
		setListAdapter(adapter);

		final Button button = (Button) findViewById(R.id.add);
		final LinearLayout hiddenLayout = (LinearLayout) findViewById(R.id.linearhidden);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first tap reveals the form; after a successful save the flag returns to
				// true, so the form hides and the next tap reopens it.
				if (firstAddClick) {
					hiddenLayout.setVisibility(LinearLayout.VISIBLE);
					firstAddClick = false;
				} else {
					// Both fields are looked up on every submit tap rather than kept in members.
					EditText ghabzNumber = (EditText) findViewById(R.id.editText_GhabzNumber);
					LetterDigitSpaceEditText ghabzName = (LetterDigitSpaceEditText) findViewById(R.id.ghabzNameEditText);
					if (ghabzNumber.getText().length() != 0
							&& ghabzName.getText().length() != 0) {

						// TextView.length() is the character count, so '12345' is rejected here
						// and '123456' passes.
						if (ghabzNumber.length() >= 6) {

							TransactionRequest transactionRequest = new TransactionRequest(
									ghabzNumber.getText().toString(),
									TransactionType.GHABZ.toString(), ghabzName
											.getText().toString(), 1);

							PayeeRepository.savePayee(getApplicationContext(),
									transactionRequest);

							InputMethodManager mng = (InputMethodManager) PayeeGhabz.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							mng.hideSoftInputFromWindow(
									ghabzNumber.getWindowToken(), 0);
							mng.hideSoftInputFromWindow(
									ghabzName.getWindowToken(), 0);
							// Clearing both fields and hiding the form leave it empty for the next
							// entry.
							ghabzNumber.setText("");
							ghabzName.setText("");
							hiddenLayout.setVisibility(LinearLayout.GONE);
							firstAddClick = true;
							// Redraws the list from the adapter so the new payee can appear.
							adapter.notifyDataSetChanged();
						} else {
							ErrorDialog dialog = new ErrorDialog(
									PayeeGhabz.this,
									getString(R.string.error),
									getString(R.string.bill_id_must_be_between_6_and_18_digit));
							dialog.setOkDismiss();
							dialog.show();
						}
					} else {
						// Either field is empty: an error is shown and the form keeps its input.
						ErrorDialog dialog = new ErrorDialog(PayeeGhabz.this,
								getString(R.string.error),
								getString(R.string.fill_all_fields));
						dialog.setOkDismiss();
						dialog.show();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the overlay up removes only the overlay; the superclass handler is not called
		// for this press.
		if(keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootLayout.removeView(helpView);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean firstAddClick = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}

}
