/*
 * Shows the login screen, checks the phone number and password, then posts them to the login URL
 * through requestJson. The reply comes back in handMessage under MY_LOGIN_CODE. On success it
 * stores the parsed user in AppGlobal, asks for the user's address, hides the keyboard, connects
 * to RongIM and closes the screen. The address reply, under GET_ADDRESS_CODE, fills in the address
 * and card fields, calls localize() and sets the AppGlobal flags. Register, forgot-password and
 * the header back button are all handled in the one onClick.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.base.MyApplication;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.CommonUtils;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Button login;
    TextView register, forget_password;
    EditText phone, password;
    /**
     * Set from the login reply. The same object is assigned to AppGlobal.userInfo, so address
     * fields set on it later are also seen through AppGlobal.
     */
    UserInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle();
        // initTitle and initView both look up views, so they must run after setContentView.
        initView();
    }

    private void initView() {
        login = (Button) findViewById(R.id.tv_login_login);
        register = (TextView) findViewById(R.id.tv_login_register);
        forget_password = (TextView) findViewById(R.id.tv_login_forget_password);
        phone = (EditText) findViewById(R.id.et_login_phone);
        password = (EditText) findViewById(R.id.et_login_password);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget_password.setOnClickListener(this);
    }

    /**
     * Uses the shared header layout. The back button goes through this class's onClick, where
     * ib_head_back finishes the activity.
     */
    private void initTitle() {
        ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("登录");
        back.setOnClickListener(this);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Receives replies to the requestJson calls made here. msg.what is the request code, and the
     * JSON body sits in the message Bundle under a key spelled like that code's name.
     */
    @Override
    public void handMessage(Message msg) {
        switch (msg.what) {
            case MY_LOGIN_CODE: {
                Bundle bundle = msg.getData();
                String rejson = bundle.getString("MY_LOGIN_CODE");
                int code = JsonUtil.getIntValue(rejson, "code");
                // Success: the "list" field holds the user object that UserInfo is parsed from.
                if (code == CommonConfig.SUCCESS_CODE) {// 成功
                    String res = GsonUtils.getJsonStr(rejson, "list");
                    info = GsonUtils.fromJson(res, UserInfo.class);
                    AppGlobal.getInstance();
                    AppGlobal.userInfo = info;
                    // requireAddress reads info, so info must be assigned on the line above first.
                    // The loading dialog stays open on this path and is closed only in the
                    // GET_ADDRESS_CODE branch.
                    requireAddress();
                    hideInputMethod();
                    String token = AppGlobal.getInstance().getUserInfo().getBuyuser_token();
                    connect2RongCloud(token);
                    finish();
                } else {
                    // Login failed: close the loading dialog and show the server's "msg" text.
                    DialogUtil.dismissLoadDialog();
                    showToast(JsonUtil.getStrValue(rejson, "msg"), false);
                }
                break;
            }
            case GET_ADDRESS_CODE: {
                String json = msg.getData().getString("GET_ADDRESS_CODE");
                int code = JsonUtil.getIntValue(json, "code");
                // Only SUCCESS_CODE and ERROR_CODE are handled; any other code falls through with
                // no action.
                if (code == CommonConfig.SUCCESS_CODE) {
                    DialogUtil.dismissLoadDialog();
                    String res = JsonUtil.getStrValue(json, "list");
                    String province = JsonUtil.getStrValue(res, "province_id");
                    String city = JsonUtil.getStrValue(res, "City_id");
                    String county = JsonUtil.getStrValue(res, "County_id");
                    String detail = JsonUtil.getStrValue(res, "adds");
                    String ka = JsonUtil.getStrValue(res, "buyuser_ka");
                    // The parts are joined with no separator, so for example "A", "B", "C" and "D"
                    // become "ABCD".
                    info.setDeliver_adds(province + city + county + detail);
                    info.setBuyuser_ka(ka);
                    localize();
                    showToast("登录成功", true);
                    // MainActivity's My tab reads ifexit; setting it false here means that tab
                    // will not run checkLogin on its next click.
                    AppGlobal.ifshopping = true;
                    AppGlobal.ifexit = false;
                    DialogUtil.dismissLoadDialog();
                } else if (code == CommonConfig.ERROR_CODE) {
                    DialogUtil.dismissLoadDialog();
                    showToast("请求失败!", false);
                }
                break;
            }
        }
    }

    /**
     * Requires info to be set, because buyuser_id is taken from it; the reply is handled in the
     * GET_ADDRESS_CODE branch.
     */
    private void requireAddress() {
        String url = com.veltanix.ygwl.common.UrlConstants.GET_ADDRESS_URL;
        Map<String, String> remap = new HashMap<String, String>();
        remap.put("buyuser_id", info.getBuyuser_id());
        requestJson(this, GET_ADDRESS_CODE, url, remap);
    }

    private void connect2RongCloud(String token) {
        // Connects only when the current process name equals the package name, which is the app's
        // main process by default. The callbacks only write to the log.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("MainActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.e("MainActivity", "--onSuccess" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("MainActivity", "--onError" + errorCode);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_head_back:
                finish();
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_login_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.tv_login_login://点击登录
                // The phone number is checked first; the password is checked only for an empty
                // string, so whitespace still passes.
                boolean isMobile = CommonUtils.isMobileNO(phone.getText().toString());
                if (isMobile == true) {
                    if ("".equals(password.getText().toString())) {
                        showToast("密码不能为空", false);
                        return;
                    }
                    // The dialog opens before the request and is closed by handMessage on failure
                    // or when the address reply arrives.
                    DialogUtil.showLoadDialog(this);
                    // 发请求
                    String url = com.veltanix.ygwl.common.UrlConstants.MY_LOGIN_URL;
                    Map<String, String> remap = new HashMap<String, String>();
                    remap.put("buyuser_mobile", phone.getText().toString());
                    remap.put("buyuser_pwd", password.getText().toString());
                    requestJson(this, MY_LOGIN_CODE, url, remap);
                } else {
                    showToast("非法手机号", false);
                }
                break;

            default:
                break;
        }
    }
}
