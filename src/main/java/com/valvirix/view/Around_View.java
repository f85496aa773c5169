/*
 * View subclass with no added behaviour. Its constructors forward to View so it can be built in
 * code or inflated from XML.
 */
package com.valvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Around_View extends View {

	public Around_View(Context context) {
		super(context);
		
	}
	
	public Around_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public Around_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
