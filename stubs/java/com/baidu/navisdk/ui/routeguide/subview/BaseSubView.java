// Stand-in for the Baidu navigation SDK's BaseSubView: the base of the sub-views the SDK shows while guiding.
package com.baidu.navisdk.ui.routeguide.subview;

public abstract class BaseSubView {

	protected SubViewListener listener;

	protected void show() {
	}

	protected void hide() {
	}
}
