/*
 * Shows nearby members in a paged, pull-to-refresh list whose header holds an auto-scrolling
 * picture banner. A refresh sets page 1 and first asks for banner pictures; when that reply
 * reaches handMessage the banner is rebuilt on success, and the member request is sent in every
 * case, so the banner request always comes first. Load-more skips the banner and asks for the next
 * member page directly. Member replies go through refresh(List), which replaces or appends rows in
 * totalList, the list the adapter reads. reload(int,int) sets the sex and sort filters and
 * restarts the list.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.activity.NearByVipAutoPicActivity;
import com.veltanix.ygwl.activity.VIPInfoActivity;
import com.veltanix.ygwl.adapter.HomeAutoPicAdapter;
import com.veltanix.ygwl.adapter.MyListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.PicBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.bean.VIPListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.ui.ContentItem_NearBy_VIP;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//附近会员的fragment
public class NearByVIPFragment extends BaseFragment {

	private ZrcListView listView;
	private MyListAdapter<VIPListBean> adapter;
	private List<VIPListBean> totalList;

	int page = 1;

	/**
	 * Header view; it sits at list position 0 and holds the container the banner is placed in.
	 */
	private View con;
	private CirclePageIndicator mGallayIndicator;
	private AutoScrollViewPager mGallayViewPage;
	private View mGallayView;
	private RelativeLayout container;

	private HomeAutoPicAdapter mGalleryAdapter; // 自動切換廣告信息

	private List<PicBean> mGalleryItems; // 自動切換廣告信息集合

	/**
	 * Last parsed banner reply; mGalleryItems is a fresh copy of it made for each new banner
	 * adapter.
	 */
	private List<PicBean> pics; // 自動切換廣告信息集合

	GetJson getJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getJson = new GetJson(getActivity());
		return inflater.inflate(R.layout.fragment_nearby_vip, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		initView(view);
	}

	private void initView(View view) {
		listView = (ZrcListView) view.findViewById(R.id.zListView_vip);

		ZrcListViewUtil.initZrcListView(getActivity(), listView, true);

		// 刷新加载事件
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

		con = getActivity().getLayoutInflater().inflate(R.layout.text, null);

		// The header shifts every data row down by one position, which the click handler accounts
		// for.
		listView.addHeaderView(con);

		totalList = new ArrayList<VIPListBean>();

		adapter = new MyListAdapter<VIPListBean>(getActivity(),
				ContentItem_NearBy_VIP.class, totalList);
		listView.setAdapter(adapter);

		listView.refresh();

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// Position 0 is the header, so taps on it are ignored and data row p reads
				// totalList index p - 1.
				if (position > 0) {
					UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
					// Without user info the login screen opens instead of the member screen.
					if (userInfo == null) {
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
					} else {

						Intent intent = new Intent(getActivity(),

						VIPInfoActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("id", totalList.get(position - 1)
								.getBuyuser_id());
						bundle.putString("name", totalList.get(position - 1)
								.getBuyuser_user());
						// Distance and time are joined into one string, e.g. distance 1.5 and time
						// t give "1.5km  t".
						bundle.putString(
								"time",
								totalList.get(position - 1).getDistance()
										+ "km" + "  "
										+ totalList.get(position - 1).getTime());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case NEARBY_AUTO_TOP_PIC_CODE:

			String response = msg.getData().getString(
					"NEARBY_AUTO_TOP_PIC_CODE");
			int code = JsonUtil.getIntValue(response, "code");

			if (code == CommonConfig.SUCCESS_CODE) {

				String list = JsonUtil.getStrValue(response, "list");

				Gson gson = new Gson();

				pics = gson.fromJson(list,
						new TypeToken<ArrayList<PicBean>>() {
						}.getType());

				initGallayView();

			}
			// Sent whether or not the banner request succeeded, so a failed banner still leads to
			// a member load.
			requestVipList();
			break;

		case NEARBY_VIP_CODE:

			String rejson = msg.getData().getString("NEARBY_VIP_CODE");
			int code1 = JsonUtil.getIntValue(rejson, "code");

			if (code1 == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(rejson, "list");

				Gson gson = new Gson();
				List<VIPListBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<VIPListBean>>() {
						}.getType());

				Log.e("vip", "22222222");
				if (list != null) {
					refresh(list);

				}

			} else if (code1 == CommonConfig.ERROR_CODE) {
				// An error code still stops both the refresh and load-more indicators.
				listView.setRefreshSuccess("刷新成功");
				listView.setLoadMoreSuccess();

			}
			break;
		default:
			break;
		}
	}

	private void requestAutoPics() {

		String city = SharedPreferencesUtils.getString(getActivity(), "city",
				"");

		String county = SharedPreferencesUtils.getString(getActivity(), "dist",
				"");

		Map<String, String> map = new HashMap<String, String>();
		map.put("adclass", "9");
		map.put("region", city);
		// county is sent only when it differs from city, e.g. city X with district Y adds county
		// Y, while equal values send region alone.
		if (!city.equals(county)) {
			map.put("county", county);
		}

		requestJson(getActivity(), NEARBY_AUTO_TOP_PIC_CODE,
				com.veltanix.ygwl.common.UrlConstants.NEARBY_VIP_AUTOPIC_URL,
				map);
	}

	private void initGallayView() {
		// 初始化广告轮播图
		if (mGallayViewPage != null) {
			mGallayViewPage.stopAutoScroll();
		}
		mGallayView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_view_gallery, null);

		mGallayViewPage = (AutoScrollViewPager) mGallayView
				.findViewById(R.id.id_content_viewpage);
		// Pages change every 8000 ms, that is every 8 seconds.
		mGallayViewPage
				.setInterval(8000L);
		mGallayViewPage.setScrollDurationFactor(3.0);
		mGallayIndicator = (CirclePageIndicator) mGallayView
				.findViewById(R.id.id_content_viewpage_indicator);

		mGalleryItems = new ArrayList<PicBean>();

		// With no parsed pictures the new pager is never attached, and the header keeps whatever
		// banner it already showed.
		if (pics != null) {
			mGalleryItems.addAll(pics);
			updateGalleryView();
		}
	}

	/**
	 * 更新图片轮播布局
	 */
	public void updateGalleryView() {

		container = (RelativeLayout) con.findViewById(R.id.ll_container);

		mGalleryAdapter = new HomeAutoPicAdapter(getActivity(), mGalleryItems,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getActivity(),
								NearByVipAutoPicActivity.class));

					}
				});

		mGallayViewPage.setAdapter(mGalleryAdapter);
		mGallayIndicator.setViewPager(mGallayViewPage);
		mGalleryAdapter.notifyDataSetChanged();
		mGallayIndicator.notifyDataSetChanged();
		// Auto-scroll starts only after the adapter and indicator are bound to the new pager.
		mGallayViewPage.startAutoScroll();

		// Clearing the container first keeps a single banner in the header after repeated
		// refreshes.
		container.removeAllViews();
		container.addView(mGallayView);
	}

	private void requestVipList() {

		String url = com.veltanix.ygwl.common.UrlConstants.NEARBY_VIP_URL;

		Map<String, String> map = new HashMap<String, String>();

		String lat = SharedPreferencesUtils.getString(getActivity(), "lat", "");
		String lng = SharedPreferencesUtils.getString(getActivity(), "lng", "");

		// Without a saved location no request is sent; the indicators are stopped so the list does
		// not stay refreshing.
		if (lat.equals("") || lng.equals("")) {
			listView.setRefreshSuccess("刷新成功");
			listView.setLoadMoreSuccess();
		} else {
			map.put("lat", lat);
			map.put("lng", lng);

			// buyuser_id is added only for a signed-in user.
			if (AppGlobal.getInstance().getUserInfo() != null) {
				map.put("buyuser_id", AppGlobal.getInstance().getUserInfo()
						.getBuyuser_id());
			}

			// sex and sort stay null until reload sets them, and null filters are left out of the
			// request.
			if (sex != null) {
				map.put("sex", sex);
			}
			if (sort != null) {
				map.put("sort", sort);
			}
			map.put("page", page + "");

			requestJson(getActivity(), NEARBY_VIP_CODE, url, map);
		}

	}

	String sex;
	String sort;
	boolean flag = false;// 判断是否正在加载数据

	private void refresh() {
		page = 1;
		requestAutoPics();
	}

	/**
	 * When flag is not set the page advances, e.g. from 1 to 2, and members are requested directly
	 * without the banner.
	 */
	private void loadMore() {
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			page++;
			requestVipList();
		}
	}

	private void refresh(List<VIPListBean> list) {
		// Page 1 replaces the rows; later pages are appended after the rows already shown.
		if (page == 1) {
			totalList.clear();
		}
			
			totalList.addAll(list);
			adapter.notifyDataSetChanged();
			listView.setRefreshSuccess("刷新成功");
			listView.startLoadMore();
			flag = false;

	}

	/**
	 * look becomes the sex filter as text, e.g. 2 gives "2"; sortType 0 sends sort "1" and any
	 * other value drops sort. The list refresh then runs refresh() from page 1 with these filters.
	 */
	public void reload(int look, int sortType) {
		sex = look + "";

		if (sortType == 0) {
			sort = "1";
		} else {
			sort = null;
		}

		listView.requestLayoutIfNecessary();
		listView.refresh();

	}

}
