/*
 * Static helpers for the app's dialogs. They show one shared loading dialog, keep dialogs in a
 * SparseArray by id so a new one replaces the old, show a chooser whose rows carry their index as
 * tag, and show the nearby-member filter. The loading dialog is a single static field, so a second
 * show replaces the first and any dismiss hides whichever is current.
 */
package com.veltanix.ygwl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.dialog.TwoButtonAlertDialog;
import com.veltanix.ygwl.fragment.NearByFragment;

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
		// Hides any earlier loading dialog first, so at most one is on screen.
		dismissLoadDialog();
		loadDialog = new Dialog(context, R.style.MyDialog);
		loadDialog.setContentView(R.layout.dialog_loading);
		// Outside taps do not close it, so a request started with it cannot be hidden by accident.
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
	}

	public static void dismissLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// Cleared even when it was not showing, so the next show starts fresh.
		loadDialog = null;
	}

	/**
	 * 两个按钮的对话框, id 10001; 左边按钮关闭, 右边按钮调用 rightListener
	 */
	public static void showForTwoButton(Context context, String title, String left, String right,
			View.OnClickListener rightListener) {
		// Replaces a two-button dialog that is still open, so at most one is registered under
		// 10001.
		dismissDialog(10001);
		TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(context, R.style.MyDialog, rightListener);
		dialogs.put(10001, dialog);
		dialog.show();
		dialog.setContent(title, left, right);
	}

	public static void dismissDialog(int id) {
		Dialog dialog = dialogs.get(id);
		// Removed from the registry before it is dismissed. An unknown id does nothing.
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
			// The Integer index is what listeners read back. CameraUtilsLister treats 0 as camera
			// and anything else as gallery.
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before calling the listener lets the listener open another dialog
					// on a clear screen.
					dialog.dismiss();
					listener.onClick(v);
				}
			});
			layout.addView(item);
		}
		dialog.show();
	}

	/**
	 * 附近会员筛选: 查看范围 (0 全部, 1 只看男, 2 只看女), 排序方式 (0 按距离, 1 按时间); 确定后回调 fragment.setP
	 */
	public static void showVipChoose(final NearByFragment fragment, final AlertDialog dialog, int lookp, int sortp) {
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_vip_choose, null);
		final RadioGroup look = (RadioGroup) view.findViewById(R.id.rg_vip_look);
		// lookp and sortp pick the checked child by position. They must be valid indexes of
		// RadioButton children, because an index out of range gives a null child.
		final RadioGroup sort = (RadioGroup) view.findViewById(R.id.rg_vip_sort);
		((RadioButton) look.getChildAt(lookp)).setChecked(true);
		((RadioButton) sort.getChildAt(sortp)).setChecked(true);
		view.findViewById(R.id.tv_vip_choose_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Turns the checked ids back into positions, so setP gets the same 0-based values
				// that came in. For example, checking the third look button gives 2, only women.
				fragment.setP(look.indexOfChild(look.findViewById(look.getCheckedRadioButtonId())),
						sort.indexOfChild(sort.findViewById(sort.getCheckedRadioButtonId())));
			}
		});
		// The caller supplies the AlertDialog, and a newly inflated view is set on it each time.
		dialog.setView(view);
		dialog.show();
	}
}
