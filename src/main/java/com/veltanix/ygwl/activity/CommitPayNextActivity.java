/*
 * Shows an order handed over in the extras and, on the pay tap, asks the backend for payment by
 * the chosen method. For WeChat it builds a PayReq from the answer, sets ifpaying and passes the
 * request to the WeChat SDK. The onResume that follows the return then asks whether the order is
 * paid. The Alipay branch asks straight away once the backend answers with success. A confirmed
 * payment sets AppGlobal.ifpay and closes the screen.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.common.UrlConstants;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付订单：按选择的方式(1微信 2支付宝)向后台请求支付，再查询订单是否完成支付
 *
 */
public class CommitPayNextActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * All are read from the extras in initTitle; payid is the only one sent to the server, both
	 * for payment and for the paid check.
	 */
	String bianhao,totalprice,payid,o_id,tag;
	/**
	 * 1 means WeChat; any other value, including 0 when the extra is missing, takes the Alipay
	 * label and request.
	 */
	int type;
	boolean ifpaying = false;//已发起支付，回到本页时查询支付结果
	/**
	 * Created anew for each WeChat answer, with the appid that answer carries.
	 */
	IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitpay_next);
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ifpaying){
			// Cleared before the check, so a later resume does not query again unless a new WeChat
			// payment sets it.
			ifpaying = false;
			checkPay();
		}
	}

	private void initTitle(){
		Bundle bundle = this.getIntent().getExtras();
		bianhao = bundle.getString("bianhao");
		totalprice = bundle.getString("totalprice");
		payid = bundle.getString("payid");
		o_id = bundle.getString("o_id");
		tag = bundle.getString("tag");
		type = bundle.getInt("type");
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("支付订单");
		back.setOnClickListener(this);
	}

	private void initView(){
		TextView num = (TextView) findViewById(R.id.tv_commitpaynext_bianhao);
		TextView money = (TextView) findViewById(R.id.tv_commitpaynext_money);
		TextView paytype = (TextView) findViewById(R.id.tv_commitpaynext_type);
		TextView pay = (TextView) findViewById(R.id.tv_commitpaynext_pay);
		num.setText("订单号:"+bianhao);
		money.setText("支付金额:"+totalprice+"元");
		paytype.setText(type == 1 ? "支付方式:微信支付" : "支付方式:支付宝支付");
		pay.setOnClickListener(this);
	}

	/**
	 * 向后台请求支付
	 */
	private void requestPay(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("pay_id", payid);
		if(type == 1){
			requestJson(this, WEI_PAY_CODE, UrlConstants.WEI_PAY_URL, map);
		}else{
			requestJson(this, ZHI_PAY_CODE, UrlConstants.ZHI_PAY_URL, map);
		}
	}

	/**
	 * 查询订单是否完成支付
	 */
	private void checkPay(){
		// payid is appended directly to the URL as its last parameter.
		new GetJson(this).loadNetWorkData(UrlConstants.IF_ORDER_PAYED_URL + payid, new JsonCallBack() {
			@Override
			public void getResponse(String json) {
				if(JsonUtil.getIntValue(json, "code") == CommonConfig.SUCCESS_CODE){
					// Global flag for other screens to read after this one finishes.
					AppGlobal.ifpay = true;
					showToast("支付成功", true);
					finish();
				}else{
					// The screen stays open, so the user can tap pay again.
					showToast("订单尚未支付", false);
				}
			}
		});
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case WEI_PAY_CODE:
			String wjson = msg.getData().getString("WEI_PAY_CODE");
			if(JsonUtil.getIntValue(wjson, "code") == CommonConfig.SUCCESS_CODE){
				String res = JsonUtil.getStrValue(wjson, "list");
				PayReq req = new PayReq();
				req.appId = JsonUtil.getStrValue(res, "appid");
				req.partnerId = JsonUtil.getStrValue(res, "partnerid");
				req.prepayId = JsonUtil.getStrValue(res, "prepayid");
				req.nonceStr = JsonUtil.getStrValue(res, "noncestr");
				req.timeStamp = JsonUtil.getStrValue(res, "timestamp");
				req.packageValue = JsonUtil.getStrValue(res, "package");
				req.sign = JsonUtil.getStrValue(res, "sign");
				api = WXAPIFactory.createWXAPI(this, req.appId);
				// Set before sendReq, so the resume after returning from WeChat runs checkPay.
				ifpaying = true;
				api.sendReq(req);
			}else{
				showToast(JsonUtil.getStrValue(wjson, "msg"), false);
			}
			break;
		case ZHI_PAY_CODE:
			String zjson = msg.getData().getString("ZHI_PAY_CODE");
			if(JsonUtil.getIntValue(zjson, "code") == CommonConfig.SUCCESS_CODE){
				// This branch makes no client SDK call; it only asks the server whether the order
				// is already paid.
				checkPay();
			}else{
				showToast(JsonUtil.getStrValue(zjson, "msg"), false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.tv_commitpaynext_pay:
			requestPay();
			break;
		default:
			break;
		}
	}
}
