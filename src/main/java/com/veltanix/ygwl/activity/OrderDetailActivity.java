/*
 * Loads and shows one order's details, and lets the user cancel it. onCreate takes o_id from the
 * intent, shows the loading dialog and requests the order detail. handMessage sorts responses by
 * msg.what, and each response body is read from the bundle under a key spelled like its request
 * code. The detail response fills the fields and allgoods and then starts the freight request.
 * Only the freight response calls initView, so the screen is built after both replies, from the
 * fields they set.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.OrderDetailBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 订单详情  接口:Orders  函数:getordersdetails
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	String o_id;
	/**
	 * Parsed from o_flg; initView shows status text for values 2 to 6 and leaves the layout's text
	 * for any other value.
	 */
	int   flag;//交易状态
	String pay_sn;//订单号
	String detailAddress;//收件地址
	String totalprice;//订单总价
	String o_addtime;//下单时间
	String o_finnshed_time;
	String buyuser_name;
	String telephone;
	String sp_man;
	String sp_id;
	String g_id;
	String g_num;
	/**
	 * Only "1" counts as self pickup; any other value, empty included, is shown as merchant
	 * delivery.
	 */
	String send_type;//1、自取。2、配送
	/**
	 * Set only by the freight response, from its list.postage field.
	 */
	String freight_price;//运费金额
	/**
	 * freight_spId, freight_gId and freight_gNum are copied from sp_id, g_id and g_num just before
	 * the freight request is sent.
	 */
	String freight_spId;//计算运费所需的商家ID
	String freight_gId;//计算运费需要的商品id
	String freight_gNum;//计算运费需要的商品数量
	
	/**
	 * Items are only added to this list while parsing the detail response; it is never cleared.
	 */
	List<OrderDetailBean.GoodsInfo> allgoods;
	OrderDetailBean bean;
	TextView orderInfo;
	TextView cancel;
	MyImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initTitle();
		// The list must exist before the detail response arrives, because handMessage appends to
		// it.
		allgoods = new ArrayList<OrderDetailBean.GoodsInfo>();
		o_id = getIntent().getStringExtra("o_id");
		loader = MyImageLoader.getInstance(this);
		// The dialog is dismissed in the response handlers, not here.
		DialogUtil.showLoadDialog(this);
		requestMyorderDetail();
	}
	/**
	 * Sends o_id as the only parameter; the reply comes back through handMessage under
	 * ORDER_DETAIL_CODE.
	 */
	private void requestMyorderDetail() {
		String detailurl = com.veltanix.ygwl.common.UrlConstants.ORDER_DETAIL_URL;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("o_id", o_id);
		requestJson(this, ORDER_DETAIL_CODE, detailurl, remap);
	}
	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的订单");
		back.setOnClickListener(this);
	}
	
	/**
	 * Reads the fields set by both responses, so it is only called from the freight handler; it
	 * binds the header texts, then builds one shop block holding a row per goods item.
	 */
	private void initView() {
		AppGlobal.getInstance().getUserInfo();
		TextView order_num = (TextView) findViewById(R.id.tv_orderdetail_ordernum);
		TextView time = (TextView) findViewById(R.id.tv_orderdetail_time);
		TextView name = (TextView) findViewById(R.id.tv_orderdetail_name);
		TextView phone = (TextView) findViewById(R.id.tv_orderdetail_phone);
		TextView address = (TextView) findViewById(R.id.tv_orderdetail_address);
		orderInfo = (TextView) findViewById(R.id.tv_orderdetail_info);
		TextView freight = (TextView) findViewById(R.id.tv_orderdetail_send_freight_price);
		TextView sendtype = (TextView) findViewById(R.id.tv_orderdetail_sendtype);
		TextView allinfo = (TextView) findViewById(R.id.tv_orderdetail_allinfo);
		TextView allpay = (TextView) findViewById(R.id.tv_orderdetail_allpay);
		TextView allpay_sub = (TextView) findViewById(R.id.tv_orderdetail_allpay_sub);
		TextView trans_name = (TextView) findViewById(R.id.tv_trans_name);
		cancel = (TextView) findViewById(R.id.tv_orderdetail_cancel);
		cancel.setOnClickListener(this);
		LinearLayout good_list = (LinearLayout) findViewById(R.id.ll_orderdetail_list);
		order_num.setText("订单号:"+pay_sn);
		time.setText(o_finnshed_time);
		name.setText("收  件  人:  "+buyuser_name);
		phone.setText(telephone);
		address.setText("收件地址:"+detailAddress);
		// Total price is the same in both branches; only the delivery label changes, and pickup
		// shows freight 0 whatever freight_price holds.
		if ("1".equals(send_type)) {
			sendtype.setText("服务站自提");
			freight.setText("0 元");
			allpay.setText("￥"+totalprice);
			allpay_sub.setText("￥"+totalprice);
		}else {
			sendtype.setText("商家配送");
			freight.setText(freight_price+" 元");
			allpay.setText("￥"+totalprice);
			allpay_sub.setText("￥"+totalprice);
		}
		// All goods are grouped under a single shop header named by sp_man, not split per
		// store_id.
		View goodsView= LayoutInflater.from(this).inflate(R.layout.item_ordercommit_content, null);
		TextView title=(TextView) goodsView.findViewById(R.id.tv_order_shopname);
		TextView num=(TextView) goodsView.findViewById(R.id.tv_order_goodsnum);
		LinearLayout goods=(LinearLayout) goodsView.findViewById(R.id.ll_order_goods_list);
		title.setText(sp_man);
		int count = 0;
		for (int j = 0; j < allgoods.size(); j++) {
			OrderDetailBean.GoodsInfo goodsInfo = allgoods.get(j);
			View childView = LayoutInflater.from(this).inflate(R.layout.item_ordercommit_content_child, null);
			ImageView icon = (ImageView) childView.findViewById(R.id.iv_ordercommit_goods_icon);
			TextView nameText = (TextView) childView.findViewById(R.id.tv_ordercommit_godds_name);
			TextView price=(TextView) childView.findViewById(R.id.tv_ordercommit_goods_price);
			TextView view=(TextView) childView.findViewById(R.id.tv_ordercommit_goods_price_all);
			loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP+goodsInfo.getImg_url(), icon);
			nameText.setText(goodsInfo.getG_name()+"×"+goodsInfo.getG_mun());
			// An empty buyuser_ka shows the regular g_price; any other value shows g_vip_price,
			// e.g. prices 10 and 8 show "￥10" for a plain user and "￥8" for a card holder.
			if ("".equals(AppGlobal.getInstance().getUserInfo().getBuyuser_ka())) {
				price.setText("￥"+goodsInfo.getG_price());
			}else {
				price.setText("￥"+goodsInfo.getG_vip_price());
			}
			
			goods.addView(childView);
			
			// g_mun must be a decimal integer string; e.g. items with quantities 2 and 3 give
			// count 5 and "共5件商品".
			int goodsNum = Integer.parseInt(goodsInfo.getG_mun());
			count += goodsNum;
			
		}
		allinfo.setText("共"+count+"件商品      合计:");
		num.setText("共  "+count+"  件");
		good_list.addView(goodsView);
		
			
		// The cancel button stays visible only for 5 (awaiting payment) and unlisted values; the
		// courier line is shown only for 3 and 4.
		switch (flag) {
		case 2:
			orderInfo.setText("买家已付款，等待卖家发货");
			cancel.setVisibility(View.GONE);
			break;
		case 3:
			orderInfo.setText("卖家已发货");
			trans_name.setText("顺丰快递为您配送");
			trans_name.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			break;
		case 4:
			orderInfo.setText("交易完成");
			trans_name.setText("顺丰快递为您配送");
			trans_name.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			break;
		case 5:
			orderInfo.setText("订单已经提交，请支付");
			break;
		case 6:
			cancel.setVisibility(View.GONE);
			orderInfo.setText("该订单已经取消");
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_orderdetail_cancel:
			// The cancel result is handled in handMessage under CANCLE_ORDER_CODE.
			DialogUtil.showLoadDialog(this);
			String url = com.veltanix.ygwl.common.UrlConstants.CANCLE_ORDER_URL;
			Map<String, String> map = new HashMap<String, String>();
			map.put("o_id", o_id);
			requestJson(this,CANCLE_ORDER_CODE, url,map);
			break;
		case R.id.ib_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case CANCLE_ORDER_CODE:
            String cancle = msg.getData().getString("CANCLE_ORDER_CODE");
            int code=JsonUtil.getIntValue(cancle, "code");
            // Success closes the screen and an error shows a toast; only these two codes are
            // handled.
            if (code==CommonConfig.SUCCESS_CODE) {
               DialogUtil.dismissLoadDialog();
               finish();
           }else if (code==CommonConfig.ERROR_CODE) {
              DialogUtil.dismissLoadDialog();
              showToast("订单取消失败", false);
           }
			break;
		case ORDER_DETAIL_CODE:
			   String orderJson = msg.getData().getString("ORDER_DETAIL_CODE");
               int code2=JsonUtil.getIntValue(orderJson, "code");
               if (code2==CommonConfig.SUCCESS_CODE) {
                  DialogUtil.dismissLoadDialog();
        		   JSONObject jo;
        		try {
        			jo = new JSONObject(orderJson);
        			// Order fields sit in the "list" object; goodsinfo holds a JSON array that is
        			// read as a string and then parsed.
        			JSONObject detail = jo.getJSONObject("list");
            		pay_sn = detail.optString("pay_sn");
            		// o_flg is read as a string and converted to the int that initView switches
            		// on.
            		flag = Integer.parseInt(detail.optString("o_flg"));
            		detailAddress = detail.optString("buyuser_adds");
            		totalprice = detail.optString("totalprice");
            		o_addtime = detail.optString("o_addtime");
            		o_finnshed_time = detail.optString("o_finnshed_time");
            		buyuser_name = detail.optString("buyuser_name");
            		telephone = detail.optString("buyuser_mobile");
            		sp_man = detail.optString("sp_man");
            		sp_id = detail.optString("sp_id");
            		g_id = detail.optString("g_id");
            		g_num = detail.optString("g_num");
            		send_type = detail.optString("send_type");
            		String goodsInfoJson = detail.optString("goodsinfo");
            		JSONArray goods = new JSONArray(goodsInfoJson);
            		for (int i = 0; i < goods.length(); i++) {
            			JSONObject goodsJson = goods.getJSONObject(i);
            			OrderDetailBean.GoodsInfo info = new OrderDetailBean.GoodsInfo();
            			// getString throws JSONException when a key is absent, which ends the
            			// loop; items already added stay in allgoods.
            			info.setG_id(goodsJson.getString("g_id"));
            			info.setG_mun(goodsJson.getString("g_mun"));
            			info.setG_name(goodsJson.getString("g_name"));
            			info.setG_price(goodsJson.getString("g_price"));
            			info.setG_vip_price(goodsJson.getString("g_vip_price"));
            			info.setStore_id(goodsJson.getString("store_id"));
            			info.setImg_url(goodsJson.getString("img_url"));
            			allgoods.add(info);
            		}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		// 运费返回后再填充界面
        		requestFreightPrice();
               }else if (code2==CommonConfig.ERROR_CODE) {
            	   // On error the freight request is not sent, so initView never runs and the
            	   // screen keeps its layout defaults.
            	   DialogUtil.dismissLoadDialog();
            	  showToast("获取订单失败!", false);
            	   
               }
			break;
		case ORDER_FREIGHT_PRICE:
			// Parse errors are caught here as well, and initView still runs afterwards with
			// whatever freight_price holds.
			String freightJson = msg.getData().getString("ORDER_FREIGHT_PRICE");
			JSONObject jo;
			try {
				jo = new JSONObject(freightJson);
				JSONObject free = jo.getJSONObject("list");
				freight_price = free.optString("postage");
			} catch (Exception e) {
				e.printStackTrace();
			}
			initView();
			// The dialog shown in onCreate is closed here, after the view is filled.
			DialogUtil.dismissLoadDialog();
			break;

		default:
			break;
		}

	}

	/**
	 * Needs sp_id, g_id and g_num from the detail response, so it is called only after they are
	 * parsed; the reply arrives under ORDER_FREIGHT_PRICE.
	 */
	private void requestFreightPrice() {
		freight_spId = sp_id;
		freight_gId = g_id;
		freight_gNum = g_num;
		Map<String, String> map = new HashMap<String, String>();
		map.put("sp_id", freight_spId);
		map.put("g_id", freight_gId);
		map.put("g_num", freight_gNum);
		requestJson(this, ORDER_FREIGHT_PRICE, com.veltanix.ygwl.common.UrlConstants.ORDER_FREIGHT_PRICE_ALL, map);
	}
	
	
}
