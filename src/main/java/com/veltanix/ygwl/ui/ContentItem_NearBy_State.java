/*
 * Row view for the nearby status feed: updateView fills the author, text, time, avatar and an
 * optional image grid, then wires up the praise area. A tap with no logged-in user opens the login
 * screen; otherwise it shows the load dialog and sends a praise request. The server's success code
 * adds one to the shown count. Its error code is treated as an earlier praise and sends a cancel
 * request, which subtracts one. Each final branch dismisses the dialog that was opened on the tap.
 */
package com.veltanix.ygwl.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.adapter.StateImagesAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseViewGroup;
import com.veltanix.ygwl.bean.StateListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.widget.CircleImageView;
import com.veltanix.ygwl.widget.CustomGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我附近State中ListView的Item内容样式ViewGroup
 */
public class ContentItem_NearBy_State extends BaseViewGroup<StateListBean> {
	/**
	 * Constructor context kept for the praise listener, which uses it to start the login activity
	 * and to show the dialog.
	 */
	Context context;
	ImageLoader loader;
	/**
	 * Network helper used by both the praise request and the cancel request.
	 */
	GetJson getjson;
	/**
	 * Avatar display options, built the same way in both constructors: memory and disk caching,
	 * RGB_565 bitmaps and exact scaling.
	 */
	private DisplayImageOptions options;

	public ContentItem_NearBy_State(Context context) {
		super(context);
		getjson = new GetJson(context);
		LayoutInflater.from(context).inflate(
				R.layout.item_nearby_state_content, this);
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 图片在内存中缓存
				.cacheOnDisk(true) // 图片在sd卡中缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565) // 图片格式
				.imageScaleType(ImageScaleType.EXACTLY).build(); // 自适应
	}

	public ContentItem_NearBy_State(Context context, AttributeSet attrs) {
		super(context, attrs);
		getjson = new GetJson(context);
		LayoutInflater.from(context).inflate(
				R.layout.item_nearby_state_content, this);
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 图片在内存中缓存
				.cacheOnDisk(true) // 图片在sd卡中缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565) // 图片格式
				.imageScaleType(ImageScaleType.EXACTLY).build(); // 自适应
	}

	private Holder mHolder;

	/**
	 * Caches the child views. It is created on the first updateView and reused on every later bind
	 * of this row.
	 */
	private class Holder {
		TextView name, time, content, zan, ping;
		CustomGridView imgs;
		CircleImageView icon;
		ImageView iv_zan;
		LinearLayout container, ll_zan_icon, ll_zan;
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.name = (TextView) findViewById(R.id.tv_nearby_state_name);
			mHolder.content = (TextView) findViewById(R.id.tv_nearby_state_content);
			mHolder.time = (TextView) findViewById(R.id.tv_nearby_state_time);
			mHolder.imgs = (CustomGridView) findViewById(R.id.gv_nearby_state_imgs);
			mHolder.icon = (CircleImageView) findViewById(R.id.iv_nearby_state_icon);
			mHolder.zan = (TextView) findViewById(R.id.tv_nearby_state_zan_count);
			mHolder.ll_zan_icon = (LinearLayout) findViewById(R.id.ll_nearby_state_zan_icon);
			mHolder.ll_zan = (LinearLayout) findViewById(R.id.ll_nearby_state_zan);
			mHolder.iv_zan = (ImageView) findViewById(R.id.iv_nearby_state_zan);
			mHolder.ping = (TextView) findViewById(R.id.tv_nearby_state_ping_count);

		}
		mHolder.name.setText(mParams.getBuyuser_user());
		mHolder.content.setText(mParams.getComment());
		mHolder.time.setText(mParams.getAddtime());
		ImageLoader.getInstance().displayImage(
				com.veltanix.ygwl.common.UrlConstants.PICIP + mParams.getBuyuser_img(), mHolder.icon,
				options);
		final String[] imgs = mParams.getTalk_img();
		// A null image array hides the grid. The else branch sets VISIBLE again because a reused
		// row may have been hidden by an earlier bind.
		if (imgs == null) {
			mHolder.imgs.setVisibility(View.GONE);
		} else {
			mHolder.imgs.setVisibility(View.VISIBLE);
			StateImagesAdapter adapter = new StateImagesAdapter(getContext(),
					imgs);
			mHolder.imgs.setAdapter(adapter);
			// The grid is made non-clickable and disabled, so it only displays the images.
			mHolder.imgs.setClickable(false);
			mHolder.imgs.setEnabled(false);
			mHolder.imgs.setPressed(false);
		}
		// Appending an empty string turns the praise count into text. The zan callbacks later
		// parse this text back into an integer.
		mHolder.zan.setText(mParams.getPraisecount() + "");
		mHolder.ping.setText(mParams.getCommentcount());
		// Each bind sets a new listener that replaces the previous one, so a tap acts on the
		// current mParams.
		mHolder.ll_zan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppGlobal.getInstance().getUserInfo()==null){
					context.startActivity(new Intent(context,LoginActivity.class));
				}else{
					DialogUtil.showLoadDialog(context);
					zan(AppGlobal.getInstance().getUserInfo().getBuyuser_id());
						
					
				}
				
			}
				
		});

	}
	

	/**
	 * Turns a millisecond epoch string into a relative label: just now under a minute, then whole
	 * minutes, then whole hours, and past a day the MM-dd date. For example, an interval of 150000
	 * ms divided by 60000 gives 2 minutes.
	 */
	private CharSequence getTime(String time) {
		Long thatTime = Long.parseLong(time);
		Long now = System.currentTimeMillis();
		Long interval = now - thatTime;
		String result = null;
		if (interval < 1000 * 60) {
			result = "刚刚";
		} else if (interval < 1000 * 60 * 60) {

			result = (interval / (1000 * 60)) + "分钟前";
		} else if (interval < 1000 * 60 * 60 * 24) {
			result = (interval / (1000 * 60 * 60)) + "小时前";
		} else {
			SimpleDateFormat myFmt = new SimpleDateFormat("MM-dd");
			result = myFmt.format(new Date(thatTime));
		}
		return result;
	}
	/**
	 * Builds the URL from the item id and the logged-in user's buyuser_id, so it must only be
	 * called while a user is logged in.
	 */
	private void zan(String id) {
		getjson.loadNetWorkData(
				com.veltanix.ygwl.common.UrlConstants.NEARBY_STATE_ZAN_URL + "tid="
						+ mParams.getId() + "&buyuser_id="
						+ AppGlobal.getInstance().getUserInfo().getBuyuser_id(), new JsonCallBack() {
					
					@Override
					public void getResponse(String result) {
						int code = JsonUtil.getIntValue(result, "code");
						if (code == CommonConfig.SUCCESS_CODE) {
							JsonUtil.getStrValue(result, "msg");
							
							
							mHolder.zan.setText((Integer.parseInt(mHolder.zan.getText().toString()) + 1)+ "");
									
							DialogUtil.dismissLoadDialog();
						} else if (code == CommonConfig.ERROR_CODE) {
							// already praised: withdraw the praise instead
							JsonUtil.getStrValue(result, "msg");
							// The load dialog stays open here, and cancleZan's callback dismisses
							// it.
							cancleZan(AppGlobal.getInstance().getUserInfo().getBuyuser_id());
						} else {
							DialogUtil.dismissLoadDialog();
						}
					}
				});

	}
	/**
	 * Withdraws the praise using the same query shape as zan. On success the shown count drops by
	 * one, and in every case the dialog is dismissed.
	 */
	protected void cancleZan(String buyuser_id) {
		getjson.loadNetWorkData(
				com.veltanix.ygwl.common.UrlConstants.CANCLE_ZAN_URL + "tid="
						+ mParams.getId() + "&buyuser_id="
						+ AppGlobal.getInstance().getUserInfo().getBuyuser_id(), new JsonCallBack() {
					
					@Override
					public void getResponse(String result) {
						int code = JsonUtil.getIntValue(result, "code");
						if (code == CommonConfig.SUCCESS_CODE) {
							JsonUtil.getStrValue(result, "msg");
							mHolder.zan.setText((Integer.parseInt(mHolder.zan.getText().toString()) - 1)+ "");
							DialogUtil.dismissLoadDialog();
						} else {
							JsonUtil.getStrValue(result, "msg");
							DialogUtil.dismissLoadDialog();
						}
					}
				});
		
	}
	
}
