/*
 * Builds the personal profile screen: onViewCreated binds the header and menu rows, sets this
 * fragment as their click listener, and creates the network and image helpers. Each onResume runs
 * checkLogin, which shows a login prompt when AppGlobal holds no user. Otherwise it fetches the
 * profile by user id, writes the result back into AppGlobal, and fills the avatar, name, nickname,
 * masked phone and card text. onClick reads the stored user at tap time and sends each row to its
 * screen, or to LoginActivity when no user is stored. The points row is the one exception and
 * opens without that check. Because onViewCreated runs before onResume, getjson and loader are
 * ready when checkLogin first uses them.
 */
package com.veltanix.ygwl.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.IntegralActivity;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.activity.MyCardActivity;
import com.veltanix.ygwl.activity.MyCollectionActivity;
import com.veltanix.ygwl.activity.MyFriendActivity;
import com.veltanix.ygwl.activity.MyMessageActivity;
import com.veltanix.ygwl.activity.MyOrderActivity;
import com.veltanix.ygwl.activity.MyReviewActivity;
import com.veltanix.ygwl.activity.UserInfoActivity;
import com.veltanix.ygwl.activity.VIPStateActivity;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.FriendBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.widget.CircleImageView;

import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	private Context mcontext = getActivity();
	private LinearLayout ll_user;
	private RelativeLayout re_card;
	private RelativeLayout re_message;
	private RelativeLayout re_friend;
	private RelativeLayout re_order;
	private RelativeLayout re_state;
	private RelativeLayout re_review;
	private RelativeLayout re_collection;
	private RelativeLayout re_jifen;
	TextView tv_card_info;
	LinearLayout ll_userinfo;
	TextView tv_login;
	CircleImageView iv_icon;

	TextView myname;
	TextView mynickname;
	TextView myphone;

	List<FriendBean> friendList;
	GetJson getjson;
	MyImageLoader loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initTitle(view);
		initView(view);
		// getjson and loader must exist before onResume, since checkLogin uses both inside its
		// network path.
		getjson = new GetJson(getActivity());
		loader=MyImageLoader.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		checkLogin();
	}
	
	/**检查登录*/
	public void checkLogin() {
		// The cached user object decides login state: null means nobody is logged in and no
		// request is made.
		final UserInfo info = AppGlobal.getInstance().getUserInfo();
		if (info == null) {
			iv_icon.setImageResource(R.drawable.my_icon);
			tv_login.setVisibility(View.VISIBLE);
			ll_userinfo.setVisibility(View.GONE);
		} else {
			// The user id is appended directly to PERSONAL_INFO_URL to form the request URL.
			getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.PERSONAL_INFO_URL+info.getBuyuser_id(), new JsonCallBack() {

						@Override
						public void getResponse(String rejson) {
							int code = JsonUtil.getIntValue(rejson,
									"code");
							if (code == CommonConfig.SUCCESS_CODE) {
								// 用户信息
								String res = GsonUtils.getJsonStr(rejson,
										"list");
								UserInfo userinfo = GsonUtils.fromJson(res,
										UserInfo.class);
								// The freshly fetched user replaces the global one, so later taps
								// in onClick read the updated fields.
								AppGlobal.getInstance().userInfo=userinfo;
								localize();
								// The avatar URL is the PICIP prefix joined with the image path
								// returned by the server.
								loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP+userinfo.getBuyuser_img(), iv_icon);
								String name = userinfo.getBuyuser_name();
								String nickname = userinfo
										.getBuyuser_user();
								String phone = userinfo.getBuyuser_mobile();
								// An empty card field shows the not-bound text; otherwise the card
								// number follows a fixed label.
								if("".equals(userinfo.getBuyuser_ka())){
									tv_card_info.setText("暂未绑定随e卡");
								}else{
									tv_card_info.setText("随e卡号:"+userinfo.getBuyuser_ka());
								}
								// An empty name leaves whatever text the name view already had,
								// unlike the nickname which is hidden when empty.
								if (!"".equals(name)) {
									myname.setText(name);
								}
								if (!"".equals(nickname)) {
									mynickname.setVisibility(View.VISIBLE);
									mynickname.setText("昵称:"+nickname);
								} else {
									mynickname.setVisibility(View.GONE);
								}
								// Keeps characters 0-2 and 7-10 and puts four stars in between, so
								// the phone must be at least 11 characters long. Example:
								// "12345678901" becomes "123****8901".
								String pno=phone.substring(0, 3)+"****"+phone.substring(7,11);
								myphone.setText("电话:"+pno);
								// Visibility switches to the user block only on a success code;
								// any other code leaves the views as they were.
								tv_login.setVisibility(View.GONE);
								ll_userinfo.setVisibility(View.VISIBLE);
							}
						}
					});
		}
	}

	private void initTitle(View view) {
		ImageButton back = (ImageButton) view.findViewById(R.id.ib_head_back);
		TextView title = (TextView) view.findViewById(R.id.tv_head_title);
		// This screen hides the shared header's back button and only sets the title.
		back.setVisibility(View.GONE);
		title.setText("我的");
	}

	private void initView(View view) {
		ll_user = (LinearLayout) view.findViewById(R.id.ll_my_user);
		re_card = (RelativeLayout) view.findViewById(R.id.re_my_card);
		re_message = (RelativeLayout) view.findViewById(R.id.re_my_message);
		re_friend = (RelativeLayout) view.findViewById(R.id.re_my_friend);
		re_order = (RelativeLayout) view.findViewById(R.id.re_my_order);
		re_state = (RelativeLayout) view.findViewById(R.id.re_my_state);
		re_review = (RelativeLayout) view.findViewById(R.id.re_my_review);
		re_collection = (RelativeLayout) view
				.findViewById(R.id.re_my_collection);
		re_jifen = (RelativeLayout) view.findViewById(R.id.re_my_jifen);
		// 用户信息
		tv_login = (TextView) view.findViewById(R.id.tv_my_userlogin);
		iv_icon = (CircleImageView) view.findViewById(R.id.iv_my_icon);
		ll_userinfo = (LinearLayout) view
				.findViewById(R.id.ll_tv_my_userinfo);
		myname = (TextView) view.findViewById(R.id.tv_my_name);
		mynickname = (TextView) view.findViewById(R.id.tv_my_nickname);
		myphone = (TextView) view.findViewById(R.id.tv_my_phone);

		tv_card_info = (TextView) view.findViewById(R.id.tv_my_card_info);

		ll_user.setOnClickListener(this);
		re_card.setOnClickListener(this);
		re_message.setOnClickListener(this);
		re_friend.setOnClickListener(this);
		re_order.setOnClickListener(this);
		re_state.setOnClickListener(this);
		re_review.setOnClickListener(this);
		re_collection.setOnClickListener(this);
		re_jifen.setOnClickListener(this);
	}

	/**
	 * Starts the given activity, attaching the bundle only when one is supplied; every call in
	 * onClick passes null except the VIP state row.
	 */
	public void intent(Class activity, Bundle bundle) {
		Intent intent = new Intent(getActivity(), activity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void onClick(View v) {
		// The user is read on every tap rather than cached, so a login or profile refresh made
		// since the last checkLogin is honored.
		UserInfo userinfo = AppGlobal.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.ll_my_user:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(UserInfoActivity.class, null);
			}
			break;
		case R.id.re_my_card:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(MyCardActivity.class, null);
			}
			break;
		case R.id.re_my_message:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(MyMessageActivity.class, null);
			}
			break;
		case R.id.re_my_friend:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(MyFriendActivity.class, null);
			}
			break;
		case R.id.re_my_order:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(MyOrderActivity.class, null);
			}
			break;
		case R.id.re_my_state:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				// The VIP state screen receives the user's name and id as "name" and "id" extras.
				Bundle bundle = new Bundle();
				bundle.putString("name", userinfo.getBuyuser_name());
				bundle.putString("id", userinfo.getBuyuser_id());
				intent(VIPStateActivity.class, bundle);
			}
			break;
		case R.id.re_my_review:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(MyReviewActivity.class, null);
			}
			break;
		case R.id.re_my_collection:
			if (userinfo == null) {
				intent(LoginActivity.class, null);
			} else {
				intent(MyCollectionActivity.class, null);
			}
			break;
		case R.id.re_my_jifen:
			// The points row is the only one that opens without checking for a logged-in user.
			intent(IntegralActivity.class, null);
			break;
		}
	}
}
