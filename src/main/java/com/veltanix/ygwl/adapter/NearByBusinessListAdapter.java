/*
 * Lists nearby businesses. Each row shows the business image, name, title, category name and
 * distance. It shares the item_content_subtype layout and the holder shape with
 * ProductListAdapter, which binds the price fields that this adapter leaves alone. Images go
 * through the shared MyImageLoader instance, and rows reuse a ViewHolder kept in the view's tag.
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
import com.veltanix.ygwl.bean.NearByBusinessListBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class NearByBusinessListAdapter extends BaseAdapter {

	private Context context;

	private List<NearByBusinessListBean> list;

	MyImageLoader loader;

	public NearByBusinessListAdapter(Context context,
			List<NearByBusinessListBean> list) {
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
		// The id is only the position, so it does not follow a business if the list is reordered.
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
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_subtype_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearByBusinessListBean bean = list.get(position);
		// The image URL joins the host prefix and the business image path with no separator.
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getSp_img(),
				holder.b_icon);
		holder.name.setText(bean.getSp_man());
		holder.info.setText(bean.getTitle());
		holder.type.setText(bean.getClassname());
		// The distance is shown as it comes, with "km" appended, so "1.2" becomes "1.2km" with no
		// rounding or unit conversion.
		holder.distance.setText(bean.getDistance() + "km");
		return convertView;
	}

	/**
	 * The holder mirrors ProductListAdapter's, because both adapters inflate the same row layout.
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
