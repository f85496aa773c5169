/*
 * Keeps the app's local data in one SQLite file through a single shared helper: onCreate builds
 * the version-18 schema, and onUpgrade brings stored versions 4 to 17 up to it by running the
 * steps each one lacks. Most tables hold one pending request, such as a transfer, bill, card
 * payment or installment. A save method writes it from a String array after clearing the table,
 * and a get method reads the first row back into a data object whose setter names don't match the
 * column names. Payee and bank-account numbers are stored as KeyedStringCipher output, so every
 * lookup by number encrypts its argument and compares the text. Each method opens the database
 * itself and most close it afterwards; the methods for keys, payees, accounts, settings, timeouts
 * and one-way services synchronize on the interned literal "lock", a reentrant monitor shared by
 * every block that names it, so nested calls such as reinsertBankAccounts into saveBankAccount
 * don't block.
 */
package com.com.isc.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.com.isc.menu.AppConfig;
import com.com.isc.data.Beneficiary;
import com.com.isc.data.BillRecord;
import com.com.isc.data.CardInfo;
import com.com.isc.data.Charge;
import com.com.isc.data.Contact;
import com.com.isc.data.Deposit;
import com.com.isc.data.InvoiceRecord;
import com.com.isc.data.Notice;
import com.com.isc.data.Option;
import com.com.isc.data.Profile;
import com.com.isc.data.Purchase;
import com.com.isc.data.ReceiptRecord;
import com.com.isc.data.ServiceInfo;
import com.com.isc.data.Statement;
import com.com.isc.data.TransactionInfo;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransferRequest;
import com.com.isc.model.UiState;
import com.crypto.KeyedStringCipher;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements BranchSource through getAllBranches and findBranches, which read the inbox table; the
 * readers of the branches table are getBranches and getBranch.
 */
public class KdmDatabaseHelper extends SQLiteOpenHelper implements
        BranchSource {

    /**
     * Process-wide helper handed out by getInstance; once set it is never cleared.
     */
    private static KdmDatabaseHelper instance;
    /**
     * Passed to SQLiteOpenHelper, which runs onCreate for a new file and onUpgrade with the stored
     * version when that version is lower than this one; raising it needs an onUpgrade branch for
     * the version being left.
     */
    public static final Integer databaseVersion = 18;
    /**
     * Each of these fields holds one statement text assigned once in the constructor; the same SQL
     * is written out inline in onCreate and onUpgrade, so the copies have to change together to
     * stay equal.
     */
    private final String createCardSpecialPaymentSql;
    private final String addLastDateColumnSql;
    private final String addAllInstallmentNoColumnSql;
    private final String addPaidInstallmentNoColumnSql;
    private final String addDelayedInstallmentAmountColumnSql;
    private final String addTotalPayedAmountColumnSql;
    private final String addTransferOtherTokenListColumnSql;
    private final String addTransferCardTokenListColumnSql;
    private final String addPayaTransferTokenListColumnSql;
    private final String addFacilityInstallmentTokenListColumnSql;
    private final String addTransferMobileTokenListColumnSql;
    private final String deleteBranchesSql;

    /**
     * Names the database file "kdm" and uses the default cursor factory; the file is only opened
     * or created on the first getReadableDatabase or getWritableDatabase call, which is also when
     * onCreate or onUpgrade runs.
     */
    public KdmDatabaseHelper(Context context) {
        super(context, "kdm", null, databaseVersion);
        createCardSpecialPaymentSql = "CREATE TABLE card_special_payment (_id INTEGER,card_no TEXT,amount TEXT,serviceId TEXT,payment_id TEXT,bill_id TEXT,organizationName TEXT,serviceName TEXT,description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
        addLastDateColumnSql = "ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''";
        addAllInstallmentNoColumnSql = "ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''";
        addPaidInstallmentNoColumnSql = "ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''";
        addDelayedInstallmentAmountColumnSql = "ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''";
        addTotalPayedAmountColumnSql = "ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''";
        addTransferOtherTokenListColumnSql = "ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''";
        addTransferCardTokenListColumnSql = "ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''";
        addPayaTransferTokenListColumnSql = "ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''";
        addFacilityInstallmentTokenListColumnSql = "ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''";
        addTransferMobileTokenListColumnSql = "ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''";
        deleteBranchesSql = "DELETE FROM branches";
    }

    /**
     * Creates the helper on first use and returns that same object afterwards; only the context
     * from the first call is kept, and later contexts are ignored.
     */
    public static KdmDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new KdmDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Builds the whole version-18 schema for a new file. Several tables declare a plain INTEGER
     * _id with UNIQUE(_id) ON CONFLICT REPLACE, but no save method here sets _id, so it stays
     * NULL, and SQLite treats NULLs as distinct; those tables stay single-row only because each
     * save clears them first. bill_sender_number, unpaid_bill, branches and logins replace on a
     * real value instead.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters: the Bank_Account readers use select * and take id, indexs, def and
        // number from positions 0 to 3.
        String table = "create table Bank_Account(id integer primary key autoincrement, indexs integer, def text, number text);";
        sqLiteDatabase.execSQL(table);
        // getSettings reads key, value and cache from positions 1 to 3. key has no unique
        // constraint, so each saveSetting call adds a row, even for a key that is already stored.
        table = "create table setting(id integer primary key autoincrement, key integer , value text, cache text);";
        sqLiteDatabase.execSQL(table);
        // Holds the stored login password; saveLoginPassword and savePassword delete before
        // inserting, so the table ends with at most one row.
        table = "CREATE TABLE logins (_id INTEGER,"
                + "user_pass TEXT," + "UNIQUE (user_pass) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // Holds one row with the failed-login count as text, which insertInvalidLogin rewrites and
        // getInvalidLoginCount parses.
        table = "CREATE TABLE invalid_login (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "count TEXT," + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // inbox rows get an auto-increment _id, which getAllBranches and findBranches return as
        // the notice priority and deleteInboxItem takes as its key.
        table = "CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT," + "response TEXT," + "time TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // token_list defaults to '', so a save that leaves it out (token flag other than "1")
        // reads back as "" and splits into a one-element list holding "".
        table = "CREATE TABLE transfer_other (_id INTEGER,"
                + "src_acc_no TEXT," + "src_acc_key TEXT," + "des_acc_no TEXT,"
                + "des_acc_owner TEXT," + "amount TEXT," + "amount_cur TEXT,"
                + "token_show TEXT," + "token_list TEXT DEFAULT ''" + ","
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE transfer_mobile (_id INTEGER,"
                + "src_acc_no TEXT," + "src_acc_key TEXT,"
                + "des_mobile_no TEXT," + "des_acc_nos TEXT," + "amount TEXT,"
                + "owner TEXT," + "token TEXT," + "token_list TEXT DEFAULT ''"
                + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // One row per received SMS part: msg_id groups the parts, number is the part's position
        // and count is the total number of parts expected, all stored as text.
        table = "CREATE TABLE multipart_sms (_id INTEGER,"
                + "msg TEXT," + "msg_id TEXT," + "count TEXT," + "number TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE mobile_owner (_id INTEGER,"
                + "number TEXT," + "owner TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE transfer_card (_id INTEGER,"
                + "src_acc_no TEXT," + "src_acc_key TEXT," + "des_card_no TEXT,"
                + "des_acc_no TEXT," + "des_acc_owner TEXT," + "amount TEXT,"
                + "token_show TEXT," + "token_list TEXT DEFAULT ''" + ","
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // Here the installment and date columns have no default, while the ALTER TABLE steps in
        // onUpgrade add them with DEFAULT ''; saveInterLoan sets every column, so rows read back
        // the same either way.
        table = "CREATE TABLE inter_loan (_id INTEGER,"
                + "src_acc_no TEXT," + "src_acc_key TEXT," + "loan_no TEXT,"
                + "cur_amount TEXT," + "cur_due_date TEXT,"
                + "delayed_no TEXT," + "total_debt TEXT,"
                + "customer_name TEXT," + "last_date TEXT,"
                + "all_installment_no TEXT," + "paid_installment_no TEXT,"
                + "delayed_installment_amount TEXT," + "total_payed_amount TEXT" + ","
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // One card number per row; saveLca rewrites the whole set at once.
        table = "CREATE TABLE lca (_id INTEGER," + "card_no TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // payeeNumber holds KeyedStringCipher output, not the plain number; every lookup, update
        // or delete by number encrypts its argument and compares the text.
        table = "CREATE TABLE payee (_id INTEGER," + "payeeNumber TEXT,"
                + "payeeNumberType TEXT," + "payeeName INTEGER,"
                + "isMine INTEGER," + "payeePaymentCount INTEGER,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // number is the primary key without a conflict clause, so a second plain insert for the
        // same number fails; saveOneWayService checks hasOneWayService and updates instead.
        // getOneWayServices reads the columns by position in this order: number, service, amount,
        // date.
        table = "CREATE TABLE one_way_services (number TEXT PRIMARY KEY,"
                + "service TEXT," + "amount INTEGER," + "date TEXT" + ")";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE requests (_id INTEGER,"
                + "serviceCode TEXT," + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // timeouttable and encryption_key have no key column; saveTimeout appends rows, while
        // saveEncryptionKey deletes before inserting.
        table = "CREATE TABLE timeouttable (timeout INTEGER"
                + ")";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE encryption_key (key TEXT"
                + ")";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE accepted (key TEXT"
                + ")";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE card_bill (_id INTEGER,"
                + "amount TEXT," + "bill_type TEXT," + "bill_id TEXT,"
                + "payment_id TEXT," + "card_no TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE acc_bill (_id INTEGER,"
                + "amount TEXT," + "bill_type TEXT," + "bill_id TEXT,"
                + "payment_id TEXT," + "acc_no TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE transfer_card_card (_id INTEGER,"
                + "src_pan_token TEXT," + "dest_pan TEXT,"
                + "amount TEXT," + "card_owner TEXT,"
                + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE paya_transfer (_id INTEGER,"
                + "acc_Code TEXT," + "account_no TEXT,"
                + "packed_iban TEXT," + "amount TEXT,"
                + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                + "token_list TEXT DEFAULT ''" + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE facility_installment (_id INTEGER,"
                + "acc_Code TEXT," + "account_no TEXT,"
                + "packed_iban TEXT," + "amount TEXT,"
                + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                + "token_list TEXT DEFAULT ''" + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // branch_code is unique with REPLACE, so writing a branch whose code is already stored
        // swaps in the new row instead of failing.
        table = "CREATE TABLE branches ("
                + "branch_code TEXT,"
                + "branch_name TEXT,"
                + "branch_deg TEXT,"
                + "branch_lc TEXT,"
                + "branch_addr TEXT,"
                + "branch_fax TEXT,"
                + "branch_lat TEXT,"
                + "branch_long TEXT,"
                + "branch_tel TEXT,"
                + "branch_prov TEXT,"
                + "branch_city TEXT,"
                + "branch_pcode TEXT,"
                + "branch_auto_center TEXT," + "branch_atm_count TEXT,"
                + "branch_extra TEXT," + "UNIQUE (branch_code) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // Holds one version string; getBranchInfoVrs falls back to "1" when the table is empty.
        table = "CREATE TABLE branches_vrs (_id INTEGER,"
                + "branch_info_vrs TEXT," + "UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // REPLACE on bill_sender_number means that saving a sender number already in the table
        // overwrites its name rather than adding a second row.
        table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bill_sender_name TEXT,"
                + "bill_sender_number TEXT,"
                + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // The default sender row can only go in once its table exists; insertOrThrow makes a
        // failed insert abort onCreate instead of returning -1.
        insertDefaultBillSender(sqLiteDatabase);
        // unpaid_bill replaces on payment_id, so saving a bill with an existing payment id
        // overwrites it, and deleteUnpaidBill removes bills by that same id.
        table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                + "payment_id TEXT," + "bill_id TEXT,"
                + "bill_type TEXT," + "amount TEXT,"
                + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE gprs_key (key TEXT"
                + ")";
        sqLiteDatabase.execSQL(table);
        table = "CREATE TABLE card_special_payment (_id INTEGER,"
                + "card_no TEXT," + "amount TEXT,"
                + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
        sqLiteDatabase.execSQL(table);
        // saveInsurances rewrites this table as a whole; insuranceId is assigned by SQLite.
        table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
        sqLiteDatabase.execSQL(table);
    }

    /**
     * Each branch matches one exact stored version and runs, in full, every step that version
     * needs to reach 18; the steps of later branches are copied into earlier ones instead of
     * falling through. A branch creates a table outright where that version lacks it and alters it
     * where it exists. Versions outside 4 to 17 match no branch, so the schema is left as it is,
     * and SQLiteOpenHelper still records 18 afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Version 4 is rebuilt, not migrated: the 18 listed tables are dropped with their data and
        // onCreate recreates the full schema. onCreate uses plain CREATE TABLE, so none of the
        // other tables it creates may exist yet, or it throws.
        if (oldVersion == 4) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Bank_Account");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS setting");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS logins");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS invalid_login");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS inbox");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS transfer_other");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS transfer_mobile");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS multipart_sms");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS mobile_owner");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS transfer_card");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS inter_loan");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lca");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS payee");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS one_way_services");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS requests");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS timeouttable");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS encryption_key");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS accepted");
            onCreate(sqLiteDatabase);
        } else if (oldVersion == 5) {
            String table = "CREATE TABLE card_bill (_id INTEGER,"
                    + "amount TEXT," + "bill_type TEXT," + "bill_id TEXT,"
                    + "payment_id TEXT," + "card_no TEXT,"
                    + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE acc_bill (_id INTEGER,"
                    + "amount TEXT," + "bill_type TEXT," + "bill_id TEXT,"
                    + "payment_id TEXT," + "acc_no TEXT,"
                    + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE transfer_card_card (_id INTEGER,"
                    + "src_pan_token TEXT," + "dest_pan TEXT,"
                    + "amount TEXT," + "card_owner TEXT,"
                    + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE branches ("
                    + "branch_code TEXT,"
                    + "branch_name TEXT,"
                    + "branch_deg TEXT,"
                    + "branch_lc TEXT,"
                    + "branch_addr TEXT,"
                    + "branch_fax TEXT,"
                    + "branch_lat TEXT,"
                    + "branch_long TEXT,"
                    + "branch_tel TEXT,"
                    + "branch_prov TEXT,"
                    + "branch_city TEXT,"
                    + "branch_pcode TEXT,"
                    + "branch_auto_center TEXT," + "branch_atm_count TEXT,"
                    + "branch_extra TEXT," + "UNIQUE (branch_code) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE branches_vrs (_id INTEGER,"
                    + "branch_info_vrs TEXT," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            // paya_transfer and facility_installment are created here already holding token and
            // token_list, so this branch, like those for 6 and 7, has no ALTER for those columns
            // on them.
            table = "CREATE TABLE paya_transfer (_id INTEGER,"
                    + "acc_Code TEXT," + "account_no TEXT,"
                    + "packed_iban TEXT," + "amount TEXT,"
                    + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                    + "token_list TEXT DEFAULT ''"
                    + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE facility_installment (_id INTEGER,"
                    + "acc_Code TEXT," + "account_no TEXT,"
                    + "packed_iban TEXT," + "amount TEXT,"
                    + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                    + "token_list TEXT DEFAULT ''"
                    + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN customer_name TEXT DEFAULT ''");
            // The stored key is deleted before savePassword runs below, so savePassword finds no
            // key to re-encrypt and only replaces the login password with its hash.
            sqLiteDatabase.delete("encryption_key", null, null);
            sqLiteDatabase
                    .execSQL("ALTER TABLE payee ADD COLUMN isMine INTEGER DEFAULT 0");
            table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bill_sender_name TEXT,"
                    + "bill_sender_number TEXT,"
                    + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            // Same default row that insertDefaultBillSender writes; insertOrThrow makes a failure
            // abort the upgrade.
            ContentValues initialValues = new ContentValues();
            initialValues.put("bill_sender_name", "همراه اول");
            initialValues.put("bill_sender_number", "990009");
            sqLiteDatabase.insertOrThrow("bill_sender_number", null,
                    initialValues);
            table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                    + "payment_id TEXT," + "bill_id TEXT,"
                    + "bill_type TEXT," + "amount TEXT,"
                    + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE gprs_key (key TEXT"
                    + ")";
            sqLiteDatabase.execSQL(table);
            // savePassword works on the handle passed in, the one open for the upgrade; no other
            // handle is needed while onUpgrade runs.
            savePassword(sqLiteDatabase);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            // AppConfig decides whether cached branch rows are wiped; every branch from 5 to 17
            // ends with this same step, and after a wipe getBranches has no row to read until
            // branch rows are written again.
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 6) {
            // Same steps as the version-5 branch, without card_bill, acc_bill and
            // transfer_card_card, which this branch does not create.
            String table = "CREATE TABLE branches ("
                    + "branch_code TEXT,"
                    + "branch_name TEXT,"
                    + "branch_deg TEXT,"
                    + "branch_lc TEXT,"
                    + "branch_addr TEXT,"
                    + "branch_fax TEXT,"
                    + "branch_lat TEXT,"
                    + "branch_long TEXT,"
                    + "branch_tel TEXT,"
                    + "branch_prov TEXT,"
                    + "branch_city TEXT,"
                    + "branch_pcode TEXT,"
                    + "branch_auto_center TEXT," + "branch_atm_count TEXT,"
                    + "branch_extra TEXT," + "UNIQUE (branch_code) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE branches_vrs (_id INTEGER,"
                    + "branch_info_vrs TEXT," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE paya_transfer (_id INTEGER,"
                    + "acc_Code TEXT," + "account_no TEXT,"
                    + "packed_iban TEXT," + "amount TEXT,"
                    + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                    + "token_list TEXT DEFAULT ''"
                    + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE facility_installment (_id INTEGER,"
                    + "acc_Code TEXT," + "account_no TEXT,"
                    + "packed_iban TEXT," + "amount TEXT,"
                    + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                    + "token_list TEXT DEFAULT ''"
                    + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN customer_name TEXT DEFAULT ''");
            // As in the version-5 branch, the key is cleared before savePassword, so only the
            // password gets hashed.
            sqLiteDatabase.delete("encryption_key", null, null);
            sqLiteDatabase
                    .execSQL("ALTER TABLE payee ADD COLUMN isMine INTEGER DEFAULT 0");
            table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bill_sender_name TEXT,"
                    + "bill_sender_number TEXT,"
                    + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            ContentValues initialValues = new ContentValues();
            initialValues.put("bill_sender_name", "همراه اول");
            initialValues.put("bill_sender_number", "990009");
            sqLiteDatabase.insertOrThrow("bill_sender_number", null,
                    initialValues);
            table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                    + "payment_id TEXT," + "bill_id TEXT,"
                    + "bill_type TEXT," + "amount TEXT,"
                    + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE gprs_key (key TEXT"
                    + ")";
            sqLiteDatabase.execSQL(table);
            savePassword(sqLiteDatabase);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 7) {
            // Unlike the branches for 5 and 6, this one keeps encryption_key, so the savePassword
            // call below decrypts the stored key and stores it again under a key derived from the
            // old password.
            String table = "CREATE TABLE paya_transfer (_id INTEGER,"
                    + "acc_Code TEXT," + "account_no TEXT,"
                    + "packed_iban TEXT," + "amount TEXT,"
                    + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                    + "token_list TEXT DEFAULT ''"
                    + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE facility_installment (_id INTEGER,"
                    + "acc_Code TEXT," + "account_no TEXT,"
                    + "packed_iban TEXT," + "amount TEXT,"
                    + "customer_name TEXT," + "payment_id TEXT," + "token TEXT,"
                    + "token_list TEXT DEFAULT ''"
                    + "," + "UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN customer_name TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE payee ADD COLUMN isMine INTEGER DEFAULT 0");
            table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bill_sender_name TEXT,"
                    + "bill_sender_number TEXT,"
                    + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            ContentValues initialValues = new ContentValues();
            initialValues.put("bill_sender_name", "همراه اول");
            initialValues.put("bill_sender_number", "990009");
            sqLiteDatabase.insertOrThrow("bill_sender_number", null,
                    initialValues);
            table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                    + "payment_id TEXT," + "bill_id TEXT,"
                    + "bill_type TEXT," + "amount TEXT,"
                    + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE gprs_key (key TEXT"
                    + ")";
            sqLiteDatabase.execSQL(table);
            savePassword(sqLiteDatabase);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 8) {
            // From this version on, paya_transfer and facility_installment exist, so their token
            // and token_list columns are added with ALTER TABLE; savePassword is not called in
            // this branch or in any later one.
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN customer_name TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE payee ADD COLUMN isMine INTEGER DEFAULT 0");
            String table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bill_sender_name TEXT,"
                    + "bill_sender_number TEXT,"
                    + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            ContentValues initialValues = new ContentValues();
            initialValues.put("bill_sender_name", "همراه اول");
            initialValues.put("bill_sender_number", "990009");
            sqLiteDatabase.insertOrThrow("bill_sender_number", null,
                    initialValues);
            table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                    + "payment_id TEXT," + "bill_id TEXT,"
                    + "bill_type TEXT," + "amount TEXT,"
                    + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE gprs_key (key TEXT"
                    + ")";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 9) {
            // Same as the version-8 branch without adding inter_loan.customer_name.
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE payee ADD COLUMN isMine INTEGER DEFAULT 0");
            String table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bill_sender_name TEXT,"
                    + "bill_sender_number TEXT,"
                    + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            ContentValues initialValues = new ContentValues();
            initialValues.put("bill_sender_name", "همراه اول");
            initialValues.put("bill_sender_number", "990009");
            sqLiteDatabase.insertOrThrow("bill_sender_number", null,
                    initialValues);
            table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                    + "payment_id TEXT," + "bill_id TEXT,"
                    + "bill_type TEXT," + "amount TEXT,"
                    + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE gprs_key (key TEXT"
                    + ")";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 10) {
            // Starts at the payee isMine column; paya_transfer and facility_installment only need
            // token_list from here on.
            sqLiteDatabase
                    .execSQL("ALTER TABLE payee ADD COLUMN isMine INTEGER DEFAULT 0");
            String table = "CREATE TABLE bill_sender_number (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "bill_sender_name TEXT,"
                    + "bill_sender_number TEXT,"
                    + "UNIQUE (bill_sender_number) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            ContentValues initialValues = new ContentValues();
            initialValues.put("bill_sender_name", "همراه اول");
            initialValues.put("bill_sender_number", "990009");
            sqLiteDatabase.insertOrThrow("bill_sender_number", null,
                    initialValues);
            table = "CREATE TABLE unpaid_bill (_id INTEGER,"
                    + "payment_id TEXT," + "bill_id TEXT,"
                    + "bill_type TEXT," + "amount TEXT,"
                    + "UNIQUE (payment_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE gprs_key (key TEXT"
                    + ")";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 11) {
            // The branches for 11 and 12 run identical steps, starting with gprs_key.
            String table = "CREATE TABLE gprs_key (key TEXT)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 12) {
            String table = "CREATE TABLE gprs_key (key TEXT)";
            sqLiteDatabase.execSQL(table);
            table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 13) {
            // Starts at card_special_payment and then runs the version-14 sequence.
            String table = "CREATE TABLE card_special_payment (_id INTEGER,"
                    + "card_no TEXT," + "amount TEXT,"
                    + "serviceId TEXT," + "payment_id TEXT," + "bill_id TEXT,"
                    + "organizationName TEXT," + "serviceName TEXT," + "description TEXT, UNIQUE (_id) ON CONFLICT REPLACE)";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 14) {
            // Starts at inter_loan.last_date and then runs the version-15 sequence.
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN last_date TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            String table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 15) {
            // Starts with the five token_list columns, then the insurance table and the
            // installment columns.
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_other ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_card ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE paya_transfer ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE facility_installment ADD COLUMN token_list TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE transfer_mobile ADD COLUMN token_list TEXT DEFAULT ''");
            String table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 16) {
            // Starts at the insurance table, then adds the four installment columns.
            String table = "create table insurance(insuranceId integer primary key autoincrement, insuranceCode text, insuranceName text);";
            sqLiteDatabase.execSQL(table);
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        } else if (oldVersion == 17) {
            // Needs only the four installment columns on inter_loan, the last schema step every
            // branch from 5 to 17 ends with, followed by the optional branch wipe.
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN all_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN paid_installment_no TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN delayed_installment_amount TEXT DEFAULT ''");
            sqLiteDatabase
                    .execSQL("ALTER TABLE inter_loan ADD COLUMN total_payed_amount TEXT DEFAULT ''");
            if (AppConfig.shouldResetBranches()) {
                sqLiteDatabase.execSQL("DELETE FROM branches");
            }
        }
    }

    // Builds a comma-separated list of the service flags, e.g. "trn,max"
    private String encodeServiceFlags(UiState oneWayService) {
        // Each set flag is appended with a trailing comma in the fixed order trn, spl, max, which
        // parseServiceFlags reads back with contains.
        StringBuffer serviceState = new StringBuffer();
        if (oneWayService.isBusy()) {
            serviceState.append("trn,");
        }
        if (oneWayService.isVisible()) {
            serviceState.append("spl,");
        }
        if (oneWayService.isEnabled()) {
            serviceState.append("max,");
        }
        // Cutting the last character drops the trailing comma; with no flag set the buffer is
        // empty, substring(0, -1) throws StringIndexOutOfBoundsException, and
        // replaceOneWayServices, which calls this, stops after its table was already emptied.
        return serviceState.toString().substring(0, serviceState.length() - 1);
    }

    /**
     * Writes the built-in bill sender; onCreate and clearAllTables call it, so the sender table
     * holds this row right after either runs.
     */
    private void insertDefaultBillSender(SQLiteDatabase sqLiteDatabase) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("bill_sender_name", "همراه اول");
        initialValues.put("bill_sender_number", "990009");
        sqLiteDatabase.insertOrThrow("bill_sender_number", null, initialValues);
    }

    /**
     * Keeps invalid_login to one row by clearing it before the insert; only str[0], the count
     * text, is stored. hasInvalidLogins and clearInvalidLogins each open and close the database
     * before this method opens it again.
     */
    private void insertInvalidLogin(String[] str) {
        if (hasInvalidLogins()) {
            clearInvalidLogins();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("count", str[0]);
        sqLiteDatabase.insert("invalid_login", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Reverses encodeServiceFlags by substring match, so order and separators don't matter:
     * "trn,max" sets busy and enabled and leaves visible false. A null string throws
     * NullPointerException.
     */
    private UiState parseServiceFlags(String serviceFlags) {
        UiState oneWayService = new UiState();
        if (serviceFlags.contains("trn"))
            oneWayService.setBusy(true);
        if (serviceFlags.contains("spl"))
            oneWayService.setVisible(true);
        if (serviceFlags.contains("max"))
            oneWayService.setEnabled(true);
        return oneWayService;
    }

    /**
     * Reads only the first card_special_payment row, or returns null when the table is empty.
     * Columns go into TransferRequest setters by position, not by meaning: card_no to
     * sourceAccount, amount to destinationAccount, serviceId to amount, payment_id to description,
     * organizationName to currency, serviceName to reference, description to date. Callers must
     * read each value back from those fields. bill_id is not selected.
     */
    public TransferRequest getCardSpecialPayment() {
        SQLiteDatabase db = getReadableDatabase();
        TransferRequest cardSpecialPayment = null;

        Cursor cursor = db
                .rawQuery(
                        "SELECT "
                                + "card_no"
                                + "," + "amount"
                                + "," + "serviceId"
                                + "," + "payment_id"
                                + "," + "organizationName"
                                + "," + "serviceName"
                                + "," + "description"
                                + " FROM card_special_payment", null);
        if (cursor.moveToFirst()) {

            String card_no = cursor.getString(0);
            String amount = cursor.getString(1);
            String serviceId = cursor.getString(2);
            String payment_id = cursor.getString(3);
            String organizationName = cursor.getString(4);
            String serviceName = cursor.getString(5);
            String description = cursor.getString(6);

            cardSpecialPayment = new TransferRequest();
            cardSpecialPayment.setSourceAccount(card_no);
            cardSpecialPayment.setDestinationAccount(amount);
            cardSpecialPayment.setAmount(serviceId);
            cardSpecialPayment.setDescription(payment_id);
            cardSpecialPayment.setCurrency(organizationName);
            cardSpecialPayment.setReference(serviceName);
            cardSpecialPayment.setDate(description);
        }
        cursor.close();
        db.close();
        return cardSpecialPayment;
    }

    /**
     * Empties card_bill; saveCardBill calls this first, so the table holds one pending bill at a
     * time.
     */
    public void clearCardBill() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("card_bill", null, null);
        sqLiteDatabase.close();
    }

    public void clearCardSpecialPayment() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("card_special_payment", null, null);
        sqLiteDatabase.close();
    }

    /**
     * Counts rows rather than testing a flag; the save methods use these has checks to decide
     * whether to clear the table before inserting.
     */
    public Boolean hasCardBill() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM card_bill", null);
        boolean hasCardBill = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardBill;
    }

    public Boolean hasCardSpecialPayment() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM card_special_payment", null);
        boolean hasCardBill = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardBill;
    }

    /**
     * Returns the first acc_bill row or null, mapping amount to bankName, bill_type to type,
     * bill_id to expiry, payment_id to cardNumber and acc_no to name, in the order saveAccountBill
     * writes them.
     */
    public CardInfo getAccountBill() {
        SQLiteDatabase db = getReadableDatabase();
        CardInfo accountBill = null;

        Cursor cursor = db
                .rawQuery(
                        "SELECT amount" + "," + "bill_type" + "," + "bill_id"
                                + "," + "payment_id" + "," + "acc_no"
                                + " FROM acc_bill", null);
        if (cursor.moveToFirst()) {

            String amount = cursor.getString(0);
            String bill_type = cursor.getString(1);
            String bill_id = cursor.getString(2);
            String payment_id = cursor.getString(3);
            String acc_no = cursor.getString(4);

            accountBill = new CardInfo();
            accountBill.setBankName(amount);
            accountBill.setType(bill_type);
            accountBill.setExpiry(bill_id);
            accountBill.setCardNumber(payment_id);
            accountBill.setName(acc_no);
        }
        cursor.close();
        db.close();
        return accountBill;
    }

    public void clearAccountBill() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("acc_bill", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasAccountBill() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM acc_bill", null);
        boolean hasCardBill = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardBill;
    }

    /**
     * Returns the first transfer_card row or null: src_acc_no to merchant, src_acc_key to
     * category, des_card_no to city, des_acc_no to amount, des_acc_owner to date, amount to
     * description, token_show to cardNumber, and token_list split on commas into items.
     */
    public Purchase getTransferCard() {
        SQLiteDatabase db = getReadableDatabase();
        Purchase transferCard = null;

        Cursor cursor = db.rawQuery("SELECT src_acc_no" + ", src_acc_key"
                + " , des_card_no" + " ,  des_acc_no" + " ,  des_acc_owner"
                + " ,  amount" + " ,  token_show" + " ,  token_list"
                + " FROM transfer_card", null);
        if (cursor.moveToFirst()) {

            String src_acc_no = cursor.getString(0);
            String src_acc_key = cursor.getString(1);
            String des_card_no = cursor.getString(2);
            String des_acc_no = cursor.getString(3);
            String des_acc_owner = cursor.getString(4);
            String amount = cursor.getString(5);
            String token_show = cursor.getString(6);
            String token_list = cursor.getString(7);

            transferCard = new Purchase();
            transferCard.setMerchant(src_acc_no);
            transferCard.setCategory(src_acc_key);
            transferCard.setCity(des_card_no);
            transferCard.setAmount(des_acc_no);
            transferCard.setDate(des_acc_owner);
            transferCard.setDescription(amount);
            transferCard.setCardNumber(token_show);
            // split keeps inner empty strings and drops trailing ones: "a,b" gives [a, b], "a,,b"
            // gives [a, "", b], and the '' default gives a one-element list holding "". A NULL
            // token_list would throw NullPointerException here.
            transferCard.setItems(new ArrayList<String>(Arrays
                    .asList(token_list.split(","))));
        }
        cursor.close();
        db.close();
        return transferCard;
    }

    public void clearTransferCard() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("transfer_card", null, null);
        sqLiteDatabase.close();
    }

    public void clearPayaTransfer() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("paya_transfer", null, null);
        sqLiteDatabase.close();
    }

    public void clearFacilityInstallment() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("facility_installment", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasTransferCard() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM transfer_card", null);
        boolean hasCardTransfer = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardTransfer;
    }

    /**
     * Returns the first inter_loan row or null, spreading its 13 columns over Profile setters in
     * select order: src_acc_no to firstName, src_acc_key to lastName, loan_no to nationalId,
     * cur_amount to birthDate, cur_due_date to gender, delayed_no to phone, total_debt to mobile,
     * customer_name to email, last_date to address, then all_installment_no, paid_installment_no,
     * delayed_installment_amount and total_payed_amount to postalCode, city, province and country.
     */
    public Profile getInterLoan() {
        SQLiteDatabase db = getReadableDatabase();
        Profile interLoan = null;

        Cursor cursor = db
                .rawQuery(
                        "SELECT"
                                + " src_acc_no"
                                + "," + " src_acc_key"
                                + "," + " loan_no"
                                + " ," + " cur_amount"
                                + " ," + " cur_due_date"
                                + " ," + " delayed_no"
                                + " ,  total_debt"
                                + " , customer_name"
                                + " , last_date"
                                + " , all_installment_no"
                                + " , paid_installment_no"
                                + " , delayed_installment_amount"
                                + " , total_payed_amount"
                                + " FROM inter_loan", null);
        if (cursor.moveToFirst()) {

            String src_acc_no = cursor.getString(0);
            String src_acc_key = cursor.getString(1);
            String loan_no = cursor.getString(2);
            String cur_amount = cursor.getString(3);
            String cur_due_date = cursor.getString(4);
            String delayed_no = cursor.getString(5);
            String total_debt = cursor.getString(6);
            String customer_name = cursor.getString(7);
            String last_date = cursor.getString(8);
            String all_installment_no = cursor.getString(9);
            String paid_installment_no = cursor.getString(10);
            String delayed_installment_amount = cursor.getString(11);
            String total_payed_amount = cursor.getString(12);

            interLoan = new Profile();
            interLoan.setFirstName(src_acc_no);
            interLoan.setLastName(src_acc_key);
            interLoan.setNationalId(loan_no);
            interLoan.setBirthDate(cur_amount);
            interLoan.setGender(cur_due_date);
            interLoan.setPhone(delayed_no);
            interLoan.setMobile(total_debt);
            interLoan.setEmail(customer_name);
            interLoan.setAddress(last_date);
            interLoan.setPostalCode(all_installment_no);
            interLoan.setCity(paid_installment_no);
            interLoan.setProvince(delayed_installment_amount);
            interLoan.setCountry(total_payed_amount);
        }
        cursor.close();
        db.close();
        return interLoan;
    }

    public void clearInterLoan() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("inter_loan", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasInterLoan() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM inter_loan", null);
        boolean hasInterLoan = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasInterLoan;
    }

    /**
     * Collects card_no from every lca row. The do-while reads before it tests, so on an empty
     * table getString runs on a cursor with no current row and throws; check hasLca first.
     */
    public ArrayList<String> getLcaCardNumbers() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<String> list = new ArrayList<String>();

        Cursor cursor = db.rawQuery("SELECT card_no" + " FROM lca", null);
        cursor.moveToFirst();
        do {
            String card_no = cursor.getString(0);
            list.add(card_no);
        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        return list;
    }

    public void clearLca() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("lca", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasLca() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM lca", null);
        boolean hasLca = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasLca;
    }

    /**
     * Returns the helper's writable handle; SQLiteOpenHelper keeps one cached handle, so this is
     * the same object the other methods here open and close.
     */
    public SQLiteDatabase openWritableDatabase() {
        return getWritableDatabase();
    }

    /**
     * Maps every branches row to a Statement, the same way getBranch does: code to date, name to
     * time, deg to description, lc to reference, addr to amount, fax to currency, lat to fee, long
     * to sourceAccount, tel to destinationAccount, prov to status, city to channel, pcode to
     * terminal, auto_center to balanceAfter, atm_count to branch, extra to note. Like
     * getLcaCardNumbers, the do-while needs at least one row, which hasBranches reports.
     */
    public ArrayList<Statement> getBranches() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Statement> list = new ArrayList<Statement>();

        Cursor cursor = db
                .rawQuery(
                        "SELECT branch_code,branch_name,branch_deg,branch_lc,branch_addr,branch_fax,branch_lat,branch_long,branch_tel,branch_prov,branch_city,branch_pcode,branch_auto_center,branch_atm_count,branch_extra FROM branches",
                        null);
        cursor.moveToFirst();
        do {
            String branch_code = cursor.getString(0);
            String branch_name = cursor.getString(1);
            String branch_deg = cursor.getString(2);
            String branch_lc = cursor.getString(3);
            String branch_addr = cursor.getString(4);
            String branch_fax = cursor.getString(5);
            String branch_lat = cursor.getString(6);
            String branch_long = cursor.getString(7);
            String branch_tel = cursor.getString(8);
            String branch_prov = cursor.getString(9);
            String branch_city = cursor.getString(10);
            String branch_pcode = cursor.getString(11);
            String branch_auto_center = cursor.getString(12);
            String branch_atm_count = cursor.getString(13);
            String branch_extra = cursor.getString(14);
            Statement branchsNotice = new Statement();
            branchsNotice.setDate(branch_code);
            branchsNotice.setTime(branch_name);
            branchsNotice.setDescription(branch_deg);
            branchsNotice.setReference(branch_lc);
            branchsNotice.setAmount(branch_addr);
            branchsNotice.setCurrency(branch_fax);
            branchsNotice.setFee(branch_lat);
            branchsNotice.setSourceAccount(branch_long);
            branchsNotice.setDestinationAccount(branch_tel);
            branchsNotice.setStatus(branch_prov);
            branchsNotice.setChannel(branch_city);
            branchsNotice.setTerminal(branch_pcode);
            branchsNotice.setBalanceAfter(branch_auto_center);
            branchsNotice.setBranch(branch_atm_count);
            branchsNotice.setNote(branch_extra);
            list.add(branchsNotice);
        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        return list;
    }

    public Boolean hasBranches() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM branches", null);
        boolean hasBranches = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasBranches;
    }

    /**
     * Sets the branch info version back to "1" by clearing branches_vrs and inserting that value;
     * getBranchInfoVrs also returns "1" for an empty table, so the two cases read the same.
     */
    public void resetBranchInfoVrs() {
        if (hasBranchInfoVrs()) {
            clearBranchInfoVrs();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("branch_info_vrs", "1");
        sqLiteDatabase.insert("branches_vrs", null, values);
        sqLiteDatabase.close();
    }

    /**
     * The "1" default covers a table that was never written; otherwise the first row's value is
     * returned.
     */
    public String getBranchInfoVrs() {
        SQLiteDatabase db = getReadableDatabase();
        String branch_info_vrs = "1";
        Cursor cursor = db.rawQuery("SELECT branch_info_vrs FROM branches_vrs",
                null);
        if (cursor.moveToFirst()) {
            branch_info_vrs = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return branch_info_vrs;
    }

    public void clearBranchInfoVrs() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("branches_vrs", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasBranchInfoVrs() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM branches_vrs", null);
        boolean hasBranches = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasBranches;
    }

    /**
     * Tells saveMultipartSms whether this part of message msgId is already stored. String.valueOf
     * turns a null argument into the text "null", so a null id or number only matches rows stored
     * with that text.
     */
    public Boolean hasMultipartSms(String msgId, String number) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM multipart_sms WHERE msg_id=?"
                        + " and number=?",
                new String[]{String.valueOf(msgId), String.valueOf(number)});
        boolean hasBranches = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasBranches;
    }

    /**
     * Returns the key from the last row the cursor yields, or null when encryption_key is empty;
     * saveEncryptionKey and savePassword keep the table to one row. The database is left open.
     */
    public String getEncryptionKey() {
        String key = null;
        synchronized ("lock") {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT key FROM encryption_key", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                key = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return key;
    }

    /**
     * Lists payees of one type with their numbers decrypted; source 1 keeps only rows with isMine
     * = 1, and any other value returns all rows of that type. order is pasted after ORDER BY, so
     * it must be a valid column expression such as "payeePaymentCount DESC".
     */
    public ArrayList<TransactionRequest> loadPayees(Enum transactionType,
                                             String order, int source) {
        synchronized ("lock") {
            ArrayList<TransactionRequest> payees = new ArrayList<TransactionRequest>();
            String payeeNumber = null;
            Cursor cursor = null;
            SQLiteDatabase db;
            String query;
            if (source == 1) {
                db = getReadableDatabase();
                query = "SELECT payeeNumber, payeeNumberType, payeeName, payeePaymentCount, isMine"
                        +
                        " FROM payee where payeeNumberType = '"
                        + transactionType.name()
                        + "' and  isMine = 1 order by " + order;
            } else {
                db = getReadableDatabase();
                query = "SELECT payeeNumber, payeeNumberType, payeeName, payeePaymentCount, isMine"
                        + " FROM payee where payeeNumberType = '"
                        + transactionType.name() + "' order by " + order;
            }
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                try {
                    // A row whose number fails to decrypt is skipped; moveToNext before continue
                    // keeps the loop from reading the same row forever.
                    payeeNumber = KeyedStringCipher.decrypt(cursor.getString(0));
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                    cursor.moveToNext();
                    continue;
                }
                String payeeNumberType = cursor.getString(1);
                String payeeName = cursor.getString(2);
                int payeePaymentCount = cursor.getInt(3);
                int isMine = cursor.getInt(4);

                payees.add(new TransactionRequest(payeeNumber, payeeNumberType,
                        payeeName, payeePaymentCount, isMine));
                cursor.moveToNext();
            }

            cursor.close();
            return payees;
        }
    }

    /**
     * Same query as loadPayees fixed to the CARD type, plus one filter: only numbers whose first
     * six characters pass AppConfig.isKeyValid are kept; for example "1234567890123456" is checked
     * as "123456".
     */
    public ArrayList<TransactionRequest> getCardPayees(String order, int source) {
        synchronized ("lock") {
            Enum transactionType = TransactionRequest.TransactionType.CARD;
            ArrayList<TransactionRequest> payees = new ArrayList<TransactionRequest>();
            String payeeNumber = null;
            Cursor cursor;
            SQLiteDatabase db;
            String query;
            if (source == 1) {
                db = getReadableDatabase();
                query = "SELECT payeeNumber, payeeNumberType, payeeName, payeePaymentCount, isMine"
                        +
                        " FROM payee where payeeNumberType = '"
                        + transactionType.name()
                        + "' and  isMine = 1 order by " + order;
            } else {
                db = getReadableDatabase();
                query = "SELECT payeeNumber, payeeNumberType, payeeName, payeePaymentCount, isMine"
                        + " FROM payee where payeeNumberType = '"
                        + transactionType.name() + "' order by " + order;
            }
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    payeeNumber = KeyedStringCipher.decrypt(cursor.getString(0));
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                    cursor.moveToNext();
                    continue;
                }
                // substring(0, 6) needs at least six characters; a shorter decrypted number throws
                // StringIndexOutOfBoundsException and ends the listing.
                if (AppConfig.isKeyValid(payeeNumber.substring(0, 6))) {
                    String payeeNumberType = cursor.getString(1);
                    String payeeName = cursor.getString(2);
                    int payeePaymentCount = cursor.getInt(3);
                    int isMine = cursor.getInt(4);
                    payees.add(new TransactionRequest(payeeNumber,
                            payeeNumberType, payeeName, payeePaymentCount,
                            isMine));
                }
                cursor.moveToNext();
            }
            cursor.close();
            return payees;
        }
    }

    /**
     * The id is written as a quoted text literal, which still matches because SQLite applies the
     * INTEGER affinity of _id to the text operand before comparing; 5 becomes "_id = '5'".
     */
    public void deleteInboxItem(int inboxId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("inbox", String
                .format("%s = '%s'", "_id", inboxId), null);
        db.close();
    }

    /**
     * Appends a row on every call instead of replacing; getTimeout returns the value from the last
     * row read, and clearTimeouts empties the table.
     */
    public void saveTimeout(long i) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("timeout", i);
            sqLiteDatabase.insert("timeouttable", null, values);
            sqLiteDatabase.close();
        }
    }

    // Replaces a short stored password with its SHA-512 hash and re-encrypts
    // the stored key with a key derived from the old password.
    public void savePassword(SQLiteDatabase sqLiteDatabase) {
        String oldPassword = null;
        String query = String.format("select user_pass FROM logins");
        Cursor c = null;
        try {
            // Any failure reading logins is swallowed and leaves oldPassword null, so the method
            // then returns without changing anything.
            c = sqLiteDatabase.rawQuery(query, null);
            if (c.moveToFirst()) {
                oldPassword = c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
        }
        // Only a stored password of at most 8 characters is converted; longer values and an empty
        // table return with nothing changed.
        if (oldPassword == null || oldPassword.length() > 8)
            return;
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-512");
            digest.update(oldPassword.getBytes());
            // PersianTextUtils.bytesToString turns the 64-byte digest into the text that replaces
            // the only login row.
            String password = PersianTextUtils.bytesToString(digest.digest());
            ContentValues values = new ContentValues();
            values.put("user_pass", password);

            sqLiteDatabase.delete("logins", null, null);
            sqLiteDatabase.insert("logins", null, values);

            // From here on the work is on the stored key; with no key row the method returns after
            // the password has already been replaced.
            String privateKey = null;

            Cursor cursor = sqLiteDatabase
                    .rawQuery("SELECT key FROM encryption_key", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                privateKey = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
            if (privateKey == null)
                return;

            // Order matters: the key is decrypted with whatever key KeyedStringCipher holds now,
            // setEncryptKey then switches to the SHA-256 of the old password, and only then is the
            // key encrypted again. In any other order the same key would both decrypt and encrypt.
            String decryptedKey = KeyedStringCipher.decrypt(privateKey);

            MessageDigest digestSecretKey = MessageDigest
                    .getInstance("SHA-256");
            digestSecretKey.update(oldPassword.getBytes());
            KeyedStringCipher.setEncryptKey(digestSecretKey.digest());

            String encryptedKey = KeyedStringCipher.encrypt(decryptedKey);

            ContentValues encryptionKey = new ContentValues();
            encryptionKey.put("key", String.valueOf(encryptedKey));

            // Deleting before inserting keeps encryption_key to one row.
            sqLiteDatabase.delete("encryption_key", null, null);

            sqLiteDatabase.insert("encryption_key", null, encryptionKey);
        } catch (Exception e) {
            // Any failure after the password read, a decrypt error included, deletes the login
            // row; since the hashed password may already have been written, logins then ends empty
            // rather than holding either form.
            sqLiteDatabase.delete("logins", null, null);
            e.printStackTrace();
        }
    }

    /**
     * Takes the model TransactionInfo, a different class from the data TransactionInfo that
     * saveSetting takes. Adds a row with indexs from getStatus, def from getReference ("0" when
     * null), and number as the encrypted getTypeCode; if encryption throws, number is left out and
     * the row is stored with a NULL number.
     */
    public void saveBankAccount(com.com.isc.model.TransactionInfo statement) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            String reference = statement.getReference() == null ? "0"
                    : statement.getReference();
            values.put("indexs", statement.getStatus());
            values.put("def", reference);
            try {
                values.put("number",
                        KeyedStringCipher.encrypt(statement.getTypeCode()));
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            sqLiteDatabase.insert("Bank_Account", null, values);
            sqLiteDatabase.close();
        }
    }

    /**
     * Name comes from getCode and number from getTitle; because the table replaces on the number,
     * re-saving a known number renames that sender.
     */
    public void saveBillSender(ServiceInfo statement) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bill_sender_name", statement.getCode());
        values.put("bill_sender_number", statement.getTitle());
        sqLiteDatabase.insert("bill_sender_number", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Adds a payee: encrypted getReference as payeeNumber, getAccount as type, getDestination as
     * name, getAmount as payment count and getFee as isMine. If encryption throws, payeeNumber
     * stays NULL, and no lookup by number can find that row.
     */
    public void savePayee(TransactionRequest payee) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("payeeNumber",
                    KeyedStringCipher.encrypt(payee.getReference()));
        } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
            e.printStackTrace();
        }
        values.put("payeeNumberType", payee.getAccount());
        values.put("payeeName", payee.getDestination());
        values.put("payeePaymentCount", payee.getAmount());
        values.put("isMine", payee.getFee());
        sqLiteDatabase.insert("payee", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Appends a setting row with key from getCode, value from getTitle and cache from
     * getDescription; there is no update, and deleteSetting removes every row with a key.
     */
    public void saveSetting(TransactionInfo statement) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", statement.getCode());
            values.put("value", statement.getTitle());
            values.put("cache", statement.getDescription());
            sqLiteDatabase.insert("setting", null, values);
            sqLiteDatabase.close();
        }
    }

    /**
     * Stores bill_id from getBankName, payment_id from getAccountNumber, bill_type from getAmount
     * and amount from getDate; getUnpaidBills reverses exactly this mapping, and a payment_id
     * already present is replaced.
     */
    public void saveUnpaidBill(ReceiptRecord statement) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bill_id", statement.getBankName());
        values.put("payment_id", statement.getAccountNumber());
        values.put("bill_type", statement.getAmount());
        values.put("amount", statement.getDate());
        sqLiteDatabase.insert("unpaid_bill", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Replaces the single encryption_key row. String.valueOf turns null into the text "null",
     * which getEncryptionKey would then return as the key.
     */
    public void saveEncryptionKey(String str) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues encryptionKey = new ContentValues();
        encryptionKey.put("key", String.valueOf(str));
        sqLiteDatabase.delete("encryption_key", null, null);
        sqLiteDatabase.insert("encryption_key", null, encryptionKey);
        sqLiteDatabase.close();
    }

    /**
     * A new number gets a row with service = flags, date = message and amount = footer, which
     * getOneWayServices returns as message and footer. For a known number the flags are appended
     * after a comma unless the stored list already contains them. The writable handle is left
     * open.
     */
    public void saveOneWayService(String number, String flags, String message,
                                  String footer) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        synchronized ("lock") {
            if (!hasOneWayService(number)) {
                values.put("number", number);
                values.put("service", flags);
                values.put("date", message);
                values.put("amount", footer);
                sqLiteDatabase.insert("one_way_services", null, values);
            } else {
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor = db.rawQuery(String.format(
                        "SELECT %s,%s FROM %s WHERE %s=?", "number", "service", "one_way_services", "number"),
                        new String[]{String.valueOf(number)});
                cursor.moveToFirst();
                String serviceList = cursor.getString(1);
                cursor.close();
                // contains is a substring test: stored "trn" with flags "max" becomes "trn,max",
                // flags "trn" again changes nothing, and flags "tr" counts as already present.
                if (!serviceList.contains(flags)) {
                    serviceList += "," + flags;
                    values.put("service", serviceList);
                    sqLiteDatabase.update("one_way_services", values, "number=?",
                            new String[]{String.valueOf(number)});
                }
            }
        }
    }

    /**
     * Finds the payee by its encrypted old number and rewrites number, type, name and isMine,
     * keeping payeePaymentCount. The match needs encrypt to give the same text for oldNumber as
     * when the row was saved. If encrypting the new number throws, payeeNumber is left out of the
     * update and the old value stays.
     */
    public void updatePayeeByNumber(String oldNumber, String name, String number,
                                    String type, int isMine) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("payeeNumber", KeyedStringCipher.encrypt(number));
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            values.put("payeeNumberType", type);
            values.put("payeeName", name);
            values.put("isMine", isMine);
            try {
                sqLiteDatabase.update("payee", values, "payeeNumber='"
                        + KeyedStringCipher.encrypt(oldNumber) + "'", null);
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * The table is emptied first, so hasOneWayService is only true for a title that appeared
     * earlier in the same list. For a repeated title, the first entry is inserted with null
     * message and footer and the later entry overwrites just the flags. saveOneWayService takes
     * the same "lock" monitor again, which works because Java monitors are reentrant.
     */
    public void replaceOneWayServices(ArrayList<UiState> oneWayServices) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        synchronized ("lock") {
            sqLiteDatabase.delete("one_way_services", null, null);
            for (int i = 0; i < oneWayServices.size(); i++) {
                UiState oneWayService = oneWayServices.get(i);
                if (!hasOneWayService(oneWayService.getTitle())) {
                    saveOneWayService(oneWayService.getTitle(),
                            encodeServiceFlags(oneWayService), null, null);
                } else {
                    String flags = encodeServiceFlags(oneWayService);
                    values.put("service", flags);
                    sqLiteDatabase.update("one_way_services", values,
                            "number=?",
                            new String[]{String.valueOf(oneWayService.getTitle())});
                }
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Replaces the whole insurance list. One ContentValues object is reused, and each pass
     * overwrites both keys before inserting, so every row gets its own code and name.
     */
    public void saveInsurances(List<Option> insurances) {
        clearInsurances();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        for (Option insurance : insurances) {
            values.put("insuranceCode", insurance.getKey());
            values.put("insuranceName", insurance.getLabel());
            sqLiteDatabase.insert("insurance", null, values);
        }
        sqLiteDatabase.close();
    }

    /**
     * Empties the per-user tables and keeps setting, requests, accepted, branches, branches_vrs
     * and gprs_key; logins and timeouttable are emptied only when clearSession is true.
     * bill_sender_number is refilled with its default row right after being cleared, and if that
     * insertOrThrow fails, the remaining deletes don't run.
     */
    public void clearAllTables(boolean clearSession) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("encryption_key", null, null);
        sqLiteDatabase.delete("inbox", null, null);
        sqLiteDatabase.delete("Bank_Account", null, null);
        sqLiteDatabase.delete("one_way_services", null, null);
        sqLiteDatabase.delete("transfer_other", null, null);
        sqLiteDatabase.delete("transfer_mobile", null, null);
        sqLiteDatabase.delete("multipart_sms", null, null);
        sqLiteDatabase.delete("transfer_card", null, null);
        sqLiteDatabase.delete("inter_loan", null, null);
        sqLiteDatabase.delete("lca", null, null);
        sqLiteDatabase.delete("payee", null, null);
        sqLiteDatabase.delete("mobile_owner", null, null);
        sqLiteDatabase.delete("card_bill", null, null);
        sqLiteDatabase.delete("acc_bill", null, null);
        sqLiteDatabase.delete("card_special_payment", null, null);
        sqLiteDatabase.delete("bill_sender_number", null, null);
        insertDefaultBillSender(sqLiteDatabase);
        sqLiteDatabase.delete("unpaid_bill", null, null);
        sqLiteDatabase.delete("insurance", null, null);
        sqLiteDatabase.delete("transfer_card_card", null, null);
        sqLiteDatabase.delete("paya_transfer", null, null);
        sqLiteDatabase.delete("facility_installment", null, null);
        sqLiteDatabase.delete("invalid_login", null, null);
        if (clearSession) {
            sqLiteDatabase.delete("logins", null, null);
            sqLiteDatabase.delete("timeouttable", null, null);
        }
        sqLiteDatabase.close();
    }

    /**
     * Keeps transfer_other to one pending row. str needs 7 entries, plus an 8th token list when
     * str[6] equals "1" in any case; otherwise token_list keeps its '' default. For example,
     * str[6] = "1" with str[7] = "a,b" stores "a,b", which getTransferOther splits into [a, b].
     */
    public void saveTransferOther(String[] str) {
        if (hasTransferOther()) {
            clearTransferOther();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("src_acc_no", str[0]);
        values.put("src_acc_key", str[1]);
        values.put("des_acc_no", str[2]);
        values.put("des_acc_owner", str[3]);
        values.put("amount", str[4]);
        values.put("amount_cur", str[5]);
        values.put("token_show", str[6]);
        if (str[6].equalsIgnoreCase("1")) {
            values.put("token_list", str[7]);
        }

        sqLiteDatabase.insert("transfer_other", null, values);
        sqLiteDatabase.close();
    }

    public void clearInbox() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("inbox", null, null);
        sqLiteDatabase.close();
    }

    /**
     * Returns inbox messages with a time other than '', newest text first. time is TEXT, so the
     * order is by characters and "9" comes before "10"; a NULL time makes the test unknown and is
     * left out too. Mapping: time to code, code to title, response to message, _id to priority.
     */
    @Override
    public List<Notice> getAllBranches() {
        List<Notice> list = new ArrayList<Notice>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT time,code,response,_id FROM " + "inbox"
                        + " where time <>? order by time DESC",
                new String[]{""});
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                String itemSection = cursor.getString(0);
                String itemName = cursor.getString(1);
                String itemPrice = cursor.getString(2);
                int inboxId = cursor.getInt(3);
                Notice branchsNotice = new Notice();
                branchsNotice.setCode(itemSection);
                branchsNotice.setTitle(itemName);
                branchsNotice.setMessage(itemPrice);
                branchsNotice.setPriority(inboxId);
                list.add(branchsNotice);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * def is cast to an integer and sorted descending, so the row setDefaultBankAccount marks "1"
     * comes before the "0" rows. indexs goes to status, def to reference and the decrypted number
     * to typeCode; a row whose number fails to decrypt is still listed, with no typeCode.
     */
    public ArrayList<com.com.isc.model.TransactionInfo> getBankAccounts() {
        SQLiteDatabase db = getReadableDatabase();
        synchronized ("lock") {
            ArrayList<com.com.isc.model.TransactionInfo> list = new ArrayList<com.com.isc.model.TransactionInfo>();
            Cursor cursor = db.rawQuery("select * from " + "Bank_Account"
                    + " where id>0 order by CAST( def AS INTEGER) DESC", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                com.com.isc.model.TransactionInfo statement = new com.com.isc.model.TransactionInfo();
                statement.setStatus(cursor.getInt(1));
                statement.setReference(cursor.getString(2));
                try {
                    statement.setTypeCode((KeyedStringCipher.decrypt(cursor
                            .getString(3))));
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                }
                list.add(statement);
                cursor.moveToNext();
            }
            db.close();
            cursor.close();
            return list;
        }
    }

    /**
     * Same query and mapping as getBankAccounts, keeping only accounts whose decrypted number
     * starts with "01"; here a row that fails to decrypt is skipped instead of being listed.
     */
    public ArrayList<com.com.isc.model.TransactionInfo> getBankAccountsWith01Prefix() {
        SQLiteDatabase db = getReadableDatabase();
        synchronized ("lock") {
            ArrayList<com.com.isc.model.TransactionInfo> list = new ArrayList<com.com.isc.model.TransactionInfo>();
            Cursor cursor = db.rawQuery("select * from " + "Bank_Account"
                    + " where id>0 order by CAST( def AS INTEGER) DESC", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                try {
                    String decryptedNumber = KeyedStringCipher.decrypt(cursor.getString(3));
                    if (decryptedNumber.startsWith("01")) {
                        com.com.isc.model.TransactionInfo statement = new com.com.isc.model.TransactionInfo();
                        statement.setStatus(cursor.getInt(1));
                        statement.setReference(cursor.getString(2));
                        statement.setTypeCode((KeyedStringCipher.decrypt(cursor
                                .getString(3))));
                        list.add(statement);
                    }
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            db.close();
            cursor.close();
            return list;
        }
    }

    public void clearBankAccounts() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("Bank_Account", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasBankAccounts() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + "Bank_Account", null);
        boolean hasBankAccounts = cursor.getCount() == 0 ? false : true;
        cursor.close();
        return hasBankAccounts;
    }

    /**
     * Checks only the first account in default-first order, and only its stored text: number is
     * read without decrypting and passes only if it is all digits, 13 characters long and accepted
     * by AccountUtils.isValidAccountNumber. An empty table counts as invalid.
     */
    public Boolean isBankAccountInvalid() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + "Bank_Account"
                + " where id>0 order by CAST( def AS INTEGER) DESC", null);
        boolean hasBankAccounts = cursor.getCount() == 0 ? false : true;
        if (!hasBankAccounts) {
            cursor.close();
            return true;
        }
        boolean isInvalid = false;
        cursor.moveToFirst();
        String numberStr = cursor.getString(3);
        if (!PersianTextUtils.isDigitsOnly(numberStr) || numberStr.length() != 13
                || !AccountUtils.isValidAccountNumber(numberStr, true)) {
            isInvalid = true;
        }
        db.close();
        cursor.close();
        return isInvalid;
    }

    /**
     * Rewrites every Bank_Account row through saveBankAccount. The number column is read as
     * stored, not decrypted, and saveBankAccount encrypts it, so each run adds one layer of
     * encryption to every number; status and def carry over unchanged.
     */
    public void reinsertBankAccounts() {
        SQLiteDatabase db = getReadableDatabase();
        synchronized ("lock") {
            ArrayList<com.com.isc.model.TransactionInfo> list = new ArrayList<com.com.isc.model.TransactionInfo>();
            Cursor cursor = db.rawQuery("select * from " + "Bank_Account"
                    + " where id>0 order by CAST( def AS INTEGER) DESC", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                com.com.isc.model.TransactionInfo statement = new com.com.isc.model.TransactionInfo();
                statement.setStatus(cursor.getInt(1));
                statement.setReference(cursor.getString(2));
                statement.setTypeCode(cursor.getString(3));
                list.add(statement);
                cursor.moveToNext();
            }
            db.close();
            cursor.close();
            clearBankAccounts();
            for (com.com.isc.model.TransactionInfo statement : list) {
                saveBankAccount(statement);
            }
        }
    }

    /**
     * Returns every setting row with key, value and cache from positions 1 to 3; every
     * autoincrement id is above 0, so the id filter skips no row. The database is left open.
     */
    public ArrayList<TransactionInfo> getSettings() {
        synchronized ("lock") {
            ArrayList<TransactionInfo> list = new ArrayList<TransactionInfo>();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from " + "setting"
                    + " where id>0", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                TransactionInfo info = new TransactionInfo();
                info.setCode(cursor.getInt(1));
                info.setTitle(cursor.getString(2));
                info.setDescription(cursor.getString(3));
                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }

    /**
     * True when logins has a row; a query error is logged and reported as false.
     */
    public boolean hasLogins() {
        Boolean isLogin = false;
        SQLiteDatabase db = getReadableDatabase();
        String query = String.format("select * from " + "logins");

        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                isLogin = true;
            }

        } catch (Exception e) {
            Log.v("logins", e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        db.close();
        return isLogin;
    }

    /**
     * Lists every payee with its number decrypted. Unlike loadPayees and getPayeesOrdered, a row
     * that fails to decrypt is still returned, with a null number.
     */
    public ArrayList<TransactionRequest> getAllPayees() {
        synchronized ("lock") {
            ArrayList<TransactionRequest> payees = new ArrayList<TransactionRequest>();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(
                    "SELECT _id, payeeNumber, payeeNumberType, payeeName, payeePaymentCount, isMine"
                            + " FROM payee", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String decryptedNumber = null;
                try {
                    decryptedNumber = KeyedStringCipher.decrypt(cursor.getString(1));
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                }
                String type = cursor.getString(2);
                String name = cursor.getString(3);
                int transactionCount = cursor.getInt(4);
                int isMine = cursor.getInt(5);
                payees.add(new TransactionRequest(decryptedNumber, type, name, transactionCount, isMine));
                cursor.moveToNext();
            }
            cursor.close();
            return payees;
        }
    }

    public Boolean hasPayees() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM payee", null);
        boolean hasPayee = cursor.getCount() == 0 ? false : true;
        cursor.close();
        return hasPayee;
    }

    public void clearPayees() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("payee", null, null);
        sqLiteDatabase.close();
    }

    /**
     * Judges only the first payee row, using its stored number text without decrypting and with
     * dashes removed. An empty table counts as invalid.
     */
    public Boolean isPayeeInvalid() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select payeeNumber,payeeNumberType from payee", null);
        boolean hasPayee = cursor.getCount() == 0 ? false : true;
        if (!hasPayee) {
            cursor.close();
            return true;
        }
        boolean isInvalid = false;
        cursor.moveToFirst();
        String numberStr = cursor.getString(0);
        String type = cursor.getString(1);
        numberStr = numberStr.replace("-", "");
        boolean notDigits = !PersianTextUtils.isDigitsOnly(numberStr);
        // A wrong length or an unknown type only counts when the number is not all digits
        boolean lengthMismatch;
        if (type.equals(TransactionRequest.TransactionType.CARD.toString())) {
            lengthMismatch = numberStr.length() != 16;
        } else if (type.equals(TransactionRequest.TransactionType.ACCOUNT.toString())) {
            lengthMismatch = numberStr.length() != 13;
        } else if (type.equals(TransactionRequest.TransactionType.TASHILAT.toString())) {
            lengthMismatch = numberStr.length() != 13;
        } else {
            lengthMismatch = !type.equals(TransactionRequest.TransactionType.SHEBA.toString())
                    || numberStr.length() != 24;
        }
        // Traced: type CARD with "1234-5678" gives "12345678", a length mismatch, but notDigits is
        // false, so the payee is valid; a 16-character CARD value containing letters has no
        // mismatch and is also valid. Only a wrong length together with a non-digit character
        // returns true.
        if (lengthMismatch) {
            isInvalid = notDigits;
        }
        db.close();
        cursor.close();
        return isInvalid;
    }

    /**
     * Re-saves every payee through savePayee: the stored number is read as is, dashes are removed,
     * and savePayee encrypts the result. isMine is not read, so the value savePayee writes for it
     * comes from the four-argument TransactionRequest.
     */
    public void reinsertPayees() {
        SQLiteDatabase db = getReadableDatabase();
        synchronized ("lock") {
            ArrayList<TransactionRequest> list = new ArrayList<TransactionRequest>();
            Cursor cursor = getReadableDatabase().rawQuery(
                    "select payeeNumber,payeeNumberType,payeeName,payeePaymentCount from payee", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String payeeNumber = cursor.getString(0);
                String payeeNumberType = cursor.getString(1);
                String payeeFullName = cursor.getString(2);
                int payeePaymentCount = cursor.getInt(3);
                payeeNumber = payeeNumber.replace("-", "");
                list.add(new TransactionRequest(payeeNumber, payeeNumberType,
                        payeeFullName, payeePaymentCount));
                cursor.moveToNext();
            }
            db.close();
            cursor.close();
            clearPayees();
            for (TransactionRequest payee : list) {
                savePayee(payee);
            }
        }
    }

    /**
     * Reads each service by position: number (0) to title, service (1) through parseServiceFlags,
     * date (3) to message and amount (2) to footer, which reverses how saveOneWayService stores
     * them.
     */
    public ArrayList<UiState> getOneWayServices() {
        synchronized ("lock") {
            SQLiteDatabase db = getWritableDatabase();
            ArrayList<UiState> oneWayServices = new ArrayList<UiState>();
            Cursor cursor = db.rawQuery("SELECT * FROM one_way_services", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String serviceFlags = cursor.getString(1);
                UiState oneWayService = parseServiceFlags(serviceFlags);
                oneWayService.setTitle(cursor.getString(0));
                oneWayService.setMessage(cursor.getString(3));
                oneWayService.setFooter(cursor.getString(2));
                oneWayServices.add(oneWayService);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return oneWayServices;
        }
    }

    public void deleteBankAccounts() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("Bank_Account", null, null);
        sqLiteDatabase.close();
    }

    /**
     * while (moveToNext) starts before the first row, so an empty table gives an empty list
     * instead of throwing; columns are located by name.
     */
    public ArrayList<ServiceInfo> getBillSenders() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
        Cursor cursor = db.rawQuery("select * from " + "bill_sender_number", null);
        while (cursor.moveToNext()) {
            ServiceInfo statement = new ServiceInfo();
            statement.setCode(cursor.getString(cursor
                    .getColumnIndex("bill_sender_name")));
            statement.setTitle(cursor.getString(cursor
                    .getColumnIndex("bill_sender_number")));
            list.add(statement);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Reverses saveUnpaidBill: amount to date, bill_id to bankName, payment_id to accountNumber,
     * bill_type to amount.
     */
    public ArrayList<ReceiptRecord> getUnpaidBills() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<ReceiptRecord> list = new ArrayList<ReceiptRecord>();
        Cursor cursor = db.rawQuery("select * from " + "unpaid_bill", null);
        while (cursor.moveToNext()) {
            ReceiptRecord statement = new ReceiptRecord();
            statement.setDate(cursor.getString(cursor.getColumnIndex("amount")));
            statement.setBankName(cursor.getString(cursor.getColumnIndex("bill_id")));
            statement.setAccountNumber(cursor.getString(cursor.getColumnIndex("payment_id")));
            statement.setAmount(cursor.getString(cursor.getColumnIndex("bill_type")));
            list.add(statement);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Each insurance row becomes an Option with insuranceCode as key and insuranceName as label;
     * an empty table gives an empty list.
     */
    public ArrayList<Option> getInsurances() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Option> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from insurance", null);
        while (cursor.moveToNext()) {
            Option insurance = new Option();
            insurance.setLabel(cursor.getString(cursor.getColumnIndex("insuranceName")));
            insurance.setKey(cursor.getString(cursor.getColumnIndex("insuranceCode")));
            list.add(insurance);
        }
        cursor.close();
        db.close();
        return list;
    }

    public void clearInsurances() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("insurance", null, null);
        sqLiteDatabase.close();
    }

    /**
     * Returns the first gprs_key value or null; saveGprsKey keeps the table to one row.
     */
    public String getGprsKey() {
        synchronized ("lock") {
            String key = null;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT key FROM gprs_key", null);
            if (cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            cursor.close();
            return key;
        }
    }

    /**
     * Deletes every setting row with this key; the int is written inside quotes and still matches
     * the INTEGER column through type affinity. The handle is not closed.
     */
    public void deleteSetting(int key) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("setting", "key='" + key + "'", null);
    }

    /**
     * Removes a sender by its number (getTitle), the column saveBillSender writes and the unique
     * constraint keys on.
     */
    public void deleteBillSender(ServiceInfo statement) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("bill_sender_number", "bill_sender_number=?",
                new String[]{String.valueOf(statement.getTitle())});
        sqLiteDatabase.close();
    }

    /**
     * Updates the payee whose stored number equals the encrypted getReference, rewriting number,
     * type, name and payment count; isMine is not touched. The match needs encrypt to give the
     * same text as when the row was saved.
     */
    public void updatePayee(TransactionRequest payee) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("payeeNumber", KeyedStringCipher.encrypt(payee.getReference()));
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            values.put("payeeNumberType", payee.getAccount());
            values.put("payeeName", payee.getDestination());
            values.put("payeePaymentCount", payee.getAmount());
            try {
                sqLiteDatabase.update("payee", values, "payeeNumber='"
                        + KeyedStringCipher.encrypt(payee.getReference()) + "'", null);
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Deletes by payment_id, taken from getAccountNumber just as saveUnpaidBill stores it.
     */
    public void deleteUnpaidBill(ReceiptRecord statement) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("unpaid_bill", "payment_id=?",
                new String[]{String.valueOf(statement.getAccountNumber())});
        sqLiteDatabase.close();
    }

    /**
     * Single-row store like saveEncryptionKey; a null key is stored as the text "null".
     */
    public void saveGprsKey(String str) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues gprsKey = new ContentValues();
        gprsKey.put("key", String.valueOf(str));
        sqLiteDatabase.delete("gprs_key", null, null);
        sqLiteDatabase.insert("gprs_key", null, gprsKey);
        sqLiteDatabase.close();
    }

    /**
     * Same single-row pattern as saveTransferOther for transfer_mobile; str[6] goes to the token
     * column, and str[7] is stored as token_list only when str[6] equals "1".
     */
    public void saveTransferMobile(String[] str) {
        if (hasTransferMobile()) {
            clearTransferMobile();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("src_acc_no", str[0]);
        values.put("src_acc_key", str[1]);
        values.put("des_mobile_no", str[2]);
        values.put("des_acc_nos", str[3]);
        values.put("amount", str[4]);
        values.put("owner", str[5]);
        values.put("token", str[6]);
        if (str[6].equalsIgnoreCase("1")) {
            values.put("token_list", str[7]);
        }

        sqLiteDatabase.insert("transfer_mobile", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Parts are ordered by number, which is TEXT and is cast to an integer for the ordering, so
     * "2" sorts before "10". At least one part with this msg_id must exist, or the do-while throws.
     */
    public String getMultipartMessage(String msgId) {
        SQLiteDatabase db = getReadableDatabase();
        String msg = "";
        Cursor cursor = db.rawQuery("SELECT msg,number FROM multipart_sms WHERE msg_id=?" + " ORDER BY CAST(number AS INTEGER) ASC",
                new String[]{String.valueOf(msgId)});
        cursor.moveToFirst();
        do {
            // Concatenating a NULL part adds the text "null" to the message. For example, parts
            // numbered "10", "2" and "1" are joined in the order 1, 2, 10.
            msg += cursor.getString(0);
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return msg;
    }

    public void clearGprsKey() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("gprs_key", null, null);
        sqLiteDatabase.close();
    }

    /**
     * str holds msg, msg_id, count and part number in that order; a part already stored under the
     * same msg_id and number is ignored, so a resent part doesn't raise the row count that
     * isMultipartComplete compares.
     */
    public void saveMultipartSms(String[] str) {
        if (hasMultipartSms(str[1], str[3])) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msg", str[0]);
        values.put("msg_id", str[1]);
        values.put("count", str[2]);
        values.put("number", str[3]);
        sqLiteDatabase.insert("multipart_sms", null, values);
        sqLiteDatabase.close();
    }

    /**
     * A failed delete is only logged; the handle is left open.
     */
    public void clearTimeouts() {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            try {
                sqLiteDatabase.delete("timeouttable", null, null);
            } catch (Exception e) {
                Log.v("requests", e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Single pending card-to-card transfer, taking src_pan_token, dest_pan, amount and card_owner
     * from str[0] to str[3].
     */
    public void saveTransferCardCard(String[] str) {
        if (hasTransferCardCard()) {
            clearTransferCardCard();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("src_pan_token", str[0]);
        values.put("dest_pan", str[1]);
        values.put("amount", str[2]);
        values.put("card_owner", str[3]);
        sqLiteDatabase.insert("transfer_card_card", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Compares the total stored with the first part against the number of parts stored: count "3"
     * with two rows gives false, and the third part makes it true; more rows than expected also
     * give false. At least one part must exist, since getInt on an empty cursor throws.
     */
    public boolean isMultipartComplete(String msgId) {
        SQLiteDatabase db = getReadableDatabase();
        boolean isComplete = false;
        Cursor cursor = db.rawQuery("SELECT count FROM multipart_sms WHERE msg_id=?",
                new String[]{String.valueOf(msgId)});
        cursor.moveToFirst();
        int expectedCount = cursor.getInt(0);
        int gotCount = cursor.getCount();
        if (expectedCount == gotCount) {
            isComplete = true;
        }
        cursor.close();
        db.close();
        return isComplete;
    }

    public Boolean hasTimeout() {
        synchronized ("lock") {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT timeout FROM timeouttable", null);
            boolean hasTimeouts = cursor.getCount() == 0 ? false : true;
            if (hasTimeouts) {
                cursor.getCount();
            }
            cursor.close();
            return hasTimeouts;
        }
    }

    public void deleteMultipartSms(String msgId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("multipart_sms", "msg_id=?", new String[]{msgId});
        sqLiteDatabase.close();
    }

    /**
     * Single pending paya transfer: acc_Code, account_no, packed_iban, amount, customer_name,
     * payment_id and token from str[0] to str[6], with str[7] stored as token_list only when the
     * token equals "1".
     */
    public void savePayaTransfer(String[] str) {
        if (hasPayaTransfer()) {
            clearPayaTransfer();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("acc_Code", str[0]);
        values.put("account_no", str[1]);
        values.put("packed_iban", str[2]);
        values.put("amount", str[3]);
        values.put("customer_name", str[4]);
        values.put("payment_id", str[5]);
        values.put("token", str[6]);
        if (str[6].equalsIgnoreCase("1")) {
            values.put("token_list", str[7]);
        }

        sqLiteDatabase.insert("paya_transfer", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Returns the value from the last row the cursor yields, or 0 when the table is empty;
     * saveTimeout appends, so several rows can be stored.
     */
    public long getTimeout() {
        SQLiteDatabase db = getReadableDatabase();
        synchronized ("lock") {
            long timeouts = 0;
            Cursor cursor = db.rawQuery("SELECT timeout FROM timeouttable", null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                timeouts = cursor.getLong(0);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            cursor.close();
            return timeouts;
        }
    }

    /**
     * Looks up one branch by code with the same column-to-setter mapping as getBranches and
     * returns null when the code is absent; branch_code is unique, so at most one row matches.
     */
    public Statement getBranch(String branch_code) {
        SQLiteDatabase db = getReadableDatabase();
        Statement branch = null;

        Cursor cursor = db
                .rawQuery(
                        "SELECT branch_code,branch_name,branch_deg,branch_lc,branch_addr,branch_fax,branch_lat,branch_long,branch_tel,branch_prov,branch_city,branch_pcode,branch_auto_center,branch_atm_count,branch_extra FROM branches where branch_code=?",
                        new String[]{branch_code});
        if (cursor.moveToFirst()) {
            String branch_code2 = cursor.getString(0);
            String branch_name = cursor.getString(1);
            String branch_deg = cursor.getString(2);
            String branch_lc = cursor.getString(3);
            String branch_addr = cursor.getString(4);
            String branch_fax = cursor.getString(5);
            String branch_lat = cursor.getString(6);
            String branch_long = cursor.getString(7);
            String branch_tel = cursor.getString(8);
            String branch_prov = cursor.getString(9);
            String branch_city = cursor.getString(10);
            String branch_pcode = cursor.getString(11);
            String branch_auto_center = cursor.getString(12);
            String branch_atm_count = cursor.getString(13);
            String branch_extra = cursor.getString(14);
            branch = new Statement();
            branch.setDate(branch_code2);
            branch.setTime(branch_name);
            branch.setDescription(branch_deg);
            branch.setReference(branch_lc);
            branch.setAmount(branch_addr);
            branch.setCurrency(branch_fax);
            branch.setFee(branch_lat);
            branch.setSourceAccount(branch_long);
            branch.setDestinationAccount(branch_tel);
            branch.setStatus(branch_prov);
            branch.setChannel(branch_city);
            branch.setTerminal(branch_pcode);
            branch.setBalanceAfter(branch_auto_center);
            branch.setBranch(branch_atm_count);
            branch.setNote(branch_extra);
        }
        cursor.close();
        db.close();
        return branch;
    }

    /**
     * Same shape as savePayaTransfer for facility_installment: seven entries, plus str[7] as
     * token_list when str[6] equals "1".
     */
    public void saveFacilityInstallment(String[] str) {
        if (hasFacilityInstallment()) {
            clearFacilityInstallment();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("acc_Code", str[0]);
        values.put("account_no", str[1]);
        values.put("packed_iban", str[2]);
        values.put("amount", str[3]);
        values.put("customer_name", str[4]);
        values.put("payment_id", str[5]);
        values.put("token", str[6]);
        if (str[6].equalsIgnoreCase("1")) {
            values.put("token_list", str[7]);
        }

        sqLiteDatabase.insert("facility_installment", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Reads the count, adds one and stores it as the only row: a stored "2" becomes "3", and an
     * empty table or unparseable text reads as 0 and becomes "1".
     */
    public void incrementInvalidLoginCount() {
        insertInvalidLogin(new String[]{
                String.valueOf(getInvalidLoginCount() + 1)});
    }

    /**
     * Keeps branches_vrs to the one version string given, clearing any earlier value first.
     */
    public void saveBranchInfoVrs(String branch_info_vrs) {
        if (hasBranchInfoVrs()) {
            clearBranchInfoVrs();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("branch_info_vrs", branch_info_vrs);
        sqLiteDatabase.insert("branches_vrs", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Single pending card transfer; str[6] is token_show, and str[7] is stored as token_list only
     * when token_show equals "1".
     */
    public void saveTransferCard(String[] str) {
        if (hasTransferCard()) {
            clearTransferCard();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("src_acc_no", str[0]);
        values.put("src_acc_key", str[1]);
        values.put("des_card_no", str[2]);
        values.put("des_acc_no", str[3]);
        values.put("des_acc_owner", str[4]);
        values.put("amount", str[5]);
        values.put("token_show", str[6]);
        if (str[6].equalsIgnoreCase("1")) {
            values.put("token_list", str[7]);
        }
        sqLiteDatabase.insert("transfer_card", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Stores "0" instead of emptying the table; getInvalidLoginCount returns 0 in either case.
     */
    public void resetInvalidLoginCount() {
        insertInvalidLogin(new String[]{String.valueOf(0)});
    }

    /**
     * Returns inbox messages whose code equals the argument, in no set order, mapped as in
     * getAllBranches; unlike that method, rows with an empty or NULL time are included.
     */
    @Override
    public List<Notice> findBranches(String code) {
        List<Notice> list = new ArrayList<Notice>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT time,code,response,_id FROM " + "inbox"
                        + " where code=?", new String[]{code});
        if (cursor.moveToFirst()) {

            while (cursor.isAfterLast() == false) {

                String itemSection = cursor.getString(0);
                String itemName = cursor.getString(1);
                String itemPrice = cursor.getString(2);
                int inboxId = cursor.getInt(3);
                Notice branchsNotice = new Notice();
                branchsNotice.setCode(itemSection);
                branchsNotice.setTitle(itemName);
                branchsNotice.setMessage(itemPrice);
                branchsNotice.setPriority(inboxId);
                list.add(branchsNotice);
                cursor.moveToNext();
            }

        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Single pending card bill, taking amount, bill_type, bill_id, payment_id and card_no from
     * str[0] to str[4].
     */
    public void saveCardBill(String[] str) {
        if (hasCardBill()) {
            clearCardBill();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("amount", str[0]);
        values.put("bill_type", str[1]);
        values.put("bill_id", str[2]);
        values.put("payment_id", str[3]);
        values.put("card_no", str[4]);
        sqLiteDatabase.insert("card_bill", null, values);
        sqLiteDatabase.close();
    }

    public void clearInvalidLogins() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("invalid_login", null, null);
        sqLiteDatabase.close();
    }

    /**
     * Every row first gets def "0", then the row whose stored number equals the encrypted argument
     * gets "1". If encryption throws, or no row matches, every account is left at "0".
     */
    public void setDefaultBankAccount(String number) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("def", "0");
            sqLiteDatabase.update("Bank_Account", values, null, null);
            values.put("def", "1");
            try {
                sqLiteDatabase.update("Bank_Account", values, String
                        .format("%s = '%s'", "number", KeyedStringCipher.encrypt(number)), null);
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Single pending card payment from seven entries; bill_id is not among them and stays NULL.
     */
    public void saveCardSpecialPayment(String[] str) {
        if (hasCardSpecialPayment()) {
            clearCardSpecialPayment();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("card_no", str[0]);
        values.put("amount", str[1]);
        values.put("serviceId", str[2]);
        values.put("payment_id", str[3]);
        values.put("organizationName", str[4]);
        values.put("serviceName", str[5]);
        values.put("description", str[6]);
        sqLiteDatabase.insert("card_special_payment", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Parses the first stored count; a missing row, NULL text or text that Integer.valueOf rejects
     * all give 0.
     */
    public int getInvalidLoginCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count FROM invalid_login", null);
        if (cursor.moveToFirst()) {
            try {
                int invalidLoginCount = Integer.valueOf(cursor.getString(0));
                cursor.close();
                db.close();
                return invalidLoginCount;
            } catch (Exception e) {
            }
        }
        cursor.close();
        db.close();
        return 0;
    }

    /**
     * Stores the password text exactly as given, without hashing, as the only logins row.
     */
    public void saveLoginPassword(String password) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_pass", password);
        sqLiteDatabase.delete("logins", null, null);
        sqLiteDatabase.insert("logins", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Single pending account bill from five entries, with str[4] as the account number.
     */
    public void saveAccountBill(String[] str) {
        if (hasAccountBill()) {
            clearAccountBill();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("amount", str[0]);
        values.put("bill_type", str[1]);
        values.put("bill_id", str[2]);
        values.put("payment_id", str[3]);
        values.put("acc_no", str[4]);
        sqLiteDatabase.insert("acc_bill", null, values);
        sqLiteDatabase.close();
    }

    public Boolean hasInvalidLogins() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM invalid_login", null);
        boolean hasinvalidLogin = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasinvalidLogin;
    }

    /**
     * Lists every payee except the GHABZ type, with its row id set and in the given ORDER BY
     * expression; rows that fail to decrypt are skipped.
     */
    public ArrayList<TransactionRequest> getPayeesOrdered(String order) {
        synchronized ("lock") {
            ArrayList<TransactionRequest> payees = new ArrayList<TransactionRequest>();
            SQLiteDatabase db = getReadableDatabase();
            String query = "SELECT _id, payeeNumber, payeeNumberType, payeeName, payeePaymentCount, isMine"
                    + " FROM payee where payeeNumberType != '"
                    + TransactionRequest.TransactionType.GHABZ.name() + "' order by " + order;
            String number = null;
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                Integer id = cursor.getInt(0);
                try {
                    number = KeyedStringCipher.decrypt(cursor.getString(1));
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                    cursor.moveToNext();
                    continue;
                }
                String type = cursor.getString(2);
                String name = cursor.getString(3);
                int transactionCount = cursor.getInt(4);
                int isMine = cursor.getInt(5);

                TransactionRequest payee =
                        new TransactionRequest(number, type, name, transactionCount, isMine);
                payee.setId(id);
                payees.add(payee);
                cursor.moveToNext();
            }
            cursor.close();
            return payees;
        }
    }

    /**
     * Single pending installment payment; needs 13 entries, str[0] to str[12], in the column order
     * getInterLoan reads.
     */
    public void saveInterLoan(String[] str) {
        if (hasInterLoan()) {
            clearInterLoan();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("src_acc_no", str[0]);
        values.put("src_acc_key", str[1]);
        values.put("loan_no", str[2]);
        values.put("cur_amount", str[3]);
        values.put("cur_due_date", str[4]);
        values.put("delayed_no", str[5]);
        values.put("total_debt", str[6]);
        values.put("customer_name", str[7]);
        values.put("last_date", str[8]);
        values.put("all_installment_no", str[9]);
        values.put("paid_installment_no", str[10]);
        values.put("delayed_installment_amount", str[11]);
        values.put("total_payed_amount", str[12]);
        sqLiteDatabase.insert("inter_loan", null, values);
        sqLiteDatabase.close();
    }

    /**
     * Returns the first transfer_other row or null: src_acc_no to account, src_acc_key to type,
     * des_acc_no to branch, des_acc_owner to amount, amount to date, amount_cur to note,
     * token_show to receiptNumber, and token_list split on commas into items.
     */
    public Deposit getTransferOther() {
        SQLiteDatabase db = getReadableDatabase();
        Deposit transferOther = null;

        Cursor cursor = db.rawQuery("SELECT src_acc_no,src_acc_key,des_acc_no,des_acc_owner,amount,amount_cur,token_show,token_list FROM transfer_other", null);
        if (cursor.moveToFirst()) {
            String src_acc_no = cursor.getString(0);
            String src_acc_key = cursor.getString(1);
            String des_acc_no = cursor.getString(2);
            String des_acc_owner = cursor.getString(3);
            String amount = cursor.getString(4);
            String amount_cur = cursor.getString(5);
            String token_show = cursor.getString(6);
            String token_list = cursor.getString(7);
            transferOther = new Deposit();
            transferOther.setAccount(src_acc_no);
            transferOther.setType(src_acc_key);
            transferOther.setBranch(des_acc_no);
            transferOther.setAmount(des_acc_owner);
            transferOther.setDate(amount);
            transferOther.setNote(amount_cur);
            transferOther.setReceiptNumber(token_show);
            transferOther.setItems(new ArrayList<String>(Arrays
                    .asList(token_list.split(","))));
        }
        cursor.close();
        db.close();
        return transferOther;
    }

    /**
     * Encrypts the number and looks for a payee stored with exactly that text, so a row is found
     * only if encrypt repeats its earlier output; if encryption throws, the plain number is
     * queried. With several matches the last one read is returned, and with none, null.
     */
    public TransactionRequest getPayee(String number) {
        try {
            number = KeyedStringCipher.encrypt(number);
        } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT payeeNumber, payeeNumberType, payeeName, payeePaymentCount"
                        + " FROM payee where payeeNumber =?",
                new String[]{number});
        TransactionRequest payee = null;
        if (cursor.moveToFirst()) {
            String payeeNumber = null;
            while (cursor.isAfterLast() == false) {
                try {
                    payeeNumber = KeyedStringCipher
                            .decrypt(cursor.getString(0));
                } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                    e.printStackTrace();
                }
                String payeeNumberType = cursor.getString(1);
                String payeeName = cursor.getString(2);
                int payeePaymentCount = cursor.getInt(3);
                payee = new TransactionRequest(payeeNumber,
                        payeeNumberType, payeeName, payeePaymentCount);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return payee;
    }

    /**
     * Replaces lca with one row per entry of str; an empty array leaves lca empty, so
     * getLcaCardNumbers must not be called after it.
     */
    public void saveLca(String[] str) {
        if (hasLca()) {
            clearLca();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        for (int i = 0; i < str.length; i++) {
            ContentValues values = new ContentValues();
            values.put("card_no", str[i]);
            sqLiteDatabase.insert("lca", null, values);
        }
        sqLiteDatabase.close();
    }

    public void clearTransferOther() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("transfer_other", null, null);
        sqLiteDatabase.close();
    }

    /**
     * Deletes the payee whose stored number equals the encrypted reference; if encryption throws,
     * nothing is deleted.
     */
    public void deletePayee(String reference) {
        synchronized ("lock") {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            try {
                sqLiteDatabase.delete("payee", "payeeNumber='" + KeyedStringCipher.encrypt(reference) + "'", null);
            } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
                e.printStackTrace();
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Adds an inbox message with code, response and time from str[0] to str[2]; it shows in
     * getAllBranches only when time is not empty.
     */
    public void saveInbox(String[] str) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("code", str[0]);
        values.put("response", str[1]);
        values.put("time", str[2]);
        sqLiteDatabase.insert("inbox", null, values);
        sqLiteDatabase.close();
    }

    public Boolean hasTransferOther() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM transfer_other", null);
        boolean hasOtherTransfer = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasOtherTransfer;
    }

    /**
     * True when a service row has this number; the handle is not closed, and saveOneWayService and
     * replaceOneWayServices call this while holding "lock".
     */
    public Boolean hasOneWayService(String mobile) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM one_way_services WHERE number=?",
                new String[]{String.valueOf(mobile)});
        boolean hasBranches = cursor.getCount() == 0 ? false : true;
        cursor.close();
        return hasBranches;
    }

    /**
     * Returns the first transfer_mobile row or null: src_acc_no to chargeId, src_acc_key to title,
     * des_mobile_no to amount, des_acc_nos to date, amount to status, owner to channel, token to
     * memo, and token_list split on commas into items.
     */
    public Charge getTransferMobile() {
        SQLiteDatabase db = getReadableDatabase();
        Charge transferMobile = null;

        Cursor cursor = db
                .rawQuery(
                        "SELECT"
                                + " src_acc_no"
                                + ",src_acc_key"
                                + ",des_mobile_no"
                                + ",des_acc_nos"
                                + ",amount"
                                + ",owner"
                                + ",token"
                                + ",token_list"
                                + " FROM transfer_mobile", null);
        if (cursor.moveToFirst()) {

            String src_acc_no = cursor.getString(0);
            String src_acc_key = cursor.getString(1);
            String des_mobile_no = cursor.getString(2);
            String des_acc_nos = cursor.getString(3);
            String amount = cursor.getString(4);
            String owner = cursor.getString(5);
            String token = cursor.getString(6);
            String token_list = cursor.getString(7);
            transferMobile = new Charge();
            transferMobile.setChargeId(src_acc_no);
            transferMobile.setTitle(src_acc_key);
            transferMobile.setAmount(des_mobile_no);
            transferMobile.setDate(des_acc_nos);
            transferMobile.setStatus(amount);
            transferMobile.setChannel(owner);
            transferMobile.setMemo(token);
            transferMobile.setItems(new ArrayList<String>(Arrays
                    .asList(token_list.split(","))));
        }
        cursor.close();
        db.close();
        return transferMobile;
    }

    public void clearTransferMobile() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("transfer_mobile", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasTransferMobile() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM transfer_mobile", null);
        boolean hasCardTransfer = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardTransfer;
    }

    /**
     * Returns the first transfer_card_card row or null: src_pan_token to name, dest_pan to phone,
     * amount to email, card_owner to address.
     */
    public Contact getTransferCardCard() {
        SQLiteDatabase db = getReadableDatabase();
        Contact transferCardCard = null;

        Cursor cursor = db.rawQuery("SELECT src_pan_token" + ", dest_pan"
                + " , amount" + " ,  card_owner" + " FROM transfer_card_card",
                null);
        if (cursor.moveToFirst()) {

            String src_pan_token = cursor.getString(0);
            String dest_pan = cursor.getString(1);
            String amount = cursor.getString(2);
            String card_owner = cursor.getString(3);

            transferCardCard = new Contact();
            transferCardCard.setName(src_pan_token);
            transferCardCard.setPhone(dest_pan);
            transferCardCard.setEmail(amount);
            transferCardCard.setAddress(card_owner);
        }
        cursor.close();
        db.close();
        return transferCardCard;
    }

    /**
     * Returns the first paya_transfer row or null: acc_Code to id, account_no to title,
     * packed_iban to amount, amount to date, customer_name to status, payment_id to payee, token
     * to reference, and token_list split on commas into items.
     */
    public InvoiceRecord getPayaTransfer() {
        SQLiteDatabase db = getReadableDatabase();
        InvoiceRecord payaTransfer = null;

        Cursor cursor = db.rawQuery("SELECT acc_Code" + "," + "account_no"
                + "," + "packed_iban" + "," + "amount" + "," + "customer_name"
                + "," + "payment_id" + "," + "token" + "," + "token_list"
                + " FROM paya_transfer", null);
        if (cursor.moveToFirst()) {

            String acc_Code = cursor.getString(0);
            String account_no = cursor.getString(1);
            String packed_iban = cursor.getString(2);
            String amount = cursor.getString(3);
            String customer_name = cursor.getString(4);
            String payment_id = cursor.getString(5);
            String token = cursor.getString(6);
            String token_list = cursor.getString(7);

            payaTransfer = new InvoiceRecord();
            payaTransfer.setId(acc_Code);
            payaTransfer.setTitle(account_no);
            payaTransfer.setAmount(packed_iban);
            payaTransfer.setDate(amount);
            payaTransfer.setStatus(customer_name);
            payaTransfer.setPayee(payment_id);
            payaTransfer.setReference(token);
            payaTransfer.setItems(new ArrayList<String>(Arrays
                    .asList(token_list.split(","))));
        }
        cursor.close();
        db.close();
        return payaTransfer;
    }

    /**
     * Same column-to-setter mapping as getPayaTransfer, read from facility_installment into a
     * BillRecord.
     */
    public BillRecord getFacilityInstallment() {
        SQLiteDatabase db = getReadableDatabase();
        BillRecord facilityInstallment = null;

        Cursor cursor = db.rawQuery("SELECT acc_Code" + "," + "account_no"
                + "," + "packed_iban" + "," + "amount" + "," + "customer_name"
                + "," + "payment_id" + "," + "token" + "," + "token_list"
                + " FROM facility_installment", null);
        if (cursor.moveToFirst()) {

            String acc_Code = cursor.getString(0);
            String account_no = cursor.getString(1);
            String packed_iban = cursor.getString(2);
            String amount = cursor.getString(3);
            String customer_name = cursor.getString(4);
            String payment_id = cursor.getString(5);
            String token = cursor.getString(6);
            String token_list = cursor.getString(7);

            facilityInstallment = new BillRecord();
            facilityInstallment.setId(acc_Code);
            facilityInstallment.setTitle(account_no);
            facilityInstallment.setAmount(packed_iban);
            facilityInstallment.setDate(amount);
            facilityInstallment.setStatus(customer_name);
            facilityInstallment.setPayee(payment_id);
            facilityInstallment.setReference(token);
            facilityInstallment.setItems(new ArrayList<String>(Arrays
                    .asList(token_list.split(","))));
        }
        cursor.close();
        db.close();
        return facilityInstallment;
    }

    public void clearTransferCardCard() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("transfer_card_card", null, null);
        sqLiteDatabase.close();
    }

    public Boolean hasTransferCardCard() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM transfer_card_card", null);
        boolean hasCardTransfer = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardTransfer;
    }

    /**
     * Returns {dest_pan, card_owner} from the first row; with no row it returns {null, ""}, so a
     * null first element means nothing is pending.
     */
    public String[] getTransferCardCardDestination() {
        SQLiteDatabase db = getReadableDatabase();
        String dest_pan = null, card_owner = "";
        Cursor cursor = db.rawQuery("SELECT dest_pan, card_owner FROM transfer_card_card", null);
        if (cursor.moveToFirst()) {
            dest_pan = cursor.getString(0);
            card_owner = cursor.getString(1);
        }
        cursor.close();
        db.close();
        return new String[]{dest_pan, card_owner};
    }

    public Boolean hasPayaTransfer() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM paya_transfer", null);
        boolean hasCardTransfer = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardTransfer;
    }

    public Boolean hasFacilityInstallment() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM facility_installment", null);
        boolean hasCardTransfer = cursor.getCount() == 0 ? false : true;
        cursor.close();
        db.close();
        return hasCardTransfer;
    }

    /**
     * Returns the first card_bill row or null: amount to iban, bill_type to nickname, bill_id to
     * owner, payment_id to bank, card_no to number.
     */
    public Beneficiary getCardBill() {
        SQLiteDatabase db = getReadableDatabase();
        Beneficiary cardBill = null;

        Cursor cursor = db.rawQuery("SELECT amount" + "," + "bill_type" + "," + "bill_id" + "," + "payment_id" + "," + "card_no" + " FROM card_bill", null);
        if (cursor.moveToFirst()) {

            String amount = cursor.getString(0);
            String bill_type = cursor.getString(1);
            String bill_id = cursor.getString(2);
            String payment_id = cursor.getString(3);
            String card_no = cursor.getString(4);
            cardBill = new Beneficiary();
            cardBill.setIban(amount);
            cardBill.setNickname(bill_type);
            cardBill.setOwner(bill_id);
            cardBill.setBank(payment_id);
            cardBill.setNumber(card_no);
        }
        cursor.close();
        db.close();
        return cardBill;
    }

}
