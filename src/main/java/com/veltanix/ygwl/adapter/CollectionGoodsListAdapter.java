/*
 * Binds the user's collected goods to the shared item_content_subtype row. It reuses the row's
 * business fields for goods data: image, name, a minimum-delivery line, and a price with its unit.
 * The category and distance views are hidden on every bind. The row's views are cached in a
 * ViewHolder stored as the row's tag.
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
import com.veltanix.ygwl.bean.CollectionGoodsBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class CollectionGoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<CollectionGoodsBean> list;
	MyImageLoader loader;
	
	public CollectionGoodsListAdapter(Context context,List<CollectionGoodsBean> list){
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
		// The goods image goes into the view the business lists use for the shop image.
		CollectionGoodsBean bean = list.get(position);
		//设置商品图片
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getImg_url() , holder.b_icon);
		//设置商品名字
		holder.name.setText(bean.getG_name());
		//设置信息(起送价)
		holder.info.setText(bean.getFreight_price()+"元送起");
		//设置价格
		holder.price.setText(bean.getG_vip_price());
		//设置价格单位
		holder.price_child.setText("/"+bean.getG_price_unit());
		// This adapter never makes these views visible, so hiding them on every bind keeps
		// recycled rows consistent.
		holder.type.setVisibility(View.GONE);
		holder.distance.setVisibility(View.GONE);
		
		return convertView;
	}
	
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
