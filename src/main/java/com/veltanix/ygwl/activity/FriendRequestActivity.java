/*
 * Lists pending friend requests for the signed-in user and sends decisions on them. requestMessage
 * fetches the list under FRIEND_REQUEST_CODE. addFriend posts fid, type, buyuser_id and friend_id
 * under FRIEND_IFADD_CODE. handMessage answers each decision reply by fetching the list again, so
 * the rows follow the server after every action. initView and addFriend open the load dialog, and
 * the list reply closes it.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.FriendRequestAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.FriendRequestBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRequestActivity extends BaseActivity implements
		View.OnClickListener {

	ListView listview;
	List<FriendRequestBean> totallist;
	FriendRequestAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_request);
		initTitle();
		initView();
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case FRIEND_REQUEST_CODE:
			String rejson = msg.getData().getString(
					"FRIEND_REQUEST_CODE");

			int code = JsonUtil.getIntValue(rejson, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(rejson, "list");
				Gson gson = new Gson();
				List<FriendRequestBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<FriendRequestBean>>() {
						}.getType());
				// Replaces the rows in place, so the adapter given totallist in initView shows
				// them.
				totallist.clear();
				totallist.addAll(list);
				adapter.notifyDataSetChanged();
			} else if (code == CommonConfig.ERROR_CODE) {
				// On ERROR_CODE, a new adapter over an empty list replaces the shown rows.
				List<FriendRequestBean> listt = new ArrayList<FriendRequestBean>();
				adapter = new FriendRequestAdapter(this, listt);
				listview.setAdapter(adapter);
				showToast("暂无消息!", false);
			}
			DialogUtil.dismissLoadDialog();
			break;
		case FRIEND_IFADD_CODE:
			String rejson2 = msg.getData()
					.getString("FRIEND_IFADD_CODE");

			// Any code other than SUCCESS_CODE shows a failure toast. The list is re-requested in
			// either case, and that list reply dismisses the dialog opened by addFriend.
			if (JsonUtil.getIntValue(rejson2, "code") != CommonConfig.SUCCESS_CODE) {
				showToast("操作失败", false);
			}
			requestMessage();
			break;
		}
	}

	/**
	 * Opens no dialog itself. initView and addFriend open it first, and the FRIEND_REQUEST_CODE
	 * branch dismisses it.
	 */
	public void requestMessage() {
		String url = com.veltanix.ygwl.common.UrlConstants.FRIEND_REQUEST_URL;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("buyuser_id", AppGlobal.getInstance().getUserInfo()
				.getBuyuser_id());
		requestJson(this, FRIEND_REQUEST_CODE, url, remap);
	}

	/**
	 * All four values are sent exactly as passed. The signed-in user is not read here, so the
	 * caller supplies buyuser_id.
	 */
	public void addFriend(String fid, String type, String buyuser_id,String friend_id) {
		DialogUtil.showLoadDialog(this);
		String url = com.veltanix.ygwl.common.UrlConstants.FRIEND_IFADD_URL;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("fid", fid);
		remap.put("type", type);
		remap.put("buyuser_id",buyuser_id);
		remap.put("friend_id", friend_id);
		requestJson(this, FRIEND_IFADD_CODE, url, remap);
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("好友申请");
		back.setOnClickListener(this);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.lv_friend_request);

		totallist = new ArrayList<FriendRequestBean>();
		adapter = new FriendRequestAdapter(this, totallist);
		listview.setAdapter(adapter);

		DialogUtil.showLoadDialog(this);
		requestMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		}
	}

}
