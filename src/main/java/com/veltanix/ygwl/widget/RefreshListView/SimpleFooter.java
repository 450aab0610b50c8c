package com.veltanix.ygwl.widget.RefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * 简单的加载更多底部：一个转动的圆圈
 */
public class SimpleFooter implements Footable {
	private final float mDensity;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimpleFooter(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * mDensity);
		mCirclePaint.setColor(0xff666666);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public int getHeight() {
		return (int) (50 * mDensity);
	}

	@Override
	public boolean draw(Canvas canvas, int outW, int outH, int outX, int outY) {
		float r = 8 * mDensity;
		float cx = outX + outW / 2f;
		float cy = outY + outH / 2f;
		float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, 270, false, mCirclePaint);
		return true;
	}
}
