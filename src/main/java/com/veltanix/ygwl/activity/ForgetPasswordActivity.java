/*
 * Resets a forgotten password in two server round trips. The get-code button asks the server for a
 * verification code for the entered phone number. The submit button sends the phone number, the
 * code and the new password. A TextWatcher on the phone field and a 60-second CountDownTimer share
 * the isrun flag, so the get-code button is enabled only when the number has
 * CommonConfig.PHONE_LENGTH characters and no countdown is running. handMessage reacts to the
 * password-reset reply: it closes the screen on success or toasts the server's msg on error.
 */
package com.veltanix.ygwl.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.CommonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Views bound in initView. code holds the verification code the user types, and pwd_again is
	 * compared with pwd before anything is submitted.
	 */
	EditText phone;
	EditText pwd;
	EditText code;
	EditText pwd_again;
	Button rGetCode;
	TextView sub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initTitle();
		initView();

	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("忘记密码");
		back.setOnClickListener(this);
	}

	private void initView() {

		phone = (EditText) findViewById(R.id.et_forget_phone);
		pwd = (EditText) findViewById(R.id.et_forget_password);
		code = (EditText) findViewById(R.id.et_forget_code);
		pwd_again = (EditText) findViewById(R.id.et_forget_password_again);
		
		rGetCode = (Button) findViewById(R.id.bt_forget_getcode);
		sub = (TextView) findViewById(R.id.tv_forget_sub);

		rGetCode.setOnClickListener(this);
		sub.setOnClickListener(this);

		// temp is set in onTextChanged, which runs before afterTextChanged for the same edit, so
		// it already holds the new text when it is checked below.
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact length of PHONE_LENGTH enables the button, and only while no
				// countdown runs. One character more or fewer, or a running timer, greys it out
				// again.
				if (temp.length() == CommonConfig.PHONE_LENGTH && !isrun) {
					rGetCode.setEnabled(true);
					rGetCode.setTextColor(getResources().getColor(
							R.color.title_color));
				} else {
					rGetCode.setTextColor(getResources().getColor(
							R.color.font_two));
					rGetCode.setEnabled(false);
				}
			}
		});
	}

	// 倒计时
	private void countDownTimer() {
		// 60 000 ms in total with one tick per 1000 ms. isrun is set after start(), so phone edits
		// made during the countdown keep the button disabled.
		timer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The seconds come from integer division. 15400 ms shows 15 wrapped in kongge_a,
				// and 9999 ms shows 9 wrapped in kongge_b.
				if (millisUntilFinished / 1000 > 9) {
					rGetCode.setText(getString(R.string.kongge_a)
							+ millisUntilFinished / 1000 + "秒"
							+ getString(R.string.kongge_a));
				} else {
					rGetCode.setText(getString(R.string.kongge_b)
							+ millisUntilFinished / 1000 + "秒"
							+ getString(R.string.kongge_b));
				} 
				rGetCode.setTextSize(16);
			}

			@Override
			public void onFinish() {
				// Re-enables the button without rechecking the phone length. The next edit of the
				// phone field applies the length rule again.
				isrun = false;
				rGetCode.setText(getString(R.string.checkcode));
				rGetCode.setEnabled(true);
				rGetCode.setTextColor(getResources().getColor(
						R.color.title_color));
			}
		};
		timer.start();
		isrun = true;
	}

	private void getCode() {
		String url = com.veltanix.ygwl.common.UrlConstants.MY_GET_CODE_URL;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("buyuser_mobile", phone.getText().toString());
		// The reply is tagged MY_GETCODE_CODE, which handMessage has no case for, so nothing on
		// screen reacts to it.
		requestJson(this, MY_GETCODE_CODE, url, remap);
	}

	boolean isrun = false;
	private CharSequence temp;
	CountDownTimer timer;

	@Override
	protected void onDestroy() {
		// Stops onTick and onFinish from updating rGetCode after the activity is gone. timer stays
		// null if a code was never requested.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case MY_FORGET_PWD_CODE:
			Bundle bundle = msg.getData();
			// The reply JSON is read from the message data under the same name as its request
			// code.
			String rejson = bundle.getString("MY_FORGET_PWD_CODE");

			// This local int shadows the code EditText field inside this case.
			int code = JsonUtil.getIntValue(rejson, "code");
			// Only SUCCESS_CODE and ERROR_CODE are acted on; any other code leaves the screen as
			// it is.
			if (code == CommonConfig.SUCCESS_CODE) {
				showToast("恭喜您修改密码成功,请您登陆", true);
				finish();
			} else if (code == CommonConfig.ERROR_CODE) {
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg, false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forget_getcode:
			boolean isMobile = CommonUtils.isMobileNO(phone.getText()
					.toString());
			if (isMobile) {
				// The countdown starts as soon as the request is sent, not when its reply arrives.
				getCode();
				countDownTimer();
				rGetCode.setEnabled(false);
				rGetCode.setTextColor(getResources().getColor(
						R.color.font_two));
			} else {
				showToast("非法手机号!!", false);
			}
			break;
		case R.id.tv_forget_sub:
			boolean isMobileValid = CommonUtils.isMobileNO(phone.getText()
					.toString());
			// Checks run in order: phone format, both password fields non-empty, then equality.
			// The first failure shows its toast and nothing is sent.
			if (!isMobileValid) {
				showToast("非法手机号!!", false);
			} else if (pwd.getText().toString().equals("")
					|| pwd_again.getText().toString().equals("")) {
				showToast("密码不能为空!!", false);
			} else if (!pwd.getText().toString()
					.equals(pwd_again.getText().toString())) {
				showToast("密码与重复密码不一致!!", false);
			} else {
				// new_pwd carries pwd; pwd_again is used only for the equality check above.
				String forgeturl = com.veltanix.ygwl.common.UrlConstants.MY_FORGET_PWD_URL;
				Map<String, String> map = new HashMap<String, String>();
				map.put("buyuser_mobile", phone.getText().toString());
				map.put("buyuser_code", code.getText().toString());
				map.put("new_pwd", pwd.getText().toString());
				requestJson(ForgetPasswordActivity.this,
						MY_FORGET_PWD_CODE, forgeturl, map);
			}

			break;

		case R.id.ib_head_back:
			finish();
			break;
		}

	}

}
