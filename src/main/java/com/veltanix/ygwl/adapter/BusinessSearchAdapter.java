/*
 * Binds business search results to the same item_content_subtype row layout that the business list
 * uses. It fills the image, name, activity title, category and distance, and caches the row's
 * views in a ViewHolder stored as the row's tag.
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
import com.veltanix.ygwl.bean.BusinessSearchBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class BusinessSearchAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessSearchBean> list;
	/**
	 * The image loader is obtained once in the constructor and shared by all rows.
	 */
	MyImageLoader loader;
	
	public BusinessSearchAdapter(Context context,List<BusinessSearchBean> list){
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
			holder.distance = (TextView) convertView.findViewById(R.id.tv_subtype_distance);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bean value is written as given, with no empty or null fallbacks. For example, an
		// imgurl value is always requested as PICIP plus imgurl, and a distance of "0.5" shows as
		// "0.5km".
		BusinessSearchBean bean = list.get(position);
		//设置商家图片
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getImgurl() , holder.b_icon);
		//设置商家铺名字
		holder.name.setText(bean.getName());
		//设置信息(活动)
		holder.info.setText(bean.getTitle());
		//设置商家类别
		holder.type.setText(bean.getClassname());
		//设置距离
		holder.distance.setText(bean.getDistance()+"km");
		
		return convertView;
	}
	
	/**
	 * The holder caches the row's views, so findViewById runs only when a row is first inflated.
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
