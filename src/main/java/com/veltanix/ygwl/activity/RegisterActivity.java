/*
 * Runs the first step of sign-up: the user enters a phone number, asks for a verification code,
 * then submits phone, code and password to the registration URL. A TextWatcher on the phone field
 * and a 60-second CountDownTimer share the isrun flag, so the get-code button is only enabled when
 * the number has the expected length and no countdown is running. Requests go out through
 * BaseActivity.requestJson with a message code, and the registration reply comes back through
 * handMessage. On success the server's user id is passed to RegisterInfoActivity, which collects
 * the profile details.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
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
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.CommonUtils;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText phone;
    EditText code;
    EditText pwd;
    Button rGetCode;
    TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        initView();
    }

    private void initTitle() {
        ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("注册");

        back.setOnClickListener(this);
    }

    private void initView() {
        next = (TextView) findViewById(R.id.tv_register_next);
        next.setOnClickListener(this);

        phone = (EditText) findViewById(R.id.et_register_phone);
        code = (EditText) findViewById(R.id.et_register_code);
        pwd = (EditText) findViewById(R.id.et_register_password);

        rGetCode = (Button) findViewById(R.id.bt_register_getcode);
        rGetCode.setOnClickListener(this);

        // Keeps the get-code button in step with the phone field, so the button cannot be pressed
        // for a number of the wrong length.
        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed. For example, if the user edits the number while a
                // countdown is running, isrun keeps the button disabled until onFinish turns it
                // back on.
                if (temp.length() == CommonConfig.PHONE_LENGTH && !isrun) {
                    rGetCode.setEnabled(true);
                    rGetCode.setTextColor(getResources().getColor(R.color.title_color));
                } else {
                    rGetCode.setTextColor(getResources().getColor(R.color.font_two));
                    rGetCode.setEnabled(false);
                }
            }
        });
    }

    /**
     * The last text seen by onTextChanged. afterTextChanged reads its length.
     */
    private CharSequence temp;
    /**
     * Set to true once a countdown starts and back to false in onFinish. The TextWatcher reads it
     * so that edits to the phone field do not re-enable the button early.
     */
    boolean isrun = false;
    CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Stops any running countdown, so onTick and onFinish do not update the button after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void countDownTimer() {
        // Ticks once a second for 60 seconds and shows the seconds left on the get-code button.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds come from integer division. For example, 45300 ms gives 45 and
                // uses kongge_a, while 7800 ms gives 7 and uses kongge_b. This lets one-digit and
                // two-digit counts be framed differently.
                if (millisUntilFinished / 1000 > 9) {
                    rGetCode.setText(getString(R.string.kongge_a) + millisUntilFinished / 1000 + "秒"
                            + getString(R.string.kongge_a));
                } else {
                    rGetCode.setText(getString(R.string.kongge_b) + millisUntilFinished / 1000 + "秒"
                            + getString(R.string.kongge_b));
                }
                rGetCode.setTextSize(16);
            }

            @Override
            public void onFinish() {
                isrun = false;
                // Puts back the normal label and enabled state after the 60 seconds.
                rGetCode.setText(getString(R.string.checkcode));
                rGetCode.setEnabled(true);
                rGetCode.setTextColor(getResources().getColor(R.color.title_color));
            }
        };
        timer.start();
        isrun = true;
    }

    @Override
    public void handMessage(Message msg) {
        switch (msg.what) {
            // Only the registration reply is handled here. A message with any other what,
            // including the reply to the code request, does nothing. The JSON is read from the
            // bundle entry whose key is the same name as the case.
            case MY_REGISTER_CODE:
                String rejson = msg.getData().getString("MY_REGISTER_CODE");
                int code = JsonUtil.getIntValue(rejson, "code");

                if (code == CommonConfig.SUCCESS_CODE) {// 注册成功
                    showToast("恭喜您注册成功，请填写您的账号信息", true);
                    // The "list" field is parsed into UserInfo, and only its buyuser id is passed
                    // on.
                    String res = GsonUtils.getJsonStr(rejson, "list");
                    UserInfo info = GsonUtils.fromJson(res, UserInfo.class);

                    // RegisterInfoActivity reads this id from the "id" extra when it submits the
                    // profile. finish() removes this screen from the back stack.
                    Intent i = new Intent(this, RegisterInfoActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", info.getBuyuser_id());
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                } else if (code == CommonConfig.ERROR_CODE) {
                    String emsg = JsonUtil.getStrValue(rejson, "msg");
                    showToast(emsg, false);
                }
                break;
        }
    }

    private void getCode() {
        String url = com.veltanix.ygwl.common.UrlConstants.MY_GET_CODE_URL;
        Map<String, String> remap = new HashMap<String, String>();
        remap.put("buyuser_mobile", phone.getText().toString());
        // Sends only the mobile number. The reply arrives under MY_GETCODE_CODE, which handMessage
        // does not handle.
        requestJson(this, MY_GETCODE_CODE, url, remap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register_getcode:
                // The button is enabled by length alone, so the number is checked again here
                // before a code is requested.
                boolean f = CommonUtils.isMobileNO(phone.getText().toString());
                if (f) {
                    getCode();
                    // The countdown sets isrun before the button is disabled, so later text
                    // changes cannot re-enable it while the countdown runs.
                    countDownTimer();
                    rGetCode.setEnabled(false);
                    rGetCode.setTextColor(getResources().getColor(R.color.font_two));
                } else {
                    showToast("非法手机号!!", false);
                }
                break;
            case R.id.tv_register_next:
                // The phone number is the only field checked here. The code and password are sent
                // exactly as typed, even when empty.
                boolean ff = CommonUtils.isMobileNO(phone.getText().toString());
                if (ff) {
                    String registerurl = com.veltanix.ygwl.common.UrlConstants.MY_REGISTER_URL;
                    Map<String, String> remap = new HashMap<String, String>();
                    remap.put("buyuser_mobile", phone.getText().toString());
                    remap.put("buyuser_code", code.getText().toString());
                    remap.put("buyuser_pwd", pwd.getText().toString());
                    requestJson(this, MY_REGISTER_CODE, registerurl, remap);

                } else {
                    showToast("非法手机号!!", false);
                }

                break;
            case R.id.ib_head_back:
                finish();
                break;

            default:
                break;
        }
    }
}
