/*
 * Shows the start layout for 1.5 seconds, then opens the guide on first launch or the main screen
 * otherwise, and finishes itself. On every launch it also resets the stored city, dist,
 * select_city and county strings to empty.
 */
package com.veltanix.ygwl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.util.SharedPreferencesUtils;

public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		//初始化搜索条件
		isFirst();
		
	}
	@SuppressLint("HandlerLeak")
	private void isFirst() {
		// The handler is created in onCreate, so it belongs to the main thread, and the delayed
		// empty message runs this code there after 1500 ms.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 如果是第一次启动加载程序，显示引导页面
				if (SharedPreferencesUtils.getBoolean(StartActivity.this, "isFirst", true)) {
					startActivity(new Intent(StartActivity.this, SplashActivity.class));
					// The isFirst flag is cleared right after the guide starts, so later launches
					// go straight to the main screen.
					SharedPreferencesUtils.saveBoolean(StartActivity.this, "isFirst", false);
				}else{
					startActivity(new Intent(StartActivity.this, MainActivity.class));
				}
				//初始化搜索城市
				SharedPreferencesUtils.saveString(StartActivity.this, "city", "");
				SharedPreferencesUtils.saveString(StartActivity.this, "dist", "");
				SharedPreferencesUtils.saveString(StartActivity.this, "select_city", "");
				SharedPreferencesUtils.saveString(StartActivity.this, "county", "");
				StartActivity.this.finish();
			}
		}.sendEmptyMessageDelayed(0, 1500);
	}
}
