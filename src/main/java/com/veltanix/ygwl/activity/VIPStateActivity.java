/*
 * Shows one member's posts in a pull-to-refresh list. Refresh and load-more both call
 * requestVIPStateList under VIP_STATE_CODE. handMessage parses the "list" array, and reload merges
 * it into totalList, which backs the adapter. page and flag decide whether results replace or
 * append and whether a load-more starts a request. Tapping a row opens StateDetailActivity with
 * that post's id.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.MyListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.StateListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.ui.ContentItem_NearBy_State;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VIPStateActivity extends BaseActivity implements View.OnClickListener{
	
	private ZrcListView listView;
	/**
	 * Reset to 1 by refresh and incremented by loadMore; reload clears the old rows only when it
	 * is 1.
	 */
	int page = 1;
	private MyListAdapter<StateListBean> adapter;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<StateListBean> totalList;
	String id;
	String name;
	/**
	 * Set true when a request starts and false by reload; a load-more while it is true only ends
	 * the load-more indicator.
	 */
	boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_state);
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		id = bundle.getString("id");
		initTitle();
		initView();
	}
	
	private void initTitle(){
		
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		// Viewing one's own id shows the title "我的动态" instead of the member's name.
		if(AppGlobal.getInstance().getUserInfo() != null && id.equals(AppGlobal.getInstance().getUserInfo().getBuyuser_id())){
			title.setText("我的动态");
		}else{
			title.setText(name);
		}
		back.setOnClickListener(this);
	}
	
	private void initView(){
		listView = (ZrcListView) findViewById(R.id.zListView);
		ZrcListViewUtil.initZrcListView(this, listView, true);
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
		totalList = new ArrayList<StateListBean>();
		adapter = new MyListAdapter<StateListBean>(this, ContentItem_NearBy_State.class, totalList);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long rowId) {
				Intent intent = new Intent(VIPStateActivity.this,StateDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", totalList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	@Override
	public void handMessage(Message msg) {
		String rejson;
		int code;
		switch (msg.what) {
		case VIP_STATE_CODE:
			rejson = msg.getData().getString("VIP_STATE_CODE");
			code = JsonUtil.getIntValue(rejson, "code");
			if(code == CommonConfig.SUCCESS_CODE){
				String res = GsonUtils.getJsonStr(rejson, "list");
				Gson gson = new Gson();
				// A null parse result is treated as having no posts, so the indicators are stopped
				// and a toast is shown.
				List<StateListBean> list  = gson.fromJson(res,new TypeToken<ArrayList<StateListBean>>() { }.getType());
				if(list != null){
					reload(list);
				}
				else{
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
					Toast.makeText(this, "暂无动态哦", Toast.LENGTH_SHORT).show();
				}
			}else if(code == CommonConfig.ERROR_CODE){
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
				Toast.makeText(this, "暂无动态哦", Toast.LENGTH_SHORT).show();
				listView.setLoadMoreSuccess();
			}
			break;

		default:
			break;
		}
	}
	
	private void requestVIPStateList() {
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.GET_VIP_STATE_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("buyuser_id",id);
		requestJson(this, VIP_STATE_CODE, url, map);
	}
	
	private void refresh() {
		page = 1;
		requestVIPStateList();
	}

	private void loadMore() {
		if (flag) {
			listView.setLoadMoreSuccess();
		} else {
			page++;
			requestVIPStateList();
		}
	}
	/**
	 * On page 1 the new rows replace the old ones. On later pages they are appended; for example,
	 * 10 shown rows plus 10 new ones give 20.
	 */
	private void reload(List<StateListBean> list) {
		if (page == 1) {
			totalList.clear();
		}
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
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		listView.refresh();
		super.onResume();
	}
}
