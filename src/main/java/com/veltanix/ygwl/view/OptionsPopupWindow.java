package com.veltanix.ygwl.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.veltanix.ygwl.R;

import java.util.ArrayList;

/**
 * 选项选择器：确定时把选中项的下标交给OnOptionsSelectListener（只有一列，option2和options3为0）
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {
	private NumberPicker picker;
	private View btnSubmit, btnCancel;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
		picker = (NumberPicker) rootView.findViewById(R.id.np_options);
		btnSubmit = rootView.findViewById(R.id.btn_options_submit);
		btnCancel = rootView.findViewById(R.id.btn_options_cancel);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		setContentView(rootView);
	}

	public void setPicker(ArrayList<String> optionsItems) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(optionsItems.size() - 1);
		picker.setDisplayedValues(optionsItems.toArray(new String[optionsItems.size()]));
		picker.setWrapSelectorWheel(false);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0);
		}
		dismiss();
	}

	public interface OnOptionsSelectListener {
		public void onOptionsSelect(int options1, int option2, int options3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}
}
