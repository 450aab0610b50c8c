package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.View;

import com.veltanix.ygwl.bean.PicBean;

import java.util.List;

/**
 * Pages of the auto-scrolling picture carousels (home top and nearby VIP): one picture per PicBean,
 * a tap goes to the given listener. The pages are built like the home advert pages.
 */
public class HomeAutoPicAdapter extends HomeAdvertPagerAdapter {

	public HomeAutoPicAdapter(Context context, List<PicBean> list,
			View.OnClickListener listener) {
		super(context, list, listener);
	}
}
