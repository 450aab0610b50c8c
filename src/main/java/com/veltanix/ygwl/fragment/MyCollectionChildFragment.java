/*
 * Shows one paged, pull-to-refresh list of the user's saved items, either goods or businesses
 * depending on the "type" argument read in onCreate. A pull-to-refresh sets page to 1 and a
 * load-more raises it, and both go through requestCollection. Its callback either merges the
 * parsed rows through reload1/reload2 or clears the rows and ends the list's indicators. The flag
 * field is set when a request starts and cleared in the success and error-code branches, and
 * loadMore checks it before advancing the page. Tapping a row opens the goods or business detail
 * screen with that row's id.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.BusinessDetailActivity;
import com.veltanix.ygwl.activity.ProductsDetailActivity;
import com.veltanix.ygwl.adapter.CollectionBusinessListAdapter;
import com.veltanix.ygwl.adapter.CollectionGoodsListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.CollectionBusinessBean;
import com.veltanix.ygwl.bean.CollectionGoodsBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionChildFragment extends BaseFragment {

	private ZrcListView listView;
	CollectionGoodsListAdapter adapter1;
	CollectionBusinessListAdapter adapter2;
	/**
	 * Backing lists handed to the adapters below; both always exist, but only the one matching
	 * type is attached to the list and filled.
	 */
	private List<CollectionGoodsBean> totalList1;
	private List<CollectionBusinessBean> totalList2;
	GetJson getjson;

	int type; // 1.商品 2.商家
	/**
	 * 1-based page number appended to the request URL; refresh resets it and loadMore increments
	 * it.
	 */
	int page=1;
	/**
	 * True from the moment requestCollection starts until a success or error-code response has
	 * been applied; loadMore reads it to avoid advancing page mid-request.
	 */
	boolean flag=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must carry "type"; with any value other than 1 or 2 no adapter is
		// attached and the switches below do nothing.
		type=getArguments().getInt("type");
		getjson=new GetJson(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycollection_child,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);

	}

	private void initView(View view) {
		listView = (ZrcListView) view.findViewById(R.id.zListView);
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
		// Both adapters are built regardless of type so the click handler and the response
		// callback can reference either field without null checks.
		totalList1 = new ArrayList<CollectionGoodsBean>();
		adapter1 = new CollectionGoodsListAdapter(getActivity(), totalList1);

		totalList2 = new ArrayList<CollectionBusinessBean>();
		adapter2 = new CollectionBusinessListAdapter(getActivity(), totalList2);
		switch (type) {
		case 1:
			listView.setAdapter(adapter1);
			break;
		case 2:
			listView.setAdapter(adapter2);
			break;
		}
		// Starts the widget's refresh once the listeners above are in place; onResume calls it
		// again, so the first display issues two refreshes.
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// position indexes straight into the list that belongs to the current type, since
				// only that list backs the attached adapter.
				switch (type) {
				case 1:
					Intent intent1=new Intent(getActivity(),ProductsDetailActivity.class);
					Bundle b1=new Bundle();
					b1.putString("id", totalList1.get(position).getG_id());
					intent1.putExtras(b1);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2=new Intent(getActivity(),BusinessDetailActivity.class);
					Bundle b2=new Bundle();
					b2.putString("id", totalList2.get(position).getSp_id());
					intent2.putExtras(b2);
					startActivity(intent2);
					break;
				}
			}
		});
	}
	
	/**请求商品和商家的收藏*/
	private void requestCollection(){
		flag=true;
		String url="";
		switch (type) {
		case 1:
			// Fragment type 1 sends type=2 to the server and fragment type 2 sends type=1, so the
			// two numbering schemes are swapped; only the type 2 request adds the stored lat/lng.
			// Example: type 1 on page 3 appends "&type=2&page=3" after the user id.
			url=com.veltanix.ygwl.common.UrlConstants.MY_COLLECTION_LIST_URL + "buyuser_id="+AppGlobal.getInstance().getUserInfo().getBuyuser_id()+"&type=2&page="+page;
			break;
		case 2:
			url=com.veltanix.ygwl.common.UrlConstants.MY_COLLECTION_LIST_URL + "buyuser_id="+AppGlobal.getInstance().getUserInfo().getBuyuser_id()+
			"&type=1&page="+page+"&lat="+SharedPreferencesUtils.getString(getActivity(), "lat", "")+"&lng="+SharedPreferencesUtils.getString(getActivity(), "lng", "");
			break;
		}
		getjson.loadNetWorkData(url, new JsonCallBack() {
			
			@Override
			public void getResponse(String rejson) {
				int code=JsonUtil.getIntValue(rejson, "code");
				if(code==CommonConfig.SUCCESS_CODE){
					// The rows sit under the "list" key of the response and are parsed into an
					// ArrayList through a TypeToken.
					String res=GsonUtils.getJsonStr(rejson, "list");
					Gson gson=new Gson();
					switch (type) {
					case 1:
						List<CollectionGoodsBean> list1=gson.fromJson(res, new TypeToken<ArrayList<CollectionGoodsBean>>(){}.getType());
						if(list1!=null){
							reload1(list1);
						}else{
							totalList1.clear();
							adapter1.notifyDataSetChanged();
							listView.setRefreshSuccess("刷新成功");
							listView.setLoadMoreSuccess();
							flag=false;
						}
						break;
					case 2:
						List<CollectionBusinessBean> list2=gson.fromJson(res, new TypeToken<ArrayList<CollectionBusinessBean>>(){}.getType());
						if(list2!=null){
							reload2(list2);
						}else{
							totalList2.clear();
							adapter2.notifyDataSetChanged();
							listView.setRefreshSuccess("刷新成功");
							listView.setLoadMoreSuccess();
							flag=false;
						}
					default:
						break;
					}
				}else if(code==CommonConfig.ERROR_CODE){
					switch (type) {
					case 1:
						// Only a failing first page clears rows; a failing later page keeps the
						// rows already shown and just ends the indicators.
						if(page==1) totalList1.clear();
						adapter1.notifyDataSetChanged();
						break;
					case 2:
						if(page==1) totalList2.clear();
						adapter2.notifyDataSetChanged();
						break;
					}
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
					flag=false;
				}
			}
		});
	}

	/**刷新请求*/
	private void refresh() {
		this.page=1;
		requestCollection();
	}

	/**加载更多请求*/
	private void loadMore() {
		// While a request is pending, the load-more indicator is closed without touching page, so
		// page never skips a number.
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			this.page++;
			requestCollection();
		}
	}

	private void reload1(List<CollectionGoodsBean> list) {
		// Page 1 replaces the rows and later pages append. Example: 10 rows shown and page 2
		// returns 10 more, giving 20.
		if(page==1)
			totalList1.clear();
		totalList1.addAll(list);
		adapter1.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		// After a batch with data the widget's startLoadMore is called, whereas the null and error
		// paths call setLoadMoreSuccess instead.
		listView.startLoadMore();
		flag=false;
	}
	
	private void reload2(List<CollectionBusinessBean> list) {
		if(page==1)
			totalList2.clear();
		totalList2.addAll(list);
		adapter2.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.startLoadMore();
		flag=false;
	}


	@Override
	public void onResume() {
		// Each time the fragment resumes, for example returning from a detail screen, the list
		// reloads from page 1.
		listView.refresh();
		super.onResume();
	}
}
