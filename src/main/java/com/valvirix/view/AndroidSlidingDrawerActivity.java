/*
 * Builds a full-screen vertical LinearLayout in code and shows the horizontalslidingdrawer layout,
 * inflated into it, as its only child.
 */
package com.valvirix.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.valvirix.bts.R;

public class AndroidSlidingDrawerActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		layout.setLayoutParams(llp);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing layout as parent gives the drawer LinearLayout params from its XML; attachToRoot
		// is false because addView attaches it below.
		SlidingDrawer drawer = (SlidingDrawer) inflater.inflate(R.layout.horizontalslidingdrawer, layout, false);

		layout.addView(drawer);
		setContentView(layout);

	}
}
