/*
 * Shows the signed-in user's friend reminders in a ListView. initView binds an adapter to
 * totallist and calls requestMessage. requestMessage opens the load dialog and posts buyuser_id
 * from AppGlobal's user info. handMessage then fills the list on success, or shows an empty list
 * and a toast on ERROR_CODE, and closes the dialog once the reply is handled.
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
import com.veltanix.ygwl.adapter.FriendRemindAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.FriendRemindBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRemindActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listview;
	List<FriendRemindBean> totallist;
	FriendRemindAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_remind);
		initTitle();
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.lv_friend_remind);

		// totallist is the adapter's backing list. Success replies replace its contents in place
		// and notify the adapter, so the same adapter stays attached.
		totallist = new ArrayList<FriendRemindBean>();
		adapter = new FriendRemindAdapter(this, totallist);
		listview.setAdapter(adapter);

		requestMessage();
	}

	private void requestMessage() {
		DialogUtil.showLoadDialog(this);
		String url = com.veltanix.ygwl.common.UrlConstants.FRIEND_REMIND_URL;
		Map<String, String> remap = new HashMap<String, String>();
		// getUserInfo() is dereferenced directly, so this screen expects a signed-in user.
		remap.put("buyuser_id", AppGlobal.getInstance().getUserInfo()
				.getBuyuser_id());
		requestJson(this, FRIEND_REMIND_CODE, url, remap);
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case FRIEND_REMIND_CODE:
			String rejson = msg.getData().getString(
					"FRIEND_REMIND_CODE");

			int code = JsonUtil.getIntValue(rejson, "code");
			if (code == CommonConfig.SUCCESS_CODE) {
				String res = GsonUtils.getJsonStr(rejson, "list");
				Gson gson = new Gson();
				// The list field is pulled out as a JSON string, and the TypeToken keeps the
				// FriendRemindBean element type for Gson.
				List<FriendRemindBean> list = gson.fromJson(res,
						new TypeToken<ArrayList<FriendRemindBean>>() {
						}.getType());
				// clear then addAll replaces the rows rather than appending, so repeated requests
				// do not duplicate rows.
				totallist.clear();
				totallist.addAll(list);
				adapter.notifyDataSetChanged();
			} else if (code == CommonConfig.ERROR_CODE) {
				// On ERROR_CODE, a new adapter over a fresh empty list is attached, so the
				// previous rows are no longer shown.
				List<FriendRemindBean> listt = new ArrayList<FriendRemindBean>();
				adapter = new FriendRemindAdapter(this, listt);
				listview.setAdapter(adapter);
				showToast("暂无消息!", false);
			}
			// Runs for every reply with this request code, whatever its code value, so the dialog
			// opened in requestMessage is closed.
			DialogUtil.dismissLoadDialog();
			break;
		}
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("好友提醒");
		back.setOnClickListener(this);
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
