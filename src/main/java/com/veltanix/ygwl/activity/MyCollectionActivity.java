/*
 * Shows a pager with two tabs of collection lists. onCreate sets the header title and back button,
 * then initTab builds one MyCollectionChildFragment per tab and attaches the pager to the tab
 * strip.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.MyFragmentPagerAdatper;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.fragment.MyCollectionChildFragment;
import com.veltanix.ygwl.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
	ViewPager pager;
	PagerSlidingTabStrip tabs;
	/**
	 * Tab titles: index 0 labels the fragment built with type 1, and index 1 labels the one built
	 * with type 2.
	 */
	String[] titles = new String[] {"商品收藏","店铺收藏"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		initTitle();
		initTab();
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的收藏");
		back.setOnClickListener(this);
	}

	private void initTab() {
		pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        List<Fragment> list = new ArrayList<Fragment>();
        // The loop count matches the two titles, and each fragment gets i+1 as its "type"
        // argument, so the first tab receives 1 and the second receives 2.
        for(int i = 0; i < 2; i++){
        	MyCollectionChildFragment f = new MyCollectionChildFragment();
        	Bundle b = new Bundle();
        	b.putInt("type", i+1);
        	f.setArguments(b);
        	list.add(f);
        }
        // The fragment list and titles go to the adapter in the same order, which keeps each title
        // beside its fragment.
        pager.setAdapter(new MyFragmentPagerAdatper(getSupportFragmentManager(), list, titles));
        tabs.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		default:
			break;
		}
	}

}
