/*
 * Relays map events to the pick-point view. Only single taps get through, and the tap's
 * MotionEvent is passed along.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

/**
 * 选点View的地图观察者：地图单击时选点
 */
public class PickPointMapObserver implements BNMapObserver {

	private PickPointView pickPointView ;

	public PickPointMapObserver(PickPointView pickPointView) {
		this.pickPointView = pickPointView ;
	}

	@Override
	public void update(int event, Object arg) {
		if (event == EVENT_SINGLE_TAP) {
			// For this event the arg must be a MotionEvent, or the cast throws ClassCastException.
			pickPointView.handleSingleClick((MotionEvent) arg);
		}
	}
}
