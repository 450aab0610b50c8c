/*
 * Lets the signed-in user change their password. It reads the old, new and repeated password
 * fields and checks them locally, then posts the user id with the old and new passwords through
 * requestJson. The reply comes back later in handMessage under CHANG_PW_CODE. On a success code it
 * clears the AppGlobal state through destroy(), hides the keyboard and closes the screen; on any
 * other code it shows the server's "msg" text.
 */
package com.veltanix.ygwl.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText mOldPW, mNewPW, mNewPW2;
	private TextView mSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initTitle();
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The checks run in this order: old, new, repeat, then match. Only the first failing check
	 * shows a toast, and no request is sent. For example, new "abc" with repeat "abd" passes the
	 * three empty checks but fails the equals check. The repeated password is only compared and is
	 * never sent.
	 */
	private void requestChangPW() {
		String mOld = mOldPW.getText().toString(), mNew = mNewPW.getText()
				.toString(), mNew2 = mNewPW2.getText().toString();
		if (TextUtils.isEmpty(mOld)) {
			showToast("原密码不能为空", false);
		} else if (TextUtils.isEmpty(mNew)) {
			showToast("新密码不能为空", false);
		} else if (TextUtils.isEmpty(mNew2)) {
			showToast("重复密码不能为空", false);
		} else if (!mNew.equals(mNew2)) {
			showToast("新密码和重复密码不一致", false);
		} else {
			String url = com.veltanix.ygwl.common.UrlConstants.CHANG_PASSWORD_URL;
			Map<String, String> remap = new HashMap<>();
			// The user id comes from the user info held in AppGlobal, so a user must be stored
			// there when this runs.
			remap.put("buyuser_id", AppGlobal.getInstance().getUserInfo()
					.getBuyuser_id());
			remap.put("old_pwd", mOld);
			remap.put("new_pwd", mNew);
			// The JSON reply is handed to handMessage with what set to CHANG_PW_CODE, stored in
			// the message data under the key string "CHANG_PW_CODE".
			requestJson(ChangePasswordActivity.this, CHANG_PW_CODE,
					url, remap);
		}
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case CHANG_PW_CODE:
			String rejson = msg.getData()
					.getString("CHANG_PW_CODE");
			int code = JsonUtil.getIntValue(rejson,
					"code");
			// The global state is destroyed before the toast and finish, so the screen that is
			// shown next no longer sees the old session data.
			if (code == CommonConfig.SUCCESS_CODE) {
				AppGlobal.getInstance().destroy();
				showToast("修改成功", true);
				hideInputMethod();
				finish();
			} else {
				showToast(JsonUtil.getStrValue(rejson, "msg"), false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Besides the header, this binds the three password fields and the save button. It must run
	 * after setContentView, and it must run before any click can call requestChangPW, which reads
	 * these fields.
	 */
	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		mOldPW = (EditText) findViewById(R.id.changpw_old);
		mNewPW = (EditText) findViewById(R.id.changpw_new);
		mNewPW2 = (EditText) findViewById(R.id.changpw_new2);
		mSave = (TextView) findViewById(R.id.changpw_save);
		mSave.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("修改密码");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.changpw_save:
			requestChangPW();
			break;
		default:
			break;
		}
	}

}
