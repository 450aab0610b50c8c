package com.veltanix.ygwl.widget.PullableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 包住一个Pullable视图：它在顶部时下拉则调用onRefresh，在底部时上拉则调用onLoadMore，
 * 直到refreshFinish/loadmoreFinish才会再次触发
 */
public class PullToRefreshLayout extends RelativeLayout {
	private OnRefreshListener mListener;
	private boolean refreshing, loading;
	private float downY;
	private final int threshold;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mListener != null
				&& getChildAt(0) instanceof Pullable) {
			Pullable pullable = (Pullable) getChildAt(0);
			float dy = ev.getY() - downY;
			if (dy > threshold && !refreshing && !loading && pullable.canPullDown()) {
				refreshing = true;
				mListener.onRefresh(this);
			} else if (dy < -threshold && !refreshing && !loading && pullable.canPullUp()) {
				loading = true;
				mListener.onLoadMore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 刷新结束 */
	public void refreshFinish(int refreshResult) {
		refreshing = false;
	}

	/** 加载结束 */
	public void loadmoreFinish(int refreshResult) {
		loading = false;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
