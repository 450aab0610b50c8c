/*
 * Supplies advert pages to a ViewPager, one per PicBean. Each page is inflated, and its image is
 * loaded by MyImageLoader from the picture host, a "/" and the bean's img path. When a click
 * listener is given, each page is tagged with its position and gets the shared listener, so the
 * listener can read the tag to tell which advert was tapped.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.PicBean;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;

import java.util.List;

public class HomeAdvertPagerAdapter extends PagerAdapter {

	private List<PicBean> mList;
	private Context mContext;
	private View.OnClickListener mListener;
	private GetJson getjson;
	private MyImageLoader loader;

	public HomeAdvertPagerAdapter(Context context,
			List<PicBean> list, View.OnClickListener listener) {
		mContext = context;
		mList = list;
		mListener = listener;
		getjson = new GetJson(context);
		loader = MyImageLoader.getInstance(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view itself, as isViewFromObject compares by identity, so
		// removing it undoes instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// With an empty list no page is made and null is returned, but getCount is 0 then, so the
		// pager asks for no pages.
		if (mList.size() != 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_home_advert, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_home_advert);
			String url = com.veltanix.ygwl.common.UrlConstants.PICIP + "/" + mList.get(position).getImg();
			loader.displayImage(url, iv);
			if (mListener != null) {
				// The position tag is what the shared listener reads to find the advert.
				view.setTag(position);
				view.setClickable(true);
				view.setOnClickListener(mListener);
			}
			container.addView(view);
		}
		return view;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
