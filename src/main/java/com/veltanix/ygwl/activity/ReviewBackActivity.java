/*
 * Sends free-text feedback along with the logged-in user's id. The submit button is made
 * unclickable while a request is pending. handMessage closes the screen on success, or makes the
 * button clickable again on failure.
 */
package com.veltanix.ygwl.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明（意见反馈）
 */
public class ReviewBackActivity extends BaseActivity implements View.OnClickListener {

    EditText et_input;
    TextView tv_sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviewback);
        initTitle();
        initView();
    }

    private void initTitle() {
        ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("意见反馈");

        back.setOnClickListener(this);
    }

    private void initView() {
        et_input = (EditText) findViewById(R.id.et_reviewback_input);
        tv_sub = (TextView) findViewById(R.id.tv_reviewback_sub);

        tv_sub.setOnClickListener(this);
    }

    @Override
    public void handMessage(Message msg) {
        switch (msg.what) {
            // The reply JSON is read from the bundle entry keyed with the same name as the request
            // code passed to requestJson.
            case MORE_REVIEWBACK_CODE:
                String rejson = msg.getData().getString("MORE_REVIEWBACK_CODE");
                int code = JsonUtil.getIntValue(rejson, "code");
                JsonUtil.getStrValue(rejson, "msg");
                if (code == CommonConfig.SUCCESS_CODE) {
                    showToast("提交成功", true);
                    finish();
                } else {
                    showToast("提交失败", false);
                    tv_sub.setClickable(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reviewback_sub:
                // The user id comes from the global user info, which is read as soon as submit is
                // tapped.
                UserInfo info = AppGlobal.getInstance().getUserInfo();

                // Only the empty string is refused. Text made only of whitespace is still
                // submitted.
                if (!"".equals(et_input.getText().toString())) {
                    // Turning off clicks blocks a second submit until handMessage gets a reply.
                    tv_sub.setClickable(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

                    String rebackurl = com.veltanix.ygwl.common.UrlConstants.MORE_REVIEWBACK_URL;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("buyuser_id", info.getBuyuser_id());
                    map.put("comment", et_input.getText().toString());

                    // The reply reaches handMessage under MORE_REVIEWBACK_CODE.
                    requestJson(this, MORE_REVIEWBACK_CODE, rebackurl, map);
                } else {
                    showToast("内容不能为空", false);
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
