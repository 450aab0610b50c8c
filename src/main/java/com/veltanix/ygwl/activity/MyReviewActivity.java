/*
 * Shows the signed-in buyer's reviews in a pull-to-refresh list that loads one page at a time.
 * Pull-to-refresh and load-more both end in requestReviewList, which sends the current page and
 * buyer id under MY_REVIEW_LIST_CODE. handMessage sends messages with that code to processResult,
 * which parses the "list" array and passes it to reload. The page counter and busy flag tie these
 * steps together: refresh resets page to 1 so the result replaces the rows, and load-more advances
 * the page only when no request is pending.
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
import com.veltanix.ygwl.adapter.MyListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.MyReviewBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.ui.ContentItem_My_Myreivew;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReviewActivity extends BaseActivity implements View.OnClickListener {
	private ZrcListView listView;
	private MyListAdapter<MyReviewBean> adapter;
	private List<MyReviewBean> totalList;
	/**
	 * Page sent with the next request; when it is 1 the result replaces totalList instead of being
	 * appended to it.
	 */
	int page = 1;
	/**
	 * Set true by requestReviewList and cleared once a response is handled, so loadMore can skip
	 * overlapping requests.
	 */
	boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_review);
		initTitle();
		initView();
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的评论");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (ZrcListView) findViewById(R.id.zListView);
		ZrcListViewUtil.initZrcListView(MyReviewActivity.this, listView,true);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		
		// The adapter wraps this same list, so clearing it or adding to it and then calling
		// notifyDataSetChanged is how the rows change.
		totalList = new ArrayList<MyReviewBean>();
		adapter = new MyListAdapter<MyReviewBean>(MyReviewActivity.this,ContentItem_My_Myreivew.class, totalList);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
			}
		});
	}
	
	@Override
	public void handMessage(Message message) {
		switch (message.what) {
		case MY_REVIEW_LIST_CODE:
			processResult(message);
			break;
		}
	}
	
	
	private void processResult(Message message) {
		final String rejson = message.getData().getString("MY_REVIEW_LIST_CODE");
		int code = JsonUtil.getIntValue(rejson, "code");
		if (code == CommonConfig.SUCCESS_CODE) {// 请求成功
			final String res = GsonUtils.getJsonStr(rejson, "list");
			final Gson gson = new Gson();
			final List<MyReviewBean> list = gson.fromJson(res,
					new TypeToken<ArrayList<MyReviewBean>>() {
			}.getType());
			if (list != null) {
				// Each page is reversed before it is added, so items within a page appear in the
				// opposite order to the server's array.
				Collections.reverse(list);//倒序显示
				reload(list);
			}else{
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
		}else if(code==CommonConfig.ERROR_CODE){//暂无数据
			// ERROR_CODE on the first page means there are no reviews at all, so old rows are
			// removed and a toast is shown; on later pages it only closes the load-more indicator.
			if(page==1){
				totalList.clear();
				adapter.notifyDataSetChanged();
				listView.setRefreshSuccess("刷新成功");
				showToast("暂无评论!", false);
			}else{
				listView.setLoadMoreSuccess();
			}
		}else{
			listView.setRefreshSuccess("刷新失败");
			listView.setLoadMoreSuccess();
		}
		flag=false;
	}

	private void requestReviewList() {
		flag=true;
		final String URL = com.veltanix.ygwl.common.UrlConstants.MY_REVIEW_LIST_URL;
		Map<String, String> map = new HashMap<String, String>();
		UserInfo info = AppGlobal.getInstance().getUserInfo();
		map.put("buyuser_id", info.getBuyuser_id());
		map.put("page", page + "");
		requestJson(MyReviewActivity.this, MY_REVIEW_LIST_CODE, URL, map);
	}
	
	//刷新
	private void refresh() {
		page=1;
		requestReviewList();
	}

	//加载更多
	private void loadMore() {
		// While a request is pending, load-more is closed without changing page, so page moves
		// forward once per request actually sent.
		if(flag){//如果正在加载数据
			listView.setLoadMoreSuccess();
		}else{
			page++;
			requestReviewList();
		}
	}

	private void reload(List<MyReviewBean> list) {
		// Example: after refresh, page is 1 and a 10-item result replaces the list; a later
		// load-more sets page to 2 and adds the next result after those 10.
		if(page==1){
			totalList.clear();
		}
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.startLoadMore();
		flag=false;
	}
}
