/*
 * Stand-in for the bank's back office: part of the bank server stand-in (BankServer), not of the
 * app. Holds the ledger (customers, accounts, cards, IBANs of other banks, bills, special
 * payments, cheques, cheque books, loans) read from stubs/bankserver/ledger.txt, and changes it in memory only.
 */
package bankserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The bank's books: read from a data file, changed in memory by the services of BankServer. */
public class Ledger {

	/** Card prefix of the bank the app belongs to. */
	public static final String OWN_BANK_PREFIX = "627648";

	public static class Customer {
		public String mobile, userKey, id, name;
		/** Largest amount of one transfer or payment (mtn), 0 for none set. */
		public long transactionLimit;
		/** Daily limit the customer set (mtn), 0 for none set. */
		public long dailyLimit;
		/** The account transfers to the customer's mobile number go to (tmp), null for the main one. */
		public Account mobileAccount;
		/** Financial services disabled by the customer (dfs). */
		public boolean financialDisabled;
		/** SIM charges bought: {yyyyMMdd, operator, amount, date, trace, serial, pin}. */
		public final List<String[]> charges = new ArrayList<>();
		/** Bills paid: {yyyyMMdd, bill name, amount, date, trace}. */
		public final List<String[]> billsPaid = new ArrayList<>();
		/** One-way (SMS alarm) services by account number: flags trn, spl, max. */
		public final Map<String, java.util.Set<String>> oneWay = new LinkedHashMap<>();
		/** Accounts registered for mobile banking, in registration order. */
		public final List<Account> registered = new ArrayList<>();
	}

	public static class Account {
		public String number, pin;
		public Customer owner;
		public long balance;
		/** The customer whose SIM the account's cheque services answer to (cht moves them). */
		public Customer chequeOwner;
		/** Movements, newest last: {date, signed amount, description, balance after it}. */
		public final List<String[]> history = new ArrayList<>();

		/** Type letter as the app names it: j current, k savings, p trust, g Ganjine Sepehr. */
		public String typeLetter() {
			switch (number.substring(0, 2)) {
				case "01": return "j";
				case "02": return "k";
				case "03": return "p";
				case "08": return "g";
				default: return "";
			}
		}
	}

	public static class Card {
		public String number, pin, pin2, cvv2, expiry, ownerName;
		public Customer owner;
		public Account account;
		public boolean blocked;

		public boolean ownBank() {
			return number.startsWith(OWN_BANK_PREFIX);
		}

		public String holderName() {
			return owner != null ? owner.name : ownerName;
		}
	}

	public static class Bill {
		public String billId, paymentId, type;
		public long amount;
		public boolean paid;
	}

	public static class Special {
		public String serviceId, paymentId, organization, service, description;
		public long amount;
		public boolean paid;
	}

	public static class Cheque {
		public String account, number, state, date, sayadId;
		public long amount;
	}

	public static class ChequeBook {
		public String account;
		public String[] fields;
	}

	public static class Loan {
		public String number, nextDue, lastDue, type;
		public Customer owner;
		public long installment, totalDebt;
		public int total, paid, delayed;
	}

	public final Map<String, Customer> customers = new LinkedHashMap<>();
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Card> cards = new LinkedHashMap<>();
	public final Map<String, String> ibanNames = new LinkedHashMap<>();
	public final Map<String, Bill> bills = new LinkedHashMap<>();
	public final Map<String, Special> specials = new LinkedHashMap<>();
	public final List<Cheque> cheques = new ArrayList<>();
	public final List<ChequeBook> chequeBooks = new ArrayList<>();
	public final Map<String, Loan> loans = new LinkedHashMap<>();
	/** Loan number by the IBAN its installments are paid to. */
	public final Map<String, String> loanIbans = new LinkedHashMap<>();
	/** Insurance names by code, and the insurance code of each insurance id. */
	public final Map<String, String> insurances = new LinkedHashMap<>();
	public final Map<String, String> insured = new LinkedHashMap<>();

	public static Ledger load(Path file) throws IOException {
		Ledger ledger = new Ledger();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			ledger.add(line.split("\\s+"));
		}
		return ledger;
	}

	private static String rest(String[] f, int from) {
		return from < f.length ? String.join(" ", Arrays.copyOfRange(f, from, f.length)) : "";
	}

	private void add(String[] f) {
		switch (f[0]) {
			case "customer": {
				Customer c = new Customer();
				c.mobile = f[1];
				c.userKey = f[2];
				c.id = f[3];
				c.name = rest(f, 4);
				customers.put(c.mobile, c);
				break;
			}
			case "account": {
				Account a = new Account();
				a.number = f[1];
				a.owner = customers.get(f[2]);
				a.pin = f[3];
				a.balance = Long.parseLong(f[4]);
				a.chequeOwner = a.owner;
				accounts.put(a.number, a);
				if (f.length > 5 && "1".equals(f[5]) && a.owner != null)
					a.owner.registered.add(a);
				break;
			}
			case "card": {
				Card c = new Card();
				c.number = f[1];
				c.owner = customers.get(f[2]);
				c.account = accounts.get(f[3]);
				c.pin = f[4];
				c.pin2 = f[5];
				c.cvv2 = f[6];
				c.expiry = f[7];
				c.ownerName = rest(f, 8);
				cards.put(c.number, c);
				break;
			}
			case "iban":
				ibanNames.put(f[1], rest(f, 2));
				break;
			case "bill": {
				Bill b = new Bill();
				b.billId = f[1];
				b.paymentId = f[2];
				b.amount = Long.parseLong(f[3]);
				b.type = f[4];
				b.paid = "1".equals(f[5]);
				bills.put(b.billId, b);
				break;
			}
			case "special": {
				Special p = new Special();
				p.serviceId = f[1];
				p.paymentId = f[2];
				p.amount = Long.parseLong(f[3]);
				p.paid = "1".equals(f[4]);
				p.organization = f[5].replace('_', ' ');
				p.service = f[6].replace('_', ' ');
				p.description = rest(f, 7);
				specials.put(p.serviceId, p);
				break;
			}
			case "insurance":
				insurances.put(f[1], rest(f, 2));
				break;
			case "insured":
				insured.put(f[1], f[2]);
				break;
			case "loaniban":
				loanIbans.put(f[1], f[2]);
				break;
			case "cheque": {
				Cheque c = new Cheque();
				c.account = f[1];
				c.number = f[2];
				c.amount = Long.parseLong(f[3]);
				c.state = f[4];
				c.date = f[5];
				c.sayadId = f.length > 6 ? f[6] : null;
				cheques.add(c);
				break;
			}
			case "chequebook": {
				ChequeBook b = new ChequeBook();
				b.account = f[1];
				b.fields = Arrays.copyOfRange(f, 2, f.length);
				chequeBooks.add(b);
				break;
			}
			case "loan": {
				Loan l = new Loan();
				l.number = f[1];
				l.owner = customers.get(f[2]);
				l.installment = Long.parseLong(f[3]);
				l.total = Integer.parseInt(f[4]);
				l.paid = Integer.parseInt(f[5]);
				l.delayed = Integer.parseInt(f[6]);
				l.totalDebt = Long.parseLong(f[7]);
				l.nextDue = f[8];
				l.lastDue = f[9];
				l.type = rest(f, 10);
				loans.put(l.number, l);
				break;
			}
			default:
				throw new IllegalArgumentException("unknown ledger line: " + String.join(" ", f));
		}
	}

	/**
	 * The account a request names: either the app's key for a registered account (type letter
	 * and index among the registered accounts of that type, e.g. "j1") or a full account number
	 * of this customer. Null when the customer has no such account.
	 */
	public Account accountOf(Customer customer, String name) {
		if (customer == null || name == null)
			return null;
		Account direct = accounts.get(name);
		if (direct != null)
			return direct.owner == customer ? direct : null;
		for (Account a : customer.registered)
			if (name.equals(a.typeLetter() + indexOf(customer, a)))
				return a;
		return null;
	}

	/** 1-based index of a registered account among the customer's registered accounts of its type. */
	public int indexOf(Customer customer, Account account) {
		int index = 0;
		for (Account a : customer.registered) {
			if (a.typeLetter().equals(account.typeLetter()))
				index++;
			if (a == account)
				return index;
		}
		return 0;
	}

	/**
	 * The account transfers to a customer's mobile number go to: the one the customer chose, else
	 * the first current account (type 01), else the first account; null if none.
	 */
	public Account mainAccount(Customer customer) {
		if (customer.mobileAccount != null)
			return customer.mobileAccount;
		Account first = null;
		for (Account a : accounts.values()) {
			if (a.owner != customer)
				continue;
			if (a.number.startsWith("01"))
				return a;
			if (first == null)
				first = a;
		}
		return first;
	}
}
