/*
 * Shows one row per RecommendCityBean in the city picker. It inflates item_recommend_city and
 * writes the bean's region_name into the city_name TextView. The other region fields stay in the
 * bean and can be read through getItem.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.RecommendCityBean;

import java.util.List;

/**
 * One row per city or county of the city picker, showing its region_name in city_name.
 */
public class RecommendCityAdapter extends BaseAdapter {

	private List<RecommendCityBean> list;
	private Context context;

	public RecommendCityAdapter(List<RecommendCityBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list makes this throw, so callers pass an empty list when there are no regions.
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
		// Recycled rows keep their inflated layout and only get the new name.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.city_name)).setText(list.get(position).getRegion_name());
		return convertView;
	}
}
