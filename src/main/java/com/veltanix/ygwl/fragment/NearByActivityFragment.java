/*
 * Shows a paged, pull-to-refresh list of nearby activities, fetched by a POST with the stored lat,
 * lng and city, and with a category id when one is set. The list's refresh and load-more listeners
 * call refresh and loadMore, which set page and call requestActivityList. A success with a
 * non-empty list goes to reload, which replaces the rows on page 1 and appends them otherwise.
 * flag is set when a request starts and cleared by the failure callback and by reload; loadMore
 * checks it before advancing page. refresh(String) lets a caller change the category filter and
 * restart the list from the first page.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.veltanix.ygwl.activity.ActivityDetailActivity;
import com.veltanix.ygwl.adapter.MyListAdapter;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.ActivityListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.ui.ContentItem_NearBy_Activity;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.List;

public class NearByActivityFragment extends BaseFragment {

	private MyListAdapter<ActivityListBean> adapter;

	private ZrcListView listView;
	private List<ActivityListBean> totalList;
	GetJson getJson;
	/**
	 * Category filter; while null the request omits "cid", and refresh(String) sets it for all
	 * later requests.
	 */
	String cid;

	/**
	 * 1-based page number sent as the "page" body parameter.
	 */
	int page=1;
	boolean flag=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
	}

	private void initView(View view) {
		getJson=new GetJson(getActivity());
		listView = (ZrcListView) view.findViewById(R.id.zListView_activity);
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
		totalList = new ArrayList<ActivityListBean>();
		adapter = new MyListAdapter<ActivityListBean>(getActivity(),
				ContentItem_NearBy_Activity.class, totalList);
		listView.setAdapter(adapter);
		// Starts the widget's refresh right after the adapter is attached, so the list is filled
		// as soon as the view exists.
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),ActivityDetailActivity.class);
				Bundle b=new Bundle();
				// The detail screen receives the tapped row's id, image, latitude and longitude as
				// extras.
				b.putString("id", totalList.get(position).getSp_id());
				b.putString("title_pic", totalList.get(position).getSp_img());
				b.putString("lat", totalList.get(position).getBuyuser_lat());
				b.putString("lng", totalList.get(position).getBuyuser_lng());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	
	private void requestActivityList(){
		flag=true;
		// Body parameters are encoded as UTF-8, which matters for the city name sent as "region".
		RequestParams params=new RequestParams("UTF-8");
		params.addBodyParameter("lat", SharedPreferencesUtils.getString(getActivity(), "lat", ""));
		params.addBodyParameter("lng", SharedPreferencesUtils.getString(getActivity(), "lng", ""));
		// Each location value comes from stored preferences and falls back to an empty string when
		// never saved.
		params.addBodyParameter("region", SharedPreferencesUtils.getString(getActivity(), "city", ""));
		params.addBodyParameter("page", page+"");
		if(cid!=null){
			params.addBodyParameter("cid", cid);
		}
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, com.veltanix.ygwl.common.UrlConstants.NEARBY_ACTIVITY_LIST_URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A transport failure shows CommonConfig.MSG as the refresh text and clears flag
				// so the next load-more can run.
				listView.setRefreshSuccess(com.veltanix.ygwl.common.CommonConfig.MSG);
				listView.setLoadMoreSuccess();
				flag=false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json=response.result;
				Log.i("i", "-->"+json);
				int code=JsonUtil.getIntValue(json, "code");
				if(code==CommonConfig.SUCCESS_CODE){
					String res=GsonUtils.getJsonStr(json, "list");
					Gson gson=new Gson();
					List<ActivityListBean> list=gson.fromJson(res, new TypeToken<ArrayList<ActivityListBean>>(){}.getType());
					if(list!=null){
						// An empty page ends both indicators without touching the rows, so rows
						// from earlier requests stay on screen.
						if(list.size()>0){
							reload(list);
						}else{
							listView.setRefreshSuccess("刷新成功");
							listView.setLoadMoreSuccess();
						}
					}
				}else if(code==CommonConfig.ERROR_CODE){
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			}
			
		});
	}

	/**刷新请求*/
	private void refresh() {
		this.page=1;
		requestActivityList();
	}

	/**加载更多请求*/
	private void loadMore() {
		// During a pending request the load-more indicator is closed and page is left unchanged,
		// so no page number is skipped.
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			this.page++;
			requestActivityList();
		}
	}

	/**刷新或加載數據*/
	private void reload(List<ActivityListBean> list) {
		// Page 1 replaces the rows and later pages append. Example: 10 rows shown and page 2
		// brings 8, giving 18.
		if(page==1){
			totalList.clear();
		}
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.startLoadMore();
		flag=false;
	}

	/**按分类id重新加载活动列表*/
	public void refresh(String cid) {
		// Stores the new category, drops the old rows, then restarts the widget's refresh, which
		// resets page to 1 through refresh().
		this.cid=cid;
		totalList.clear();
		listView.requestLayoutIfNecessary();
		listView.refresh();
	}
}
