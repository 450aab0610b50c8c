package com.veltanix.ygwl.widget.RefreshListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 简单的下拉刷新头部：一个圆圈（加载时转动）加上状态文字
 */
public class SimpleHeader implements Headable {
	private final Context mContext;
	private final float mDensity;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mState = STATE_REST;
	private String mMsg;

	public SimpleHeader(Context context) {
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;
		mTextPaint.setTextSize(15 * mDensity);
		mTextPaint.setColor(0xff666666);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * mDensity);
		mCirclePaint.setColor(0xff666666);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public void stateChange(int state, String text) {
		mState = state;
		mMsg = text;
	}

	@Override
	public int getHeight() {
		return (int) (50 * mDensity);
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void toastResultInOtherWay(Context ctx, int res) {
		if ((res == STATE_SUCCESS || res == STATE_FAIL) && mMsg != null) {
			Toast.makeText(ctx, mMsg, Toast.LENGTH_SHORT).show();
		}
	}

	private String getText() {
		switch (mState) {
		case STATE_PULL:
			return "下拉刷新";
		case STATE_RELEASE:
			return "松开刷新";
		case STATE_LOADING:
			return "正在加载...";
		case STATE_SUCCESS:
		case STATE_FAIL:
			return mMsg == null ? "" : mMsg;
		default:
			return "";
		}
	}

	@Override
	public boolean draw(Canvas canvas, int outW, int outH, int outX, int outY) {
		canvas.save();
		canvas.clipRect(outX, outY, outX + outW, outY + outH);
		float r = 8 * mDensity;
		float cy = outY + outH - getHeight() / 2f;
		String text = getText();
		float textW = mTextPaint.measureText(text);
		float cx = outX + (outW - textW) / 2f - 2 * r;
		boolean loading = mState == STATE_LOADING;
		float start = loading ? (SystemClock.uptimeMillis() % 1000) * 0.36f : -90;
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, loading ? 270 : 360, false, mCirclePaint);
		canvas.drawText(text, cx + 2 * r, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		canvas.restore();
		return loading;
	}
}
