/*
 * Friend-list row view: both constructors inflate the same layout, and each updateView call fills
 * the avatar, name, add time and signature from the bean that BaseViewGroup holds in mParams.
 */
package com.veltanix.ygwl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseViewGroup;
import com.veltanix.ygwl.bean.FriendBean;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.widget.CircleImageView;

public class ContentItem_My_Myfriend extends BaseViewGroup<FriendBean> {
	/**
	 * Image loader taken from this view's context and used for the avatar.
	 */
	MyImageLoader loader = MyImageLoader.getInstance(getContext());

	public ContentItem_My_Myfriend(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.item_my_myfriend_content,
				this);

	}

	public ContentItem_My_Myfriend(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_my_myfriend_content,
				this);

	}

	/**
	 * Caches the child lookups. It stays null until the first updateView, so later binds of the
	 * same row skip findViewById.
	 */
	private Holder mHolder;

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.name = (TextView) findViewById(R.id.tv_myfriend_name);
			mHolder.info = (TextView) findViewById(R.id.tv_myfriend_info);
			mHolder.time = (TextView) findViewById(R.id.tv_myfriend_time);
			mHolder.icon = (CircleImageView) findViewById(R.id.iv_myfriend_icon);

		}
		// The avatar URL is the image host prefix with the bean's relative image path appended.
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + mParams.getBuyuser_img(),
				mHolder.icon);
		mHolder.name.setText(mParams.getBuyuser_user());
		mHolder.time.setText(mParams.getAddtime());
		mHolder.info.setText(mParams.getBuyuser_signature());

	}

	private class Holder {
		TextView name, time, info;
		CircleImageView icon;
	}
}
