/*
 * Fills a grid with one cell per HomeTypeBean. Each cell inflates item_home_type and shows the
 * bean's classname in tv_home_type. The adapter keeps the caller's list by reference, so changes
 * to that list appear after the caller notifies the adapter.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.HomeTypeBean;

import java.util.List;

/**
 * One cell per shop category of the home grid, showing its classname.
 */
public class HomeTypeAdapter extends BaseAdapter {

	private Context context;
	private List<HomeTypeBean> list;

	public HomeTypeAdapter(Context context, List<HomeTypeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because there is no null check here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled cell is offered. A reused cell keeps its
		// layout and gets only its text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_type, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_home_type)).setText(list.get(position).getClassname());
		return convertView;
	}
}
