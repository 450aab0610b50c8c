/*
 * Edits the user's delivery address. onCreate loads the saved address into names and the detail
 * field. A tap on the region text walks three levels: each pick stores a name and asks the server
 * for the children of the picked id, until the third pick writes the combined text. Save posts the
 * names and detail text. On success it stores the combined address in the global user info and
 * returns it to the caller.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.UrlConstants;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.view.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址：显示用户的地址，选择省市区，保存后把地址文字交回 (extra "address")
 */
public class DeliverAddressActivity extends BaseActivity implements View.OnClickListener {
	TextView region;
	EditText detail;
	OptionsPopupWindow pwOptions;
	/**
	 * Loaded from the address answer's province_id/City_id/County_id fields, then replaced one by
	 * one by picker choices. Save sends them back under those keys.
	 */
	String[] names = {"", "", ""};// 省、市、区
	/**
	 * 0 = province, 1 = city, 2 = county. Each tap on the region text resets it to 0.
	 */
	int level;// 正在选择的级别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliver_address);
		initTitle();
		region = (TextView) findViewById(R.id.tv_address_region);
		detail = (EditText) findViewById(R.id.et_address_detail);
		region.setOnClickListener(this);
		Map<String, String> map = new HashMap<String, String>();
		// A user must be logged in; getUserInfo is used without a null check.
		map.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		requestJson(this, GET_ADDRESS_CODE, UrlConstants.GET_ADDRESS_URL, map);
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		TextView right = (TextView) findViewById(R.id.tv_head_right);
		title.setText("收货地址");
		right.setText("保存");
		right.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * 获取某一地区的下级地区，"0"为省
	 */
	private void requireRegion(String parent) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", parent);
		requestJson(this, GET_REGION_CODE, UrlConstants.GET_REGION_URL, map);
	}

	private void showRegions(String json) throws JSONException {
		// The answer must hold a "list" array; otherwise JSONException reaches handMessage, which
		// prints it and shows no picker.
		JSONArray list = new JSONObject(json).getJSONArray("list");
		final ArrayList<String> ids = new ArrayList<String>();
		final ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			// ids and items are filled in the same order, so the picker's index picks the matching
			// region id.
			ids.add(list.getJSONObject(i).optString("region_id"));
			items.add(list.getJSONObject(i).optString("region_name"));
		}
		// A new popup is built for each level, with its own ids and items captured by the
		// listener.
		pwOptions = new OptionsPopupWindow(this);
		pwOptions.setPicker(items);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Example: at level 0, picking the third province stores its name in names[0],
				// sets level to 1 and requests that province's children. The third pick only
				// updates the text.
				names[level] = items.get(options1);
				if (level < 2) {
					level++;
					// level rises before the request, so the next popup's listener writes the next
					// slot.
					requireRegion(ids.get(options1));
				} else {
					region.setText(names[0] + names[1] + names[2]);
				}
			}
		});
		pwOptions.showAtLocation(region, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case GET_ADDRESS_CODE: {
			String json = msg.getData().getString("GET_ADDRESS_CODE");
			// On failure nothing is shown, and names keep their empty strings.
			if (JsonUtil.getIntValue(json, "code") == CommonConfig.SUCCESS_CODE) {
				String res = JsonUtil.getStrValue(json, "list");
				names[0] = JsonUtil.getStrValue(res, "province_id");
				names[1] = JsonUtil.getStrValue(res, "City_id");
				names[2] = JsonUtil.getStrValue(res, "County_id");
				region.setText(names[0] + names[1] + names[2]);
				detail.setText(JsonUtil.getStrValue(res, "adds"));
			}
			break;
		}
		case GET_REGION_CODE: {
			String json = msg.getData().getString("GET_REGION_CODE");
			if (JsonUtil.getIntValue(json, "code") == CommonConfig.SUCCESS_CODE) {
				try {
					showRegions(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(JsonUtil.getStrValue(json, "msg"), false);
			}
			break;
		}
		case SAVE_ADDRESS_CODE: {
			String json = msg.getData().getString("SAVE_ADDRESS_CODE");
			if (JsonUtil.getIntValue(json, "code") == CommonConfig.SUCCESS_CODE) {
				// Built the same way as the region text, followed by the detail text.
				String address = names[0] + names[1] + names[2] + detail.getText().toString();
				AppGlobal.getInstance().getUserInfo().setDeliver_adds(address);
				localize();
				showToast("保存成功", true);
				Intent i = new Intent();
				i.putExtra("address", address);
				// The caller gets the combined address in its result under "address".
				setResult(RESULT_OK, i);
				finish();
			} else {
				showToast(JsonUtil.getStrValue(json, "msg"), false);
			}
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.tv_address_region:
			level = 0;
			// "0" asks for the top level, the provinces.
			requireRegion("0");
			break;
		case R.id.tv_head_right:
			// Whatever names hold is sent, loaded or newly picked, with no check that all three
			// levels are set.
			Map<String, String> map = new HashMap<String, String>();
			map.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
			map.put("province_id", names[0]);
			map.put("City_id", names[1]);
			map.put("County_id", names[2]);
			map.put("adds", detail.getText().toString());
			requestJson(this, SAVE_ADDRESS_CODE, UrlConstants.SAVE_ADDRESS_URL, map);
			break;
		}
	}
}
