/*
 * Builds a screen for buying mobile credit. The user picks an operator tile, an amount from a
 * spinner, and card or account payment, and the collected values go to ReportLauncher.createReport
 * as a string array. Each tile has one row of MainMenu's transfer amounts, and the tile index kept
 * in selectedOperator decides both the spinner contents and the operator code sent. The service
 * selector fragment reports the payment choice to ServiceChoiceHandler, which swaps a card or
 * account fragment into one container. The pay button then reads the fragment that matches
 * isCardSelected. A help overlay sits over the content until it is tapped or back is pressed.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.menu.MainMenu;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.NumberFormatter;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

/**
 * 
 * Increase sim (mobile phone) balance service
 * 
 *
 */

public class SimCreditActivity extends BaseActivity {
	/**
	 * Outer container; the content and the optional help overlay are stacked as its children.
	 */
	private FrameLayout rootLayout;
	private LinearLayout helpLayout;
	private RelativeLayout contentLayout;
	/**
	 * True while the help overlay is attached, so onBackPressed removes the overlay instead of
	 * leaving the screen.
	 */
	private boolean helpShown = false;
	private FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * Border image of the chosen tile; each tile click hides this one before showing its own, so
	 * at most one border is visible.
	 */
	private ImageView selectedBorder = null;
	private LinearLayout rightelLayout, irancellLayout, mciLayout, taliyaLayout;
	/**
	 * Row index from 0 to 3 into simBalances, set by the tile click listeners; updateAmountItems
	 * and getOperatorCode both switch on it.
	 */
	private int selectedOperator;
	private Spinner amountSpinner = null;
	/**
	 * One row of amounts per tile index; a null row means that tile is never made visible here and
	 * is skipped when preselecting.
	 */
	private int[][] simBalances;
	/**
	 * Spinner labels, index for index with the chosen simBalances row.
	 */
	private String amountItems[];
	private ArrayAdapter<String> amountAdapter;
	private ServiceSelectionListener serviceListener = new ServiceChoiceHandler();
	private ServiceSelectorFragment serviceSelectorFragment;
	private CardInfoFragment cardFragment;
	private AccountInfoFragment pinFragment;

	/**
	 * The spinner must be found before setupOperatorButtons runs, because its preselecting click
	 * fills the spinner at once.
	 */
	private void setupViews() {
		setupServiceSelector();
		amountSpinner = (Spinner) findViewById(R.id.amount);
		setupOperatorButtons();
		setupPayButton();
	}

	private void setupServiceSelector() {
		serviceSelectorFragment = new ServiceSelectorFragment(serviceListener);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.service_selector_fragment_container,
				serviceSelectorFragment);
		fragmentTransaction.commit();
	}

	private void setupOperatorButtons() {

		simBalances = new MainMenu().getTransferAmounts();

		rightelLayout = (LinearLayout) findViewById(R.id.imgRightel);
		irancellLayout = (LinearLayout) findViewById(R.id.imgIrancel);
		mciLayout = (LinearLayout) findViewById(R.id.imgMCI);
		taliyaLayout = (LinearLayout) findViewById(R.id.imgTaliya);

		if (simBalances[0] != null)
			irancellLayout.setVisibility(LinearLayout.VISIBLE);

		if (simBalances[1] != null)
			mciLayout.setVisibility(LinearLayout.VISIBLE);

		if (simBalances[2] != null)
			rightelLayout.setVisibility(LinearLayout.VISIBLE);

		if (simBalances[3] != null)
			taliyaLayout.setVisibility(LinearLayout.VISIBLE);

		rightelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectedOperator = 2;
				if (selectedBorder != null)
					selectedBorder.setVisibility(ImageView.INVISIBLE);
				selectedBorder = (ImageView) findViewById(R.id.borderRightel);
				selectedBorder.setVisibility(ImageView.VISIBLE);
				updateAmountItems();
			}
		});

		taliyaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectedOperator = 3;
				if (selectedBorder != null)
					selectedBorder.setVisibility(ImageView.INVISIBLE);
				selectedBorder = (ImageView) findViewById(R.id.borderTaliya);
				selectedBorder.setVisibility(ImageView.VISIBLE);
				updateAmountItems();
			}
		});

		mciLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectedOperator = 1;
				if (selectedBorder != null)
					selectedBorder.setVisibility(ImageView.INVISIBLE);
				selectedBorder = (ImageView) findViewById(R.id.borderMCI);
				selectedBorder.setVisibility(ImageView.VISIBLE);
				updateAmountItems();
			}
		});

		irancellLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectedOperator = 0;
				if (selectedBorder != null)
					selectedBorder.setVisibility(ImageView.INVISIBLE);
				selectedBorder = (ImageView) findViewById(R.id.borderIrancell);
				selectedBorder.setVisibility(ImageView.VISIBLE);
				updateAmountItems();
			}
		});

		// Preselects the first tile that has a row, in index order 0, 1, 2, 3; performClick runs
		// that tile's listener, so selectedOperator, the border and the spinner are set before the
		// user acts. If every row is null, nothing is selected and the spinner gets no adapter.
		if (simBalances[0] != null)
			irancellLayout.performClick();
		else if (simBalances[1] != null)
			mciLayout.performClick();
		else if (simBalances[2] != null)
			rightelLayout.performClick();
		else if (simBalances[3] != null)
			taliyaLayout.performClick();
	}

	/**
	 * Rebuilds the spinner from the chosen row: each amount becomes the addThousandSeparators text
	 * of its value, then a space and the currency string. A new adapter replaces the previous one
	 * on each tile change.
	 */
	private void updateAmountItems() {

		switch (selectedOperator) {
		case 0:
			amountItems = new String[simBalances[0].length];
			for (int i = 0; i < amountItems.length; i++)
				amountItems[i] = NumberFormatter.addThousandSeparators(String
						.valueOf(simBalances[0][i]))
						+ " "
						+ getString(R.string.currency);

			break;
		case 1:
			amountItems = new String[simBalances[1].length];
			for (int i = 0; i < amountItems.length; i++)
				amountItems[i] = NumberFormatter.addThousandSeparators(String
						.valueOf(simBalances[1][i]))
						+ " "
						+ getString(R.string.currency);

			break;
		case 2:
			amountItems = new String[simBalances[2].length];
			for (int i = 0; i < amountItems.length; i++)
				amountItems[i] = NumberFormatter.addThousandSeparators(String
						.valueOf(simBalances[2][i]))
						+ " "
						+ getString(R.string.currency);

			break;
		case 3:
			amountItems = new String[simBalances[3].length];
			for (int i = 0; i < amountItems.length; i++)
				amountItems[i] = NumberFormatter.addThousandSeparators(String
						.valueOf(simBalances[3][i]))
						+ " "
						+ getString(R.string.currency);

			break;

		}

		amountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				amountItems);
		amountAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		amountSpinner.setAdapter(amountAdapter);

	}

	private void setupPayButton() {
		final Button payButton = (Button) findViewById(R.id.paybtn);
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Operator code and amount are read once here, and both payment branches use them.
				String operator = getOperatorCode();
				String amount = getAmount();
				String[] dataToSend;
				ReportLauncher reportLauncher;

				if (serviceSelectorFragment.isCardSelected()) {

					// The fill-all-fields error appears only when both inputs are empty; if just
					// one is empty, a length check below catches it.
					if (cardFragment.getCardNumber().length() == 0
							&& cardFragment.getSecondPass().length() == 0) {
						ErrorDialog errorDialog = new ErrorDialog(
								SimCreditActivity.this,
								getString(R.string.error),
								getString(R.string.fill_all_fields));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}

					// Dashes are removed, so an entry such as 1234-5678-9012-3456 counts as 16
					// digits.
					String cardNumber = cardFragment.getCardNumber().replace(
							"-", "");
					if (!PersianTextUtils.isDigitsOnly(cardNumber)
							|| cardNumber.length() != 16) {
						ErrorDialog errorDialog = new ErrorDialog(
								SimCreditActivity.this,
								getString(R.string.error),
								getString(R.string.card_number_must_be_16_chars));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}
					// The second password needs at least 5 characters; no upper limit is checked.
					if (cardFragment.getSecondPass().length() < 5) {
						ErrorDialog errorDialog = new ErrorDialog(
								SimCreditActivity.this,
								getString(R.string.error),
								getString(R.string.fill_pin2));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}

					int connectionType = AppPreferences
							.getConnectionType(getBaseContext());
					// For either build flag with connection type 1, a card whose first six digits
					// fail AppConfig.isKeyValid is not paid. Instead, the dialog's OK sends a
					// one-item "int" request without a banner. substring(0, 6) cannot throw here
					// because the number was just checked to be 16 characters long.
					if (((AppConfig.isPrimaryBuild() || AppConfig.isSecondaryBuild()) && connectionType == 1)
							&& !AppConfig.isKeyValid(cardNumber.substring(0, 6))) {
						ErrorDialog errorDialog = new ErrorDialog(
								SimCreditActivity.this,
								getString(R.string.changeConnectionType),
								getString(R.string.forThisServiceConnectionShouldSetToGprs));
						errorDialog.setOkButtonListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ReportLauncher reportLauncher = new ReportLauncher(
										SimCreditActivity.this);
								String[] dataToSend = new String[] { "int" };
								reportLauncher.setUseBanner(false);
								reportLauncher.createReport(dataToSend,
										SimCreditActivity.this, true);
							}
						});
						errorDialog.show();
						return;
					}

					String secondPass = cardFragment.getSecondPass();
					reportLauncher = new ReportLauncher(SimCreditActivity.this);
					// Card request order: type tag, 16-digit card number, operator code, amount,
					// second password.
					dataToSend = new String[] { "scc", cardNumber, operator,
							amount, secondPass };

				} else {
					// The account path needs a password of at least 4 characters.
					if (pinFragment.getPassword().length() < 4) {
						ErrorDialog errorDialog = new ErrorDialog(
								SimCreditActivity.this,
								getString(R.string.error),
								getString(R.string.passlenghtfa));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}

					String myAccount = pinFragment.getSelectedAccount();
					String pin1 = pinFragment.getPassword();
					reportLauncher = new ReportLauncher(SimCreditActivity.this);
					// Same order as the card request, with the account name from AccountRepository
					// in place of the card number and the password in place of the second
					// password.
					dataToSend = new String[] {
							"sca",
							AccountRepository.getAccountName(SimCreditActivity.this,
									myAccount), operator, amount, pin1 };

				}

				// Both payment requests use the banner, unlike the connection-type request above.
				reportLauncher.setUseBanner(true);
				reportLauncher.createReport(dataToSend, SimCreditActivity.this,
						true);
			}

		});
	}

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] icons = { R.drawable.message2 };

		// The menu is bound to contentLayout, which onCreate inflates before calling this method.
		actionBar.setMenuData(new String[] { getString(R.string.inbox) }, icons,
				contentLayout);
		actionBar.setIntents(new Intent[] { new Intent(this,
				Inbox_Activity.class) });
		actionBar.setHeaderText(getString(R.string.simCredit));
		actionBar.setContext(this);
		actionBar.setBackState(true);
		actionBar.setActivity(this);
	}

	private void setupHelpButton() {
		final ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a fresh overlay on top of the content; a tap on the overlay
				// removes it again.
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_sim_credit, rootLayout, false);
				rootLayout.addView(helpLayout, LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (helpShown) {
			rootLayout.removeView(helpLayout);
			helpShown = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate builds every fragment again, so none is restored from the saved state: a
		// restored one would come back without its constructor's arguments.
		super.onCreate(null);
		// The content is wrapped in a FrameLayout so the help overlay can be stacked over it
		// later. The setup calls come after setContentView because their findViewById lookups need
		// the inflated layout.
		rootLayout = new FrameLayout(this);
		contentLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_sim_credit, rootLayout, false);
		rootLayout.addView(contentLayout, LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		setupActionBar();
		setupHelpButton();
		setupViews();
	}

	public String getAmount() {
		// Reverses the label format by removing commas, the currency text and spaces; for example,
		// a label of 50,000 followed by the currency gives 50000. This throws if the spinner has
		// no selected item.
		return ((String) amountSpinner.getSelectedItem()).replace(",", "")
				.replace(getString(R.string.currency), "").replace(" ", "");
	}

	// Maps the selected operator to the code the service expects
	public String getOperatorCode() {

		// The codes do not follow tile order: index 0 gives "2", 1 gives "0", 2 gives "3" and 3
		// gives "1", and any other value gives null.
		switch (selectedOperator) {

		case 0:
			return "2";
		case 1:
			return "0";
		case 2:
			return "3";
		case 3:
			return "1";
		default:
			return null;
		}
	}

	/**
	 * Puts a new card or account fragment into the shared info container. replace drops whatever
	 * fragment was shown there, while the field for the other kind keeps its last instance.
	 */
	private class ServiceChoiceHandler implements ServiceSelectionListener {

		@Override
		public void onCardSelected() {
			cardFragment = new CardInfoFragment(true);
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.service_info_fragment_container,
					cardFragment);
			fragmentTransaction.commit();
		}

		@Override
		public void onAccountSelected() {
			// pinFragment stays null until the account option has been chosen at least once.
			pinFragment = new AccountInfoFragment(true);
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.service_info_fragment_container,
					pinFragment);
			fragmentTransaction.commit();
		}

	}
}
