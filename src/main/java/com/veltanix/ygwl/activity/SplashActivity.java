/*
 * Shows a three-page swipeable guide of splash images and opens the main screen when the user taps
 * the text on the last page. As each page is selected, the matching radio button is checked as a
 * position marker. tv_click is visible only on the final page.
 */
package com.veltanix.ygwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.ViewPagerAdapter;

public class SplashActivity extends Activity implements View.OnClickListener{
	private ViewPager viewpager;
	/**
	 * Page images in display order; their count has to match the three marker buttons and the
	 * cases in onPageSelected.
	 */
	private static final int[] pics={R.drawable.splash_1,R.drawable.splash_2,R.drawable.splash_3};
	private TextView tv_click;
	private RadioButton rb_one;
	private RadioButton rb_two;
	private RadioButton rb_three;
	private ViewPagerAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_navigation);
		viewpager=(ViewPager) findViewById(R.id.splash_guide_viewpage);
		tv_click=(TextView) findViewById(R.id.tv_click);
		rb_one=(RadioButton) findViewById(R.id.splash_choose_one);
		rb_two=(RadioButton) findViewById(R.id.splash_choose_two);
		rb_three=(RadioButton) findViewById(R.id.splash_choose_three);
		viewpager.setAdapter(new ViewPagerAdapter(SplashActivity.this,pics));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int position) {
				// Position 2 is the last page and the only one that shows the continue text; going
				// back to an earlier page hides it again.
				switch (position) {
				case 0:
					tv_click.setVisibility(View.GONE);
					rb_one.setChecked(true);
					break;
				case 1:
					tv_click.setVisibility(View.GONE);
					rb_two.setChecked(true);
					break;
				case 2:
					tv_click.setVisibility(View.VISIBLE);
					rb_three.setChecked(true);
					break;
				}
			}
		});
		// tv_click is the only view given this listener, so onClick does not check the view id.
		tv_click.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// finish() removes the guide from the back stack, so pressing back on the main screen does
		// not return here.
		Intent intent = new Intent(SplashActivity.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
}
