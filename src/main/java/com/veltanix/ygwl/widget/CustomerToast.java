/*
 * Shows a short toast with a custom layout: a message and a success or failure icon, placed at the
 * bottom with caller-given offsets. Constructing an instance shows it at once. Each call to show()
 * inflates a fresh view from the application context, so show() can be called again to repeat the
 * same toast.
 */
package com.veltanix.ygwl.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.MyApplication;

/**
 * 自定义提示Toast，将Toast显示在屏幕下方
 *
 */
public class CustomerToast {
	private String msg;
	private int distanceRight;//水平方向的偏移量
	private int distanceBottom;//距离屏幕下方的距离
	/**
	 * Reassigned on each show(), so they point only at the most recently inflated view.
	 */
	private ImageView ivToast;
	private TextView tvMsg;

	private boolean isSuccessIcon = true;//默认显示成功icon
	
	public CustomerToast(String msg,int distanceRight,int distanceBottom,boolean isSuccessIcon) {
		this.msg = msg;
		this.distanceRight = distanceRight;
		this.distanceBottom = distanceBottom;
		this.isSuccessIcon = isSuccessIcon;
		show();
	}

	public void show(){
		View v = LayoutInflater.from(MyApplication.contex).inflate(R.layout.layout_toast, null);
		ivToast = (ImageView)v.findViewById(R.id.iv_toast);
		tvMsg = (TextView)v.findViewById(R.id.tv_msg);

		// Null or empty messages leave the layout's default text in place.
		if(!TextUtils.isEmpty(msg)){
			tvMsg.setText(msg);
		}
		if(isSuccessIcon){
			ivToast.setImageResource(R.drawable.success);
		}else{
			ivToast.setImageResource(R.drawable.fail);
		}
		Toast toast = new Toast(MyApplication.contex);
		// Bottom gravity with distanceRight as the x offset and distanceBottom as the y offset,
		// both in pixels.
		toast.setGravity(Gravity.BOTTOM, distanceRight, distanceBottom);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}

}
