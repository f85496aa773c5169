package com.com.isc.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.com.isc.data.MenuItem2;
import com.com.isc.data.ReportLauncher;
import com.valvirix.bts.R;
import com.valvirix.view.AboutActivity;
import com.valvirix.view.AccountGetCustomer;
import com.valvirix.view.AccountManagementServices;
import com.valvirix.view.AccountSimCredit;
import com.valvirix.view.AccountTransactionsAnalyze;
import com.valvirix.view.Account_Balance;
import com.valvirix.view.Account_Bill_Payment;
import com.valvirix.view.Account_Cash_Flow;
import com.valvirix.view.BalanceServicesActivity;
import com.valvirix.view.BillPaidByDate;
import com.valvirix.view.BillPaymentFirstStepActivity;
import com.valvirix.view.BillSenderNumberListActivity;
import com.valvirix.view.BillServicesActivity;
import com.valvirix.view.BlockAllServicesActivity;
import com.valvirix.view.BlockCardByAccount;
import com.valvirix.view.Branches_Nearby;
import com.valvirix.view.BuyCreditsByDate;
import com.valvirix.view.CalculateSheba;
import com.valvirix.view.CardRelativeAccount;
import com.valvirix.view.CardSimCredit;
import com.valvirix.view.CardSpecialPaymentActivity;
import com.valvirix.view.CardToCardTransfer;
import com.valvirix.view.Card_Balance;
import com.valvirix.view.Card_Bill_Payment;
import com.valvirix.view.Card_Cash_Flow;
import com.valvirix.view.Card_Missing_Report;
import com.valvirix.view.Card_Services;
import com.valvirix.view.Change_Password;
import com.valvirix.view.ChequeDate;
import com.valvirix.view.ChequeTransferToCurrentSim;
import com.valvirix.view.Cheque_Bill_Info;
import com.valvirix.view.Cheque_Inquiry;
import com.valvirix.view.Cheque_Registration;
import com.valvirix.view.Cheque_Service_Main;
import com.valvirix.view.FacilityInstallmentInsideBank;
import com.valvirix.view.Facility_Installment;
import com.valvirix.view.Find_Branches;
import com.valvirix.view.FrequentlyUsedNumberListActivity;
import com.valvirix.view.Inbox_Activity;
import com.valvirix.view.InstallmentPaymentServicesActivity;
import com.valvirix.view.InvoiceServicesActivity;
import com.valvirix.view.MaxMoneyTransfer;
import com.valvirix.view.MoneyTransferServicesActivity;
import com.valvirix.view.Notification_Main;
import com.valvirix.view.Notification_Move_to_Sim;
import com.valvirix.view.OtherServiceMain;
import com.valvirix.view.QRCodeScannerActivity;
import com.valvirix.view.ReceiveLoan;
import com.valvirix.view.ReceivingInformationServicesActivity;
import com.valvirix.view.Recover_Password_Activity;
import com.valvirix.view.RequestMoneyTransferActivity;
import com.valvirix.view.SayadInquiryActivity;
import com.valvirix.view.SendMobileNumberViaAndroidBeam;
import com.valvirix.view.SetAlarm;
import com.valvirix.view.Setting_Main;
import com.valvirix.view.SimCreditActivity;
import com.valvirix.view.SimCreditServicesActivity;
import com.valvirix.view.TopUpChargeActivity;
import com.valvirix.view.TransferAccount;
import com.valvirix.view.TransferPayaPinlessStep1;
import com.valvirix.view.TransferToMobilePermission;
import com.valvirix.view.TransferToOthersPinlessStep1;
import com.valvirix.view.Transfer_Paya;
import com.valvirix.view.Transfer_To_Mobile;
import com.valvirix.view.Transfer_to_Account;
import com.valvirix.view.Transfer_to_Card;
import com.valvirix.view.Transfer_to_Others;
import com.valvirix.view.WithdrawalPermitFromATMActivity;

/**
 * Builds the app's menus: the main grid and the items of every service group screen. Each builder
 * fills one array that its getter then returns; each item is a MenuItem2 whose listener starts its
 * screen from the context the builder was given. Also holds the preset SIM credit amounts.
 */
public class MainMenu {

	private MenuItem2[] mainMenuItems;
	private MenuItem2[] accountMenuItems;
	private MenuItem2[] cardMenuItems;
	private MenuItem2[] chequeMenuButtons;
	private MenuItem2[] billMenuItems;
	private MenuItem2[] statementItems;
	private MenuItem2[] transferItems;
	private MenuItem2[] installmentItems;
	private MenuItem2[] simCreditMenuItems;
	private MenuItem2[] balanceItems;
	private MenuItem2[] otherServiceItems;
	private MenuItem2[] informationServiceItems;

	/**
	 * Amounts in the order of the operators' rows: Irancell, MCI, Rightel, Taliya.
	 */
	private static final int[] SIM_CREDIT_AMOUNTS = { 20000, 50000, 100000, 200000, 500000 };
	private static final int[] SIM_CREDIT_AMOUNTS_WITH_MILLION = { 20000, 50000, 100000, 200000, 500000,
			1000000 };

	/**
	 * An item titled titleId with icon iconId that starts screen.
	 */
	private static MenuItem2 item(final Context context, int titleId, int iconId, final Class<?> screen) {
		MenuItem2 item = new MenuItem2();
		item.configure(context.getString(titleId), iconId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, screen));
			}
		});
		return item;
	}

	/**
	 * An entry that asks the bank for a list: the transfer limits ("gtl") or the insurance
	 * types ("gil"); the answer opens the screen that shows it.
	 */
	private static MenuItem2 requestItem(final Context context, int title, int icon, final String code) {
		MenuItem2 item = new MenuItem2();
		item.configure(context.getString(title), icon,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ReportLauncher(context).createReport(new String[] { code },
								context instanceof Activity ? (Activity) context : null, true);
					}
				});
		return item;
	}

	/**
	 * The main screen's grid: the service groups, settings, the inbox and about. The inbox keeps
	 * an even index (a left tile), where UnreadInboxListLoader looks for it.
	 */
	public void buildMainMenu(Context context) {
		mainMenuItems = new MenuItem2[] {
				item(context, R.string.accountManagement, R.drawable.app_account_management,
						AccountManagementServices.class),
				item(context, R.string.cardServices, R.drawable.app_card_services, Card_Services.class),
				item(context, R.string.money_transfer_services, R.drawable.app_money_transfer_services,
						MoneyTransferServicesActivity.class),
				item(context, R.string.bill_services, R.drawable.app_bill_services, BillServicesActivity.class),
				item(context, R.string.sim_credit_services, R.drawable.app_sim_credit_services,
						SimCreditServicesActivity.class),
				item(context, R.string.installment_payment_services, R.drawable.app_installment_payment_services,
						InstallmentPaymentServicesActivity.class),
				item(context, R.string.chequeServices, R.drawable.app_cheque_services, Cheque_Service_Main.class),
				item(context, R.string.balance_services, R.drawable.app_balance_services,
						BalanceServicesActivity.class),
				item(context, R.string.invoice_services, R.drawable.app_invoice_services,
						InvoiceServicesActivity.class),
				item(context, R.string.receiving_information_services, R.drawable.app_receiving_information_services,
						ReceivingInformationServicesActivity.class),
				item(context, R.string.otherServices, R.drawable.app_other_services, OtherServiceMain.class),
				item(context, R.string.settings, R.drawable.app_settings, Setting_Main.class),
				item(context, R.string.inbox, R.drawable.app_inbox_selector, Inbox_Activity.class),
				item(context, R.string.aboutApplication, R.drawable.aboutus, AboutActivity.class) };
	}

	public MenuItem2[] getMainMenuItems() {
		return mainMenuItems;
	}

	/**
	 * Account management: the account's balance, statement, owner, password (changed, or recovered
	 * with a card), IBAN and SIM.
	 */
	public void addAccountMenuItems(Context context) {
		accountMenuItems = new MenuItem2[] {
				item(context, R.string.accountBalance, R.drawable.menu_account_balance, Account_Balance.class),
				item(context, R.string.cashFlowAccount, R.drawable.menu_account_cash_flow, Account_Cash_Flow.class),
				item(context, R.string.accountAnalyze, R.drawable.menu_account_analyze,
						AccountTransactionsAnalyze.class),
				item(context, R.string.accountCustomer, R.drawable.menu_account_customer, AccountGetCustomer.class),
				item(context, R.string.changeAccountPin, R.drawable.menu_change_account_pin, Change_Password.class),
				item(context, R.string.recover_password, R.drawable.menu_recover_password, Recover_Password_Activity.class),
				item(context, R.string.calculate_sheba, R.drawable.menu_calculate_sheba, CalculateSheba.class),
				item(context, R.string.transferAccount, R.drawable.menu_transfer_account, TransferAccount.class) };
	}

	public MenuItem2[] getAccountMenuItems() {
		return accountMenuItems;
	}

	/**
	 * Card services: balance, statement, linked accounts, card to card, blocking and lost cards.
	 */
	public void addCardMenuItems(Context context) {
		cardMenuItems = new MenuItem2[] {
				item(context, R.string.cardBalance, R.drawable.menu_card_balance, Card_Balance.class),
				item(context, R.string.card_Cash_Flow, R.drawable.menu_card_cash_flow, Card_Cash_Flow.class),
				item(context, R.string.card_relative, R.drawable.menu_card_relative, CardRelativeAccount.class),
				item(context, R.string.cardToCard, R.drawable.menu_card_to_card, CardToCardTransfer.class),
				item(context, R.string.cardMissingReport, R.drawable.menu_card_missing_report,
						Card_Missing_Report.class),
				item(context, R.string.LostCardAnnouncebyAccount, R.drawable.menu_block_card_by_account,
						BlockCardByAccount.class),
				item(context, R.string.withdrawal_permit_from_atm, R.drawable.menu_withdrawal_permit,
						WithdrawalPermitFromATMActivity.class) };
	}

	public MenuItem2[] getCardMenuItems() {
		return cardMenuItems;
	}

	/**
	 * Cheque services.
	 */
	public void addChequeItems(Context context) {
		chequeMenuButtons = new MenuItem2[] {
				item(context, R.string.chequeRegistration, R.drawable.menu_cheque_registration,
						Cheque_Registration.class),
				item(context, R.string.chequeInquiry, R.drawable.menu_cheque_inquiry, Cheque_Inquiry.class),
				item(context, R.string.cheque_bill_info, R.drawable.menu_cheque_bill_info, Cheque_Bill_Info.class),
				item(context, R.string.chequeDate, R.drawable.menu_cheque_date, ChequeDate.class),
				item(context, R.string.SayadInquiry, R.drawable.menu_sayad_inquiry, SayadInquiryActivity.class),
				item(context, R.string.transferChequeToCurrentSimHeader, R.drawable.menu_cheque_to_sim,
						ChequeTransferToCurrentSim.class) };
	}

	public MenuItem2[] getChequeMenuButtons() {
		return chequeMenuButtons;
	}

	/**
	 * Bill services: bill payment (choosing card or account, or from each), special payments, paid
	 * bills and the numbers bills arrive from.
	 */
	public void addBillMenu(Context context) {
		billMenuItems = new MenuItem2[] {
				item(context, R.string.billPayment, R.drawable.menu_bill_payment, BillPaymentFirstStepActivity.class),
				item(context, R.string.menu_card_bill_payment, R.drawable.menu_card_bill_payment,
						Card_Bill_Payment.class),
				item(context, R.string.menu_account_bill_payment, R.drawable.menu_account_bill_payment,
						Account_Bill_Payment.class),
				item(context, R.string.special_payment, R.drawable.menu_special_payment,
						CardSpecialPaymentActivity.class),
				item(context, R.string.billPaidByDate, R.drawable.menu_bill_paid_by_date, BillPaidByDate.class),
				item(context, R.string.bill_sender_numbers, R.drawable.menu_bill_senders,
						BillSenderNumberListActivity.class) };
	}

	public MenuItem2[] getBillMenuItems() {
		return billMenuItems;
	}

	/**
	 * Statement (invoice) services: account and card statements and the lists by date.
	 */
	public void addAccountCashFlowMenu(Context context) {
		statementItems = new MenuItem2[] {
				item(context, R.string.cashFlowAccount, R.drawable.menu_account_cash_flow, Account_Cash_Flow.class),
				item(context, R.string.card_Cash_Flow, R.drawable.menu_card_cash_flow, Card_Cash_Flow.class),
				item(context, R.string.accountAnalyze, R.drawable.menu_account_analyze,
						AccountTransactionsAnalyze.class),
				item(context, R.string.billPaidByDate, R.drawable.menu_bill_paid_by_date, BillPaidByDate.class),
				item(context, R.string.buyCreditByDate, R.drawable.menu_buy_credit_by_date, BuyCreditsByDate.class),
				item(context, R.string.chequeDate, R.drawable.menu_cheque_date, ChequeDate.class) };
	}

	public MenuItem2[] getTransferItems() {
		return statementItems;
	}

	/**
	 * Money transfer services: inside the bank, Paya, to a mobile number, request money and the
	 * transfer limits.
	 */
	public void buildTransferMenu(Context context) {
		transferItems = new MenuItem2[] {
				item(context, R.string.transfer_to_account, R.drawable.menu_transfer_to_account,
						Transfer_to_Account.class),
				item(context, R.string.transfer_to_card, R.drawable.menu_transfer_to_card, Transfer_to_Card.class),
				item(context, R.string.cardToCard, R.drawable.menu_card_to_card, CardToCardTransfer.class),
				item(context, R.string.transfer_paya, R.drawable.menu_transfer_paya, Transfer_Paya.class),
				item(context, R.string.menu_transfer_paya_pinless, R.drawable.menu_transfer_paya_pinless,
						TransferPayaPinlessStep1.class),
				item(context, R.string.transfer_to_others, R.drawable.menu_transfer_to_others, Transfer_to_Others.class),
				item(context, R.string.menu_transfer_to_others_pinless, R.drawable.menu_transfer_to_others_pinless,
						TransferToOthersPinlessStep1.class),
				item(context, R.string.menu_transfer_to_mobile, R.drawable.menu_transfer_to_mobile,
						Transfer_To_Mobile.class),
				item(context, R.string.transferToMobilePermission, R.drawable.menu_transfer_to_mobile_permission,
						TransferToMobilePermission.class),
				item(context, R.string.request_money_transfer, R.drawable.menu_request_money,
						RequestMoneyTransferActivity.class),
				item(context, R.string.scanQrCodeForRequestMoney, R.drawable.menu_scan_qr_code,
						QRCodeScannerActivity.class),
				item(context, R.string.maxMoneyTransfer, R.drawable.menu_max_money_transfer, MaxMoneyTransfer.class),
				requestItem(context, R.string.transfer_limits, R.drawable.menu_transfer_limits, "gtl") };
	}

	public MenuItem2[] getInstallmentItems() {
		return transferItems;
	}

	/**
	 * Installment payment services: loan installments, loan information and insurance.
	 */
	public void buildInstallmentMenu(Context context) {
		installmentItems = new MenuItem2[] {
				item(context, R.string.facility_installment, R.drawable.menu_facility_installment,
						Facility_Installment.class),
				item(context, R.string.facility_installment_inside_bank,
						R.drawable.menu_facility_installment_inside_bank, FacilityInstallmentInsideBank.class),
				item(context, R.string.receive_loan, R.drawable.menu_receive_loan, ReceiveLoan.class),
				requestItem(context, R.string.insurance_payment, R.drawable.menu_insurance, "gil") };
	}

	public MenuItem2[] buildTileGroupsA() {
		return installmentItems;
	}

	/**
	 * SIM credit services: buying credit (choosing card or account, or from each), top-up, the
	 * credits bought and the saved numbers.
	 */
	public void addSimCreditMenu(Context context) {
		simCreditMenuItems = new MenuItem2[] {
				item(context, R.string.simCredit, R.drawable.menu_sim_credit, SimCreditActivity.class),
				item(context, R.string.menu_card_sim_credit, R.drawable.menu_card_sim_credit, CardSimCredit.class),
				item(context, R.string.menu_account_sim_credit, R.drawable.menu_account_sim_credit,
						AccountSimCredit.class),
				item(context, R.string.topupCharge, R.drawable.menu_topup_charge, TopUpChargeActivity.class),
				item(context, R.string.buyCreditByDate, R.drawable.menu_buy_credit_by_date, BuyCreditsByDate.class),
				item(context, R.string.add_frequently_used_number, R.drawable.menu_frequently_used_numbers,
						FrequentlyUsedNumberListActivity.class) };
	}

	public MenuItem2[] getSimCreditMenuItems() {
		return simCreditMenuItems;
	}

	/**
	 * Balance services: account and card balances, a card's accounts and an account's owner.
	 */
	public void populate(Context context) {
		balanceItems = new MenuItem2[] {
				item(context, R.string.accountBalance, R.drawable.menu_account_balance, Account_Balance.class),
				item(context, R.string.cardBalance, R.drawable.menu_card_balance, Card_Balance.class),
				item(context, R.string.card_relative, R.drawable.menu_card_relative, CardRelativeAccount.class),
				item(context, R.string.accountCustomer, R.drawable.menu_account_customer, AccountGetCustomer.class) };
	}

	public MenuItem2[] getMenu() {
		return balanceItems;
	}

	/**
	 * Builds two tile groups: the other services (branches, blocking, NFC, request money,
	 * notifications) and the receiving information services (notifications, SMS alarm, bill
	 * senders, moving the notifications to this SIM).
	 */
	public void initServiceTiles(Context context) {
		otherServiceItems = new MenuItem2[] {
				item(context, R.string.findBranch, R.drawable.menu_find_branch, Find_Branches.class),
				item(context, R.string.findBranchInNearEnvironment, R.drawable.menu_branches_around, Branches_Nearby.class),
				item(context, R.string.notifications, R.drawable.menu_notifications, Notification_Main.class),
				item(context, R.string.block_all_services, R.drawable.menu_block_all_services,
						BlockAllServicesActivity.class),
				item(context, R.string.sendMobileNumberViaAndroidBeam, R.drawable.menu_send_mobile_nfc,
						SendMobileNumberViaAndroidBeam.class),
				item(context, R.string.request_money_transfer, R.drawable.menu_request_money,
						RequestMoneyTransferActivity.class),
				item(context, R.string.scanQrCodeForRequestMoney, R.drawable.menu_scan_qr_code,
						QRCodeScannerActivity.class) };
		informationServiceItems = new MenuItem2[] {
				item(context, R.string.notifications, R.drawable.menu_notifications, Notification_Main.class),
				item(context, R.string.SMS_Alarm, R.drawable.menu_sms_alarm, SetAlarm.class),
				item(context, R.string.bill_sender_numbers, R.drawable.menu_bill_senders,
						BillSenderNumberListActivity.class),
				item(context, R.string.transferServiceToSim, R.drawable.menu_notification_to_sim,
						Notification_Move_to_Sim.class) };
	}

	public MenuItem2[] getMainMenuButtons() {
		return otherServiceItems;
	}

	public MenuItem2[] getServiceTiles() {
		return informationServiceItems;
	}

	/**
	 * Preset SIM credit amounts, one row per operator (Irancell, MCI, Rightel, Taliya); a null row
	 * would leave that operator out.
	 */
	public int[][] getTransferAmounts() {
		return new int[][] { SIM_CREDIT_AMOUNTS.clone(), SIM_CREDIT_AMOUNTS.clone(), SIM_CREDIT_AMOUNTS.clone(),
				SIM_CREDIT_AMOUNTS.clone() };
	}

	/**
	 * As getTransferAmounts, with 1,000,000 added to each row.
	 */
	public int[][] getTransferAmountsWithMillion() {
		return new int[][] { SIM_CREDIT_AMOUNTS_WITH_MILLION.clone(), SIM_CREDIT_AMOUNTS_WITH_MILLION.clone(),
				SIM_CREDIT_AMOUNTS_WITH_MILLION.clone(), SIM_CREDIT_AMOUNTS_WITH_MILLION.clone() };
	}
}
