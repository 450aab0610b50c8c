/*
 * Builds the "more" settings screen: a title bar with its back button hidden, entries that each
 * open an activity, a local on/off switch icon, the app version text and a logout button. initView
 * is called from onViewCreated and binds every view and click listener before onResume runs.
 * onResume then shows the logout button only while AppGlobal holds a user. The password-change and
 * review-back entries require a login and redirect to LoginActivity otherwise, while logout goes
 * through a two-button confirm dialog.
 */
package com.veltanix.ygwl.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.ChangePasswordActivity;
import com.veltanix.ygwl.activity.ClearCacheActivity;
import com.veltanix.ygwl.activity.ConnectionusActivity;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.activity.ReviewBackActivity;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.util.DialogUtil;

public class MoreFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout ll_change_password;
	private TextView ll_exit_login;
	private LinearLayout ll_new_message;
	private LinearLayout ll_review_back;
	private LinearLayout ll_clear_buffer;
	private LinearLayout ll_version_info;
	TextView tv_version;
	private LinearLayout ll_connect_us;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initTitle(view);
		initView(view);
	}

	/**
	 * 初始化Title
	 * @param view
	 */
	private void initTitle(View view) {
		ImageButton back=(ImageButton) view.findViewById(R.id.ib_head_back);
		TextView title=(TextView) view.findViewById(R.id.tv_head_title);
		back.setVisibility(View.GONE);
		title.setText("更多");
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		// This is checked again on every resume, so the logout button follows the login state when
		// the user comes back from another screen.
		UserInfo info = AppGlobal.getInstance().getUserInfo();
		if (info==null) {
			ll_exit_login.setVisibility(View.GONE);
		} else {
			ll_exit_login.setVisibility(View.VISIBLE);
		}
	}

	ImageView iv_switch;
	/**
	 * The switch state is held only in this field. Each click on iv_switch flips it and swaps the
	 * background between turn_off and turn_on, and a new fragment instance starts from true again.
	 */
	boolean ifturnon=true;
	/**
	 * 初始化View
	 * @param view
	 */
	private void initView(View view) {
		ll_change_password=(LinearLayout) view.findViewById(R.id.ll_more_change_password);
		ll_new_message=(LinearLayout) view.findViewById(R.id.ll_more_new_message);
		ll_review_back=(LinearLayout) view.findViewById(R.id.ll_more_review_back);
		ll_clear_buffer=(LinearLayout) view.findViewById(R.id.ll_more_clear_buffer);
		ll_version_info=(LinearLayout) view.findViewById(R.id.ll_more_version_info);
		ll_connect_us=(LinearLayout) view.findViewById(R.id.ll_more_connect_us);
		ll_exit_login=(TextView) view.findViewById(R.id.ll_more_exit_login);
		iv_switch=(ImageView) view.findViewById(R.id.iv_more_switch);
		tv_version=(TextView) view.findViewById(R.id.tv_version);
		iv_switch.setOnClickListener(this);
		ll_change_password.setOnClickListener(this);
		ll_new_message.setOnClickListener(this);
		ll_review_back.setOnClickListener(this);
		ll_clear_buffer.setOnClickListener(this);
		ll_connect_us.setOnClickListener(this);
		ll_exit_login.setOnClickListener(this);
		tv_version.setText(getAppVersion());
	}
	//封装获取当前版本的功能
	private String getAppVersion(){
		PackageInfo mPackageInfo = null;
		try {
			PackageManager mPackageManager = getActivity().getPackageManager();
			mPackageInfo = mPackageManager.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mPackageInfo.versionName;
	}
	/**
	 * 跳转到指定Activity
	 * @param activity
	 * @param bundle
	 */
	public void intent(Class activity,Bundle bundle){
		Intent intent=new Intent(getActivity(),activity);
		if (bundle!=null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_more_change_password://修改密码
			// When no one is logged in, a toast is shown and LoginActivity opens instead of the
			// requested screen. The review-back entry below follows the same rule.
			if (AppGlobal.getInstance().getUserInfo()==null) {
				showToast("您还没有登录，请先登录", false);
				intent(LoginActivity.class, null);
			} else {
				intent(ChangePasswordActivity.class, null);
			}
			break;
		case R.id.iv_more_switch://切换开关图标
			if (ifturnon) {
				ifturnon=false;
				iv_switch.setBackgroundResource(R.drawable.turn_off);
			}else{
				ifturnon=true;
				iv_switch.setBackgroundResource(R.drawable.turn_on);
			}
			break;
		case R.id.ll_more_review_back:
			if (AppGlobal.getInstance().getUserInfo()==null) {
				showToast("您还没有登录，请先登录", false);
				intent(LoginActivity.class, null);
			} else {
				intent(ReviewBackActivity.class, null);
			}
			break;
		case R.id.ll_more_clear_buffer://清除缓存
			intent(ClearCacheActivity.class,null);
			break;
		case R.id.ll_more_connect_us://联系我们
			intent(ConnectionusActivity.class,null);
			break;
		case R.id.ll_more_exit_login://退出登录
			DialogUtil.showForTwoButton(getActivity(), "您确定要退出登录吗?", "取消", "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On confirm, the dialog is closed through DialogUtil with 10001, the same
					// value TwoButtonAlertDialog's cancel button passes. The logout button is
					// hidden here, before LoginActivity is opened.
					ll_exit_login.setVisibility(View.GONE);
					AppGlobal.getInstance().destroy();
					DialogUtil.dismissDialog(10001);
					AppGlobal.ifexit = true;
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			break;
		}
	}
	
}
