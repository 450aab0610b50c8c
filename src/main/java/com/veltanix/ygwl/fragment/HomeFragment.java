/*
 * Builds the home screen from the device location and a chain of JSON requests. When the view is
 * created a location client starts, and each fix that carries a city stores its coordinates, city
 * and county in shared preferences, updates the header and starts two loads. One load fills a
 * two-page category menu. The other starts a chain in which each reply handled in handMessage
 * first fires the next request and then parses its own body: top gallery, advert pager, then the
 * cooperating, recommended, hot and newest business sections. Choosing a city from the header
 * reruns both loads with the picked city and county.
 */
package com.veltanix.ygwl.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.BusinessDetailActivity;
import com.veltanix.ygwl.activity.HomeAdvertPagerInfoActivity;
import com.veltanix.ygwl.activity.HomeAutoIpicInfoActivity;
import com.veltanix.ygwl.activity.HomeContentChooseActivity;
import com.veltanix.ygwl.activity.RecommendCityActivity;
import com.veltanix.ygwl.activity.SearchResultActivity;
import com.veltanix.ygwl.adapter.HomeAdvertPagerAdapter;
import com.veltanix.ygwl.adapter.HomeAutoPicAdapter;
import com.veltanix.ygwl.adapter.MyFragmentPagerAdatper;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.HomeTypeBean;
import com.veltanix.ygwl.bean.PicBean;
import com.veltanix.ygwl.bean.SubtypeListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.common.TagConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the header city label and its icon; other clickable views
 * get their own anonymous listeners.
 */
public class HomeFragment extends BaseFragment
		implements OnClickListener {
	/**
	 * Header label that shows the current county, either from the location fix or from the city
	 * picker.
	 */
	private TextView citys;
	/**
	 * Coordinates of the last usable fix; they stay 0.0 until the first one arrives and are sent
	 * as decimal strings by the cooperation and recommended requests.
	 */
	private double lat;
	private double lng;

	/**
	 * Region parameters shared by every request builder, set either by the location listener or by
	 * the city picker result; requests omit county when it equals city.
	 */
	private String city;
	private String county;
	private String select_dist;

	private ImageView cityIv;

	/**
	 * The progress bar and the home content are swapped: the picker result hides content and shows
	 * the bar, and later replies reverse this.
	 */
	LinearLayout ll_pb;
	LinearLayout ll_home;

	ViewPager pager_home;
	View view;
	
	/**
	 * Loader used for the category menu request and for the business images; created in
	 * onCreateView, so it exists before any reply needs it.
	 */
	GetJson getJson;
	private List<PicBean> pics;
	private List<PicBean> adverts;
	private View mGallayView;
	private AutoScrollViewPager mGallayViewPage;
	private CirclePageIndicator mGallayIndicator;

	private HomeAutoPicAdapter mGalleryAdapter;
	/**
	 * Items for the top gallery, rebuilt from pics on each gallery reply.
	 */
	private List<PicBean> mGalleryItems;
	RadioButton rb_left;
	RadioButton rb_right;
	private HomeAdvertPagerAdapter madvertAdapter;
	private RelativeLayout container;
	private EditText search;
	GetJson getjson ;
	/**
	 * 定位服务
	 */
	private LocationClient client;
	/**
	 * The same instance is registered in setLocationOption and unregistered in onDestroyView, so
	 * the two must keep referring to this field.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getjson = new GetJson(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		citys = (TextView) view.findViewById(R.id.tv_head_left);
		cityIv = (ImageView) view.findViewById(R.id.iv_head_left);
		search = (EditText) view.findViewById(R.id.home_search);
		// Handles the keyboard action on the search box and opens the results screen with the
		// query and the last stored coordinates.
		search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				String content = search.getText().toString();
				// An empty query shows a toast and returns true, which consumes the action; a
				// non-empty query returns false even after it launches the search.
				if("".equals(content)){
					showToast("请输入搜索内容", false);
					flag = true;
				}else{
					// Only the search action opens results; other editor actions with text in the
					// box do nothing here.
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						Intent i = new Intent(getActivity(), SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("content", content);
						// These coordinates are the strings the location listener saved; before
						// any fix the defaults are "0".
						bundle.putString("lat", SharedPreferencesUtils.getString(getActivity(), "lat", "0"));
						bundle.putString("lng", SharedPreferencesUtils.getString(getActivity(), "lng", "0"));
						i.putExtras(bundle);
						getActivity().startActivity(i);
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(search.getWindowToken(),0); //强制隐藏键盘
					}
				}
				
				return flag;
			}
			
		});
		citys.setOnClickListener(this);
		cityIv.setOnClickListener(this);

		// getJson must be set before setLocationOption runs in onViewCreated, because location
		// replies lead to requestType, which uses it.
		getJson = new GetJson(getActivity());
		return view;
	}
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ll_pb = (LinearLayout) view.findViewById(R.id.ll_progressbar);
		ll_home = (LinearLayout) view.findViewById(R.id.ll_home);
		// Location starts only after ll_pb and ll_home are found, since the reply chain it
		// triggers changes their visibility.
		setLocationOption();
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// client is created in onViewCreated, so this relies on that step having run for this
		// view.
		client.unRegisterLocationListener(myListener);
		client.stop();
	}

	/**
	 * Loads the category list and passes it to initContentChoose; a reply whose code is not the
	 * success code only shows a toast, and the menu keeps whatever it had.
	 */
	private void requestType() {
		getJson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.HOME_TYPE_URL, new JsonCallBack() {
			
			@Override
			public void getResponse(String response) {
				int code = JsonUtil.getIntValue(response, "code");
				if(code == CommonConfig.SUCCESS_CODE){
					String list = JsonUtil.getStrValue(response, "list");
					Gson gson = new Gson();
					List<HomeTypeBean> lists = gson.fromJson(list, new TypeToken<ArrayList<HomeTypeBean>>(){}.getType());
					initContentChoose(lists);
				}else{
					showToast("网络异常!!", false);
				}
			}
		});
	}

	/**
	 * Splits the categories across two HomeChooseFragment pages, each receiving its item list plus
	 * the current city and county as arguments.
	 */
	private void initContentChoose(List<HomeTypeBean> list) {
		pager_home = (ViewPager) view.findViewById(R.id.pager_home_choose);
		rb_left = (RadioButton) view.findViewById(R.id.rb_choose_left);
		rb_right = (RadioButton) view.findViewById(R.id.rb_choose_right);
		List<Fragment> fs = new ArrayList<Fragment>();
		List<HomeTypeBean> l1 = new ArrayList<HomeTypeBean>();
		List<HomeTypeBean> l2 = new ArrayList<HomeTypeBean>();
		// The first page takes indices 0 to 7 and the second takes the rest; with 11 items, page
		// one gets 8 and page two gets 3, and with 5 items the second page is still created but
		// holds an empty list.
		for (int i = 0; i < 8 && i < list.size(); i++) {
			HomeTypeBean bean = list.get(i);
			l1.add(bean);
		}
		for (int i = 8; i < list.size(); i++) {
			HomeTypeBean bean = list.get(i);
			l2.add(bean);
		}

		HomeChooseFragment f1 = new HomeChooseFragment();
		HomeChooseFragment f2 = new HomeChooseFragment();
		Bundle b1 = new Bundle();
		Bundle b2 = new Bundle();
		b1.putString("city",city);
		b1.putString("county",county);
		b2.putString("city",city);
		b2.putString("county", county);
		// The casts work because both lists are ArrayList, which is Serializable.
		b1.putSerializable("lists", (Serializable) l1);
		b2.putSerializable("lists", (Serializable) l2);
		f1.setArguments(b1);
		f2.setArguments(b2);
		fs.add(f1);
		fs.add(f2);
		// Child pages are created through getChildFragmentManager, so they live inside this
		// fragment.
		pager_home.setAdapter(new MyFragmentPagerAdatper(getChildFragmentManager(), fs, null));
		pager_home.setOnPageChangeListener(new OnPageChangeListener() {
			// Keeps the two radio buttons in step with the swiped page; the buttons are not wired
			// to move the pager.
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rb_left.setChecked(true);
					break;
				case 1:
					rb_right.setChecked(true);
					break;

				default:
					break;
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 热门推荐轮播图片数据
	private void requestAutoPics() {
		Map<String, String> map = new HashMap<String, String>();
		// Gallery and advert requests differ only in adclass, endpoint and reply code: 5 here, 7
		// in requestAdverts.
		map.put("adclass", "5");
		map.put("region", city);
		if(!city.equals(county)){
			map.put("county", county);
		}
		requestJson(getActivity(), HOME_AUTO_TOP_PIC_CODE, com.veltanix.ygwl.common.UrlConstants.HOME_AUTOPIC_URL, map);
		
	}

	/********************************** 热门推荐头数据 *********************/
	private void initGallayView() {
		// A new gallery layout is inflated for each reply rather than reusing the old one, which
		// is why the old pager has to be stopped first.
		mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_gallery, null);
		// The previous answer's gallery leaves the container: its pages stop turning.
		if (mGallayViewPage != null) mGallayViewPage.stopAutoScroll();
		mGallayViewPage = (AutoScrollViewPager) mGallayView.findViewById(R.id.id_content_viewpage);
		// Pages change every 8000 ms, and a scroll duration factor of 3 makes each page transition
		// slower than the default.
		mGallayViewPage.setInterval(8000);
		mGallayViewPage.setScrollDurationFactor(3);

		mGallayIndicator = (CirclePageIndicator) mGallayView.findViewById(R.id.id_content_viewpage_indicator);

		mGalleryItems = new ArrayList<PicBean>();

		// If pics is null the gallery is neither filled nor attached, and the container keeps
		// whatever it showed before.
		if (pics != null) {
			mGalleryItems.addAll(pics);
			updateGalleryView();
		}
	}

	public void updateGalleryView() {
		// Any item click opens the same info screen; the clicked item is not passed along.
		container =  (RelativeLayout) view.findViewById(R.id.ll_container);
		mGalleryAdapter = new HomeAutoPicAdapter(getActivity(), mGalleryItems, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), HomeAutoIpicInfoActivity.class);
				startActivity(i);
			}
		});
		// The indicator is bound after the adapter is set so that it counts the new pages.
		// Auto-scroll then starts, and the container is cleared so only this reply's gallery is
		// shown.
		mGallayViewPage.setAdapter(mGalleryAdapter);
		mGallayIndicator.setViewPager(mGallayViewPage);
		mGalleryAdapter.notifyDataSetChanged();
		mGallayIndicator.notifyDataSetChanged();
		mGallayViewPage.startAutoScroll();
		container.removeAllViews();
		container.addView(mGallayView);
	}
	/******************************** 优势图片数据 *************************/
	//拉取优势图片数据
	private void requestAdverts() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("adclass", "7");
		map.put("region", city);
		if(!city.equals(county)){
			map.put("county", county);
		}
		requestJson(getActivity(), HOME_ADVANGTAGE_PIC_CODE, com.veltanix.ygwl.common.UrlConstants.HOME_ADVERT_URL, map);
	}
	//初始化优势图片的ViewPager
	private void initAdvert() {
		// Reuses the pager from the layout and replaces its adapter on each advert reply; every
		// item click opens the same info screen.
		ViewPager adViewPager = (ViewPager) view.findViewById(R.id.pager_home_advert);
		madvertAdapter = new HomeAdvertPagerAdapter(getActivity(),adverts, new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HomeAdvertPagerInfoActivity.class));
			}
		});
		adViewPager.setAdapter(madvertAdapter);

	}

	
	/**
	 * Receives the replies to requestJson, keyed by the code passed to it. Each case reads its
	 * JSON from the message bundle under a key spelled like the case's constant. Cases that chain
	 * fire the next request before checking their own result, so a failed step does not stop later
	 * sections from loading.
	 */
	@Override
	public void handMessage(Message msg) {
		String rejson;
		switch (msg.what) {
		case HOME_COOPERATION_CODE:
			//拉取推荐商家数据
			requestRecommend();
			rejson = msg.getData().getString("HOME_COOPERATION_CODE");
			int code3 = JsonUtil.getIntValue(rejson, "code");
			View v3 = view.findViewById(R.id.ll_item_home_cooperation_business);
			// Only a success code changes the section. With success, an empty or null list hides
			// it and a non-empty list fills it and shows it; any other code leaves it as it was.
			if(code3 == CommonConfig.SUCCESS_CODE){
				String list = JsonUtil.getStrValue(rejson, "list");
				Gson gson = new Gson();
				List<SubtypeListBean> businesslist = gson.fromJson(list, new TypeToken<ArrayList<SubtypeListBean>>(){}.getType());
				if(businesslist != null && businesslist.size() > 0){
					initCooperation(businesslist);
					v3.setVisibility(View.VISIBLE);
					v3.postInvalidate();
				}else{
					//如果无数据,隐藏该布局
					v3.setVisibility(View.GONE);
					v3.postInvalidate();
				}
			}
			break;
		case HOME_RECOMMEND_CODE:
			//拉取热门商家数据
			requestHot();
			rejson = msg.getData().getString("HOME_RECOMMEND_CODE");
			int code4 = JsonUtil.getIntValue(rejson, "code");
			View v4 = view.findViewById(R.id.ll_item_home_recommended_business);
			if(code4 == CommonConfig.SUCCESS_CODE){
				String list = JsonUtil.getStrValue(rejson, "list");
				Gson gson = new Gson();
				List<SubtypeListBean> businesslist = gson.fromJson(list, new TypeToken<ArrayList<SubtypeListBean>>(){}.getType());
				if(businesslist != null && businesslist.size() > 0){
					initRecommended(businesslist);
					v4.setVisibility(View.VISIBLE);
					v4.postInvalidate();
				}else{
					//如果无数据,隐藏该布局
					v4.setVisibility(View.GONE);
					v4.postInvalidate();
				}
			}
			break;
		case HOME_HOT_CODE:
			//拉取最新商家数据
			requestNew();
			rejson = msg.getData().getString("HOME_HOT_CODE");
			int code5 = JsonUtil.getIntValue(rejson, "code");
			View v5 = view.findViewById(R.id.ll_item_home_hot_business);
			if(code5 == CommonConfig.SUCCESS_CODE){
				String list = JsonUtil.getStrValue(rejson, "list");
				Gson gson = new Gson();
				List<SubtypeListBean> businesslist = gson.fromJson(list, new TypeToken<ArrayList<SubtypeListBean>>(){}.getType());
				if(businesslist != null && businesslist.size() > 0){
					initHot(businesslist);
					v5.setVisibility(View.VISIBLE);
					v5.postInvalidate();
				}else{
					//如果无数据,隐藏该布局
					v5.setVisibility(View.GONE);
					v5.postInvalidate();
				}
			}
			break;
		// The last step in the chain fires no further request, and it hides the progress bar only
		// when its reply reports success.
		case HOME_NEW_CODE:
			rejson = msg.getData().getString("HOME_NEW_CODE");
			int code6 = JsonUtil.getIntValue(rejson, "code");
			View v6 = view.findViewById(R.id.ll_item_home_new_business);
			if(code6 == CommonConfig.SUCCESS_CODE){
				String list = JsonUtil.getStrValue(rejson, "list");
				Gson gson = new Gson();
				List<SubtypeListBean> businesslist = gson.fromJson(list, new TypeToken<ArrayList<SubtypeListBean>>(){}.getType());
				if(businesslist != null && businesslist.size() > 0){
					initNew(businesslist);
					v6.setVisibility(View.VISIBLE);
					v6.postInvalidate();
				}else{
					//如果无数据,隐藏该布局
					v6.setVisibility(View.GONE);
					v6.postInvalidate();
				}
				ll_pb.setVisibility(View.GONE);
			}
			break;
		case HOME_AUTO_TOP_PIC_CODE:
			// Content is shown as soon as the gallery reply arrives, whatever its code, while the
			// remaining sections keep loading.
			ll_home.setVisibility(View.VISIBLE);
			//头轮播图片数据
			rejson = msg.getData().getString("HOME_AUTO_TOP_PIC_CODE");
			int code1 = JsonUtil.getIntValue(rejson, "code");
			//接着拉取优势图片
			requestAdverts();
			if(code1 == CommonConfig.SUCCESS_CODE){
				String list = JsonUtil.getStrValue(rejson, "list");
				Gson gson = new Gson();
				// pics is kept in a field because initGallayView reads it from there.
				pics = gson.fromJson(list, new TypeToken<ArrayList<PicBean>>(){}.getType());
				initGallayView();
				Log.e("22", "success");
			}
			break;
			
		case HOME_ADVANGTAGE_PIC_CODE:
			//接着拉取合作商家数据
			requestCooperation();
			rejson = msg.getData().getString("HOME_ADVANGTAGE_PIC_CODE");
			int code2 = JsonUtil.getIntValue(rejson, "code");
			if(code2 == CommonConfig.SUCCESS_CODE){
				String list = JsonUtil.getStrValue(rejson, "list");
				Gson gson = new Gson();
				adverts = gson.fromJson(list, new TypeToken<ArrayList<PicBean>>(){}.getType());
				initAdvert();
			}
			break;
		}
	}
	
	/**
	 * 拉取合作商家数据
	 */
	private void requestCooperation(){
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_COOPERATION_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("region", city);
		if(!city.equals(county)){
			map.put("county", county);
		}
		map.put("type", "sphz");
		map.put("lat", lat+"");
		map.put("lng", lng+"");
		requestJson(getActivity(), HOME_COOPERATION_CODE, url, map);
	}
	/**
	 * 拉取推荐商家数据
	 */
	private void requestRecommend(){
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_RECOMMENDED_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("region", city);
		if(!city.equals(county)){
			map.put("county", county);
		}
		map.put("type", "sptj");
		map.put("lat", lat+"");
		map.put("lng", lng+"");
		requestJson(getActivity(), HOME_RECOMMEND_CODE, url, map);
	}
	/**
	 * 拉取热门商家数据
	 */
	private void requestHot(){
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_HOT_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("region", city);
		if(!city.equals(county)){
			map.put("county", county);
		}
		requestJson(getActivity(), HOME_HOT_CODE, url, map);
	}
	/**
	 * 拉取最新商家数据
	 */
	private void requestNew(){
		String url = com.veltanix.ygwl.common.UrlConstants.HOME_NEW_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("region", city);
		if(!city.equals(county)){
			map.put("county", county);
		}
		requestJson(getActivity(), HOME_NEW_CODE, url, map);
	}
	
	/**
	 * 合作商家数据展示
	 */
	private void initCooperation(List<SubtypeListBean> list){
		View vv = view.findViewById(R.id.ll_item_home_cooperation_business);
		((TextView)vv.findViewById(R.id.tv_business_title)).setText("合作商家");
		initBusinessContent(vv, list);
		LinearLayout ll_more = (LinearLayout) vv.findViewById(R.id.ll_business_more);
		ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TagConfig.flag is a static value set just before launching the list screen,
				// together with the type extra that matches this section.
				TagConfig.flag = TagConfig.TAG_COOPERATION_BUSINESS;
				Intent intent = new Intent(getActivity(), HomeContentChooseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "sphz");
				bundle.putString("title", "合作商家");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		LinearLayout ll_left = (LinearLayout) vv.findViewById(R.id.ll_business_left);
		LinearLayout ll_right = (LinearLayout) vv.findViewById(R.id.ll_business_right);
		//如果当前只有一条数据，右侧item不可点击,并且隐藏
		if(list.size() == 1){
			ll_right.setClickable(false);
			ll_right.setVisibility(View.INVISIBLE);
		}
		ll_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each card opens the detail screen for the item at its position: left for index
				// 0, right for index 1.
				intent(list.get(0).getId());
			}
		});
		ll_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(1).getId());
			}
		});
		
	}
	
	
	/**
	 * 首页商家数据展示1
	 */
	private void initNew(List<SubtypeListBean> list){
		View vv = view.findViewById(R.id.ll_item_home_new_business);
		((TextView)vv.findViewById(R.id.tv_business_title)).setText("最新入驻商家");
		initBusinessContent(vv,list);
		LinearLayout ll_more = (LinearLayout) vv.findViewById(R.id.ll_business_more);
		ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TagConfig.flag = TagConfig.TAG_NEW_BUSINESS;
				Intent intent = new Intent(getActivity(), HomeContentChooseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "1004");
				bundle.putString("title", "最新入驻商家");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		LinearLayout ll_left = (LinearLayout) vv.findViewById(R.id.ll_business_left);
		LinearLayout ll_right = (LinearLayout) vv.findViewById(R.id.ll_business_right);
		//如果当前只有一条数据，右侧item不可点击,并且隐藏
		if(list.size() == 1){
			ll_right.setClickable(false);
			ll_right.setVisibility(View.INVISIBLE);
		}
		ll_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(0).getId());
			}
		});
		ll_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(1).getId());
			}
		});
		
	}
	/**
	 * 首页商家数据展示2
	 */
	private void initHot(List<SubtypeListBean> list){
		View vv = view.findViewById(R.id.ll_item_home_hot_business);
		((TextView)vv.findViewById(R.id.tv_business_title)).setText("热门商家");
		initBusinessContent(vv,list);
		LinearLayout ll_more = (LinearLayout) vv.findViewById(R.id.ll_business_more);
		ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TagConfig.flag = TagConfig.TAG_HOT_BUSINESS;
				Intent intent = new Intent(getActivity(), HomeContentChooseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "1002");
				bundle.putString("title", "热门商家");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		LinearLayout ll_left = (LinearLayout) vv.findViewById(R.id.ll_business_left);
		LinearLayout ll_right = (LinearLayout) vv.findViewById(R.id.ll_business_right);
		//如果当前只有一条数据，右侧item不可点击,并且隐藏
		if(list.size() == 1){
			ll_right.setClickable(false);
			ll_right.setVisibility(View.INVISIBLE);
		}
		ll_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(0).getId());
			}
		});
		ll_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(1).getId());
			}
		});
		
	}
	/**
	 * 首页商家数据展示3
	 */
	private void initRecommended(List<SubtypeListBean> list){
		View vv = view.findViewById(R.id.ll_item_home_recommended_business);
		((TextView)vv.findViewById(R.id.tv_business_title)).setText("推荐商家");
		initBusinessContent(vv,list);
		LinearLayout ll_more = (LinearLayout) vv.findViewById(R.id.ll_business_more);
		ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TagConfig.flag = TagConfig.TAG_RECOMENDED_BUSINESS;
				Intent intent = new Intent(getActivity(), HomeContentChooseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "sptj");
				bundle.putString("title", "推荐商家");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}); 
		LinearLayout ll_left = (LinearLayout) vv.findViewById(R.id.ll_business_left);
		LinearLayout ll_right = (LinearLayout) vv.findViewById(R.id.ll_business_right);
		//如果当前只有一条数据，右侧item不可点击,并且隐藏
		if(list.size() == 1){
			
			ll_right.setClickable(false);
			ll_right.setVisibility(View.INVISIBLE);
		}
		ll_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(0).getId());
			}
		});
		ll_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent(list.get(1).getId());
			}
		});
	}
	
	/**
	 * Opens the business detail screen and passes the business id under the key "id".
	 */
	private void intent(String id){
		Intent intent = new Intent(getActivity(), BusinessDetailActivity.class);
		Bundle bunlde = new Bundle();
		bunlde.putString("id", id);
		intent.putExtras(bunlde);
		startActivity(intent);
	}
	/**
	 * Fills the left card from item 0 and, when there are two or more items, fills the right card
	 * from item 1 and makes it visible. Items after index 1 are never shown. An empty list would
	 * fail at list.get(0), so callers pass only non-empty lists.
	 */
	private void initBusinessContent(View v,List<SubtypeListBean> list){
		TextView name_l = (TextView) v.findViewById(R.id.tv_business_left_name);
		TextView info_l = (TextView) v.findViewById(R.id.tv_business_left_info);
		TextView phone_l = (TextView) v.findViewById(R.id.tv_business_left_phone);

		TextView name_r = (TextView) v.findViewById(R.id.tv_business_right_name);
		TextView info_r = (TextView) v.findViewById(R.id.tv_business_right_info);
		TextView phone_r = (TextView) v.findViewById(R.id.tv_business_right_phone);

		ImageView icon_l = (ImageView) v.findViewById(R.id.iv_business_left_icon);
		ImageView icon_r = (ImageView) v.findViewById(R.id.iv_business_right_icon);
		SubtypeListBean bean_l = list.get(0);
		//如果右侧图片存在
		if(list.size()>1){
			SubtypeListBean bean_r = list.get(1);
			name_r.setText(bean_r.getSp_man());
			info_r.setText(bean_r.getTitle());
			phone_r.setText(bean_r.getSp_tel());
			// Image URLs are built by prefixing PICIP to the item's image path.
			getJson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP+bean_r.getSp_img(), icon_r);
			v.findViewById(R.id.ll_business_right).setVisibility(View.VISIBLE);
			
		}
		
		name_l.setText(bean_l.getSp_man());
		info_l.setText(bean_l.getTitle());
		phone_l.setText(bean_l.getSp_tel());
		getJson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP+bean_l.getSp_img(), icon_l);
		
	}
	
	
	

	/**
	 * 定位
	 */
	private void setLocationOption() {
		client = new LocationClient(getActivity());
		client.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the coordinate type the Baidu SDK uses for latitude and longitude. The address
		// option is needed because the listener drops fixes that have no city.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		// 设置手机方向
		option.setNeedDeviceDirect(true);
		// 设置定位模式
		option.setLocationMode(LocationMode.Hight_Accuracy);
		client.setLocOption(option);
		client.start();
	}
	
	/**
	 * 定位监听，收到新位置后保存城市和区县并拉取首页数据
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one without an address, is ignored, and the stored city and county stay unchanged.
			if (location == null || location.getCity() == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()) 
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			lat = location.getLatitude();
			lng = location.getLongitude();
			
			city = location.getCity();
			
			county = location.getDistrict();
			
			// For this one city, five reported district names are mapped to three others before
			// storing, e.g. "北市区" and "南市区" both become "莲池区". Other cities keep the district
			// exactly as reported.
			if("保定市".equals(city)){
				if("北市区".equals(county) || "南市区".equals(county)){
					county = "莲池区";
				}else if("新市区".equals(county)){
					county = "竞秀区";
				}else if("满城县".equals(county)){
					county = "满城区";
				}else if("徐水县".equals(county)){
					county = "徐水区";
				}else if("清苑县".equals(county)){
					county = "清苑区";
				}
			}
			
			// Coordinates are saved as strings such as "38.87" for the search box to read back
			// later; "select_city" and "county" are overwritten with the fix's values, replacing
			// any earlier choice made in the picker.
			SharedPreferencesUtils.saveString(getActivity(), "lat", lat+"");
			SharedPreferencesUtils.saveString(getActivity(), "lng", lng+"");
			SharedPreferencesUtils.saveString(getActivity(), "city", city);
			SharedPreferencesUtils.saveString(getActivity(), "select_city", city);
			SharedPreferencesUtils.saveString(getActivity(), "dist", county);

			SharedPreferencesUtils.saveString(getActivity(), "county", county);
			// The "county" key was written just above, so this read returns the fix's county. The
			// empty-string check falls back to county only when that value is empty.
			select_dist = SharedPreferencesUtils.getString(getActivity(), "county", "");//获取到已选择的区
			if ("".equals(select_dist)) {
				citys.setText(county);
			} else {
				citys.setText(select_dist);
			}
			//定位完成,抓取商家数据
			requestAutoPics();
			//顺便拉取菜单数据
			requestType();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_left:
		case R.id.iv_head_left:
			Intent intent = new Intent(getActivity(), RecommendCityActivity.class);
			startActivityForResult(intent, 10);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			// data is read without a null check, so the picker must return its city and county
			// extras along with RESULT_OK.
			if (resultCode == getActivity().RESULT_OK) {
				city = data.getStringExtra("city");
				county= data.getStringExtra("county");
				SharedPreferencesUtils.saveString(getActivity(), "county", county);
				SharedPreferencesUtils.saveString(getActivity(), "select_city", city);
				citys.setText(county);
				ll_home.setVisibility(View.GONE);
				ll_pb.setVisibility(View.VISIBLE);
				requestAutoPics();
				requestType();
			}
		}
	}

}
