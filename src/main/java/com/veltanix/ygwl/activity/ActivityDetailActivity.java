/*
 * Shows the detail of one nearby activity. onCreate reads id, lat and lng from the intent extras
 * and posts a detail request. The reply comes back through handMessage, which parses it into an
 * ActivityDetailBean and only then fills the text and wires the two image buttons. The coordinates
 * from the intent are used twice: they are passed on to a business detail screen, and they are the
 * destination of driving directions opened in an external map app through an intent URI.
 */
package com.veltanix.ygwl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.ActivityDetailBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.SharedPreferencesUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView content;
	private ImageView jqkk;
	private ImageView navigation;
	/**
	 * Kept so that onClick can read the "id" extra again when it opens the business detail screen.
	 */
	private Bundle bundle;
	private String sp_lat;
	private String sp_lng;
	/**
	 * Set from the bean's sp_man in initView and used as the destination name in the navigation
	 * URI.
	 */
	private String goal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		// The starting intent must carry extras with id, lat and lng.
		bundle = this.getIntent().getExtras();
		initTitle();
		sp_lat = bundle.getString("lat");
		sp_lng = bundle.getString("lng");
		// The views are not looked up here. initView runs only after a successful reply arrives in
		// handMessage.
		request(bundle.getString("id"));
	}
	private void initTitle(){
		ImageButton back=(ImageButton) findViewById(R.id.ib_head_back);
        TextView title=(TextView)findViewById(R.id.tv_head_title);
        title.setText("活动详情");
        back.setOnClickListener(this);   
	}
	private void initView(ActivityDetailBean bean){
		content=(TextView) findViewById(R.id.activity_detail_tv_content);
		jqkk=(ImageView) findViewById(R.id.activity_detail_ib_jqkk);
		navigation=(ImageView) findViewById(R.id.activity_detail_ib_navigation);
		goal = bean.getSp_man();
		// When the content is an empty string, a fixed placeholder is shown instead of formatted
		// text.
		if(!"".equals(bean.getContent())){
			String con = format(bean.getContent());
			content.setText(con);
		}else{
			content.setText("暂时没有详情信息");
		}
		

		// The click listeners are attached only here, so the two images ignore taps until a
		// successful reply has been shown.
		jqkk.setOnClickListener(this);
		navigation.setOnClickListener(this);
	}
	private String format(String content){
		// Entities are decoded before tags are stripped, so escaped markup is also removed. All
		// whitespace, including spaces from &nbsp;, is then dropped. Example: "&lt;p&gt;Hi
		// there&lt;/p&gt;" becomes "<p>Hi there</p>", then "Hi there", then "Hithere".
		return content.replaceAll("&amp;","&").replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&nbsp;", " ").replaceAll("</?[^<]+>","")
				.replaceAll("\\s*|\t|\r|\n", "").replaceAll("p&gt;", "");			
	}

	//活动详情请求
	private void request(String id){
		String url = com.veltanix.ygwl.common.UrlConstants.NEARBY_ACTIVITY_DETAIL_URL;
		Map<String,String> map = new HashMap<String, String>();
		Log.e("a", id);
		map.put("sp_id", id);
		// The same code is the message id matched in handMessage().
		requestJson(this, NEARBY_ACTIVITY_DETAIL_CODE, url, map);
	}
	/**
	 * 判断应用是否安装（根据应用包名）
	 * @param packagename
	 * @return
	 */
	@SuppressLint("SdCardPath")
	private boolean isInstallByread(String packagename) {
	// Installation is asked of the package manager (the manifest declares the package in <queries>).
	return getPackageManager().getLaunchIntentForPackage(packagename) != null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_detail_ib_jqkk:
			Intent intent2 = new Intent(ActivityDetailActivity.this, BusinessDetailActivity.class);
			// The activity id is passed on unchanged, with lat sent as "x" and lng as "y".
			intent2.putExtra("id", bundle.getString("id"));
			intent2.putExtra("x", sp_lat);
			intent2.putExtra("y", sp_lng);
			this.startActivity(intent2);
			break;
		case R.id.activity_detail_ib_navigation:
			// The user's own position comes from shared preferences under the keys lat and lng.
			String myLat = SharedPreferencesUtils.getString(getApplicationContext(), "lat", "");
			String myLng = SharedPreferencesUtils.getString(getApplicationContext(), "lng", "");
			Intent intent;
			try {
				// The URI puts the user's position as origin and the intent coordinates, named by
				// goal, as destination in driving mode. Values are joined without encoding, for
				// example origin=latlng:39.9,116.4. Intent.getIntent parses the intent: form and
				// throws URISyntaxException when it is malformed.
				intent = Intent.getIntent("intent://map/direction?origin=latlng:"+myLat+","+myLng+"|name:我的位置&destination=latlng:"+sp_lat+","+sp_lng+"|name:"+goal+
				"&mode=driving&region=&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				// The install check runs after the intent is built. Without the map app installed,
				// the user only sees a toast.
				if(isInstallByread("com.baidu.BaiduMap")){
					this.startActivity(intent); 
					Log.e("GasStation", "百度地图客户端已经安装") ;
				}else{
					Log.e("GasStation", "没有安装百度地图客户端") ;
					Toast.makeText(getApplicationContext(), "您的手机尚未安装地图工具，建议您先安装地图软件", Toast.LENGTH_LONG).show();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ib_head_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case NEARBY_ACTIVITY_DETAIL_CODE:
			// The reply JSON is stored in the message data under a key with the same text as the
			// code constant.
			String rejson = msg.getData().getString("NEARBY_ACTIVITY_DETAIL_CODE");
			int code = JsonUtil.getIntValue(rejson, "code");
			// On success, the "list" field is parsed as a single bean. On the error code, the
			// server's msg is shown as a toast. Any other code is ignored.
			if(code == CommonConfig.SUCCESS_CODE){
				String res = GsonUtils.getJsonStr(rejson, "list");
				ActivityDetailBean bean = GsonUtils.fromJson(res, ActivityDetailBean.class);
				this.initView(bean);
			}else if(code == CommonConfig.ERROR_CODE){
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg, false);
			}
			break;

		default:
			break;
		}
		
	}
	 
}
