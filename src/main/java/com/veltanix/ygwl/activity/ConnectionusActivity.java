/*
 * Shows the contact page from its layout, titled 联系我们, and closes when the back button is tapped.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;

/**
 *	描述： 联系我们
 */
public class ConnectionusActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connectionus);
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("联系我们");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, and any other id is ignored.
		if (v.getId() == R.id.ib_head_back) {
			finish();
		}
	}

}
