/*
 * Lists stored inbox notices from a KdmDatabaseHelper, filtered by a spinner whose labels depend
 * on the AppConfig variant. Choosing a filter runs refreshList, which loads the matching notices
 * into the shared items field and installs a new HistoryAdapter over their codes, and each row
 * reads items by position. Tapping a row hands its stored message to ResponseProcessor and shows
 * the result in a share or plain dialog. A long press deletes the notice after confirmation and
 * rebuilds the list. A help overlay stacked in container is closed by a tap or the back key, and a
 * contact number picked in another activity is sent through TransactionController.
 */
package com.valvirix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.core.communication.ResponseProcessor;
import com.com.isc.data.Notice;
import com.com.isc.data.TransactionController;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BranchSource;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.List;

public class Inbox_Activity extends TimeoutListActivity {
	
	BranchSource branchSource;
	/**
	 * Notices for the current filter; refreshList replaces it, and HistoryAdapter rows index into
	 * it by position, so it must stay the same length as the adapter's string array.
	 */
	protected List<Notice> items;
	ActionBar actionBar;
	private String[] filterLabels;
	final Context context = this;
	private String allLabel;
	private String balanceLabel;
	private String cashFlowLabel;
	private String transferLabel;
	private String buyChargeLabel;
	private String billLabel;
	private String serviceCode;
	private Spinner spinner = null;
	private Spinner filterSpinner = null;

	Activity activity = this;

	private FrameLayout container;
	private LinearLayout helpView;
	private boolean helpShown = false;

	/**
	 * Keeps a row's two TextViews on the row through setTag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView	codeView;
		TextView	nameView;
	}

	/**
	 * Left empty because clicks are handled by the listener each row gets in
	 * HistoryAdapter.getView.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * The String array given to the constructor only sets the row count; getView reads the title
	 * and code from items at the same position.
	 */
	public class HistoryAdapter extends ArrayAdapter<String> {
		private View itemView;

		public HistoryAdapter(Context context, int textViewResourceId, String[] items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {


			itemView = convertView;
			// A new processor is made for every row and is used only to turn the notice's title
			// into the text shown in codeView.
			ResponseProcessor responseProcessor = new ResponseProcessor(context, false);

			if (itemView == null) {
				LayoutInflater inflater = getLayoutInflater();
				itemView = inflater.inflate(R.layout.history_list_item,  parent,	false);
				ViewHolder holder =	new	ViewHolder();
				holder.codeView	= (TextView)  itemView.findViewById(R.id.branch_list_item_code);
				holder.nameView	= (TextView)  itemView.findViewById(R.id.branch_list_item_name);

				itemView.setTag(holder);
			}
			// Valid for a new row and a recycled one alike, since a new row gets its tag just
			// above.
			ViewHolder holder =	(ViewHolder)  itemView.getTag();

			holder.codeView.setText(responseProcessor.setCommandAndGetTitle(items.get(position).getTitle()));
			holder.nameView.setText(items.get(position).getCode());

			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					final CustomDialog dialog = new CustomDialog(context, getString(R.string.remove_message), getString(R.string.do_you_want_remove_message));
					dialog.setOkButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The notice's priority is used as its database id for
							// deleteInboxItem.
							int id = items.get(position).getPriority();
							KdmDatabaseHelper db = new KdmDatabaseHelper(context);
							db.deleteInboxItem(id);
							dialog.dismiss();
							// Rebuilds items and the adapter from the database, so the deleted row
							// and its old positions go away together.
							refreshList();
						}
					});
					dialog.show();
					return true;
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ResponseProcessor responseProcessor = new ResponseProcessor(context, false, true);
					// Parses the stored message; the resulting status and command then decide
					// which dialog, if any, is shown.
					responseProcessor.handleResponse(items.get(position).getMessage(), true, false, null);
					// Status "0" with command "gtl" shows nothing; status "0" with SMS text opens
					// a ShareDialog; any other result opens a plain CustomDialog with the title
					// and message.
					if ("0".equals(responseProcessor.getStatus()) && "gtl".equals(responseProcessor.getCommand())) {
						return;
					} else if ("0".equals(responseProcessor.getStatus()) && !TextUtils.isEmpty(responseProcessor.getSmsMessage())){
						ShareDialog dialog = new ShareDialog(Inbox_Activity.this, responseProcessor.getTitle(), responseProcessor.getMessage(), responseProcessor.getSmsMessage());
						dialog.setupButtons(Inbox_Activity.this);
						dialog.show();
					} else {
						CustomDialog dialog = new CustomDialog(context, responseProcessor.getTitle(), responseProcessor.getMessage());
						dialog.setOkDismiss();
						dialog.show();
					}
				}

			});

			return itemView;
		}
	}

	/**
	 * Picks the query by comparing the spinner's selected text with the labels built in onCreate;
	 * if none matches, items and the adapter stay as they were. Each branch copies the codes into
	 * bList, whose length sets the row count.
	 */
	private void refreshList() {
		if (filterSpinner.getSelectedItem().toString().equals(allLabel)) {
			items = branchSource.getAllBranches();
			String[] bList = new String[items.size()];
			int i = 0;
			for(Notice notice:items) {
				bList[i++] = notice.getCode();
			}

			HistoryAdapter	adapter = new HistoryAdapter(this, R.layout.history_list_item, bList);

			setListAdapter(adapter);

		} else if (filterSpinner.getSelectedItem().toString().equals(balanceLabel)) {

			items = branchSource.findBranches("bal");
			String[] bList = new String[items.size()];
			int i = 0;
			for(Notice notice:items) {
				bList[i++] = notice.getCode();
			}

			HistoryAdapter	adapter = new HistoryAdapter(this, R.layout.history_list_item, bList);

			setListAdapter(adapter);

		} else if (filterSpinner.getSelectedItem().toString().equals(cashFlowLabel)) {

			items = branchSource.findBranches("trn");
			String[] bList = new String[items.size()];
			int i = 0;
			for(Notice notice:items) {
				bList[i++] = notice.getCode();
			}

			HistoryAdapter	adapter = new HistoryAdapter(this, R.layout.history_list_item, bList);

			setListAdapter(adapter);

		} else if (filterSpinner.getSelectedItem().toString().equals(transferLabel)) {

			// The transfer filter joins several command codes into one list, so its rows appear
			// grouped by code in the order of these calls.
			items = branchSource.findBranches("tn5");
			items.addAll(branchSource.findBranches("tn0"));
			items.addAll(branchSource.findBranches("tn1"));
			items.addAll(branchSource.findBranches("tn2"));
			items.addAll(branchSource.findBranches("tn3"));
			items.addAll(branchSource.findBranches("tn4"));
			items.addAll(branchSource.findBranches("ct2"));
			items.addAll(branchSource.findBranches("ct1"));
			items.addAll(branchSource.findBranches("ct3"));
			items.addAll(branchSource.findBranches("ct4"));
			items.addAll(branchSource.findBranches("tm1"));
			items.addAll(branchSource.findBranches("tm2"));
			String[] bList = new String[items.size()];
			int i = 0;
			for(Notice notice:items) {
				bList[i++] = notice.getCode();
			}

			HistoryAdapter	adapter = new HistoryAdapter(this, R.layout.history_list_item, bList);

			setListAdapter(adapter);

		} else if (filterSpinner.getSelectedItem().toString().equals(buyChargeLabel)) {

			// Charge purchases join three codes, appended in this order.
			items = branchSource.findBranches("sca");
			items.addAll(branchSource.findBranches("scc"));
			items.addAll(branchSource.findBranches("sci"));

			String[] bList = new String[items.size()];
			int i = 0;
			for(Notice notice:items) {
				bList[i++] = notice.getCode();
			}

			HistoryAdapter	adapter = new HistoryAdapter(this, R.layout.history_list_item, bList);

			setListAdapter(adapter);

		} else if (filterSpinner.getSelectedItem().toString().equalsIgnoreCase(billLabel)) {

			items = branchSource.findBranches("pgs");
			items.addAll(branchSource.findBranches("pg5"));
			items.addAll(branchSource.findBranches("pg2"));
			items.addAll(branchSource.findBranches("pg4"));
			items.addAll(branchSource.findBranches("pg1"));

			String[] bList = new String[items.size()];
			int i = 0;
			for(Notice notice:items) {
				bList[i++] = notice.getCode();
			}

			HistoryAdapter	adapter = new HistoryAdapter(this, R.layout.history_list_item, bList);

			setListAdapter(adapter);
		}
	}

	private void initActionBar(){
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext().getString(R.string.inbox));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpShown = true;
				LayoutInflater inflater = getLayoutInflater();
				helpView = (LinearLayout) inflater.inflate(R.layout.help_inbox, container, false);
				container.addView(helpView,	-1);
				helpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	public void submitCode(int type, String number) {
		TransactionController transactionController = new TransactionController(context, this);
		// Whitespace is removed first and then every non-word character, keeping letters, digits
		// and underscore: "+98 912-345 6789" becomes "989123456789".
		number = number.replaceAll("\\s", "");
		number = number.replaceAll("\\W", "");
		transactionController.sendMessage(serviceCode, false, number, true);
	}

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // With no result data the activity finishes instead of sending anything.
        if (data != null) {
            Uri result = data.getData();
            Cursor cursor = null;
            if (result != null) {
                try {
                    // The projection holds only the number and its type, so column 0 of the first
                    // row is the number and column 1 its type.
                    String[] projection = {Phone.NUMBER, Phone.TYPE};
                    cursor = this.getContentResolver().query(result, projection, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String phoneNumber = cursor.getString(0);
                        int phoneNumberType = cursor.getInt(1);
                        submitCode(phoneNumberType, phoneNumber);
                    /* This call will submit the code in the contact */
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading or sending
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else {
            finish();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);

		// Opening the inbox clears the stored new-message flag.
		AppPreferences.setNewMessage(context, false);

		container = new FrameLayout(this);
		FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(R.layout.inbox_activty, container, false);
		// The inbox layout is the first child of container, so the help overlay added later covers
		// it.
		container.addView(layout, -1);

		setContentView(container);
		initActionBar();
		setupHelpIcon();

		filterSpinner = (Spinner) findViewById(R.id.my_spinner);

		allLabel = getString(R.string.all);
		balanceLabel = getString(R.string.account_balance);
		cashFlowLabel = getString(R.string.account_cash_flow);
		transferLabel = getString(R.string.moneyTransfer);
		buyChargeLabel = getString(R.string.buyCharge);
		billLabel = getString(R.string.billPayment);

		// Both charge-hidden variants drop the charge filter, the basic variant also drops bills,
		// and every other variant gets all six labels; refreshList recognises only labels built
		// here.
		if (AppConfig.isChargeHiddenVariant() || AppConfig.isChargeHiddenAltVariant()) {			
			filterLabels = new String[] { allLabel, balanceLabel, cashFlowLabel, transferLabel, billLabel };
		} else if(AppConfig.isBasicVariant()){
			filterLabels = new String[] { allLabel, balanceLabel, cashFlowLabel, transferLabel};
		} else {			
			filterLabels = new String[] { allLabel, balanceLabel, cashFlowLabel, transferLabel, buyChargeLabel, billLabel };
		}

		// data	adapter	for	Spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, filterLabels);

		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		filterSpinner.setAdapter(dataAdapter);

		// Set before the selection listener is attached, since refreshList reads branchSource on
		// every selection.
		branchSource = KdmDatabaseHelper.getInstance(this);

		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(	AdapterView<?> parent,	View view, int position, long id)	{

				refreshList();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)	{

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While help is up, back only removes the overlay and super is skipped, so the inbox stays
		// open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown) {
			container.removeView(helpView);
			helpShown = false;
			return	false;
		}

		return super.onKeyDown(keyCode,event);
	}

}
