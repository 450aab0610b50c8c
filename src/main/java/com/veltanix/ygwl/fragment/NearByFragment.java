/*
 * Hosts the nearby screen: a ViewPager with four child fragments driven by a tab strip, plus
 * header buttons that open filters for those tabs. onViewCreated builds the title, the pager and
 * its tabs, then calls requestCondition. That method builds the post filter at once and fetches
 * the category list to build the activity and business filters. Each filter is a drop-down
 * PopupWindow of rows. Choosing a row highlights it, dismisses the popup and calls refresh on the
 * matching child fragment. The member button instead opens a dialog that is given the current
 * range and sort values, which setP stores and uses to reload the member tab.
 */
package com.veltanix.ygwl.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.activity.WriteStateActivity;
import com.veltanix.ygwl.adapter.MyFragmentPagerAdatper;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.NearbySearchTypeBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class NearByFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Tab labels, in the same order as the fragments added to the pager in inittab.
	 */
	String[] titles = new String[]{
			"会员","活动", "动态", "商家"};
 	ImageButton vip_list;
 	ImageButton activity_xiala;
 	ImageButton state_xiala;
 	ImageButton state_fabu;
 	ImageButton business_xiala;
	/**
	 * pop1 filters activities by category, pop2 filters posts and pop3 filters businesses by
	 * category; pop1 and pop3 stay null until the category request succeeds.
	 */
	PopupWindow pop1;
	PopupWindow pop2;
	PopupWindow pop3;
	DisplayMetrics dm;
	GetJson getjson;
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	NearByVIPFragment vip;
	NearByActivityFragment act;
	NearByStateFragment state;
	NearByBusinessFragment business;
	/**
	 * Both lists start with an "all categories" entry at index 0 before the server categories are
	 * appended, so row index 0 means no filter.
	 */
	List<NearbySearchTypeBean> list_type;
	List<NearbySearchTypeBean> list_type2;
	List<String> list_state;
	int lookp = 0;//查看范围
	int sortp = 0;//排序方式
	/**
	 * Last chosen category id, written by both the pop1 and pop3 handlers; null stands for all
	 * categories.
	 */
	String cid;
	/**
	 * Anchor view under which every popup drops down.
	 */
	View tab;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container,false);
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// getjson must exist before requestCondition uses it, and inittab must create the child
		// fragments before any popup handler calls them.
		getjson = new GetJson(getActivity());
		initTitle(view);
		inittab(view);
		requestCondition();
		
	}

	private void initTitle(View view) {
		ImageButton back = (ImageButton) view.findViewById(R.id.ib_head_back);
		TextView title = (TextView) view.findViewById(R.id.tv_head_title);
		back.setVisibility(View.GONE);
		title.setText("附近");
	}
	
	
	
	private void inittab(View view) {
		tab = view.findViewById(R.id.tabs);
		vip_list = (ImageButton) view.findViewById(R.id.ib_nearby_vip);
		activity_xiala = (ImageButton) view.findViewById(R.id.ib_nearby_activity);
		state_xiala = (ImageButton) view.findViewById(R.id.ib_nearby_state_xiala);
		state_fabu = (ImageButton) view.findViewById(R.id.ib_nearby_state_fabu);
		business_xiala = (ImageButton) view.findViewById(R.id.ib_nearby_business_xiala);
		vip_list.setVisibility(View.VISIBLE);
		vip_list.setOnClickListener(this);
		activity_xiala.setOnClickListener(this);
		state_xiala.setOnClickListener(this);
		state_fabu.setOnClickListener(this);
		business_xiala.setOnClickListener(this);
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// Fragments are added in the same order as titles, so tab i shows fragment i.
		List<Fragment> list = new ArrayList<Fragment>();
		vip = new NearByVIPFragment();
		act = new NearByActivityFragment();
		state = new NearByStateFragment();
		business = new NearByBusinessFragment();
		list.add(vip);
		list.add(act);
		list.add(state);
		list.add(business);
		pager.setAdapter(new MyFragmentPagerAdatper(getChildFragmentManager(),list,titles));
		tabs.setViewPager_two(pager,vip_list,activity_xiala,state_xiala,state_fabu,business_xiala);
	}

	private void requestCondition() {
		// The placeholder rows are added before the request so they always sit at index 0, ahead
		// of whatever the server returns.
		list_type = new ArrayList<NearbySearchTypeBean>();
		NearbySearchTypeBean b = new NearbySearchTypeBean();
		b.setClassname("全部类别");
		list_type.add(b);
		list_type2 = new ArrayList<NearbySearchTypeBean>();
		NearbySearchTypeBean b2 = new NearbySearchTypeBean();
		b2.setClassname("全部类别");
		list_type2.add(b2);
		// The activity and business popups are built only when the response carries the success
		// code; otherwise pop1 and pop3 stay null and onClick ignores their buttons.
		getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.NEARBY_BUSINESS_TYPE_URL, new JsonCallBack(){
			@Override
			public void getResponse(String response) {
				int code = JsonUtil.getIntValue(response, "code");
				if(code == CommonConfig.SUCCESS_CODE){
					String res = GsonUtils.getJsonStr(response, "list");
					Gson gson = new Gson();
					List<NearbySearchTypeBean> list = gson.fromJson(res, new TypeToken<ArrayList<NearbySearchTypeBean>>(){}.getType());
					// The same parsed list goes to both builders, and each one appends it to its
					// own list.
					initPop1(list);
					initPop3(list);
				}
				
			}
		});
		
		// Index 0 is nearby posts and index 1 is friends' posts; the chosen index is passed to
		// state.refresh.
		list_state = new ArrayList<String>();
		list_state.add("附近动态");
		list_state.add("好友动态");
		// Built without waiting for the network, so pop2 is ready before the category reply
		// arrives.
		initPop2();
	}
	
	/**
	 * Keeps the chosen range and sort so the next member dialog opens with them, then reloads the
	 * member tab with the new values.
	 */
	public void setP(int lookp,int sortp){
		this.lookp = lookp;
		this.sortp = sortp;
		vip.reload(lookp, sortp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_nearby_vip:
			AlertDialog dd = new AlertDialog.Builder(getActivity()).create();
			// The dialog is given this fragment along with the current range and sort.
			DialogUtil.showVipChoose(this,dd,lookp,sortp);
			break;
		case R.id.ib_nearby_activity:
			// Null until the category request succeeds, so a tap before then does nothing.
			if(pop1 != null){
				showPopupWindow(pop1,tab);
			}
			break;
		case R.id.ib_nearby_state_xiala:
			if(pop2 != null){
				showPopupWindow(pop2,tab);
			}
			break;
		case R.id.ib_nearby_state_fabu:
			// Posting needs a logged-in user; without user info the login screen opens instead of
			// the editor.
			UserInfo userinfo = AppGlobal.getInstance().getUserInfo();
			if(userinfo == null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), WriteStateActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ib_nearby_business_xiala:
			if(pop3 != null){
				showPopupWindow(pop3,tab);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示PopupWindow
	 */
	private void showPopupWindow(PopupWindow pop, View view) {
		pop.showAsDropDown(view);
	}
	
	private void initPop1(List<NearbySearchTypeBean> list) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_search, null);
		final LinearLayout add = (LinearLayout) view.findViewById(R.id.ll_alltype);
		if(list_type != null)
		{
			// Server categories go after the placeholder; e.g. 3 server categories give 4 rows,
			// with "all categories" at tag 0.
			list_type.addAll(list);
			for(int i = 0;i < list_type.size();i++){
				final View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_item, null);
				final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
				tv.setText(list_type.get(i).getClassname());
				final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
				// The first row starts highlighted, matching the unfiltered initial list.
				if(i == 0){
					iv.setVisibility(View.VISIBLE);
					tv.setTextColor(Color.RED);
				}
				// The row index is kept as the tag and read back in the click handler to pick the
				// category.
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the highlight on every row before marking the clicked one, so
						// only one row is ever shown red.
						int count = add.getChildCount();
						for(int i = 0;i<count;i++){
							View v_sub = add.getChildAt(i);
							ImageView iv_sub = (ImageView) v_sub
									.findViewById(R.id.iv_all_s);
							TextView tv_sub = (TextView) v_sub.findViewById(R.id.tv_all_subtype);
							iv_sub.setVisibility(View.GONE);
							tv_sub.setTextColor(Color.BLACK);
						}
						iv.setVisibility(View.VISIBLE);
						tv.setTextColor(Color.RED);
						pop1.dismiss();
						int c = (Integer) item.getTag();
						// Row 0 means all categories, so the activity tab gets a null cid.
						if(c == 0)
						cid = null;
						else {
							cid = list_type.get(c).getCid();
						}
						act.refresh(cid);
					}
				});
				add.addView(item);
			}
		}
		// Focusable popup as wide as the screen; a background drawable together with
		// outside-touchable lets a tap outside the popup dismiss it.
		pop1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop1.setBackgroundDrawable(new ColorDrawable(0));
		pop1.setOutsideTouchable(true);
		pop1.setAnimationStyle(R.style.PopupAnimation);
		pop1.update();
		pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}

		});
	}
	
	private void initPop2() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_search, null);
		final LinearLayout add = (LinearLayout) view.findViewById(R.id.ll_alltype);
		// One row per entry in list_state, so two rows with tags 0 and 1.
		for(int i = 0;i < list_state.size();i++){
			final View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_item, null);
			final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
			tv.setText(list_state.get(i));
			final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
			if(i == 0){
				iv.setVisibility(View.VISIBLE);
				tv.setTextColor(Color.RED);
			}
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo info = AppGlobal.getInstance().getUserInfo();
					int c = (Integer) item.getTag();
					// Choosing friends' posts without a logged-in user opens the login screen and
					// leaves the highlight and the popup as they were.
					if(c == 1&&info == null){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
					int count = add.getChildCount();
					for(int i = 0;i<count;i++){
						View v_sub = add.getChildAt(i);
						ImageView iv_sub = (ImageView) v_sub
								.findViewById(R.id.iv_all_s);
						TextView tv_sub = (TextView) v_sub.findViewById(R.id.tv_all_subtype);
						iv_sub.setVisibility(View.GONE);
						tv_sub.setTextColor(Color.BLACK);
					}
					iv.setVisibility(View.VISIBLE);
					tv.setTextColor(Color.RED);
					pop2.dismiss();
					
					// The state tab receives the row index, 0 or 1.
					state.refresh(c);
					}
				}
			});
			add.addView(item);
		}
		pop2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop2.setBackgroundDrawable(new ColorDrawable(0));
		pop2.setOutsideTouchable(true);
		pop2.setAnimationStyle(R.style.PopupAnimation);
		pop2.update();
		pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}

		});
	}
	
	private void initPop3(List<NearbySearchTypeBean> list) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_search, null);
		final LinearLayout add = (LinearLayout) view.findViewById(R.id.ll_alltype);
		if(list_type2 != null)
		{
			// Builds its own copy of the category rows, so the business popup keeps a selection
			// independent of the activity popup.
			list_type2.addAll(list);
			for(int i = 0;i < list_type2.size();i++){
				final View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_item, null);
				final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
				tv.setText(list_type2.get(i).getClassname());
				final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
				if(i == 0){
					iv.setVisibility(View.VISIBLE);
					tv.setTextColor(Color.RED);
				}
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = add.getChildCount();
						for(int i = 0;i<count;i++){
							View v_sub = add.getChildAt(i);
							ImageView iv_sub = (ImageView) v_sub
									.findViewById(R.id.iv_all_s);
							TextView tv_sub = (TextView) v_sub.findViewById(R.id.tv_all_subtype);
							iv_sub.setVisibility(View.GONE);
							tv_sub.setTextColor(Color.BLACK);
						}
						iv.setVisibility(View.VISIBLE);
						tv.setTextColor(Color.RED);
						// Dismissed before the reload, so the list underneath is visible while it
						// refreshes.
						pop3.dismiss();
						int c = (Integer) item.getTag();
						// Row 0 sends null, so the business tab drops its category filter.
						if(c == 0)
						cid = null;
						else {
							cid = list_type.get(c).getCid();
						}
						// business.refresh clears its rows and restarts from page 1 with this cid.
						business.refresh(cid);
					}
				});
				add.addView(item);
			}
		}
		// Set up the same way as pop1: full width, transparent background, dismissed by a tap
		// outside.
		pop3 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop3.setBackgroundDrawable(new ColorDrawable(0));
		pop3.setOutsideTouchable(true);
		pop3.setAnimationStyle(R.style.PopupAnimation);
		pop3.update();
		pop3.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}

		});
	}
	
}
