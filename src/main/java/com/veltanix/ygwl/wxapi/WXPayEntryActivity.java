/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to an IWXAPI
 * instance. The SDK then calls onResp, which writes a result message into the page and clears
 * AppGlobal.ifpay on failure or cancellation. Two buttons leave the page: the title back arrow
 * just finishes, and the result button returns to MainActivity.
 */
package com.veltanix.ygwl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.MainActivity;
import com.veltanix.ygwl.base.AppGlobal;

/**
 * 微信支付
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "com.veltanix.ygwl.wxapi.WXPayEntryActivity";
	
    private IWXAPI api;
	
	private TextView tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_wxpay_result);
        
        initTitle();
        
        // initView must run before handleIntent, because onResp writes to tv and would hit a null
        // field otherwise.
        initView();
    	
    	api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	private void initTitle() {
    	ImageButton ibBack = (ImageButton)findViewById(R.id.ib_head_back);
		TextView tvTitle = (TextView)findViewById(R.id.tv_head_title);
		tvTitle.setText("微信支付结果");
		
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();
			}
		});
	}

	private void initView() {
		tv = (TextView)findViewById(R.id.wxpay_result_tv);
		TextView tvBack = (TextView)findViewById(R.id.wxpay_result_back_btn);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this,MainActivity.class);
				startActivity(intent);
				WXPayEntryActivity.this.finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes later getIntent calls return this newer intent. api is reused from
		// onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	    // Logged for every response type, before the payment-type filter.
	    Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
	    
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
				
				// errCode is compared as text: 0 is success, -1 is failure, and -2 is
				// cancellation. Any other code leaves the text and ifpay unchanged.
				String result = String.valueOf(resp.errCode);
				if("0".equals(result)){
					// Success does not touch AppGlobal.ifpay; only the failure and cancel branches
					// reset it.
					tv.setText("支付成功");
				}else if("-1".equals(result)){
					tv.setText("支付失败，请重新下单");
					AppGlobal.ifpay = false;//设置用户没有支付
				}else if("-2".equals(result)){
					tv.setText("交易已取消");
					AppGlobal.ifpay = false;//设置用户没有支付
				}
		}
	}
}
