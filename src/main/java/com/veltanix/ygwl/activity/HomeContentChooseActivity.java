/*
 * Shows a paged, pull-to-refresh list of businesses of one type, with three drop-down filters for
 * region, category and sort order, and a button that sends the visible rows to the map screen.
 * onCreate reads the city, county and type, wires the list, fetches the filter options and builds
 * the sort pop-up. The list's refresh and load-more listeners go through refresh() and loadMore(),
 * which pick one of five request methods by type. Answers come back through handMessage, which
 * parses the rows and hands them to reload(). The pop-ups and the request methods share the fields
 * page, flag, typeid, sort, dist and county: each filter choice updates them, clears the rows and
 * asks the list to refresh.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.BusinessListAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.BusinessListBean;
import com.veltanix.ygwl.bean.LocationSearchBean;
import com.veltanix.ygwl.bean.SearchTypeBean;
import com.veltanix.ygwl.bean.NearbySearchTypeBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.common.TagConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcAbsListView;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView.OnItemClickListener;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView.OnStartListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeContentChooseActivity extends BaseActivity implements
		OnClickListener {

	private ZrcListView listView;
	private BusinessListAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is only cleared and refilled in place, never
	 * reassigned after initView, so the adapter always sees the same instance.
	 */
	private List<BusinessListBean> totalList;
	/**
	 * Rebuilt on each map-button press from the visible slice of totalList.
	 */
	private List<BusinessListBean> mapList;

	LinearLayout ll_tab1, ll_tab2, ll_tab3;
	TextView tv_tab1, tv_tab2, tv_tab3;
	View view_tab;
	/**
	 * Region entries from the server. initPop1 inserts a whole-city entry at index 0, so each
	 * pop-up row's position equals its list index.
	 */
	List<LocationSearchBean> list_quyu;
	/**
	 * Category entries, always starting with the all-categories placeholder added in
	 * requestCondition.
	 */
	List<SearchTypeBean> list_type;
	/**
	 * Sort labels. Index 0 maps to no sort and index 1 to "desc".
	 */
	List<String> list_sort;
	/**
	 * pop1 and pop2 stay null until their filter requests succeed, while pop3 is built in
	 * onCreate.
	 */
	PopupWindow pop1, pop2, pop3;
	/**
	 * Filter values set by the pop-ups, where null leaves the filter out of the request. sort is
	 * only ever null or "desc", and dist holds the chosen region name.
	 */
	String typeid, sort, dist;
	private String city;
	/**
	 * Business type from the intent extras. It selects the request method, the category source and
	 * the sort labels, and outside the literal "sphz" and "sptj" cases it is parsed as an integer.
	 */
	String type;
	/**
	 * Sent as the county parameter only when it differs from city. The region pop-up overwrites it
	 * with the chosen region or the selected city.
	 */
	private String county;

	/**
	 * Page number sent with every list request. refresh() resets it to 1, loadMore() increments
	 * it, and reload() drops old rows only when it is 1.
	 */
	int page = 1;
	/**
	 * True from the moment a list request is sent until reload() handles a non-null result. While
	 * it is true, loadMore() only closes the load-more indicator and requests nothing.
	 */
	boolean flag = false;

	GetJson getjson;

	/**
	 * Visible row count from the latest onScroll callback. It stays 0 until the list reports a
	 * scroll, and the map button copies this many rows.
	 */
	int num = 0;

	/**
	 * The call order matters. initTitle fills city, county and type, which requestCondition and
	 * the list requests read, and initPop3 needs the list_sort that requestCondition builds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homecontentchoose);
		getjson = new GetJson(HomeContentChooseActivity.this);
		initTitle();
		initView();
		requestCondition();
		initTab();
		initPop3();

	}

	/**
	 * Resets the shared TagConfig.flag to 0 whenever the screen stops, as the back button also
	 * does.
	 */
	@Override
	protected void onStop() {
		TagConfig.flag = 0;
		super.onStop();
	}

	/** 地区和类别和排序数据 */
	private void requestCondition() {
		// Starts the region request and then the category request, and fills the sort labels
		// synchronously. The two requests build pop1 and pop2 in their callbacks.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("region", city);
		// County is sent only when it differs from the city. For example, city "A" with county "A"
		// sends region alone.
		if (!city.equals(county)) {
			params.addBodyParameter("county", county);
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils
				.send(HttpMethod.POST,
						com.veltanix.ygwl.common.UrlConstants.QUYU_SEARCH_URL,
						params, new RequestCallBack<String>() {

							// A failed region request leaves list_quyu null, so the region tab
							// shows a toast instead of a pop-up.
							@Override
							public void onFailure(
									HttpException exception,
									String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> resp) {
								// Extracts the "list" array from the response and parses it, then
								// initPop1 builds the region pop-up from the result.
								String res = GsonUtils.getJsonStr(
										resp.result, "list");
								Gson gson = new Gson();
								list_quyu = gson
										.fromJson(
												res,
												new TypeToken<ArrayList<LocationSearchBean>>() {
												}.getType());
								initPop1();
							}

						});
		// Created before either request answers, so the all-categories entry always sits at index
		// 0. initPop2 appends the server categories after it.
		list_type = new ArrayList<SearchTypeBean>();
		// 如果请求合作商家和推荐商家
		SearchTypeBean b = new SearchTypeBean();
		b.setClassname("全部类别");
		list_type.add(b);
		// For these four types the categories come from the business-class endpoint in another
		// shape. Each item is mapped to a SearchTypeBean, taking the id from getCid.
		if ("sphz".equals(type) || "sptj".equals(type) || "1002".equals(type)
				|| "1004".equals(type)) {
			getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.BUSINESS_CLASS_URL, new JsonCallBack() {

				@Override
				public void getResponse(String response) {
					// Only a success code builds pop2. On any other code pop2 stays null and the
					// category tab shows a toast.
					if (JsonUtil.getIntValue(response, "code") == CommonConfig.SUCCESS_CODE) {
						String res = GsonUtils.getJsonStr(response, "list");
						Gson gson = new Gson();
						List<NearbySearchTypeBean> list = gson
								.fromJson(
										res,
										new TypeToken<ArrayList<NearbySearchTypeBean>>() {
										}.getType());
						List<SearchTypeBean> list2 = new ArrayList<SearchTypeBean>();
						for (NearbySearchTypeBean b : list) {
							SearchTypeBean sb = new SearchTypeBean();
							sb.setId(b.getCid());
							sb.setClassname(b.getClassname());
							list2.add(sb);
						}
						initPop2(list2);
					}
				}
			});
		} else {
			// Other types ask the type-search endpoint, passing type as the id query value.
			String url = com.veltanix.ygwl.common.UrlConstants.TYPE_SEARCH_URL + "id="
					+ type;
			getjson.loadNetWorkData(url, new JsonCallBack() {
				
				@Override
				public void getResponse(String response) {
					if (JsonUtil.getIntValue(response, "code") == CommonConfig.SUCCESS_CODE) {
						String res = GsonUtils.getJsonStr(response, "list");
						Gson gson = new Gson();
						List<SearchTypeBean> list = gson
								.fromJson(
										res,
										new TypeToken<ArrayList<SearchTypeBean>>() {
										}.getType());
						initPop2(list);
					}
				}
			});
		}

		// Two labels are built. The wording of the second depends on type, but in either case it
		// maps to sort "desc" in initPop3.
		list_sort = new ArrayList<String>();
		list_sort.add("默认排序");
		// 热门和最新商家按由近到远排序，其余按入驻时间
		if (type.equals("1004") || type.equals("1002")) {
			list_sort.add("由近到远");
		} else {
			list_sort.add("入驻时间");
		}

	}

	/**
	 * Reads the selected city, falling back to the stored city, and the county, falling back to
	 * the stored dist. It also reads type and title from the extras, which must be present because
	 * getExtras is dereferenced directly. Finally it wires the map button.
	 */
	private void initTitle() {
		Bundle bundle = this.getIntent().getExtras();
		city = SharedPreferencesUtils.getString(this, "select_city",
				SharedPreferencesUtils.getString(this, "city", ""));// 当前选择的城市
		county = SharedPreferencesUtils.getString(this, "county",
				SharedPreferencesUtils.getString(this, "dist", ""));
		type = bundle.getString("type");// 商家列表的类型
		String title = bundle.getString("title");
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
		ImageButton ib_right = (ImageButton) findViewById(R.id.ib_head_right);
		ib_right.setVisibility(View.VISIBLE);
		ib_right.setImageResource(R.drawable.goodslist);
		tv_title.setText(title);
		back.setOnClickListener(this);
		ib_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until onScroll has reported at least one visible row.
				int count = num;
				if (count > 0) {
					mapList = new ArrayList<BusinessListBean>();
					int firstItemPosition = listView.getFirstVisiblePosition();
					// Copies the visible rows, from the first visible position onward, to send to
					// the map screen as JSON; a list cleared or shorter since the last scroll gives fewer.
					for (int i = 0; i < count; i++) {
						if (firstItemPosition < totalList.size()) {
							mapList.add(totalList.get(firstItemPosition));
							firstItemPosition++;
						}
					}
					// The rows go as a fastjson string under "jsonStr". For example, num 5 with
					// first visible position 3 sends totalList entries 3 to 7 when the list holds
					// at least 8 rows.
					Intent intent = new Intent(HomeContentChooseActivity.this,
						MapActivity.class);
				intent.putExtra("jsonStr", JSON.toJSONString(mapList));
				Log.i("HomeContentChooseActivity", JSON.toJSONString(mapList) + "/--firstItemPosition="
						+ firstItemPosition + "/--count=" + count + "/");
				startActivity(intent);
				}
			}
		});
	}

	/**
	 * Wires the refresh and load-more callbacks to refresh() and loadMore(), binds the adapter to
	 * totalList and asks the list to refresh for the first load.
	 */
	private void initView() {

		listView = (ZrcListView) findViewById(R.id.zListView);
		ZrcListViewUtil.initZrcListView(this, listView, true);

		listView.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				refresh();
			}
		});

		listView.setOnLoadMoreStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				loadMore();
			}

		});

		totalList = new ArrayList<BusinessListBean>();
		adapter = new BusinessListAdapter(HomeContentChooseActivity.this,
				totalList);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Intent intent = new Intent(HomeContentChooseActivity.this,
						BusinessDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes totalList directly. The detail screen gets the id, sp_man,
				// and the lat and lng under the keys x and y.
				bundle.putString("id", totalList.get(position).getId());
				bundle.putString("sp_name", totalList.get(position).getSp_man());
				bundle.putString("x", totalList.get(position).getBuyuser_lat());
				bundle.putString("y", totalList.get(position).getBuyuser_lng());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(ZrcAbsListView listView, int scrollState) {
				
			}
			
			@Override
			public void onScroll(ZrcAbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only the visible count is kept, because the map button reads the first visible
				// position itself.
				num = visibleItemCount;
			}
		});
	}

	/**
	 * Binds the three tab bars to onClick. The region tab starts with the stored county, or with
	 * the default label when none is stored.
	 */
	private void initTab() {
		view_tab = findViewById(R.id.view_tab);
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		ll_tab3.setOnClickListener(this);

		tv_tab1.setText(SharedPreferencesUtils.getString(this,
				"county", "区域"));
	}

	/**
	 * All five cases treat their response the same way and differ only in the key the JSON is read
	 * from. On success a non-null parsed list goes to reload(), while a null list or the error
	 * code only closes the refresh and load-more indicators. Any other code leaves the indicators
	 * untouched.
	 */
	@Override
	public void handMessage(Message msg) {
		String json;
		int code;
		switch (msg.what) {
		case BUSINESS_LIST_CODE:
			json = msg.getData().getString("BUSINESS_LIST_CODE");
			code = JsonUtil.getIntValue(json, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(json, "list");
				Gson gson = new Gson();
				List<BusinessListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<BusinessListBean>>() {
						}.getType());

				// reload() also closes the indicators and clears flag. This else branch closes
				// them without touching flag.
				if (list != null) {
					reload(list);
				} else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			} else if (code == CommonConfig.ERROR_CODE) {
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;
		case HOME_COOPERATION_CODE:
			json = msg.getData().getString("HOME_COOPERATION_CODE");
			code = JsonUtil.getIntValue(json, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(json, "list");
				Gson gson = new Gson();
				List<BusinessListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<BusinessListBean>>() {
						}.getType());

				if (list != null) {
					reload(list);
				} else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			} else if (code == CommonConfig.ERROR_CODE) {
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;
		case HOME_RECOMMEND_CODE:
			json = msg.getData().getString("HOME_RECOMMEND_CODE");
			code = JsonUtil.getIntValue(json, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(json, "list");
				Gson gson = new Gson();
				List<BusinessListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<BusinessListBean>>() {
						}.getType());

				if (list != null) {
					reload(list);
				} else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			} else if (code == CommonConfig.ERROR_CODE) {
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;
		case HOME_HOT_CODE:
			json = msg.getData().getString("HOME_HOT_CODE");
			code = JsonUtil.getIntValue(json, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(json, "list");
				Gson gson = new Gson();
				List<BusinessListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<BusinessListBean>>() {
						}.getType());

				if (list != null) {
					reload(list);
				} else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			} else if (code == CommonConfig.ERROR_CODE) {
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;
		case HOME_NEW_CODE:
			json = msg.getData().getString("HOME_NEW_CODE");
			code = JsonUtil.getIntValue(json, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(json, "list");
				Gson gson = new Gson();
				List<BusinessListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<BusinessListBean>>() {
						}.getType());

				if (list != null) {
					reload(list);
				} else {
					listView.setRefreshSuccess("刷新成功");
					listView.setLoadMoreSuccess();
				}
			} else if (code == CommonConfig.ERROR_CODE) {
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Used for every type outside the four special cases. It sends location, region, page, and the
	 * optional sort and category, but not dist.
	 */
	private void requestBusinessList() {
		// Marks a request as in flight, so loadMore() sends no further page until reload() clears
		// it.
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.BUSINESS_LIST_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", type);
		map.put("lat", SharedPreferencesUtils.getString(this, "lat", ""));
		map.put("lng", SharedPreferencesUtils.getString(this, "lng", ""));
		map.put("region", city);
		if (!city.equals(county)) {
			map.put("county", county);
		}
		map.put("page", page + "");
		if (sort != null) {
			map.put("sort", sort);
		}
		if (typeid != null) {
			// This endpoint takes the category as sp_cid, where the other list endpoints use cid.
			map.put("sp_cid", typeid);
		}
		requestJson(this, BUSINESS_LIST_CODE, url, map);
	}

	/**
	 * Restarts at page 1 and picks the endpoint by type: first the string types, then the two
	 * TagConfig business tags, then the general list. The string checks must come first, because
	 * parseInt cannot take "sphz" or "sptj".
	 */
	private void refresh() {
		page = 1;
		if ("sphz".equals(type)) {
			requestCooperation();
		} else if ("sptj".equals(type)) {
			requestRecommend();
		} else if (TagConfig.TAG_HOT_BUSINESS == Integer.parseInt(type)) {
			requestHOT();
		} else if (TagConfig.TAG_NEW_BUSINESS == Integer.parseInt(type)) {
			requestNEW();
		} else {
			requestBusinessList();
		}
	}

	/**
	 * Sends the same parameters as requestCooperation but posts to the recommended endpoint with
	 * HOME_RECOMMEND_CODE, so handMessage routes the answer to the matching case.
	 */
	private void requestRecommend() {
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_RECOMMENDED_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("lat", SharedPreferencesUtils.getString(this, "lat", ""));
		map.put("lng", SharedPreferencesUtils.getString(this, "lng", ""));
		map.put("region", city);
		if (!city.equals(county)) {
			map.put("county", county);
		}
		map.put("page", page + "");
		if (sort != null) {
			map.put("sort", sort);
		}
		if (typeid != null) {
			map.put("cid", typeid);
		}
		if (dist != null) {
			map.put("dist", dist);
		}
		requestJson(this, HOME_RECOMMEND_CODE, url, map);
	}

	/**
	 * Sends type, location, region, page and every non-null filter, with the category as cid and
	 * the chosen region as dist.
	 */
	private void requestCooperation() {
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_COOPERATION_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("lat", SharedPreferencesUtils.getString(this, "lat", ""));
		map.put("lng", SharedPreferencesUtils.getString(this, "lng", ""));
		map.put("region", city);
		if (!city.equals(county)) {
			map.put("county", county);
		}
		map.put("page", page + "");
		if (sort != null) {
			map.put("sort", sort);
		}
		if (typeid != null) {
			map.put("cid", typeid);
		}
		if (dist != null) {
			map.put("dist", dist);
		}
		requestJson(this, HOME_COOPERATION_CODE, url, map);
	}

	/**
	 * Unlike the other requests, this one sends lat and lng only when a sort is chosen, so the
	 * default-order request carries no location.
	 */
	private void requestHOT() {
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_HOT_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("region", city);
		if (!city.equals(county)) {
			map.put("county", county);
		}
		map.put("page", page + "");
		if (sort != null) {
			map.put("lat", SharedPreferencesUtils.getString(this, "lat", ""));
			map.put("lng", SharedPreferencesUtils.getString(this, "lng", ""));
		}
		if (typeid != null) {
			map.put("cid", typeid);
		}
		if (dist != null) {
			map.put("dist", dist);
		}
		requestJson(this, HOME_HOT_CODE, url, map);
	}

	/**
	 * Mirrors requestHOT, including sending the location only with a sort, but posts to the
	 * new-business endpoint.
	 */
	private void requestNEW() {
		flag = true;
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_NEW_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("region", city);
		if (!city.equals(county)) {
			map.put("county", county);
		}
		map.put("page", page + "");
		if (sort != null) {
			map.put("lat", SharedPreferencesUtils.getString(this, "lat", ""));
			map.put("lng", SharedPreferencesUtils.getString(this, "lng", ""));
		}
		if (typeid != null) {
			map.put("cid", typeid);
		}
		if (dist != null) {
			map.put("dist", dist);
		}
		requestJson(this, HOME_NEW_CODE, url, map);
	}

	/**
	 * While flag is true a request is still outstanding, so the load-more call is closed at once
	 * and page is left unchanged. Otherwise page goes up by one before the same endpoint choice
	 * that refresh() makes.
	 */
	private void loadMore() {
		if (flag) {
			listView.setLoadMoreSuccess();
		} else {
			page++;
			if ("sphz".equals(type)) {
				requestCooperation();
			} else if ("sptj".equals(type)) {
				requestRecommend();
			} else if (TagConfig.TAG_HOT_BUSINESS == Integer.parseInt(type)) {
				requestHOT();
			} else if (TagConfig.TAG_NEW_BUSINESS == Integer.parseInt(type)) {
				requestNEW();
			} else {
				requestBusinessList();
			}
		}
	}

	/**
	 * On page 1 the old rows are dropped first, so a refresh replaces the list and later pages
	 * append. For example, page 2 with 10 rows shown and 10 returned leaves 20.
	 */
	private void reload(List<BusinessListBean> list) {
		if (page == 1) {
			totalList.clear();
		}
		totalList.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		listView.startLoadMore();
		// Clearing flag here lets the next loadMore() send a request.
		flag = false;
	}

	/**
	 * Handles the back button and the three tabs. The region and category tabs check that their
	 * pop-up data exists and show a toast otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			TagConfig.flag = 0;
			this.finish();
			break;
		case R.id.ll_tab1:
			if (list_quyu != null) {
				showPopupWindow(pop1, view_tab);
			} else {
				showToast("暂无区域分类", false);
			}
			break;
		case R.id.ll_tab2:
			// list_type is never null after requestCondition, so pop2 alone decides whether the
			// category pop-up can open.
			if (list_type != null && pop2 != null) {
				showPopupWindow(pop2, view_tab);
			} else {
				showToast("暂无类别分类", false);
			}
			break;
		case R.id.ll_tab3:
			showPopupWindow(pop3, view_tab);
			break;
		default:
			break;
		}
	}

	/**
	 * Anchors the pop-up below the tab strip view.
	 */
	private void showPopupWindow(PopupWindow pop, View view) {
		pop.showAsDropDown(view);
	}

	// 区域
	private void initPop1() {
		// Builds one row per region with the whole-city entry first. Tapping a row marks it,
		// updates dist, county and the tab text, then clears the rows and refreshes. The pop-up is
		// focusable and closes on an outside touch.
		LayoutInflater infater = LayoutInflater.from(this);
		View view = infater.inflate(R.layout.layout_pop_search, null);
		final LinearLayout add = (LinearLayout) view
				.findViewById(R.id.ll_alltype);
		if (list_quyu != null) {
			// The first entry is labelled with the selected city and selects no region. Inserting
			// it shifts the server regions to indices 1 onward.
			LocationSearchBean b = new LocationSearchBean();
			b.setSp_dist(SharedPreferencesUtils.getString(this,
					"select_city", "全部区域"));
			list_quyu.add(0, b);
			for (int i = 0; i < list_quyu.size(); i++) {
				final View item = LayoutInflater.from(this).inflate(
						R.layout.layout_pop_item, null);
				final TextView tv = (TextView) item
						.findViewById(R.id.tv_all_subtype);
				tv.setText(list_quyu.get(i).getSp_dist());
				final ImageView iv = (ImageView) item
						.findViewById(R.id.iv_all_s);
				// The tag holds the list index, which is read back on tap to find the chosen
				// region.
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resets every row to unmarked before marking the tapped one, so exactly
						// one row is marked.
						int count = add.getChildCount();
						for (int i = 0; i < count; i++) {
							View v_sub = add.getChildAt(i);
							ImageView iv_sub = (ImageView) v_sub
									.findViewById(R.id.iv_all_s);
							TextView tv_sub = (TextView) v_sub
									.findViewById(R.id.tv_all_subtype);
							iv_sub.setVisibility(View.GONE);
							tv_sub.setTextColor(Color.BLACK);
						}
						iv.setVisibility(View.VISIBLE);
						tv.setTextColor(Color.RED);
						pop1.dismiss();
						// Index 0 drops the dist filter and resets county to the selected city,
						// which matches city whenever a selected city is stored, so county is then
						// left out. Any other index sends that region as both dist and county.
						int position = (Integer) item.getTag();
						if (position != 0) {
							dist = list_quyu.get(position).getSp_dist();
							county = dist;
							tv_tab1.setText(dist);
						} else {
							dist = null;
							tv_tab1.setText(SharedPreferencesUtils.getString(
									HomeContentChooseActivity.this,
									"select_city", "全部区域"));
							county = SharedPreferencesUtils.getString(
									HomeContentChooseActivity.this,
									"select_city", "");
						}

						// The rows are cleared before the refresh, so the list is empty until the
						// filtered results arrive.
						totalList.clear();
						listView.requestLayoutIfNecessary();
						listView.refresh();
					}
				});
				add.addView(item);
			}
		}
		// The pop-up is created even when list_quyu is null and then holds no rows. onClick checks
		// list_quyu before showing it.
		pop1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop1.setBackgroundDrawable(new ColorDrawable(0));
		pop1.setOutsideTouchable(true);
		pop1.setAnimationStyle(R.style.PopupAnimation);
		pop1.update();
		pop1.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}

		});
	}

	// 类别
	private void initPop2(List<SearchTypeBean> list) {
		// Appends the fetched categories to list_type after the placeholder and builds one row per
		// entry, with row 0 marked at first. It runs from the category callback, and each call
		// appends to list_type again.
		LayoutInflater infater = LayoutInflater.from(this);
		View view = infater.inflate(R.layout.layout_pop_search, null);
		final LinearLayout add = (LinearLayout) view
				.findViewById(R.id.ll_alltype);
		if (list_type != null) {
			list_type.addAll(list);
			for (int i = 0; i < list_type.size(); i++) {
				final View item = LayoutInflater.from(this).inflate(
						R.layout.layout_pop_item, null);
				final TextView tv = (TextView) item
						.findViewById(R.id.tv_all_subtype);
				tv.setText(list_type.get(i).getClassname());
				final ImageView iv = (ImageView) item
						.findViewById(R.id.iv_all_s);
				if (i == 0) {
					iv.setVisibility(View.VISIBLE);
					tv.setTextColor(Color.RED);
				}
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int count = add.getChildCount();
						for (int i = 0; i < count; i++) {
							View v_sub = add.getChildAt(i);
							ImageView iv_sub = (ImageView) v_sub
									.findViewById(R.id.iv_all_s);
							TextView tv_sub = (TextView) v_sub
									.findViewById(R.id.tv_all_subtype);
							iv_sub.setVisibility(View.GONE);
							tv_sub.setTextColor(Color.BLACK);
						}
						iv.setVisibility(View.VISIBLE);
						tv.setTextColor(Color.RED);
						pop2.dismiss();
						// Index 0 is the all-categories placeholder, so it clears typeid. Any
						// other index sends that entry's id as the category filter.
						int position = (Integer) item.getTag();
						if (position == 0) {
							typeid = null;
							tv_tab2.setText("类别");
						} else {
							typeid = list_type.get(position).getId();
							tv_tab2.setText(list_type.get(position).getClassname());
						}
						// This last setText sets the tab to the chosen entry's classname for every
						// index, the placeholder included.
						tv_tab2.setText(list_type.get(position).getClassname());
						totalList.clear();
						listView.requestLayoutIfNecessary();
						listView.refresh();
					}
				});
				add.addView(item);
			}
		}
		pop2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop2.setBackgroundDrawable(new ColorDrawable(0));
		pop2.setOutsideTouchable(true);
		pop2.setAnimationStyle(R.style.PopupAnimation);
		pop2.update();
		pop2.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}

		});
	}

	// 排序
	private void initPop3() {
		// Builds the sort rows from list_sort with row 0 marked at first. Tapping a row sets sort,
		// updates the tab text, clears the rows and refreshes.
		LayoutInflater infater = LayoutInflater.from(this);
		View view = infater.inflate(R.layout.layout_pop_search, null);
		final LinearLayout add = (LinearLayout) view
				.findViewById(R.id.ll_alltype);
		for (int i = 0; i < list_sort.size(); i++) {
			final View item = LayoutInflater.from(this).inflate(
					R.layout.layout_pop_item, null);
			final TextView tv = (TextView) item
					.findViewById(R.id.tv_all_subtype);
			tv.setText(list_sort.get(i));
			final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
			if (i == 0) {
				iv.setVisibility(View.VISIBLE);
				tv.setTextColor(Color.RED);
			}
			item.setTag(i);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = add.getChildCount();
					for (int i = 0; i < count; i++) {
						View v_sub = add.getChildAt(i);
						ImageView iv_sub = (ImageView) v_sub
								.findViewById(R.id.iv_all_s);
						TextView tv_sub = (TextView) v_sub
								.findViewById(R.id.tv_all_subtype);
						iv_sub.setVisibility(View.GONE);
						tv_sub.setTextColor(Color.BLACK);
					}
					iv.setVisibility(View.VISIBLE);
					tv.setTextColor(Color.RED);
					pop3.dismiss();
					int position = (Integer) item.getTag();
					// list_sort has two entries, so the two cases cover every row: 0 sends no sort
					// and 1 sends "desc".
					switch (position) {
					case 0:
						sort = null;
						tv_tab3.setText("排序");
						break;
					case 1:
						sort = "desc";
						tv_tab3.setText(list_sort.get(1));
						break;
					}
					// As in the category pop-up, the tab ends up showing the chosen label for
					// either row.
					tv_tab3.setText(list_sort.get(position));
					totalList.clear();
					listView.requestLayoutIfNecessary();
					listView.refresh();
				}
			});
			add.addView(item);
		}
		// This pop-up is built synchronously in onCreate, unlike the other two, so the sort tab
		// can always open it.
		pop3 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop3.setBackgroundDrawable(new ColorDrawable(0));
		pop3.setOutsideTouchable(true);
		pop3.setAnimationStyle(R.style.PopupAnimation);
		pop3.update();
		pop3.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}

		});
	}
}
