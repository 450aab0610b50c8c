/*
 * Shows the member carousel detail page from its layout, titled 会员专享. Any registered click closes
 * it.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;

/**
 * 附近会员轮播图详情
 */
public class NearByVipAutoPicActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_vip_auto_pic);
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("会员专享");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click here finishes.
		finish();
	}
}
