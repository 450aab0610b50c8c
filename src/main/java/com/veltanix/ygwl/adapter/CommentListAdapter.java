/*
 * Binds top-level comments to item_nearby_state_comment rows and shows each one's avatar, name,
 * time and text in cached holder views. Each comment's replies, a list of PinfoBean, are expanded
 * into a LinearLayout inside the row. Reply views are inflated fresh from
 * item_nearby_state_comment_child on every bind and added in list order.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.CommentinfoBean;
import com.veltanix.ygwl.bean.PinfoBean;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.widget.CircleImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<CommentinfoBean> list;
	/**
	 * The image loader is shared by the comment avatars and by every reply avatar.
	 */
	MyImageLoader loader;
	
	public CommentListAdapter(Context context,List<CommentinfoBean> list){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_state_comment, parent,false);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_comment_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_comment_container);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CommentinfoBean bean = list.get(position);
		//设置评论人的头像
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getBuyuser_img() , holder.icon);
		//设置评论人的名字
		holder.name.setText(bean.getBuyuser_user());
		//设置评论时间
		holder.time.setText(bean.getAddtime());
		//设置评论内容
		holder.content.setText(bean.getComment());
		// The container is cleared first because a recycled row still holds the reply views of the
		// comment it showed before. Without this, replies would pile up across binds.
		holder.container.removeAllViews();
		List<PinfoBean> pinfolist = bean.getPinfo();
		// A null reply list leaves the container empty, and so does an empty list.
		if(pinfolist != null){
			for(int i =0;i<pinfolist.size();i++){
				// Reply views are never cached. A comment with three replies inflates three new
				// views every time its row is bound.
				View v = LayoutInflater.from(context).inflate(R.layout.item_nearby_state_comment_child, null);
				CircleImageView icon = (CircleImageView) v.findViewById(R.id.iv_comment_icon);
				TextView name = (TextView) v.findViewById(R.id.tv_comment_name);
				TextView time = (TextView) v.findViewById(R.id.tv_comment_time);
				TextView content = (TextView) v.findViewById(R.id.tv_comment_content);
				TextView hf = (TextView) v.findViewById(R.id.tv_comment_huifu);
				TextView name_hf = (TextView) v.findViewById(R.id.tv_comment_name_huifu);
				//设置回复
				PinfoBean be = pinfolist.get(i);
				loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + be.getBuyuser_img() , icon);
				name.setText(be.getBuyuser_user());
				time.setText(be.getAddtime());
				// Reply text gets a leading colon so it reads after the reply-to name; for example
				// "ok" shows as ":ok".
				content.setText(":"+be.getComment());
				hf.setVisibility(View.VISIBLE);
				name_hf.setVisibility(View.VISIBLE);
				// The reply-to name is always the top-level commenter's name, taken from bean and
				// not from any other reply's author.
				name_hf.setText(bean.getBuyuser_user());
				holder.container.addView(v);
			}
		}
		
		return convertView;
	}
	
	/**
	 * The holder caches only the top-level views; reply views live in container and are rebuilt on
	 * each bind.
	 */
	class ViewHolder{
		CircleImageView icon;
		TextView name;
		TextView time;
		TextView content;
		LinearLayout container;
	}

}
