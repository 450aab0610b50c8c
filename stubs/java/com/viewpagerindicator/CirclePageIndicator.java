// Stand-in for viewpagerindicator's CirclePageIndicator: draws one dot per page of the ViewPager it is
// set on, the current page's dot filled, following page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws white dots four radii apart, centred; unlike the library, this stub reads no style
 * attributes and moves the filled dot only when a page is selected, not while scrolling.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * context.getResources().getDisplayMetrics().density;
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(radius / 3);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		current = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float step = radius * 4;
		float x = (getWidth() - count * step + step) / 2;
		for (int i = 0; i < count; i++, x += step) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
