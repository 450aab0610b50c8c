/*
 * Hosts five tab fragments in one container and switches between them with a single
 * FragmentTransaction held in a field. Each switch hides every fragment already created, then adds
 * or shows the chosen one. Fragments are built on first use, and only the home tab is built at
 * start. onResume can jump to a tab asked for through AppGlobal.intentP. The shopping tab sends
 * users who are not logged in to LoginActivity. If a user is logged in at creation time, the
 * activity connects to RongIM with that user's token.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.base.MyApplication;
import com.veltanix.ygwl.fragment.HomeFragment;
import com.veltanix.ygwl.fragment.MoreFragment;
import com.veltanix.ygwl.fragment.MyFragment;
import com.veltanix.ygwl.fragment.NearByFragment;
import com.veltanix.ygwl.fragment.ShoppingFragment;
import com.veltanix.ygwl.util.DialogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class MainActivity extends BaseActivity implements android.view.View.OnClickListener, ShoppingFragment.OnButtonClick {
	private RadioButton home, nearby, shopping, my, more;
	private FrameLayout layout_container;
	private FragmentManager manager;
	/**
	 * setFragment adds and shows fragments through this field, so every caller must begin a
	 * transaction into it before calling setFragment and commit it afterwards.
	 */
	private FragmentTransaction transaction;
	private HomeFragment homefragment;
	private NearByFragment nearbyfragment;
	private ShoppingFragment shoppingfragment;
	private MyFragment myframgent;
	private MoreFragment morefragment;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		findViewById();// 初始化控件
		initToken();
	}

	/**
	 * Nothing connects when no user is logged in yet. In that case LoginActivity connects after a
	 * successful login.
	 */
	private void initToken() {
		if (AppGlobal.getInstance().getUserInfo() == null) {
			Log.e("token", "token is null");
		} else {
			token = AppGlobal.getInstance().getUserInfo().getBuyuser_token();
			connect2RongCloud(token);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ifintent();
	}

	private void connect2RongCloud(String token) {
		if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Log.e("MainActivity", "--onTokenIncorrect");
				}

				@Override
				public void onSuccess(String userid) {
					Log.e("MainActivity", "--onSuccess" + userid);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.e("MainActivity", "--onError" + errorCode);
				}
			});
		}
	}

	/**
	 * AppGlobal.intentP holds a tab index from 0 to 4, or -1 for no request. It is reset to -1
	 * after use, so each request switches tabs only once. For example, intentP 2 shows the
	 * shopping fragment and checks the shopping button.
	 */
	private void ifintent() {
		AppGlobal.getInstance();
		int ifintent = AppGlobal.intentP;
		if (ifintent != -1) {
			transaction = manager.beginTransaction();
			hideFragment(transaction);
			setFragment(ifintent);
			transaction.commit();
			AppGlobal.getInstance();
			AppGlobal.intentP = -1;
			switch (ifintent) {
			case 0:
				home.setChecked(true);
				break;
			case 1:
				nearby.setChecked(true);
				break;
			case 2:
				shopping.setChecked(true);
				break;
			case 3:
				my.setChecked(true);
				break;
			case 4:
				more.setChecked(true);
				break;
			}
		}
	}

	/**
	 * The no-argument overload wires the five radio buttons and commits the first transaction,
	 * which adds the home fragment. It must run before ifintent or onClick, because both use
	 * manager.
	 */
	private void findViewById() {
		home = (RadioButton) findViewById(R.id.home);
		nearby = (RadioButton) findViewById(R.id.nearby);
		shopping = (RadioButton) findViewById(R.id.shopping);
		my = (RadioButton) findViewById(R.id.my);
		more = (RadioButton) findViewById(R.id.more);
		home.setOnClickListener(this);
		nearby.setOnClickListener(this);
		shopping.setOnClickListener(this);
		my.setOnClickListener(this);
		more.setOnClickListener(this);

		layout_container = (FrameLayout) findViewById(R.id.layout_container);
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		setFragment(0);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Each branch adds its hide and show steps to this one transaction, which is committed
		// once at the end.
		transaction = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.home:
			hideFragment(transaction);
			setFragment(0);
			break;
		case R.id.nearby:
			hideFragment(transaction);
			setFragment(1);
			break;
		case R.id.shopping:
			// With no logged-in user, the shopping fragment is cleared and the login screen opens.
			// The shopping tab is still shown underneath.
			if (AppGlobal.getInstance().getUserInfo() == null) {

				if (shoppingfragment != null) {
					shoppingfragment.clear();
				}
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				hideFragment(transaction);
				setFragment(2);
			} else {
				hideFragment(transaction);
				setFragment(2);
			}

			break;
		case R.id.my:
			hideFragment(transaction);
			setFragment(3);
			// setFragment(3) has just assigned myframgent if it was null, so checkLogin always has
			// a fragment to call.
			if (AppGlobal.ifexit) {
				AppGlobal.ifexit = false;
				myframgent.checkLogin();
			}
			break;
		case R.id.more:
			hideFragment(transaction);
			setFragment(4);
			break;
		}
		transaction.commit();
	}

	/**
	 * Only fragments already created are hidden. A fragment that was never built has nothing to
	 * hide.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (homefragment != null) {
			transaction.hide(homefragment);
		}
		if (nearbyfragment != null) {
			transaction.hide(nearbyfragment);
		}
		if (shoppingfragment != null) {
			transaction.hide(shoppingfragment);
		}
		if (myframgent != null) {
			transaction.hide(myframgent);
		}
		if (morefragment != null) {
			transaction.hide(morefragment);
		}
	}

	/**
	 * The first visit adds a new instance to layout_container; later visits only show it again, so
	 * fragment state survives tab switches.
	 */
	private void setFragment(int i) {
		switch (i) {
		case 0:
			if (homefragment == null) {
				homefragment = new HomeFragment();
				transaction.add(R.id.layout_container, homefragment);
			} else {
				transaction.show(homefragment);
			}
			break;
		case 1:
			if (nearbyfragment == null) {
				nearbyfragment = new NearByFragment();
				transaction.add(R.id.layout_container, nearbyfragment);
			} else {
				transaction.show(nearbyfragment);
			}
			break;
		case 2:
			if (shoppingfragment == null) {
				shoppingfragment = new ShoppingFragment();
				transaction.add(R.id.layout_container, shoppingfragment);
			} else {
				transaction.show(shoppingfragment);
			}
			break;
		case 3:
			if (myframgent == null) {
				myframgent = new MyFragment();
				transaction.add(R.id.layout_container, myframgent);
			} else {
				transaction.show(myframgent);
			}
			break;
		case 4:
			if (morefragment == null) {
				morefragment = new MoreFragment();
				transaction.add(R.id.layout_container, morefragment);
			} else {
				transaction.show(morefragment);
			}
			break;
		}
	}

	@Override
	public void onButtonClick(View view, int value) {
		transaction = manager.beginTransaction();
		hideFragment(transaction);
		setFragment(0);
		transaction.commit();
		home.setChecked(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back opens a confirm dialog whose confirm button ends the process with System.exit(0).
		// Back is consumed (true); every other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键时弹出退出确认框
			DialogUtil.showForTwoButton(this, "您确定要退出程序吗?", "取消", "确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					System.exit(0);
				}
			});
			flag = true;
		}
		return flag;
	}
}
