/*
 * Builds a message hub screen. On create it shows a loading dialog and requests a message summary,
 * and handMessage fills three rows (friend requests, system messages, friend reminders) from the
 * first three entries of the reply. Tapping the friend-message row fetches the friend list,
 * registers this activity as RongIM's user-info provider and opens the conversation list.
 * getUserInfo then turns chat user ids into names and avatars, using the logged-in user's data or
 * friendList. Every message that handMessage receives dismisses the loading dialog.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.FriendBean;
import com.veltanix.ygwl.bean.MyMessageBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener,RongIM.UserInfoProvider{
    TextView tv_friend_request_msg,tv_friend_request_time,	tv_system_message,tv_system_time,tv_friend_remind_msg,tv_friend_remind_time;
    LinearLayout ll_friend_request,ll_system_message,ll_friend_remind,ll_friend_message;
    String request_time,system_time,remind_time;
    /**
     * Friends collected from friend-list replies, searched by getUserInfo. Each successful reply
     * adds to it, and it is never cleared.
     */
    List<FriendBean> friendList=new ArrayList<FriendBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		initTitle();
		initRequest();
		
	}
	

	/**
	 * The loading dialog stays up until handMessage processes a message.
	 */
	public void initRequest(){
		DialogUtil.showLoadDialog(this);
		requestMessage();
	}
	 @Override
	public void handMessage(Message msg) {
	    switch (msg.what) {
		// On success the parsed friends are added first, the provider is registered next, and only
		// then does ConversationListActivity open. Any other code leaves the screen as it is,
		// apart from closing the dialog.
		case MY_FRIEND_LIST_CODE:
			String myjson=msg.getData().getString("MY_FRIEND_LIST_CODE");
			int code=JsonUtil.getIntValue(myjson, "code");
			if(code==CommonConfig.SUCCESS_CODE){
				 String res=GsonUtils.getJsonStr(myjson, "list");
				 Gson gson=new Gson();
				 List<FriendBean> list=gson.fromJson(res, new TypeToken<ArrayList<FriendBean>>(){}.getType());
				 friendList.addAll(list);
				 initFriends();
				 startActivity(new Intent(this, ConversationListActivity.class));
			}
			break;
		case MY_MESSAGE_CODE:
			String json=msg.getData().getString("MY_MESSAGE_CODE");
			int code2=JsonUtil.getIntValue(json, "code");
			
			if(code2==CommonConfig.SUCCESS_CODE){
				
				 String res=GsonUtils.getJsonStr(json, "list");
				 Gson gson=new Gson();
				 // The parsed list goes to initView, which reads indexes 0, 1 and 2, so a
				 // successful reply needs at least three entries.
				 List<MyMessageBean> list=gson.fromJson(res, new TypeToken<ArrayList<MyMessageBean>>(){}.getType());
				 Log.e("message", "list--->size-->"+list.size());
				 initView(list);
			}else if(code2==CommonConfig.ERROR_CODE){
				 showToast("wrong", false);
		     }
			break;
		default:
			break;
		}
	  // Runs for every message, whatever its what code, so it closes the dialog opened by
	  // initRequest and the one opened by the friend-message click.
	  DialogUtil.dismissLoadDialog();
	}
	 /**
	  * Sends only buyuser_id, with no page parameter, unlike the paged friend screen.
	  */
	 public void requestFriend(){
		   String myfriendlisturl=com.veltanix.ygwl.common.UrlConstants.MY_FRIEND_LIST_URL;
		   Map<String, String> mymap=new HashMap<String, String>();
		   mymap.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		   requestJson(this, MY_FRIEND_LIST_CODE, myfriendlisturl, mymap);
	 }
	 public void requestMessage(){
		   // The summary URL is the IP base followed by fixed controller and action query
		   // parameters.
		   String messageurl=com.veltanix.ygwl.common.UrlConstants.IP + "c=My&a=getmyinfo&";
		   Map<String, String> mymap=new HashMap<String, String>();
		   mymap.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		   requestJson(this, MY_MESSAGE_CODE, messageurl, mymap);
	 }
	 private void initFriends() {
				// Registers this activity with RongIM, so user ids shown in chat are resolved
				// through getUserInfo.
				RongIM.setUserInfoProvider(this, true);
		}


		private void initTitle() {
		   ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		   TextView title = (TextView) findViewById(R.id.tv_head_title);
		   title.setText("我的消息");
		   back.setOnClickListener(this);
		   // id() runs inside initTitle, so the rows and their listeners are bound before any
		   // reply can arrive.
		   id();
	}
		 private void id() {
			 ll_friend_request=(LinearLayout) findViewById(R.id.ll_friend_request);
			 ll_system_message=(LinearLayout) findViewById(R.id.ll_system_message);
			 ll_friend_remind=(LinearLayout) findViewById(R.id.ll_friend_remind);
			 ll_friend_message=(LinearLayout) findViewById(R.id.ll_friend_message);
			 ll_friend_request.setOnClickListener(this);
			 ll_system_message.setOnClickListener(this);
			 ll_friend_remind.setOnClickListener(this);;
			 ll_friend_message.setOnClickListener(this);
		}

		/**
		 * Rows follow list positions: entry 0 fills the friend-request row, entry 1 the
		 * system-message row and entry 2 the friend-reminder row. All four rows are made visible
		 * only after their text is set.
		 */
		private void initView(List<MyMessageBean> list) {
			 tv_friend_request_msg=(TextView) findViewById(R.id.tv_friend_request_message1);
			 tv_friend_request_time=(TextView) findViewById(R.id.tv_friend_request_time1);
			 tv_system_message=(TextView) findViewById(R.id.tv_system_message1);
			 tv_system_time=(TextView) findViewById(R.id.tv_system_message_time1);
			 tv_friend_remind_msg=(TextView) findViewById(R.id.tv_friend_remind_msg1);
			 tv_friend_remind_time=(TextView) findViewById(R.id.tv_friend_remind_time1);
			 tv_friend_request_msg.setText(list.get(0).getDesc());
			 tv_friend_request_time.setText(list.get(0).getTime());
			 tv_system_message.setText(list.get(1).getDesc());
			 tv_system_time.setText(list.get(1).getTime());
			 tv_friend_remind_msg.setText(list.get(2).getDesc());
			 tv_friend_remind_time.setText(list.get(2).getTime());
			 tv_friend_request_msg.postInvalidate();
			 tv_friend_request_time.postInvalidate();
			 tv_system_message.postInvalidate();
			 tv_system_time.postInvalidate();
			 tv_friend_remind_msg.postInvalidate();
			 tv_friend_remind_time.postInvalidate();
			 ll_friend_request.setVisibility(View.VISIBLE);
			 ll_system_message.setVisibility(View.VISIBLE);
			 ll_friend_remind.setVisibility(View.VISIBLE);
			 ll_friend_message.setVisibility(View.VISIBLE);
			
			 
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_friend_request:
				 Intent intent=new Intent(this, FriendRequestActivity.class);
				 startActivity(intent);
				break;
			case R.id.ll_system_message:
				 // This row only shows a toast and opens no screen.
				 showToast("暂无新版本", false);
				break;
			case R.id.ll_friend_remind:
				 startActivity(new Intent(this, FriendRemindActivity.class));
				break;
			
			case R.id.ll_friend_message:
				// handMessage dismisses this dialog once the friend-list reply is handled.
				DialogUtil.showLoadDialog(this);
				requestFriend();
				break;
			case R.id.ib_head_back:
				finish();
				break;
			default:
				break;
			}
		}


		@Override
		public UserInfo getUserInfo(String userId) {
			UserInfo chatinfo;
			if(AppGlobal.getInstance().getUserInfo().getBuyuser_id().equals(userId)){
				chatinfo =new UserInfo(AppGlobal.getInstance().getUserInfo().getBuyuser_id(), AppGlobal.getInstance().getUserInfo().getBuyuser_user(), Uri.parse(com.veltanix.ygwl.common.UrlConstants.PICIP+AppGlobal.getInstance().getUserInfo().getBuyuser_img()));
			}else{
				if(friendList!=null&&friendList.size()>0){
					for (FriendBean friend : friendList) {
						if(friend.getFriend_id().equals(userId)){
							chatinfo= new UserInfo(friend.getFriend_id(), friend.getBuyuser_user(), Uri.parse(com.veltanix.ygwl.common.UrlConstants.PICIP+friend.getBuyuser_img()));
							return chatinfo;
						}
					}
				}
				chatinfo=new UserInfo(userId, "陌生人"+userId, null);
			}
			return chatinfo;
		}
		 

}
