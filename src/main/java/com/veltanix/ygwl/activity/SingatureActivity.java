/*
 * Lets the user edit a signature. The field is prefilled from the signature extra, and save
 * returns the edited text to the caller as a RESULT_OK result under the same key. Back finishes
 * without setting a result.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;

public class SingatureActivity extends BaseActivity implements View.OnClickListener{

	private EditText edt_signature;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singature);
		initTitle();
	}
	private void initTitle() {
		ImageButton back =(ImageButton) findViewById(R.id.ib_head_back);
		TextView title =(TextView) findViewById(R.id.tv_head_title);
		TextView save =(TextView) findViewById(R.id.tv_head_right);
		edt_signature =(EditText) findViewById(R.id.edt_signature);
		title.setText("个性签名");
		save.setText("保存");
		save.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		//获取个性签名
		edt_signature.setText(getIntent().getStringExtra("signature"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.tv_head_right:
			// setResult only hands these extras back to the caller; the component set on this
			// intent is never used to start an activity.
			Intent i=new Intent(SingatureActivity.this, UserInfoActivity.class);
			i.putExtra("signature", edt_signature.getText().toString());
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}
}
