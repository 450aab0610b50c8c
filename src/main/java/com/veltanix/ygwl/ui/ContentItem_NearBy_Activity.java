/*
 * Row view for the nearby-activity list: on each updateView it loads the activity image and shows
 * the poster name, a month-day cut of the add time and the activity title from the bound bean.
 */
package com.veltanix.ygwl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseViewGroup;
import com.veltanix.ygwl.bean.ActivityListBean;
import com.veltanix.ygwl.net.MyImageLoader;

/**
 * 我附近Activity中ListView的Item内容样式ViewGroup
 */
public class ContentItem_NearBy_Activity extends
		BaseViewGroup<ActivityListBean> {
	/**
	 * Image loader bound to this view's context and used for the activity picture.
	 */
	MyImageLoader loader = MyImageLoader.getInstance(getContext());

	public ContentItem_NearBy_Activity(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				R.layout.item_nearby_activity_content, this);

	}

	public ContentItem_NearBy_Activity(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.item_nearby_activity_content, this);

	}

	private Holder mHolder;

	@Override
	public void updateView() {
		super.updateView();
		// The lookups run once, and later binds reuse the cached holder.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.time = (TextView) findViewById(R.id.tv_nearby_activity_item_time);
			mHolder.title = (TextView) findViewById(R.id.tv_nearby_activity_item_title);
			mHolder.content = (TextView) findViewById(R.id.tv_nearby_activity_item_content);
			mHolder.icon = (ImageView) findViewById(R.id.iv_nearby_activity_item_icon);

		}

		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + mParams.getSp_img(),
				mHolder.icon);
		mHolder.title.setText(mParams.getSp_man());
		String time = mParams.getAddtime();
		// Keeps characters 5 through 9, so a time laid out as yyyy-MM-dd HH:mm shows as MM-dd. The
		// string must be at least 10 characters long, or substring throws.
		mHolder.time.setText(time.substring(5, 10));
		mHolder.content.setText(mParams.getTitle());

	}

	private class Holder {
		TextView title, time, content;
		ImageView icon;
	}
}
