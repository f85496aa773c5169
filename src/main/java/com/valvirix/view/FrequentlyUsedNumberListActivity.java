/*
 * Shows the saved frequently used numbers in a list backed by CardAccountListAdapter, with a
 * button that opens AddFrequentlyUsedNumberActivity to add one. A long press opens a context menu:
 * its edit entry reopens that activity with the row's fields as extras, and its delete entry
 * removes the entry through PayeeRepository after the user confirms. The screen's layout sits
 * inside a FrameLayout so a help overlay can be stacked over it, and helpShown records whether the
 * overlay is up so the back key can close it before leaving. The adapter is told its data changed
 * on every resume and after a delete.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.com.isc.adapter.CardAccountListAdapter;
import com.com.isc.data.TransactionRequest;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

public class FrequentlyUsedNumberListActivity extends TimeoutListActivity {

	private CardAccountListAdapter adapter;
	private ActionBar actionBar;
	private FrameLayout container;
	private LinearLayout helpView;
	private LinearLayout rootLayout;
	/**
	 * True only while helpView is attached to container; onKeyDown checks it to decide what the
	 * back key does.
	 */
	private boolean helpShown = false;
	final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			container = new FrameLayout(this);
			rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_frequently_used_number_list, container, false);
			// Index -1 appends the layout as the first child of the FrameLayout, so any help
			// overlay added later is drawn above it.
			container.addView(rootLayout, -1);
			setContentView(container);
			initActionBar();
			setupHelpIcon();

			// add frequently used number
			Button btnAddFrequentlyUsedNumberBtn = (Button) findViewById(R.id.addFrequentlyUsedNumber);
			btnAddFrequentlyUsedNumberBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AddFrequentlyUsedNumberActivity.class);
					context.startActivity(intent);
				}
			});
			adapter = new CardAccountListAdapter(this);
			this.setListAdapter(adapter);

			// Register	the	ListView  for Context menu
			registerForContextMenu(getListView());
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void initActionBar(){
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.add_frequently_used_number));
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
				LayoutInflater inflater = getLayoutInflater();
				helpView = (LinearLayout) inflater.inflate(R.layout.help_add_frequently_used_number, container, false);
				// The overlay is appended after the main layout, so it covers the screen until it
				// is tapped; each tap on the icon inflates a fresh overlay.
				container.addView(helpView,	-1);
				TextView helpText = (TextView) findViewById(R.id.desc);
				helpText.setText(R.string.help_add_frequently_used_number_desc);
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

	@Override
	public void	onCreateContextMenu(ContextMenu	menu, View v, ContextMenu.ContextMenuInfo	menuInfo)	{
		try {
			super.onCreateContextMenu(menu, v, menuInfo);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// The same row is fetched three times: its destination becomes the name in the menu
			// title, its reference the number, and its account field the number type.
			String name = ((TransactionRequest) ((ListView) v).getItemAtPosition(info.position)).getDestination();
			String number = ((TransactionRequest) ((ListView) v).getItemAtPosition(info.position)).getReference();
			String numberType = ((TransactionRequest) ((ListView) v).getItemAtPosition(info.position)).getAccount();

			// Only card and SHEBA numbers are grouped by four, and any other type is shown as
			// stored; if the helper leaves a dash at the end, it is dropped so the header doesn't
			// end with one.
			if (numberType.equalsIgnoreCase(TransactionRequest.TransactionType.CARD.toString()) || numberType.equalsIgnoreCase(TransactionRequest.TransactionType.SHEBA.toString())) {
				number = PersianTextUtils.insertDashEvery4(number);
				if (number.endsWith("-"))
					number = number.substring(0, number.length() - 1);
			}
			menu.setHeaderTitle(name + "\n" + number);
			// Both entries share the item id v.getId(), so onContextItemSelected tells them apart
			// by title, not by id.
			menu.add(0, v.getId(), 0, getString(R.string.edit));
			menu.add(0, v.getId(), 0, getString(R.string.delete));
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// menuInfo.position is the row that was long-pressed, and it indexes the same list adapter
		// the menu was built from.
		final Object selected = getListAdapter().getItem(menuInfo.position);

		if (item.getTitle().equals(getString(R.string.edit))) {
			Intent intent = new Intent(context, AddFrequentlyUsedNumberActivity.class);
			TransactionRequest request = (TransactionRequest) selected;
			// The edit screen receives the id plus the stored fields under these extra keys; the
			// value passed as isMine comes from getFee.
			intent.putExtra("payeeId", request.getId());
			intent.putExtra("name", request.getDestination());
			intent.putExtra("number", request.getReference());
			intent.putExtra("numberType", request.getAccount());
			intent.putExtra("isMine", request.getFee());
			context.startActivity(intent);
		} else if (item.getTitle().equals(getString(R.string.delete))) {
			final CustomDialog dialog = new CustomDialog(context, context.getString(R.string.removeNumberTitle) + " ",
					context.getString(R.string.confirmToDeleteNumber));
			dialog.setOkButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String	payeeId = ((TransactionRequest) selected).getReference();
					PayeeRepository.deletePayee(context, payeeId);
					dialog.dismiss();
					// Refreshes the list so the deleted row disappears; the dialog is dismissed
					// first.
					adapter.notifyDataSetChanged();
				}
			});
			dialog.show();
		}
		// Returns true for any item, so every selection counts as handled.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list on return, so numbers added or edited in
		// AddFrequentlyUsedNumberActivity appear.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown) {
			container.removeView(helpView);
			helpShown = false;
			// While help is shown, the back key only closes the overlay; super is skipped, so the
			// activity stays open.
			return	false;
		}

		return super.onKeyDown(keyCode,event);
	}

}
