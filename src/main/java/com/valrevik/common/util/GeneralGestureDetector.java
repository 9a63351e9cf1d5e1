/*
 * Detects drag, pinch-scale, rotation and single-tap gestures from raw MotionEvents and reports
 * them to one listener. The host passes every touch event to onTouchEvent, which moves a small
 * state machine: a first finger starts a possible drag, and a second finger switches to scale and
 * rotation measured against values captured when it went down. A gesture opens with onGestureStart
 * once movement passes a small slop and closes with onGestureEnd. The getters expose values that
 * stay valid between those two callbacks.
 */
package com.valrevik.common.util;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;

@SuppressLint("NewApi")
public class GeneralGestureDetector {

	public interface OnGeneralGestureListener
	{
		public void onDrag(GeneralGestureDetector detector);
		public void onSingleTap(GeneralGestureDetector detector);
		public void onScale(GeneralGestureDetector detector);
		public void onRotation(GeneralGestureDetector detector);
		public void onGestureStart(GeneralGestureDetector detector);
		public void onGestureEnd(GeneralGestureDetector detector);
	}
	
	private final OnGeneralGestureListener listener;
	/**
	 * 0 means idle or finished, 1 means one finger is down (drag), and 2 means a second pointer is
	 * down (scale and rotate).
	 */
	int state = 0;
	float downX = 0, downY = 0;
	PointF start = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Baselines captured at ACTION_POINTER_DOWN; scale and rotation are both relative to them.
	 */
	float initialSpacing = 1, initialRotation = 0;
	
	/**
	 * Reset at gesture start, so read them only after onGestureStart.
	 */
	private float scale, rotation, deltaX, deltaY;
	
	/**
	 * True from onGestureStart until onGestureEnd; ACTION_DOWN, ACTION_UP and ACTION_POINTER_UP
	 * clear it.
	 */
	private boolean gestureStarted = false;
	
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
        point.set(
            (event.getX(0) + event.getX(1)) / 2.0f,
            (event.getY(0) + event.getY(1)) / 2.0f);
    }
	
	/**
	 * Angle of the line from pointer 1 to pointer 0, in degrees within -180 to 180 as returned by
	 * atan2.
	 */
	private float angle(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }
	
	public GeneralGestureDetector(OnGeneralGestureListener l)
	{
		listener = l;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	public float getRotation() {
		return rotation;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Returns the live PointF, which each ACTION_DOWN overwrites.
	 */
	public PointF getStart() {
		return start;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// A new first finger while a gesture is still open closes that gesture first, so listeners
		// see its end before the next start.
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN && gestureStarted)
		{
			listener.onGestureEnd(this);
			gestureStarted = false;
			state = 0;
		}
		
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			state = 1;
			downX = event.getX();
			downY = event.getY();
			start.set(downX, downY);
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(!gestureStarted)
			{
				// Moving more than 3 pixels on either axis from the down point starts the gesture;
				// jitter below that can still end as a tap.
				if(Math.abs(event.getX() - downX) > 3 || Math.abs(event.getY() - downY) > 3)
				{
					// Start gesture
					scale = 1;
					rotation = 0;
					deltaX = 0;
					deltaY = 0;
					
					gestureStarted = true;
					listener.onGestureStart(this);
				}
			}
			
 			if(state == 2 && event.getPointerCount() > 1)
			{
				// Zoom rotation
 				rotation = angle(event) - initialRotation;
				// Fingers 100 px apart at pointer-down and 150 px apart now give a scale of 1.5.
				scale = spacing(event) / initialSpacing;
				// Scale is reported on any change from 1, but rotation only beyond one degree.
				if(Math.abs(scale - 1) > 0 && gestureStarted) listener.onScale(this);
				if(Math.abs(rotation) > 1 && gestureStarted) listener.onRotation(this);
			}
			else if(state == 1)
			{
				// Drag gesture
				
				deltaX = event.getX() - downX;
				// Deltas are measured from the down point, not from the previous move: down at
				// (10,10) and a move to (20,14) give (10,4).
				deltaY = event.getY() - downY;
				if(gestureStarted) listener.onDrag(this);
			}
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The baseline spacing and angle are taken here, so each new second finger restarts
			// scale at 1 and rotation at 0.
			state = 2;
			initialSpacing = spacing(event);
			initialRotation = angle(event);
			midPoint(midPoint, event);
			break;
		case MotionEvent.ACTION_UP:
			// A release without a started gesture is a tap; onGestureStart is fired first so
			// listeners still see start, tap, end in that order. After a pinch was ended at
			// ACTION_POINTER_UP (state 0), a release without movement reports nothing more.
			if(state == 0 && gestureStarted == false)
			{
				return true;
			}
			if(gestureStarted == false)
			{
				listener.onGestureStart(this);
				listener.onSingleTap(this);
			}
			else {
				gestureStarted = false;
			}
			listener.onGestureEnd(this);
			state = 0;
			break;
		// Lifting one of two fingers ends the gesture and sets state 0, so the remaining finger
		// neither drags nor pinches until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			if(gestureStarted == false)
			{
				return true;
			}
			else
			{
				gestureStarted = false;
			}
			listener.onGestureEnd(this);
			state = 0;
			break;
		default:
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the touch sequence.
		return true;
	}
}
