/*
 * Shows the signed-in user's points records in a paged pull-to-refresh ZrcListView. Refresh sets
 * page to 1 and load-more increments it before calling requestIntegralList. That method appends
 * buyuser_id and page as query parameters to MY_INTEGRAL_LIST_URL and handles the reply in a
 * JsonCallBack instead of handMessage. The callback replaces rows for page 1, appends them for
 * later pages, and clears flag. Load-more checks flag so that no page is requested while one is
 * pending.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.IntegralAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.IntegralBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.common.UrlConstants;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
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
	private IntegralAdapter adapter;
	int page = 1;
	boolean flag = false;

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
		adapter = new IntegralAdapter(list, this);
		lv.setAdapter(adapter);
		lv.refresh();

	}

	// 请求积分列表 (未登录时没有积分)
	private void requestIntegralList() {
		UserInfo info = AppGlobal.getInstance().getUserInfo();
		// With no signed-in user, only the refresh spinner is finished and no request is made, so
		// the list stays empty.
		if (info == null) {
			lv.setRefreshSuccess("刷新成功");
			return;
		}
		flag = true;
		// Plain concatenation, so MY_INTEGRAL_LIST_URL must end where a query parameter can
		// follow. For example, user 42 on page 2 appends "buyuser_id=42&page=2".
		new GetJson(this).loadNetWorkData(UrlConstants.MY_INTEGRAL_LIST_URL + "buyuser_id=" + info.getBuyuser_id() + "&page=" + page,
				new JsonCallBack() {
					@Override
					public void getResponse(String rejson) {
						int code = JsonUtil.getIntValue(rejson, "code");
						if (code == CommonConfig.SUCCESS_CODE) {
							List<IntegralBean> rows = new Gson().fromJson(GsonUtils.getJsonStr(rejson, "list"),
									new TypeToken<ArrayList<IntegralBean>>() {}.getType());
							// page is read when the reply arrives: page 1 replaces the rows, and
							// any later page appends to them.
							if (page == 1) {
								list.clear();
							}
							list.addAll(rows);
							adapter.notifyDataSetChanged();
							lv.setRefreshSuccess("刷新成功");
							lv.startLoadMore();
							// flag is cleared last, so it is still set while setRefreshSuccess and
							// startLoadMore run.
							flag = false;
						} else if (code == CommonConfig.ERROR_CODE) {// 暂无数据
							// ERROR_CODE with no rows means there are no points at all, which is
							// shown as a toast. With rows already shown, it ends paging and only
							// the load-more spinner is finished.
							if (list.size() == 0) {
								lv.setRefreshSuccess("刷新成功");
								showToast("暂无积分!", false);
							} else {
								lv.setLoadMoreSuccess();
							}
						}
					}
				});
	}

	// 刷新
	private void refresh() {
		page = 1;
		requestIntegralList();
	}

	// 加载更多
	private void loadMore() {
		// Example: page is 1 and a request is pending, so page stays 1. Otherwise page becomes 2
		// and page 2 is requested.
		if (flag) {// 如果正在加载数据
			lv.setLoadMoreSuccess();
		} else {
			page++;
			requestIntegralList();
		}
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
