/*
 * Contract for a list footer: it reports its standard height and draws itself at a given size and
 * position.
 */
package com.veltanix.ygwl.widget.RefreshListView;

import android.graphics.Canvas;

/**
 *	底部视图抽象接口
 */
public interface Footable {

	/**
	 * 获得脚部的标准高度
	 * @return
	 */
	int getHeight();

	boolean draw(Canvas canvas, int outW, int outH, int outX, int outY);

}
