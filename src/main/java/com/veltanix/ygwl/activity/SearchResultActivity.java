/*
 * Shows search results for a query and location taken from the launching intent, in a
 * pull-to-refresh list. Both refresh and load-more call requestSearchResult, which sends one
 * request tagged HOME_SEARCH_CODE. The reply arrives in handMessage, which parses the result list
 * and hands it to reload. flag is set when a request is sent and is cleared by reload, so a
 * load-more during a pending request only closes its indicator. Each successful reply replaces the
 * shown rows instead of adding to them.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.BusinessSearchAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.BusinessSearchBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcAbsListView;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener{

	private ZrcListView listView ;
	private BusinessSearchAdapter adapter;
	/**
	 * Backing list for the adapter; reload refills this same object in place, and item clicks look
	 * up rows in it by position.
	 */
	private List<BusinessSearchBean> totalList;
	private List<BusinessSearchBean> mapList;
	GetJson getjson;
	String lat;
	String lng;
	String content;
	/**
	 * True from the moment a search request is sent until reload handles a non-null result list.
	 */
	boolean flag = false;
	int  num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		getjson = new GetJson(this);
		initTitle();
		initView();
	}
	private void initTitle() {
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// the getString calls would throw.
		Bundle bundle =getIntent().getExtras();
		content =bundle.getString("content");
		lat=bundle.getString("lat");
		lng =bundle.getString("lng");
		ImageButton back= (ImageButton) findViewById(R.id.ib_head_back);
		TextView title_text = (TextView) findViewById(R.id.tv_head_title);
		title_text.setText("搜索结果");
		back.setOnClickListener(this);
	}
	private void initView() {
		listView = (ZrcListView)findViewById(R.id.zListView);
		ZrcListViewUtil.initZrcListView(this, listView,true);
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
		totalList = new ArrayList<BusinessSearchBean> ();
		adapter = new BusinessSearchAdapter(this, totalList );
		listView.setAdapter(adapter);
		// Starts the refresh animation, which fires the refresh listener above and so sends the
		// first search.
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchResultActivity.this,BusinessDetailActivity.class);
				Bundle bundle = new Bundle ();
				// The chosen result's lat and lng are passed on under the keys x and y.
				bundle.putString("id", totalList.get(position).getSp_id());
				bundle.putString("sp_name", totalList.get(position).getName());
				bundle.putString("x", totalList.get(position).getBuyuser_lat());
				bundle.putString("y", totalList.get(position).getBuyuser_lng());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new ZrcListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				num = visibleItemCount;
			}
		});
	}
	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case HOME_SEARCH_CODE:
			String rejson = msg.getData().getString("HOME_SEARCH_CODE");
			int code = JsonUtil.getIntValue(rejson, "code");
			if(code==CommonConfig.SUCCESS_CODE){
				String res = GsonUtils.getJsonStr(rejson, "list");
				Gson gson = new Gson ();
				List<BusinessSearchBean> list = null ;
				// Gson returns null when res is null; that case falls into the else branch below,
				// which only stops both indicators.
				list = gson.fromJson(res, new TypeToken<ArrayList<BusinessSearchBean>>() {
				}.getType());
				if(list!=null){
					reload(list);
				}else{
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			}else if(code==CommonConfig.ERROR_CODE){
				showToast("暂无搜索结果", false);
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;
		}
	}
	private void requestSearchResult() {
		flag = true;
		String url=com.veltanix.ygwl.common.UrlConstants.HOME_SEARCH_URL;
		Map<String ,String> map = new HashMap<String,String>();
		String city =SharedPreferencesUtils.getString(SearchResultActivity.this, "select_city", "");
		String county =SharedPreferencesUtils.getString(SearchResultActivity.this, "county", "");
		map.put("region", city);
		// County is sent only when it differs from the selected city; for example, if both are the
		// same name, only region is sent.
		if(!city.equals(county)){
			map.put("county", county);
		}
		map.put("content", content);
		map.put("lat", lat);
		map.put("lng", lng);
		requestJson(SearchResultActivity.this, HOME_SEARCH_CODE, url, map);
	}
	private void refresh() {
		requestSearchResult();
	}
	private void loadMore() {
		// A request is still pending, or the last reply had no list, so the indicator is closed
		// without a new request; otherwise the same search runs again and its reply replaces the
		// list.
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			requestSearchResult();
		}
	}
	private void reload(List<BusinessSearchBean> list ) {
		// Clearing and refilling keeps the list object given to the adapter, and
		// notifyDataSetChanged then redraws the rows.
		totalList.clear();
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.setLoadMoreSuccess();
		flag = false;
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
