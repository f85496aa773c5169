/*
 * Posts one message to the configured server over HTTPS on a background thread and turns the reply
 * into dialogs or response processing on the UI thread. onPreExecute may show a progress dialog.
 * doInBackground then runs sendInBackground and sendRequest, which return the reply body or null.
 * onPostExecute passes that to showResult. sendRequest records statusCode and timedOut on the
 * worker thread, and showResult reads them afterwards; AsyncTask runs onPostExecute only after
 * doInBackground returns. The user key comes from the database, stored encrypted, and is seeded
 * from preferences when the database has none.
 */
package com.com.isc.core.communication;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.com.isc.core.WizardListener;
import com.com.isc.data.TransactionController;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.bouncycastle.crypto.InvalidCipherTextException;

import com.crypto.KeyedStringCipher;

public class ServerRequestTask extends AsyncTask<String, Void, String> {
	Context context;
	String message;
	/**
	 * HTTP status of the last reply; showResult reads it only when the body is non-null.
	 */
	int statusCode;
	CustomDialog progressDialog;
	boolean showProgress = false;
	/**
	 * True only after a SocketTimeoutException, so showResult shows the timeout dialog instead of
	 * the connection dialog.
	 */
	boolean timedOut;
	private KdmDatabaseHelper dbHelper;
	private WizardListener wizardListener;

	public ServerRequestTask(Context context, String message, boolean showProgress, WizardListener wizardListener) {
		this.context = context;
		this.message = message;
		this.showProgress = showProgress;
		this.wizardListener = wizardListener;
		dbHelper = new KdmDatabaseHelper(context);
	}

	/**
	 * Returns the reply body, or null on any exception or when the reply has no entity; nothing
	 * propagates to the caller.
	 */
	private String sendRequest() {
		try {
			SSLSocketFactory sslFactory;
			X509HostnameVerifier hostnameVerifier;
			hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			// Reset on every attempt so a timeout from an earlier call does not change the dialog
			// shown for this one.
			timedOut = false;
			DefaultHttpClient httpClient;
			HttpPost httpPost;

			String result = null;
			try {
				BasicHttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 60000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds
				// which is the timeout for waiting for data.
				int timeoutSocket = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// And create an HttpClient with this.
				httpClient = new DefaultHttpClient(httpParameters);
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				sslFactory = SslSocketFactories.getSslSocketFactory(context);
				sslFactory.setHostnameVerifier(hostnameVerifier);
				schemeRegistry.register(new Scheme("https", sslFactory, 443));
				SingleClientConnManager mgr = new SingleClientConnManager(httpClient.getParams(), schemeRegistry);
				mgr.closeIdleConnections(10, TimeUnit.SECONDS);

				// The first client only supplies the timeout params; this one uses the manager
				// whose registry knows only https on port 443.
				httpClient = new DefaultHttpClient(mgr, httpClient.getParams());
				// This static setter changes the default verifier for every HttpsURLConnection in
				// the process, not just this request.
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				String serverUrl = AppConfig.getServerUrl();

				httpPost = new HttpPost(serverUrl);
				String mobile = AppPreferences.getMobile(context);
				String key = null;
				try {
					// With no stored key, the preference key is used and an encrypted copy is
					// saved. Otherwise the stored copy is decrypted. After clearGprsKey, the next
					// call seeds it again.
					if (dbHelper.getGprsKey() == null) {
						key = AppPreferences.getKey(context);
						dbHelper.saveGprsKey(KeyedStringCipher.encrypt(key));
					}
					else {
						key = KeyedStringCipher.decrypt(dbHelper.getGprsKey());
					}
					// The form body joins mobile, key and the constructor's message unchanged.
					String postParam = "mobile=" + mobile + "&user=" + key + "&msg=" + message;
					httpPost.setEntity(new StringEntity(postParam));
					httpPost.getMethod();
					HttpResponse response = httpClient.execute(httpPost);
					// The status is kept even for non-200 replies, whose bodies are still returned
					// and processed as errors.
					statusCode = response.getStatusLine().getStatusCode();
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null) {
						InputStream instream = httpEntity.getContent();
						result = readStream(instream);
						instream.close();
						mgr.closeExpiredConnections();
						// The finally block still shuts the manager down after this return, so
						// each call builds and discards its own connection manager.
						return result;
					}

				}
				catch (SocketTimeoutException e) {
					timedOut = true;
					mgr.closeExpiredConnections();
					e.printStackTrace();
				}
				catch (HttpHostConnectException e) {
					mgr.closeExpiredConnections();
					e.printStackTrace();
				}
				catch (IOException e) {
					mgr.closeExpiredConnections();
					e.printStackTrace();
				}
				catch (InvalidCipherTextException e) {
					mgr.closeExpiredConnections();
					e.printStackTrace();
				}
				catch (Exception e) {
					mgr.closeExpiredConnections();
					e.printStackTrace();
				}
				finally {
					mgr.shutdown();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any caught failure or an entity-less reply; showResult treats null as a
		// connection problem.
		return null;
	}

	/**
	 * Adds "\n" after every line, including the last, so "a\r\nb" becomes "a\nb\n". On a read
	 * error it returns what was read so far and always closes the stream.
	 */
	private static String readStream(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();

	}

	/**
	 * A no-op when there is no overlay; any exception from it is swallowed so result handling goes
	 * on.
	 */
	private void hideOverlay() {
		try {
			if (TransactionController.getOverlay() != null) {
				TransactionController.getOverlay().setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * execute must receive at least one argument, or params[0] throws. The text actually posted is
	 * the message field.
	 */
	protected String sendInBackground(String... params) {

		String req = params[0];
		String res = sendRequest();

		return res;
	}

	/**
	 * Runs on the UI thread. The overlay and progress dialog are cleared before any dialog or
	 * processing.
	 */
	protected void showResult(String result) {
		hideOverlay();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (result == null) {
			CustomDialog dialog;
			if (timedOut) {
				dialog = new CustomDialog(context, context.getString(R.string.timeout_title), context.getString(R.string.server_timeout_body));
				dialog.setOkDismiss();
			}
			else {
				// For failures other than a timeout, OK switches to SMS. It clears the mobile
				// number and stored key, sets connection type 1, shows a button-less notice and
				// closes this dialog.
				dialog = new CustomDialog(context, context.getString(R.string.changeConnectionType), context.getString(R.string.internetConnectionIsNotAvailable));
				final CustomDialog dialog2 = dialog;
				dialog.setOkButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppPreferences.setMobile(context, "");
						dbHelper.clearGprsKey();
						AppPreferences.setConnectionType(context, 1);
						CustomDialog dialog = new CustomDialog(context, context.getString(R.string.notice), String.format(context.getString(R.string.connection_type_changed_to),
								context.getString(R.string.sms)));
						dialog.hideButtons();
						final CustomDialog d = dialog;
						dialog.show();
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								d.cancel();
							}
						};
						// The notice cancels itself after 3000 ms. The Handler uses the UI
						// thread's looper because onClick runs there.
						handler.postDelayed(runnable, 3000);
						dialog2.dismiss();
					}
				});
			}
			dialog.show();
			return;
		}
		boolean addNewKey = AppConfig.getShowLogin();
		if (statusCode == 200) {
			// The marker can appear anywhere in a 200 body. It is removed and the remaining text
			// is shown as access denied, without calling wizardListener.
			if (result.contains("w.code01")) {
				result = result.replace("w.code01", "");
				CustomDialog dialog = new CustomDialog(context, context.getString(R.string.access_denied), result.toString());
				dialog.setOkDismiss();
				dialog.show();
			}
			else {
				// The wizard is told it finished before the body is processed. The third argument
				// is false here and true on the non-200 path.
				wizardListener.onFinished();
				ResponseProcessor processor = new ResponseProcessor(context, true);
				processor.process(result, addNewKey, false, TransactionController.getActivity());
			}
		}
		else {
			ResponseProcessor processor = new ResponseProcessor(context, true);
			processor.process(result, addNewKey, true, TransactionController.getActivity());
		}
	}

	/**
	 * Runs on the worker thread, so it must not touch views; all UI work waits for onPostExecute.
	 */
	@Override
	protected String doInBackground(String... params) {

		return sendInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {

		showResult(result);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// progressDialog stays null unless requested, which is why showResult checks it before
		// dismissing.
		if (showProgress) {
			progressDialog = new CustomDialog(context, context.getString(R.string.connecting), context.getString(R.string.connectingToServer));
			progressDialog.showProgress();
			progressDialog.show();
		}
	}
}
