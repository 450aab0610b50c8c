package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;

/**
 * The page a tap on the advert pager opens (no extras): the head bar and its picture.
 */
public class HomeAdvertPagerInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_pic_info);
		((TextView) findViewById(R.id.tv_head_title)).setText("优势详情");
		findViewById(R.id.ib_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
