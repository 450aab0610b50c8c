/*
 * Shows a paged, pull-to-refresh list of state posts and opens a detail screen for a tapped row.
 * Refresh and load-more gestures on the ZrcListView call refresh or loadMore, which set the page
 * number and send one request through requestJson. The reply comes back in handMessage, is parsed
 * with Gson and passed to reload, which replaces or extends totalList, the list the adapter reads.
 * The flag field is set when a request goes out and cleared in reload, and loadMore sends nothing
 * while it is set.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.StateDetailActivity;
import com.veltanix.ygwl.adapter.MyListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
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

public class NearByStateFragment extends BaseFragment {

	private ZrcListView listView;
	int state = 0;// 1 时按当前用户筛选
	
	private MyListAdapter<StateListBean> adapter;
	/**
	 * The adapter is built over this same list object, so reload only changes it in place and
	 * calls notifyDataSetChanged.
	 */
	private List<StateListBean> totalList;
	/**
	 * Page to request next; 1 means the reply replaces the rows, larger values append.
	 */
	int page = 1;
	boolean flag = false;// 判断是否正在加载数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_state, container,
				false);
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		initView(view);

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume reloads page 1; when the global ifState flag is set it is consumed here and
		// the list's own refresh is also started, which calls refresh again through the listener.
		refresh();
		if (AppGlobal.ifState) {
			AppGlobal.ifState = false;
			listView.requestLayoutIfNecessary();
			listView.refresh();
		}
	}

	private void initView(View view) {
		listView = (ZrcListView) view.findViewById(R.id.zListView_state);

		ZrcListViewUtil.initZrcListView(getActivity(), listView, true);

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

		adapter = new MyListAdapter<StateListBean>(getActivity(),
				ContentItem_NearBy_State.class, totalList);
		listView.setAdapter(adapter);

		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),

				StateDetailActivity.class);

				Bundle bundle = new Bundle();
				// Rows map one to one to totalList indices, as this list has no header view.
				bundle.putString("id", totalList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		
		
		}
		

	
	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case NEARBY_STATE_LIST_CODE:

			// The reply JSON is stored in the message data under the same name as the request
			// code.
			String rejson = msg.getData().getString("NEARBY_STATE_LIST_CODE");
			int code = JsonUtil.getIntValue(rejson, "code");

			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(rejson, "list");
				Gson gson = new Gson();
				List<StateListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<StateListBean>>() {
						}.getType());

				if (list != null) {
					reload(list);
				}

			} else if (code == CommonConfig.ERROR_CODE) {
				// An error code still stops both the refresh and load-more indicators.
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();

			}
			break;

		default:
			break;
		}
	}
	
	private void requestVIPStateList(){
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.NEARBY_STATE_LIST_URL;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "buyusertalk");
		map.put("page", page + "");
		
		// With state 1 only posts of the signed-in user are requested, by adding buyuser_id.
		if (state == 1) {
			map.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		}
		
		requestJson(getActivity(), NEARBY_STATE_LIST_CODE, url, map);
	}
	

	private void refresh() {
		page = 1;
		requestVIPStateList();
	}

	private void loadMore() {
		// While a request is pending the load-more indicator is just stopped; otherwise the page
		// advances, e.g. from 2 to 3, and that page is requested.
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			page++;
			requestVIPStateList();
		}
	}

	private void reload(List<StateListBean> list) {

		// Page 1 replaces the rows; a later page such as 3 is appended after the rows already
		// shown.
		if (page == 1) {
			totalList.clear();
		}

			totalList.addAll(list);
			adapter.notifyDataSetChanged();
			listView.setRefreshSuccess("刷新成功");
			listView.startLoadMore();
			flag = false;
	}

	public void refresh(int state) {
		// Clears the rows and starts the list refresh, whose listener calls refresh() to fetch
		// page 1 with the new filter.
		this.state = state;
		totalList.clear();
		listView.requestLayoutIfNecessary();
		listView.refresh();
	}

}
