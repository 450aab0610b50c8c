/*
 * Lists the user's orders in a pull-to-refresh list that loads page by page, and opens an order's
 * detail on tap. refresh and loadMore set page and call requestMyorder, and handMessage parses the
 * "list" array from the reply. reload then either replaces totalList (page 1) or adds to it;
 * totalList is the adapter's backing list. The activity is also the adapter's click listener: a
 * tap on an order's state view sends a confirm request and refreshes the list on success.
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
import com.veltanix.ygwl.adapter.MyOrderListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.MyorderBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{

	private List<MyorderBean> totalList;
	private ZrcListView listView;
	private MyOrderListAdapter adapter;
	int page=1;
	/**
	 * True from the moment requestMyorder sends a request until reload runs. While it is set,
	 * loadMore only closes its indicator instead of fetching another page.
	 */
	boolean flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		initTitle();
		initView();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The ifpay flag is reset here, and the list reloads from page 1 on every resume,
		// including the first one after onCreate.
		if(AppGlobal.ifpay){
			AppGlobal.ifpay=false;
		}
		refresh();
	}
	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的订单");
		back.setOnClickListener(this);
		
	}

	private void initView() {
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
		totalList = new ArrayList<MyorderBean>();
		adapter = new MyOrderListAdapter(this, totalList);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
					Intent intent=new Intent(MyOrderActivity.this, OrderDetailActivity.class);
					Bundle bundle=new Bundle();
					// The whole bean goes to the detail screen as a Serializable, and its o_id is
					// also passed under its own key.
					bundle.putSerializable("data", totalList.get(position));
					bundle.putString("o_id", totalList.get(position).getO_id());
					intent.putExtras(bundle);
					MyOrderActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case MY_ORDER_CODE:
			String rejson=msg.getData().getString("MY_ORDER_CODE");
			int code=JsonUtil.getIntValue(rejson, "code");
			if(code==CommonConfig.SUCCESS_CODE){
				String res=GsonUtils.getJsonStr(rejson, "list");
				Gson gson=new Gson();
				List<MyorderBean> list=gson.fromJson(res, new TypeToken<ArrayList<MyorderBean>>(){}.getType());
				// A null parse ends both indicators and leaves the list unchanged.
				if(list!=null){
					reload(list);
				}else{
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			}else if(code==CommonConfig.ERROR_CODE){
				if(totalList.size()==0){
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
					showToast("暂无订单!", false);
				}else{
					listView.setLoadMoreSuccess();
				}
			}
			break;
		default:
			break;
		}
	}
	private void requestMyorder() {
		flag=true;
		String orderurl = com.veltanix.ygwl.common.UrlConstants.MY_ORDER_URL;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		// page is 1 after a refresh and grows by one with each load-more that actually sends.
		remap.put("page", String.valueOf(page));
		requestJson(this, MY_ORDER_CODE, orderurl, remap);
	}
	private void refresh() {
		 page=1;
		 requestMyorder();
	}
	private void loadMore() {
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			page++;
			requestMyorder();
		}
	}
	private void reload(List<MyorderBean> list) {
		// Only page 1 clears the list first, so later pages append: 20 orders from page 1 plus 5
		// from page 2 leave 25 entries.
		if(page==1)
		totalList.clear();
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		// startLoadMore is called after each successful reload, and flag is cleared only
		// afterwards.
		listView.startLoadMore();
		flag=false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myorder_orderstate:
			// The view's tag must be an Integer index into totalList, because the cast and the get
			// both depend on it.
			int tag=(Integer) v.getTag();
			MyorderBean bean=totalList.get(tag);
			String oid=bean.getO_id();
			GetJson getjson=new GetJson(this);
			// The order id is appended directly to the confirm URL. SUCCESS_CODE reloads from page
			// 1, and any other code is ignored.
			getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.ORDER_CONFIRM_GOOD+oid, new JsonCallBack(){

				@Override
				public void getResponse(String response) {
					int code=JsonUtil.getIntValue(response, "code");
					if(code==CommonConfig.SUCCESS_CODE){
						refresh();
					}
				}});
			break;
		case R.id.ib_head_back:
			finish();
			break;
		default:
			break;
		}
}

}
