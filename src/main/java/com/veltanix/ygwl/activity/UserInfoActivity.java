/*
 * A profile editing screen that fills its fields from the shared AppGlobal user record and saves
 * the changes back to the server. Taps open pickers for sex and birthday (which also sets the
 * constellation), child activities for the signature and delivery address, and a camera-or-album
 * dialog for the avatar. Results from those come back through onActivityResult. On save, if a new
 * avatar file was chosen it is uploaded first and changeInfo runs only after that upload succeeds;
 * otherwise changeInfo runs at once. Its reply arrives in handMessage under CHANGE_INFO_CODE.
 * userfaceFile is the state linking the photo result to the save click.
 */
package com.veltanix.ygwl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.net.MyImageLoader;
import com.veltanix.ygwl.util.CameraUtilsLister;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.ImageUtil;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.XingZuoUtil;
import com.veltanix.ygwl.view.TimePopupWindow;
import com.veltanix.ygwl.view.TimePopupWindow.OnTimeSelectListener;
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

import org.apache.http.Header;

/**
 * 用户信息编辑
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Rows that open pickers or child screens; all are bound in initView and routed to onClick.
	 */
	LinearLayout ll_icon, ll_signature, birthdate, deliveradd;
	CircleImageView iv_icon;
	EditText nickname, name;
	/**
	 * constellation is derived from the birthday; thingadd shows the delivery address returned by
	 * DeliverAddressActivity.
	 */
	TextView sex, signature, birth, constellation,thingadd;

	GetJson getjson;
	MyImageLoader loader;
	/**
	 * Snapshot of the global user taken in initView; changeInfo takes the id from it and falls
	 * back to its values when nickname or name is left blank.
	 */
	UserInfo info;

	private Calendar mCalendar;
	/**
	 * Nothing in this class changes sextype, and the "buyuser_sex" value it supplies is
	 * overwritten in changeInfo by one read from the sex label.
	 */
	int sextype = 1;

	/**
	 * Request codes matched in onActivityResult; only CHANGE_SIGNATURE and CHANGE_DELIVER_ADDRESS
	 * are started from this class.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CHANGE_SIGNATURE = 2;
	private static final int CHANGE_DELIVER_ADDRESS = 3;
	/**
	 * Recreated on every avatar tap so its listener is bound to this activity.
	 */
	CameraUtilsLister camera;

	/** 保存所拍的照片 */
	public static String SDCARD = Environment.getExternalStorageDirectory()+ "/"+"Android"+"/"+"data"+"/"+"evmanager"+"/"+"iamge"+"/";
	/**
	 * Set only when a photo result yields a non-null bitmap; while it is non-null, saving uploads
	 * the avatar before the text fields.
	 */
	File userfaceFile;
	TimePopupWindow pwTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);
		initTitle();
		initView();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		TextView right = (TextView) findViewById(R.id.tv_head_right);
		title.setText("个人资料");
		back.setOnClickListener(this);
		// The header's right text becomes the save button, handled under R.id.tv_head_right.
		right.setVisibility(View.VISIBLE);
		right.setText("保存");
		right.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mCalendar = Calendar.getInstance();
		getjson = new GetJson(this);
		
		loader = MyImageLoader.getInstance(this);
		ll_icon = (LinearLayout) findViewById(R.id.ll_userinfo_icon);
		iv_icon = (CircleImageView) findViewById(R.id.iv_userinfo_icon);
		nickname = (EditText) findViewById(R.id.tv_userinfo_nickname);
		name = (EditText) findViewById(R.id.tv_userinfo_name);
		sex = (TextView) findViewById(R.id.tv_userinfo_sex);
		thingadd = (TextView) findViewById(R.id.tv_userinfo_thingaddress);
		signature = (TextView) findViewById(R.id.tv_userinfo_signature);
		ll_signature = (LinearLayout) findViewById(R.id.ll_userinfo_signature);
		birthdate = (LinearLayout) findViewById(R.id.ll_userinfo_date);
		birth = (TextView) findViewById(R.id.tv_userinfo_date);
		constellation = (TextView) findViewById(R.id.tv_userinfo_consrellation);
		deliveradd = (LinearLayout) findViewById(R.id.ll_userinfo_toaddress);
		// The dialog's two items are handled by the listener that CameraUtilsLister provides, not
		// by this activity.
		ll_icon.setOnClickListener(new OnClickListener(){
			
			private OnClickListener camera_lister;

			@Override
			public void onClick(View arg0) {
				camera = new CameraUtilsLister(
						UserInfoActivity.this);
				camera_lister = camera.camera_lister;
				final String[] selectstr = {"拍照", "相册"};
				DialogUtil.showSelectDialog(UserInfoActivity.this, "请选择", selectstr, 0, camera_lister);
			}});
		birthdate.setOnClickListener(this);
		sex.setOnClickListener(this);
		ll_signature.setOnClickListener(this);
		deliveradd.setOnClickListener(this);
		// 填充数据
		info = AppGlobal.getInstance().getUserInfo();
		// Empty stored values leave the layout's default text in place.
		if (!"".equals(info.getBuyuser_user())) {
			nickname.setText(info.getBuyuser_user());
		}
		if (!"".equals(info.getBuyuser_name())) {
			name.setText(info.getBuyuser_name());
		}
		// Any stored value other than "0" is shown as male.
		if (info.getBuyuser_sex().equals("0")) {
			sex.setText("女");
		} else {
			sex.setText("男");
		}
		if (!"".equals(info.getDeliver_adds())) {
			thingadd.setText(info.getDeliver_adds());
		}
		if (!"".equals(info.getBuyuser_signature())) {
			signature.setText(info.getBuyuser_signature());
		}
		loader.displayImage(com.veltanix.ygwl.common.UrlConstants.PICIP + info.getBuyuser_img(), iv_icon);
		String bir = info.getBuyuser_birthday();
		birth.setText(bir);
		// The birthday is read as "yyyy-MM-dd": "1995-08-21" gives m = 8 from chars 5–7 and d = 21
		// from chars 8–10. An empty string skips the constellation.
		if(bir.length()>0){
		final int m = Integer.parseInt(bir.substring(5, 7)); 
		final int d = Integer.parseInt(bir.substring(8, 10)); 
		final	String xingzuo=XingZuoUtil.searchXZ(m, d); 
		constellation.setText(xingzuo);	
		}	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_userinfo_sex:
			final String[] sexs = {"男", "女"};
			DialogUtil.showSelectDialog(this, "请选择性别", sexs, 0, new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The tag of the clicked item is used as an index into sexs, so the array
					// order decides which label is shown.
					sex.setText(sexs[(Integer) v.getTag()]);
				}});
			break;
		case R.id.ll_userinfo_signature:
			Intent i = new Intent(this, SingatureActivity.class);
			i.putExtra("signature", signature.getText().toString());
			// The edited text comes back in onActivityResult under CHANGE_SIGNATURE.
			startActivityForResult(i, CHANGE_SIGNATURE);
			break;
		case R.id.ll_userinfo_date:
			pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);

			pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					birth.setText(getTime(date));
					// Date.getMonth is zero-based, so August gives 7 and is passed as 8.
					constellation.setText(XingZuoUtil.searchXZ(date.getMonth() + 1, date.getDate()));
				}
			});
			// The popup is anchored to the bottom of the window and is given the current date.
			pwTime.showAtLocation(birth, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.ll_userinfo_toaddress:
				Intent ii = new Intent(this, DeliverAddressActivity.class);
				startActivityForResult(ii, CHANGE_DELIVER_ADDRESS);
			break;
		case R.id.ib_head_back:
			finish();
			break;
		case R.id.tv_head_right:
			// The loading dialog is dismissed later by the upload callbacks or by handMessage.
			DialogUtil.showLoadDialog(this);
			// With a new avatar, only buyuser_id goes with the upload, and the text fields are
			// sent afterwards from the upload's success handler.
			if(userfaceFile!=null){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
				approveRequest(map, userfaceFile);
				}else{
					 changeInfo();
				}
			break;
		default:
			break;
		}
	}

	/**
	 * For 21 August 1995 this gives "1995-08-21", the same layout initView parses back into month
	 * and day.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 保存个人信息
	 */
	private void changeInfo() {
		String url = com.veltanix.ygwl.common.UrlConstants.CHANGE_INFO_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("buyuser_id", info.getBuyuser_id());
		// This entry is replaced by the later put of "buyuser_sex", because a HashMap keeps the
		// last value for a key.
		map.put("buyuser_sex", sextype+"");
		// A blank field sends the stored value, so clearing nickname or name cannot erase it.
		if (nickname.getText().toString().equals("")) {
			map.put("buyuser_user", info.getBuyuser_user());
		} else {
			map.put("buyuser_user", nickname.getText().toString());
		}
		String tname = name.getText().toString();
		if (tname.equals("")) {
			map.put("buyuser_name", info.getBuyuser_name());
		} else {
			map.put("buyuser_name", tname);
		}
		// Birthday and signature are sent as displayed, including empty text.
		map.put("buyuser_birthday", birth.getText().toString());
		map.put("buyuser_signature", signature.getText().toString());
		map.put("buyuser_sex", sex.getText().equals("男") ? "1" : "0");
		// The reply comes back through handMessage with CHANGE_INFO_CODE as msg.what.
		requestJson(this, CHANGE_INFO_CODE, url, map);
	}

	/**
	 * 向服务器提交时隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	// 根据异步接口返回的Message处理结果
	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case CHANGE_INFO_CODE:
			// The raw JSON reply is stored in the message bundle under the key "CHANGE_INFO_CODE".
			String rejson = msg.getData().getString("CHANGE_INFO_CODE");
			int code = JsonUtil.getIntValue(rejson, "code");
			// On success, the user object under "list" replaces the global record before the
			// screen closes. On the error code the screen closes without a message.
			if(code == CommonConfig.SUCCESS_CODE){
				String res = GsonUtils.getJsonStr(rejson, "list");
				UserInfo info = GsonUtils.fromJson(res, UserInfo.class);
				AppGlobal.getInstance();
				AppGlobal.userInfo = info;
				localize();
				showToast("修改成功", true);
				hideInputMethod();
				DialogUtil.dismissLoadDialog();
				finish();
			}else if(code == CommonConfig.ERROR_CODE){
				DialogUtil.dismissLoadDialog();
				finish();
			}
			
			break;
		default:
			break;
		}
	}

	public void approveRequest(HashMap<String, String> parameters,
			File faceFile) {
		RequestParams param = new RequestParams();
		// 遍历HashMap,获取键值对
		Iterator<Entry<String, String>> iter = parameters.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			param.put(key, val);
		}
		try {
			// The file goes in as the "buyuser_img" part; if adding it throws, the exception is
			// printed and the request is still posted.
			param.put("buyuser_img", faceFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// 发起网络请求
		client.post(com.veltanix.ygwl.common.UrlConstants.CHANGE_ICON_URL, param,
				new AsyncHttpResponseHandler() {

					@Override
					// 失败
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						showToast("网络异常!!", false);
						DialogUtil.dismissLoadDialog();
					}

					@Override
					// 成功
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform's default charset before "code"
						// and "msg" are read.
						String result = new String(arg2);
						int code = JsonUtil.getIntValue(result, "code");
						String message = JsonUtil.getStrValue(result, "msg");
						if (code == CommonConfig.SUCCESS_CODE) {
							String res = GsonUtils.getJsonStr(result, "list");
							UserInfo info = GsonUtils.fromJson(res, UserInfo.class);
							AppGlobal.getInstance();
							AppGlobal.userInfo = info;
							localize();
							// After the avatar succeeds, the text fields are saved, and the
							// loading dialog stays up until handMessage handles that reply.
							changeInfo();
						} else if (code == CommonConfig.ERROR_CODE) {
							showToast(message, false);
							DialogUtil.dismissLoadDialog();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so data is only read after RESULT_OK.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case TAKE_PICTURE:
					Bitmap bitmap = CameraUtilsLister.getRightBitmap();
					if(bitmap != null){
						long dataTake = System.currentTimeMillis();
						String name = String.valueOf(dataTake);
						// The file name is the current time in milliseconds, e.g. SDCARD +
						// "1700000000000.jpg"; the same timestamp is passed to savePhotoToSDCard.
						userfaceFile = new File(SDCARD+name+".jpg");
						int orientation;
						try {
							// The rotation comes from the EXIF orientation of "image.jpg" in the
							// external storage root; on IOException the bitmap is kept unrotated.
							ExifInterface ei = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "image.jpg").getAbsolutePath());
							orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
							bitmap = CameraUtilsLister.rotateBitMap(bitmap, orientation);
						} catch (IOException e) {
							e.printStackTrace();
						}
						ImageUtil.savePhotoToSDCard(bitmap, SDCARD, name);
						iv_icon.setImageBitmap(bitmap);
						iv_icon.invalidate();
					}
					break;
			case CHOOSE_PICTURE:
					// The picked album item's Uri is decoded, shown and saved under a timestamp
					// name, without any EXIF rotation.
					Uri originalUri = data.getData();  
					Bitmap  bitmap2 = CameraUtilsLister.getRightBitmap(originalUri);
					if(bitmap2 != null){
						long dataTake = System.currentTimeMillis();
						String name = String.valueOf(dataTake);
						userfaceFile = new File(SDCARD+name+".jpg");
						iv_icon.setImageBitmap(bitmap2);
						ImageUtil.savePhotoToSDCard(bitmap2, SDCARD, name);
					}
					
					break;
			case CHANGE_SIGNATURE:
				// SingatureActivity returns the edited text in the "signature" extra.
				signature.setText(data.getStringExtra("signature"));
				signature.invalidate();
				break;
			case CHANGE_DELIVER_ADDRESS:
				// DeliverAddressActivity returns the chosen address in the "address" extra.
				thingadd.setText(data.getExtras().getString("address"));
				thingadd.invalidate();
				break;
			default:
				break;
			}
		}
	}
}
