/*
 * Lists the saved card payees as deletable rows in an Android list. loadPayees pulls the CARD
 * entries from PayeeRepository into a list this adapter owns, and the BaseAdapter methods index
 * into that list. getView shows each entry's reference as the number and its destination as the
 * name. The row's delete icon opens a CustomDialog; its OK button deletes the entry by reference
 * and then calls the overridden notifyDataSetChanged, which reloads from the repository.
 */
package com.com.isc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.com.isc.repository.PayeeRepository;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

import java.util.ArrayList;

import widget.TextView;

public class CardPayeeAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter of this class uses the context passed to the one built most
	 * recently.
	 */
	private static Context appContext;
	private ArrayList<TransactionRequest> payees;
	
	public CardPayeeAdapter(Context context) {
		appContext = context;
		payees = loadPayees();
	}


	/**
	 * Copies the repository result into a new list held by this adapter; a null result would make
	 * addAll throw.
	 */
	private ArrayList<TransactionRequest> loadPayees() {
		ArrayList<TransactionRequest> temp = PayeeRepository.loadPayeesByType(appContext, TransactionType.CARD);
		ArrayList<TransactionRequest> ret = new ArrayList<TransactionRequest>();
		
		ret.addAll(temp);
		
		return ret;
	}

	@Override
	public int getCount() {
		return payees.size();
	}

	@Override
	public Object getItem(int position) {
		return payees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the index, so the same id can name a different payee after a reload.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored; the cast needs the
		// context to be an Activity.
		LayoutInflater li = ((Activity) appContext).getLayoutInflater();
		View root = li.inflate(R.layout.component_payee_list_item, parent, false);

		TextView payeeNumber = (TextView) root.findViewById(R.id.payeeNumber);
		String number = payees.get(position).getReference();
		payeeNumber.setText(number);
			
		TextView payeeName = (TextView) root.findViewById(R.id.payeeName);
		boolean isInternalTransfer = payees.get(position).getAccount().equals("OWN_CARD");
		payeeName.setText(isInternalTransfer ? payees.get(position).getDestination() : payees.get(position).getDestination());
		
		ImageView deleteButton = (ImageView)root.findViewById(R.id.delete);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final  CustomDialog customDialog = new CustomDialog(appContext,
						appContext.getString(R.string.accountremoved),
						appContext.getString(R.string.confirmToDeleteAccount));

				customDialog.setOkButtonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is resolved when OK is tapped, against whatever list is
						// loaded at that moment.
						String reference = payees.get(position).getReference();
						PayeeRepository.deletePayee(appContext, reference);
						customDialog.dismiss();
						notifyDataSetChanged();
					}
				});
				customDialog.show();
			}
		});
		
		return root;
	}
	
	@Override
	public void notifyDataSetChanged(){
		// Reloading before the super call means the list view re-reads getCount and getView
		// against the repository's current contents, so a deleted payee disappears.
		this.payees = loadPayees();
		super.notifyDataSetChanged();
	}

}
