/*
 * Builds the whole info window for a map marker from a marker-to-details map given at
 * construction. getInfoWindow inflates a fresh balloon view on each call and fills it from that
 * marker's list, while getInfoContents returns null.
 */
package com.valvirix.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BalloonInfoAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
{
	private android.widget.TextView tvBranchName;

	private android.widget.TextView tvBranchAddress;

	private android.widget.TextView tvBranchDistance;

	private ImageView bankIcon;

	LayoutInflater inflater = null;

	/**
	 * Held by reference, so entries the caller adds later are seen. Each marker shown needs a list
	 * of at least three strings: name, address and distance, in that order.
	 */
	private HashMap<com.google.android.gms.maps.model.Marker, ArrayList<String>> branchInfo;

	public BalloonInfoAdapter(LayoutInflater inflater, HashMap<com.google.android.gms.maps.model.Marker, ArrayList<String>> branchInfo)
	{
		this.inflater = inflater;
		this.branchInfo = branchInfo;
	}

	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker m)
	{
		View v = inflater.inflate(R.layout.balloon, null);
		if (m != null)
		{
			ArrayList<String> branchDetails = branchInfo.get(m);
			tvBranchName = (TextView) v.findViewById(R.id.tvBranchName);
			tvBranchName.setText(branchDetails.get(0));
			tvBranchAddress = (TextView) v.findViewById(R.id.tvBranchAddress);
			tvBranchAddress.setText(branchDetails.get(1));
			tvBranchDistance = (TextView) v.findViewById(R.id.tvBranchDistance);
			tvBranchDistance.setText(branchDetails.get(2));
			bankIcon = (ImageView) v.findViewById(R.id.bankicon);
			bankIcon.setImageResource(R.drawable.logo2);
		}
		// Because a non-null view is returned here, the map uses it as the entire window and does
		// not ask getInfoContents.
		return v;
	}

	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker arg0)
	{
		return null;
	}
}
