package com.veltanix.ygwl.widget.RefreshListView;

import android.content.Context;
import android.graphics.Canvas;

/**
 *	Header抽象接口
 */
public interface Headable {
	/**
	 * State codes passed to stateChange and returned by getState. Keep the values 0 to 5 distinct.
	 */
	int STATE_REST = 0;   
	int STATE_LOADING = 1; 
	int STATE_SUCCESS = 2; 
	int STATE_FAIL = 3; 
	int STATE_PULL = 4;
	int STATE_RELEASE = 5; 
	/**
	 * 状态改变
	 * @param state 改变到的目标状态值
	 * @param text  改变提示
	 */
	void stateChange(int state, String text);
	/**
	 * 获得头部的标准高度
	 * @return
	 */
	int getHeight();
	/**
	 * 获得当前状态值
	 * @return
	 */
	int getState();
	
	void toastResultInOtherWay(Context ctx,int res);

	/**
	 * Draws the header into the given output area of the canvas.
	 */
	boolean draw(Canvas canvas, int outW, int outH, int outX, int outY);
}
