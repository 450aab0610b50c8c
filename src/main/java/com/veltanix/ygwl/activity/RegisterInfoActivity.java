/*
 * Runs the second step of sign-up: it collects nickname, name, sex, birthday, address and an
 * optional profile photo, then posts them with the user id that RegisterActivity passed in the
 * "id" extra. Photos come back through onActivityResult. The bitmap is shown, saved under SDCARD
 * with a timestamp name, and kept in userfaceFile. On submit, userfaceFile decides the route. With
 * a photo, approveRequest sends a multipart post through AsyncHttpClient. Without one,
 * BaseActivity.requestJson is used and the reply reaches handMessage. Either route closes the
 * screen on success, and "skip" closes it without posting anything.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.CameraUtilsLister;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.ImageUtil;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.view.TimePopupWindow;
import com.veltanix.ygwl.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener {

    EditText nickname;
    EditText name;
    EditText address;
    LinearLayout ll_boy;
    LinearLayout ll_girl;
    ImageView iv_boy;
    ImageView iv_girl;
    TextView skip;
    TextView sub;
    TextView tv_birth;
    TimePopupWindow pwTime;
    LinearLayout ll_birth;

    private Calendar mCalendar;

    CircleImageView iv_headimg;
    LinearLayout ll_choose_headimg;
    CameraUtilsLister camera;
    /**
     * Request codes that onActivityResult matches against the incoming result: 0 for the camera
     * and 1 for the gallery.
     */
    private View.OnClickListener camera_lister;
    /* 请求码 */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    // 照片存放在系统的路径
    public static String SDCARD = Environment.getExternalStorageDirectory() + "/Android/data/evmanager/iamge/";
    /**
     * Null until a photo is picked. Submit checks it to choose between the multipart and plain
     * requests.
     */
    File userfaceFile;

    /**
     * Sent as "buyuser_sex". It defaults to 1, the boy option; the girl option sets it to 0.
     */
    int sex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerinfo);
        initTitle();
        initView();
    }

    private void initTitle() {
        ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("账户注册");

        back.setOnClickListener(this);
    }

    private void initView() {
        mCalendar = Calendar.getInstance();

        nickname = (EditText) findViewById(R.id.et_registerinfo_nickname);
        name = (EditText) findViewById(R.id.et_registerinfo_name);
        address = (EditText) findViewById(R.id.et_registerinfo_address);
        ll_boy = (LinearLayout) findViewById(R.id.ll_registerinfo_sexboy);
        ll_girl = (LinearLayout) findViewById(R.id.ll_registerinfo_sex_girl);
        iv_boy = (ImageView) findViewById(R.id.iv_registerinfo_sexboy);
        iv_girl = (ImageView) findViewById(R.id.iv_registerinfo_sex_girl);
        skip = (TextView) findViewById(R.id.tv_registerinfo_skip);
        sub = (TextView) findViewById(R.id.tv_registerinfo_sub);
        tv_birth = (TextView) findViewById(R.id.tv_registerinfo_birth);
        ll_choose_headimg = (LinearLayout) findViewById(R.id.ll_choose_headimg);
        ll_birth = (LinearLayout) findViewById(R.id.ll_registerinfo_birth);

        iv_headimg = (CircleImageView) findViewById(R.id.iv_headimg);

        ll_boy.setOnClickListener(this);
        ll_girl.setOnClickListener(this);
        skip.setOnClickListener(this);
        sub.setOnClickListener(this);
        ll_choose_headimg.setOnClickListener(this);
        ll_birth.setOnClickListener(this);
    }

    @Override
    public void handMessage(Message msg) {
        switch (msg.what) {
            case MY_REGISTERINFO_CODE:
                String rejson = msg.getData().getString("MY_REGISTERINFO_CODE");
                int code = JsonUtil.getIntValue(rejson, "code");

                if (code == CommonConfig.SUCCESS_CODE) {
                    showToast("恭喜您填写信息成功，请您登陆", true);
                    finish();
                } else {
                    showToast("网络异常!!", false);
                    DialogUtil.dismissLoadDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_headimg:
                // A new CameraUtilsLister is made on each tap. Its listener handles the two dialog
                // choices, camera and album.
                camera = new CameraUtilsLister(RegisterInfoActivity.this);
                camera_lister = camera.camera_lister;
                String[] args = {"拍照", "相册"};

                DialogUtil.showSelectDialog(RegisterInfoActivity.this, "请选择", args, 0, camera_lister);
                break;

            // Tapping a sex option updates the value and swaps the check images, so only one of
            // the two shows as selected.
            case R.id.ll_registerinfo_sexboy:
                sex = 1;
                iv_boy.setBackgroundResource(R.drawable.duigou);
                iv_girl.setBackgroundResource(R.drawable.huigou);
                break;

            case R.id.ll_registerinfo_sex_girl:
                sex = 0;
                iv_boy.setBackgroundResource(R.drawable.huigou);
                iv_girl.setBackgroundResource(R.drawable.duigou);
                break;
            case R.id.ll_registerinfo_birth:
                // The picker opens on today's date. The chosen date is written to tv_birth in
                // yyyy-MM-dd form, and submit reads it from there.
                pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        tv_birth.setText(getTime(date));
                    }
                });
                pwTime.showAtLocation(tv_birth, Gravity.BOTTOM, 0, 0, new Date());
                break;

            case R.id.tv_registerinfo_skip:
                finish();
                break;

            // The load dialog is shown before either request. Both failure paths dismiss it.
            case R.id.tv_registerinfo_sub:
                DialogUtil.showLoadDialog(this);
                String registerinfourl = com.veltanix.ygwl.common.UrlConstants.MY_REGISTER_INFO_URL;
                Map<String, String> remap = new HashMap<String, String>();
                // This depends on the "id" extra put in by RegisterActivity. Without extras,
                // getExtras() returns null and this line throws.
                remap.put("buyuser_id", getIntent().getExtras().getString("id"));
                remap.put("buyuser_user", nickname.getText().toString());
                remap.put("buyuser_name", name.getText().toString());
                remap.put("buyuser_sex", sex + "");
                // While tv_birth still shows the placeholder prompt, the fixed default 2000-01-01
                // is sent instead.
                if ("请选择您出生日期".equals(tv_birth.getText())) {
                    remap.put("buyuser_birthday", "2000-01-01");
                } else {
                    remap.put("buyuser_birthday", tv_birth.getText().toString());
                }

                remap.put("buyuser_adds", address.getText().toString());

                // A picked photo sends everything as multipart through approveRequest. With no
                // photo, a plain request goes through requestJson, and handMessage receives the
                // reply.
                if (userfaceFile != null) {
                    approveRequest(remap, userfaceFile);
                } else {
                    requestJson(this, MY_REGISTERINFO_CODE, registerinfourl, remap);
                }
                break;

            case R.id.ib_head_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Copies every form entry into RequestParams, adds the photo, and posts to the same URL used
     * by the plain request.
     */
    private void approveRequest(Map<String, String> remap, File file) {
        RequestParams param = new RequestParams();
        Set<Entry<String, String>> set = remap.entrySet();
        Iterator<Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry entry = iter.next();
            String key = entry.getKey().toString();
            String val = entry.getValue().toString();
            param.put(key, val);
        }

        // If adding the file throws, the stack trace is printed and the post is still sent, but
        // without the buyuser_img field.
        try {
            param.put("buyuser_img", file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(com.veltanix.ygwl.common.UrlConstants.MY_REGISTER_INFO_URL, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The response bytes are decoded with the platform default charset. Only the
                // "code" field decides the outcome.
                String result = new String(arg2);
                int code = JsonUtil.getIntValue(result, "code");
                JsonUtil.getStrValue(result, "msg");

                if (code == CommonConfig.SUCCESS_CODE) {
                    showToast("恭喜您填写信息成功，请您登陆", true);
                    finish();
                } else {
                    showToast("注册失败", false);
                    DialogUtil.dismissLoadDialog();
                }
            }

            // Handles transport-level failures and non-2xx responses. It shows a network-error
            // toast and dismisses the load dialog.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                showToast("网络异常!!", false);
                DialogUtil.dismissLoadDialog();
            }

        });
    }

    /**
     * Formats the date with a four-digit year and two-digit month and day joined by hyphens. This
     * is the same layout as the birthday default sent on submit.
     */
    public static String getTime(Date date) {// 可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return early, so any earlier userfaceFile and preview are
        // kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                // The camera branch takes its bitmap from CameraUtilsLister with no argument. The
                // gallery branch instead passes the returned Uri.
                Bitmap takephoto_bitmap = CameraUtilsLister.getRightBitmap();

                if (takephoto_bitmap != null) {
                    // The current time in milliseconds is used as the file name, so each pick gets
                    // a new name. userfaceFile is built from the same directory and name that are
                    // passed to savePhotoToSDCard.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    userfaceFile = new File(SDCARD + fileName + ".jpg");
                    ExifInterface exif;
                    try {
                        // The orientation is read from image.jpg at the root of external storage
                        // and used to rotate the bitmap. If reading fails, the bitmap is used
                        // without rotation.
                        exif = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "image.jpg").getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        takephoto_bitmap = CameraUtilsLister.rotateBitMap(takephoto_bitmap, orientation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // invalidate() forces the circular view to redraw with the new image.
                    iv_headimg.setImageBitmap(takephoto_bitmap);
                    iv_headimg.invalidate();

                    // Saves the rotated bitmap, so the saved file matches the preview.
                    ImageUtil.savePhotoToSDCard(takephoto_bitmap, SDCARD, fileName);
                }

                break;
            case CHOOSE_PICTURE:
                // This depends on the result Intent carrying the picked image's Uri.
                Uri originalUri = data.getData(); // 获得图片的uri

                // No rotation step is applied on this path, unlike the camera branch.
                Bitmap choosephoto_bitmap = CameraUtilsLister.getRightBitmap(originalUri);

                if (choosephoto_bitmap != null) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    userfaceFile = new File(SDCARD + fileName + ".jpg");
                    iv_headimg.setImageBitmap(choosephoto_bitmap);
                    ImageUtil.savePhotoToSDCard(choosephoto_bitmap, SDCARD, fileName);
                }

                break;

            default:
                break;
        }

    }
}
