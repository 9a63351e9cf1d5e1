/*
 * ImageView subclass that installs a SwitchTouchListener on itself and holds a state value and a
 * change listener.
 */
package com.valrevik.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class SimpleSwitchView extends ImageView {

	int state;
	OnSimpleSwitchChangeListener switchChangeListener;
	
	public SimpleSwitchView(Context context) {
		super(context);
		// Every constructor calls init, so the touch listener is installed whether the view is
		// created in code or inflated from XML.
		init();
	}

	public SimpleSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimpleSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		setOnTouchListener(new SwitchTouchListener(this));
	}

	public void setOnSimpleSwitchChangeListener(OnSimpleSwitchChangeListener l) {
		switchChangeListener = l;
	}
}
