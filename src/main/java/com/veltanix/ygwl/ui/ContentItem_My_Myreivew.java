/*
 * Review-history row view: each updateView shows who was reviewed, the date and the review text,
 * and turns the bean's score string into a row of red and gray stars.
 */
package com.veltanix.ygwl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseViewGroup;
import com.veltanix.ygwl.bean.MyReviewBean;
import com.veltanix.ygwl.net.MyImageLoader;

public class ContentItem_My_Myreivew extends BaseViewGroup<MyReviewBean> {
	MyImageLoader loader = MyImageLoader.getInstance(getContext());

	public ContentItem_My_Myreivew(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				R.layout.item_my_myreview_content, this);

	}

	public ContentItem_My_Myreivew(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.item_my_myreview_content, this);

	}

	/**
	 * Child views are looked up once on the first updateView and reused afterwards.
	 */
	private Holder mHolder;

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.title = (TextView) findViewById(R.id.tv_myreview_title);
			mHolder.time = (TextView) findViewById(R.id.tv_myreview_time);
			mHolder.content = (TextView) findViewById(R.id.tv_myreview_content);
			mHolder.stars = (LinearLayout) findViewById(R.id.ll_myreview_stars);

		}
		mHolder.title.setText("您评论了"+mParams.getSp_man());
		mHolder.time.setText(mParams.getPl_date());
		mHolder.content.setText(mParams.getPl_content());
		// The score arrives as text and must parse as an integer, or parseInt throws. The star row
		// must hold at least five ImageView children, and at least as many as the score.
		int count = Integer.parseInt(mParams.getPl_fs());
		// All five stars are reset to gray first, because a reused row may still show red stars
		// from a higher earlier score. The next loop then paints the first count stars red, so "3"
		// gives three red stars and two gray ones.
		for (int i = 0; i < 5; i++) {
			ImageView star = (ImageView) mHolder.stars.getChildAt(i);
			star.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.star_gray));
		}
		for (int i = 0; i < count; i++) {
			ImageView star = (ImageView) mHolder.stars.getChildAt(i);
			star.setImageDrawable(getContext().getResources().getDrawable(
					R.drawable.star_red));
		}

	}

	private class Holder {
		TextView title, time, content;
		LinearLayout stars;
	}
}
