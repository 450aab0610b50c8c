/*
 * Shows three tabbed pages with the header title "随e卡". Each page is a MyCardChildFragment told
 * which page it is through a "type" argument from 0 to 2. A PagerSlidingTabStrip labels the pages
 * from the titles array, and the header back button finishes the activity.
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
import com.veltanix.ygwl.fragment.MyCardChildFragment;
import com.veltanix.ygwl.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的随e卡
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener {
    ViewPager pager;
    PagerSlidingTabStrip tabs;
    /**
     * The order must match the "type" values: 0 is the first title, 1 the second and 2 the third.
     */
    String[] titles = {"申领卡", "卡绑定", "挂失卡"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        initTitle();
        initTab();
    }

    private void initTitle() {
        ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("随e卡");
        back.setOnClickListener(this);
    }

    private void initTab() {
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        List<Fragment> list = new ArrayList<Fragment>();
        // The loop count of 3 must equal titles.length, because the adapter pairs each fragment
        // with the title at the same index.
        for (int i = 0; i < 3; i++) {
            MyCardChildFragment f = new MyCardChildFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            f.setArguments(bundle);
            list.add(f);
        }
        pager.setAdapter(new MyFragmentPagerAdatper(getSupportFragmentManager(), list, titles));
        // The strip is bound only after the pager has its adapter, so it is given a pager that
        // already has its pages.
        tabs.setViewPager(pager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_head_back:
                finish();
                break;
        }
    }
}
