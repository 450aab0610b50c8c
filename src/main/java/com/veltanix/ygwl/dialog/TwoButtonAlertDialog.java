/*
 * Shows a two-button confirm dialog built from R.layout.dialog_double. The right button runs the
 * listener given to the constructor, and the left button is routed to this dialog's own onClick,
 * which passes 10001 to DialogUtil.dismissDialog. The views are looked up only in onCreate, so
 * setContent must come after the dialog has been created, such as after show(); before that the
 * TextView fields are null.
 */
package com.veltanix.ygwl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.util.DialogUtil;

public class TwoButtonAlertDialog extends Dialog  implements android.view.View.OnClickListener {
	View.OnClickListener onClickListener;
	TextView AlertTitle;
	TextView AlertLeftBtn;
	TextView AlertRightBtn;
	String title;
	String dismiss;
	String confirm;
	public TwoButtonAlertDialog(Context context, int theme,View.OnClickListener onClickListener) {
		super(context, theme);
		this.onClickListener=onClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_double);
		AlertTitle=(TextView) findViewById(R.id.tv_dialog_double_title);
		AlertLeftBtn=(TextView) findViewById(R.id.tv_settings_quit_cancel);
		AlertRightBtn=(TextView) findViewById(R.id.tv_settings_quit_ok);
		// Nothing in this class dismisses the dialog for this button; only the left button goes
		// through onClick.
		AlertRightBtn.setOnClickListener(onClickListener);
		AlertLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_settings_quit_cancel:
			DialogUtil.dismissDialog(10001);
			break;
		}
	}
	/**
	 * 设置弹出框内容
	 * @param mTitle 标题
	 * @param mDismiss 左边按钮名称
	 * @param mConfirm 右边按钮名称
	 */
	public void setContent(String mTitle,String mDismiss,String mConfirm){
		AlertTitle.setText(mTitle);
		AlertLeftBtn.setText(mDismiss);
		AlertRightBtn.setText(mConfirm);
	}
	
}
