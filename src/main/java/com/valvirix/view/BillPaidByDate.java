/*
 * Collects a start and an end date as six year, month and day fields, checks them, and launches a
 * report for that range. Text watchers check each field while it is typed: a bad complete entry
 * opens a dialog that clears it, and a valid complete entry moves focus to the next field. Delete
 * on an empty month or day field moves focus back to the previous field. Send runs validateDates,
 * builds each date as year plus zero-padded month and day, and passes both to ReportLauncher. The
 * help overlay stacks on the FrameLayout root, and Back removes it first.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import widget.EditText;

public class BillPaidByDate extends BaseActivity {

	private boolean firstRun = true;

	final Context context = this;
	EditText startYear, startMonth, startDay, endYear, endMonth, endDay;
	private ActionBar actionBar;
	private FrameLayout rootLayout;
	private LinearLayout helpView;
	private RelativeLayout contentLayout;

	/**
	 * Read by onKeyDown, so Back removes a visible help overlay instead of leaving the screen.
	 */
	private boolean helpShown = false;

	/**
	 * Runs its checks in a fixed order and shows only the first failure's message, then returns
	 * false. It returns true only when every check passes. Each branch tests length before calling
	 * Integer.valueOf, so an empty field fails by length instead of reaching the parse.
	 */
	private boolean validateDates() {
		CustomDialog dialog;
		if (startYear.getText().length() == 0 && startMonth.getText().length() == 0 && startYear.getText().length() == 0) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterDate));
		} else if (startYear.getText().length() < 4 || Integer.valueOf(startYear.getText().toString()) < 1350 || Integer.valueOf(startYear.getText().toString()) > 1490) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_year));
		} else if (startMonth.getText().length() < 1 || Integer.valueOf(startMonth.getText().toString()) < 1 || Integer.valueOf(startMonth.getText().toString()) > 12) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_month));
		} else if (startDay.getText().length() < 1 || Integer.valueOf(startDay.getText().toString()) < 1 || Integer.valueOf(startDay.getText().toString()) > 31) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_day));
		}

		else if (endYear.getText().length() == 0 && endMonth.getText().length() == 0 && endYear.getText().length() == 0) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterDate));
		} else if (endYear.getText().length() < 4 || Integer.valueOf(endYear.getText().toString()) < 1350 || Integer.valueOf(endYear.getText().toString()) > 1490) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_year));
		} else if (endMonth.getText().length() < 1 || Integer.valueOf(endMonth.getText().toString()) < 1 || Integer.valueOf(endMonth.getText().toString()) > 12) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_month));
		} else if (endDay.getText().length() < 1 || Integer.valueOf(endDay.getText().toString()) < 1 || Integer.valueOf(endDay.getText().toString()) > 31) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_day));
		}

		else if (Integer.valueOf(endYear.getText().toString()) < Integer.valueOf(startYear.getText().toString())) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.startDateIsGreater));
		} else if (Integer.valueOf(endYear.getText().toString()).intValue() == Integer.valueOf(startYear.getText().toString()).intValue() && Integer.valueOf(endMonth.getText().toString()) < Integer.valueOf(startMonth.getText().toString())) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.startDateIsGreater));
		} else if (Integer.valueOf(endYear.getText().toString()).intValue() == Integer.valueOf(startYear.getText().toString()).intValue() && Integer.valueOf(endMonth.getText().toString()).intValue() == Integer.valueOf(startMonth.getText().toString()).intValue()
				&& Integer.valueOf(endDay.getText().toString()) < Integer.valueOf(startDay.getText().toString())) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.startDateIsGreater));
		} else {
			return true;
		}
		// Only failing branches reach this point; the success branch has already returned true.
		dialog.setOkDismiss();
		dialog.show();
		return false;
	}

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);

		int[] actionIcons = { R.drawable.message2 };
		String[] actionItems = { getString(R.string.inbox) };
		// The menu holds a single inbox entry whose intent opens Inbox_Activity. contentLayout is
		// passed in here, so onCreate must inflate it before calling this method.
		actionBar.setMenuData(actionItems, actionIcons, contentLayout);
		Intent[] intents = { new Intent(this, Inbox_Activity.class) };
		actionBar.setIntents(intents);
		actionBar.setHeaderText(this.getString(R.string.billPaidByDate));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);

		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helpShown = true;
				// The overlay is appended last to rootLayout so it draws above contentLayout.
				// Tapping it removes it and clears helpShown.
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_paid_by_date, rootLayout, false);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content goes inside a FrameLayout root so the help overlay can later be stacked over
		// it.
		rootLayout = new FrameLayout(this);
		contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_paid_by_date, rootLayout, false);
		rootLayout.addView(contentLayout, -1);
		setContentView(rootLayout);

		// Both setup calls use findViewById, so they must follow setContentView.
		setupActionBar();
		setupHelpIcon();
		Button Send = (Button) findViewById(R.id.buttonSend);

		startYear = ((EditText) findViewById(R.id.edtDate1));
		startMonth = ((EditText) findViewById(R.id.edtDate2));
		startDay = ((EditText) findViewById(R.id.edtDate3));

		endYear = ((EditText) findViewById(R.id.edtDate4));
		endMonth = ((EditText) findViewById(R.id.edtDate5));
		endDay = ((EditText) findViewById(R.id.edtDate6));

		startYear.setHint(getString(R.string.year));
		startMonth.setHint(getString(R.string.month));
		startDay.setHint(getString(R.string.day));
		endYear.setHint(getString(R.string.year));
		endMonth.setHint(getString(R.string.month));
		endDay.setHint(getString(R.string.day));

		// Parse failures, such as empty text after deleting, are caught and ignored, so clearing a
		// field never opens a dialog. Android calls onTextChanged before afterTextChanged for the
		// same edit.
		startYear.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				try {
					int year = Integer.parseInt(s.toString());
					// Only a complete four-digit year is checked while typing, and the range here
					// is 1380 to 1450. Example: typing 1379 opens the invalid_year dialog, which
					// was built with setOkClearText(startYear).
					if (s.toString().length() == 4 && (year > 1450 || year < 1380)) {
						CustomDialog customDialog = new CustomDialog(BillPaidByDate.this, getString(R.string.general_data_error), getString(R.string.invalid_year));
						customDialog.setOkClearText(startYear);
						customDialog.show();
					}
				} catch (NumberFormatException e) {

				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int aftercount) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int year = Integer.parseInt(s.toString());

					// Focus moves on once four nonzero characters are typed and the year is at
					// most 1450. A year such as 1300 still moves focus, and afterTextChanged then
					// flags it.
					if (year <= 1450 && startYear.getText().toString().length() == 4 && year != 0) {
						startMonth.requestFocus();
					}
				} catch (NumberFormatException e) {

				}

			}

		});

		// Same per-keystroke year handling as startYear, moving focus to endMonth.
		endYear.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				try {

					int year = Integer.parseInt(s.toString());
					if (s.toString().length() == 4 && (year > 1450 || year < 1380)) {
						CustomDialog customDialog = new CustomDialog(BillPaidByDate.this, getString(R.string.general_data_error), getString(R.string.invalid_year));
						customDialog.setOkClearText(endYear);
						customDialog.show();
					}
				} catch (NumberFormatException e) {

				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int aftercount) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int year = Integer.parseInt(s.toString());

					if (year <= 1450 && endYear.getText().toString().length() == 4 && year != 0) {
						endMonth.requestFocus();
					}
				} catch (NumberFormatException e) {

				}

			}

		});

		// On delete with the month empty, focus steps back to the year. Returning false leaves the
		// key event to the default handling.
		startMonth.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (startMonth.getText().toString().length() == 0)
						startYear.requestFocus();
				}
				return false;
			}
		});

		endMonth.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (endMonth.getText().toString().length() == 0)
						endYear.requestFocus();
				}
				return false;
			}
		});

		// Months are checked only once two characters are present, so a single 1 waits for a
		// possible second digit. Example: 13 or 00 opens the invalid_month dialog, while 07 moves
		// focus to startDay.
		startMonth.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				try {
					int month = Integer.parseInt(s.toString());
					String currentString = startMonth.getText().toString();
					if (currentString.length() == 2 && (month > 12 || currentString.equals("00"))) {
						CustomDialog customDialog = new CustomDialog(BillPaidByDate.this, getString(R.string.general_data_error), getString(R.string.invalid_month));
						customDialog.setOkClearText(startMonth);
						customDialog.show();
					}
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String currentString = startMonth.getText().toString();
				try {
					int month = Integer.parseInt(s.toString());
					if (month <= 12 && currentString.length() == 2 && !currentString.equals("00")) {
						startDay.requestFocus();
					}
				} catch (NumberFormatException e) {
				}
			}

		});
		// Same two-character month handling as startMonth, moving focus to endDay.
		endMonth.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				try {
					int month = Integer.parseInt(s.toString());
					String currentString = endMonth.getText().toString();
					if (currentString.length() == 2 && (month > 12 || currentString.equals("00"))) {
						CustomDialog customDialog = new CustomDialog(BillPaidByDate.this, getString(R.string.general_data_error), getString(R.string.invalid_month));
						customDialog.setOkClearText(endMonth);
						customDialog.show();
					}
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String currentString = endMonth.getText().toString();
				try {
					int month = Integer.parseInt(s.toString());
					if (month <= 12 && currentString.length() == 2 && !currentString.equals("00")) {
						endDay.requestFocus();
					}
				} catch (NumberFormatException e) {
				}
			}
		});

		// Delete on an empty day field returns focus to the month field of the same date.
		startDay.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (startDay.getText().toString().length() == 0)
						startMonth.requestFocus();
				}
				return false;
			}
		});

		endDay.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (endDay.getText().toString().length() == 0)
						endMonth.requestFocus();
				}
				return false;
			}
		});

		// A two-character day above 31, or 00, opens the invalid_day dialog that clears the field.
		startDay.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				try {
					int day = Integer.parseInt(s.toString());
					String currentString = startDay.getText().toString();
					if (currentString.length() == 2 && (day > 31 || currentString.equals("00"))) {

						CustomDialog customDialog = new CustomDialog(BillPaidByDate.this, getString(R.string.general_data_error), getString(R.string.invalid_day));
						customDialog.setOkClearText(startDay);
						customDialog.show();
					}
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String currentString = startDay.getText().toString();
				try {
					int month = Integer.parseInt(s.toString());
					// A valid two-character start day jumps focus to endYear, carrying input from
					// the start date over to the end date.
					if (month <= 31 && currentString.length() == 2 && !currentString.equals("00")) {
						endYear.requestFocus();
					}
				} catch (NumberFormatException e) {
				}
			}
		});

		// endDay is the last field, so its onTextChanged does nothing and focus is not moved.
		endDay.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				try {
					int day = Integer.parseInt(s.toString());
					String currentString = endDay.getText().toString();
					if (currentString.length() == 2 && (day > 31 || currentString.equals("00"))) {

						CustomDialog customDialog = new CustomDialog(BillPaidByDate.this, getString(R.string.general_data_error), getString(R.string.invalid_day));
						customDialog.setOkClearText(endDay);
						customDialog.show();
					}
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		new KdmDatabaseHelper(getApplicationContext());

		// Nothing is sent unless validateDates passes. Each date is then built from the typed year
		// plus the month and day, each padded to two digits.
		Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateDates()) {
					String month, day;
					String tempStDay, name1;
					tempStDay = startYear.getText().toString();
					month = startMonth.getText().toString();
					// Example: year 1400, month 5 and day 3 build 14000503, and month 12 with day
					// 25 build 14001225. The year is not padded, but validation has already
					// required at least four characters.
					if (month.length() == 1) {
						name1 = "0" + month;
						tempStDay += name1;
					} else
						tempStDay += month;
					day = startDay.getText().toString();
					if (day.length() == 1)
						tempStDay += "0" + day;
					else
						tempStDay += day;

					String tempEndDay;
					tempEndDay = endYear.getText().toString();
					month = endMonth.getText().toString();
					if (month.length() == 1) {
						name1 = "0" + month;
						tempEndDay += name1;
					} else
						tempEndDay += month;
					day = endDay.getText().toString();
					if (day.length() == 1)
						tempEndDay += "0" + day;
					else
						tempEndDay += day;

					ReportLauncher reportLauncher = new ReportLauncher(BillPaidByDate.this);
					// The report receives pgs followed by the start and end strings, in that
					// order.
					String arguments[] = { "pgs", tempStDay, tempEndDay };
					reportLauncher.setUseBanner(true);
					reportLauncher.createReport(arguments, BillPaidByDate.this, true);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While help is showing, Back only removes the overlay and returns false without calling
		// super, so the activity stays open. Any other key, or Back with no overlay, goes to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootLayout.removeView(helpView);
			helpShown = false;
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
