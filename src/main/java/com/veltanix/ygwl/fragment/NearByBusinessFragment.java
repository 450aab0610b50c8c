/*
 * Shows a paged list of nearby businesses in a pull-to-refresh list. initView wires the list's
 * refresh and load-more callbacks to refresh and loadMore, which set the page number and then call
 * requestBusinessList. That method posts the saved location, region, page and optional category
 * id. On a success code it parses the "list" array and hands it to reload, which appends to
 * totalList (clearing it first on page 1) and notifies the adapter built on that same list. The
 * parent screen calls refresh(String) to switch category and start again from page 1.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.BusinessDetailActivity;
import com.veltanix.ygwl.adapter.NearByBusinessListAdapter;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.NearByBusinessListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.List;

public class NearByBusinessFragment extends BaseFragment {
	private ZrcListView listView;
	/**
	 * Shared with the adapter, which is built on this same list, so changes here show once
	 * notifyDataSetChanged is called.
	 */
	private List<NearByBusinessListBean> totalList;
	NearByBusinessListAdapter adapter;
	/**
	 * Page number starting at 1, sent with each request; refresh resets it to 1 and loadMore
	 * increases it.
	 */
	int page = 1;
	/**
	 * True while a request is pending; loadMore reads it so it does not start a second page
	 * request during one in flight.
	 */
	boolean flag = false;
	GetJson getJson;
	/**
	 * Category filter; when null, no cid parameter is sent and the server gets no category.
	 */
	String cid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_business, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
	}

	private void initView(View view) {
		getJson = new GetJson(getActivity());
		listView = (ZrcListView) view.findViewById(R.id.zListView_business);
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
		// The list and adapter must exist before listView.refresh() below, because the refresh
		// callback leads to reload writing into totalList.
		totalList = new ArrayList<NearByBusinessListBean>();
		adapter = new NearByBusinessListAdapter(getActivity(), totalList);
		listView.setAdapter(adapter);
		// Starts the first load right away through the refresh listener, so page 1 is requested as
		// soon as the view is created.
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), BusinessDetailActivity.class);
				Bundle bundle = new Bundle();
				// Row values are read from totalList by position, so the adapter's rows must stay
				// in the same order as this list; "x" carries the latitude and "y" the longitude.
				bundle.putString("id", totalList.get(position).getId());
				bundle.putString("sp_name", totalList.get(position).getSp_man());
				bundle.putString("x", totalList.get(position).getBuyuser_lat());
				bundle.putString("y", totalList.get(position).getBuyuser_lng());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	
	private void requestBusinessList(){
		// Marked busy before sending; onFailure and reload clear it again.
		flag = true;
		RequestParams params = new RequestParams("UTF-8");
		//lat 纬度 lng经度 cid分类id page页码
		params.addBodyParameter("lat", SharedPreferencesUtils.getString(getActivity(), "lat", ""));
		params.addBodyParameter("lng", SharedPreferencesUtils.getString(getActivity(), "lng", ""));
		params.addBodyParameter("region", SharedPreferencesUtils.getString(getActivity(), "city", ""));
		// The county falls back to the saved city when no county is stored, and both fall back to
		// an empty string.
		params.addBodyParameter("county", SharedPreferencesUtils.getString(getActivity(), "county", SharedPreferencesUtils.getString(getActivity(), "city", "")));
		// Sent as decimal text, e.g. page 3 becomes "3".
		params.addBodyParameter("page", page+"");
		if(cid != null){
			params.addBodyParameter("cid", cid);
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,com.veltanix.ygwl.common.UrlConstants.NEARBY_BUSINESS_LIST_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure both the refresh and load-more indicators are
						// closed, so the list does not stay stuck in a loading state.
						listView.setRefreshSuccess(com.veltanix.ygwl.common.CommonConfig.MSG);
						listView.setLoadMoreSuccess();
						flag = false;
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;
						int code = JsonUtil.getIntValue(json, "code");
						if(code == CommonConfig.SUCCESS_CODE){
							String res = GsonUtils.getJsonStr(json, "list");
							Gson gson = new Gson();
							List<NearByBusinessListBean> list = gson.fromJson(res, new TypeToken<ArrayList<NearByBusinessListBean>>(){}.getType());
							if(list != null)
							{
								// An empty page closes the indicators without touching totalList,
								// so the rows already shown stay.
								if(list.size()>0){
									reload(list);
								} else {
									listView.setRefreshSuccess("刷新成功");
									listView.setLoadMoreSuccess();
								}
							}
						}
						else if(code == CommonConfig.ERROR_CODE)
						{
							listView.setRefreshSuccess("刷新成功");
							listView.setLoadMoreSuccess();
						}
					}
				});
	}
	
	private void refresh(){
		page = 1;
		requestBusinessList();
	}
	
	private void loadMore(){
		// While a request is pending, the load-more indicator is simply closed and the page number
		// is left unchanged.
		if(flag){
			listView.setLoadMoreSuccess();
		} else {
			page++;
			requestBusinessList();
		}
	}
	
	private void reload(List<NearByBusinessListBean> list){
		// Page 1 replaces the contents and later pages append; e.g. page 2 with 10 items after a
		// first page of 10 gives 20 rows.
		if(page == 1){
			totalList.clear();
		}
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.startLoadMore();
		flag = false;
	}
	
	/**
	 * Stores the new category and empties the rows, then listView.refresh() fires the refresh
	 * listener, which resets page to 1 and requests with the new cid.
	 */
	public void refresh(String cid){
		this.cid = cid;
		totalList.clear();
		listView.requestLayoutIfNecessary();
		listView.refresh();
	}
}
