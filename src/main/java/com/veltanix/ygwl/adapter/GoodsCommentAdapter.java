/*
 * Adapts a list of product reviews, one review per row, reusing the shop review row layout. Each
 * row shows the buyer name, text and time, and colours the star views by the review's score.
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
import com.veltanix.ygwl.bean.GoodsCommentBean;

import java.util.List;

/**
 * One product review per row, in the shop review row: name, text, time and p_fenshu red stars.
 */
public class GoodsCommentAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsCommentBean> list;

	public GoodsCommentAdapter(Context context, List<GoodsCommentBean> list) {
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
		// Recycled rows keep their views; every field and star is rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_business_comment, parent, false);
		}
		GoodsCommentBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_business_comment_name)).setText(bean.getBuyuser_user());
		((TextView) convertView.findViewById(R.id.item_business_comment_content)).setText(bean.getP_unote());
		((TextView) convertView.findViewById(R.id.item_business_comment_time)).setText(bean.getP_addtime());
		LinearLayout stars = (LinearLayout) convertView.findViewById(R.id.item_business_comment_stars);
		// p_fenshu must be an integer string; parseInt throws NumberFormatException otherwise.
		int num = Integer.parseInt(bean.getP_fenshu());
		// Example: score "3" with five star views gives three red stars then two gray. Each star
		// is set on every pass, so a recycled row keeps no old colours.
		for (int i = 0; i < stars.getChildCount(); i++) {
			((ImageView) stars.getChildAt(i)).setBackgroundResource(i < num ? R.drawable.star_red : R.drawable.star_gray);
		}
		return convertView;
	}
}
