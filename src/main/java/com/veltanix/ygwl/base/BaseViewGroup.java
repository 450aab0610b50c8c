/*
 * Base row view for lists such as MyListAdapter. It stores the element given to setParam in
 * mParams, and subclasses override updateView to draw it.
 */
package com.veltanix.ygwl.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.veltanix.ygwl.common.InterfaceParam;

/**
 * 列表Item内容样式ViewGroup的基类：保存要展示的数据，子类在updateView中把它显示出来
 */
public class BaseViewGroup<T> extends FrameLayout implements InterfaceParam<T> {
	/**
	 * Null until setParam is called.
	 */
	protected T mParams;

	public BaseViewGroup(Context context) {
		super(context);
	}

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setParam(T obj) {
		mParams = obj;
	}

	@Override
	public T getParam() {
		return mParams;
	}

	/**
	 * Does nothing here. Subclasses override it to show mParams.
	 */
	@Override
	public void updateView() {
	}
}
