/*
 * Binds business list beans to the shared item_content_subtype row. Each row shows the business
 * image, shop name, activity title, category, an optional distance and an optional badge. The
 * image is loaded from a URL through MyImageLoader, or a bundled logo is used instead. Each
 * optional view has its visibility set on every bind, so a recycled row never keeps the shown or
 * hidden state of the item it displayed before.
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
import com.veltanix.ygwl.bean.BusinessListBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class BusinessListAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessListBean> list;
	/**
	 * The loader is fetched once per adapter. Each image request passes UrlConstants.PICIP with
	 * the bean's image path appended to it.
	 */
	MyImageLoader loader;
	
	public BusinessListAdapter(Context context,List<BusinessListBean> list){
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
		BusinessListBean bean = list.get(position);
		//设置商家头像
		if("".equals(bean.getSp_img())){
			holder.b_icon.setImageResource(R.drawable.logo);
		}else{
			loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getSp_img() , holder.b_icon);
		}
		//设置商家铺名字
		holder.name.setText(bean.getSp_man());
		//设置信息(活动)
		if("".equals(bean.getTitle())){
			// An empty title shows fixed placeholder text instead of leaving the line blank.
			holder.info.setText("暂无活动详情");
		}else{
			holder.info.setText(bean.getTitle());
		}
		//设置商家类别
		holder.type.setText(bean.getClassname());
		//设置距离
		if(bean.getDistance()==null || "null".equals(bean.getDistance())){
			holder.distance.setVisibility(View.GONE);
		}else{
			holder.distance.setText(bean.getDistance()+"km");
			// Visibility is set back explicitly because this recycled view may have been hidden by
			// an earlier row.
			holder.distance.setVisibility(View.VISIBLE);
		}
		//设置合作标识
		if("1".equals(bean.getSphz())){
			// The cooperation flag wins: when both flags are "1", only the cooperation badge
			// shows. When neither flag is "1", the badge is hidden.
			holder.icon.setImageResource(R.drawable.he);
			holder.icon.setVisibility(View.VISIBLE);
		//设置推荐
		}else if("1".equals(bean.getSptj())){
			holder.icon.setImageResource(R.drawable.jiann);
			holder.icon.setVisibility(View.VISIBLE);
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView b_icon;
		TextView name;
		ImageView icon;
		TextView info;
		TextView type;
		TextView distance;
		
	}

}
