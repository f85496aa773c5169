/*
 * Builds, once per call to initialize(), four string-keyed lookup tables of display text for a
 * banking front end: currency names, currency subunit names, currency decimal counts, and a large
 * table of user-facing messages, labels and templates. Several entries are chosen from AppConfig
 * flags at that moment, so the content depends on configuration read during initialization, not at
 * lookup time. Templates carry positional markers such as {0} that getMessage(key, args) fills by
 * plain text replacement. The other getters each apply their own fallback for a missing key: the
 * "noservice" text, the key itself, an empty string, the "undefined_bill" text, or null for
 * currency lookups. Every getter reads the static tables, so initialize() has to run first.
 */
package com.com.isc.util;

import com.com.isc.menu.AppConfig;

/**
 * Holds only static state and static methods; nothing here is per instance. All getters
 * dereference the static tables directly, so calling any of them before initialize() throws a
 * NullPointerException, because the fields are still null.
 */
public class BankMessages {
    /**
     * All three tables are java.util.Hashtable, so single put and get calls are synchronized, and
     * a null key or value makes them throw NullPointerException. The messages table also holds
     * short labels and numeric-looking codes, not only sentences, so every key in it shares one
     * namespace.
     */
    private static java.util.Hashtable<String, String> messages, currencyNames, currencySubunits;
    /**
     * Maps the same two-digit currency codes as the name and subunit tables to a digit count
     * stored as text, such as "2" or "3". It is filled by initCurrencyDecimals() and read through
     * getCurrencyDecimals().
     */
    private static java.util.Hashtable<String, String> currencyDecimals;

    /**
     * Replaces every table with a fresh one and refills it, so a second call discards all earlier
     * content and re-reads the AppConfig flags. Entries that depend on a flag only change after
     * this method is run again. The getters share no lock with this method, so this method
     * replaces each table by reassigning its field.
     */
    public static void initialize() {
        messages = new java.util.Hashtable<String, String>();
        currencyNames = new java.util.Hashtable<String, String>();
        currencySubunits = new java.util.Hashtable<String, String>();
        // Runs here so the decimal table is rebuilt in the same pass as the other currency tables.
        // It is therefore also subject to the usesThreeDecimalRouble() flag each time initialize()
        // runs.
        initCurrencyDecimals();
        // Keys are two-digit currency codes kept as strings, so "01" and "1" are different keys
        // and leading zeros matter. The same codes reappear in the subunit and decimal tables.
        currencyNames.put("01", "United States dollar");
        currencyNames.put("94", "Euro");
        currencyNames.put("02", "British pound");
        currencyNames.put("23", "Japanese yen");
        currencyNames.put("04", "Swiss franc");
        currencyNames.put("56", "Australian dollar");
        currencyNames.put("31", "Canadian dollar");
        currencyNames.put("10", "Norwegian krone");
        currencyNames.put("11", "Danish krone");
        currencyNames.put("09", "Swedish krona");
        currencyNames.put("14", "United Arab Emirates dirham");
        currencyNames.put("17", "Kuwaiti dinar");
        currencyNames.put("62", "Bahraini dinar");
        currencyNames.put("41", "Qatari riyal");
        currencyNames.put("26", "Omani rial");
        currencyNames.put("59", "Saudi riyal");
        currencyNames.put("72", "Turkish lira");
        // Two distinct codes, "72" and "38", carry the same currency name and, below, the same
        // subunit "Kurush". A lookup by either code therefore returns the same text.
        currencyNames.put("38", "Turkish lira");
        currencyNames.put("13", "Indian rupee");
        currencyNames.put("45", "Syrian pound");
        currencyNames.put("98", "Kazakhstani tenge");
        currencyNames.put("85", "Chinese yuan");
        currencyNames.put("84", "Libyan dinar");
        currencyNames.put("95", "Armenian dram");
        currencyNames.put("70", "Algerian dinar");
        currencyNames.put("93", "Venezuelan bolivar fuerte");
        currencyNames.put("39", "Russian rouble");
        currencyNames.put("63", "Singapore dollar");

        // Each code gets a subunit word under the same key as its name above.
        // getCurrencySubunit("17") returns "Fils", and a code not listed here returns null.
        currencySubunits.put("01", "Cent");
        currencySubunits.put("94", "Cent");
        currencySubunits.put("02", "Penny");
        currencySubunits.put("23", "Sen");
        currencySubunits.put("04", "Centine");
        currencySubunits.put("56", "Cent");
        currencySubunits.put("31", "Cent");
        currencySubunits.put("10", "Ore");
        currencySubunits.put("11", "Ore");
        currencySubunits.put("09", "Ore");
        currencySubunits.put("14", "Fils");
        currencySubunits.put("17", "Fils");
        currencySubunits.put("62", "Fils");
        currencySubunits.put("41", "Dirham");
        currencySubunits.put("26", "Baisa");
        currencySubunits.put("59", "Halala");
        currencySubunits.put("72", "Kurush");
        currencySubunits.put("38", "Kurush");
        currencySubunits.put("13", "Paisa");
        currencySubunits.put("45", "Qirsh");
        currencySubunits.put("98", "Tiyin");
        currencySubunits.put("85", "Fen");
        currencySubunits.put("84", "Dirham");
        currencySubunits.put("95", "Luma");
        currencySubunits.put("70", "Santeem");
        currencySubunits.put("93", "C\u00e9ntimo");
        currencySubunits.put("39", "Kopeks");
        currencySubunits.put("63", "Cent");

        // These numbered bill labels sit next to "undefined_bill", which is the text
        // getBillNameOrUndefined returns when a key is absent. For example,
        // getBillNameOrUndefined("bill9") returns "Undefined".
        messages.put("bill1", "Water");
        messages.put("bill2", "Electricity");
        messages.put("bill3", "GAS");
        messages.put("bill4", "Tell");
        messages.put("bill5", "CELL");
        messages.put("bill6", "Municipality");
        messages.put("bill7", "tax");
        messages.put("bill8", "other");
        messages.put("undefined_bill", "Undefined");
        // A two-letter code with a "b" prefix. The same code without the prefix is stored again
        // further down with mostly the same labels. "bPL" and "PL" differ ("Traffic Police"
        // against "Police"), so which key a caller builds changes the text shown.
        messages.put("bWA", "Water");
        messages.put("bEL", "Electricity");
        messages.put("bGA", "GAS");
        messages.put("bTC", "Tell");
        messages.put("bMC", "CELL");
        messages.put("bMN", "Municipality");
        messages.put("bPL", "Traffic Police");
        messages.put("bTX", "Maliat");
        messages.put("bUD", "Other Bills");
        // Keys of one character share the table with other one-letter keys such as "l", "s", "a"
        // and "b" further down. Because put overwrites, a new short key that reuses any of these
        // replaces the earlier text without warning.
        messages.put("j", "Current");
        messages.put("k", "Savings");
        messages.put("p", "Trust");
        messages.put("g", "Ganjine Sepehr");
        // Six-digit numeric keys map to institution names. Several names are stored under two
        // different keys, and six of these keys are stored again with ".title" and ".website"
        // suffixes further down. Those suffixed entries are separate strings, so the text under
        // one key can differ from the text under the plain key.
        messages.put("627412", "Bank Eqhtesad e Novin");
        messages.put("622106", "Bank Parsian");
        messages.put("627760", "Bank Post");
        messages.put("627353", "Bank Tejarat");
        messages.put("585983", "Bank Tejarat");
        messages.put("627648", "Bank Toseh & Saderat");
        messages.put("589463", "Bank Refah");
        messages.put("621986", "Bank Saman");
        messages.put("589210", "Bank Sepah");
        messages.put("604932", "Bank Sepah");
        messages.put("603769", "Bank Saderat Iran");
        messages.put("627961", "Bank SanatMadan");
        messages.put("627488", "Bank Karafarin");
        messages.put("502910", "Bank Karafarin");
        messages.put("603770", "Bank Keshavarzi");
        messages.put("639217", "Bank Keshavarzi");
        messages.put("628023", "Bank Maskan");
        messages.put("610433", "Bank Melat");
        messages.put("603799", "Bank Meli Iran");
        messages.put("639347", "Bank Pasargad");
        messages.put("502229", "Bank Pasargad");
        messages.put("639607", "Bank Sarmayeh");
        messages.put("639346", "Bank Sina");
        messages.put("628157", "Bank Etebari e Tose");
        messages.put("502806", "Bank Shahr");
        messages.put("504706", "Bank Shahr");
        messages.put("606373", "Bank Mehr e Iran");
        messages.put("502908", "Bank Tose e Tavaon");
        messages.put("502938", "Bank Day");
        messages.put("636214", "Bank Ayandeh");
        messages.put("186214", "Bank Ayandeh");
        messages.put("627381", "Bank Ansar");
        messages.put("505801", "Bank Kousar");
        messages.put("606256", "Bank Askarieh");
        messages.put("639599", "Bank Ghavamin");
        messages.put("581874", "Bank Iran Venezuela");
        messages.put("507677", "Noor Credit Institution");
        messages.put("undefined", "Undefined");
        // Error texts under upper-case ERR_ keys have no placeholders. getMessage(key, args)
        // returns them unchanged whatever arguments are passed.
        messages.put("ERR_INVALID_ACC_NUMBER", "Invalid Account Number!");
        messages.put("ERR_INVALID_ACC_TYPE", "Invalid Account Type!");
        messages.put("ERR_BAD_FORMAT", "Bad Request!");
        // 	validation messages
        messages.put("mandatory.field", "{0} is Required.");
        // Takes two arguments. With "Password" and "4" the result is "Password is minimum 4
        // characters".
        messages.put("min.length", "{0} is minimum {1} characters");
        messages.put("feild.account.password", "Account Password");
        messages.put("rial", "IRRS");
        messages.put("and", " and ");
        messages.put("welcomeFee", "Using mobile banking services are subject to paying relevant fees.");
        messages.put("l", "Your accounts info updated on your mobile Phone.");
        messages.put("lng.current", "The language was set before");
        messages.put("trn.no.txn", "Your account has no transaction");
        // The account number is shown through {0} between a fixed six-star prefix and a three-star
        // suffix, so only the digits passed as {0} are visible. {1} is the balance, and the text
        // ends with two blank lines.
        messages.put("trn.success.balance", "Account No: ******{0}***\nBalance: {1} \n\n");
        messages.put("trn.no.step.one", "The step one of transaction has been done incorrectly, please repeat your request again.");
        messages.put("trn.expired.step.one", "The step one of transaction has been expired, please repeat your request again.");
        messages.put("trn.invalid.step.one", "The transaction is not valid, please repeat your request again.");
        messages.put("service.no.shetab.enable", "The shetab operation is not allowed for this service.");
        messages.put("service.no.shetab.enable.sms", "The shetab operation is not allowed for this service from SMS gateway.");
        // Card masks use twelve stars before {0}. Passing a four-digit tail gives a 16-character
        // card field. The credit variant below adds one extra star after {0}.
        messages.put("cts.success.balance", "Card No: ************{0}\nBalance: {1} IRRs \n\n");
        messages.put("cts.success.credit", "Card No: ************{0}*\n\n");
        messages.put("acc.incorrect", "Invalid card or Account number");
        // Embedded double quotes are escaped only for Java, so the stored text contains plain
        // quote marks around the menu option names.
        messages.put("acc.repetitious", "This account has been registered before by your mobile no. In order to get the account information, apply the \"Update Accounts Info.\" option from the \"Account Management\" menu.");
        messages.put("acc.delete", "Your account {0}\n removed successfully");
        messages.put("acc.typeerror", "Invalid account type");
        messages.put("acc.notexists", "Your account information does not exist");
        messages.put("acc.notexists.reg", "Your account information does not exist please register your account");
        messages.put("acc.a", "Account {0} \n registered successfully");
        messages.put("acc.notchacking", "This account is not a current account");
        // Two arguments: {0} is the removed account and {1} is the one that becomes the default.
        // Each is preceded by a newline in the output.
        messages.put("acc.remove", "Your Account {0}\n removed successfully and account \n{1} set as default");
        messages.put("acc.regbyanother", "This account has been registered before by mobile no. \n{0}. In order to get the account information, apply the \"Transfer To Current Sim Card\" option from the \"Accounts\" menu.");
        messages.put("acc.pass", "Your account password is \n{0}");
        // The text is built from adjacent literals joined with +. Spaces at the joins come from
        // the literals themselves, so removing one merges two words.
        messages.put("acc.pin.locked", "Since entering the wrong password consecutively" +
                " your bank account in mobile banking is locked.In order to active it please reset the password " +
                "from get account pin service from accounts menu.");
        messages.put("acc.isdefault", "Your default account is \n{0}");
        messages.put("acc.invalid", "Invalid account number");
        messages.put("acc.invalid.pin", "Invalid account password");
        messages.put("acc.not.open", "Your account is either closed, inactive, or shows no activity");
        messages.put("acc.undefined.pin", "Your account password is not defined in the system");
        messages.put("acc.not.personal", "This service is only available for personal and not shared accounts");
        // Holds the same sentence as "acc.not.personal". They are independent entries, so changing
        // one leaves the other as it is.
        messages.put("acc.shared", "This service is only available for personal and not shared accounts");
        messages.put("acc.legal", "This service is only available for non-personal accounts");
        messages.put("acc.insufficient.funds", "Your account does not have sufficient funds");
        messages.put("acc.not.belong", "The account\n {0} does not belong to the customer ID for which the Mobile Bank has been activated for");
        messages.put("acc.no.info", "No account belonging to the specified customer id has been registered by mobile no.\n" +
                " {0} in the system");
        messages.put("acc.non.withdrawable", "Account is non-withdrawable");
        messages.put("acc.src.invalid", "Invalid source account number");
        messages.put("same.bank.paya.disable", "The PAYA service is disabled for internal bank transfer. Please use \\\"transfer to another account\\\" service.");
        messages.put("acc.src.not.belong", "The source account does not belong to you");
        messages.put("acc.src.blocked.inactive", "Source account is blocked or shows no activity");
        messages.put("acc.src.notexists", "Source account does not exist");
        messages.put("acc.src.opt.notAllowed", "The operation is not allowed on the foreign account");
        messages.put("acc.src.blocked", "Source account is blocked");
        messages.put("acc.src.inactive", "Source account shows no activity");
        messages.put("acc.src.longterm", "Source account is long term");
        messages.put("acc.src.no.customer.id", "Customer ID for source account does not exist");
        messages.put("acc.src.insufficient.funds", "Source account does not have sufficient funds");
        // Source and destination errors come in parallel "acc.src.*" and "acc.dest.*" pairs. A new
        // check usually needs both keys added for the two texts to stay in step.
        messages.put("acc.src.not.rial", "Source account currency is not RLS");
        messages.put("acc.src.bon.card", "Source account is connected to bon-card");
        messages.put("acc.src.has.comment", "Source account has comment");
        messages.put("acc.dest.notexists", "Destination account does not exist");
        messages.put("acc.dest.blocked", "Destination account is blocked");
        messages.put("acc.dest.has.comment", "Destination account has comment");
        messages.put("acc.src.name.invalid", "Recipient First Name or Recipient Last Name is null");
        messages.put("acc.dest.inactive", "Destination account shows no activity");
        messages.put("acc.dest.longterm", "Destination account is long term");
        messages.put("acc.dest.no.customer.id", "Customer ID for destination account does not exist");
        messages.put("acc.dest.opt.notAllowed", "The Operation is not allowed for an international account");
        messages.put("acc.dest.not.belong", "The destination account belongs to another person");
        messages.put("acc.dest.not.rial", "Destination account currency is not RLS");
        messages.put("acc.dest.bon.card", "Destination account is connected to bon-card");
        messages.put("acc.dest.bank.satna", "Destination bank is not the member of PAYA");
        messages.put("acc.dest.bank.invalid", "Destination bank is not valid");
        messages.put("acc.dest.iran.card", "Destination account is connected to iran-card");
        messages.put("pin.a", "Account password changed successfully");
        messages.put("pass.notequal", "New account password and its repetition are not the same");
        // bill payment messages
        messages.put("bill.pay", "Your bill paid and its reference no. is \n{0}");
        messages.put("bill.info.notfound", "The bill information does not exist");
        // The ternary is evaluated once, when initialize() runs. Depending on
        // AppConfig.hasBillServicesMenu() the text names one of two menu paths, while the {0} bill
        // type and {1} amount placeholders are the same in both.
        messages.put("bill.i", AppConfig.hasBillServicesMenu() ? "The {0} \nbill with amount of {1} RLS. To complete bill payment select the Bill Payment option from Bill Services menu" : "The {0} \nbill with amount of {1} RLS. To complete bill payment select the Bill Payment option from account services / card services menu");
        // Unlike "bill.i", this key always stores the Bill Services wording, whatever the flag.
        messages.put("bill.i.ayande", "The {0} \nbill with amount of {1} RLS. To complete bill payment select the Bill Payment option from Bill Services menu");
        // Six placeholders, {0} to {5}, are laid out on CRLF-separated lines. The card variant
        // below reuses the same first six and appends {6}, a card tail after twelve stars, and
        // {7}.
        messages.put("bill.payed", "The {0} bill with the amount of {1} RLS is paid.\r\n" +
                "Date: {2}\r\n" +
                "Reference no.: {3}\r\n" +
                "Bill ID: {4}\r\n" +
                "Payment ID: {5}");
        messages.put("bill.payed.card", "The {0} bill with the amount of {1} RLS is paid.\r\n" +
                "Date: {2}\r\n" +
                "Reference no.: {3}\r\n" +
                "Bill ID: {4}\r\n" +
                "Payment ID: {5} \r\n" +
                "Card No: ************{6}\r\n" +
                "Issuer Bank: {7}");
        messages.put("bill.not.supported", "The bill payment service is not currently supported");
        // No placeholders. It tells the user to repeat the Bill Payment option to check the
        // status.
        messages.put("bill.nohost.response", "No response from the host. To check the payment status of your bill, please select the Bill Payment option again");

        // Simcard messages
        messages.put("sim.not.supported", "The sim card charge purchase service is not currently supported");
        // {0} is a count in this text. In the next entry {0} is an amount followed by "IRRs", so
        // the two are filled with different kinds of value.
        messages.put("sim.limit.reached", "The maximum daily number of sim charges that can be purchased via the mobile banking system is {0}");
        messages.put("sim.limit.toppup.amount.reached", "The maximum daily amount of topup sim charges that can be purchased via the mobile banking system is {0} IRRs");
        messages.put("sim.no.info", "No sim card charge has been purchased via this system by mobile no. {0}");
        // Extends "sim.no.info" with {1} for a date. Both use {0} for the mobile number, so a
        // caller can pass the same first argument to either.
        messages.put("sim.no.info.date", "No sim card charge has been purchased via this system by mobile no. {0} in date {1}");
        // fund transfer
        messages.put("amount.invalid", "Invalid amount");
        messages.put("iban.invalid", "The IBAN code is invalid");
        messages.put("invalid.service", "This service is not available for Fund Transfer between banks service");
        messages.put("not.numeric", "The amount field is not numeric");
        messages.put("amount.zero", "Zero amount is not allowed");
        // check msg
        messages.put("chq.passed", "Cheque has been paid\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}\r\n" +
                "Cheque amount: {2} RLS\r\n" +
                "Payment date: {3}");
        messages.put("chq.rejected", "Cheque has been rejected\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}\r\n" +
                "Cheque amount: {2} RLS\r\n" +
                "Rejection date: {3}");
        messages.put("chk.notpayable", "Cheque is not payable\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chk.notpaycompletely", "Cheque has been partially paid\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.undelivered", "Cheque has not been alleged to the bank\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        // Both placeholders are inline. {0} is the cheque number and {1} is the account it was
        // checked against.
        messages.put("chq.invalid", "The cheque number {0} is invalid or does not belong to the {1} account");
        messages.put("chq.rejected.short", "Cheque has been rejected\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.passed.short", "Cheque has been paid\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.blocked", "Cheque has been blocked\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.revoked", "Cheque has been revoked\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.rejected.revoked", "Cheque has been rejected revoked\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.returned.revoked", "Cheque has been returned revoked\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.returned", "Cheque has been returned\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.blocked.revoked", "Cheque has been blocked revoked\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("chq.unblocked", "Cheque has been unblocked\r\n" +
                "Cheque no.: {0}\r\n" +
                "Account no.: {1}");
        messages.put("cheque.unpaid.fee", "It is not possible to display information because of the impossibility of deducting the fee.");

        messages.put("aci", "Your Customer ID is {0}");
        // Four placeholders on one line are joined by embedded CRLF pairs. The output is the same
        // as the multi-literal cheque templates, only written as a single literal.
        messages.put("caa.a", "Cheque amount announced successfully\r\nCheque no.: {0}\r\nAccount no.: {1}\r\nCheque amount: {2} RLS");
        messages.put("s", "Your one-way services info updated on your mobile phone");
        // getMessage(key, args) replaces only brace markers. Here {1} and {2} are filled, and the
        // leading [0] stays as written whatever args[0] holds.
        messages.put("srv.as", "[0] one-way service registered successfully for account {1}. The service will expire in {2}");
        messages.put("srv.rs", "[0] one-way service removed successfully from account {1}");
        messages.put("srv.maxamount", "The minimum amount for one-way service registeration is {0} RLS");
        messages.put("srv.regbefore", "The requested one-way service has been registered by you before");
        messages.put("srv.regbefore.bsi", "The requested Automatic Alarm for Last Three transactions has been registered by account no {0} before");
        messages.put("srv.repbyanother", "The requested one-way service for this account has been registered by another mobile before");
        // Three markers: a bracketed [0] that stays as written, then {1} for the account and {2}
        // for the mobile number. The sentence continues through a concatenated literal.
        messages.put("srv.nr", "[0] one-way service has not been registered for account {1} by mobile no. {2}. If your mobile no. has been changed, select the " +
                "Transfer To Current SIM Card option from the One-Way Services menu");
        messages.put("srv.no.info", "No one-way service on account(s) belonging to the specified customer id has been registered by mobile no. {0} in the system");
        messages.put("srv.no.info2", "No one-way service on account(s) belonging to the specified customer id has been registered by mobile no. {0} in the system.Please register the one-way service");

        // Three placeholders, {0} source, {1} destination and {2} balance. The entry below without
        // ".bal" drops the balance.
        messages.put("tnf.a.bal", "Transfer from account {0} to {1} completed successfully. Balance: {2} RLS");

        messages.put("tnf.a", "Transfer from account {0} to {1} completed successfully");

        // The same-source-and-destination rejections come in an account form and a card form.
        messages.put("tnf.duplicate.accounts", "The fund transfer could not be accomplished due to source and destination accounts are the same");
        messages.put("tnf.duplicate.pans", "The fund transfer could not be accomplished due to source and destination card are the same");

        messages.put("tn1.invalid.dest.account", "Destination account does not exist or fund can not be transferred to it");
        // {0} is the amount and {1} the holder name. The ".with.duplicate.wrn" variant below keeps
        // this order and adds the earlier trace number as {2} at the end.
        messages.put("tn1.approved", "The first step of the fund transfer operation with amount {0} to account Mr/Mrs {1} accomplished successfully. For final approval of the fund transfer select the Fund Transfer To Others Accounts option again.");
        messages.put("tn1.approved.with.duplicate.wrn", "The first step of the fund transfer operation with amount {0} to account Mr/Mrs {1} accomplished successfully but this transfer is duplicated and has been done before with TraceNo {2}! For final approval of the fund transfer select the Fund Transfer To Others Accounts option again or chose cancel for prevent duplicate transfer.");
        messages.put("pl1.approved", "The first step of the fund transfer operation with amount {0} to account Mr/Mrs {1} accomplished successfully. For final approval of the fund transfer select the Fund Transfer To Others Accounts(Sign Verification) option again.");
        messages.put("tq1.approved", "The first step of the fund transfer operation with amount {0} to account Mr/Mrs {1} accomplished successfully. For final approval of the fund transfer select the Fund Transfer To Others Accounts option again.");
        // Same argument order as "tn1.approved" but with "rials" after {0}. Its duplicate variant
        // likewise puts the trace number last as {2}.
        messages.put("ct1.approved", "The first step of the fund transfer operation with amount {0} rials to account Mr/Mrs {1} accomplished successfully. For final approval of the fund transfer select the Fund Transfer To Card option again.");
        messages.put("ct1.approved.with.duplicate.wrn", "The first step of the fund transfer operation with amount {0} rials to account Mr/Mrs {1} accomplished successfully but this transfer is duplicated and has been done before with TraceNo {2}! For final approval of the fund transfer select the Fund Transfer To Card option again or chose cancel for prevent duplicate transfer.");
        // Five placeholders, with {4} the payment ID on the last line. The duplicate variant below
        // moves the trace number to {0} and shifts every other value up by one, so the two keys
        // need different argument arrays.
        messages.put("tq1.a.with.paymentId", "If you verify below information and you want to continue to pay, fill below fields then press Continue button.\nAmount: {0}\nFrom Account: {1}\nTo Account: {2}\nBelongs to Mr/Mrs:\n{3}\nPaymentId: {4}");
        messages.put("tq1.a.with.paymentId.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or if you verify below information and you want to continue to pay, fill below fields then press Continue button.\nAmount: {1}\nFrom Account: {2}\nTo Account: {3}\nBelongs to Mr/Mrs:\n{4}\nPaymentId: {5}");
        // {2} follows a fixed run of fourteen stars, so the caller supplies only the visible card
        // tail. In the duplicate variant the trace number takes {0} and the rest shift to {1} to
        // {4}.
        messages.put("ct3.message", "In order to accomplish fund transfer operation with amount {0} to card Mr/Mrs {1} with card no **************{2} belongs to {3} fill the below fields");
        messages.put("ct3.message.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or to accomplish fund transfer operation with amount {1} to card Mr/Mrs {2} with card no **************{3} belongs to {4} fill the below fields");

        // Adds {4} for a payment ID after the four card fields. The duplicate form below runs from
        // {0}, the trace number, to {5}.
        messages.put("cq3.message", "In order to accomplish fund transfer operation with amount {0} to card Mr/Mrs {1} with card no **************{2} belongs to {3} and peyment ID {4} fill the fields below");
        messages.put("cq3.message.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or to accomplish fund transfer operation with amount {1} to card Mr/Mrs {2} with card no **************{3} belongs to {4} and peyment ID {5} fill the below fields");


        //PAYA transfer
        messages.put("tn6.message", "In order to accomplish fund transfer operation with amount {0} RLS from account {1} to Mr/Mrs {2} with IBAN IR{3} fill the fields below");
        messages.put("ps1.message", "In order to accomplish fund transfer operation with amount {0} RLS from account {1} to Mr/Mrs {2} with IBAN IR{3} press Pay button.");
        messages.put("tn6.message.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or to accomplish fund transfer operation with amount {1} RLS from account {2} to Mr/Mrs {3} with IBAN IR{4} fill the below fields");
        messages.put("tq6.message.with.paymentID", "In order to accomplish fund transfer operation with amount {0} RLS from account {1} to Mr/Mrs {2} with IBAN IR{3} and Peyment ID {4} fill the fields below");
        messages.put("tq6.message.with.paymentID.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or to accomplish fund transfer operation with amount {1} RLS from account {2} to Mr/Mrs {3} with IBAN IR{4} and Peyment ID {5} fill the below fields");
        //loan repayment
        messages.put("ln1.message", "In order to accomplish fund transfer with amount {0} RLS from account {1} to Facility {2} with IBAN {3} fill the fields below");


        // {0} is the amount and {1} the holder name. "cq3.a" on the next line stores exactly the
        // same sentence under its own key.
        messages.put("ct3.a", "The first step of the fund transfer operation with amount {0} to card Mr/Mrs {1} accomplished successfully, for final approval of the fund transfer select the Card To Card Money Transfer option from the Services menu");

        messages.put("cq3.a", "The first step of the fund transfer operation with amount {0} to card Mr/Mrs {1} accomplished successfully, for final approval of the fund transfer select the Card To Card Money Transfer option from the Services menu");
        // Six placeholders. {0} and {1} are card tails after twelve stars each, followed by date,
        // amount, reference and balance as {2} to {5}.
        messages.put("ct4.a.bal", "Transfer from card ************{0} to card ************{1} completed successfully.\r\n" +
                "Date: {2}\r\n" +
                "Amount: {3} RLS\r\n" +
                "Reference no: {4}\r\n" +
                "Balance: {5} RLS");
        // Seven placeholders. {2} sits before "Mr/Mrs" and {3} is the name, so the date, amount
        // and reference shift to {4} to {6} compared with the ".bal" entry above.
        messages.put("ct4.a", "Transfer from card ************{0} to card ************{1} belongs to {2} Mr/Mrs {3} completed successfully.\r\n" +
                "Date: {4}\r\n" +
                "Amount: {5} RLS\r\n" +
                "Reference no: {6}");
        messages.put("cq4.a.with.paymentId", "Transfer from card ************{0} to card ************{1} belongs to {2} Mr/Mrs {3} completed successfully.\r\n" +
                "Date: {4}\r\n" +
                "Amount: {5} RLS\r\n" +
                "PaymentId: {6}\r\n" +
                "Reference no: {7}");

        // Seven placeholders, {0} to {6}, on \n lines end in a fixed instruction line. The
        // ".complete" variant keeps these seven positions and inserts {7} and {8} before the
        // instruction.
        messages.put("il1.civil.partnership.approved.with.type", "Installment Type: {0}\n" +
                "Installment Owner Name: {1}\n" +
                "Installment Number: {2}\n" +
                "Current Stage Due Date: {3}\n" +
                "No. of Delayed Stages: {4}\n" +
                "Current Stage Remained Debt: {5} rials\n" +
                "Last Stage Due Date: {6}\n" +
                "For final installment payment, select facility installment inside bank option again.");

        messages.put("il1.civil.partnership.approved.with.type.complete", "Installment Type: {0}\n" +
                "Installment Owner Name: {1}\n" +
                "Installment Number: {2}\n" +
                "Current Stage Due Date: {3}\n" +
                "No. of Delayed Stages: {4}\n" +
                "Current Stage Remained Debt: {5} rials\n" +
                "Last Stage Due Date: {6}\n" +
                "Total Stages: {7}\n" +
                "Number Of Paid Stages Yet: {8}\n" +
                "For final installment payment, select facility installment inside bank option again.");

        // Eight placeholders, {0} to {7}. Amounts are placed before "rials" at {3} and {6}.
        messages.put("il1.approved", "Installment Type: {0}\n" +
                "Installment Owner Name: {1}\n" +
                "Installment Number: {2}\n" +
                "Current Installment amount: {3} rials\n" +
                "Current Installment Due Date: {4}\n" +
                "No. of Delayed Installments: {5}\n" +
                "Installment Total Debt Amount: {6} rials\n" +
                "Last Installment Due Date: {7}\n" +
                "For final installment payment, select facility installment inside bank option again.");

        // Twelve placeholders reach two digits. Filling "{1}" does not touch "{10}" or "{11}",
        // because the replaced text includes the closing brace and "{1}" never occurs inside
        // "{10}".
        messages.put("il1.approved.complete", "Installment Type: {0}\n" +
                "Installment owner Name: {1}\n" +
                "Installment Number: {2}\n" +
                "Each Installment Amount: {3} rials\n" +
                "First Unpaid Installment Date: {4}\n" +
                "No. of Delayed Installments: {5}\n" +
                "Installment Total Debt Amount: {6} rials\n" +
                "Last Installment Due Date: {7}\n" +
                "Total Installments: {8}\n" +
                "Number Of Paid Installment: {9}\n" +
                "Debt and Fine Balance Yet: {10} rials\n" +
                "Total Paid Installment and Fines Yet: {11} rials\n" +
                "For final installment payment, select facility installment inside bank option again.");

        // {0} is the amount in IRRs and {1} a mobile number. The sentence continues in the next
        // literal with the OK and Cancel instructions.
        messages.put("tm1.approved", "The first step of the fund transfer operation with amount {0} IRRs to mobile number {1} accomplished successfully." +
                " For final approval of the fund transfer select OK button and for cancelling the fund transfer, select Cancel button");

        // Ends with "To Account" and a newline, with no placeholder for the destination.
        // "tm1.a.destination" below is a one-line template ending in its own newline, so lines
        // built from it can follow this text directly.
        messages.put("tm1.a", "Amount: {0} IRRs\n" +
                "From Account: {1}\n" +
                "To Account\n");

        messages.put("tm1.a.manyAcc", "Amount: {0} IRRs\n" +
                "From Account: {1}\n" +
                "To Account (Please select from below list)\n");

        // A single-line template with three spaces between {0} and {1}, ending in a newline.
        messages.put("tm1.a.destination", " {0}   {1}\n");


        messages.put("card.switch.no.response", "No response from the host. The\u00a0amount will be returned, after 24 hours if your account deposit be decreased.");

        // {3} is on its own line after "Belongs to Mr/Mrs:" with a leading space. The duplicate
        // form on the next line moves this value to {4} and puts the trace number first.
        messages.put("tn1.a", "If you verify below information and you want to continue to pay, fill below fields then press Continue button.\nAmount: {0}\nFrom Account: {1}\nTo Account: {2}\nBelongs to Mr/Mrs:\n {3}");
        messages.put("tn1.a.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or if you verify below information and you want to continue to pay, fill below fields then press Continue button.\nAmount: {1}\nFrom Account: {2}\nTo Account: {3}\nBelongs to Mr/Mrs:\n {4}");
        messages.put("pl1.a", "If you verify below information and you want to continue paying, please press Continue button.\nAmount: {0}\nFrom Account: {1}\nTo Account: {2}\nBelongs to Mr/Mrs:\n {3}");
        messages.put("ct1.a", "If you verify below information and you want to continue to pay, fill below fields and press Continue button. \nAmount: {0} IRRs\nFrom Account: {1}\nTo Card Number: {2}\nBelongs to Mr/Mrs: \n{3}\n");
        messages.put("ct1.a.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or if you verify below information and you want to continue to pay, fill below fields and press Continue button. \nAmount: {1} IRRs\nFrom Account: {2}\nTo Card Number: {3}\nBelongs to Mr/Mrs: \n{4}\n");
        messages.put("cq1.a.with.paymentId", "If you verify below information and you want to continue to pay, fill below fields and press Continue button. \nAmount: {0} IRRs\nFrom Account: {1}\nTo Card Number: {2}\nBelongs to Mr/Mrs: \n{3}\nPaymentId: {4}");
        messages.put("cq1.a.with.paymentId.with.duplicate.wrn", "This transfer has been done before with Trace No {0}! In order to prevent duplicated transfer chose cancel option or if you verify below information and you want to continue to pay, fill below fields and press Continue button. \nAmount: {1} IRRs\nFrom Account: {2}\nTo Card Number: {3}\nBelongs to Mr/Mrs: \n{4}\nPaymentId: {5}");
        messages.put("ft.minimum.amount", "The amount is less than the maximum limit");
        messages.put("ft.maximum.amount", "The amount is more than the maximum limit");
        // {0} is a number of hours and {1} an amount. The PAYA-specific variant appends "RLS"
        // after {1}, while this one does not.
        messages.put("ft.limit.reached", "The maximum transferable amount from each customer in {0} hours is {1}, so the requested fund transfer can not be accomplished now");
        messages.put("ft.limit.reached.paya", "The maximum paya transferable amount from each customer in {0} hours is {1} RLS, so the requested fund transfer can not be accomplished now");
        messages.put("ft.duplicate", "This transfer has been done before with trace no. {0}. It is not possible to accomplish two fund transfers with the same amounts and source and destination accounts within {1} hours");
        // Same wording as "ft.duplicate" except that {1} is read as minutes instead of hours.
        messages.put("tn0ft.duplicate", "This transfer has been done before with trace no. {0}. It is not possible to accomplish two fund transfers with the same amounts and source and destination accounts within {1} minutes");

        // Six placeholders, with the trace number last as {5}. "tn0.a" below has no name field, so
        // its values sit one position lower.
        messages.put("tn2.a.bal", "Fund transfer from account no. {0} to account no. {1} Mr/Mrs {2} has been accomplished successfully.\nDate: {3}\nAmount: {4}\nTrace No: {5}");
        messages.put("tn0.a", "Fund transfer from account no. {0} to account no. {1} has been accomplished successfully.\nDate: {2}\nAmount: {3}\nTrace No: {4}");
        messages.put("pl2.a", "Fund transfer from account no. {0} to account no. {1} has been accomplished successfully.\nDate: {2}\nAmount: {3}\nTrace No: {4}");
        messages.put("tq2.a.with.paymentId", "Fund transfer from account no. {0} to account no. {1} Mr/Mrs {2} has been accomplished successfully.\nDate: {3}\nAmount: {4}\nPaymentID: {5}\nTrace No: {6}");
        // Balance takes two adjacent placeholders, {6}{7}, with no separator. Passing "-" and
        // "5,000" prints "Balance: -5,000".
        messages.put("tn20b", "Fund transfer from account no. {0} to account no. {1} Mr/Mrs {2} has been accomplished successfully.\nDate: {3}\nAmount: {4} \n" +
                "Trace No: {5}\nBalance: {6}{7} \n");
        messages.put("tn0.a.bal", "Fund transfer from account no. {0} to account no. {1} has been accomplished successfully.\nDate: {2}\nAmount: {3} \n" +
                "Trace No: {4}\nBalance: {5}{6} \n");
        messages.put("pl2.a.bal", "Fund transfer from account no. {0} to account no. {1} has been accomplished successfully.\nDate: {2}\nAmount: {3} \n" +
                "Trace No: {4}\nBalance: {5}{6} \n");

        // Here the balance uses the single placeholder {7}. A caller that passes a two-part
        // balance for this key has the second part left out.
        messages.put("tq20b.with.paymentId", "Fund transfer from account no. {0} to account no. {1} Mr/Mrs {2} has been accomplished successfully.\nDate: {3}\nAmount: {4} \n" +
                "PaymentID: {5}\nTrace No: {6}\nBalance: {7} \n");

        // Eight placeholders. {2} follows nine stars, and {4} is the destination mobile number.
        // The ".bal" variant below adds {8} for the balance in IRRs.
        messages.put("tm2.a", "Fund transfer from account no. {0} to {1} with account no. *********{2} belonging to Mr/Mrs {3} has been accomplished successfully.\nDestination mobile no. {4}\n" +
                "Date: {5}\nAmount: {6} IRRs \n" +
                "Trace No: {7}\n");
        messages.put("tm2.a.bal", "Fund transfer from account no. {0} to {1} with account no. *********{2} belonging to Mr/Mrs {3} has been accomplished successfully.\nDestination mobile no. {4}\n" +
                "Date: {5}\nAmount: {6} IRRs \n" +
                "Trace No: {7}\nBalance: {8} IRRs\n");
        // Six placeholders on \n lines. The final one, {5}, follows "Bill payment" with no colon.
        messages.put("pg50a", "Bill {0} with amount {1} Rial paid\nAt {2}\nTracking No : {3}\nBill Id : {4}\nBill payment {5}\n");
        // Five placeholders. {0} comes before "Sim Charge" and {1} is an amount in Rial.
        messages.put("sca", "{0} Sim Charge, Amount {1} Rial\nHas buy.\nSerial : {2}\nPassword :{3}\nTracking No : {4}\n");
        messages.put("lca", "The missing card was successful.");
        messages.put("gap0", "You new Password is {0}");
        messages.put("tn2.a", "Transfer from account {0} to {1} completed successfully with referenceNo: {2}");
        messages.put("ft.notAllowed", "Operation is not allowed for this account type");
        // Six placeholders on CRLF lines, with {1} after a twelve-star mask. The ".bal" variant
        // below adds a two-part balance as {6}{7}.
        messages.put("ct2.a", "Transfer from account {0} to card ************{1} Mr/Mrs {2} accomplished.\r\n" +
                "Date: {3}\r\n" +
                "Amount: {4} IRRs\r\n" +
                "Reference no.: {5}");
        messages.put("ct2.a.bal", "Fund transfer from account no. {0} to card no. ************{1} Mr/Mrs {2} has been accomplished successfully.\n Date: {3}\n" +
                "Amount: {4} IRRs\n" +
                "Trace No: {5}\n" +
                "Balance: {6}{7} IRRs");
        // Nine placeholders in all. The payment ID is {5}, the trace number {6} and the balance
        // pair {7}{8}. The next entry drops the balance and stops at {6}.
        messages.put("cq2.a.bal.with.paymentId", "Fund transfer from account no. {0} to card no. ************{1} Mr/Mrs {2} has been accomplished successfully.\n Date: {3}\n" +
                "Amount: {4} IRRs\n" +
                "PaymentID: {5}\nTrace No: {6}\n" +
                "Balance: {7}{8} IRRs");
        messages.put("cq2.a.with.paymentId", "Fund transfer from account no. {0} to card no. ************{1} Mr/Mrs {2} has been accomplished successfully.\n Date: {3}\n" +
                "Amount: {4} IRRs\n" +
                "PaymentID: {5}\nTrace No: {6}");
        // Five placeholders. The ".bal" variant adds a blank CRLF line and then a balance pair
        // {5}{6}.
        messages.put("tn4.a", "Transfer from account {0} to {1} accomplished.\r\n" +
                "Date: {2}\r\n" +
                "Amount: {3} \r\n" +
                "Reference no.: {4}");
        messages.put("tn4.a.bal", "Transfer from account {0} to {1} accomplished.\r\n" +
                "Date: {2}\r\n" +
                "Amount: {3} \r\n" +
                "Reference no.: {4}\r\n" +
                "\r\n" +
                "Balance: {5}{6} ");
        // Four placeholders on CRLF lines. The "ps2.a.bal" entry below has no name and uses only
        // {0} to {2}.
        messages.put("tn5.a.bal", "Fund transfer to account with IBAN: {0} \r\nMr/Mrs {1} and amount {2} IRRs \r\n" +
                "with trace no. {3} sent to the destination bank");

        messages.put("ps2.a.bal", "Fund transfer to account with IBAN: {0} \r\n" +
                "and amount {1} IRRs \r\n" +
                "with trace no. {2} sent to the destination bank");

        // The flag is read once, here. The true branch stores four keys, while the false branch
        // stores three and no "ps1.a". With the flag off, getMessage("ps1.a") therefore returns
        // the "noservice" text.
        if (AppConfig.hasBillServicesMenu()) {
            messages.put("tn6.a", "You are about to fund transfer with amount {0} RLS \r\n" +
                    " from account number {1} \r\n" +
                    " to Mr/Mrs {2}\r\n" +
                    "with IBAN IR{3}.\r\n" +
                    "For final approval of the fund transfer select the Between Banks Via Paya option from the Money Transfer menu.");
            messages.put("ps1.a", "You are about to fund transfer with amount {0} RLS \r\n" +
                    " from account number {1} \r\n" +
                    " to Mr/Mrs {2}\r\n" +
                    "with IBAN IR{3}.\r\n" +
                    "For final approval of the fund transfer select the Between Banks Via Paya (Sign Verification) option from the Money Transfer menu.");
            // The trace number is appended as {4}, after the four transfer fields. This is the
            // reverse of "tn6.message.with.duplicate.wrn", which puts it first.
            messages.put("tn6.a.with.duplicate.wrn", "You are about to fund transfer with amount {0} RLS \r\n" +
                    " from account number {1} \r\n" +
                    " to Mr/Mrs {2}\r\n" +
                    "with IBAN IR{3} \n" +
                    "but this transfer is duplicated and has been done before with TraceNo {4}! \r\n" +
                    "For final approval of the fund transfer select the Between Banks Via Paya option from the Money Transfer menu or chose cancel for prevent duplicate transfer.");
            messages.put("ln1.a", "You are about to fund transfer with amount {0} RLS  \r\n" +
                    " from account number {1} \r\n" +
                    " to Facility {2}\r\n" +
                    "with IBAN IR{3}.\r\n" +
                    "For final approval of the fund transfer select the Between Banks Via Paya option from the Installment Payment menu.");
        } else {
            // Same placeholders as the true branch, {0} to {3} with literal "IR" before {3}. Only
            // the menu path in the final sentence differs.
            messages.put("tn6.a", "You are about to fund transfer with amount {0} RLS \r\n" +
                    " from account number {1} \r\n" +
                    " to Mr/Mrs {2}\r\n" +
                    "with IBAN IR{3}.\r\n" +
                    "For final approval of the fund transfer select the PAYA Fund Transfer option from the Account Services menu.");
            messages.put("tn6.a.with.duplicate.wrn", "You are about to fund transfer with amount {0} RLS \r\n" +
                    " from account number {1} \r\n" +
                    " to Mr/Mrs {2}\r\n" +
                    "with IBAN IR{3} \n" +
                    "but this transfer is duplicated and has been done before with TraceNo {4}!\r\n" +
                    "For final approval of the fund transfer select the PAYA Fund Transfer option from the Account Services menu or chose cancel for prevent duplicate transfer.");
            // Same placeholders as the true-branch "ln1.a". Both keep the literal "IR" before {3}
            // that "ln1.message" lacks.
            messages.put("ln1.a", "You are about to fund transfer with amount {0} RLS  \r\n" +
                    " from account number {1} \r\n" +
                    " to Facility {2}\r\n" +
                    "with IBAN IR{3}.\r\n" +
                    "For final approval of the fund transfer select the PAYA Fund Transfer option from the Account Services menu.");
        }

        // Five placeholders, with the payment ID {3} placed before the trace number {4}.
        messages.put("tq5.a.with.paymentId", "Fund transfer to account with IBAN: {0} \r\n" +
                "Mr/Mrs {1} and amount {2} IRRs \r\n" +
                "with payment ID {3}\r\n" +
                "and trace no. {4} sent to the destination bank");

        // Three placeholders. The ".inter" variant below has the same order but labels {0} as an
        // account rather than an IBAN.
        messages.put("lon.a.bal", "Loan payment to IBAN: {0} \r\n" +
                "and amount {1} Rials \r\n" +
                "with trace no. {2} sent to the destination bank");

        messages.put("lon.a.bal.inter", "Loan payment to account: {0} \r\n" +
                "and amount {1} Rials \r\n" +
                "with trace no. {2} sent to the destination bank");

        // The flag selects between two texts that differ only in the label before {4}:
        // "Installment Due Date" or "Current Installment Due Date". Both mix \n and \r\n line
        // breaks.
        messages.put("lon.info", AppConfig.usesAlternateTransactionTitles() ? "Installment Type: {0}\n" +
                "Installment owner Name: {1}\n" +
                "Installment Number: {2}\r\n" +
                "Current Installment amount: {3} rials\r\n" +
                "Installment Due Date: {4}\r\n" +
                "No. of Delayed Installments: {5}\r\n" +
                "Installment Total Debt Amount: {6} rials\r\n" +
                "Last Installment Due Date: {7}" :
                "Installment Type: {0}\n" +
                        "Installment owner Name: {1}\n" +
                        "Installment Number: {2}\r\n" +
                        "Current Installment amount: {3} rials\r\n" +
                        "Current Installment Due Date: {4}\r\n" +
                        "No. of Delayed Installments: {5}\r\n" +
                        "Installment Total Debt Amount: {6} rials\r\n" +
                        "Last Installment Due Date: {7}");

        // Twelve placeholders, {0} to {11}, each on its own CRLF line. This is the same sequence
        // of values as "il1.approved.complete", but without the closing instruction.
        messages.put("lon.info.complete", "Installment Type: {0}\r\n" +
                "Installment owner Name: {1}\r\n" +
                "Installment Number: {2}\r\n" +
                "Each Installment Amount: {3} rials\r\n" +
                "First Unpaid Installment Date: {4}\r\n" +
                "No. of Delayed Installments: {5}\r\n" +
                "Installment Total Debt Amount: {6} rials\r\n" +
                "Last Installment Due Date: {7}\r\n" +
                "Total Installments: {8}\r\n" +
                "Number Of Paid Installment: {9}\r\n" +
                "Debt and Fine Balance Yet: {10} rials\r\n" +
                "Total Paid Installment and Fines Yet: {11} rials");

        // Seven placeholders, {0} to {6}. The ".complete" variant on the next entry adds {7} and
        // {8}.
        messages.put("lon.civil.partnership.info.with.type", "Installment Type: {0}\n" +
                "Installment owner Name: {1}\n" +
                "Installment Number: {2}\r\n" +
                "Current Stage Due Date : {3}\r\n" +
                "No. of Delayed Stages : {4}\r\n" +
                "Current Stage Remained Debt : {5} rials\r\n" +
                "Last Stage Due Date: {6}");

        messages.put("lon.civil.partnership.info.with.type.complete", "Installment Type: {0}\n" +
                "Installment owner Name: {1}\n" +
                "Installment Number: {2}\r\n" +
                "Current Stage Due Date : {3}\r\n" +
                "No. of Delayed Stages : {4}\r\n" +
                "Current Stage Remained Debt : {5} rials\r\n" +
                "Last Stage Due Date: {6}\r\n" +
                "Total Stages: {7}\r\n" +
                "Number Of Paid Stages: {8}");


        // Loan status errors without placeholders. Each is returned as stored.
        messages.put("lon.invalid.id", "The loan ID is inavlid");
        messages.put("lon.settlement.step", "The loan is in settlement step");
        messages.put("lon.abnormal", "The loan state is abnormal, Please go to branch");
        messages.put("lon.not.completed", "The loan is not completetd");
        messages.put("lon.amount", "The amount paid must be smaller than payable amount");
        messages.put("lon.invalid.cusID", "The loan ID does not belong to this customer ID");
        // {0} and {1} bound a time window.
        messages.put("tn5.mq", "The PAYA service is only available between {0} and {1} in working days");
        messages.put("tn5.invalid.pID", "The payment ID entered is invalid");

        // The "rep." and "srp." prefixes separate the account form from the one-way-service form
        // of the same rejection.
        messages.put("rep.duplicate.mobile.nos", "Transferring accounts information did not accomplished since source & destination mobile numbers are the same");
        messages.put("srp.duplicate.mobile.nos", "Transferring one-way services information did not accomplished since source & destination mobile numbers are the same");
        // Uses a bracketed [0], which getMessage(key, args) leaves as written. "lca.ic" on the
        // next line behaves the same way.
        messages.put("gap.ic", "To obtain the account password, the card number must belong to [0]");
        messages.put("lca.ic", "This service is only available for the card number belong to [0]");

        // Only {1} to {4} are filled by getMessage(key, args), and the leading [0] stays. The
        // ".card" variant adds {5} after twelve stars and {6}.
        messages.put("scc.a", "[0] sim card charge with amount of {1} rials has been purchased.\r\n" +
                "Charge serial no.: {2}\r\n" +
                "Pin: {3}\r\n" +
                "Trace no.: {4}");
        messages.put("scc.a.card", "[0] sim card charge with amount of {1} rials has been purchased.\r\n" +
                "Charge serial no.: {2}\r\n" +
                "Pin: {3}\r\n" +
                "Trace no.: {4}\r\n" +
                "Card No: ************{5} \r\n" +
                "Issuer Bank: {6}");
        messages.put("tcc.a.card", "Sim Card with number {0} has been charged with amount of {1} rials. In case of any problem, call 22901598-9");
        messages.put("scc.a.tax", "[0] sim card charge with amount of {1} rials has been purchased (including tax).\r\n" +
                "Charge serial no.: {2}\r\n" +
                "Pin: {3}\r\n" +
                "Trace no.: {4}");
        messages.put("default.acc", "Account number {0} became your default account");
        // Two placeholders, {0} and {1}, separated by CRLF, followed by a blank line and a fixed
        // instruction.
        messages.put("dpa.a", "Mobile Bank activated.\r\nMobile Bank Serial No: {0}\r\nMobile Bank Password: {1}\r\n\r\n" +
                "Please remember the Serial No & Password and delete this message immediately.");
        // Three concatenated literals form one sentence. Only {0} is filled.
        messages.put("dp.not.assigned", "Mobile Bank have not been activated for customer id {0}. If you have" +
                " already requested for mobile bank activation in bank's branch, kindly resend your" +
                " request via the mobile banking system tomorrow, otherwise refer to one of the bank's branches for requesting");
        messages.put("dp.reactivation.required", "To activate the mobile bank, please select the Mobile Bank Reactivation option from the Settings menu");
        messages.put("dp.invalid.serial.no", "Invalid Mobile Bank serial no.");
        messages.put("dp.locked.cus", "Mobile Bank has been deactivated for customer id {0}. To reactivate the Mobile Bank, please refer to the bank's branch");
        messages.put("dp.locked.mob", "Mobile Bank has been deactivated for mobile no. {0}. To reactivate the Mobile Bank, please refer to the bank's branch");
        messages.put("dp.alocked.cus", "Mobile Bank has been deactivated for customer id {0}");
        messages.put("dp.alocked.mob", "Mobile Bank has been deactivated for mobile no. {0}");
        messages.put("dp.nota", "Mobile Bank has not been activated for customer id {0}");
        // Two placeholders, {0} for the customer id and {1} for the mobile number. "dp.nota" above
        // carries only the first.
        messages.put("dp.nota.mob", "Mobile Bank has not been activated for customer" +
                " id {0} and mobile no. {1}. If your mobile no. has been changed, please refer to bank's branch for mobile bank reactivation");
        messages.put("dpd.a.cus", "Mobile Bank deactivated for customer id {0}");
        messages.put("dpd.a.mob", "Mobile Bank deactivated for mobile no. {0}");
        // {0} is the customer id and {1} the mobile number. The "dpd." variant below keeps both
        // but drops the trailing advice.
        messages.put("cus.id.invalid", "Customer id {0} has not been assigned to mobile " +
                "no. {1} in the system. If your mobile no. has been changed, please refer to bank's branch for mobile bank reactivation");
        messages.put("dpd.cus.id.invalid", "Customer id {0} has not been assigned to mobile " +
                "no. {1} in the system");
        messages.put("cus.not.defined", "This request can\u2019t be accomplished for mobile no {0} because this account has not been activated in branch for Hamrah Bank.");
        messages.put("other.cus.acct", "This request can\u2019t be accomplished for mobile no {0} because this account has been activated by another mobile no in hamrah bank.");
        messages.put("cur.invalid", "The currency code {0} is invalid");
        // Ten placeholders in three blocks of rate, date and time. Each block starts after a blank
        // CRLF line, and the rates are placed before "RLS".
        messages.put("cur.a", "Currency Code: {0}\r\n" +
                "\r\nReference Rate: {1} RLS\r\n" +
                "Date: {2}\r\n" +
                "Time: {3}\r\n" +
                "\r\nSale Rate: {4} RLS\r\n" +
                "Date: {5}\r\n" +
                "Time: {6}\r\n" +
                "\r\nBuy Rate: {7} RLS\r\n" +
                "Date: {8}\r\n" +
                "Time: {9}");
        messages.put("cur.not.def", "Your currency rate has not been defined");
        messages.put("card.invalid", "Invalid card number");
        messages.put("card.invalid.acc", "Account is not linked to this card");
        messages.put("card.announce", "Lost card announcement accomplished");
        messages.put("invalid.settlementid", "Invalid settlement ID.");
        messages.put("invalid.src.card", "Invalid source card.");
        messages.put("invalid.dest.card", "Invalid destination card.");
        messages.put("invalid.src.card.no.service", "The requested service is not available for this src card no.");
        messages.put("invalid.dest.card.no.service", "The requested service is not available for this destination card no.");
        messages.put("src.card.expired", "Source card is expired.");
        messages.put("dest.card.expired", "Destination card is expired.");
        messages.put("invalid.expiration.date", "Invalid expiration date.");
        messages.put("card.not.belong.bank", "Your card should belongs to [0].");
        messages.put("bc.nocard", "This account has no card");
        messages.put("bc1.a", "The first step of the card lost announce operation accomplished successfully. For choosing the card no you want to block select the Lost Card Announce by Account option again.");
        // Four placeholders. {1} follows a twelve-star mask.
        messages.put("blc", "Date: {0}\r\n" +
                "Card no.: ************{1}\r\n" +
                "Balance: {2} RLS \r\n" +
                "Issuer Bank: {3} ");
        // Balances are two-part here, {2}{3} and {4}{5}, each pair printed with no space between
        // its parts.
        messages.put("bl2", "Date: {0}\r\n" +
                "Card no.: ************{1}\r\n" +
                "Actual balance: {2}{3} RLS\r\n" +
                "Available balance: {4}{5} RLS");
        // Five placeholders, {0} to {4}. The three amounts are each followed by "RLS".
        messages.put("bac", "Date: {0}\r\n" +
                "Card no.: ************{1}\r\n" +
                "Remained credit: {2} RLS\r\n" +
                "Remained debt: {3} RLS\r\n" +
                "Credit limit: {4} RLS");
        messages.put("buz.nomessage", "No message to send again");

        // These "iv." entries repeat texts already stored under "acc.*" and "trn.*" keys. They are
        // separate copies, so editing one sentence does not update its twin.
        messages.put("iv.0011", "This service is only available for personal and not shared accounts");
        messages.put("iv.0012", "This service is only available for personal and not shared accounts");
        messages.put("iv.0001", "Invalid account number");
        messages.put("iv.0002", "Invalid account password");
        messages.put("iv.0003", "Your account is either closed, inactive, or shows no activity");
        messages.put("iv.0005", "Your account password is not defined in the system");
        messages.put("iv.0007", "Your account password is not defined in the system");
        messages.put("iv.0103", "Invalid account number");
        messages.put("iv.0600", "Your request accomplished successfully");
        messages.put("iv.3103", "Your account has no transaction");
        // A single fixed sentence for a currency mismatch between source and destination.
        messages.put("acc.dest.different.currency", "Source and destination accounts are not in a same currency type");
        messages.put("lon.step.grater.total", "With this step, paid amount is bigger than total debt.");
        messages.put("lon.no.goods.info", "For this loan, export good information was not registered. Please go to branch.");
        messages.put("lon.no.facility", "Loan was not granted.");
        messages.put("lon.invalid.recovery.date", "Date of pay of each step amount, should be after date of its grant.");
        messages.put("lon.other.trans", "Another transaction with bigger effective date barricade to execute.");
        messages.put("lon.incomplete.payments", "Loan was not paid completely.");
        messages.put("lon.invalid.effective.date", "Effective date is before last transaction date.");
        messages.put("lon.inactive.step", "Civil partnership facilities payment is not possible from this option.");
        messages.put("lon.account.not.ghesti", "Loan type is not installment");
        messages.put("lon.gobranch", "Loan fee in this year was not paid. Please refer to the branch");
        messages.put("lon.no.contract", "No contract for loan was registered");
        messages.put("lon.pay.zero", "Total paid amount of loan is zero");
        messages.put("lon.unfinished.trans", "Loan info is not available now");


        messages.put("des.mobile.not.def.or.tm.not.perm", "This service is not available for transfer money to this mobile number.");

        // "s." and "sp." keys pair the bill and special-payment forms of one condition. "s.a" keys
        // hold the sim-charge forms.
        messages.put("s.03", "Bills issued by this organization are not supported via this system");
        messages.put("sp.03", "Special payment issued by this organization are not supported via this system");
        messages.put("s.a03", "The sim card charge you requested is not available now via the mobile banking system");
        messages.put("s.44", "Incorrect bill information");
        messages.put("sp.44", "Incorrect special payment information");
        messages.put("s.30", "Incorrect bill information");
        messages.put("sp.30", "Incorrect special payment information");
        // Only {1} is replaced by getMessage(key, args), and the bracketed [0] stays as written.
        messages.put("s.a44", "No [0] sim card charge with amount {1} RLS is currently available for purchase.");
        messages.put("s.a49", "The operator is temporarily out of service.");
        messages.put("s.a45", "Your balance is positive");
        messages.put("s.b45", "Your balance is negative");
        // Mixes a bracketed [0] with {1}, {2} and {3}. Only the brace markers are filled.
        messages.put("s.48", "The [0] bill with amount {1} RLS and reference no. {2} had been paid on {3}");
        messages.put("sp.48", "The special payment with amount {0} RLS and reference no. {1} had been done on {3}");
        messages.put("s.57", "Bill payment via the mobile banking system is not supported with this cart type");
        messages.put("sp.57", "Special payment via the mobile banking system is not supported with this cart type");
        messages.put("s.a57", "Buying sim card charge via the mobile banking system is not supported with this cart type");
        messages.put("s.92", "No service is available for this card type");
        messages.put("s.33", "Your card is expired");
        messages.put("s.36", "Your bill is past due");
        messages.put("s.37", "Your bill has been paid before");
        messages.put("s.41", "Your card is announced as lost");
        messages.put("s.c41", "Your card has been already announced as lost");
        messages.put("s.43", "Your card is announced as stolen");
        messages.put("s.c43", "Your card has been already announced as stolen");
        messages.put("s.51", "Insufficient funds for the requested");
        messages.put("s.a51", "Insufficient funds for buying the sim card charge");
        messages.put("s.55", "Invalid card password");
        messages.put("s.56", "Invalid card number or CVV2.");
        messages.put("s.61", "Your daily limit of transfer amount is exceeded");
        messages.put("s.75", "The number of continuous invalid entered card passwords has exceeded its limit");
        messages.put("s.78", "Card is deactivated");
        messages.put("dest.card.deactivated", "Destination card is deactivated");
        messages.put("src.card.deactivated", "Source card is deactivated");

        // Several "s." codes share one sentence, each stored as its own entry.
        messages.put("s.79", "Invalid card number");
        messages.put("s.02", "Invalid card password");
        messages.put("s.01", "Invalid card number");
        messages.put("s.14", "Invalid card number");
        // Short "t." labels. Two codes map to "Removal" and two to "Buy".
        messages.put("t.141", "Removal");
        messages.put("t.202", "Decharge");
        messages.put("t.438", "Payment");
        messages.put("t.444", "Buy");
        messages.put("t.446", "Removal");
        messages.put("t.447", "Settlement");
        messages.put("t.448", "Buy");
        messages.put("t.458", "Fee");
        // "c." codes map to short descriptions, and many codes share one description. A label that
        // must change for all of them has to be edited in every entry.
        messages.put("c.100", "membership due");
        messages.put("c.102", "card renewal");
        messages.put("c.103", "card issuance");
        messages.put("c.104", "card issuance");
        messages.put("c.110", "purchase wage");
        messages.put("c.143", "purchase more than credit penalty");
        messages.put("c.150", "membership due return");
        messages.put("c.151", "additional card wage return");
        messages.put("c.200", "purchase");
        messages.put("c.202", "purchase");
        messages.put("c.203", "purchase return");
        messages.put("c.250", "purchase return");
        messages.put("c.252", "purchase return");
        messages.put("c.253", "purchase return reversal");
        messages.put("c.300", "cash withdrawals");
        messages.put("c.303", "bill payment");
        messages.put("c.353", "bill payment return");
        messages.put("c.400", "branch reimbursement");
        messages.put("c.401", "ATM reimbursement");
        messages.put("c.402", "branch reimbursement");
        messages.put("c.403", "branch reimbursement");
        messages.put("c.404", "ATM reimbursement");
        messages.put("c.450", "reimbursement return");
        messages.put("c.452", "reimbursement return");
        messages.put("c.500", "reimbursement from account");
        messages.put("c.602", "late penalty");
        messages.put("c.603", "");
        messages.put("c.710", "settlement");
        messages.put("c.910", "membership due reform");
        messages.put("c.911", "additional card wage reform");
        messages.put("c.912", "card renewal wage reform");
        messages.put("c.913", "card issuance wage reform");
        messages.put("c.914", "card issuance wage reform");
        messages.put("c.915", "credit insurance wage reform");
        messages.put("c.916", "purchase more than credit penalty reform");
        messages.put("c.917", "purchase reform");
        messages.put("c.918", "purchase return reform");
        messages.put("c.919", "branch reimbursement reform");
        messages.put("c.920", "late penalty reform");
        messages.put("c.921", "obligation payment reform");
        messages.put("c.922", "ATM reimbursement reform");
        messages.put("c.923", "reimbursement from account reform");
        messages.put("c.924", "ATM reimbursement reform");
        // Two-letter bill codes without the "b" prefix. getBillNameOrUndefined("WA") returns
        // "Water", and an unknown code such as "XX" returns "Undefined".
        messages.put("WA", "Water");         //water
        messages.put("EL", "Electricity");         //electrcity
        messages.put("GA", "GAS");         //gas
        messages.put("TC", "Tell");         //tell
        messages.put("MC", "CELL");         //mobile
        messages.put("MN", "Municipality");         //municipality
        messages.put("PL", "Police");         //police
        messages.put("TX", "Maliat");         //tax
        messages.put("UD", "Other Bills");         //undefined
        //operator information
        messages.put("st.0", "Hamrahe Aval");
        messages.put("st.1", "Talia");
        messages.put("st.2", "Irancell");
        messages.put("st.3", "Rightel");
        // Values are digit strings. getMessage returns them as text, and any numeric use needs
        // parsing.
        messages.put("cat.0", "100000");
        messages.put("cat.1", "200000");
        messages.put("cat.2", "400000");
        messages.put("cat.3", "20000");
        messages.put("cat.4", "50000");
        messages.put("cat.5", "10000");
        messages.put("cat.6", "500000");
        //bank title and web site

        messages.put("603769.title", "Bank Saderat Iran");
        messages.put("603799.title", "Bank Melli Iran");
        messages.put("627648.title", "Export Development Bank of Iran");
        messages.put("627961.title", "Bank of Industry and Mine");
        messages.put("502938.title", "Bank Day");
        messages.put("636214.title", "Bank Ayandeh");
        messages.put("186214.title", "Bank Ayandeh");
        messages.put("603769.website", "www.bsi.ir");
        messages.put("603799.website", "www.bmi.ir");
        messages.put("627648.website", "www.edbi.ir");
        messages.put("627961.website", "www.bim.ir");
        messages.put("502938.website", "www.bank-day.ir");
        messages.put("636214.website", "www.ba24.ir");
        messages.put("186214.website", "www.ba24.ir");
        // A one-letter key with a general success sentence. It shares the namespace with "b", "l"
        // and "s".
        messages.put("a", "Your request accomplished successfully");
        messages.put("gprs.activation.approved", "Your connection type changed from sms to internet.");

        // {0} is a daily limit and {1} a per-transaction limit, both followed by "RLS".
        messages.put("mtn.a", "Your daily transfer limit amount is set to {0} RLS and trasfer limit per transaction is set to {1} RLS");
        messages.put("ft.limit.trn.reached", "The maximum transferable amount from each account in a transaction is {0} RLS," +
                " so the requested fund transfer can not be accoumplished now");
        messages.put("mtn.limit.amount", "The maximum transferable amount from each account in {0} hours is {1} RLS, please enter a lower amount");
        messages.put("blk.num.limitation", "The number of blocked cards are exceed than daily limitation");
        // Ends with a space and has no placeholder, so text appended to it needs no extra
        // separator.
        messages.put("b", "Balance: ");

        // {0} comes after a newline and {1} after " :" and another newline.
        messages.put("cal", "Accounts list of card\n{0} :\n{1}");
        messages.put("noservice", "The service is not available. We apologize for inconvenience");
        // Both markers are bracketed, [0] and [1], so getMessage(key, args) returns this text
        // without substituting anything.
        messages.put("noservice.version", "The request service is not available for your version of the mobile banking application. Kindly download the new version of the mobile banking application from the [0] website at [1]");
        messages.put("dfs.a", "Your request has been done successfully. For enabling financial services again," +
                " please refer to the bank's branch.");
        messages.put("rmd.a", "All data of sim card {0} has been deleted successfully.");
        // Seven placeholders, {0} to {6}. Each line after the first starts with a space after the
        // CRLF.
        messages.put("cbi.a", "Your checkbook info: \r\n Issue Date and Time {0} \r\n First Cheque No {1} \r\n Last Cheque No {2} \r\n " +
                "Branch Code {3} \r\n Delivered cheque number {4} \r\n Number of checkbook before this {5} \r\n Total checkbook number {6}");

        // Three placeholders on one line with no line breaks.
        messages.put("ctb.b", "Your total balance is: {0} Date: {1} Time: {2}");
        messages.put("other.cus.card", "The card no {0} does not belong to your customer ID so the operation is not allowed");
        messages.put("noservice.disabled", "The requested service has been disabled. We apologize for inconvenience");
        // Two literals form one sentence that points to the Settings menu.
        messages.put("noservice.reactivate", "To use this service, you must first apply the " +
                "Mobile Bank Reactivation option from the Settings menu");
        messages.put("icas.sign.verification.expiration", "There is no response at this time, please try later.");
        messages.put("icas.sign.verification.service.error", "Error in sign verification service.");

        messages.put("noinfo", "Your information does not exist in the system");
        messages.put("noinfo.reg", "Your information does not exist in the system.Please register the service");
        // Two balance forms: one takes a single {0} and the other a pair {0}{1} printed with no
        // separator.
        messages.put("balance", "Account balance: {0} RLS");
        messages.put("balance.with.sign", "Account balance: {0}{1} RLS");
        // {2}{3} carry the balance with no unit. "bal.rial" below is the same but appends " IRRs".
        messages.put("bal", "Date: {0}\r\n" +
                "Account no.: {1}\r\n" +
                "Balance: {2}{3}");
        messages.put("bal.rial", "Date: {0}\r\n" +
                "Account no.: {1}\r\n" +
                "Balance: {2}{3} IRRs");
        // Two balance pairs, {2}{3} and {4}{5}, without a unit. The ".rial" variant below adds "
        // IRRs" after each pair.
        messages.put("ba2", "Date: {0}\r\n" +
                "Account no.: {1}\r\n" +
                "Actual balance: {2}{3}\r\n" +
                "Available balance: {4}{5}");
        messages.put("ba2.rial", "Date: {0}\r\n" +
                "Account no.: {1}\r\n" +
                "Actual balance: {2}{3} IRRs\r\n" +
                "Available balance: {4}{5} IRRs");
        messages.put("rep.mobilenochange", "Information transfer to current SIM card has not accomplished");
        messages.put("mobilenochange", "Information transfer to current SIM card accomplished successfully");
        messages.put("srp0mobilenochange", "Information transfer to current SIM card has been accomplished");
        messages.put("lineinfoupdate", "The Connecting Line information updated on your handset");
        messages.put("rcvmsgincorrect", "The received message is invalid");
        // Two literals form one sentence with a parenthesised hint.
        messages.put("request.corrupt", "Your request delivered incorrectly. Please try again " +
                "(In case of reoccuring this situation, apply the reset settings option from the Settings menu)");
        messages.put("request.corrupt.s", "Your request delivered incorrectly. Please try again");
        messages.put("key.corrupt", "Please apply the reset settings option from the Settings menu first then try again.");
        messages.put("withdrawal", "withdrawal");
        messages.put("deposit", "deposit");

        // With the flag on, "version" takes only {0}, and "version.alert.noor" is also stored.
        // With it off, "version" takes {0} and {1}, and "version.alert.noor" is absent, so
        // getMessage on that key returns the "noservice" text.
        if (AppConfig.hasInAppUpdate()) {
            messages.put("version.alert.noor", "Currently the last version of the mobile banking application is {0}. Please call \"Check for update\" service to get the last version of the mobile banking application");
            messages.put("version", "Currently the last version of the mobile banking application is {0}. Please click \"Update\" to get the last version of the mobile banking application");
        } else {
            messages.put("version", "Currently the last version of the mobile banking application is {0}. Kindly download" +
                    " the last version of the mobile banking application from the bank website at {1}");
        }
        // {0} is inserted at the end of the sentence, just before the period.
        messages.put("ver.cur", "Your installed version is the last one {0}.");
        messages.put("brch.ver.cur", "Branches Information is up to date.");
        messages.put("st.trn", "Last Three Transactions");
        messages.put("st.spl", "Special Transactions");
        messages.put("st.max", "Specified Amount Transactions");

        // Token and authentication error texts. "ws.token.709" uses a bracketed [0] that stays as
        // written.
        messages.put("tn.settlement.id.invalid", "Payment ID is invalid.");
        messages.put("token.false", "Token PIN is not valid.");
        messages.put("ws.token.709", "Token not verified. In order to get the Token device go to Internet Bank of [0].");
        messages.put("token.locked", "Token PIN is blocked.");
        messages.put("auth.201", "Code Replay Attempt");
        messages.put("auth.205", "Inactive Days Reached.");
        messages.put("cht.nocheck", "There is no cheque for previous mobile number.");
        messages.put("cht.date.should.be.grater.than.today", "cheque date should be greater than today.");
        // Keys are "31t" followed by a code. Many codes share one word such as "transfer" or
        // "interest", so the word alone does not identify the code.
        messages.put("31t001", "cash");
        messages.put("31t002", "cheque");
        messages.put("31t004", "salary");
        messages.put("31t005", "interest");
        messages.put("31t006", "tax");
        messages.put("31t007", "cheque");
        messages.put("31t008", "transfer");
        messages.put("31t009", "fee");
        messages.put("31t010", "cheque");
        messages.put("31t012", "tax");
        messages.put("31t014", "transfer");
        messages.put("31t015", "transfer");
        messages.put("31t016", "payment");
        messages.put("31t017", "transfer");
        messages.put("31t020", "fee");
        messages.put("31t022", "salary");
        messages.put("31t025", "bill");
        messages.put("31t026", "loan");
        messages.put("31t027", "loan");
        messages.put("31t028", "interest");
        messages.put("31t029", "interest");
        messages.put("31t030", "loan");
        messages.put("31t032", "card");
        messages.put("31t033", "inactive");
        messages.put("31t034", "inactive");
        messages.put("31t049", "transfer");
        messages.put("31t051", "atm");
        messages.put("31t052", "transfer");
        messages.put("31t053", "transfer");
        messages.put("31t055", "fee");
        messages.put("31t056", "cheque");
        messages.put("31t057", "interest");
        messages.put("31t059", "bonus");
        messages.put("31t060", "bill");
        messages.put("31t061", "transfer");
        messages.put("31t062", "transfer");
        messages.put("31t063", "interest");
        messages.put("31t064", "transfer");
        messages.put("31t065", "share");
        messages.put("31t066", "pos");
        messages.put("31t067", "pos");
        messages.put("31t068", "pos");
        messages.put("31t069", "pos");
        messages.put("31t070", "fee");
        messages.put("31t072", "fee");
        messages.put("31t073", "interest");
        messages.put("31t074", "transfer");
        messages.put("31t075", "transfer");
        messages.put("31t077", "loan");
        messages.put("31t080", "interest");
        messages.put("31t085", "cheque");
        messages.put("31t086", "fcurency");
        messages.put("31t087", "fee");
        messages.put("31t088", "transfer");
        messages.put("31t089", "transfer");
        messages.put("31t090", "revisory");
        messages.put("31t099", "salary");
        messages.put("31t103", "interest");
        messages.put("31t104", "interest");
        messages.put("31t105", "interest");
        messages.put("31t106", "interest");
        messages.put("31t107", "interest");
        messages.put("31t108", "interest");
        messages.put("31t113", "keler");
        messages.put("31t114", "bonus");
        messages.put("31t116", "bonus");
        messages.put("31t117", "advancement");
        messages.put("31t120", "bill");
        messages.put("31t121", "transfer");
        messages.put("31t123", "payment");
        messages.put("31t124", "bonus");
        messages.put("31t125", "bonus");
        messages.put("31t126", "bonus");
        messages.put("31t127", "bonus");
        messages.put("31t128", "bonus");
        messages.put("31t129", "bonus");
        messages.put("31t130", "interest");
        messages.put("31t131", "bonus");
        messages.put("31t132", "bonus");
        messages.put("31t133", "bonus");
        messages.put("31t134", "bonus");
        messages.put("31t135", "bonus");
        messages.put("31t136", "bonus");
        messages.put("31t137", "bonus");
        messages.put("31t138", "bonus");
        messages.put("31t139", "atm");
        messages.put("31t140", "pinpad");
        messages.put("31t141", "atm");
        messages.put("31t142", "pinpad");
        messages.put("31t143", "purchase");
        messages.put("31t144", "insurance");
        messages.put("31t145", "transfer");
        messages.put("31t146", "cheque");
        messages.put("31t151", "interest");
        messages.put("31t152", "interest");
        messages.put("31t153", "fee");
        messages.put("31t156", "cheque");
        messages.put("31t161", "transfer");
        messages.put("31t162", "transfer");
        messages.put("31t163", "transfer");

        messages.put("31t165", "salary");
        messages.put("31t176", "purchase");
        messages.put("31t177", "transfer");
        messages.put("31t178", "transfer");
        messages.put("31t179", "fee");

        messages.put("31t180", "card");
        messages.put("31t181", "card");
        messages.put("31t182", "insurance");
        messages.put("31t185", "mini statement");
        messages.put("31t186", "special payment");
        messages.put("31t187", "bill");
        messages.put("31t188", "buy charge");
        messages.put("31t189", "payment");
        messages.put("31t190", "bill");

        messages.put("31t191", "bonus");
        messages.put("31t192", "bonus");
        messages.put("31t193", "bonus");
        messages.put("31t194", "overtime");

        messages.put("31t195", "bonus");
        messages.put("31t196", "interest");
        messages.put("31t207", "telbank fee");
        messages.put("31t208", "mobile bank fee");
        messages.put("31t225", "cardless withdrawal");
        messages.put("31t226", "return unused ticket");
        messages.put("31t230", "card");
        messages.put("31t231", "membership");
        messages.put("31t232", "card");
        messages.put("31t233", "fine");
        messages.put("31t234", "fine");
        messages.put("31t235", "interest");
        messages.put("31t237", "revisory");
        // Evaluated once when initialize() runs. With usesAlternateTransactionTitles() on, this
        // code reads "kilid transfer", otherwise "interest". "31t243" below switches the same way.
        messages.put("31t238", AppConfig.usesAlternateTransactionTitles() ? "kilid transfer" : "interest");
        messages.put("31t239", "interest");
        messages.put("31t240", "interest");
        messages.put("31t241", "salary");
        messages.put("31t242", "gasbill");
        messages.put("31t243", AppConfig.usesAlternateTransactionTitles() ? "Rental Deposits" : "mobile bill");

        messages.put("31t252", "transfer");
        messages.put("31t253", "transfer");
        messages.put("31t254", "interest");
        messages.put("31t255", "interest");
        messages.put("31t256", "interest");
        messages.put("31t291", "bill");
        // With the flag off, these keys are never stored. getMessage returns the "noservice" text
        // for them, while getMessageOrEmpty returns "".
        if (AppConfig.hasPayrollTransactionTitles()) {
            messages.put("31t290", "efficiency");
            messages.put("31t292", "discontinuous salary");
            messages.put("31t293", "tax return");
            messages.put("31t297", "encouragement");
            messages.put("31t298", "transportation allowance");
            messages.put("31t299", "end of work bonus");
            messages.put("31t318", "watch");
            messages.put("31t324", "leadership delayed tuition");
            messages.put("31t326", "leadership delayed reward");
            messages.put("31t327", "leadership delayed rent");
            messages.put("31t322", "al-zahra community salary");
            messages.put("31t319", "center of experts");
            messages.put("31t328", "grocery");
            messages.put("31t329", "Ramadan and clothes");
        }

        messages.put("31t344", "Hamrah bank facility payment");
        messages.put("31t345", "Telbank facility payment");

        messages.put("31t400", "fee");
        messages.put("31t401", "fee");
        messages.put("31t402", "fee");
        messages.put("31t404", "transfer");
        messages.put("31t405", "transfer");
        messages.put("31t406", "transfer");
        messages.put("31t407", "fee");
        messages.put("31t421", "fee");
        messages.put("31t422", "cheque");
        messages.put("31t428", "card");
        messages.put("31t429", "cheque");
        messages.put("31t431", "membership");
        messages.put("31t432", "interest");
        messages.put("31t433", "fine");
        messages.put("31t436", "card");
        messages.put("31t437", "card");
        messages.put("31t438", "bill");
        messages.put("31t439", "power bill");
        messages.put("31t440", "tell bill");
        messages.put("31t441", "water bill");
        messages.put("31t442", "gas bill");
        messages.put("31t443", "mobile bill");
        messages.put("31t444", "pos");
        messages.put("31t445", "pos");
        messages.put("31t446", "pinpad");
        messages.put("31t447", "pinpad");
        messages.put("31t448", "internet");
        messages.put("31t449", "revisory");
        messages.put("31t459", "parsian card");
        messages.put("31t460", "talia");
        messages.put("31t500", "interest");

        messages.put("31t509", "mobile bank transfer");
        messages.put("31t510", "telbank transfer");

        messages.put("31t700", "transfer");
        messages.put("31t701", "power bill");
        messages.put("31t702", "power bill return");
        messages.put("31t703", "telbill");
        messages.put("31t704", "telbill return");
        messages.put("31t705", "water bill");
        messages.put("31t706", "water bill return");
        messages.put("31t707", "gas bill");
        messages.put("31t708", "gas bill return");
        messages.put("31t709", "mobile bill");
        messages.put("31t710", "mobile bill return");
        messages.put("31t711", "bill");
        messages.put("31t712", "bill return");
        messages.put("31t713", "bill");
        messages.put("31t714", "bill return");
        messages.put("31t737", "PAYA transfer - mobile bank");
        messages.put("31t739", "PAYA transfer - telbank");

        messages.put("31t770", "Full-time geographic");

        messages.put("31t800", "bill");
        // Lookups are case-sensitive, so both the upper- and lower-case forms of these keys are
        // stored with the same word.
        messages.put("31tF38", "fcurency");
        messages.put("31tF39", "fcurency");
        messages.put("31tf38", "fcurency");
        messages.put("31tf39", "fcurency");
        // The suffix after "31t" can be letters as well as digits, so key building cannot assume a
        // numeric code.
        messages.put("31tCHQ", "bounced cheque");

        messages.put("31t942", "kiosk");
        messages.put("31t264", "deposit purchase voucher ");
        messages.put("31t399", "cheque through Chakavak");
        messages.put("31t286", "council fees");
        messages.put("31t283", "head of the supreme court reward");
        messages.put("31t284", "head of the supreme court new-year reward");
        messages.put("31t285", "drug productivity bonus");
        messages.put("31t914", "justice dividend");
        messages.put("31t227", "Al albeit al alamieh society");

        messages.put("31t372", "Out of inclusion");
        messages.put("31t373", "Manager extra bonus");
        messages.put("31t367", "Medical prescription");
        messages.put("31t368", "Insurance indemnity");
        messages.put("31t369", "Stick, glasses and hearing aids");
        messages.put("31t213", "Ghadir Reward");
        messages.put("31t214", "Ghorban Reward");
        messages.put("31t287", "Fetr Reward");
        messages.put("31t915", "POS Wage");
        // The same hasInAppUpdate() flag that picks the "version" texts also chooses between these
        // two labels.
        messages.put("31t325", AppConfig.hasInAppUpdate() ? "Text Messaging Wage" : "SAPTA Wage-Financial text messaging");
        // A second payroll-flag block. Like the first, it stores nothing when the flag is off.
        if (AppConfig.hasPayrollTransactionTitles()) {
            messages.put("31t289", "Officer Bank Plan");
            messages.put("31t288", "Ayatollah Sanei Tuition");
        }
        // The "\\" in the literal yields one backslash in the stored text.
        messages.put("lng.list", "Available Language options: 0 Pinglish \\ 1 English & 2 or 3 Farsi");

        messages.put("acc.codelimiterror", "You can not register any more accounts of this type");
        // Three-digit codes with ".title" form a separate key scheme from the six-digit keys
        // above. The same institution can appear under both with different spelling.
        messages.put("055.title", "Bank Eqhtesad e Novin");
        messages.put("054.title", "Bank Parsian");
        messages.put("021.title", "Bank Post");
        messages.put("018.title", "Bank Tejarat");
        messages.put("020.title", "Bank Toseh & Saderat");
        messages.put("013.title", "Bank Refah");
        messages.put("056.title", "Bank Saman");
        messages.put("015.title", "Bank Sepah");
        messages.put("019.title", "Bank Saderat Iran");
        messages.put("011.title", "Bank Sanat va Madan");
        messages.put("053.title", "Bank Karafarin");
        messages.put("016.title", "Bank Keshavarzi");
        messages.put("014.title", "Bank Maskan");
        messages.put("012.title", "Bank Melat");
        messages.put("017.title", "Bank Meli Iran");
        messages.put("057.title", "Bank Pasargad");
        messages.put("058.title", "Bank Sarmayeh");
        messages.put("059.title", "Bank Sina");
        messages.put("051.title", "Bank Etebari e Tose");
        messages.put("061.title", "Bank Shahr");
        messages.put("060.title", "Bank Mehr e Iran");
        messages.put("066.title", "Bank Day");
        messages.put("062.title", "Bank Ayandeh");
        messages.put("022.title", "Bank Tose e Tavaon");
        messages.put("063.title", "Bank Ansar");
        messages.put("073.title", "Eteberi e Kosar");
        messages.put("075.title", "Etebari e Askarieh");
        messages.put("069.title", "Bank Iran Zamin");
        messages.put("052.title", "Bank Ghavamin");
        messages.put("064.title", "Bank Gardeshgari");
        messages.put("070.title", "Bank Resalat");
        messages.put("095.title", "Bank Iran Venezuela");
        messages.put("080.title", "Noor Credit Institution");
        messages.put("other", "other");
        messages.put("unknown", "Unknown");
        // One placeholder after a fixed label.
        messages.put("sheba_identity", "Sheba Identity: {0}");
        messages.put("sci0sim.no.info", "There is no last three purchased charge information.");
        // Six placeholders on \n lines. "scd0a" below holds the same six values on CRLF lines with
        // different labels.
        messages.put("sci0a", "{0} Charge {1} Rials\nDate : {2}\nTracking No: {3}\nSerial Number: {4}\nPassword: {5}");
        messages.put("scd0a", "{0} Charge, {1} Rials\r\n" +
                "Date: {2}\r\n" +
                "Trace Number: {3}\r\n" +
                "Serial Number: {4}\r\n" +
                "Pin: {5}");
        messages.put("pgs0a", "Bill {0} with amount {1} Rial paid\nAt {2}\nTracking No : {3}\n");
        messages.put("vrs", "");
        messages.put("loan.invalid", "Loan is Invalid");

        // Two literals form one sentence ending with {0}.
        messages.put("srv1srv.maxamount", "For Register one way services  more than amount the specific amount should be " +
                "more than {0}");
        messages.put("il20a", "Facility Number :{0}\nAmount : {1} IRRs\nTracking Number : {2}\nHas Been sent successfully\n");
        messages.put("dis", "One Way Service Remove From Account \n{0}\nSuccessfully.\n");
        // Three placeholders, {0} to {2}, with the rest of the sentence fixed.
        messages.put("savebefore", "One Way Service{0} " +
                "For Account\n{1}\nBy Number {2}\nRegister  notSuccessfully.\nIf you've changed your sim card, select transfer service to sim card from one way services menu.");
        messages.put("chd", "Cheque Date Successfully Done");
        messages.put("lon1ft.duplicate", "Information Is Duplicated");
        messages.put("il10a", "Facility Number :\n{0}\nFacility Amount {1}\nFacility Date {2}\nReminding Facility {3}\nCurrent Loan : {4}\n");
        messages.put("gap1gap", "The card number is defined as bank {0}");
        messages.put("tn1ConfirmMsg", "Source account: {0} \n Destination account: {1} \n Destination account owner: {2}\n Amount: {3}");
        messages.put("mobile.invalid", "Invalid Mobile Number");
        // Only {0} is filled by getMessage(key, args), and the bracketed [1] stays as written.
        messages.put("operator.charge.amount.invalid", "The amount {0} for operator [1] is inactive");
        messages.put("operator.inactive", "This service for operator [0] is inactive");
        messages.put("confirm_charge", "Are you sure to charge mobile no {0} with amount {1} ?");
        // The percentage is fixed text, not a placeholder, so a different figure needs a change to
        // this string.
        messages.put("confirm_charge_with_irancell_fee_changed_warning", "Are you sure to charge mobile no {0} with amount {1} plus 9 percentage fee?");
        // Bare one-digit keys repeat the "st.0" to "st.3" operator names as separate entries.
        messages.put("0", "HamrahAval");
        messages.put("1", "Talia");
        messages.put("2", "Irancell");
        messages.put("3", "Rightel");
        messages.put("des.mobile.not.def", "Destination mobile number has not defined in mobile banking system.");

        messages.put("pgs.a", "List of bills for given dates.");
        messages.put("bill.list.not.def", "No bill payment for given dates.");
        // Stored as Unicode escapes. The title takes {0} and {1}, and the snippet below takes {0}
        // to {3}, which getMessage(key, args) fills like any other template.
        messages.put("map.title", "\u0634\u0639\u0628\u0647 \u06cc {0} (\u06a9\u062f \u0634\u0639\u0628\u0647: {1})\n");
        messages.put("map.snippet", "\u0622\u062f\u0631\u0633: {0}\n\u062a\u0644\u0641\u0646: \n{1}\n\u062a\u0639\u062f\u0627\u062f \u062e\u0648\u062f\u067e\u0631\u062f\u0627\u0632: {2}\n\u0645\u0631\u06a9\u0632 24 \u0633\u0627\u0639\u062a\u0647 {3} \n");
        // Passes its single argument through unchanged: getMessage("show.message", "x") returns
        // "x". A missing or null argument leaves the marker or gives "" as the varargs method
        // describes.
        messages.put("show.message", "{0}");
        // Three placeholders, {0} and {1} side by side with a space and {2} the amount. The
        // "request.money.msg" variant below puts them on one line.
        messages.put("request.money", "Do you confirm transfer money to \n{0} {1}"
                + "\nwith amount {2} ?");
        messages.put("request.money.msg", "transfer money to {0} {1} with amount {2}");
        messages.put("select.account.for.confirm.request.money", "If you confirm above information, then select source account.");
        messages.put("select.account.for.confirm.request.money.with.amount", "If you confirm above information, enter the amount" +
                " and then select source account.");
        messages.put("select.card.for.confirm.request.money", "If you confirm above information," +
                " then enter the card number or select it from frequently used numbers.");
        messages.put("select.card.for.confirm.request.money.with.amount", "If you confirm above information," +
                " then enter the amount and card number or select it from frequently used numbers.");
        messages.put("to.account.number", "Account NO");
        messages.put("toCardNumber", "Card Number");
        messages.put("toShebaIdentity", "IBAN Identity");
        // Each form shows only {0} between fixed masks. The IBAN form also prints the literal "IR"
        // before the mask.
        messages.put("to.account.no", "To Account NO  ******{0}***");
        messages.put("to.card.no", "To Card NO ************{0}");
        messages.put("to.sheba.no", "To IBAN IR********************{0}");
        messages.put("save.frequently.card.title", "Add Card number to frequently used numbers");
        // {0} is inserted mid-sentence. The three "save.frequently.*.body" texts differ only in
        // the noun after it.
        messages.put("save.frequently.card.body", "Would you like to add {0} card number to the frequently");
        messages.put("save.frequently.account.title", "Add account number to frequently used numbers");
        messages.put("save.frequently.account.body", "Would you like to add {0} account number to the frequently");
        messages.put("save.frequently.sheba.title", "Add sheba number to frequently used numbers");
        messages.put("save.frequently.sheba.body", "Would you like to add {0} sheba number to the frequently");

        messages.put("dest_acc_no_bank_error", "Destination account No should belongs to {0}.");
        messages.put("", "If you verify below information and you want to continue to pay, fill below fields then press Continue button.\nAmount: {0}\nFrom Account: {1}\nTo Account: {2}\nBelongs to Mr/Mrs:\n {3}PaymentId: {4}");
        // Five placeholders, {0} to {4}. "wpa.share.msg" below repeats them and adds {5} on a
        // final line.
        messages.put("wpa.a", "The Withdrawal Permit from ATM has been created with fallowing detail:\n" +
                "Card No: {0}\n" +
                "Requested Amount:{1}\n" +
                "Ticket No: {2}\n" +
                "Expire Date: {3}\n" +
                "Request Date: {4}");
        messages.put("wpa.share.msg", "The Withdrawal Permit from ATM has been created with fallowing detail:\n" +
                "Card No: {0}\n" +
                "Requested Amount:{1}\n" +
                "Ticket No: {2}\n" +
                "Expire Date: {3}\n" +
                "Request Date: {4}\n" +
                "{5}");
        messages.put("lon.settlement", "For settlement this loan, please refer to branch.");
        // {0} is a number of hours and {1} an amount, in two concatenated literals.
        messages.put("ft0.limit.reached", "The maximum transferable amount between own accounts in {0} hours is {1}, " +
                "so the requested fund transfer can not be accoumplished now");
        messages.put("service.need.update.hamrahBank", "For use this service you should update Hamrah Bank to the last version.");

        // Exactly the same eight-placeholder text as "bill.payed.card", stored under its own key,
        // so the two can drift apart when either is edited.
        messages.put("card.special.payment", "The {0} bill with the amount of {1} RLS is paid.\r\n" +
                "Date: {2}\r\n" +
                "Reference no.: {3}\r\n" +
                "Bill ID: {4}\r\n" +
                "Payment ID: {5} \r\n" +
                "Card No: ************{6}\r\n" +
                "Issuer Bank: {7}");
        // Three placeholders. {0} and {1} are separated by a comma and {2} is the amount.
        messages.put("special.payment.i", "The special payment of {0}, {1}, \n with amount of {2} RLS. To complete bill payment select the Special Payment option from card services menu");
        messages.put("acc.number.limit", "The number of accounts has been limited to {0}");

        // {0} is an amount limit. The next entry is a fixed once-per-day notice.
        messages.put("wire.trn.amount.daily.limit.reached", "The maximum amount of Withdrawal Permit from Atm Service is {0} Rials.");
        messages.put("wire.trn.count.daily.limit.reached", "You only can use the Withdrawal Permit from Atm Service once in a day.");
        messages.put("insufficient.ticket.amount","Insufficient amount for generating ticket.");
        messages.put("card.invalid.for.withdrawal","Withdrawal from this type of card, is impossible.");
        // Three placeholders on \n lines, with {1} an amount in IRRs.
        messages.put("loi.gharzolhasane.karmozd","Your turn has come to pay the loan fee.\n" +
                "loan commission, Loan ID: {0}\n" +
                "Amount(loan fee): {1} IRRs\n" +
                "Destination loan id owner: {2}");

        // Three placeholders on \n lines, ending with a newline.
        messages.put("il2.loan.fee","The Loan Fee of Facility with Number :{0}\nAmount : {1} IRRs\nTracking Number : {2}\nHas Been sent successfully\n");
        messages.put("iban.not.exist","IBAN not exist.");

        // Mobile sign service status texts without placeholders.
        messages.put("mssp.inactive","Mobile sign service is inactive for this gateway.");
        messages.put("no.mssp","Mobile sign service is not enable for used SIM card.");
        messages.put("mssp.locked","Mobile sign service is disabled.");
        messages.put("mssp.activation.failed","Mobile sign service activation is impossible at this time.");
        messages.put("mssp.already.active","Mobile sign service is already active for this mobile number.");

        messages.put("static.pass.exist","User has already a static password.");

        //OTP Type
        messages.put("OTP_01","VASCO");
        messages.put("OTP_05","USSD");
        messages.put("OTP_08","SMS");
        messages.put("OTP_09","SIGN_VERIFICATION");
        messages.put("OTP_10","FEITIAN");
        messages.put("OTP_undefined","Undefined OTP type");

        // Six placeholders. {0} comes before "insurance" and {1} after "insurance ID".
        messages.put("ipo.a", "{0} insurance payment for insurance ID {1} from account no. {2} done successfully.\nDate: {3}\n" +
                "Amount: {4}\nTrace No: {5}");
        messages.put("gil.a","Insurance list received successfully.");
        messages.put("invalid.insurance", "This insurance type is not defined in this system.");
        messages.put("invalid.insurance.id", "Insurance id is not valid.");

        // Fixed texts. "error.code.2001" holds its code inside the sentence, not as a placeholder.
        messages.put("profile.disabled","Your account is deactivated.");
        messages.put("error.code.2001","Error 2001 occurred, please try again later.");

        messages.put("acc.new.pin.weak","New account pin is weak.");

        // These inquiry-related keys exist only when hasBillServicesMenu() is true at initialize
        // time. Otherwise getMessage on them returns the "noservice" text.
        if(AppConfig.hasBillServicesMenu()){
            messages.put("invalid.id.type","ID type is not valid.");
            messages.put("invalid.id.type.format","Type format is not valid.");
            messages.put("inquiry.id.not.found","Inquiry ID not found.");
            messages.put("error.connecting","Error connecting to inquiry system.");
            messages.put("invalid.id.format","Inquiry ID format is not valid.");
            messages.put("cheque.not.found","Cheque not found.");
        }
    }

    /**
     * A direct table read. Any code not stored returns null, because this method supplies no
     * fallback.
     */
    public static String getCurrencySubunit(String currencyType) {
        return currencySubunits.get(currencyType);
    }

    /**
     * Called from initialize(), which also rebuilds the other tables. Calling it alone replaces
     * only the decimal table.
     */
    private static void initCurrencyDecimals() {
        currencyDecimals = new java.util.Hashtable<String, String>();
        currencyDecimals.put("01", "2");
        currencyDecimals.put("94", "2");
        currencyDecimals.put("02", "2");
        currencyDecimals.put("23", "2");
        currencyDecimals.put("04", "2");
        currencyDecimals.put("56", "2");
        currencyDecimals.put("31", "2");
        currencyDecimals.put("10", "2");
        currencyDecimals.put("11", "2");
        currencyDecimals.put("09", "2");
        currencyDecimals.put("14", "2");
        currencyDecimals.put("17", "3");
        currencyDecimals.put("62", "3");
        currencyDecimals.put("41", "2");
        currencyDecimals.put("26", "3");
        currencyDecimals.put("59", "2");
        currencyDecimals.put("72", "2");
        currencyDecimals.put("38", "2");
        currencyDecimals.put("13", "2");
        currencyDecimals.put("45", "2");
        currencyDecimals.put("98", "2");
        currencyDecimals.put("85", "2");
        currencyDecimals.put("84", "3");
        currencyDecimals.put("95", "2");
        currencyDecimals.put("70", "2");
        currencyDecimals.put("93", "2");
        // The only entry that depends on a flag. With usesThreeDecimalRouble() on,
        // getCurrencyDecimals("39") returns "3", otherwise "2".
        currencyDecimals.put("39", AppConfig.usesThreeDecimalRouble() ? "3" : "2");
        currencyDecimals.put("63", "2");
    }

    /**
     * Returns the digit count as text, or null for an unlisted code. Turning it into a number is
     * left to the caller.
     */
    public static String getCurrencyDecimals(String currencyType) {
        return currencyDecimals.get(currencyType);
    }

    /**
     * Falls back to the "noservice" entry when the key is missing or stored as empty text.
     * "noservice" is stored unconditionally, so after initialize() this returns non-null for any
     * non-null key. A null key throws NullPointerException from Hashtable.get.
     */
    public static String getMessage(String key) {
        String s = messages.get(key);
        // Only an exactly empty value triggers the fallback. A value made only of spaces is
        // returned as stored, unlike getTokenLabel and getMessageOrEmpty, which trim first. The
        // fallback lookup matches by equals, so the newly built "noservice" string finds the
        // entry.
        if (s == null || s.equals(""))
            s = messages.get(new String("noservice"));
        return s;
    }

    /**
     * getMessage(key) with each "{i}" in the text replaced by args[i]: "Amount: {0} IRRs" with
     * "1,000" gives "Amount: 1,000 IRRs". Placeholders without an argument stay as they are, and
     * a null argument is written as "".
     */
    public static String getMessage(String key, String... args) {
        // A missing key already resolves to the "noservice" text here. That text has no markers,
        // so any arguments are then ignored.
        String s = getMessage(key);
        // After initialize(), s is non-null, so this check matters mainly for an explicit null
        // array. A call with no extra arguments goes to the one-argument overload, because Java
        // prefers fixed arity over varargs.
        if (s == null || args == null)
            return s;
        // Replacements run in index order on the text left by the previous step. If args[0] itself
        // contains "{1}", that text is replaced by args[1] on the next pass.
        for (int i = 0; i < args.length; i++) {
            // String.replace changes every occurrence, so a marker used twice gets the same value
            // in both places. Arguments beyond the highest marker change nothing.
            s = s.replace("{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return s;
    }

    /**
     * The label a token is offered under: the text stored under its serial, or the serial itself
     * when there is none.
     */
    public static String getTokenLabel(String serial) {
        // The serial is used directly as a key in the shared messages table. A null serial throws
        // NullPointerException.
        String s = messages.get(serial);
        // Trims before the empty check, so a stored value of only spaces also falls back to the
        // serial itself.
        return s == null || s.trim().equals("") ? serial : s;
    }

    /**
     * Returns the stored text, or "" when the key is absent or its text is blank after trimming.
     * This is the only getter here that never substitutes another message's text.
     */
    public static String getMessageOrEmpty(String key) {
        String s = messages.get(key);
        // Both halves of the condition test the same thing. The result is "" for a missing, empty
        // or whitespace-only value and the stored string otherwise.
        if ((s == null || s.trim().equals("")) && (s == null || s.trim().equals("")))
            s = "";
        return s;
    }

    /**
     * Falls back only when the key is absent. A present but empty value is returned as it is.
     */
    public static String getBillNameOrUndefined(String key) {
        String s = messages.get(key);
        // The fallback is the fixed "undefined_bill" entry, which reads "Undefined".
        // getBillNameOrUndefined("bill3") gives "GAS", and an unlisted key gives "Undefined".
        if (s == null) {
            s = messages.get("undefined_bill");
        }
        return s;
    }
}
