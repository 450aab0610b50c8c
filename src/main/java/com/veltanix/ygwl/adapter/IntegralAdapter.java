/*
 * Binds credit records to list rows, showing each record's time and title. It builds on
 * AppBaseAdapter and uses the list and inflater fields that the base class holds. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.IntegralBean;

import java.util.List;

public class IntegralAdapter extends AppBaseAdapter<IntegralBean> {

	public IntegralAdapter(List<IntegralBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// This inflates with no parent, so the row root's layout params from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_integral, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.integral_time);
			holder.title = (TextView) convertView.findViewById(R.id.integral_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The record is read by position from the base class's list, so the position must be
		// within that list.
		IntegralBean integralBean = list.get(position);
			holder.time.setText(integralBean.getTime());
			holder.title.setText(integralBean.getTitle());
		return convertView;
	}
	
	class ViewHolder{
		private TextView time;
		private TextView title;
	}
}
