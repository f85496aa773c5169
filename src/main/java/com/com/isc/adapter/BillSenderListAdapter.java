/*
 * Lists bill senders stored in the local database. The constructor opens KdmDatabaseHelper on the
 * activity and loads the list right away. getView fills a reused row holder with a 1-based row
 * number and with each ServiceInfo's code and title. notifyDataSetChanged queries the database
 * again before the views redraw, so callers only need to call it after the stored senders change.
 */
package com.com.isc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.com.isc.data.ServiceInfo;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.List;

public class BillSenderListAdapter extends BaseAdapter {

	private Activity activity;
	private KdmDatabaseHelper store;
	private List<ServiceInfo> items = new ArrayList<ServiceInfo>();

	private LayoutInflater inflater;

	public BillSenderListAdapter(Activity activity) {
		this.activity = activity;
		store = new KdmDatabaseHelper(activity);
		reload();
	}

	/**
	 * Replaces the list with whatever getBillSenders returns. The empty list made first is
	 * overwritten at once, so getCount reflects only the query result.
	 */
	public void reload() {
		items = new ArrayList<ServiceInfo>();
		items = store.getBillSenders();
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
	public long getItemId(int pos) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	/**
	 * Keeps the three row TextViews in the row's tag, so a reused row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		private TextView rowText;
		private TextView nameText;
		private TextView numberText;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View vi = convertView;
		if (convertView == null) {// if it's not recycled, initialize some
									// attributes
			inflater = activity.getLayoutInflater();

			vi = inflater.inflate(R.layout.bill_sender_numbers_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.rowText = (TextView) vi.findViewById(R.id.item_sender_row);
			holder.nameText = (TextView) vi.findViewById(R.id.item_sender_name);
			holder.numberText = (TextView) vi
					.findViewById(R.id.item_sender_number);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		ServiceInfo bill = (ServiceInfo) items.get(position);

		// Evaluates left to right, so the sum comes first: position 0 gives 0 + 1 = 1, and then 1
		// + "" gives the text "1".
		holder.rowText.setText(position + 1 + "");
		holder.nameText.setText(bill.getCode());
		holder.numberText.setText(bill.getTitle());

		return vi;
	}

	@Override
	public void notifyDataSetChanged() {
		reload();
		super.notifyDataSetChanged();
	}

}
