package com.veltanix.ygwl.widget.RefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表的滚动部分：转发滚动事件给ZrcAbsListView.OnScrollListener，
 * 滑动时给新出现的顶部/底部Item播放进入动画
 */
public abstract class ZrcAbsListView extends ListView {
	protected int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private OnScrollListener mOnScrollListener;
	private int mItemAnimForTopIn, mItemAnimForBottomIn;
	private int mLastFirst = -1, mLastLast = -1;

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(ZrcAbsListView.this, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int last = firstVisibleItem + visibleItemCount - 1;
				if (mScrollState != SCROLL_STATE_IDLE && visibleItemCount > 0) {
					if (mItemAnimForTopIn != 0 && firstVisibleItem < mLastFirst) {
						getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), mItemAnimForTopIn));
					}
					if (mItemAnimForBottomIn != 0 && mLastLast >= 0 && last > mLastLast) {
						getChildAt(visibleItemCount - 1).startAnimation(
								AnimationUtils.loadAnimation(getContext(), mItemAnimForBottomIn));
					}
				}
				mLastFirst = firstVisibleItem;
				mLastLast = last;
				onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(ZrcAbsListView.this, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
	}

	/** 每次滚动或重新布局后调用 */
	protected abstract void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setItemAnimForTopIn(int animRes) {
		mItemAnimForTopIn = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		mItemAnimForBottomIn = animRes;
	}

	public interface OnScrollListener {
		void onScrollStateChanged(ZrcAbsListView view, int scrollState);

		void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
