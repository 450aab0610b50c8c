/*
 * Shows the app's total cache size, as reported by DataCleanManager, and clears the cache when the
 * clear row is tapped. Any exception from reading the size or clearing is printed to the log, and
 * nothing else happens.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.util.DataCleanManager;

/**
 *	描述： 清除缓存
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout ll_clear;
	TextView tv_cachesize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_cache);
		initTitle();
		initView();
	}
	
	/**
	 * 初始化头部
	 */
	private void initTitle(){
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("清除缓存");
		back.setOnClickListener(this);
	}
	
	/** 
	 * 初始化控件
	 */
	private void initView(){
		ll_clear = (LinearLayout) findViewById(R.id.ll_clearcache_clear);
		tv_cachesize = (TextView) findViewById(R.id.tv_clearcache_cachesize);
		ll_clear.setOnClickListener(this);
		// If the size lookup throws, the label keeps whatever text the layout gives it.
		try{
			String cachesize = DataCleanManager.getTotalCacheSize(ClearCacheActivity.this);
			tv_cachesize.setText(cachesize);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.ll_clearcache_clear:
			// After clearing, the size is read again and shown, but finish() closes the screen
			// right after the toast. If clearAllCache throws, the refresh, toast and finish are
			// all skipped, and the screen stays open.
			try{
				DataCleanManager.clearAllCache(ClearCacheActivity.this);
				String cachesize = DataCleanManager.getTotalCacheSize(ClearCacheActivity.this);
				tv_cachesize.setText(cachesize);
				showToast("清理成功!", true);
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
