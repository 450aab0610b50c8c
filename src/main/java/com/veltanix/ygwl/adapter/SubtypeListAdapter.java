/*
 * Binds a list of SubtypeBean items to rows inflated from item_content_subtype, filling the name,
 * info, type, price, child price and distance text of each row. The list is kept by reference
 * rather than copied, and positions index straight into it, so changes to it show once the widget
 * refreshes. Each inflated row keeps a ViewHolder in its tag, so its views are looked up only
 * once.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.SubtypeBean;

import java.util.List;

/**
 * 分类列表适配器
 * 
 */
public class SubtypeListAdapter extends BaseAdapter {
	private Context context;
	private List<SubtypeBean> list;
	private int type;

	public SubtypeListAdapter(Context context, List<SubtypeBean> list, int type) {
		this.context = context;
		this.type = type;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id changes when rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle. The row is inflated with the parent
		// for its layout params but not attached, because the AdapterView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_content_subtype, parent, false);
			holder = new ViewHolder();

			holder.b_icon = (ImageView) convertView.findViewById(R.id.iv_subtype_business_icon);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_subtype_icon);

			holder.name = (TextView) convertView.findViewById(R.id.tv_subtype_name);
			holder.info = (TextView) convertView.findViewById(R.id.tv_subtype_info);
			holder.type = (TextView) convertView.findViewById(R.id.tv_subtype_type);
			holder.price = (TextView) convertView.findViewById(R.id.tv_subtype_price);
			holder.price_child = (TextView) convertView.findViewById(R.id.tv_subtype_price_child);

			holder.distance = (TextView) convertView.findViewById(R.id.tv_subtype_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubtypeBean bean = list.get(position);

		holder.name.setText(bean.getName());
		holder.info.setText(bean.getInfo());
		holder.type.setText(bean.getType());
		// Visibility is set on both branches because a recycled row may still be GONE from an
		// earlier item whose type was null.
		if (bean.getType() == null) {
			holder.type.setVisibility(View.GONE);
		} else {
			holder.type.setVisibility(View.VISIBLE);
		}
		holder.price.setText(bean.getPrice());
		holder.price_child.setText(bean.getPrice_info());
		holder.distance.setText(bean.getDistance());
		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not call findViewById again on recycled rows.
	 */
	class ViewHolder {
		ImageView b_icon, icon;
		TextView name, info, type, price, price_child, distance;
	}
}
