package com.com.isc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;

import java.util.ArrayList;

/**
 * Plain one-line list of the registered accounts, shown by their type code. The accounts are
 * read from the database when the adapter is made and again on notifyDataSetChanged, so a newly
 * registered account appears after that call.
 */
public class SimpleAccountAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TransactionInfo> accounts;

	public SimpleAccountAdapter(Context context) {
		this.context = context;
		accounts = AccountRepository.loadAccounts(context);
	}

	@Override
	public void notifyDataSetChanged() {
		accounts = AccountRepository.loadAccounts(context);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null)
			row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		row.setText(accounts.get(position).getTypeCode());
		return row;
	}
}
