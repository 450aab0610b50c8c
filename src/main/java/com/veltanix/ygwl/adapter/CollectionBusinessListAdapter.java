/*
 * Binds the user's collected businesses to item_content_subtype rows. Each row shows the business
 * image, shop name, activity title, category, a price with its unit, and a distance. The row's
 * views are cached in a ViewHolder stored as the row's tag, and every field is rewritten on each
 * bind. Because of that, a recycled row carries over no text from the item it showed before.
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
import com.veltanix.ygwl.bean.CollectionBusinessBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class CollectionBusinessListAdapter extends BaseAdapter {

	private Context context;
	private List<CollectionBusinessBean> list;
	/**
	 * The image loader is shared by all rows of this adapter.
	 */
	MyImageLoader loader;
	
	public CollectionBusinessListAdapter(Context context,List<CollectionBusinessBean> list){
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_content_subtype, parent,false);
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// No field has a fallback: each bean value is shown exactly as it arrives.
		CollectionBusinessBean bean = list.get(position);
		//设置商家头像
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getSp_img() , holder.b_icon);
		//设置商家铺名字
		holder.name.setText(bean.getSp_man());
		//设置信息(活动)
		holder.info.setText(bean.getTitle());
		//设置商家类别
		holder.type.setText(bean.getClassname());
		//设置价格
		holder.price.setText(bean.getSp_price());
		//设置价格单位
		holder.price_child.setText(bean.getSp_price_unit());
		//设置距离
		holder.distance.setText(bean.getDistance()+"km");
		
		return convertView;
	}
	
	/**
	 * The holder caches the row's views, including the two price views that the business list
	 * holder does not use.
	 */
	class ViewHolder{
		ImageView b_icon;
		TextView name;
		ImageView icon;
		TextView info;
		TextView type;
		TextView distance;
		TextView price;
		TextView price_child;
	}

}
