/*
 * Forwards each click on the pick-point view's back button to that view's goBack, holding no other
 * state.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

/**
 * 选点View的Back按钮
 */
public class BackClickListener implements View.OnClickListener {

	private PickPointView pickPointView ;

	public BackClickListener(PickPointView pickPointView) {
		this.pickPointView = pickPointView ;
	}

	@Override
	public void onClick(View v) {
		pickPointView.goBack();
	}
}
