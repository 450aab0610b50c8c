/*
 * Shows the detail of a single post. It reads the post id from the launching intent and requests
 * the detail. handMessage then parses the reply into bean and pinfo and calls initComment, which
 * fills a header view with the author, text, images, like count and liker avatars, and attaches
 * the comment list below it. Tapping like calls zan; if the server answers with the error code,
 * cancleZan is sent instead, so the same tap toggles the like off. Submitting a comment posts it
 * and, on success, runs requestDetail again so the header and list are rebuilt from fresh data.
 */
package com.veltanix.ygwl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.CommentListAdapter;
import com.veltanix.ygwl.adapter.StateImagesAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.CommentinfoBean;
import com.veltanix.ygwl.bean.PraiseinfoBean;
import com.veltanix.ygwl.bean.StateListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.DipPixUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.widget.CircleImageView;
import com.veltanix.ygwl.widget.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateDetailActivity extends BaseActivity implements
		OnClickListener {

	MyImageLoader loader;
	StateListBean bean;
	ListView listview;
	/**
	 * Header view holding the post itself. It is inflated once and reused on every reload. It is
	 * removed from the list before a comment is sent and added back by initComment.
	 */
	View view;
	ImageView zan_iv;
	LinearLayout comment, zan_icons;
	TextView zan_count, ping_count;
	EditText edt_send;
	/**
	 * Post id taken from the intent extra "id" and sent as "tid" in every request this screen
	 * makes.
	 */
	String tid;
	GetJson getjson;
	/**
	 * Comments parsed from the "commentinfo" array of the detail reply; this list is handed to
	 * CommentListAdapter.
	 */
	List<CommentinfoBean> pinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_detail);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with an "id" extra.
		tid = getIntent().getExtras().getString("id");
		loader = MyImageLoader.getInstance(this);
		getjson = new GetJson(this);
		initTitle();
		// The reply arrives in handMessage under NEARBY_STATE_DETAIL_CODE, which sets bean before
		// initComment reads it.
		requestDetail();
	}

	/**
	 * 加载标题
	 */
	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView tv = (TextView) findViewById(R.id.tv_head_title);
		tv.setText("动态详情");
		back.setOnClickListener(this);
	}

	/**
	 * 请求网络数据，获取动态详情
	 */
	private void requestDetail() {
		DialogUtil.showLoadDialog(this);
		String url = com.veltanix.ygwl.common.UrlConstants.NEARBY_STATE_DETAIL_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", tid);
		requestJson(this, NEARBY_STATE_DETAIL_CODE, url, map);
	}

	/**
	 * 加载留言区域
	 */
	@SuppressWarnings("deprecation")
	private void initComment() {
		listview = (ListView) findViewById(R.id.lv_state_detail);
		// Inflating only on the first call keeps the same header across reloads; every field below
		// is overwritten with the new bean's values.
		if (view == null) {
			view = LayoutInflater.from(this).inflate(
					R.layout.item_nearby_state_content, null);
		}
		TextView name = (TextView) view.findViewById(R.id.tv_nearby_state_name);
		TextView content = (TextView) view
				.findViewById(R.id.tv_nearby_state_content);
		TextView time = (TextView) view.findViewById(R.id.tv_nearby_state_time);
		CustomGridView imgs = (CustomGridView) view
				.findViewById(R.id.gv_nearby_state_imgs);
		CircleImageView icon = (CircleImageView) view
				.findViewById(R.id.iv_nearby_state_icon);

		LinearLayout zan = (LinearLayout) view
				.findViewById(R.id.ll_nearby_state_zan);
		zan_iv = (ImageView) view.findViewById(R.id.iv_nearby_state_zan);
		LinearLayout ping = (LinearLayout) view
				.findViewById(R.id.ll_nearby_state_ping);
		comment = (LinearLayout) findViewById(R.id.ll_comment_state);
		edt_send = (EditText) findViewById(R.id.edt_send);
		ImageView iv_send = (ImageView) findViewById(R.id.iv_send);

		View v1 = view.findViewById(R.id.view_one);
		View v2 = view.findViewById(R.id.view_two);
		zan_count = (TextView) view
				.findViewById(R.id.tv_nearby_state_zan_count);
		ping_count = (TextView) view
				.findViewById(R.id.tv_nearby_state_ping_count);
		zan_icons = (LinearLayout) view
				.findViewById(R.id.ll_nearby_state_zan_icon);
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		zan_count.setVisibility(View.VISIBLE);
		ping_count.setVisibility(View.VISIBLE);
		zan_count.setText(bean.getPraisecount());
		ping_count.setText(bean.getCommentcount());
		name.setText(bean.getBuyuser_user());
		content.setText(bean.getComment());
		time.setText(bean.getAddtime());
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getBuyuser_img(), icon);
		String[] pics = bean.getTalk_img();
		StateImagesAdapter adapter = new StateImagesAdapter(this, pics);
		imgs.setAdapter(adapter);
		// The image grid is disabled so it takes no clicks or pressed state inside the header.
		imgs.setClickable(false);
		imgs.setEnabled(false);
		imgs.setPressed(false);

		// The avatar row is only made visible here. With a count of "0" its visibility stays as
		// the layout or an earlier cancleZan left it. A non-numeric count makes parseInt throw.
		if (Integer.parseInt(bean.getPraisecount()) != 0) // 当点赞数量不为0时，加载点赞头像
			zan_icons.setVisibility(View.VISIBLE);
		List<PraiseinfoBean> picons = bean.getPraiseinfo();
		// Child 0 of the avatar row is kept, and avatars start at index 1. Clearing them stops a
		// reload from duplicating avatars: with 3 avatars the row has 4 children and index 1 is
		// removed three times.
		while (zan_icons.getChildCount() > 1) { // 移除之前加载的点赞头像
			zan_icons.removeViewAt(1);
		}
		if (picons != null && picons.size() != 0) { // 循环获取点赞人icon，并添加
			for (int i = 0; i < picons.size(); i++) {
				// If the logged-in user appears among the likers, the like icon turns red to show
				// this user has already liked the post.
				if (null != AppGlobal.getInstance().getUserInfo()) { // 判断该用户登陆，当不为空时，将点赞按钮换成红色
					if (AppGlobal.getInstance().getUserInfo().getBuyuser_id()
							.equals(picons.get(i).getBuyuser_id())) { // 点赞评论，图标状态样式响应
						zan_iv.setImageResource(R.drawable.ceshizan_red);
					}
				}
				CircleImageView ic = new CircleImageView(this);
				// Avatars are 35dp square with a 10dp left margin, the same as the one zan()
				// appends after a successful like.
				LayoutParams lp = new LayoutParams(
						DipPixUtil.dip2px(this, 35), DipPixUtil.dip2px(this,
								35));
				lp.setMargins(DipPixUtil.dip2px(this, 10.0f), 0, 0, 0);
				ic.setLayoutParams(lp);
				loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP
						+ picons.get(i).getBuyuser_img(), ic);
				// The tag stores the liker's user id, which cancleZan compares against to find the
				// avatar to remove.
				ic.setTag(picons.get(i).getBuyuser_id());
				zan_icons.addView(ic);
			}
		}

		zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user the login screen opens and no request is sent.
				if (null == AppGlobal.getInstance().getUserInfo()) {
					startActivity(new Intent(StateDetailActivity.this,
							LoginActivity.class));
				} else {
					DialogUtil.showLoadDialog(StateDetailActivity.this);
					zan(AppGlobal.getInstance().getUserInfo().getBuyuser_id());
				}
			}
		});
		ping.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == AppGlobal.getInstance().getUserInfo()) {
					startActivity(new Intent(StateDetailActivity.this,
							LoginActivity.class));
				} else {
					// The comment input bar is only shown after this login check, so
					// submintComment can assume a logged-in user.
					comment.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if ("".equals(edt_send.getText().toString())) {
					showToast("请输入内容！", false);
				} else {
					DialogUtil.showLoadDialog(StateDetailActivity.this);
					String str = edt_send.getText().toString();
					edt_send.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_send.getWindowToken(), 0);
					comment.setVisibility(View.GONE);
					// The header is detached here because the reload triggered by a successful
					// comment runs initComment, which adds the same view again.
					listview.removeHeaderView(view);
					submintComment(str);
				}
			}
		});

		// The header is added before setAdapter, which older ListView versions require.
		listview.addHeaderView(view);
		CommentListAdapter cadapter = new CommentListAdapter(this, pinfo);
		listview.setAdapter(cadapter);
	}

	/**
	 * 提交评论，发送服务器
	 * 
	 * @param text
	 */
	protected void submintComment(String text) {
		Log.e("msg", text);
		String url = com.veltanix.ygwl.common.UrlConstants.STATE_COMMENT_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", tid);
		// Reads the current user without a null check; this is reached only through the send
		// button on the bar that the ping handler opens after its login check.
		map.put("buyuser_id", AppGlobal.getInstance().getUserInfo()
				.getBuyuser_id());
		map.put("comment", text);
		requestJson(this, COMMENT_STATE_CODE, url, map);
	}

	/**
	 * 取消点赞，发送服务器
	 * 
	 * @param buyuser_id
	 */
	protected void cancleZan(final String buyuser_id) {
		// Parameters go into the URL query string, and the current user's id is sent. The
		// buyuser_id argument is used only to find the matching avatar tag.
		getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.CANCLE_ZAN_URL + "tid="
				+ tid
				+ "&buyuser_id="
				+ AppGlobal.getInstance().getUserInfo().getBuyuser_id(),
				new JsonCallBack() {

					@Override
					public void getResponse(String response) {
						int code = JsonUtil.getIntValue(response, "code");
						if (code == CommonConfig.SUCCESS_CODE) {
							JsonUtil.getStrValue(response, "msg");
							// Decrements the displayed count, for example "3" becomes "2"; the
							// server's new count is not read.
							zan_count
									.setText((Integer.parseInt(zan_count
											.getText().toString()) - 1) + "");
							// Scans the avatars at indexes 1 and up and removes the one tagged
							// with buyuser_id.
							for (int i = 0; i < zan_icons.getChildCount() - 1; i++) {
								CircleImageView cv = (CircleImageView) zan_icons
										.getChildAt(i + 1);
								if (buyuser_id.equals(cv.getTag().toString())) {
									zan_icons.removeViewAt(i + 1);
								}
							}
							// Once the count text reaches "0", the whole avatar row is hidden.
							if ("0".equals(zan_count.getText().toString())) {
								zan_icons.setVisibility(View.GONE);
							}
							zan_icons
									.postInvalidate();
							zan_iv.setImageResource(R.drawable.ceshizan);
							showToast("取消点赞", true);
							DialogUtil.dismissLoadDialog();
						} else {
							JsonUtil.getStrValue(response, "msg");
							DialogUtil.dismissLoadDialog();
						}
					}
				});
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case NEARBY_STATE_DETAIL_CODE:
			// The reply is stored in the message bundle under a key spelled like the request
			// code's name.
			String rejson = msg.getData().getString(
					"NEARBY_STATE_DETAIL_CODE");
			int code = JsonUtil.getIntValue(rejson, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				// The post sits under "list", and its comments are nested inside that object under
				// "commentinfo". The TypeToken lets Gson build an ArrayList of CommentinfoBean.
				String res = GsonUtils.getJsonStr(rejson, "list");
				bean = GsonUtils.fromJson(res, StateListBean.class);
				String ppinfo = GsonUtils.getJsonStr(res, "commentinfo");
				Gson gson = new Gson();
				pinfo = gson.fromJson(ppinfo,
						new TypeToken<ArrayList<CommentinfoBean>>() {
						}.getType());
				// initComment runs only after both bean and pinfo are set.
				initComment();
				DialogUtil.dismissLoadDialog();
			} else if (code == CommonConfig.ERROR_CODE) {
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg, false);
				DialogUtil.dismissLoadDialog();
			}
			break;
		case COMMENT_STATE_CODE:
			String json = msg.getData().getString(
					"COMMENT_STATE_CODE");
			int code2 = JsonUtil.getIntValue(json, "code");
			if (code2 == CommonConfig.SUCCESS_CODE) {
				JsonUtil.getStrValue(json, "msg");
				showToast("评论成功", true);
				DialogUtil.dismissLoadDialog();
				// A full reload refreshes the comment count and list. The loading dialog for the
				// reload is shown again by requestDetail.
				requestDetail();
			} else if (code2 == CommonConfig.ERROR_CODE) {
				String emsg = JsonUtil.getStrValue(json, "msg");
				showToast(emsg, false);
				DialogUtil.dismissLoadDialog();
			}
			break;
		}
	}

	/**
	 * 点赞
	 * 
	 * @param id
	 */
	private void zan(final String id) {

		// On success the count goes up by one, and the current user's avatar is appended to the
		// row and tagged with id.
		getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.NEARBY_STATE_ZAN_URL + "tid="
				+ tid
				+ "&buyuser_id="
				+ AppGlobal.getInstance().getUserInfo().getBuyuser_id(),
				new JsonCallBack() {

					@Override
					public void getResponse(String response) {
						int code = JsonUtil.getIntValue(response, "code");
						if (code == CommonConfig.SUCCESS_CODE) {
							JsonUtil.getStrValue(response, "msg");
							zan_count
									.setText((Integer.parseInt(zan_count
											.getText().toString()) + 1) + "");
							CircleImageView ic = new CircleImageView(
									StateDetailActivity.this);
							LayoutParams lp = new LayoutParams(
									DipPixUtil.dip2px(StateDetailActivity.this,
											35), DipPixUtil.dip2px(
											StateDetailActivity.this, 35));
							lp.setMargins(DipPixUtil.dip2px(
									StateDetailActivity.this, 10.0f), 0, 0, 0);
							ic.setLayoutParams(lp);
							loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP
									+ AppGlobal.getInstance().getUserInfo()
											.getBuyuser_img(), ic);
							ic.setTag(id);
							zan_icons.addView(ic);
							zan_icons.setVisibility(View.VISIBLE);
							zan_icons
									.postInvalidate();
							zan_iv.setImageResource(R.drawable.ceshizan_red);
							showToast("成功点赞", true);
							DialogUtil.dismissLoadDialog();
						} else if (code == CommonConfig.ERROR_CODE) {
							JsonUtil.getStrValue(response, "msg");
							cancleZan(AppGlobal.getInstance().getUserInfo()
									.getBuyuser_id());
						} else {
							DialogUtil.dismissLoadDialog();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the title back button is registered with this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;

		default:
			break;
		}
	}
}
