package com.com.isc.core.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.com.isc.core.WizardState;
import com.com.isc.data.TransactionRecord;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.model.UiState;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.crypto.KeyedStringCipher;
import com.crypto.StringCipher;
import com.valvirix.bts.R;
import com.valvirix.view.Account_Bill_Payment_Step2;
import com.valvirix.view.BillPaymentFirstStepActivity;
import com.valvirix.view.BillPaymentSecondStepActivity;
import com.valvirix.view.BlockCardConfirmation;
import com.valvirix.view.CardSpecialPaymentStep2Activity;
import com.valvirix.view.CardToCardTransferStep2;
import com.valvirix.view.Card_Bill_Payment_Step2;
import com.valvirix.view.Facility_InstallmentInsideBankConfirmation;
import com.valvirix.view.Facility_Installment_Step2;
import com.valvirix.view.InsuranceActivity;
import com.valvirix.view.ResponseResult;
import com.valvirix.view.ShowChartActivity;
import com.valvirix.view.TransferLimitActivity;
import com.valvirix.view.TransferPayaPinlessStep2;
import com.valvirix.view.TransferToCardConfirmation;
import com.valvirix.view.TransferToOthersConfirmation;
import com.valvirix.view.TransferToOthersPinlessStep2;
import com.valvirix.view.Transfer_Paya_Step2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the bank's answers (HTTPS body or data SMS) and acts on them: finds the title and text,
 * keeps what a second step needs in KdmDatabaseHelper, stores the answer in the inbox and opens
 * the next screen.
 *
 * <h3>Answer format (the bank server stand-in in stubs/bankserver answers in the same)</h3>
 * <pre>
 *   code;status;key[;arg0;arg1;...]
 * </pre>
 * sealed with {@code StringCipher.encryptWithKey} under the session key (the 32 digits the app
 * sent with its first request), i.e. Base64 text, which never holds a ';'. An answer that holds
 * a ';' is plain (the bank could not read the request, so it has no key to seal with, or the
 * build without login sent it plain); with login, a plain answer of success is not read. Over SMS
 * a trailing '#' is dropped, and a long answer may come in parts "piece-id-count-index#" as
 * SmsSender frames requests.
 * <ul>
 * <li>code: the service code of the request ("bal", "tn1", ...).</li>
 * <li>status: "0" for success, anything else for a refusal.</li>
 * <li>key: a BankMessages key. The text is the first BankMessages entry found under
 * code+status+key, code+key, key (so "tn2;0;b" reads "tn20b"); {n} and [n] are replaced by arg n.</li>
 * <li>args: the values the text shows, amounts already grouped ("1,250,000"). First steps
 * carry, after the text's arguments, the values their second step sends back.</li>
 * <li>key "*" (lists: statements, charges or bills of a period): the text is the args, one a
 * line; an arg "@key|a|b|..." is the BankMessages text of key with {0}=a, {1}=b, ...</li>
 * </ul>
 * Answers with extra meaning (args after the text's own, as the bank server stand-in sends
 * them):
 * <pre>
 *   int;0;gprs.activation.approved;mobile;userKey        internet access given: connection type 2
 *   lif;0;l;acc,index,default;...                        the registered accounts, default first
 *   new;0;acc.a;account;acc,index,default;...            one more account registered, and the list
 *   gap;0;acc.pass;pin                                   the account pin (wizard fills it in)
 *   tn1|pl1;0;&lt;code&gt;.a;amount;srcAccount;destAccount;owner;accountKey;showToken
 *   ct1;0;ct1.a;amount;srcAccount;destCard;owner;accountKey;destAccount;showToken
 *   ct3;0;ct3.message;amount;owner;destCardLast2;bank;srcCard;destCard
 *   tm1;0;tm1.approved;amount;mobile;accountKey;srcAccount;destAccount[,destAccount...];owner;token
 *   pg1|pg4;0;bill.i;billName;amount;billId;paymentId;card|account;billTypeKey (e.g. "bWA")
 *   tn6|ps1;0;tn6.message|ps1.message;amount;srcAccount;owner;iban;accountKey;token
 *   ln1;0;ln1.message;amount;srcAccount;loanNumber;IRiban;accountKey;paymentId;token
 *   il1;0;il1.approved;type;owner;loanNumber;installment;dueDate;delayed;totalDebt;lastDate;srcAccount;accountKey
 *   sp1;0;special.payment.i;organization;service;amount;card;serviceId;paymentId;description
 *   bc1;0;bc1.a;card,card,...                            the cards of an account, to block one (bc2)
 *   ats;0;*;balance^day^month^amount^reference^account^branch;...  the account's movements, drawn by ShowChartActivity
 *   srv;0;srv.as;flag;account;expiry;flag                 one-way service added (flags trn, spl, max)
 *   dis;0;dis;account;flag                               one-way service removed
 *   sif;0;s;account:flag,flag;...                        all one-way services of the customer
 *   gtl;0;gtl;account/limit/remaining/(token, paya, own: limit/remaining);...   transfer limits
 *   gil;0;gil.a;code,name;...                            the insurance types, then InsuranceActivity
 * </pre>
 * Paying a money request carries the payment id and the requester's mobile number along:
 * <pre>
 *   tq1;0;tq1.a.with.paymentId;amount;src;dest;owner;paymentId;accountKey;showToken;mobile
 *   cq1;0;cq1.a.with.paymentId;amount;src;card;owner;paymentId;accountKey;destAccount;showToken;mobile
 *   cq3;0;cq3.message;amount;owner;destCardLast2;bank;paymentId;srcCard;destCard;mobile
 *   tq6;0;tq6.message.with.paymentID;amount;src;owner;iban;paymentId;accountKey;token;mobile
 * </pre>
 * All other answers are final: their text is shown by ResponseResult.
 */
public class ResponseProcessor {

	/** Final answers whose text can be shared by SMS as a receipt. */
	private static final String RECEIPTS = " tn0 tn2 pl2 tq2 ct2 cq2 ct4 cq4 tm2 tn5 ps2 tq5 pg2 pg5 sp2 lon il2 ";

	private final Context context;
	private final boolean showResult;
	private final boolean fromInbox;
	private String command = "";
	private String status = "";
	private String key = "";
	private String[] args = new String[0];
	private String title = "";
	private String message = "";
	private String smsMessage = "";
	/** true when the last answer was read (decrypted and in the answer format). */
	private boolean read;

	/**
	 * @param showResult whether answers are acted on (screens opened, data kept); false only reads
	 *                   them, for titles, inbox rows and stored notices
	 */
	public ResponseProcessor(Context context, boolean showResult) {
		this(context, showResult, false);
	}

	/**
	 * @param fromInbox the answer is replayed from the inbox: it is read, not stored again, and
	 *                  starts no second step
	 */
	public ResponseProcessor(Context context, boolean showResult, boolean fromInbox) {
		this.context = context;
		this.showResult = showResult;
		this.fromInbox = fromInbox;
	}

	/**
	 * Handles an answer as it arrives: puts SMS parts together, reads the answer, stores it in
	 * the inbox and acts on it.
	 *
	 * @param encrypted the answer is sealed with the session key
	 * @param failed    the bank answered with an error status (HTTP), so a refusal is shown
	 * @param activity  the screen that sent the request, if any
	 */
	public void process(String answer, boolean encrypted, boolean failed, Activity activity) {
		String whole = joinParts(answer);
		if (whole == null)
			return;
		handleResponse(whole, encrypted, failed, activity);
		if (!fromInbox && read && !"".equals(command)) {
			KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
			dbHelper.saveInbox(new String[]{command, whole,
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date())});
			dbHelper.close();
			AppPreferences.setNewMessage(context, true);
			Ringtone sound = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (AppPreferences.hasAlarm(context) && sound != null)
				sound.play();
		}
	}

	/**
	 * Reads a stored answer without acting on it. Returns true when it could be read (decrypted
	 * with the session key and in the answer format).
	 */
	public boolean process(String answer, boolean encrypted) {
		parse(answer, encrypted);
		return read;
	}

	/**
	 * Reads an answer (see the class comment) and, when this processor shows results, acts on
	 * it. The getters give what was read.
	 */
	public void handleResponse(String answer, boolean encrypted, boolean failed, Activity activity) {
		parse(answer, encrypted);
		if (!read) {
			status = "1";
			title = context.getString(R.string.error);
			message = failed && answer != null && !answer.trim().isEmpty() && !encrypted ? answer.trim()
					: BankMessages.getMessage("request.corrupt.s");
		}
		if (!showResult)
			return;
		act(activity);
	}

	public String getStatus() {
		return status;
	}

	public String getCommand() {
		return command;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	/** The text to share by SMS: the receipt of a successful payment or transfer, else "". */
	public String getSmsMessage() {
		return smsMessage;
	}

	/** Remembers the service code and returns the title answers of that service get. */
	public String setCommandAndGetTitle(String code) {
		command = code == null ? "" : code;
		return context.getString(titleOf(command));
	}

	/**
	 * An amount for display: digits grouped by thousands; for a foreign currency (code other than
	 * "00"), the currency's decimals split off. sign ("-" or "") goes in front; withUnit adds the
	 * rial unit for rials and the currency's subunit name otherwise.
	 *
	 * @param group false leaves the digits ungrouped
	 */
	public String formatAmount(String currencyCode, String amount, boolean group, String sign, boolean withUnit) {
		String digits = PersianTextUtils.removeCommas(amount.trim());
		if (PersianTextUtils.isArabicDigitsOnly(digits))
			digits = PersianTextUtils.arabicDigitsToLatin(digits);
		String fraction = "";
		boolean rial = currencyCode == null || currencyCode.equals("00") || BankMessages.getCurrencyDecimals(currencyCode) == null;
		if (!rial) {
			int decimals = Integer.parseInt(BankMessages.getCurrencyDecimals(currencyCode));
			digits = PersianTextUtils.padLeft(digits, '0', decimals + 1);
			fraction = "." + digits.substring(digits.length() - decimals);
			digits = digits.substring(0, digits.length() - decimals);
		}
		String text = (sign == null ? "" : sign) + (group ? PersianTextUtils.groupThousands(digits) : digits) + fraction;
		if (withUnit)
			text += " " + (rial ? BankMessages.getMessage("rial") : BankMessages.getCurrencySubunit(currencyCode));
		return text;
	}

	/**
	 * formatAmount with grouped digits, for amounts that came with a reference (the bank prefix
	 * of a money request); the reference does not change the text.
	 */
	public String formatAmountWithRef(String currencyCode, String amount, String reference, String sign, boolean withUnit) {
		return formatAmount(currencyCode, amount, true, sign, withUnit);
	}

	// ------------------------------------------------------------------ reading

	/**
	 * Puts a multipart SMS answer together through the multipart_sms table. Returns the whole
	 * answer, or null while parts are missing. A single answer comes back without its '#'.
	 */
	private String joinParts(String answer) {
		if (answer == null)
			return "";
		String body = answer.trim();
		if (!body.endsWith("#"))
			return body;
		body = body.substring(0, body.length() - 1);
		String[] frame = body.split("-");
		int n = frame.length;
		if (n < 4 || !frame[n - 1].matches("\\d+") || !frame[n - 2].matches("\\d+") || !frame[n - 3].matches("\\d{6,}"))
			return body;
		String msgId = frame[n - 3];
		String piece = body.substring(0, body.length() - (frame[n - 3].length() + frame[n - 2].length() + frame[n - 1].length() + 3));
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		try {
			dbHelper.saveMultipartSms(new String[]{piece, msgId, frame[n - 2], frame[n - 1]});
			if (!dbHelper.isMultipartComplete(msgId))
				return null;
			String whole = dbHelper.getMultipartMessage(msgId);
			dbHelper.deleteMultipartSms(msgId);
			return whole;
		} finally {
			dbHelper.close();
		}
	}

	private void parse(String answer, boolean encrypted) {
		read = false;
		command = "";
		status = "";
		key = "";
		args = new String[0];
		title = "";
		message = "";
		smsMessage = "";
		if (answer == null)
			return;
		String text = answer.trim();
		if (text.endsWith("#"))
			text = text.substring(0, text.length() - 1);
		boolean plain = text.indexOf(';') >= 0;
		if (!plain) {
			if (!encrypted)
				return;
			try {
				String sessionKey = KeyedStringCipher.decrypt(KdmDatabaseHelper.getInstance(context).getEncryptionKey());
				text = new StringCipher().decryptWithKey(text, PersianTextUtils.toLatin1Bytes(sessionKey));
			} catch (Exception e) {
				return;
			}
		}
		String[] fields = text.split(";", -1);
		if (fields.length < 3 || fields[0].isEmpty() || (plain && "0".equals(fields[1]) && AppConfig.getShowLogin()))
			return;
		read = true;
		command = fields[0];
		status = fields[1];
		key = fields[2];
		args = Arrays.copyOfRange(fields, 3, fields.length);
		title = setCommandAndGetTitle(command);
		message = textOf(command, status, key, args);
		if (!"0".equals(status))
			title = context.getString(R.string.error);
		else if (RECEIPTS.contains(" " + command + " "))
			smsMessage = message;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (!plain)
			sp.edit().putString("key_accepted", "1").commit();
		else if ("request.corrupt".equals(key) || "key.corrupt".equals(key))
			// the bank could not read the session key: the next request sends it again
			sp.edit().putString("key_accepted", "").commit();
	}

	/** The text of an answer: code+status+key, code+key or key from BankMessages, {n} and [n] filled in. */
	private static String textOf(String code, String status, String key, String[] args) {
		if (key.equals("*")) {
			StringBuilder lines = new StringBuilder();
			for (String line : args) {
				if (lines.length() > 0)
					lines.append('\n');
				if (line.startsWith("@")) {
					String[] parts = line.substring(1).split("\\|", -1);
					line = fill(BankMessages.getMessage(parts[0]), Arrays.copyOfRange(parts, 1, parts.length));
				}
				lines.append(line);
			}
			return lines.toString();
		}
		String template = BankMessages.getMessageOrEmpty(code + status + key);
		if (template.isEmpty())
			template = BankMessages.getMessageOrEmpty(code + key);
		if (template.isEmpty())
			template = BankMessages.getMessage(key);
		return fill(template, args);
	}

	/** The template with {n} and [n] replaced by args[n]. */
	private static String fill(String template, String[] args) {
		for (int i = 0; i < args.length; i++)
			template = template.replace("{" + i + "}", args[i]).replace("[" + i + "]", args[i]);
		return template;
	}

	private static int titleOf(String code) {
		switch (code) {
			case "bal": case "ba2": return R.string.account_balance;
			case "blc": case "bl2": case "bac": return R.string.cardBalance;
			case "trn": return R.string.account_cash_flow;
			case "cts": return R.string.card_Cash_Flow;
			case "tn0": case "tn1": case "tn2": case "tn3": case "tn4": case "pl1": case "pl2": case "tq1": case "tq2":
				return R.string.transfer_to_account;
			case "ct1": case "ct2": case "cq1": case "cq2": return R.string.transfer_to_card;
			case "ct3": case "ct4": case "cq3": case "cq4": return R.string.cardToCard;
			case "tm1": case "tm2": return R.string.transfer_to_mobile_step1;
			case "tmp": return R.string.transferToMobilePermission;
			case "tn5": case "tn6": case "ps1": case "ps2": case "tq5": case "tq6": return R.string.transfer_paya;
			case "mtn": return R.string.maxMoneyTransfer;
			case "pg1": case "pg2": case "pg4": case "pg5": case "pgs": return R.string.billPayment;
			case "sp1": case "sp2": return R.string.special_payment;
			case "sca": case "scc": case "sci": return R.string.buyCharge;
			case "scd": return R.string.buyCreditByDate;
			case "tcc": return R.string.topupCharge;
			case "ln1": case "lon": return R.string.facility_installment;
			case "loi": return R.string.receive_loan;
			case "il1": case "il2": return R.string.facility_installment_inside_bank;
			case "chk": return R.string.chequeInquiry;
			case "cbi": return R.string.cheque_bill_info;
			case "chd": return R.string.chequeDate;
			case "caa": return R.string.chequeRegistration;
			case "cht": return R.string.transferChequeToCurrentSimHeader;
			case "isi": return R.string.SayadInquiry;
			case "new": return R.string.account_registration;
			case "lif": case "sif": return R.string.update_services_information;
			case "gap": return R.string.recover_password;
			case "pin": return R.string.changeAccountPin;
			case "aci": return R.string.accountCustomer;
			case "ats": return R.string.accountAnalyze;
			case "gtl": return R.string.transfer_limits;
			case "cal": return R.string.card_relative;
			case "acn": return R.string.calculate_sheba;
			case "lca": return R.string.cardMissingReport;
			case "bc1": case "bc2": return R.string.LostCardAnnouncebyAccount;
			case "dfs": return R.string.block_all_services;
			case "srv": case "dis": return R.string.SMS_Alarm;
			case "srp": return R.string.transferServiceToSim;
			case "rep": return R.string.transferAccount;
			case "int": return R.string.connectionType;
			case "wpa": return R.string.withdrawal_permit_from_atm;
			case "ipo": case "gil": return R.string.insurance_payment;
			default: return R.string.notice;
		}
	}

	// ------------------------------------------------------------------ acting

	private String arg(int i) {
		return i < args.length ? args[i] : "";
	}

	private static String raw(String amount) {
		return amount.replace(",", "");
	}

	private void act(Activity activity) {
		boolean ok = read && "0".equals(status);
		boolean wizard = WizardState.isWizardActive();
		if (ok && !fromInbox) {
			switch (command) {
				case "int":
					gprsActivated();
					if (wizard)
						return;
					break;
				case "lif":
					saveAccounts(0);
					context.sendBroadcast(new Intent(WizardState.ACTION_UPDATE_ACCOUNTS).setPackage(context.getPackageName()));
					if (wizard)
						return;
					break;
				case "new":
					saveAccounts(1);
					context.sendBroadcast(new Intent(WizardState.ACTION_REGISTER_ACCOUNT).setPackage(context.getPackageName()));
					if (wizard)
						return;
					break;
				case "gap":
					context.sendBroadcast(new Intent(WizardState.ACTION_GET_ACCOUNT_PIN).setPackage(context.getPackageName())
							.putExtra(WizardState.EXTRA_ACCOUNT_PIN_FIELD, arg(0)));
					if (wizard)
						return;
					break;
				case "tn1": case "pl1":
					transferStep1();
					return;
				case "ct1":
					accountToCardStep1();
					return;
				case "ct3":
					cardToCardStep1();
					return;
				case "tm1":
					mobileStep1();
					return;
				case "pg1": case "pg4":
					billStep1(activity);
					return;
				case "tn6": case "ps1":
					payaStep1();
					return;
				case "ln1":
					loanPayaStep1();
					return;
				case "il1":
					loanStep1();
					return;
				case "sp1":
					specialStep1();
					return;
				case "bc1":
					cardsToBlockStep1();
					return;
				case "ats":
					context.startActivity(screen(ShowChartActivity.class).putExtra("transactionBalance", message));
					return;
				case "gtl":
					transferLimits();
					return;
				case "srv":
					KdmDatabaseHelper services = new KdmDatabaseHelper(context);
					services.saveOneWayService(arg(1), arg(3), null, null);
					services.close();
					break;
				case "dis":
					replaceOneWayServices(arg(0), arg(1), null);
					break;
				case "sif":
					replaceOneWayServices(null, null, args);
					break;
				case "gil":
					saveInsurances();
					context.startActivity(screen(InsuranceActivity.class));
					return;
				case "tq1":
					requestTransferStep1();
					return;
				case "cq1":
					requestAccountToCardStep1();
					return;
				case "cq3":
					requestCardToCardStep1();
					return;
				case "tq6":
					requestPayaStep1();
					return;
				default:
					break;
			}
		} else if (!ok && !fromInbox && ("new".equals(command) || "gap".equals(command))) {
			// the wizard's form waits for an answer either way
			context.sendBroadcast(new Intent(WizardState.ACTION_GET_ACCOUNT_PIN).setPackage(context.getPackageName())
					.putExtra(WizardState.EXTRA_FAILED_RESULT, message));
		}
		showResult(ok);
	}

	/** Opens ResponseResult with the title and text; receipts can be shared and their payee saved. */
	private void showResult(boolean ok) {
		Intent intent = screen(ResponseResult.class);
		intent.putExtra("message", new String[]{title, message});
		intent.putExtra("response_status", ok);
		intent.putExtra("show-tick", ok);
		intent.putExtra("command", command);
		if (ok && !smsMessage.isEmpty()) {
			intent.putExtra("sendMessageResponseviaSMS", true);
			intent.putExtra("SMSMessageBody", smsMessage);
			if (command.equals("tn0") || command.equals("tn2")) {
				intent.putExtra("FIELD_TO_SAVE", arg(1));
				intent.putExtra("FIELD_TO_SAVE_NAME", command.equals("tn2") ? arg(2) : "");
				intent.putExtra("FIELD_TO_SAVE_TYPE", TransactionRequest.TransactionType.ACCOUNT.name());
			} else if (command.equals("tn5")) {
				intent.putExtra("FIELD_TO_SAVE", arg(0));
				intent.putExtra("FIELD_TO_SAVE_NAME", arg(1));
				intent.putExtra("FIELD_TO_SAVE_TYPE", TransactionRequest.TransactionType.SHEBA.name());
			}
		}
		context.startActivity(intent);
	}

	private Intent screen(Class<?> next) {
		Intent intent = new Intent(context, next);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * gtl: one arg an account, "account/limit/remaining/tokenLimit/tokenRemaining/payaLimit/
	 * payaRemaining/ownLimit/ownRemaining", shown by TransferLimitActivity.
	 */
	private void transferLimits() {
		ArrayList<TransactionRecord> limits = new ArrayList<TransactionRecord>();
		for (String arg : args) {
			String[] f = arg.split("/");
			if (f.length < 9)
				continue;
			TransactionRecord record = new TransactionRecord();
			record.setAccountNumber(f[0]);
			record.setBranchCode(f[1]);
			record.setAmount(f[2]);
			record.setDate(f[3]);
			record.setTime(f[4]);
			record.setTrackingCode(f[5]);
			record.setPayerName(f[6]);
			record.setPayeeName(f[7]);
			record.setStatus(f[8]);
			limits.add(record);
		}
		context.startActivity(screen(TransferLimitActivity.class).putExtra("TRANSFER_LIMIT_DATA", limits));
	}

	/** int: the bank gave this mobile number internet access with a user key. */
	private void gprsActivated() {
		AppPreferences.setMobile(context, arg(0));
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.clearGprsKey();
		try {
			dbHelper.saveGprsKey(KeyedStringCipher.encrypt(arg(1)));
		} catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
			e.printStackTrace();
		}
		dbHelper.close();
		AppPreferences.setConnectionType(context, 2);
		context.sendBroadcast(new Intent(WizardState.EXTRA_COMMUNICATION_TYPE).setPackage(context.getPackageName()));
	}

	/** Replaces the stored accounts with the list "number,index,default" in args from first on. */
	private void saveAccounts(int first) {
		ArrayList<TransactionInfo> accounts = new ArrayList<TransactionInfo>();
		for (int i = first; i < args.length; i++) {
			String[] parts = args[i].split(",");
			if (parts.length < 3)
				continue;
			TransactionInfo account = new TransactionInfo();
			account.setTypeCode(parts[0]);
			account.setStatus(Integer.parseInt(parts[1]));
			account.setReference(parts[2]);
			accounts.add(account);
		}
		AccountRepository.saveAccounts(context, accounts.toArray(new TransactionInfo[0]));
	}

	/** gil: the insurance types, "code,name" each. */
	private void saveInsurances() {
		ArrayList<com.com.isc.data.Option> insurances = new ArrayList<com.com.isc.data.Option>();
		for (String item : args) {
			int comma = item.indexOf(',');
			if (comma < 0)
				continue;
			com.com.isc.data.Option insurance = new com.com.isc.data.Option();
			insurance.setKey(item.substring(0, comma));
			insurance.setLabel(item.substring(comma + 1));
			insurances.add(insurance);
		}
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveInsurances(insurances);
		dbHelper.close();
	}

	/** The currency code of an account number (its 11th and 12th digits), "00" if it has none. */
	private static String currencyOf(String accountNo) {
		return accountNo.length() >= 12 ? accountNo.substring(10, 12) : "00";
	}

	/** tn1|pl1: amount;src;dest;owner;accountKey;showToken. */
	private void transferStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferOther(new String[]{arg(1), arg(4), arg(2), arg(3), raw(arg(0)), currencyOf(arg(1)), arg(5), ""});
		dbHelper.close();
		boolean pinless = command.equals("pl1");
		Intent intent = screen(pinless ? TransferToOthersPinlessStep2.class : TransferToOthersConfirmation.class);
		intent.putExtra("serviceCode", pinless ? "pl2" : "tn2");
		intent.putExtra("destinationAccountNo", arg(2));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("accountKey", arg(4));
		intent.putExtra("showToken", arg(5));
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** ct1: amount;src;destCard;owner;accountKey;destAccount;showToken. */
	private void accountToCardStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferCard(new String[]{arg(1), arg(4), arg(2), arg(5), arg(3), raw(arg(0)), arg(6), ""});
		dbHelper.close();
		Intent intent = screen(TransferToCardConfirmation.class);
		intent.putExtra("serviceCode", "ct2");
		intent.putExtra("destinationAccountNo", arg(5));
		intent.putExtra("destinationCardNo", arg(2));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("accountKey", arg(4));
		intent.putExtra("showToken", arg(6));
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** ct3: amount;owner;destCardLast2;bank;srcCard;destCard. */
	private void cardToCardStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferCardCard(new String[]{arg(4), arg(5), raw(arg(0)), arg(1)});
		dbHelper.close();
		Intent intent = screen(CardToCardTransferStep2.class);
		intent.putExtra("srcTokenNo", arg(4));
		intent.putExtra("destCardNo", arg(5));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/**
	 * tm1: amount;mobile;accountKey;src;destAccount;owner;token. The transfer is kept and a
	 * two-button result offers it; OK opens Transfer_To_Mobile_Confirmation (CustomDialog).
	 */
	private void mobileStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferMobile(new String[]{arg(3), arg(2), arg(1), arg(4), raw(arg(0)), arg(5), arg(6), ""});
		dbHelper.close();
		Intent intent = screen(ResponseResult.class);
		intent.putExtra("message", new String[]{title, message});
		intent.putExtra("response_status", true);
		intent.putExtra("has_2_btn", true);
		intent.putExtra("command", "tm1");
		context.startActivity(intent);
	}

	/** pg1|pg4: billName;amount;billId;paymentId;card|account;billTypeKey. */
	private void billStep1(Activity activity) {
		boolean card = command.equals("pg1");
		String[] bill = new String[]{raw(arg(1)), arg(5), arg(2), arg(3), arg(4)};
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		if (card)
			dbHelper.saveCardBill(bill);
		else
			dbHelper.saveAccountBill(bill);
		dbHelper.close();
		Class<?> next;
		if (activity instanceof BillPaymentFirstStepActivity)
			next = BillPaymentSecondStepActivity.class;
		else
			next = card ? Card_Bill_Payment_Step2.class : Account_Bill_Payment_Step2.class;
		Intent intent = screen(next);
		intent.putExtra("IS_CARD_SERVICE", card);
		intent.putExtra(card ? "cardNo" : "accNo", arg(4));
		intent.putExtra("amount", raw(arg(1)));
		intent.putExtra("billId", arg(2));
		intent.putExtra("paymentId", arg(3));
		intent.putExtra("billType", arg(5));
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** tn6|ps1: amount;src;owner;iban;accountKey;token. */
	private void payaStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.savePayaTransfer(new String[]{arg(4), arg(1), arg(3), raw(arg(0)), arg(2), "", arg(5), ""});
		dbHelper.close();
		Intent intent = screen(command.equals("ps1") ? TransferPayaPinlessStep2.class : Transfer_Paya_Step2.class);
		intent.putExtra("accountKey", arg(4));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("iban", arg(3));
		intent.putExtra("customerName", arg(2));
		intent.putExtra("paymentId", "");
		intent.putExtra("tokenOrPin", arg(5));
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** ln1: amount;src;loanNumber;IRiban;accountKey;paymentId;token. */
	private void loanPayaStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveFacilityInstallment(new String[]{arg(4), arg(1), arg(3), raw(arg(0)), arg(2), arg(5), arg(6), ""});
		dbHelper.close();
		Intent intent = screen(Facility_Installment_Step2.class);
		intent.putExtra("accountKey", arg(4));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("iban", arg(3));
		intent.putExtra("customerName", arg(2));
		intent.putExtra("paymentId", arg(5));
		intent.putExtra("tokenOrPin", arg(6));
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** il1: type;owner;loanNumber;installment;dueDate;delayed;totalDebt;lastDate;src;accountKey. */
	private void loanStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveInterLoan(new String[]{arg(8), arg(9), arg(2), raw(arg(3)), arg(4), arg(5), raw(arg(6)), arg(1), arg(7),
				"", "", "", ""});
		dbHelper.close();
		Intent intent = screen(Facility_InstallmentInsideBankConfirmation.class);
		intent.putExtra("message", new String[]{arg(2), arg(3), arg(4), arg(5), arg(6), arg(8), arg(1), arg(7)});
		context.startActivity(intent);
	}

	/** sp1: organization;service;amount;card;serviceId;paymentId;description. */
	private void specialStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveCardSpecialPayment(new String[]{arg(3), raw(arg(2)), arg(4), arg(5), arg(0), arg(1), arg(6)});
		dbHelper.close();
		Intent intent = screen(CardSpecialPaymentStep2Activity.class);
		intent.putExtra("cardNo", arg(3));
		intent.putExtra("serviceId", arg(4));
		intent.putExtra("paymentId", arg(5));
		intent.putExtra("amount", arg(2));
		intent.putExtra("organizationName", arg(0));
		intent.putExtra("serviceName", arg(1));
		intent.putExtra("description", arg(6));
		context.startActivity(intent);
	}

	/** bc1: the comma-separated cards of the account; BlockCardConfirmation offers them. */
	private void cardsToBlockStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveLca(arg(0).split(","));
		dbHelper.close();
		Intent intent = screen(BlockCardConfirmation.class);
		intent.putExtra("title", title);
		intent.putExtra("cardsToBlock", arg(0));
		context.startActivity(intent);
	}

	/** tq1: amount;src;dest;owner;paymentId;accountKey;showToken;mobile. */
	private void requestTransferStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferOther(new String[]{arg(1), arg(5), arg(2), arg(3), raw(arg(0)), currencyOf(arg(1)), arg(6), ""});
		dbHelper.close();
		Intent intent = screen(TransferToOthersConfirmation.class);
		intent.putExtra("serviceCode", "tq2");
		intent.putExtra("destinationAccountNo", arg(2));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("accountKey", arg(5));
		intent.putExtra("showToken", arg(6));
		intent.putExtra("destMobileNo", arg(7));
		intent.putExtra("identityPayment", arg(4));
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** cq1: amount;src;card;owner;paymentId;accountKey;destAccount;showToken;mobile. */
	private void requestAccountToCardStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferCard(new String[]{arg(1), arg(5), arg(2), arg(6), arg(3), raw(arg(0)), arg(7), ""});
		dbHelper.close();
		Intent intent = screen(TransferToCardConfirmation.class);
		intent.putExtra("serviceCode", "cq2");
		intent.putExtra("destinationAccountNo", arg(6));
		intent.putExtra("destinationCardNo", arg(2));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("accountKey", arg(5));
		intent.putExtra("showToken", arg(7));
		intent.putExtra("destMobileNo", arg(8));
		intent.putExtra("identityPayment", arg(4));
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** cq3: amount;owner;destCardLast2;bank;paymentId;srcCard;destCard;mobile. */
	private void requestCardToCardStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.saveTransferCardCard(new String[]{arg(5), arg(6), raw(arg(0)), arg(1)});
		dbHelper.close();
		Intent intent = screen(CardToCardTransferStep2.class);
		intent.putExtra("srcTokenNo", arg(5));
		intent.putExtra("destCardNo", arg(6));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("destMobileNo", arg(7));
		intent.putExtra("identityPayment", arg(4));
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/** tq6: amount;src;owner;iban;paymentId;accountKey;token;mobile. */
	private void requestPayaStep1() {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		dbHelper.savePayaTransfer(new String[]{arg(5), arg(1), arg(3), raw(arg(0)), arg(2), arg(4), arg(6), ""});
		dbHelper.close();
		Intent intent = screen(Transfer_Paya_Step2.class);
		intent.putExtra("accountKey", arg(5));
		intent.putExtra("amount", raw(arg(0)));
		intent.putExtra("iban", arg(3));
		intent.putExtra("customerName", arg(2));
		intent.putExtra("paymentId", arg(4));
		intent.putExtra("tokenOrPin", arg(6));
		intent.putExtra("destMobileNo", arg(7));
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/**
	 * Rewrites the stored one-way services: with a list ("account:flag,flag" each) it replaces
	 * them all; otherwise it takes one flag off one account, dropping the account when no flag is
	 * left.
	 */
	private void replaceOneWayServices(String account, String flag, String[] list) {
		KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
		ArrayList<UiState> services = new ArrayList<UiState>();
		if (list != null) {
			for (String item : list) {
				String[] parts = item.split(":");
				if (parts.length == 2)
					services.add(oneWayService(parts[0], parts[1]));
			}
		} else {
			for (UiState service : dbHelper.getOneWayServices()) {
				if (service.getTitle().equals(account)) {
					if ("trn".equals(flag))
						service.setBusy(false);
					else if ("spl".equals(flag))
						service.setVisible(false);
					else if ("max".equals(flag))
						service.setEnabled(false);
					if (!service.isBusy() && !service.isVisible() && !service.isEnabled())
						continue;
				}
				services.add(service);
			}
		}
		dbHelper.replaceOneWayServices(services);
		dbHelper.close();
	}

	/** A one-way service row as KdmDatabaseHelper keeps it: trn busy, spl visible, max enabled. */
	private static UiState oneWayService(String account, String flags) {
		UiState service = new UiState();
		service.setTitle(account);
		service.setBusy(flags.contains("trn"));
		service.setVisible(flags.contains("spl"));
		service.setEnabled(flags.contains("max"));
		return service;
	}
}
