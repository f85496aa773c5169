package com.com.isc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.com.isc.data.MenuItem2;
import com.valvirix.bts.R;

/**
 * List adapter that shows menu items two to a row, as a grid of icon tiles. Subclasses give the
 * items through loadItems; a tap on a tile runs that item's listener. Item 2 * row is the left
 * tile of a row and item 2 * row + 1 the right one.
 */
public abstract class GridMenuAdapter extends BaseAdapter {

	protected MenuItem2[] items;
	protected ImageView leftIcon;
	protected ImageView rightIcon;
	private LayoutInflater inflater;

	public GridMenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = loadItems(context);
		if (items == null)
			items = new MenuItem2[0];
	}

	/**
	 * Builds the items this grid shows.
	 */
	protected abstract MenuItem2[] loadItems(Context context);

	/**
	 * Called after a row's tiles are bound, with leftIcon and rightIcon set to that row's icons.
	 */
	protected void onRowBound(int row) {
	}

	@Override
	public int getCount() {
		return (items.length + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return items[2 * position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = inflater.inflate(R.layout.component_menu_grid_row, parent, false);

		leftIcon = (ImageView) row.findViewById(R.id.leftIcon);
		rightIcon = (ImageView) row.findViewById(R.id.rightIcon);

		bindTile(row.findViewById(R.id.leftItem), leftIcon, (TextView) row.findViewById(R.id.leftText),
				2 * position);
		bindTile(row.findViewById(R.id.rightItem), rightIcon, (TextView) row.findViewById(R.id.rightText),
				2 * position + 1);

		onRowBound(position);
		return row;
	}

	/**
	 * Shows item index in the tile, or hides the tile when the last row has only one item.
	 */
	private void bindTile(View tile, ImageView icon, TextView title, int index) {
		if (index >= items.length || items[index] == null) {
			tile.setVisibility(View.INVISIBLE);
			tile.setOnClickListener(null);
			return;
		}
		MenuItem2 item = items[index];
		tile.setVisibility(View.VISIBLE);
		icon.setImageResource(item.getIconId());
		title.setText(item.getTitle());
		tile.setOnClickListener(item.getListener());
	}
}
