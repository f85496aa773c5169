/*
 * Shows one row of transfer limits per TransactionRecord, using a ViewHolder kept in each row's
 * tag so child views are looked up once per inflated row. getView picks which limit sections to
 * show from two characters of the account number. Records with "00" at indexes 10 and 11 get the
 * paya section and, when AppConfig.isTokenEnabled() is true, the token section. All other records
 * get the own section instead. The records come from the caller's list, held without copying.
 */
package com.com.isc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.TransactionRecord;
import com.com.isc.menu.AppConfig;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.List;

public class TransferLimitAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * The initializer is replaced by the constructor, which stores the caller's list itself, so
	 * later changes to that list show once the view is refreshed.
	 */
	private List<TransactionRecord> items = new ArrayList<TransactionRecord>();
	private Activity activity;
	
	public TransferLimitAdapter(Activity activity, List<TransactionRecord> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and all fifteen findViewById lookups happen only for a new row; recycled rows
		// reuse the holder stored in their tag.
		if (convertView == null) {
			inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.transfer_limit_list_item, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.headerText = (TextView) convertView.findViewById(R.id.transfer_limit_header_text);
			holder.accountLimit = (TextView) convertView.findViewById(R.id.account_limit);
			holder.accountRemainedLimit = (TextView) convertView.findViewById(R.id.account_remained_limit);
			holder.tokenLimitLayout = (RelativeLayout) convertView.findViewById(R.id.token_limit_layout);
			holder.tokenLimit = (TextView) convertView.findViewById(R.id.token_limit);
			holder.tokenRemainedLimitLayout = (RelativeLayout) convertView.findViewById(R.id.token_remained_limit_layout);
			holder.tokenRemainedLimit = (TextView) convertView.findViewById(R.id.token_remained_limit);
			holder.payaLimitLayout = (RelativeLayout) convertView.findViewById(R.id.paya_limit_layout);
			holder.payaLimit = (TextView) convertView.findViewById(R.id.paya_limit);
			holder.payaRemainedLimitLayout = (RelativeLayout) convertView.findViewById(R.id.paya_remained_limit_layout);
			holder.payaRemainedLimit = (TextView) convertView.findViewById(R.id.paya_remained_limit);
			holder.ownLimitLayout = (RelativeLayout) convertView.findViewById(R.id.own_limit_layout);
			holder.ownLimit = (TextView) convertView.findViewById(R.id.own_limit);
			holder.ownRemainedLimitLayout = (RelativeLayout) convertView.findViewById(R.id.own_remained_limit_layout);
			holder.ownRemainedLimit = (TextView) convertView.findViewById(R.id.own_remained_limit);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		TransactionRecord item = items.get(position);
		String accountNumber = item.getAccountNumber();
		// The account number is passed as the format argument of the header string resource.
		holder.headerText.setText(activity.getString(R.string.transfer_limit_list_header, accountNumber));
		holder.accountLimit.setText(item.getBranchCode());
		holder.accountRemainedLimit.setText(item.getAmount());
		
		// The account number needs at least 12 characters, or substring throws. For
		// "0101234567001", indexes 10 and 11 are "00", so this branch runs.
		if (accountNumber.substring(10, 12).equalsIgnoreCase("00")) {
			// Each branch sets the visibility of every optional layout because a recycled row
			// keeps whatever visibility the previous record left.
			holder.ownLimitLayout.setVisibility(View.GONE);
			holder.ownRemainedLimitLayout.setVisibility(View.GONE);
			
			// The token setting is read on every bind, so a change takes effect on the next
			// redraw.
			if (AppConfig.isTokenEnabled()) {
				holder.tokenLimitLayout.setVisibility(View.VISIBLE);
				holder.tokenLimit.setText(item.getDate());
				holder.tokenRemainedLimitLayout.setVisibility(View.VISIBLE);
				holder.tokenRemainedLimit.setText(item.getTime());
			} else {
				holder.tokenLimitLayout.setVisibility(View.GONE);
				holder.tokenRemainedLimitLayout.setVisibility(View.GONE);
			}
			
			holder.payaLimitLayout.setVisibility(View.VISIBLE);
			holder.payaLimit.setText(item.getTrackingCode());
			holder.payaRemainedLimitLayout.setVisibility(View.VISIBLE);
			holder.payaRemainedLimit.setText(item.getPayerName());
		} else {
			// Non-"00" accounts hide token and paya sections regardless of the token setting.
			holder.tokenLimitLayout.setVisibility(View.GONE);
			holder.tokenRemainedLimitLayout.setVisibility(View.GONE);
			holder.payaLimitLayout.setVisibility(View.GONE);
			holder.payaRemainedLimitLayout.setVisibility(View.GONE);
			
			holder.ownLimitLayout.setVisibility(View.VISIBLE);
			holder.ownLimit.setText(item.getPayeeName());
			holder.ownRemainedLimitLayout.setVisibility(View.VISIBLE);
			holder.ownRemainedLimit.setText(item.getStatus());
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views; created once per inflated row and read back through getTag on
	 * every bind.
	 */
	class ViewHolder {
		private TextView headerText;
		private TextView accountLimit;
		private TextView accountRemainedLimit;
		private RelativeLayout tokenLimitLayout;
		private TextView tokenLimit;
		private RelativeLayout tokenRemainedLimitLayout;
		private TextView tokenRemainedLimit;
		private RelativeLayout payaLimitLayout;
		private TextView payaLimit;
		private RelativeLayout payaRemainedLimitLayout;
		private TextView payaRemainedLimit;
		private RelativeLayout ownLimitLayout;
		private TextView ownLimit;
		private RelativeLayout ownRemainedLimitLayout;
		private TextView ownRemainedLimit;
	}
}
