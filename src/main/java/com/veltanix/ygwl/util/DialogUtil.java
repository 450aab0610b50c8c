package com.veltanix.ygwl.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.dialog.TwoButtonAlertDialog;

/**
 * 
 * 类名: DialogUtil
 */
public class DialogUtil {
	/** one loading dialog for the whole app */
	private static Dialog loadDialog;
	/** dialogs registered by id (10001: the two-button dialog) */
	private static SparseArray<Dialog> dialogs = new SparseArray<Dialog>();

	public static void showLoadDialog(Context context) {
		dismissLoadDialog();
		loadDialog = new Dialog(context, R.style.MyDialog);
		loadDialog.setContentView(R.layout.dialog_loading);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
	}

	public static void dismissLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		loadDialog = null;
	}

	/**
	 * 两个按钮的对话框, id 10001; 左边按钮关闭, 右边按钮调用 rightListener
	 */
	public static void showForTwoButton(Context context, String title, String left, String right,
			View.OnClickListener rightListener) {
		dismissDialog(10001);
		TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(context, R.style.MyDialog, rightListener);
		dialogs.put(10001, dialog);
		dialog.show();
		dialog.setContent(title, left, right);
	}

	public static void dismissDialog(int id) {
		Dialog dialog = dialogs.get(id);
		dialogs.remove(id);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 选择对话框: 每一项的 tag 是它的下标 (Integer), 点击后关闭并调用 listener
	 */
	public static void showSelectDialog(Activity activity, String title, String[] items, int index,
			final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_select);
		((TextView) dialog.findViewById(R.id.tv_select_title)).setText(title);
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_select_items);
		for (int i = 0; i < items.length; i++) {
			TextView item = (TextView) activity.getLayoutInflater().inflate(R.layout.item_select, layout, false);
			item.setText(items[i]);
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(v);
				}
			});
			layout.addView(item);
		}
		dialog.show();
	}
}
