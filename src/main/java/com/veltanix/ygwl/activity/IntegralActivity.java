package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.IntegralAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.IntegralBean;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分界面
 */

public class IntegralActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton back;
	private ZrcListView lv;
	private List<IntegralBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initView();
	}

	private void initView() {
		lv = (ZrcListView) findViewById(R.id.integral_lv);
		back = (ImageButton) findViewById(R.id.ib_head_back);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的积分");
		back.setOnClickListener(this);
		// 设置样式
		ZrcListViewUtil.initZrcListView(this, lv, true);
		lv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		lv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		list = new ArrayList<IntegralBean>();
		IntegralAdapter adapter = new IntegralAdapter(list, this);
		lv.setAdapter(adapter);

	}

	private void refresh() {

	}

	private void loadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		}

	}

}
