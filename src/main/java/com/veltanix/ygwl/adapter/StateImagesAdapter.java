/*
 * Shows one ImageView per image path of a post's picture grid. Cells are built in code rather than
 * inflated. Each path is appended to UrlConstants.PICIP and loaded through the shared
 * MyImageLoader.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltanix.ygwl.common.UrlConstants;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.DipPixUtil;

/**
 * 动态的图片九宫格，一张图一格
 */
public class StateImagesAdapter extends BaseAdapter {

	private Context context;
	private String[] imgs;
	/**
	 * Shared singleton loader, fetched once in the constructor.
	 */
	MyImageLoader loader;

	public StateImagesAdapter(Context context, String[] imgs) {
		this.context = context;
		this.imgs = imgs;
		loader = MyImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// 没有图片时为空
		return imgs == null ? 0 : imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the stored path as is, without the PICIP prefix.
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		// New cells fill the column width, are 90 dp tall and crop the picture to fit. Recycled
		// cells keep that setup and only get a new image.
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DipPixUtil.dip2px(context, 90)));
		}
		// The URL is plain concatenation, so stored paths must be relative to the PICIP base.
		loader.displayImage(UrlConstants.PICIP + imgs[position], iv);
		return iv;
	}
}
