package com.veltanix.ygwl.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.veltanix.ygwl.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：确定时把选中的日期交给OnTimeSelectListener
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
	public enum Type {
		YEAR_MONTH_DAY
	}

	private DatePicker datePicker;
	private View btnSubmit, btnCancel;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		datePicker = (DatePicker) rootView.findViewById(R.id.dp_time);
		btnSubmit = rootView.findViewById(R.id.btn_time_submit);
		btnCancel = rootView.findViewById(R.id.btn_time_cancel);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		setContentView(rootView);
	}

	/**
	 * 弹出时间选择器，从date开始
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit && timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		dismiss();
	}

	public interface OnTimeSelectListener {
		public void onTimeSelect(Date date);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}
}
