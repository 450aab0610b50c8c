/*
 * Lists every comment for one business, with pull-to-refresh and load-more paging. refresh()
 * resets page to 1, and loadMore() moves to the next page unless a request is still pending. Both
 * send sp_id and page through requestCommentList. handMessage parses the reply list, and reload
 * merges it into totalList, which the adapter shares. flag is set when a request is sent and
 * cleared only in reload.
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
import com.veltanix.ygwl.adapter.BusinessCommentAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.BusinessCommentBean;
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
 * 商家详情页全部评论
 */
public class BusinessCommentsActivity extends BaseActivity implements View.OnClickListener {
	private ZrcListView listView;
	private List<BusinessCommentBean> totalList;
	private BusinessCommentAdapter adapter;
	private String id;
	/**
	 * Page being requested, counted from 1.
	 */
	int page = 1;
	/**
	 * True from the moment a request is sent until reload has merged its rows; loadMore uses it to
	 * avoid asking for another page meanwhile.
	 */
	boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_comments);
		initTitle();
		initView();
	}
	
	private void initTitle(){
		ImageButton back=(ImageButton) findViewById(R.id.ib_head_back);
        TextView title=(TextView)findViewById(R.id.tv_head_title);
        title.setText("全部评论");
        back.setOnClickListener(this);    
        // sp_id must be in the extras. It is read here, before initView starts the first load, so
        // the first request already carries it.
        id = getIntent().getExtras().getString("sp_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initView(){
		listView = (ZrcListView) findViewById(R.id.zListView);
		ZrcListViewUtil.initZrcListView(this, listView, true);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				loadMore();
			}
		});
		// The adapter holds this same list, so reload only needs to change it and call
		// notifyDataSetChanged.
		totalList = new ArrayList<BusinessCommentBean>();
		adapter = new BusinessCommentAdapter(this, totalList);
		listView.setAdapter(adapter);
		// Both start listeners are set before this call, so the refresh it starts goes through
		// refresh() and asks for page 1.
		listView.refresh();
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case BUSINESS_COMMENTS_CODE:
			String rejson = msg.getData().getString("BUSINESS_COMMENTS_CODE");
			int code = JsonUtil.getIntValue(rejson, "code");
			if(code == CommonConfig.SUCCESS_CODE){
				String res = GsonUtils.getJsonStr(rejson, "list");
				Gson gson = new Gson();
				// The TypeToken keeps the element type, so Gson builds BusinessCommentBean objects
				// and not generic maps.
				List<BusinessCommentBean> list = gson.fromJson(res, new TypeToken<ArrayList<BusinessCommentBean>>(){}.getType());
				// reload() replaces the rows with page 1 and appends a later page to them.
				if(list != null){
					reload(list);
				}else{
					// With a null list, only the load-more indicator is ended; the rows stay as
					// they were.
					listView.setLoadMoreSuccess();
				}
			}else if(code == CommonConfig.ERROR_CODE){
				// The "no comments" toast appears only for page 1. An error on page 3, for
				// example, just ends both indicators.
				if(page == 1)
					showToast("暂无评论", false);
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;

		default:
			break;
		}
		
	}
	//商家评论请求
	private void requestCommentList(){
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.BUSINESS_COMMENTS_URL;
		Map<String,String> map = new HashMap<String, String>();
		map.put("sp_id", id);
		// The page is sent as a decimal string, for example "2".
		map.put("page", page + "");
		requestJson(this, BUSINESS_COMMENTS_CODE, url, map);
	}
	//刷新加载
	private void refresh(){
		page = 1;
		requestCommentList();
	}
	//加载更多
	private void loadMore(){
		// While a request is pending, the load-more indicator is ended at once and page is not
		// advanced.
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			page++;
			requestCommentList();
		}
		
	}
	//重新载入数据并更新适配器
	private void reload(List<BusinessCommentBean> list){
		// Page 1 replaces all rows. A pull-to-refresh after three pages leaves only the rows of
		// page 1.
		if(page == 1){
			totalList.clear();
		}
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		// Ends a load-more and starts the next one, which asks for page + 1.
		listView.startLoadMore();
		flag = false;
	}

}
