/*
 * Pages a ViewPager through local drawable resources. Each page is one ImageView per id, stretched
 * with FIT_XY. Pages are created when the pager asks for them and removed from the container when
 * it drops them.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pager of the guide pictures: one full-screen ImageView for each drawable id.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private int[] mPics;

	public ViewPagerAdapter(Context context, int[] pics) {
		mContext = context;
		mPics = pics;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh view is made for every page. Returning the view itself is what lets
		// isViewFromObject match pages by identity.
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(mPics[position]);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The page count is the array length, so the array must not be null.
		return mPics.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
