/*
 * Binds business review beans to rows built from item_business_comment, and shows the reviewer
 * name, review text, date and a five-star rating on each row. The row's four views are cached in a
 * ViewHolder kept as the view's tag, so a recycled row skips the findViewById lookups.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.BusinessCommentBean;

import java.util.List;

public class BusinessCommentAdapter extends BaseAdapter{
	
	private Context context;
	private List<BusinessCommentBean> list;
	
	public BusinessCommentAdapter(Context context,List<BusinessCommentBean> list){
		this.context = context;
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
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new holder is built only when the row is inflated fresh; a recycled convertView brings
		// back the holder stored in its tag.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_business_comment, parent,false);
			holder = new ViewHolder();
			holder.ll_stars = (LinearLayout) convertView.findViewById(R.id.item_business_comment_stars);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_business_comment_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.item_business_comment_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_business_comment_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessCommentBean bean = list.get(position);
		holder.tv_content.setText(bean.getPl_content());
		holder.tv_time.setText(bean.getPl_date());
		holder.tv_name.setText(bean.getBuyuser_user());
		
		// pl_fs must be an integer string, or parseInt throws. A score of 3 paints stars 0 to 2
		// red and leaves stars 3 and 4 gray. The star row needs at least as many ImageView
		// children as the score.
		int num = Integer.parseInt(bean.getPl_fs());
		// All five stars are reset to gray first, because a recycled row can still show red stars
		// from the item it showed before.
		for(int i=0;i<5;i++) ((ImageView) holder.ll_stars.getChildAt(i)).setBackgroundResource(R.drawable.star_gray);
		for(int i=0;i<num;i++){
			((ImageView) holder.ll_stars.getChildAt(i)).setBackgroundResource(R.drawable.star_red);
		}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout ll_stars;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
	}

}
