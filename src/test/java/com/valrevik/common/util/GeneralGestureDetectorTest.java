/*
 * Feeds GeneralGestureDetector hand-built multi-pointer MotionEvents and records each listener
 * callback in order, then reads the detector's deltas, scale and rotation. One finger that moves
 * drags. One that stays within three pixels taps. Two fingers moving apart scale, and turning
 * rotates. Lifting a finger of a pinch ends the gesture with no later drag or tap.
 */
package com.valrevik.common.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralGestureDetectorTest {

    private final List<String> calls = new ArrayList<>();
    private final GeneralGestureDetector detector = new GeneralGestureDetector(
            new GeneralGestureDetector.OnGeneralGestureListener() {
                public void onDrag(GeneralGestureDetector d) { calls.add("drag"); }
                public void onSingleTap(GeneralGestureDetector d) { calls.add("tap"); }
                public void onScale(GeneralGestureDetector d) { calls.add("scale"); }
                public void onRotation(GeneralGestureDetector d) { calls.add("rotation"); }
                public void onGestureStart(GeneralGestureDetector d) { calls.add("start"); }
                public void onGestureEnd(GeneralGestureDetector d) { calls.add("end"); }
            });

    /** Sends an event with one pointer for each x, y pair. */
    private void touch(int action, float... xy) {
        // Coordinates come as x, y pairs, so four floats make two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0, 1, and so on, matching the order of the pairs, so the same finger
            // keeps its id across events.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and x and
        // y precision are 1.
        detector.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerMovingDragsByItsDeltas() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 15, 30);
        assertEquals(asList("start", "drag"), calls);
        // The deltas come from 10,10 to 15,30, that is, 5 and 20.
        assertEquals(5, detector.getDeltaX(), 0.001);
        assertEquals(20, detector.getDeltaY(), 0.001);
        touch(MotionEvent.ACTION_UP, 15, 30);
        assertEquals(asList("start", "drag", "end"), calls);
    }

    @Test
    public void aTouchThatStaysWithinThreePixelsIsATap() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Moving by 3 and -3 stays within the tap limit, so no drag is reported.
        touch(MotionEvent.ACTION_MOVE, 13, 7);
        touch(MotionEvent.ACTION_UP, 13, 7);
        assertEquals(asList("start", "tap", "end"), calls);
    }

    @Test
    public void twoFingersScaleApartAndRotateWhenTurned() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the action, marking the second finger as the one
        // that went down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        // The fingers go from 100 apart to 200 apart, so the scale is 2.
        assertEquals(2, detector.getScale(), 0.001);
        assertEquals(asList("start", "scale"), calls);

        touch(MotionEvent.ACTION_MOVE, 50, 120, 250, 80);
        assertTrue(calls.contains("rotation"));
        // The line between the fingers goes from 200,0 to 200,-40, and atan(40/200) is about 11.31
        // degrees, negative here.
        assertEquals(-11.31, detector.getRotation(), 0.01);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 120, 250, 80);
        assertEquals("end", calls.get(calls.size() - 1));
        touch(MotionEvent.ACTION_MOVE, 80, 150);
        // After one finger of the pinch lifts, moving the remaining finger must not start a drag.
        assertFalse(calls.contains("drag"));
    }

    @Test
    public void liftingTheLastFingerOfAPinchReportsNoTap() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
        // The final finger lifts far from where the gesture began, and no tap is expected.
        touch(MotionEvent.ACTION_UP, 50, 100);
        assertEquals(asList("start", "scale", "end"), calls);
    }
}
