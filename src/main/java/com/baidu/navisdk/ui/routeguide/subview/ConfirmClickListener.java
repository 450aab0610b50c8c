/*
 * Forwards each click on the pick-point view's confirm button to that view's confirmIfPicked,
 * which decides whether anything happens.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

/**
 * 选点View的确定按钮
 */
public class ConfirmClickListener implements View.OnClickListener {

	private PickPointView pickPointView ;

	public ConfirmClickListener(PickPointView pickPointView) {
		this.pickPointView = pickPointView ;
	}

	@Override
	public void onClick(View v) {
		pickPointView.confirmIfPicked();
	}
}
