/*
 * Shows one product, loaded by g_id. The detail answer fills the views and a count of the comments
 * in its "comment" array. Each onResume asks the server whether the user has collected the product
 * and stores the answer in collected. Cart, collect and comment taps all need a logged-in user.
 * Cart and collect share send, which runs their success step only on a success code. A successful
 * comment reloads the detail so the count updates.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.GoodsCommentBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.common.UrlConstants;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product detail for the g_id the callers put under "id" (ProductsListActivity also puts "sp_id").
 * Adds the product to the logged-in user's cart, collects or uncollects it, opens its comments and posts
 * a comment on it.
 */
public class ProductsDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Sent as g_id for detail, comment and cart, and as id with type=2 for the collection calls.
	 */
	private String id;
	private TextView tv_name, tv_title, tv_price, tv_oldprice, tv_comments;
	private ImageView iv_img;
	private Button btn_collect;
	private RatingBar rb_comment;
	private EditText et_comment;
	/**
	 * Flips only inside send's success step, so it follows the server's answer.
	 */
	private boolean collected = false;
	GetJson getjson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_detail);
		getjson = new GetJson(this);
		// Only "id" is read; other extras such as sp_id go unused here.
		id = getIntent().getExtras().getString("id");
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		((TextView) findViewById(R.id.tv_head_title)).setText("商品详情");
		back.setOnClickListener(this);
		iv_img = (ImageView) findViewById(R.id.iv_products_detail_img);
		tv_name = (TextView) findViewById(R.id.tv_products_detail_name);
		tv_title = (TextView) findViewById(R.id.tv_products_detail_title);
		tv_price = (TextView) findViewById(R.id.tv_products_detail_price);
		tv_oldprice = (TextView) findViewById(R.id.tv_products_detail_oldprice);
		tv_comments = (TextView) findViewById(R.id.tv_products_detail_comments);
		btn_collect = (Button) findViewById(R.id.btn_products_detail_collect);
		rb_comment = (RatingBar) findViewById(R.id.rb_products_detail);
		et_comment = (EditText) findViewById(R.id.et_products_detail_comment);
		btn_collect.setOnClickListener(this);
		findViewById(R.id.btn_products_detail_addcar).setOnClickListener(this);
		findViewById(R.id.btn_products_detail_comment).setOnClickListener(this);
		findViewById(R.id.ll_products_detail_comments).setOnClickListener(this);
		requestDetail();
	}

	private void requestDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("g_id", id);
		requestJson(this, PRODUCTS_DETAIL_CODE, UrlConstants.PRODUCTS_DETAIL_URL, map);
	}

	/** Checks again on each return, e.g. from the login that a tap opened. */
	@Override
	protected void onResume() {
		super.onResume();
		if (userId() != null) {
			// 查看收藏状态 (type 2 = goods, as in My.getcollectinfo); the button waits for the answer.
			btn_collect.setEnabled(false);
			getjson.loadNetWorkData(UrlConstants.CHECK_COLLECT_URL + "buyuser_id=" + userId() + "&type=2&id=" + id,
					new JsonCallBack() {
						@Override
						public void getResponse(String json) {
							// Only the exact string "1" inside "list" counts as collected.
							collected = "1".equals(JsonUtil.getStrValue(JsonUtil.getStrValue(json, "list"), "iscollect"));
							btn_collect.setText(collected ? "已收藏" : "收藏");
							btn_collect.setEnabled(true);
						}
					});
		}
	}

	private String userId() {
		return AppGlobal.getInstance().getUserInfo() == null ? null
				: AppGlobal.getInstance().getUserInfo().getBuyuser_id();
	}

	private void comment() {
		String content = et_comment.getText().toString();
		if ("".equals(content)) {
			showToast("请输入评论内容", false);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("g_id", id);
		map.put("buyuser_id", userId());
		// The rating is cut to a whole number, e.g. 4.5 stars is sent as "4".
		map.put("p_fenshu", (int) rb_comment.getRating() + "");
		map.put("p_unote", content);
		requestJson(this, COMMENT_GOODS_CODE, UrlConstants.COMMENT_GOODS_URL, map);
	}

	@Override
	public void handMessage(Message msg) {
		String rejson;
		switch (msg.what) {
		case PRODUCTS_DETAIL_CODE:
			rejson = msg.getData().getString("PRODUCTS_DETAIL_CODE");
			if (JsonUtil.getIntValue(rejson, "code") == CommonConfig.SUCCESS_CODE) {
				String res = JsonUtil.getStrValue(rejson, "list");
				tv_name.setText(JsonUtil.getStrValue(res, "g_name"));
				tv_title.setText(JsonUtil.getStrValue(res, "title"));
				tv_price.setText("会员价：" + JsonUtil.getStrValue(res, "g_vip_price") + "元");
				tv_oldprice.setText("原价：" + JsonUtil.getStrValue(res, "g_price") + "元");
				// Gson parses the "comment" array; a missing value gives null, which the next line
				// counts as 0.
				List<GoodsCommentBean> comments = new Gson().fromJson(JsonUtil.getStrValue(res, "comment"),
						new TypeToken<ArrayList<GoodsCommentBean>>() {}.getType());
				tv_comments.setText("全部评论(" + (comments == null ? 0 : comments.size()) + ")");
				MyImageLoader.getInstance(this).displayImage(UrlConstants.PICIP + JsonUtil.getStrValue(res, "img_url"), iv_img);
			} else {
				showToast(JsonUtil.getStrValue(rejson, "msg"), false);
			}
			break;
		case COMMENT_GOODS_CODE:
			rejson = msg.getData().getString("COMMENT_GOODS_CODE");
			if (JsonUtil.getIntValue(rejson, "code") == CommonConfig.SUCCESS_CODE) {
				showToast("评论成功", true);
				et_comment.setText("");
				// Reloads the detail so the comment count includes the new comment.
				requestDetail();
			} else {
				showToast(JsonUtil.getStrValue(rejson, "msg"), false);
			}
			break;
		}
	}

	/** Answers of the cart and collection calls: 1001 runs done, anything else shows msg. */
	private void send(String url, final Runnable done) {
		getjson.loadNetWorkData(url, new JsonCallBack() {
			@Override
			public void getResponse(String json) {
				if (JsonUtil.getIntValue(json, "code") == CommonConfig.SUCCESS_CODE) {
					// Runs on the response callback, and only after a success code.
					done.run();
				} else {
					showToast(JsonUtil.getStrValue(json, "msg"), false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.ll_products_detail_comments:
			Intent intent = new Intent(this, GoodsCommentsActivity.class);
			intent.putExtra("g_id", id);
			startActivity(intent);
			break;
		case R.id.btn_products_detail_addcar:
		case R.id.btn_products_detail_collect:
		case R.id.btn_products_detail_comment:
			// Logged out: all three buttons open the login screen, and onResume checks again on
			// return.
			if (userId() == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (v.getId() == R.id.btn_products_detail_comment) {
				comment();
			} else if (v.getId() == R.id.btn_products_detail_addcar) {
				// Each tap adds exactly one unit (g_num=1).
				send(UrlConstants.ADDTO_CAR_URL + "buyuser_id=" + userId() + "&g_id=" + id + "&g_num=1", new Runnable() {
					public void run() {
						AppGlobal.ifshopping = true; // the cart tab reloads when it shows again
						showToast("已加入购物车", true);
					}
				});
			} else {
				// Example: with collected true this calls DIS_COLLECTION_URL; on success collected
				// becomes false and the button reads 收藏.
				send((collected ? UrlConstants.DIS_COLLECTION_URL : UrlConstants.COLLECTION_URL)
						+ "buyuser_id=" + userId() + "&type=2&id=" + id, new Runnable() {
					public void run() {
						collected = !collected;
						btn_collect.setText(collected ? "已收藏" : "收藏");
						showToast(collected ? "收藏成功" : "已取消收藏", true);
					}
				});
			}
			break;
		}
	}
}
