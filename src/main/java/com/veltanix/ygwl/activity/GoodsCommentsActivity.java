/*
 * Shows all comments of one product, identified by the g_id extra, in a pull-to-refresh
 * ZrcListView with paging. Refresh resets page to 1 and load-more increments it, and both go
 * through requestCommentList. requestCommentList sets flag while a request is pending, so a
 * load-more in that time only closes its spinner. handMessage takes the comment array from the
 * reply and hands it to reload. reload replaces rows on page 1, appends them on later pages, and
 * clears flag.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.GoodsCommentAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.GoodsCommentBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品所有评论页面
 */
public class GoodsCommentsActivity extends BaseActivity implements
		View.OnClickListener {

	private ZrcListView listView;
	private List<GoodsCommentBean> totalList;
	private GoodsCommentAdapter adapter;
	int page = 1;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_comments);
		initTitle();
		initView();
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("全部评论");
		back.setOnClickListener(this);
		// getExtras() is dereferenced directly, so the starting Intent must carry a g_id extra. It
		// is read here, before initView starts loading.
		id = getIntent().getExtras().getString("g_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		}

	}

	private void initView() {
		listView = (ZrcListView) findViewById(R.id.zListView);
		// 设置listView相关属性
		ZrcListViewUtil.initZrcListView(GoodsCommentsActivity.this, listView,
				true);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		totalList = new ArrayList<GoodsCommentBean>();
		adapter = new GoodsCommentAdapter(GoodsCommentsActivity.this, totalList);
		listView.setAdapter(adapter);
		listView.refresh();
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case PRODUCTS_DETAIL_CODE:
			Bundle bundle = msg.getData();
			String rejson = bundle.getString("PRODUCTS_DETAIL_CODE");

			int code = JsonUtil.getIntValue(rejson, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(rejson, "list");
				// The comments are nested: the reply's list field is an object whose comment field
				// holds the array, so two extractions are needed.
				String comments = GsonUtils.getJsonStr(res, "comment");
				Gson gson = new Gson();
				List<GoodsCommentBean> list = gson.fromJson(comments,
						new TypeToken<ArrayList<GoodsCommentBean>>() {
						}.getType());
				// A null parse result, for example when there is no comment field, finishes both
				// refresh and load-more without touching the rows.
				if (list != null)
					reload(list);
				else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			} else if (code == CommonConfig.ERROR_CODE) {
				// Both branches finish the refresh; load-more is finished only when rows are
				// already shown.
				if (totalList.size() == 0) {
					listView.setRefreshSuccess("刷新成功");
				} else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			}
			break;
		}
	}

	boolean flag = false;

	// 请求评论列表
	private void requestCommentList() {
		// Set before sending, so a load-more fired while this request is pending does not advance
		// page. reload clears it.
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.PRODUCTS_DETAIL_URL;

		Map<String, String> map = new HashMap<String, String>();
		map.put("g_id", id);
		// page is sent as a decimal string, so page 3 becomes "3".
		map.put("page", page + "");

		requestJson(GoodsCommentsActivity.this, PRODUCTS_DETAIL_CODE, url,
				map);
	}

	// 刷新
	private void refresh() {
		page = 1;
		requestCommentList();

	}

	// 加载
	private void loadMore() {
		// Example: page is 2 and a request is pending, so load-more only stops its spinner and
		// page stays 2. With no request pending, page becomes 3 and page 3 is requested.
		if (flag) {
			listView.setLoadMoreSuccess();
		} else {
			page++;
			requestCommentList();
		}
	}

	// 重新刷新数据
	private void reload(final List<GoodsCommentBean> list) {
		// Page 1 replaces the rows and later pages append. A refresh after scrolling through three
		// pages therefore shows page 1 alone again.
		if (page == 1) {
			totalList.clear();
		}
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.setLoadMoreSuccess();
		flag = false;
	}

}
