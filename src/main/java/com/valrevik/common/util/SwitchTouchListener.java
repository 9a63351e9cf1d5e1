package com.valrevik.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Flips the switch between 0 and 1 when a touch ends; the view is selected while it is 1, so a
 * state-list image shows the state.
 */
public class SwitchTouchListener implements View.OnTouchListener {

	private final SimpleSwitchView view;

	public SwitchTouchListener(SimpleSwitchView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move events pass without effect, so one touch flips the switch once.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			view.state = view.state == 1 ? 0 : 1;
			view.setSelected(view.state == 1);
			if (view.switchChangeListener != null) {
				view.switchChangeListener.onSimpleSwitchChange(view, view.state);
			}
		}
		// Consuming the down event makes the up event arrive even on a view that isn't clickable.
		return true;
	}
}
