/*
 * Shows one shop, loaded from the server by the id in the extras. onCreate reads the extras and
 * sends the detail request. handMessage then fills the views and the sp_name, title, sp_img and
 * position fields, which the map tap passes on. Each onResume asks the server whether the user has
 * collected the shop and stores the answer in collected. A later collect tap reads that flag to
 * choose between collecting and uncollecting. Collect and comment taps go to the login screen
 * while no user is logged in.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.common.UrlConstants;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shop detail for the shop id the callers put under "id" (some also put "sp_name" and the shop's
 * lat/lng as "x"/"y"). Opens the shop's goods, comments and map, collects or uncollects the shop
 * and posts a comment on it.
 */
public class BusinessDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * These start from the extras and are overwritten by the detail answer, except that lat/lng
	 * are only filled when the extras lack them.
	 */
	private String id, sp_name, lat, lng, sp_img, title;
	private TextView tv_title, tv_name, tv_info, tv_type, tv_tel;
	private ImageView iv_img;
	private Button btn_collect;
	private RatingBar rb_comment;
	private EditText et_comment;
	/**
	 * Mirrors the server's iscollect. It flips only after a successful collect or uncollect
	 * answer, so the button text tracks the server.
	 */
	private boolean collected = false;
	/**
	 * Shared by the collection check and the collect call; it is created before any request is
	 * sent.
	 */
	GetJson getjson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_detail);
		getjson = new GetJson(this);
		// Callers must pass extras; with none, getExtras returns null.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		sp_name = bundle.getString("sp_name");
		lat = bundle.getString("x");
		lng = bundle.getString("y");
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		// Placeholder title until the detail answer replaces it with the server's name.
		tv_title.setText(sp_name == null ? "商家详情" : sp_name);
		back.setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.iv_business_detail_img);
		tv_name = (TextView) findViewById(R.id.tv_business_detail_name);
		tv_info = (TextView) findViewById(R.id.tv_business_detail_title);
		tv_type = (TextView) findViewById(R.id.tv_business_detail_type);
		tv_tel = (TextView) findViewById(R.id.tv_business_detail_tel);
		btn_collect = (Button) findViewById(R.id.btn_business_detail_collect);
		rb_comment = (RatingBar) findViewById(R.id.rb_business_detail);
		et_comment = (EditText) findViewById(R.id.et_business_detail_comment);
		btn_collect.setOnClickListener(this);
		findViewById(R.id.btn_business_detail_comment).setOnClickListener(this);
		findViewById(R.id.ll_business_detail_map).setOnClickListener(this);
		findViewById(R.id.ll_business_detail_products).setOnClickListener(this);
		findViewById(R.id.ll_business_detail_comments).setOnClickListener(this);
		// Asynchronous: the answer comes back through handMessage under BUSINESS_DETAIL_CODE.
		requestDetail();
	}

	/** Checks again on each return, e.g. from the login that a tap opened. */
	@Override
	protected void onResume() {
		super.onResume();
		checkCollect();
	}

	private void requestDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		requestJson(this, BUSINESS_DETAIL_CODE, UrlConstants.BUSINESS_DETAIL_URL, map);
	}

	/**
	 * Null when no user is logged in; every caller treats null as needing a login.
	 */
	private String userId() {
		return AppGlobal.getInstance().getUserInfo() == null ? null
				: AppGlobal.getInstance().getUserInfo().getBuyuser_id();
	}

	/** 查看收藏状态 (type 1 = shop, as in My.getcollectinfo) */
	private void checkCollect() {
		// Logged out: the button keeps its layout text and stays enabled, so a tap reaches the
		// login branch.
		if (userId() == null) {
			return;
		}
		// The button waits for the answer, so that it can't overwrite a tap's result.
		btn_collect.setEnabled(false);
		getjson.loadNetWorkData(UrlConstants.CHECK_COLLECT_URL + "buyuser_id=" + userId() + "&type=1&id=" + id,
				new JsonCallBack() {
					@Override
					public void getResponse(String json) {
						// The flag sits inside "list". Only the exact string "1" counts as
						// collected; a missing or other value means not collected.
						collected = "1".equals(JsonUtil.getStrValue(JsonUtil.getStrValue(json, "list"), "iscollect"));
						btn_collect.setText(collected ? "已收藏" : "收藏");
						btn_collect.setEnabled(true);
					}
				});
	}

	/**
	 * Reached only after onClick has checked for a user. Example: with collected false it calls
	 * COLLECTION_URL, and on success collected becomes true and the button reads 已收藏.
	 */
	private void collect() {
		String url = (collected ? UrlConstants.DIS_COLLECTION_URL : UrlConstants.COLLECTION_URL)
				+ "buyuser_id=" + userId() + "&type=1&id=" + id;
		getjson.loadNetWorkData(url, new JsonCallBack() {
			@Override
			public void getResponse(String json) {
				if (JsonUtil.getIntValue(json, "code") == CommonConfig.SUCCESS_CODE) {
					collected = !collected;
					btn_collect.setText(collected ? "已收藏" : "收藏");
					showToast(collected ? "收藏成功" : "已取消收藏", true);
				} else {
					// On failure collected is left unchanged, so the next tap sends the same
					// request again.
					showToast(JsonUtil.getStrValue(json, "msg"), false);
				}
			}
		});
	}

	private void comment() {
		String content = et_comment.getText().toString();
		// Only an empty field is refused; text that is just spaces is sent.
		if ("".equals(content)) {
			showToast("请输入评论内容", false);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("sp_id", id);
		map.put("buyuser_id", userId());
		// The rating is cut to a whole number, e.g. 3.5 stars is sent as "3".
		map.put("pl_fs", (int) rb_comment.getRating() + "");
		map.put("pl_content", content);
		requestJson(this, COMMENT_BUSINESS_CODE, UrlConstants.COMMENT_BUSINESS_URL, map);
	}

	@Override
	public void handMessage(Message msg) {
		String rejson;
		switch (msg.what) {
		case BUSINESS_DETAIL_CODE:
			// The base class stores each answer under the name of its request code.
			rejson = msg.getData().getString("BUSINESS_DETAIL_CODE");
			if (JsonUtil.getIntValue(rejson, "code") == CommonConfig.SUCCESS_CODE) {
				String res = JsonUtil.getStrValue(rejson, "list");
				// The server's name replaces the extras' sp_name, so the products and map screens
				// get the server's version.
				sp_name = JsonUtil.getStrValue(res, "sp_man");
				title = JsonUtil.getStrValue(res, "title");
				sp_img = JsonUtil.getStrValue(res, "sp_img");
				// The callers' x/y win; callers that put only "id" get the shop's own position.
				if (lat == null || lng == null) {
					// Callers that passed only "id" rely on these for the map screen.
					lat = JsonUtil.getStrValue(res, "buyuser_lat");
					lng = JsonUtil.getStrValue(res, "buyuser_lng");
				}
				tv_title.setText(sp_name);
				tv_name.setText(sp_name);
				// An empty title shows a placeholder text, but the map screen still receives the
				// empty title.
				tv_info.setText("".equals(title) ? "暂无活动详情" : title);
				tv_type.setText(JsonUtil.getStrValue(res, "classname"));
				tv_tel.setText("电话：" + JsonUtil.getStrValue(res, "sp_tel"));
				// sp_img is a path relative to PICIP.
				MyImageLoader.getInstance(this).displayImage(UrlConstants.PICIP + sp_img, iv_img);
			} else {
				showToast(JsonUtil.getStrValue(rejson, "msg"), false);
			}
			break;
		case COMMENT_BUSINESS_CODE:
			rejson = msg.getData().getString("COMMENT_BUSINESS_CODE");
			if (JsonUtil.getIntValue(rejson, "code") == CommonConfig.SUCCESS_CODE) {
				showToast("评论成功", true);
				// The text is cleared only on success, so a failed comment can be resent as typed.
				et_comment.setText("");
			} else {
				showToast(JsonUtil.getStrValue(rejson, "msg"), false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.ll_business_detail_products:
			intent = new Intent(this, ProductsListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("sp_name", sp_name);
			startActivity(intent);
			break;
		case R.id.ll_business_detail_comments:
			intent = new Intent(this, BusinessCommentsActivity.class);
			intent.putExtra("sp_id", id);
			startActivity(intent);
			break;
		// lat/lng come from the extras or the detail answer; before that answer, with no extras,
		// they are still null.
		case R.id.ll_business_detail_map:
			intent = new Intent(this, BusinessMapActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("businessname", sp_name);
			intent.putExtra("jianmian", title);
			intent.putExtra("sp_img", sp_img);
			startActivity(intent);
			break;
		case R.id.btn_business_detail_collect:
		// Collect and comment share the login gate. After logging in, onResume checks the
		// collection state again.
		case R.id.btn_business_detail_comment:
			if (userId() == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (v.getId() == R.id.btn_business_detail_collect) {
				collect();
			} else {
				comment();
			}
			break;
		}
	}
}
