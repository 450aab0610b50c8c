/*
 * Shows another member's profile page. onCreate reads the member's id, name and a time string from
 * the intent extras, then requests the profile detail under NEARBY_VIP_DETAIL_CODE. When
 * handMessage gets a success response, it parses the "list" object into vipbean, fills the header,
 * the latest talk and the friend button, and then swaps the progress layout for the content. The
 * bottom buttons open a private chat, add or delete the friend, or blacklist the member; the last
 * three each ask for confirmation and check the login first. vipbean also feeds getUserInfo, so
 * chat can resolve this member's name and avatar.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.bean.VIPDetailBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.widget.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPInfoActivity extends BaseActivity implements View.OnClickListener, RongIM.UserInfoProvider{
	LinearLayout ll_pro;
	LinearLayout ll_content;
	/**
	 * Stays null until a successful detail response is parsed, so the send-message click and
	 * getUserInfo check it before use.
	 */
	VIPDetailBean vipbean;
	LinearLayout send_message;
	LinearLayout add_friend;
	LinearLayout to_blacklist;
	GetJson getjson;
	/**
	 * The shown member's id from the extras; it is sent as buyuser_id in the detail request, as
	 * friend_id in the add, delete and blacklist requests, and passed on to VIPStateActivity.
	 */
	String id;
	String name;
	LinearLayout ll_imgs;
	LinearLayout ll_state;
	/**
	 * Shown as the talk's time; initTalk fills in the talk text only when this is non-empty.
	 */
	String time;
	/**
	 * Assigned only in initBottom, after the detail response; its label ("加好友" or "删除好友") is what
	 * the add-friend click reads to choose between adding and deleting.
	 */
	TextView tv_addFirend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_info);
		getjson = new GetJson(VIPInfoActivity.this);
		// The intent must carry extras; without them getExtras() returns null and this line
		// throws.
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		time = getIntent().getExtras().getString("time");
		// initTitle needs name, read above; the request comes last so every view is bound before
		// its response is handled.
		initTitle();
		initView();
		requestVIPDetail();
	}
	/**
	 * 标题栏初始化
	 */
	private void initTitle(){
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText(name);
		back.setOnClickListener(this);
	}
	
	private void initView(){
		ll_pro = (LinearLayout) findViewById(R.id.ll_vip_info_pro);
		ll_content = (LinearLayout) findViewById(R.id.ll_vip_info_content);
		send_message = (LinearLayout) findViewById(R.id.ll_vipinfo_send_message);
		add_friend = (LinearLayout) findViewById(R.id.ll_vipinfo_add_friend);
		to_blacklist = (LinearLayout) findViewById(R.id.ll_vipinfo_toblacklist);
		send_message.setOnClickListener(this);
		add_friend.setOnClickListener(this);
		to_blacklist.setOnClickListener(this);
	}
	
	/**
	 * Called only after vipbean is parsed, since every field below reads it; the avatar URL is
	 * PICIP followed by the member's relative image path.
	 */
	private void initContent(){
		TextView name = (TextView) findViewById(R.id.tv_peopleinfo_name);
		ImageView sex = (ImageView) findViewById(R.id.iv_people_sex);
		TextView star = (TextView) findViewById(R.id.tv_peopleinfo_star);
		TextView talkcount = (TextView) findViewById(R.id.tv_peopleinfo_talkcount);
		TextView cardid = (TextView) findViewById(R.id.tv_peopleinfo_cardid);
		TextView myinfo = (TextView) findViewById(R.id.tv_peopleinfo_myinfo);
		CircleImageView icon = (CircleImageView) findViewById(R.id.iv_people_icon);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_peopleinfo_imgs);
		ll_state = (LinearLayout) findViewById(R.id.ll_peopleinfo_state);
		ll_state.setOnClickListener(this);
		// Any sex value other than "1" switches to the female drawable; "1" keeps whatever the
		// layout sets.
		if(!vipbean.getBuyuser_sex().equals("1")){
			sex.setBackgroundResource(R.drawable.female);
		}
		name.setText(vipbean.getBuyuser_user());
		star.setText(vipbean.getBuyuser_constellation());
		talkcount.setText(vipbean.getTalkcount());
		cardid.setText(vipbean.getBuyuser_id());
		myinfo.setText(vipbean.getBuyuser_signature());
		getjson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP + vipbean.getBuyuser_img(), icon);
	}
	
	/**
	 * Reads list.talkinfo from the raw response and loads at most three talk images in order. For
	 * example, two entries in talk_img load img1 and img2 and leave img3 untouched, and entries
	 * past the third are ignored. A missing key throws JSONException, which is printed, and the
	 * remaining views stay unfilled.
	 */
	private void initTalk(String json){
		try {
			JSONObject j = new JSONObject(json).getJSONObject("list").getJSONObject("talkinfo");
			ImageView img1 = (ImageView) findViewById(R.id.iv_talk_one);
			ImageView img2 = (ImageView) findViewById(R.id.iv_talk_two);
			ImageView img3 = (ImageView) findViewById(R.id.iv_talk_three);
			TextView timee = (TextView) findViewById(R.id.tv_peopleinfo_time);
			TextView talkcontent = (TextView) findViewById(R.id.tv_peopleinfo_talkcontent);
			timee.setText(time);
			j.optString("addtime");
			// The comment text is set only when the time passed in the extras is non-empty;
			// otherwise the layout's text stays.
			if(time != null && !"".equals(time)){
				talkcontent.setText(j.optString("comment"));
			}
			JSONArray imgs = j.getJSONArray("talk_img");
			int l = imgs.length();
			// An empty image array hides the whole image row instead of showing blank slots.
			if(l == 0){
				ll_imgs.setVisibility(View.GONE);
			}
			if(l > 0){
				getjson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP + imgs.optString(0), img1);
			}
			if(l > 1){
				getjson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP + imgs.optString(1), img2);
			}
			if(l > 2){
				getjson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP + imgs.optString(2), img3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handMessage(Message msg) {
		String rejson;
		int code;
		switch (msg.what) {
		case NEARBY_VIP_DETAIL_CODE:
			rejson = msg.getData().getString("NEARBY_VIP_DETAIL_CODE");
			 code = JsonUtil.getIntValue(rejson, "code");
			if(code == CommonConfig.SUCCESS_CODE){
				String res = GsonUtils.getJsonStr(rejson, "list");
				// vipbean must be set before initContent runs, because initContent dereferences
				// it.
				vipbean = GsonUtils.fromJson(res, VIPDetailBean.class);
				initContent();
				initTalk(rejson);
				// This sets tv_addFirend, which the add-friend click relies on.
				initBottom(rejson);
				ll_content.setVisibility(View.VISIBLE);
				ll_pro.setVisibility(View.GONE);
			}else if(code == CommonConfig.ERROR_CODE){
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg,false);
			}
			
			break;
		case ADD_FRIEND_CODE:
			rejson = msg.getData().getString("ADD_FRIEND_CODE");
			code = JsonUtil.getIntValue(rejson, "code");
			if(code == CommonConfig.SUCCESS_CODE){
				JsonUtil.getStrValue(rejson, "msg");
				// An add only sends an application, so unlike the delete case the label is not
				// changed here.
				showToast("您的申请已发送",true);
			}else if(code == CommonConfig.ERROR_CODE){
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg,false);
			}
			// The dialog with this id is dismissed whatever the result; the blacklist and delete
			// cases do the same.
			DialogUtil.dismissDialog(0x2711);
			break;
		case TO_BLACK_CODE:
			rejson = msg.getData().getString("TO_BLACK_CODE");
			code = JsonUtil.getIntValue(rejson, "code");
			if(code == CommonConfig.SUCCESS_CODE){
				JsonUtil.getStrValue(rejson, "msg");
				showToast("已拉黑",true);
			}else if(code == CommonConfig.ERROR_CODE){
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg,false);
			}
			DialogUtil.dismissDialog(0x2711);
			break;
		case DELETE_FRIEND_CODE:
			rejson = msg.getData().getString("DELETE_FRIEND_CODE");
			code = JsonUtil.getIntValue(rejson, "code");
			if(code == CommonConfig.SUCCESS_CODE){
				JsonUtil.getStrValue(rejson, "msg");
				showToast("成功删除该好友",true);
				// Resetting the label means the next click on the friend button offers to add
				// again.
				tv_addFirend.setText("加好友");
				tv_addFirend.postInvalidate();
			}else if(code == CommonConfig.ERROR_CODE){
				String emsg = JsonUtil.getStrValue(rejson, "msg");
				showToast(emsg,false);
			}
			DialogUtil.dismissDialog(0x2711);
			break;
		default:
			break;
		}
	}
	
	/**
	 * is_friend equal to "1" shows the delete label. Any other value, including a missing key or a
	 * parse failure (isFriend stays ""), shows the add label.
	 */
	private void initBottom(String rejson){
		String isFriend = "";
		try {
			JSONObject json = new JSONObject(rejson);
			JSONObject j = json.getJSONObject("list");
			 isFriend = j.optString("is_friend");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 tv_addFirend = (TextView) findViewById(R.id.tv_vip_addfriend);
		if("1".equals(isFriend)){
			tv_addFirend.setText("删除好友");
		}else{
			tv_addFirend.setText("加好友");
		}
	}
	
	private void requestVIPDetail(){
		String url = com.veltanix.ygwl.common.UrlConstants.NEARBY_VIP_DETAIL_URL;
		Map<String,String> map = new HashMap<String,String>();
		UserInfo info = AppGlobal.getInstance().getUserInfo();
		// A guest sends an empty uid, so the profile still loads when no one is logged in.
		map.put("uid", info == null ? "" : info.getBuyuser_id());
		map.put("buyuser_id", id);
		requestJson(this, NEARBY_VIP_DETAIL_CODE, url, map);
		
	}
	
	/**
	 * mid is the logged-in user's id and fid is the shown member's id; deleteFriend and toBlack
	 * take the same pair and send it under the same keys.
	 */
	private void addFriend(String mid,String fid){
		String url = com.veltanix.ygwl.common.UrlConstants.ADD_FRIEND_URL;
		Map<String,String> map = new HashMap<String,String>();
		map.put("buyuser_id", mid);
		map.put("friend_id", fid);
		requestJson(this, ADD_FRIEND_CODE, url, map);
	}
	
	private void deleteFriend(String mid,String fid){
		String url = com.veltanix.ygwl.common.UrlConstants.DELETE_FRIEND_URL;
		Map<String,String> map = new HashMap<String,String>();
		map.put("buyuser_id", mid);
		map.put("friend_id", fid);
		requestJson(this, DELETE_FRIEND_CODE, url, map);
	}
	
	private void toBlack(String mid,String fid){
		String url = com.veltanix.ygwl.common.UrlConstants.TO_BLACK_URL;
		Map<String,String> map = new HashMap<String,String>();
		map.put("buyuser_id", mid);
		map.put("friend_id", fid);
		requestJson(this, TO_BLACK_CODE, url, map);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_peopleinfo_state:
			Intent intent = new Intent(this,VIPStateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("id", id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_vipinfo_send_message:
			// The provider is registered before the null check, so it is set even if the detail
			// has not arrived yet.
			RongIM.setUserInfoProvider(this, true);
			// A click before the detail has loaded only logs and returns, because the chat needs
			// the member's id and name from vipbean.
			if(vipbean == null){
				Log.e("VIP", "----------------------vipbean-----------null----------");
				return;
			}
			if(RongIM.getInstance() != null){
				RongIM.getInstance().startPrivateChat(this, vipbean.getBuyuser_id(), vipbean.getBuyuser_user());
			}
			break;
		case R.id.ll_vipinfo_add_friend:
			// The choice depends on matching the label exactly, so these strings must stay
			// identical to those set in initBottom and in the DELETE_FRIEND_CODE case.
			if("加好友".equals(tv_addFirend.getText().toString())){
				DialogUtil.showForTwoButton(this, "您确定加TA为好友吗?", "取消", "确定", new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Login is checked when the user confirms, not when the dialog opens; a
						// guest is sent to LoginActivity instead of the request being made.
						UserInfo info = AppGlobal.getInstance().getUserInfo();
						if(info == null){
							startActivity(new Intent(VIPInfoActivity.this,LoginActivity.class));
						}else{
							addFriend(info.getBuyuser_id(),id);
						}
					
					}
					
				});
			}else{
				DialogUtil.showForTwoButton(this, "您确定删除该好友吗?", "取消", "确定", new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						UserInfo info = AppGlobal.getInstance().getUserInfo();
						if(info == null){
							startActivity(new Intent(VIPInfoActivity.this,LoginActivity.class));
						}else{
							deleteFriend(info.getBuyuser_id(), id);
						}
					}
					
				});
			}
			break;
		case R.id.ll_vipinfo_toblacklist:
			DialogUtil.showForTwoButton(this, "您确定把TA拉黑吗?", "取消", "确定", new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserInfo info = AppGlobal.getInstance().getUserInfo();
					if(info == null){
						startActivity(new Intent(VIPInfoActivity.this,LoginActivity.class));
					}else{
						toBlack(info.getBuyuser_id(), id);
					}
				}
				
			});
			break;
		case R.id.ib_head_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
		if(AppGlobal.getInstance().getUserInfo() != null && userId.equals(AppGlobal.getInstance().getUserInfo().getBuyuser_id())){
			return new io.rong.imlib.model.UserInfo(AppGlobal.getInstance().getUserInfo().getBuyuser_id(), AppGlobal.getInstance().getUserInfo().getBuyuser_user(), Uri.parse(com.veltanix.ygwl.common.UrlConstants.PICIP + AppGlobal.getInstance().getUserInfo().getBuyuser_img()));
		}else if(vipbean != null && userId.equals(vipbean.getBuyuser_id())){
			return new io.rong.imlib.model.UserInfo(vipbean.getBuyuser_id(), vipbean.getBuyuser_user(), Uri.parse(com.veltanix.ygwl.common.UrlConstants.PICIP + vipbean.getBuyuser_img()));
		}
		return null;
	}

}
