/*
 * Lists the user's orders. Each row shows the shop name, the paid total, the time, a state label
 * and a status line chosen by o_flg, plus a nested row for each good. A second flag, o_flges, can
 * mark the order cancelled, which hides the bottom bar, or show a pay button that opens
 * CommitPayActivity with the order id. A listener passed in through setClickListener goes on the
 * state-info view, tagged with the row position, only for orders with o_flg 2 or 3. Every field
 * that a case may change is reset on each bind, because rows are recycled across orders.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.CommitPayActivity;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.bean.GoodsInfoBean;
import com.veltanix.ygwl.bean.MyorderBean;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

	private Context context;

	private List<MyorderBean> list;

	MyImageLoader loader;

	/**
	 * This listener is read at bind time, so setting it after rows are shown affects only rows
	 * bound later.
	 */
	private View.OnClickListener clickListener;

	public MyOrderListAdapter(Context context, List<MyorderBean> list) {
		this.context = context;
		this.list = list;
		loader = MyImageLoader.getInstance(context);
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myorder_content, parent, false);
			holder = new ViewHolder();
			holder.shopname = (TextView) convertView
					.findViewById(R.id.tv_myorder_shopname);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_myorder_state);
			holder.info = (TextView) convertView
					.findViewById(R.id.tv_myorder_info);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_myorder_time);
			holder.allpay = (TextView) convertView
					.findViewById(R.id.tv_myorder_allmoney);
			holder.mark = (TextView) convertView
					.findViewById(R.id.tv_myorder_mark);
			holder.line = (TextView) convertView
					.findViewById(R.id.tv_myorder_line);
			holder.stateinfo = (TextView) convertView
					.findViewById(R.id.tv_myorder_orderstate);
			holder.topay = (ImageView) convertView
					.findViewById(R.id.iv_myorder_topay);
			holder.toreview = (ImageView) convertView
					.findViewById(R.id.iv_myorder_toreview);
			holder.goods = (LinearLayout) convertView
					.findViewById(R.id.ll_myorder_goods);
			holder.bootom = (LinearLayout) convertView
					.findViewById(R.id.ll_myorder_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyorderBean b = list.get(position);
		holder.shopname.setText(b.getSp_man());
		// The total is shown after a fixed label prefix.
		holder.allpay.setText("实付款: " + b.getTotalprice());
		holder.time.setText(b.getO_finnshed_time());
		// These defaults are restored before the switch so a recycled row does not keep the last
		// order's status. They are the values shown when o_flg is outside 2 to 6.
		holder.info.setText("订单已提交，等待确认");
		holder.stateinfo.setVisibility(View.GONE);
		// The position tag lets the external listener find which order's state view was tapped.
		holder.stateinfo.setTag(position);
		// 判断订单被处理的状态
		String state = "";
		// The flag must parse as an int. An empty or non-numeric value throws
		// NumberFormatException here.
		int f = Integer.parseInt(b.getO_flg());
		switch (f) {
		case 2:
			state = "已付款";
			holder.info.setText("您已支付成功，请等待商家发货");
			holder.stateinfo.setVisibility(View.VISIBLE);
			// The state-info view is shown and clickable only for o_flg 2 and 3.
			holder.stateinfo.setOnClickListener(clickListener);
			break;
		case 3:
			state = "已发货";
			holder.info.setText("商家已发货");
			holder.stateinfo.setVisibility(View.VISIBLE);
			holder.stateinfo.setOnClickListener(clickListener);
			break;
		case 4:
			state = "已完成";
			holder.info.setText("交易已完成");
			break;
		case 5:
			state = "待付款";
			holder.info.setText("订单已经确认，请支付");
			break;
		case 6:
			state = "已取消";
			holder.info.setText("订单已经取消");
			break;
		}
		holder.state.setText(state);

		// 订单是否显示
		int s = Integer.parseInt(b.getO_flges());
		// All optional widgets are reset before the o_flges switch. mark, line and toreview are
		// never shown in this code.
		holder.mark.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		holder.topay.setVisibility(View.GONE);
		holder.toreview.setVisibility(View.GONE);
		holder.bootom.setVisibility(View.VISIBLE);
		
		// The pay listener is attached on every row, but it can be reached only when o_flges is 3
		// and topay is visible.
		holder.topay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CommitPayActivity gets the order id, plus a "tag" extra saying that an o_id is
				// being passed.
				Intent i = new Intent(context, CommitPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("o_id", b.getO_id());
				bundle.putString("tag", "isO_id");
				i.putExtras(bundle);
				context.startActivity(i);
			}
		});

		// o_flges overrides o_flg. For example, o_flg 4 with o_flges 2 ends with the cancelled
		// label and no bottom bar. o_flg 5 with o_flges 3 keeps case 5's label and shows the pay
		// button.
		switch (s) {
		case 2:
			holder.bootom.setVisibility(View.GONE);
			holder.state.setText("已取消");
			break;
		case 3:
			holder.topay.setVisibility(View.VISIBLE);
			break;
		}

		// Goods rows are rebuilt on every bind, so the children left from the order this row
		// showed before are removed first.
		holder.goods.removeAllViews();
		// At runtime getGoodsinfo must return an ArrayList, or this cast throws
		// ClassCastException.
		ArrayList<GoodsInfoBean> data = (ArrayList<GoodsInfoBean>) b
				.getGoodsinfo();
		for (int i = 0; i < data.size(); i++) {
			// A child view is inflated for each good on every bind, and none are recycled.
			View v = LayoutInflater.from(context).inflate(
					R.layout.item_myorder_content_child, parent, false);
			GoodsInfoBean bean = data.get(i);
			TextView g_name = (TextView) v
					.findViewById(R.id.tv_myorder_goods_name);
			TextView g_count = (TextView) v
					.findViewById(R.id.tv_myorder_goods_count);
			TextView g_price = (TextView) v
					.findViewById(R.id.tv_myorder_goods_price);
			ImageView g_icon = (ImageView) v
					.findViewById(R.id.iv_myorder_goods_icon);

			g_name.setText(bean.getG_name());
			g_count.setText("共 " + bean.getG_mun() + " 件");
			// An empty card field on the logged-in user shows the normal price. Any other value,
			// including null, shows the VIP price.
			if ("".equals(AppGlobal.getInstance().getUserInfo().getBuyuser_ka())) {
				g_price.setText("￥" + bean.getG_price());
			} else {
				g_price.setText("￥" + bean.getG_vip_price());

			}
			// The host prefix and the image path are joined with no separator.
			loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getImg_url(),
					g_icon);
			holder.goods.addView(v);
		}
		return convertView;
	}

	class ViewHolder {
		TextView shopname;
		TextView state;
		TextView info;
		TextView time;
		TextView allpay;
		TextView mark;
		TextView line;
		TextView stateinfo;
		ImageView topay;
		ImageView toreview;
		LinearLayout goods;
		LinearLayout bootom;
	}
}
