/*
 * Lists products in the same item_content_subtype layout that the nearby-business list uses. Each
 * row shows the product image, name, title and VIP price, followed by a fixed currency character.
 * The category and distance views from that layout are hidden on every bind, because a product row
 * has neither. Images load through the shared MyImageLoader instance, and a ViewHolder in the
 * view's tag keeps recycled rows from repeating the lookups.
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
import com.veltanix.ygwl.bean.ProductListBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Context context;

	private List<ProductListBean> list;

	MyImageLoader loader;

	public ProductListAdapter(Context context, List<ProductListBean> list) {
		this.context = context;
		this.list = list;
		loader = MyImageLoader.getInstance(context);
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
		// The id is only the position, so it does not follow a product if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_content_subtype, parent, false);
			holder = new ViewHolder();
			holder.b_icon = (ImageView) convertView
					.findViewById(R.id.iv_subtype_business_icon);
			// This second image view is looked up but never given a value in this adapter.
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_subtype_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_subtype_name);
			holder.info = (TextView) convertView
					.findViewById(R.id.tv_subtype_info);
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_subtype_type);
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_subtype_price);
			holder.price_child = (TextView) convertView
					.findViewById(R.id.tv_subtype_price_child);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_subtype_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductListBean bean = list.get(position);
		// The image URL joins the host prefix and the product image path with no separator.
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getImg_url(),
				holder.b_icon);
		holder.name.setText(bean.getG_name());
		holder.info.setText(bean.getTitle());
		// These views are hidden again on each bind, so no row of this list shows a category or
		// distance.
		holder.type.setVisibility(View.GONE);
		// The VIP price is always shown here, whatever the user's card field. The order list
		// chooses between prices using that field.
		holder.price.setText(bean.getG_vip_price());
		// The price text is set bare, and this separate view supplies its unit.
		holder.price_child.setText("元");
		holder.distance.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * The holder mirrors NearByBusinessListAdapter's, because both inflate item_content_subtype
	 * and look up the same views.
	 */
	class ViewHolder {
		ImageView b_icon;
		ImageView icon;
		TextView type;
		TextView name;
		TextView info;
		TextView price;
		TextView price_child;
		TextView distance;
	}
}
