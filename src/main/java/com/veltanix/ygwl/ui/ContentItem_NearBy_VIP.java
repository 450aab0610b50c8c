/*
 * Row view for the nearby VIP list: each updateView shows the user's name, a distance-and-time
 * line, the signature and the avatar from the bound bean. Both constructors inflate the same
 * layout and build the same avatar display options, so either creation path binds the row the same
 * way.
 */
package com.veltanix.ygwl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseViewGroup;
import com.veltanix.ygwl.bean.VIPListBean;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.widget.CircleImageView;

/**
 * 我附近VIP中ListView的Item内容样式ViewGroup
 */
public class ContentItem_NearBy_VIP extends BaseViewGroup<VIPListBean> {
	ImageLoader loader;
	private GetJson getjson;
	/**
	 * Avatar options: memory and disk caching, RGB_565 bitmaps that use half the per-pixel memory
	 * of ARGB_8888, and exact scaling to the target view.
	 */
	private DisplayImageOptions options;

	public ContentItem_NearBy_VIP(Context context) {
		super(context);
		getjson=new GetJson(context);
		LayoutInflater.from(context).inflate(R.layout.item_nearby_vip_content, this);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 图片在内存中缓存
				.cacheOnDisk(true) // 图片在sd卡中缓存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片格式
				.imageScaleType(ImageScaleType.EXACTLY).build(); // 自适应
	}

	public ContentItem_NearBy_VIP(Context context, AttributeSet attrs) {
		super(context, attrs);
		getjson=new GetJson(context);
		LayoutInflater.from(context).inflate(R.layout.item_nearby_vip_content, this);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 图片在内存中缓存
				.cacheOnDisk(true) // 图片在sd卡中缓存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片格式
				.imageScaleType(ImageScaleType.EXACTLY).build(); // 自适应

	}

	/**
	 * Holds the looked-up children and is filled on the first updateView only.
	 */
	private Holder mHolder;
	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.name=(TextView)findViewById(R.id.tv_nearby_vip_item_name);
			mHolder.info=(TextView)findViewById(R.id.tv_nearby_vip_item_info);
			mHolder.content=(TextView)findViewById(R.id.tv_nearby_vip_item_content);
			mHolder.icon=(CircleImageView)findViewById(R.id.iv_nearby_item_icon);
		}
		mHolder.name.setText(mParams.getBuyuser_user());
		// Distance and time are joined with a km unit, so distance 1.5 and a time text T give
		// "1.5km T".
		mHolder.info.setText(mParams.getDistance()+"km "+mParams.getTime());
		mHolder.content.setText(mParams.getBuyuser_signature());
		// The avatar goes through the global ImageLoader singleton with these options. Its URL is
		// the image host prefix plus the bean's relative path.
		ImageLoader.getInstance().displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP+mParams.getBuyuser_img(), mHolder.icon, options);
	}
	
	private class Holder {
		TextView name, info, content;
		CircleImageView icon;
      }
}
