/*
 * Binds shopping cart products to editable rows, each with a check toggle, a quantity field, plus
 * and minus buttons and a delete button. Quantity edits are written back into the product list,
 * and then the owning ShoppingFragment's countFee is called. Clicks on check, add, minus and
 * delete all go to one operationListener supplied from outside. Each of those controls carries its
 * row position as its tag, so that the listener can find the product that was hit. The constructor
 * stores the caller's list reference, so count changes made here reach any other code that holds
 * the same list.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.ShoppingListBean;
import com.veltanix.ygwl.fragment.ShoppingFragment;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private List<ShoppingListBean> cartProducts;
	private View.OnClickListener operationListener;
	/**
	 * This fragment is asked to recompute totals through countFee after every quantity change.
	 */
	private ShoppingFragment f;

	public CartAdapter(Context ct,List<ShoppingListBean> cartProducts,ShoppingFragment f) {
		// A null context fails here at once, before any inflate call.
		if (ct == null) {
			throw new IllegalArgumentException("context must not null");
		}
		inflater = LayoutInflater.from(ct);
		this.f = f;
		this.cartProducts = cartProducts;
		loader = MyImageLoader.getInstance(ct);
	}
	
	MyImageLoader loader;

	@Override
	public int getCount() {
		// A null product list is treated as empty and gives zero rows.
		int ret = 0;
		if (cartProducts != null) {
			ret = cartProducts.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.item_cart_content, parent, false);
		}
		// The holder is looked up by tag rather than by whether convertView was null, so any row
		// view that lacks a holder gets one built.
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.check = (ImageView) ret.findViewById(R.id.iv_cart_check);
			holder.ll_check = (LinearLayout) ret.findViewById(R.id.ll_cart_check);
			// Click listeners are attached only when a holder is first built. setOperationListener
			// must therefore be called before rows are first created; rows built earlier keep no
			// listener.
			if (operationListener != null) {
				holder.ll_check.setOnClickListener(operationListener);
			}
			holder.txtCount = (EditText) ret.findViewById(R.id.et_cart_goods_num);
			// 设置数量editText的改变监听
			final EditText tCount = holder.txtCount;
			// Each row view gets exactly one watcher, bound to its EditText through tCount. The
			// watcher reads the current position from the field's tag instead of capturing the
			// position value, because the view is reused for other rows.
			holder.txtCount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String content = s.toString();
					// Empty text counts as 0, so clearing the field sets the product's count to 0
					// before countFee runs. Any other text must parse as an int.
					if(content.length()==0){
						content="0";
					}
					int count = Integer.parseInt(content);;
					Object tag = tCount.getTag();
					// Before the first bind the field has no position tag, and edits made then
					// change no product.
					if (null != tag && tag instanceof Integer) {
						int pos = (Integer) tag;
						// 更新ListView的数据
						ShoppingListBean product = cartProducts.get(pos);
						product.setCount(count);
						f.countFee();
					}

				}
			});
			holder.delete = (ImageView) ret.findViewById(R.id.iv_cart_delete);
			if (operationListener != null) {
				holder.delete.setOnClickListener(operationListener);
			}
			holder.add = (LinearLayout) ret.findViewById(R.id.ll_cart_add);
			if (operationListener != null) {
				holder.add.setOnClickListener(operationListener);
				
			}
			holder.minus = (LinearLayout) ret.findViewById(R.id.ll_cart_minus);
			if (operationListener != null) {
				holder.minus.setOnClickListener(operationListener);
			}
			holder.minus_iv = (ImageView) ret.findViewById(R.id.iv_cart_minus);
			// The minus icon is set here from the field text when the holder is built, and again from
			// the product's count on each bind below: gray for 1, black otherwise.
			String num = holder.txtCount.getText().toString();
			if("1".equals(num)){
				holder.minus_iv.setImageResource(R.drawable.minus_gray);
			}else{
				holder.minus_iv.setImageResource(R.drawable.minus_black);
			}
			holder.check_child = (ImageView) ret.findViewById(R.id.iv_chart_check_child);
			holder.name = (TextView) ret.findViewById(R.id.tv_cart_goods_name);
			holder.price_cost = (TextView) ret.findViewById(R.id.tv_cart_goods_price_cost);
			holder.info = (TextView) ret.findViewById(R.id.tv_cart_goods_info);
			holder.price = (TextView) ret.findViewById(R.id.tv_cart_goods_price_now);
			holder.title = (TextView) ret.findViewById(R.id.tv_chart_title);
			holder.icon = (ImageView) ret.findViewById(R.id.iv_chart_icon);
			ret.setTag(holder);
		}
		// Positions are rewritten on every bind because recycled views move between rows. They are
		// set before the setText below, so the watcher fired by that setText updates this row's
		// product and not the one the view showed before.
		holder.delete.setTag(position);
		holder.add.setTag(position);
		holder.minus.setTag(position);
		holder.ll_check.setTag(position);
		holder.txtCount.setTag(position);
		ShoppingListBean product = cartProducts.get(position);
		if (product != null) {
			if (product.isChecked()) {
				holder.check.setImageResource(R.drawable.shopping_select);
				holder.check_child.setVisibility(View.VISIBLE);
			}else{
				holder.check.setImageResource(R.drawable.shopping_unselect);
				holder.check_child.setVisibility(View.GONE);
			}
			// This setText fires afterTextChanged, which writes the same count back and calls
			// countFee, once for each row that is bound.
			holder.txtCount.setText(""+product.getCount());
			holder.minus_iv.setImageResource(product.getCount() == 1 ? R.drawable.minus_gray : R.drawable.minus_black);
			holder.name.setText(product.getG_name());
			holder.price_cost.setText("￥"+product.getG_price());
			holder.info.setText("口味:原味");
			holder.price.setText("￥"+product.getG_vip_price());
			holder.title.setText(product.getSp_man());
			// The product image URL is PICIP with the product's g_images value appended.
			loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + product.getG_images() , holder.icon);
		}
		return ret;
	}

	public static class ViewHolder {
		public ImageView check;
		public TextView name;
		public TextView info;
		public TextView price;
		public EditText txtCount;
		public LinearLayout add;
		public LinearLayout minus;
		public ImageView minus_iv;
		public TextView price_cost;
		public ImageView delete;
		public LinearLayout ll_check;
		public ImageView check_child;
		TextView title;
		ImageView icon;
	}

	public View.OnClickListener getOperationListener() {
		return operationListener;
	}

	/**
	 * The listener takes effect only for rows whose holder is built after this call; see getView.
	 */
	public void setOperationListener(View.OnClickListener operationListener) {
		this.operationListener = operationListener;
	}
	
}
