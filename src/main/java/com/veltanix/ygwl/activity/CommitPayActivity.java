/*
 * Payment confirmation screen. It takes the order number, amount, pay id, o_id and tag from the
 * Intent extras. When o_id is present, it first fetches the order detail and overwrites the
 * number, pay id and amount from the reply before building the view. Otherwise it builds the view
 * straight from the extras. The user picks one of two payment rows, and the pay button forwards
 * all values plus the chosen type to CommitPayNextActivity.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class CommitPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These are filled from the extras in initTitle, and may be replaced by the order detail reply
	 * in handMessage.
	 */
	String bianhao,totalprice,payid,o_id,tag;
	LinearLayout ll_wei,ll_zhi;
	/**
	 * The value 1 matches the ll_wei row and 2 matches the ll_zhi row. It defaults to 1 when the
	 * user taps neither row.
	 */
	int paytype = 1;
	TextView pay;
	ImageView wei,zhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitpay);
		// initTitle must run before the o_id check, because it is what reads o_id from the extras.
		initTitle();
		if(o_id != null){
			DialogUtil.showLoadDialog(CommitPayActivity.this);
			requestMyorderDetail();
		}else{
			initView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean ifpay = AppGlobal.ifpay;
	}
	
	private void initTitle(){
		// Any key missing from the extras gives null for that field.
		Bundle bundle = this.getIntent().getExtras();
		bianhao = bundle.getString("bianhao");
		totalprice = bundle.getString("totalprice");
		payid = bundle.getString("payid");
		o_id = bundle.getString("o_id");
		tag = bundle.getString("tag");
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("确认支付");
		back.setOnClickListener(this);
	}
	
	private void initView(){
		TextView money = (TextView) findViewById(R.id.tv_commitpay_money);
		// The amount is shown with a yuan suffix; for example, "25.00" becomes "25.00元".
		money.setText(totalprice+"元");
		ll_wei = (LinearLayout) findViewById(R.id.ll_commitpay_wei);
		ll_zhi = (LinearLayout) findViewById(R.id.ll_commitpay_zhi);
		pay = (TextView) findViewById(R.id.tv_commitpay_pay);
		wei = (ImageView) findViewById(R.id.iv_wei);
		zhi = (ImageView) findViewById(R.id.iv_zhi);
		ll_wei.setOnClickListener(this);
		ll_zhi.setOnClickListener(this);
		pay.setOnClickListener(this);
	}
	
	/**
	 * Only o_id is sent. The reply arrives in handMessage under ORDER_DETAIL_CODE.
	 */
	private void requestMyorderDetail(){
		String detailurl = com.veltanix.ygwl.common.UrlConstants.ORDER_DETAIL_URL;
		Map<String,String> remap = new HashMap<String,String>();
		remap.put("o_id", o_id);
		requestJson(CommitPayActivity.this, ORDER_DETAIL_CODE, detailurl, remap);
	}
	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case ORDER_DETAIL_CODE:
			String json = msg.getData().getString(
					"ORDER_DETAIL_CODE");
			int code = JsonUtil.getIntValue(json,
					"code");
			// On success, "list" holds a nested JSON object, and the three fields are read from
			// it. initView runs only here on this path, so the payment rows and button get no
			// listeners until the reply arrives. A code that is neither SUCCESS nor ERROR does
			// nothing here.
			if (code == CommonConfig.SUCCESS_CODE) {
				DialogUtil.dismissLoadDialog();
				String res = JsonUtil.getStrValue(json, "list");
				bianhao = JsonUtil.getStrValue(res, "pay_sn");
				payid = JsonUtil.getStrValue(res , "pay_id");
				totalprice =  JsonUtil.getStrValue(res,"totalprice");
				initView();
				DialogUtil.dismissLoadDialog();
			}else if (code == CommonConfig.ERROR_CODE) {
				DialogUtil.dismissLoadDialog();
				showToast("获取订单失败!", false);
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
		case R.id.ll_commitpay_wei:
			// The selected row's image gets the select drawable and the other gets the unselect
			// drawable. Only paytype is carried forward.
			paytype = 1;
			wei.setBackgroundResource(R.drawable.shopping_select);
			zhi.setBackgroundResource(R.drawable.shopping_unselect);
			break;
		case R.id.ll_commitpay_zhi:
			paytype = 2;
			wei.setBackgroundResource(R.drawable.shopping_unselect);
			zhi.setBackgroundResource(R.drawable.shopping_select);
			break;
		case R.id.tv_commitpay_pay:
			// 跳转到下一页
			Intent intent = new Intent(CommitPayActivity.this,CommitPayNextActivity.class);
			// o_id is forwarded as is, so it is null when the screen was opened without it. The
			// type goes as an int under "type".
			Bundle bundle = new Bundle();
			bundle.putString("tag",tag );
			bundle.putString("payid", payid);
			bundle.putString("o_id", o_id);
			bundle.putString("totalprice", totalprice);
			bundle.putString("bianhao", bianhao);
			bundle.putInt("type",paytype);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
