package com.veltanix.ygwl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;

/**
 * ViewPager的标签栏：标签取自适配器的getPageTitle，点击标签切换页面，下划线跟随页面滑动
 */
public class PagerSlidingTabStrip extends LinearLayout {
	private ViewPager pager;
	private View[][] pageButtons;
	private int currentPosition;
	private float currentPositionOffset;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int selectedColor, textColor = 0xff666666;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		selectedColor = context.getResources().getColor(R.color.title_color);
		indicatorPaint.setColor(selectedColor);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		select(pager.getCurrentItem());
	}

	/**
	 * 附近页面用：除了标签，还只显示当前页面自己的按钮
	 * （会员列表、活动筛选、动态筛选和发布、商家筛选）
	 */
	public void setViewPager_two(ViewPager pager, View vip, View activityDrop, View stateDrop,
			View statePublish, View businessDrop) {
		pageButtons = new View[][] { { vip }, { activityDrop }, { stateDrop, statePublish }, { businessDrop } };
		setViewPager(pager);
	}

	private void select(int position) {
		currentPosition = position;
		currentPositionOffset = 0f;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : textColor);
		}
		if (pageButtons != null) {
			for (int i = 0; i < pageButtons.length; i++) {
				for (View b : pageButtons[i]) {
					b.setVisibility(i == position ? View.VISIBLE : View.GONE);
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		View tab = getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentPositionOffset > 0f && currentPosition < getChildCount() - 1) {
			View next = getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
