/*
 * Stand-in for the bank's mobile-banking server, for running and testing the app without the
 * real bank: an HTTPS server on 127.0.0.1 (the JDK's com.sun.net.httpserver, with the
 * self-signed certificate in stubs/bankserver/bankserver.p12) and an SMS entry point
 * (answerSms). It decrypts requests as the app encrypts them (TransactionController), serves
 * them from the Ledger (stubs/bankserver/ledger.txt) and answers in the format ResponseProcessor
 * reads (see its class comment), encrypted with the session key.
 */
package bankserver;

import com.crypto.StringCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The bank server stand-in. {@code new BankServer().start(port)} serves HTTPS POSTs
 * {@code mobile=…&user=…&msg=…} on 127.0.0.1 (any path); {@link #answerSms} answers a data SMS
 * body the app sent. {@code main} starts it on the port given (default 9899) until killed.
 *
 * <p>Requests: the app's text {@code "<code> <arg> <arg>…|<version>"}, either RSA-sealed with the
 * new 32-digit session key appended ({@code Base64 + "00,"}) or sealed with StringCipher under
 * the session key ({@code Base64 + "."}). Answers are {@code code;status;key;args…} sealed with
 * StringCipher under the session key; an answer the server cannot seal (no session) is plain.
 */
public class BankServer {

	/** Folder of the stand-in's files; the system property bankserver.dir overrides it. */
	public static Path dir() {
		return Paths.get(System.getProperty("bankserver.dir", "stubs/bankserver"));
	}

	/** Makes this JVM trust the stand-in's certificate (call before the first HTTPS connection). */
	public static void trustServerCertificate() {
		System.setProperty("javax.net.ssl.trustStore", dir().resolve("bankserver-trust.p12").toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9899;
		BankServer server = new BankServer();
		server.start(port);
		System.out.println("Bank server stand-in listening on " + server.url());
	}

	private final Ledger ledger;
	private final PrivateKey privateKey;
	private HttpsServer http;
	/** Session key (32 digits) by the mobile number of the sender. */
	private final Map<String, String> sessions = new HashMap<>();
	/** First steps waiting for their second step, by mobile number and service family. */
	private final Map<String, String[]> pending = new HashMap<>();
	/** Parts of multipart SMS requests, by message id. */
	private final Map<String, TreeMap<Integer, String>> smsParts = new HashMap<>();
	private int traceNo = 100000;

	public BankServer() throws Exception {
		this(Ledger.load(dir().resolve("ledger.txt")));
	}

	public BankServer(Ledger ledger) throws Exception {
		this.ledger = ledger;
		String pem = new String(Files.readAllBytes(dir().resolve("bank_rsa_private.pem")), StandardCharsets.US_ASCII);
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	public Ledger getLedger() {
		return ledger;
	}

	/** Starts serving HTTPS on 127.0.0.1:port (0 picks a free port). */
	public synchronized void start(int port) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(dir().resolve("bankserver.p12").toFile())) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this::handle);
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The URL to give the app in the system property server.url. */
	public String url() {
		return "https://127.0.0.1:" + getPort() + "/android";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			answer = answerPost(body.toString(StandardCharsets.ISO_8859_1));
		} catch (Exception e) {
			e.printStackTrace();
			answer = "req;1;request.corrupt";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * Answers the body of an HTTPS POST. The parameters are not URL-encoded by the app, so they
	 * are cut at "&user=" and "&msg=". The mobile number and user key must be the pair the bank
	 * gave out (the int answer); otherwise the answer is the access-denied text marked w.code01.
	 */
	public String answerPost(String body) {
		int u = body.indexOf("&user=");
		int m = body.indexOf("&msg=");
		if (!body.startsWith("mobile=") || u < 0 || m < u)
			return "req;1;ERR_BAD_FORMAT";
		String mobile = body.substring(7, u);
		String user = body.substring(u + 6, m);
		String msg = body.substring(m + 5);
		Ledger.Customer customer = ledger.customers.get(mobile);
		if (customer == null || !customer.userKey.equals(user))
			return "w.code01Internet banking is not activated for this mobile number.";
		return answerMessage(mobile, msg);
	}

	/** Answers a data SMS the app sent from the first customer's mobile number; see answerSms(String, String). */
	public String answerSms(String body) {
		return answerSms(ledger.customers.keySet().iterator().next(), body);
	}

	/**
	 * Answers a data SMS body the app sent (as SmsSender frames it: "text#" or, for a long
	 * text, parts "piece-id-count-index#"). Returns the answer text, or null while parts of a
	 * multipart request are still missing.
	 */
	public synchronized String answerSms(String senderMobile, String body) {
		String msg = body.endsWith("#") ? body.substring(0, body.length() - 1) : body;
		String[] frame = msg.split("-");
		if (frame.length >= 4 && frame[frame.length - 1].matches("\\d+") && frame[frame.length - 2].matches("\\d+")
				&& frame[frame.length - 3].matches("\\d{6,}")) {
			int count = Integer.parseInt(frame[frame.length - 2]);
			int index = Integer.parseInt(frame[frame.length - 1]);
			String id = senderMobile + "/" + frame[frame.length - 3];
			String piece = msg.substring(0, msg.length() - (frame[frame.length - 3].length()
					+ frame[frame.length - 2].length() + frame[frame.length - 1].length() + 3));
			TreeMap<Integer, String> parts = smsParts.computeIfAbsent(id, k -> new TreeMap<>());
			parts.put(index, piece);
			if (parts.size() < count)
				return null;
			smsParts.remove(id);
			msg = String.join("", parts.values());
		}
		return answerMessage(senderMobile, msg);
	}

	/** Decrypts one request of the given mobile number, serves it and seals the answer. */
	public synchronized String answerMessage(String mobile, String msg) {
		msg = msg.trim();
		String text;
		boolean sealed = true;
		try {
			if (msg.endsWith("00,")) {
				String plain = rsaDecrypt(msg.substring(0, msg.length() - 3));
				if (plain.length() < 32)
					return "req;1;request.corrupt";
				sessions.put(mobile, plain.substring(plain.length() - 32));
				text = plain.substring(0, plain.length() - 32);
			} else if (msg.endsWith(".")) {
				String key = sessions.get(mobile);
				if (key == null)
					return "req;1;key.corrupt";
				text = new StringCipher().decryptWithKey(msg.substring(0, msg.length() - 1), key.getBytes(StandardCharsets.ISO_8859_1));
			} else if (msg.endsWith("~")) {
				text = msg.substring(0, msg.length() - 1);
				sealed = false;
			} else {
				return "req;1;request.corrupt";
			}
		} catch (Exception e) {
			return "req;1;request.corrupt";
		}
		String answer = serve(mobile, text);
		if (!sealed)
			return answer;
		return new StringCipher().encryptWithKey(answer, sessions.get(mobile).getBytes(StandardCharsets.ISO_8859_1));
	}

	private String rsaDecrypt(String base64) throws Exception {
		byte[] in = Base64.getDecoder().decode(base64);
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < in.length; offset += 256)
			out.write(cipher.doFinal(in, offset, Math.min(256, in.length - offset)));
		return out.toString(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- services

	/** Serves one plain request "code arg…|version" of the customer with this mobile number. */
	public synchronized String serve(String mobile, String text) {
		int bar = text.lastIndexOf('|');
		if (bar >= 0)
			text = text.substring(0, bar);
		String[] w = text.trim().split("\\s+");
		String code = w[0];
		Ledger.Customer c = ledger.customers.get(mobile);
		if (c == null)
			return err(code, "noinfo");
		// All services blocked (dfs): refused until a branch unblocks them (unblockServices).
		if (c.financialDisabled)
			return err(code, "noservice.disabled");
		try {
			switch (code) {
				case "int": return ok(code, "gprs.activation.approved", c.mobile, c.userKey);
				case "lif": return accountList(c, code, "l");
				case "new": return register(c, w);
				case "gap": return accountPin(c, w);
				case "bal": return balance(c, w);
				case "blc": return cardBalance(c, w);
				case "aci": return customerId(c, w);
				case "tn0": return transferOwn(c, w);
				case "tn1": case "pl1": return transferStep1(c, w);
				case "tn2": return transferStep2(c, w, w[1], w[2], w[3], w[4]);
				case "pl2": return transferStep2(c, w, null, w[1], w[2], w[3]);
				case "ct1": return accountToCardStep1(c, w);
				case "ct2": return accountToCardStep2(c, w);
				case "ct3": return cardToCardStep1(c, w);
				case "ct4": return cardToCardStep2(c, w);
				case "tm1": return mobileStep1(c, w);
				case "tm2": return mobileStep2(c, w);
				case "pg1": case "pg4": return billStep1(c, w);
				case "pg2": case "pg5": return billStep2(c, w);
				case "tn6": case "ps1": return payaStep1(c, w);
				case "tn5": case "ps2": return payaStep2(c, w);
				case "chk": return chequeInquiry(c, w);
				case "cbi": return chequeBook(c, w);
				case "isi": return sayadInquiry(w);
				case "pin": return changePin(c, w);
				case "trn": return statement(c, w, checkedAccount(c, "trn", w[2], w[1]));
				case "cts": return statement(c, w, checkedCard("cts", w[1], w[2]).account);
				case "cal": return cardAccounts(c, w);
				case "sp1": return specialStep1(c, w);
				case "sp2": return specialStep2(c, w);
				case "ln1": return loanPayaStep1(c, w);
				case "lon": return loanPayaStep2(c, w);
				case "il1": return loanStep1(c, w);
				case "il2": return loanStep2(c, w);
				case "loi": return loanInfo(c, w);
				case "gil": return insuranceList();
				case "ipo": return insurancePayment(c, w);
				case "bc1": return cardsToBlock(c, w);
				case "bc2": return blockCard(c, w);
				case "sca": case "scc": return simCharge(c, w);
				case "tq1": return requestTransferStep1(c, w);
				case "tq2": return requestTransferStep2(c, w);
				case "cq1": return requestAccountToCardStep1(c, w);
				case "cq2": return requestAccountToCardStep2(c, w);
				case "cq3": return requestCardToCardStep1(c, w);
				case "cq4": return requestCardToCardStep2(c, w);
				case "tq6": return requestPayaStep1(c, w);
				case "tq5": return requestPayaStep2(c, w);
				case "vrs": return version(w);
				case "lca": return cardLost(c, w);
				case "tcc": return topUp(c, w);
				case "wpa": return withdrawalPermit(c, w);
				case "mtn": return transferLimit(c, w);
				case "dfs": return disableFinancial(c, w);
				case "acn": return ibanOf(w);
				case "caa": return chequeAmount(c, w);
				case "chd": return chequeDate(c, w);
				case "tmp": return mobileTransferPermission(c, w);
				case "rep": return moveAccountToSim(c, w);
				case "srp": return moveOneWayToSim(c, w);
				case "cht": return moveChequesToSim(c, w);
				case "ats": return statement(c, w, checkedAccount(c, "ats", w[1], w[2]));
				case "gtl": return transferLimits(c);
				case "srv": return addOneWay(c, w);
				case "dis": return removeOneWay(c, w);
				case "sif": return oneWayList(c);
				case "scd": return chargesOn(c, w);
				case "pgs": return billsPaidBetween(c, w);
				default: return err(code, "noservice");
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			return err(code, "ERR_BAD_FORMAT");
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** code;0;key;args… */
	static String ok(String code, String key, String... args) {
		return answer(code, "0", key, args);
	}

	/** code;1;key;args… */
	static String err(String code, String key, String... args) {
		return answer(code, "1", key, args);
	}

	private static String answer(String code, String status, String key, String... args) {
		StringBuilder sb = new StringBuilder(code).append(';').append(status).append(';').append(key);
		for (String a : args)
			sb.append(';').append(a == null ? "" : a.replace(';', ','));
		return sb.toString();
	}

	static String day() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Today in the Persian (solar hijri) calendar, yyyyMMdd, as the app's date fields take dates. */
	static String persianDay() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		int gy = c.get(java.util.Calendar.YEAR), gm = c.get(java.util.Calendar.MONTH) + 1, gd = c.get(java.util.Calendar.DAY_OF_MONTH);
		int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
		int gy2 = gm > 2 ? gy + 1 : gy;
		long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
		long jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
		long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
		return String.format(java.util.Locale.ROOT, "%04d%02d%02d", jy, jm, jd);
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
	}

	/** Digits grouped by thousands: 1250000 → 1,250,000. */
	static String group(long amount) {
		return String.format(java.util.Locale.US, "%,d", Math.abs(amount));
	}

	private static String sign(long amount) {
		return amount < 0 ? "-" : "";
	}

	private static String last(String number, int digits) {
		return number.length() <= digits ? number : number.substring(number.length() - digits);
	}

	private String trace() {
		return String.valueOf(++traceNo);
	}

	private static String bankName(String card) {
		switch (card.substring(0, 6)) {
			case "627648": return "Bank Toseh & Saderat";
			case "603769": return "Bank Saderat Iran";
			case "610433": return "Bank Melat";
			case "603799": return "Bank Meli Iran";
			default: return "Shetab";
		}
	}

	/** Amount text of a request: digits only and above zero, else the error to answer. */
	private static long amount(String text) {
		if (!text.matches("\\d{1,15}"))
			throw new IllegalArgumentException("not.numeric");
		long value = Long.parseLong(text);
		if (value == 0)
			throw new IllegalArgumentException("amount.zero");
		return value;
	}

	private String accountList(Ledger.Customer c, String code, String key, String... first) {
		if (c.registered.isEmpty())
			return err(code, "acc.notexists.reg");
		List<String> args = new ArrayList<>(List.of(first));
		boolean def = true;
		for (Ledger.Account a : c.registered) {
			args.add(a.number + "," + ledger.indexOf(c, a) + "," + (def ? "1" : "0"));
			def = false;
		}
		return ok(code, key, args.toArray(new String[0]));
	}

	/** new <account> <pin>: registers an account of this customer for mobile banking. */
	private String register(Ledger.Customer c, String[] w) {
		Ledger.Account a = ledger.accounts.get(w[1]);
		if (a == null)
			return err("new", "acc.invalid");
		if (a.owner != c)
			return err("new", "acc.not.belong", w[1]);
		if (!a.pin.equals(w[2]))
			return err("new", "acc.invalid.pin");
		if (c.registered.contains(a))
			return err("new", "acc.repetitious");
		c.registered.add(a);
		return accountList(c, "new", "acc.a", a.number);
	}

	/** gap <card> <pin2> [account]: the account pin of the account linked to an own-bank card. */
	private String accountPin(Ledger.Customer c, String[] w) {
		Ledger.Card card = ledger.cards.get(w[1]);
		if (card == null || !card.ownBank())
			return err("gap", "gap.ic", bankName(Ledger.OWN_BANK_PREFIX));
		if (card.owner != c || card.account == null)
			return err("gap", "other.cus.card", w[1]);
		if (!card.pin2.equals(w[2]))
			return err("gap", "s.55");
		return ok("gap", "acc.pass", card.account.pin);
	}

	private Ledger.Account checkedAccount(Ledger.Customer c, String code, String name, String pin) {
		Ledger.Account a = ledger.accountOf(c, name);
		if (a == null)
			throw new ServiceError(err(code, "acc.invalid"));
		if (pin != null && !a.pin.equals(pin))
			throw new ServiceError(err(code, "acc.invalid.pin"));
		return a;
	}

	/** The account of a cheque service (chk cbi caa chd): its cheque services must answer to this SIM (cht). */
	private Ledger.Account chequeAccount(Ledger.Customer c, String code, String name, String pin) {
		Ledger.Account a = checkedAccount(c, code, name, pin);
		if (a.chequeOwner != c)
			throw new ServiceError(err(code, "acc.regbyanother", a.chequeOwner.mobile));
		return a;
	}

	/** bal <pin> <account>: the balance of an account. */
	private String balance(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account a = checkedAccount(c, "bal", w[2], w[1]);
			return ok("bal", "bal", now(), a.number, sign(a.balance), group(a.balance));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** aci <pin> <account>: the customer id. */
	private String customerId(Ledger.Customer c, String[] w) {
		try {
			checkedAccount(c, "aci", w[2], w[1]);
			return ok("aci", "aci", c.id);
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	private Ledger.Card checkedCard(String code, String number, String pin2) {
		Ledger.Card card = ledger.cards.get(number);
		if (card == null)
			throw new ServiceError(err(code, "s.14"));
		if (!card.ownBank() || card.account == null)
			throw new ServiceError(err(code, "invalid.src.card"));
		if (card.blocked)
			throw new ServiceError(err(code, "src.card.deactivated"));
		if (pin2 != null && !card.pin2.equals(pin2))
			throw new ServiceError(err(code, "s.55"));
		return card;
	}

	/** blc <card> <pin2>: the balance of the account behind an own-bank card. */
	private String cardBalance(Ledger.Customer c, String[] w) {
		try {
			Ledger.Card card = checkedCard("blc", w[1], w[2]);
			return ok("blc", "blc", now(), last(card.number, 4), group(card.account.balance), bankName(card.number));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** Moves money between ledger accounts (to == null: leaves the bank). */
	private void move(String code, Ledger.Account from, Ledger.Account to, long amount, String fundsKey) {
		if (from.owner != null && from.owner.financialDisabled)
			throw new ServiceError(err(code, "noservice.disabled"));
		if (from.owner != null && from.owner.transactionLimit > 0 && amount > from.owner.transactionLimit)
			throw new ServiceError(err(code, "ft.limit.trn.reached", group(from.owner.transactionLimit)));
		if (from == to)
			throw new ServiceError(err(code, "tnf.duplicate.accounts"));
		if (from.balance < amount)
			throw new ServiceError(err(code, fundsKey));
		from.balance -= amount;
		String date = now();
		from.history.add(new String[]{date, "-" + group(amount), to != null ? "Transfer to " + to.number : code.toUpperCase() + " payment",
				String.valueOf(from.balance)});
		if (to != null) {
			to.balance += amount;
			to.history.add(new String[]{date, "+" + group(amount), "Transfer from " + from.number, String.valueOf(to.balance)});
		}
	}

	private long checkedAmount(String code, String text) {
		try {
			return amount(text);
		} catch (IllegalArgumentException e) {
			throw new ServiceError(err(code, e.getMessage()));
		}
	}

	/** tn0 <pin> <account> <destination account> <amount> <settle id>: a one-step transfer. */
	private String transferOwn(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account from = checkedAccount(c, "tn0", w[2], w[1]);
			Ledger.Account to = ledger.accounts.get(w[3]);
			if (to == null)
				return err("tn0", "acc.dest.notexists");
			long amount = checkedAmount("tn0", w[4]);
			move("tn0", from, to, amount, "acc.src.insufficient.funds");
			return ok("tn0", "tn0.a.bal", from.number, to.number, now(), group(amount), trace(), sign(from.balance),
					group(from.balance));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** tn1|pl1 <account> <destination account> <amount>: checks a transfer and keeps it for step 2. */
	private String transferStep1(Ledger.Customer c, String[] w) {
		String code = w[0];
		try {
			Ledger.Account from = checkedAccount(c, code, w[1], null);
			Ledger.Account to = ledger.accounts.get(w[2]);
			if (to == null)
				return err(code, "tn1.invalid.dest.account");
			if (to == from)
				return err(code, "tnf.duplicate.accounts");
			long amount = checkedAmount(code, w[3]);
			pending.put(c.mobile + "/tn", new String[]{from.number, to.number, String.valueOf(amount)});
			return ok(code, code + ".a", group(amount), from.number, to.number, to.owner.name, w[1], "0");
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** Takes the kept first step of a family if it names the same transfer. */
	private String[] takePending(Ledger.Customer c, String family, String code, String... expected) {
		String[] step = pending.get(c.mobile + "/" + family);
		if (step == null)
			throw new ServiceError(err(code, "trn.no.step.one"));
		for (int i = 0; i < expected.length; i++)
			if (expected[i] != null && !expected[i].equals(step[i]))
				throw new ServiceError(err(code, "trn.invalid.step.one"));
		pending.remove(c.mobile + "/" + family);
		return step;
	}

	/** tn2 <pin> <account> <destination> <amount> …, pl2 <account> <destination> <amount>: step 2. */
	private String transferStep2(Ledger.Customer c, String[] w, String pin, String account, String dest, String amountText) {
		String code = w[0];
		try {
			Ledger.Account from = checkedAccount(c, code, account, pin);
			long amount = checkedAmount(code, amountText);
			takePending(c, "tn", code, from.number, dest, String.valueOf(amount));
			Ledger.Account to = ledger.accounts.get(dest);
			move(code, from, to, amount, "acc.src.insufficient.funds");
			if (code.equals("pl2"))
				return ok(code, "pl2.a.bal", from.number, to.number, now(), group(amount), trace(), sign(from.balance),
						group(from.balance));
			return ok(code, "b", from.number, to.number, to.owner.name, now(), group(amount), trace(), sign(from.balance),
					group(from.balance));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** ct1 <account> <card> <amount>: checks an account-to-card transfer and keeps it. */
	private String accountToCardStep1(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account from = checkedAccount(c, "ct1", w[1], null);
			Ledger.Card card = ledger.cards.get(w[2]);
			if (card == null)
				return err("ct1", "invalid.dest.card");
			long amount = checkedAmount("ct1", w[3]);
			String destAccount = card.account != null ? card.account.number : "-";
			pending.put(c.mobile + "/ct", new String[]{from.number, card.number, String.valueOf(amount)});
			return ok("ct1", "ct1.a", group(amount), from.number, card.number, card.holderName(), w[1], destAccount, "0");
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** ct2 <pin> <account> <destination account> <card> <amount> <settle id> [token]: step 2. */
	private String accountToCardStep2(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account from = checkedAccount(c, "ct2", w[2], w[1]);
			long amount = checkedAmount("ct2", w[5]);
			takePending(c, "ct", "ct2", from.number, w[4], String.valueOf(amount));
			Ledger.Card card = ledger.cards.get(w[4]);
			move("ct2", from, card.account, amount, "acc.src.insufficient.funds");
			return ok("ct2", "ct2.a.bal", from.number, last(card.number, 4), card.holderName(), now(), group(amount), trace(),
					sign(from.balance), group(from.balance));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** ct3 <source card> <destination card> <amount>: checks a card-to-card transfer and keeps it. */
	private String cardToCardStep1(Ledger.Customer c, String[] w) {
		try {
			Ledger.Card src = checkedCard("ct3", w[1], null);
			Ledger.Card dst = ledger.cards.get(w[2]);
			if (dst == null)
				return err("ct3", "invalid.dest.card");
			if (dst == src)
				return err("ct3", "tnf.duplicate.pans");
			long amount = checkedAmount("ct3", w[3]);
			pending.put(c.mobile + "/cc", new String[]{src.number, dst.number, String.valueOf(amount)});
			return ok("ct3", "ct3.message", group(amount), dst.holderName(), last(dst.number, 2), bankName(dst.number),
					src.number, dst.number);
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** ct4 <source card> <destination card> <amount> <pin2> <cvv2> <expiry YYMM> [settle id]: step 2. */
	private String cardToCardStep2(Ledger.Customer c, String[] w) {
		try {
			long amount = checkedAmount("ct4", w[3]);
			Ledger.Card src = checkedCard("ct4", w[1], w[4]);
			// The app asks the CVV2 and the expiry only for a card of another bank (isKeyValid).
			Ledger.Card to = ledger.cards.get(w[2]);
			boolean otherBank = to == null || !to.ownBank();
			if (otherBank && !src.cvv2.equals(w[5]))
				return err("ct4", "s.56");
			if (otherBank && !src.expiry.equals(w[6]))
				return err("ct4", "invalid.expiration.date");
			takePending(c, "cc", "ct4", src.number, w[2], String.valueOf(amount));
			Ledger.Card dst = ledger.cards.get(w[2]);
			move("ct4", src.account, dst.account, amount, "s.51");
			return ok("ct4", "ct4.a.bal", last(src.number, 4), last(dst.number, 4), now(), group(amount), trace(),
					group(src.account.balance));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** tm1 <account> <mobile> <amount>: checks a transfer to a mobile number and keeps it. */
	private String mobileStep1(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account from = checkedAccount(c, "tm1", w[1], null);
			Ledger.Customer dest = ledger.customers.get(w[2]);
			Ledger.Account to = dest == null ? null : ledger.mainAccount(dest);
			if (to == null)
				return err("tm1", "des.mobile.not.def");
			long amount = checkedAmount("tm1", w[3]);
			// without a receiving account chosen (tmp) the payer picks one of all the owner's accounts
			List<String> targets = new ArrayList<>();
			for (Ledger.Account a : ledger.accounts.values())
				if (dest.mobileAccount == null ? a.owner == dest : a == to)
					targets.add(a.number);
			pending.put(c.mobile + "/tm", new String[]{from.number, null, String.valueOf(amount), String.join(",", targets)});
			return ok("tm1", "tm1.approved", group(amount), dest.mobile, w[1], from.number, String.join(",", targets), dest.name, "0");
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** tm2 <pin> <account> <destination account> <amount> <mobile> <settle id> [token]: step 2. */
	private String mobileStep2(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account from = checkedAccount(c, "tm2", w[2], w[1]);
			long amount = checkedAmount("tm2", w[4]);
			String[] step = takePending(c, "tm", "tm2", from.number, null, String.valueOf(amount));
			if (!java.util.Arrays.asList(step[3].split(",")).contains(w[3]))
				return err("tm2", "trn.invalid.step.one");
			Ledger.Account to = ledger.accounts.get(w[3]);
			move("tm2", from, to, amount, "acc.src.insufficient.funds");
			return ok("tm2", "tm2.a.bal", from.number, "Bank Toseh & Saderat", last(to.number, 4), to.owner.name, w[5], now(),
					group(amount), trace(), group(from.balance));
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** pg1 <card> <bill id> <payment id>, pg4 <account> <bill id> <payment id>: bill inquiry. */
	private String billStep1(Ledger.Customer c, String[] w) {
		String code = w[0];
		try {
			if (code.equals("pg1"))
				checkedCard(code, w[1], null);
			else
				checkedAccount(c, code, w[1], null);
			if (!billCheckDigits(w[2], w[3]))
				return err(code, "s.44");
			Ledger.Bill bill = ledger.bills.get(w[2]);
			if (bill == null || !bill.paymentId.equals(w[3]))
				return err(code, "bill.info.notfound");
			if (bill.paid)
				return err(code, "s.37");
			pending.put(c.mobile + "/pg", new String[]{w[1], bill.billId, bill.paymentId});
			return ok(code, "bill.i", billName(bill), group(bill.amount), bill.billId, bill.paymentId, w[1], "b" + bill.type);
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** The bills' check digits: the bill id's last digit, the payment id's last two (the second over bill id and payment id). */
	static boolean billCheckDigits(String billId, String paymentId) {
		return billId.matches("\\d{6,18}") && paymentId.matches("\\d{6,18}") && mod11(billId)
				&& mod11(paymentId.substring(0, paymentId.length() - 1)) && mod11(billId + paymentId);
	}

	/** The last digit is the mod-11 check digit of the others, weights 2..7 from the right. */
	private static boolean mod11(String digits) {
		int sum = 0;
		for (int i = digits.length() - 2, weight = 2; i >= 0; i--, weight = weight == 7 ? 2 : weight + 1)
			sum += weight * (digits.charAt(i) - '0');
		int check = sum % 11 < 2 ? 0 : 11 - sum % 11;
		return digits.charAt(digits.length() - 1) - '0' == check;
	}

	private static String billName(Ledger.Bill bill) {
		switch (bill.type) {
			case "WA": return "Water";
			case "EL": return "Electricity";
			case "GA": return "Gas";
			case "TC": return "Telephone";
			case "MC": return "Mobile";
			case "MN": return "Municipality";
			case "PL": return "Traffic Police";
			case "TX": return "Tax";
			default: return "Other";
		}
	}

	/** pg2 <card> <bill id> <payment id> <pin2>, pg5 <account> <bill id> <payment id> <pin>: pays a bill. */
	private String billStep2(Ledger.Customer c, String[] w) {
		String code = w[0];
		try {
			Ledger.Account from;
			Ledger.Card card = null;
			if (code.equals("pg2")) {
				card = checkedCard(code, w[1], w[4]);
				from = card.account;
			} else {
				from = checkedAccount(c, code, w[1], w[4]);
			}
			Ledger.Bill bill = ledger.bills.get(w[2]);
			if (bill == null || !bill.paymentId.equals(w[3]) || bill.paid)
				return err(code, "bill.info.notfound");
			takePending(c, "pg", code, w[1], w[2], w[3]);
			move(code, from, null, bill.amount, card != null ? "s.51" : "acc.src.insufficient.funds");
			bill.paid = true;
			String date = now(), trace = trace();
			c.billsPaid.add(new String[]{persianDay(), billName(bill), group(bill.amount), date, trace});
			if (card != null)
				return ok(code, "bill.payed.card", billName(bill), group(bill.amount), date, trace, bill.billId,
						bill.paymentId, last(card.number, 4), bankName(card.number));
			return ok(code, "bill.payed", billName(bill), group(bill.amount), date, trace, bill.billId, bill.paymentId);
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** The IBAN without "IR" and dashes. */
	private static String iban(String text) {
		String s = text.replace("-", "").toUpperCase();
		return s.startsWith("IR") ? s.substring(2) : s;
	}

	/** Whether 24 digits (an IBAN without "IR") carry valid check digits (ISO 13616, mod 97). */
	private static boolean validIban(String digits) {
		if (!digits.matches("\\d{24}"))
			return false;
		String moved = digits.substring(2) + "1827" + digits.substring(0, 2);
		return new java.math.BigInteger(moved).mod(java.math.BigInteger.valueOf(97)).intValue() == 1;
	}

	/** tn6|ps1 <account> <IBAN> <amount> [description]: checks a PAYA transfer and keeps it. */
	private String payaStep1(Ledger.Customer c, String[] w) {
		String code = w[0];
		try {
			Ledger.Account from = checkedAccount(c, code, w[1], null);
			String iban = iban(w[2]);
			String name = ledger.ibanNames.get(iban);
			if (!validIban(iban))
				return err(code, "iban.invalid");
			if (name == null)
				return err(code, "iban.not.exist");
			long amount = checkedAmount(code, w[3]);
			pending.put(c.mobile + "/pa", new String[]{from.number, iban, String.valueOf(amount)});
			return ok(code, code.equals("ps1") ? "ps1.message" : "tn6.message", group(amount), from.number, name, iban, w[1],
					"0");
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** tn5 <account> <IBAN> <amount> <payment id> <pin> [token], ps2 (no pin): sends a kept PAYA transfer. */
	private String payaStep2(Ledger.Customer c, String[] w) {
		String code = w[0];
		try {
			Ledger.Account from = checkedAccount(c, code, w[1], null);
			String iban = iban(w[2]);
			long amount = checkedAmount(code, w[3]);
			if (code.equals("tn5") && !from.pin.equals(w[5]))
				return err(code, "acc.invalid.pin");
			takePending(c, "pa", code, from.number, iban, String.valueOf(amount));
			move(code, from, null, amount, "acc.src.insufficient.funds");
			from.history.get(from.history.size() - 1)[2] = "PAYA to IR" + iban;
			if (code.equals("ps2"))
				return ok(code, "ps2.a.bal", iban, group(amount), trace());
			return ok(code, "tn5.a.bal", iban, ledger.ibanNames.get(iban), group(amount), trace());
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** chk <cheque number> <pin> <account>: the state of a cheque of one of the customer's accounts. */
	private String chequeInquiry(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account a = chequeAccount(c, "chk", w[3], w[2]);
			String number = w[1].replaceFirst("^0+(?=\\d)", "");
			for (Ledger.Cheque q : ledger.cheques) {
				if (q.account.equals(a.number) && q.number.equals(number))
					return chequeState("chk", q);
			}
			return err("chk", "chq.invalid", number, a.number);
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** isi <Sayad id>: the state of a cheque by its 16-digit Sayad id, whoever wrote it. */
	private String sayadInquiry(String[] w) {
		for (Ledger.Cheque q : ledger.cheques)
			if (w.length > 1 && w[1].equals(q.sayadId))
				return chequeState("isi", q);
		return err("isi", "noinfo");
	}

	/** A cheque's state in the words BankMessages has for it ("chq." + state). */
	private String chequeState(String code, Ledger.Cheque q) {
		switch (q.state) {
			case "passed": return ok(code, "chq.passed", q.number, q.account, group(q.amount), q.date);
			case "rejected": return ok(code, "chq.rejected", q.number, q.account, group(q.amount), q.date);
			default: return ok(code, "chq." + q.state, q.number, q.account);
		}
	}

	/** cbi <cheque number> <pin> <account>: the cheque book a cheque number belongs to. */
	private String chequeBook(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account a = chequeAccount(c, "cbi", w[3], w[2]);
			long number = Long.parseLong(w[1]);
			for (Ledger.ChequeBook b : ledger.chequeBooks)
				if (b.account.equals(a.number) && Long.parseLong(b.fields[1]) <= number && number <= Long.parseLong(b.fields[2]))
					return ok("cbi", "cbi.a", b.fields);
			return err("cbi", "chq.invalid", w[1], a.number);
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/** pin <current pin> <new pin> <repeat> <account>: changes an account pin. */
	private String changePin(Ledger.Customer c, String[] w) {
		try {
			Ledger.Account a = checkedAccount(c, "pin", w[4], w[1]);
			if (!w[2].equals(w[3]))
				return err("pin", "pass.notequal");
			a.pin = w[2];
			return ok("pin", "pin.a");
		} catch (ServiceError e) {
			return e.answer;
		}
	}

	/**
	 * trn <pin> <account>, ats <account> <pin>, cts <card> <pin2>: the last movements and the balance. The answer's
	 * key is "*": its text is the args, one a line. For ats a line is a movement as ShowChartActivity draws it:
	 * balance after it^day of the month^month^signed amount^reference (its place in the history)^account^branch (digits 3-6 of
	 * the account number).
	 */
	private String statement(Ledger.Customer c, String[] w, Ledger.Account a) {
		if (a.history.isEmpty())
			return err(w[0], "trn.no.txn");
		List<String> lines = new ArrayList<>();
		int first = Math.max(0, a.history.size() - 10);
		List<String[]> last = a.history.subList(first, a.history.size());
		if (w[0].equals("ats")) {
			for (String[] h : last)
				lines.add(h[3] + "^" + h[0].substring(8, 10) + "^" + h[0].substring(5, 7) + "^" + h[1].replace(",", "") + "^"
						+ (++first) + "^" + a.number + "^" + a.number.substring(2, 6));
			return ok("ats", "*", lines.toArray(new String[0]));
		}
		lines.add(a.number);
		for (String[] h : last)
			lines.add(h[0] + "  " + h[1] + "  " + h[2]);
		lines.add("Balance: " + sign(a.balance) + group(a.balance));
		return ok(w[0], "*", lines.toArray(new String[0]));
	}

	/** cal <card> <pin2>: the accounts linked to an own-bank card. */
	private String cardAccounts(Ledger.Customer c, String[] w) {
		Ledger.Card card = checkedCard("cal", w[1], w[2]);
		return ok("cal", "cal", card.number, card.account.number);
	}

	/** sp1 <card> <service id> <payment id>: a special payment's details, kept for step 2. */
	private String specialStep1(Ledger.Customer c, String[] w) {
		checkedCard("sp1", w[1], null);
		Ledger.Special p = ledger.specials.get(w[2]);
		if (p == null || !p.paymentId.equals(w[3]) || p.paid)
			return err("sp1", "bill.info.notfound");
		pending.put(c.mobile + "/sp", new String[]{w[1], p.serviceId, p.paymentId});
		return ok("sp1", "special.payment.i", p.organization, p.service, group(p.amount), w[1], p.serviceId, p.paymentId,
				p.description);
	}

	/** sp2 <card> <service id> <payment id> <pin2>: pays a special payment. */
	private String specialStep2(Ledger.Customer c, String[] w) {
		Ledger.Card card = checkedCard("sp2", w[1], w[4]);
		Ledger.Special p = ledger.specials.get(w[2]);
		if (p == null || !p.paymentId.equals(w[3]) || p.paid)
			return err("sp2", "bill.info.notfound");
		takePending(c, "sp", "sp2", w[1], w[2], w[3]);
		move("sp2", card.account, null, p.amount, "s.51");
		p.paid = true;
		return ok("sp2", "card.special.payment", p.organization + " " + p.service, group(p.amount), now(), trace(), p.serviceId,
				p.paymentId, last(card.number, 4), bankName(card.number));
	}

	/** ln1 <account> <IBAN> <amount> <payment id>: an installment paid via PAYA, kept for step 2. */
	private String loanPayaStep1(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "ln1", w[1], null);
		String iban = iban(w[2]);
		String loan = ledger.loanIbans.get(iban);
		if (loan == null)
			return err("ln1", "iban.not.exist");
		long amount = checkedAmount("ln1", w[3]);
		pending.put(c.mobile + "/ln", new String[]{from.number, iban, String.valueOf(amount)});
		return ok("ln1", "ln1.message", group(amount), from.number, loan, "IR" + iban, w[1], w[4], "0");
	}

	/** lon <account> <IBAN> <amount> <payment id> <pin> [token]: pays a kept installment. */
	private String loanPayaStep2(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "lon", w[1], w[5]);
		String iban = iban(w[2]);
		long amount = checkedAmount("lon", w[3]);
		// lon also comes alone, with the PIN, when the app asks for it on the first screen
		if (pending.containsKey(c.mobile + "/ln"))
			takePending(c, "ln", "lon", from.number, iban, String.valueOf(amount));
		Ledger.Loan loan = ledger.loans.get(ledger.loanIbans.get(iban));
		if (loan == null)
			return err("lon", "iban.not.exist");
		if (amount > loan.totalDebt)
			return err("lon", "lon.amount");
		move("lon", from, null, amount, "acc.src.insufficient.funds");
		payLoan(loan, amount);
		return ok("lon", "lon.a.bal", "IR" + iban, group(amount), trace());
	}

	private static void payLoan(Ledger.Loan loan, long amount) {
		loan.totalDebt -= amount;
		for (long paid = amount; paid >= loan.installment && loan.paid < loan.total; paid -= loan.installment) {
			loan.paid++;
			if (loan.delayed > 0)
				loan.delayed--;
		}
	}

	/** il1 <loan number> <account> <pin>: a loan of this bank, kept for paying from the account. */
	private String loanStep1(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "il1", w[2], w[3]);
		Ledger.Loan loan = ledger.loans.get(w[1]);
		if (loan == null)
			return err("il1", "lon.invalid.id");
		if (loan.owner != c)
			return err("il1", "lon.invalid.cusID");
		pending.put(c.mobile + "/il", new String[]{from.number, loan.number});
		return ok("il1", "il1.approved", loan.type, loan.owner.name, loan.number, group(loan.installment), loan.nextDue,
				String.valueOf(loan.delayed), group(loan.totalDebt), loan.lastDue, from.number, w[2]);
	}

	/** il2 <account> <loan number> <pin> <amount> <debt>: pays an installment from an account. */
	private String loanStep2(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "il2", w[1], w[3]);
		long amount = checkedAmount("il2", w[4]);
		takePending(c, "il", "il2", from.number, w[2]);
		Ledger.Loan loan = ledger.loans.get(w[2]);
		if (amount > loan.totalDebt)
			return err("il2", "lon.amount");
		move("il2", from, null, amount, "acc.src.insufficient.funds");
		payLoan(loan, amount);
		return ok("il2", "a", loan.number, group(amount), trace());
	}

	/** loi <loan number> <account> <pin>: a loan's figures. */
	private String loanInfo(Ledger.Customer c, String[] w) {
		checkedAccount(c, "loi", w[2], w[3]);
		Ledger.Loan loan = ledger.loans.get(w[1]);
		if (loan == null)
			return err("loi", "lon.invalid.id");
		if (loan.owner != c)
			return err("loi", "lon.invalid.cusID");
		return ok("loi", "lon.info", loan.type, loan.owner.name, loan.number, group(loan.installment), loan.nextDue,
				String.valueOf(loan.delayed), group(loan.totalDebt), loan.lastDue);
	}

	/** gil: the insurance types the bank takes payments for, "code,name" each. */
	private String insuranceList() {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, String> e : ledger.insurances.entrySet())
			list.add(e.getKey() + "," + e.getValue());
		return ok("gil", "gil.a", list.toArray(new String[0]));
	}

	/** ipo <pin> <account> <amount> <insurance code> <insurance id>: pays an insurance premium. */
	private String insurancePayment(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "ipo", w[2], w[1]);
		long amount = checkedAmount("ipo", w[3]);
		String name = ledger.insurances.get(w[4]);
		if (name == null)
			return err("ipo", "invalid.insurance");
		if (!w[4].equals(ledger.insured.get(w[5])))
			return err("ipo", "invalid.insurance.id");
		move("ipo", from, null, amount, "acc.src.insufficient.funds");
		return ok("ipo", "ipo.a", name, w[5], from.number, now(), group(amount), trace());
	}

	/** bc1 <account> <pin> <pin>: the cards of an account, kept for choosing the one to block. */
	private String cardsToBlock(Ledger.Customer c, String[] w) {
		Ledger.Account a = checkedAccount(c, "bc1", w[1], w[2]);
		List<String> numbers = new ArrayList<>();
		for (Ledger.Card card : ledger.cards.values())
			if (card.account == a && !card.blocked)
				numbers.add(card.number);
		if (numbers.isEmpty())
			return err("bc1", "bc.nocard");
		pending.put(c.mobile + "/bc", numbers.toArray(new String[0]));
		return ok("bc1", "bc1.a", String.join(",", numbers));
	}

	/** bc2 <card> <pin>: blocks a card chosen after bc1. */
	private String blockCard(Ledger.Customer c, String[] w) {
		String[] numbers = pending.remove(c.mobile + "/bc");
		if (numbers == null)
			return err("bc2", "trn.no.step.one");
		Ledger.Card card = ledger.cards.get(w[1]);
		if (card == null || !List.of(numbers).contains(w[1]))
			return err("bc2", "card.invalid");
		if (!card.account.pin.equals(w[2]) && !card.pin2.equals(w[2]))
			return err("bc2", "acc.invalid.pin");
		card.blocked = true;
		return ok("bc2", "card.announce");
	}

	/** sca <account> <operator> <amount> <pin>, scc <card> <operator> <amount> <pin2>: buys a SIM charge. */
	private String simCharge(Ledger.Customer c, String[] w) {
		String code = w[0];
		Ledger.Account from = code.equals("sca") ? checkedAccount(c, code, w[1], w[4]) : checkedCard(code, w[1], w[4]).account;
		long amount = checkedAmount(code, w[3]);
		move(code, from, null, amount, code.equals("sca") ? "acc.src.insufficient.funds" : "s.a51");
		String trace = trace();
		String serial = String.format(Locale.US, "%012d", Math.abs((trace + c.mobile).hashCode()) * 1000L + traceNo % 1000);
		String pin = String.format(Locale.US, "%016d", Math.abs((serial + amount).hashCode()) * 100000L + traceNo);
		String[] operators = {"HamrahAval", "Talia", "Irancell", "Rightel"};
		String operator = w[2].matches("[0-3]") ? operators[Integer.parseInt(w[2])] : w[2];
		c.charges.add(new String[]{persianDay(), operator, group(amount), now(), trace, serial, pin});
		return ok(code, code.equals("sca") ? "sca" : "scc.a", operator, group(amount), serial, pin, trace);
	}

	// Paying a money request (AcceptRequestMoneyTransferActivity): the transfers above with the
	// requester's mobile number and the payment id carried along.

	/** tq1 <account> <destination account> <amount> <mobile> <payment id>. */
	private String requestTransferStep1(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "tq1", w[1], null);
		Ledger.Account to = ledger.accounts.get(w[2]);
		if (to == null)
			return err("tq1", "tn1.invalid.dest.account");
		if (to == from)
			return err("tq1", "tnf.duplicate.accounts");
		long amount = checkedAmount("tq1", w[3]);
		pending.put(c.mobile + "/tn", new String[]{from.number, to.number, String.valueOf(amount)});
		return ok("tq1", "tq1.a.with.paymentId", group(amount), from.number, to.number, to.owner.name, w[5], w[1], "0", w[4]);
	}

	/** tq2 <pin> <account> <destination> <amount> <payment id> <mobile> [token]. */
	private String requestTransferStep2(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "tq2", w[2], w[1]);
		long amount = checkedAmount("tq2", w[4]);
		takePending(c, "tn", "tq2", from.number, w[3], String.valueOf(amount));
		Ledger.Account to = ledger.accounts.get(w[3]);
		move("tq2", from, to, amount, "acc.src.insufficient.funds");
		return ok("tq2", "tq2.a.with.paymentId", from.number, to.number, to.owner.name, now(), group(amount), w[5], trace());
	}

	/** cq1 <account> <card> <amount> <mobile> <payment id>. */
	private String requestAccountToCardStep1(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "cq1", w[1], null);
		Ledger.Card card = ledger.cards.get(w[2]);
		if (card == null)
			return err("cq1", "invalid.dest.card");
		long amount = checkedAmount("cq1", w[3]);
		pending.put(c.mobile + "/ct", new String[]{from.number, card.number, String.valueOf(amount)});
		return ok("cq1", "cq1.a.with.paymentId", group(amount), from.number, card.number, card.holderName(), w[5], w[1],
				card.account != null ? card.account.number : "-", "0", w[4]);
	}

	/** cq2 <pin> <account> <destination account> <card> <amount> <payment id> <mobile> [token]. */
	private String requestAccountToCardStep2(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "cq2", w[2], w[1]);
		long amount = checkedAmount("cq2", w[5]);
		takePending(c, "ct", "cq2", from.number, w[4], String.valueOf(amount));
		Ledger.Card card = ledger.cards.get(w[4]);
		move("cq2", from, card.account, amount, "acc.src.insufficient.funds");
		return ok("cq2", "cq2.a.bal.with.paymentId", from.number, last(card.number, 4), card.holderName(), now(), group(amount),
				w[6], trace(), sign(from.balance), group(from.balance));
	}

	/** cq3 <source card> <destination card> <amount> <mobile> <payment id>. */
	private String requestCardToCardStep1(Ledger.Customer c, String[] w) {
		Ledger.Card src = checkedCard("cq3", w[1], null);
		Ledger.Card dst = ledger.cards.get(w[2]);
		if (dst == null)
			return err("cq3", "invalid.dest.card");
		if (dst == src)
			return err("cq3", "tnf.duplicate.pans");
		long amount = checkedAmount("cq3", w[3]);
		pending.put(c.mobile + "/cc", new String[]{src.number, dst.number, String.valueOf(amount)});
		return ok("cq3", "cq3.message", group(amount), dst.holderName(), last(dst.number, 2), bankName(dst.number), w[5],
				src.number, dst.number, w[4]);
	}

	/** cq4 <source card> <destination card> <amount> <pin2> <cvv2> <expiry> <mobile> <payment id>. */
	private String requestCardToCardStep2(Ledger.Customer c, String[] w) {
		long amount = checkedAmount("cq4", w[3]);
		Ledger.Card src = checkedCard("cq4", w[1], w[4]);
		// As for ct4, the app asks the CVV2 and the expiry only for a card of another bank.
		Ledger.Card dst = ledger.cards.get(w[2]);
		boolean otherBank = dst == null || !dst.ownBank();
		if (otherBank && !src.cvv2.equals(w[5]))
			return err("cq4", "s.56");
		if (otherBank && !src.expiry.equals(w[6]))
			return err("cq4", "invalid.expiration.date");
		takePending(c, "cc", "cq4", src.number, w[2], String.valueOf(amount));
		move("cq4", src.account, dst.account, amount, "s.51");
		return ok("cq4", "cq4.a.with.paymentId", last(src.number, 4), last(dst.number, 4), bankName(dst.number),
				dst.holderName(), now(), group(amount), w.length > 8 ? w[8] : "-", trace());
	}

	/** tq6 <account> <IBAN> <amount> <payment id> <mobile>. */
	private String requestPayaStep1(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "tq6", w[1], null);
		String iban = iban(w[2]);
		if (!validIban(iban))
			return err("tq6", "iban.invalid");
		String name = ledger.ibanNames.get(iban);
		if (name == null)
			return err("tq6", "iban.not.exist");
		long amount = checkedAmount("tq6", w[3]);
		pending.put(c.mobile + "/pa", new String[]{from.number, iban, String.valueOf(amount)});
		return ok("tq6", "tq6.message.with.paymentID", group(amount), from.number, name, iban, w[4], w[1], "0", w[5]);
	}

	/** tq5 <account> <IBAN> <amount> <payment id> <pin> <mobile> [token]. */
	private String requestPayaStep2(Ledger.Customer c, String[] w) {
		Ledger.Account from = checkedAccount(c, "tq5", w[1], w[5]);
		String iban = iban(w[2]);
		long amount = checkedAmount("tq5", w[3]);
		takePending(c, "pa", "tq5", from.number, iban, String.valueOf(amount));
		move("tq5", from, null, amount, "acc.src.insufficient.funds");
		return ok("tq5", "tq5.a.with.paymentId", iban, ledger.ibanNames.get(iban), group(amount), w[4], trace());
	}

	/** lca <card> <pin>: announces an own-bank card lost; it is blocked. A 4-digit pin is the first PIN, else PIN2. */
	private String cardLost(Ledger.Customer c, String[] w) {
		boolean firstPin = w[2].length() == 4;
		Ledger.Card card = checkedCard("lca", w[1], firstPin ? null : w[2]);
		if (firstPin && !card.pin.equals(w[2]))
			return err("lca", "s.55");
		if (card.owner != c)
			return err("lca", "other.cus.card", w[1]);
		card.blocked = true;
		return ok("lca", "lca");
	}

	/** tcc <card> <amount> <pin2> <mobile> [operator]: tops up a SIM card's credit. */
	private String topUp(Ledger.Customer c, String[] w) {
		Ledger.Card card = checkedCard("tcc", w[1], w[3]);
		if (!w[4].matches("09\\d{9}"))
			return err("tcc", "mobile.invalid");
		long amount = checkedAmount("tcc", w[2]);
		move("tcc", card.account, null, amount, "s.a51");
		return ok("tcc", "tcc.a.card", w[4], group(amount), trace());
	}

	/** wpa <card> <pin2> <amount> <mobile>: a ticket to take cash from an ATM without the card. */
	private String withdrawalPermit(Ledger.Customer c, String[] w) {
		Ledger.Card card = checkedCard("wpa", w[1], w[2]);
		if (card.owner != c)
			return err("wpa", "other.cus.card", w[1]);
		long amount = checkedAmount("wpa", w[3]);
		if (card.account.balance < amount)
			return err("wpa", "insufficient.ticket.amount");
		String ticket = String.format(Locale.US, "%08d", Math.abs((card.number + amount + traceNo).hashCode()) % 100000000);
		trace();
		Date expires = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
		return ok("wpa", "wpa.a", card.number, group(amount), ticket, new SimpleDateFormat("yyyy/MM/dd HH:mm").format(expires),
				now());
	}

	/**
	 * gtl: for each registered account the largest amount of one transfer (mtn) and what is left
	 * of the daily limit after today's debits ("-" where none is set); the bank applies them to
	 * every channel (token, Paya, own accounts).
	 */
	private String transferLimits(Ledger.Customer c) {
		if (c.registered.isEmpty())
			return err("gtl", "acc.notexists.reg");
		String limit = c.transactionLimit > 0 ? group(c.transactionLimit) : "-";
		String today = now().substring(0, 10);
		List<String> args = new ArrayList<>();
		for (Ledger.Account a : c.registered) {
			long spent = 0;
			for (String[] h : a.history)
				if (h[0].startsWith(today) && h[1].startsWith("-"))
					spent += Long.parseLong(h[1].substring(1).replace(",", ""));
			String left = c.dailyLimit > 0 ? group(Math.max(0, c.dailyLimit - spent)) : "-";
			args.add(String.join("/", a.number, limit, left, limit, left, limit, left, limit, left));
		}
		return ok("gtl", "gtl", args.toArray(new String[0]));
	}

	/** mtn <pin> <account> <amount> <daily>: sets the largest amount of one transfer. */
	private String transferLimit(Ledger.Customer c, String[] w) {
		checkedAccount(c, "mtn", w[2], w[1]);
		long amount = checkedAmount("mtn", w[3]);
		c.transactionLimit = amount;
		if (w.length > 4 && w[4].matches("\\d+") && !w[4].equals("0"))
			c.dailyLimit = Long.parseLong(w[4]);
		return ok("mtn", "mtn.a", c.dailyLimit > 0 ? group(c.dailyLimit) : "-", group(amount));
	}

	/** dfs <pin> <account> or dfs <pin2> <card>: blocks all the customer's services. */
	private String disableFinancial(Ledger.Customer c, String[] w) {
		if (w[2].length() == 16) {
			if (checkedCard("dfs", w[2], w[1]).account.owner != c)
				return err("dfs", "invalid.src.card");
		} else
			checkedAccount(c, "dfs", w[2], w[1]);
		c.financialDisabled = true;
		return ok("dfs", "dfs.a");
	}

	/** The branch's part: unblocks the services of the customer with this mobile number. */
	public synchronized void unblockServices(String mobile) {
		ledger.customers.get(mobile).financialDisabled = false;
	}

	/** acn <account number>: the IBAN of an account of this bank (bank code 020). */
	private String ibanOf(String[] w) {
		if (!ledger.accounts.containsKey(w[1]))
			return err("acn", "acc.invalid");
		String bban = "020" + "0" + String.format("%18s", w[1]).replace(' ', '0');
		int check = 98 - new java.math.BigInteger(bban + "1827" + "00").mod(java.math.BigInteger.valueOf(97)).intValue();
		return ok("acn", "sheba_identity", String.format(Locale.US, "IR%02d%s", check, bban));
	}

	/** The cheque of an account with this number: from the ledger, or a blank one of its cheque books. */
	private Ledger.Cheque cheque(Ledger.Account a, String numberText) {
		String number = numberText.replaceFirst("^0+(?=\\d)", "");
		for (Ledger.Cheque q : ledger.cheques)
			if (q.account.equals(a.number) && q.number.equals(number))
				return q;
		for (Ledger.ChequeBook b : ledger.chequeBooks) {
			if (b.account.equals(a.number) && Long.parseLong(b.fields[1]) <= Long.parseLong(number)
					&& Long.parseLong(number) <= Long.parseLong(b.fields[2])) {
				Ledger.Cheque q = new Ledger.Cheque();
				q.account = a.number;
				q.number = number;
				q.state = "undelivered";
				q.date = "-";
				ledger.cheques.add(q);
				return q;
			}
		}
		return null;
	}

	/** caa <cheque number> <pin> <account> <amount>: announces the amount of a cheque the customer wrote. */
	private String chequeAmount(Ledger.Customer c, String[] w) {
		Ledger.Account a = chequeAccount(c, "caa", w[3], w[2]);
		Ledger.Cheque q = cheque(a, w[1]);
		if (q == null || !q.state.equals("undelivered"))
			return err("caa", "chq.invalid", w[1], a.number);
		q.amount = checkedAmount("caa", w[4]);
		return ok("caa", "caa.a", q.number, a.number, group(q.amount));
	}

	/** chd <account> <cheque number> <amount> <date yyyyMMdd>: registers the date of a cheque. */
	private String chequeDate(Ledger.Customer c, String[] w) {
		Ledger.Account a = chequeAccount(c, "chd", w[1], null);
		Ledger.Cheque q = cheque(a, w[2]);
		if (q == null || !q.state.equals("undelivered"))
			return err("chd", "chq.invalid", w[2], a.number);
		String date = w[4].replace("/", "");
		if (!date.matches("\\d{8}") || date.compareTo(persianDay()) <= 0)
			return err("chd", "cht.date.should.be.grater.than.today");
		q.amount = checkedAmount("chd", w[3]);
		q.date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6);
		return ok("chd", "chd");
	}

	/** tmp <pin> <account>: lets transfers to the customer's mobile number go to this account. */
	private String mobileTransferPermission(Ledger.Customer c, String[] w) {
		c.mobileAccount = checkedAccount(c, "tmp", w[2], w[1]);
		return ok("tmp", "a");
	}

	/** rep <account number> <pin>: moves the registration of an account to this (new) mobile number. */
	private String moveAccountToSim(Ledger.Customer c, String[] w) {
		Ledger.Account a = ledger.accounts.get(w[1]);
		if (a == null)
			return err("rep", "acc.invalid");
		if (!a.pin.equals(w[2]))
			return err("rep", "acc.invalid.pin");
		if (a.owner == c)
			return err("rep", "rep.duplicate.mobile.nos");
		if (a.owner == null || !a.owner.id.equals(c.id))
			return err("rep", "acc.not.belong", a.number);
		a.owner.registered.remove(a);
		a.owner = c;
		c.registered.add(a);
		return ok("rep", "mobilenochange");
	}

	/** srp <account number> <pin>: moves the one-way services of an account to this (new) mobile number. */
	private String moveOneWayToSim(Ledger.Customer c, String[] w) {
		Ledger.Account a = ledger.accounts.get(w[1]);
		if (a == null)
			return err("srp", "acc.invalid");
		if (!a.pin.equals(w[2]))
			return err("srp", "acc.invalid.pin");
		if (c.oneWay.containsKey(a.number))
			return err("srp", "srp.duplicate.mobile.nos");
		for (Ledger.Customer other : ledger.customers.values()) {
			java.util.Set<String> flags = other.oneWay.get(a.number);
			if (flags != null && other.id.equals(c.id)) {
				other.oneWay.remove(a.number);
				c.oneWay.put(a.number, flags);
				return ok("srp", "mobilenochange");
			}
		}
		return err("srp", "srv.no.info", c.mobile);
	}

	/** cht <current account number> <pin>: moves the cheque services of an account to this (new) mobile number. */
	private String moveChequesToSim(Ledger.Customer c, String[] w) {
		Ledger.Account a = ledger.accounts.get(w[1]);
		if (a == null)
			return err("cht", "acc.invalid");
		if (!a.pin.equals(w[2]))
			return err("cht", "acc.invalid.pin");
		if (a.owner == null || !a.owner.id.equals(c.id))
			return err("cht", "acc.not.belong", a.number);
		for (Ledger.Cheque q : ledger.cheques)
			if (q.account.equals(a.number)) {
				a.chequeOwner = c;
				return ok("cht", "mobilenochange");
			}
		return err("cht", "cht.nocheck");
	}

	/** srv <flag: trn spl max> <account number> <pin> [least amount]: adds a one-way (SMS alarm) service. */
	private String addOneWay(Ledger.Customer c, String[] w) {
		Ledger.Account a = ledger.accounts.get(w[2]);
		if (a == null)
			return err("srv", "acc.invalid");
		if (a.owner != c)
			return err("srv", "acc.not.belong", w[2]);
		if (!a.pin.equals(w[3]))
			return err("srv", "acc.invalid.pin");
		if (!w[1].matches("trn|spl|max"))
			return err("srv", "ERR_BAD_FORMAT");
		for (Ledger.Customer other : ledger.customers.values())
			if (other != c && other.oneWay.containsKey(a.number))
				return err("srv", "srv.repbyanother");
		java.util.Set<String> flags = c.oneWay.computeIfAbsent(a.number, k -> new java.util.LinkedHashSet<>());
		if (!flags.add(w[1]))
			return err("srv", "srv.regbefore");
		String expires = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
		return ok("srv", "srv.as", serviceName(w[1]), a.number, expires, w[1]);
	}

	/** The one-way service a flag stands for, as the bank names it. */
	private static String serviceName(String flag) {
		switch (flag) {
			case "trn": return "Last three transactions";
			case "spl": return "Special transactions";
			default: return "Low balance";
		}
	}

	/** dis <flag> <account number>: removes a one-way service. */
	private String removeOneWay(Ledger.Customer c, String[] w) {
		java.util.Set<String> flags = c.oneWay.get(w[2]);
		if (flags == null || !flags.remove(w[1]))
			return err("dis", "srv.nr", serviceName(w[1]), w[2], c.mobile);
		if (flags.isEmpty())
			c.oneWay.remove(w[2]);
		return ok("dis", "dis", w[2], w[1]);
	}

	/** sif: the customer's one-way services, "account:flag,flag" each. */
	private String oneWayList(Ledger.Customer c) {
		if (c.oneWay.isEmpty())
			return err("sif", "srv.no.info", c.mobile);
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, java.util.Set<String>> e : c.oneWay.entrySet())
			list.add(e.getKey() + ":" + String.join(",", e.getValue()));
		return ok("sif", "s", list.toArray(new String[0]));
	}

	/** scd <yyyyMMdd>: the SIM charges bought on a day, each as "@scd0a|…" for the app to word. */
	private String chargesOn(Ledger.Customer c, String[] w) {
		List<String> lines = new ArrayList<>();
		for (String[] charge : c.charges)
			if (charge[0].equals(w[1]))
				lines.add("@scd0a|" + String.join("|", List.of(charge).subList(1, charge.length)));
		if (lines.isEmpty())
			return err("scd", "sim.no.info.date", c.mobile, w[1]);
		return ok("scd", "*", lines.toArray(new String[0]));
	}

	/** pgs <from yyyyMMdd> <to yyyyMMdd>: the bills paid in a period, each as "@pgs0a|…". */
	private String billsPaidBetween(Ledger.Customer c, String[] w) {
		List<String> lines = new ArrayList<>();
		for (String[] bill : c.billsPaid)
			if (bill[0].compareTo(w[1]) >= 0 && bill[0].compareTo(w[2]) <= 0)
				lines.add("@pgs0a|" + String.join("|", List.of(bill).subList(1, bill.length)));
		if (lines.isEmpty())
			return err("pgs", "bill.list.not.def");
		return ok("pgs", "*", lines.toArray(new String[0]));
	}

	/** The app version the bank offers. */
	public static final String LATEST_VERSION = "1.0";

	/** vrs <installed version>: whether a newer version of the app is out. */
	private String version(String[] w) {
		if (w.length > 1 && w[1].compareTo(LATEST_VERSION) >= 0)
			return ok("vrs", "ver.cur", w[1]);
		return ok("vrs", "version", LATEST_VERSION, "https://www.bank.example");
	}

	/** A service's refusal, carrying the error answer. */
	private static class ServiceError extends RuntimeException {
		final String answer;

		ServiceError(String answer) {
			super(answer, null, false, false);
			this.answer = answer;
		}
	}
}
