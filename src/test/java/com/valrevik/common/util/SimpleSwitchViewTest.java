/*
 * Checks that each tap on a SimpleSwitchView flips its selected state and that the listener
 * receives the new state. Two taps must give selected and then not selected, with states 1 and 0
 * reported in that order.
 */
package com.valrevik.common.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleSwitchViewTest {

    private static void tap(SimpleSwitchView view) {
        long now = SystemClock.uptimeMillis();
        // Each tap is a down then an up at 5,5, and one flip is expected per pair.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void eachTouchFlipsTheStateAndTellsTheListener() {
        SimpleSwitchView view = new SimpleSwitchView(RuntimeEnvironment.getApplication());
        List<Integer> states = new ArrayList<>();
        // A lambda works because the listener interface has a single method.
        view.setOnSimpleSwitchChangeListener((v, state) -> states.add(state));
        tap(view);
        assertTrue(view.isSelected());
        tap(view);
        assertFalse(view.isSelected());
        assertEquals(asList(1, 0), states);
    }
}
