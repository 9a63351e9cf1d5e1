package com.valrevik.common.util;

/**
 * SwitchTouchListener calls this once per finished touch, after the view's selected state is
 * updated.
 */
public interface OnSimpleSwitchChangeListener {
	/**
	 * Called after a touch switched the view; state is 1 for on and 0 for off.
	 */
	public void onSimpleSwitchChange(SimpleSwitchView view, int state);
}
