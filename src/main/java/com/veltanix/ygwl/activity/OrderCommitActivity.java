/*
 * Confirms a cart checkout. It gets the chosen cart rows, the item count and the goods total from
 * the intent, builds per-shop joined id strings, asks the server for freight, then shows the order
 * and submits it. initParams must run before requestFreightPrice, because the request sends the
 * sp_id, g_id and g_num strings it builds. initView and initContent run only after the freight
 * reply, because the totals they show need freight_price. Submitting sends the same strings plus
 * the delivery type; on success it opens CommitPayActivity with the payment id, total and serial,
 * then closes this screen.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.ShoppingListBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.Arith;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.view.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品结算界面
 * 
 */
public class OrderCommitActivity extends BaseActivity implements View.OnClickListener {
	TextView name;
	TextView phone;
	TextView address;
	TextView fee;
	TextView allpay_sub;
	TextView tv_sendtype;
	GetJson getjson;
	UserInfo info;
	MyImageLoader loader;
	List<ShoppingListBean> data;
	List<String> sp;
	String gwc_id = "";
	String g_id = "";
	String g_num = "";
	String sp_id = "";
	String sp_price = "";
	String allcount;
	String allmoney;
	String freight_price;
	String shopstyle;
	/**
	 * Stays "2" if the delivery picker is never used; ordersubmit sets it from shopstyle, "1" for
	 * station pickup and "2" for merchant delivery.
	 */
	String sendType= "2";//默认为配送
	/**
	 * all is the goods total plus freight and allwithout is the goods total alone; the picker
	 * switches the shown payable amount between them.
	 */
	Double all,allwithout;
	OptionsPopupWindow pwOptions;
	Double freight;// 运费

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_commit);
		Bundle bundle = getIntent().getExtras();
		// The selected cart rows; every later step reads them, and initParams needs at least one
		// row.
		data = (List<ShoppingListBean>) bundle.getSerializable("data");
		allcount = bundle.getString("num");
		allmoney = bundle.getString("pay");
		getjson = new GetJson(this);
		loader = MyImageLoader.getInstance(this);
		initTitle();
		initParams();
		requestFreightPrice();
	}
	
	/**
	 * 初始化title
	 */
	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("订单确认");
		back.setOnClickListener(this);
	}

	private void initView() {
		// info is first set here, and the submit listener is also attached in this method, so
		// onClick reads info only after the freight reply has arrived.
		info = AppGlobal.getInstance().getUserInfo();
		name = (TextView) findViewById(R.id.tv_order_name);
		phone = (TextView) findViewById(R.id.tv_order_phone);
		address = (TextView) findViewById(R.id.tv_order_address);
		TextView allinfo = (TextView) findViewById(R.id.tv_order_allinfo);
		fee = (TextView) findViewById(R.id.tv_trans_fee);
		TextView allpay = (TextView) findViewById(R.id.tv_order_allpay);
		allpay_sub = (TextView) findViewById(R.id.tv_order_allpay_sub);
		TextView sub = (TextView) findViewById(R.id.tv_order_sub);
		
		tv_sendtype= (TextView) findViewById(R.id.tv_order_sendtype);
		LinearLayout ll_sendtype = (LinearLayout) findViewById(R.id.ll_order_sendtype);
		ll_sendtype.setOnClickListener(this);

		name.setText("收  件  人:  " + info.getBuyuser_name());
		phone.setText(info.getBuyuser_mobile());
		address.setText("收件地址:" + info.getDeliver_adds());
		// allmoney comes from the intent and freight_price from the freight reply; if either is
		// not numeric, parseDouble throws here.
		Double total = Double.parseDouble(allmoney);
		freight = Double.parseDouble(freight_price);
		all = Arith.add(total, freight);
		allwithout=total;
		
		fee.setText(freight_price+"元");
		allinfo.setText("共"+allcount+"件商品"+"     合计 :");
		allpay.setText("￥"+allmoney);
		allpay_sub.setText("￥"+all);
		sub.setOnClickListener(this);
	}

	private void ordersubmit() {
		if("服务站自提".equals(shopstyle)){
			sendType="1";
		}else if("商家配送".equals(shopstyle)){
			sendType="2";
		}
		DialogUtil.showLoadDialog(this);
		UserInfo info = AppGlobal.getInstance().getUserInfo();

		// Parameters are concatenated straight into the query string and reuse the per-shop joined
		// strings that initParams built.
		String url = com.veltanix.ygwl.common.UrlConstants.ORDER_SUBMIT + "&"
				+ "gwc_id=" + gwc_id + "&buyuser_id=" + info.getBuyuser_id()
				+ "&g_id=" + g_id + "&g_num=" + g_num + "&sp_id=" + sp_id
				+ "&sp_price=" + sp_price+"&sendtype="+sendType;
		Log.e("url", url);
		getjson.loadNetWorkData(url, new JsonCallBack() {

			@Override
			public void getResponse(String json) {
				int code = JsonUtil.getIntValue(json, "code");
				if (code == CommonConfig.SUCCESS_CODE) {
					try {
						JSONObject jo = new JSONObject(json);
						JSONObject jo2 = jo.getJSONObject("list");
						
						// pay_id, totalprice and pay_sn from the "list" object are handed on to
						// CommitPayActivity.
						String payid = jo2.optString("pay_id");
						String totalprice = jo2.optString("totalprice");
						String bianhao = jo2.optString("pay_sn");
						
						AppGlobal.ifshopping = true;
						Intent intent = new Intent(OrderCommitActivity.this,
								CommitPayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tag", "isPay_id");
						bundle.putString("payid", payid);
						bundle.putString("totalprice", totalprice);
						bundle.putString("bianhao", bianhao);
						intent.putExtras(bundle);
						startActivity(intent);
						DialogUtil.dismissLoadDialog();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogUtil.dismissLoadDialog();
					showToast("订单提交失败", false);
				}

			}
		});
	}

	private void initContent() {
		// Collects distinct shop names in first-seen order; a name is added only when the inner
		// scan finds no match.
		sp = new ArrayList<String>();// 商铺数组集合
		// 获取所有商家名字集合
		for (int i = 0; i < data.size(); i++) {
			ShoppingListBean sb = data.get(i);
			String name = sb.getSp_man();
			int same = 0;
			for (int j = 0; j < sp.size(); j++) {
				if (sp.get(j).equals(name)) {
					// 若存有集合中
					same++;
				}
			}
			if (same == 0) {// 若无存于集合中
				sp.add(name);
			}
		}
		LinearLayout ll_content = (LinearLayout) OrderCommitActivity.this
				.findViewById(R.id.ll_order_list);
		// 加载所有商店集合 ：在ll_content中添加子视图
		for (int i = 0; i < sp.size(); i++) {

			String n = sp.get(i);
			View v = LayoutInflater.from(OrderCommitActivity.this).inflate(
					R.layout.item_ordercommit_content, null);
			TextView title = (TextView) v.findViewById(R.id.tv_order_shopname);
			TextView num = (TextView) v.findViewById(R.id.tv_order_goodsnum);
			LinearLayout goods = (LinearLayout) v
					.findViewById(R.id.ll_order_goods_list);
			title.setText(n);
			int count = 0;// 商品数量
			// Line total for one row: unit price times count, using the VIP price when the buyer's
			// buyuser_ka is non-empty and the normal price otherwise.
			double p_all;// 商品的总计价格
			for (int j = 0; j < data.size(); j++) {
				ShoppingListBean sb = data.get(j);
				if (sb.getSp_man().equals(n)) {
					View child = LayoutInflater.from(OrderCommitActivity.this)
							.inflate(R.layout.item_ordercommit_content_child,
									null);
					ImageView icon = (ImageView) child
							.findViewById(R.id.iv_ordercommit_goods_icon);
					TextView name = (TextView) child
							.findViewById(R.id.tv_ordercommit_godds_name);
					TextView price = (TextView) child
							.findViewById(R.id.tv_ordercommit_goods_price);
					TextView price_all = (TextView) child
							.findViewById(R.id.tv_ordercommit_goods_price_all);
					loader.displayImage(
							com.veltanix.ygwl.common.UrlConstants.PICIP + sb.getG_images(), icon);
					
					name.setText(sb.getG_name() + "×" + sb.getCount());
					if ("".equals(AppGlobal.getInstance().getUserInfo().getBuyuser_ka())) {//非会员
						price.setText("￥" + sb.getG_price());
						p_all = Arith.mul(Double.parseDouble(sb.getG_price()), sb.getCount());
					}else{//会员
						price.setText("￥" + sb.getG_vip_price());
						p_all = Arith.mul(Double.parseDouble(sb.getG_vip_price()), sb.getCount());
					}
					price_all.setText("总价:￥"+p_all);
					goods.addView(child);
					// Sums quantities, not rows, so two rows of 2 and 3 pieces from one shop show
					// 5.
					count = count + sb.getCount();
				}
			}
			num.setText("共  " + count + "  件");
			ll_content.addView(v);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_order_sub:
			// 收货地址信息未填写时
			if("".equals(info.getDeliver_adds()) || "null".equals(info.getDeliver_adds()) || info.getDeliver_adds()==null ){
				showToast("请先填写收货地址", false);				
			}else{
				// 生成订单
				ordersubmit();
			}
			break;
		case R.id.ll_order_sendtype:
			//订单方式选择器
			pwOptions= new OptionsPopupWindow(this);
			final ArrayList<String> options = new ArrayList<String>();
			options.add("商家配送");
			options.add("服务站自提");
			pwOptions.setPicker(options);
			pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					tv_sendtype.setText(options.get(options1));
					// Stores the chosen label, which ordersubmit later compares against the same
					// two strings to pick sendType.
					shopstyle=tv_sendtype.getText().toString();
					if(options1==1){
						fee.setText("0元");
						allpay_sub.setText("￥"+allwithout);
					}else{
						fee.setText(freight_price+"元");
						allpay_sub.setText("￥"+all);
					}
				}
			});
			pwOptions.showAtLocation(tv_sendtype, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ib_head_back:
			finish();
			break;
		}
	}
	
	@Override
	public void handMessage(Message message) {
		switch (message.what) {
		case ORDER_FREIGHT_PRICE:
			processResult(message);
			break;
		}
	}

	private void processResult(Message message) {
		final String rejson = message.getData().getString("ORDER_FREIGHT_PRICE");

		// A reply that is not JSON or has no "list" object shows a toast and closes the screen
		// before any view is filled.
		try {
			JSONObject jo = new JSONObject(rejson);
			JSONObject jo2 = jo.getJSONObject("list");
			freight_price = jo2.optString("postage");
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.dismissLoadDialog();
			showToast("获取运费失败", false);
			finish();
			return;
		}
		initView();
		initContent();
		DialogUtil.dismissLoadDialog();
	}

	/**
	 * 请求运费
	 */
	private void requestFreightPrice() {
		DialogUtil.showLoadDialog(OrderCommitActivity.this);
		final String URL = com.veltanix.ygwl.common.UrlConstants.ORDER_FREIGHT_PRICE_ALL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("sp_id", sp_id);
		map.put("g_id", g_id);
		map.put("g_num", g_num);
		requestJson(OrderCommitActivity.this, ORDER_FREIGHT_PRICE, URL, map);
	}

	private void initParams() {
		// Groups rows by sp_id, whereas initContent groups them by shop name.
		List<String> sp_id_list = new ArrayList<String>();// 指定商店集合
		List<List<ShoppingListBean>> list_all = new ArrayList<List<ShoppingListBean>>();// 返回值的各层次
		for (ShoppingListBean sb : data) {
			if (!sp_id_list.contains(sb.getSp_id())) {
				sp_id_list.add(sb.getSp_id());
			}
		}

		// Each shop's values are joined with commas and the shops are separated by underscores, in
		// first-seen shop order. Example: rows (shop A, item 1, 2 pcs), (A, item 2, 1 pc) and (B,
		// item 3, 4 pcs) give sp_id "A,B", g_id "1,2_3" and g_num "2,1_4"; gwc_id and sp_price
		// follow the same layout.
		for (int i = 0; i < sp_id_list.size(); i++) {
			List<ShoppingListBean> list_sp = new ArrayList<ShoppingListBean>();// 返回值的各层次
			for (ShoppingListBean sb : data) {
				if (sp_id_list.get(i).equals(sb.getSp_id())) {
					list_sp.add(sb);
				}
			}
			list_all.add(list_sp);
			this.sp_id = this.sp_id + sp_id_list.get(i) + ",";
		}
		// Drops the trailing comma; with no rows sp_id is empty and this substring throws.
		this.sp_id = this.sp_id.substring(0, this.sp_id.length() - 1);
		for (List<ShoppingListBean> sps : list_all) {
			for (ShoppingListBean sb : sps) {
				this.gwc_id = this.gwc_id + sb.getGwc_id() + ",";
				this.g_id = this.g_id + sb.getG_id() + ",";
				this.g_num = this.g_num + sb.getCount() + ",";
				//价格 根据是否为会员相加
				if("".equals(AppGlobal.getInstance().getUserInfo().getBuyuser_ka())){//非会员全加价
					this.sp_price = this.sp_price + Arith.mul(Double.parseDouble(sb.getG_price()), sb.getCount()) + ",";
				}else{//会员
					this.sp_price = this.sp_price + Arith.mul(Double.parseDouble(sb.getG_vip_price()), sb.getCount()) + ",";
				}
			}

			// Ends each shop group with "_" instead of ","; the trims after the loop remove the
			// last "_".
			this.gwc_id = this.gwc_id.substring(0, this.gwc_id.length() - 1) + "_";
			this.g_id = this.g_id.substring(0, this.g_id.length() - 1) + "_";
			this.g_num = this.g_num.substring(0, this.g_num.length() - 1) + "_";
			this.sp_price = this.sp_price.substring(0, this.sp_price.length() - 1) + "_";

		}
		this.gwc_id = this.gwc_id.substring(0, this.gwc_id.length() - 1);
		this.g_id = this.g_id.substring(0, this.g_id.length() - 1);
		this.g_num = this.g_num.substring(0, this.g_num.length() - 1);
		this.sp_price = this.sp_price.substring(0, this.sp_price.length() - 1);
	}
}
