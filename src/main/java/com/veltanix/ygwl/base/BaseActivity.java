/*
 * Base for screens that fetch data through MyAsyncTask and take the results on their own Handler.
 * A subclass calls requestJson or one of the upload methods. These store the request code in the
 * static mTag and give the task a per-request callback from routeTo. When the response arrives,
 * the callback restores mTag and calls getNetString. getNetString maps the code to its constant
 * name, and initMessage wraps the response in a Message whose what is the code and whose bundle
 * key is that name. mHandler then delivers the Message to handMessage, which subclasses override.
 * The class also shows toasts and persists AppGlobal's user.
 */
package com.veltanix.ygwl.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.veltanix.ygwl.common.CommonUtils;
import com.veltanix.ygwl.net.JsonGetCallback;
import com.veltanix.ygwl.net.MyAsyncTask;
import com.veltanix.ygwl.widget.CustomerToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类名: BaseActivity
 */
public class BaseActivity extends FragmentActivity implements JsonGetCallback {
	public static final String TAG = "BaseActivity";
	public static final String GET = "get";
	public static final String POST = "post";
	/**
	 * Each code is a case label in getNetString, so values must stay unique within this class
	 * because Java rejects duplicate labels. A new code also needs its own case there, or its
	 * response is dropped without a message. The values are not consecutive.
	 */
	public static final int USER_GETVC_CODE = 10086;// 获取验证码
	public static final int MY_LOGIN_CODE = 10087;// 登录
	public static final int MY_REGISTER_CODE = 10088;// 注册
	public static final int MY_REGISTERINFO_CODE = 10089;// 完善注册信息
	public static final int MY_FORGET_PWD_CODE = 10090;// 忘记密码
	public static final int MORE_REVIEWBACK_CODE = 10091;// 用户反馈回馈
	public static final int BUSINESS_DETAIL_CODE = 10092;// 业务详情
	public static final int PRODUCTS_DETAIL_CODE = 10093;// 产品详情
	public static final int NEARBY_VIP_DETAIL_CODE = 10094;// 附近vip详情
	public static final int NEARBY_STATE_DETAIL_CODE = 10095;// 附近动态详情
	public static final int FRIEND_REQUEST_CODE = 10096;// 查询是否是合作关系
	public static final int FRIEND_IFADD_CODE = 10097;// 查询我与该人的关系
	public static final int ADD_FRIEND_CODE = 10098;// 添加好友
	public static final int VIP_STATE_CODE = 10099;// VIP动态
	public static final int MY_GETCODE_CODE = 10100;// 获取验证码
	public static final int CHANGE_INFO_CODE = 10101;// 修改信息
	public static final int BUSINESS_LIST_CODE = 10102;// 购买的列表
	public static final int PRODUCT_LIST_CODE = 10103;// 发售的列表
	public static final int MY_FRIEND_LIST_CODE = 10104;// 好友列表
	public static final int MY_REVIEW_LIST_CODE = 10105;// 审核列表
	public static final int CHANG_PW_CODE = 10106;// 更改密码
	public static final int REMMEND_CITY_CODE = 10107;// 主推城市
	public static final int MY_ORDER_CODE = 10108;// 我购买的订单
	public static final int TO_BLACK_CODE = 10109;// 上黑板
	public static final int COMMENT_GOODS_CODE = 10123;// 订单评论
	public static final int COMMENT_STATE_CODE = 10124;// 动态评论
	public static final int ORDER_DETAIL_CODE = 10130;// 订单详情
	public static final int ZHI_PAY_CODE = 10110;// 支付宝
	public static final int WEI_PAY_CODE = 10111;// 微信
	public static final int COMMENT_BUSINESS_CODE = 10112;// 评论
	public static final int BUSINESS_COMMENTS_CODE = 10113;// 业务评论
	public static final int HOME_SEARCH_CODE = 10114;// 首页搜索
	public static final int HOME_COOPERATION_CODE = 10115;// 首页合作伙伴
	public static final int GET_REGION_CODE = 10116;// 地址根目录
	public static final int SAVE_ADDRESS_CODE = 10117;// 新增地址
	public static final int GET_ADDRESS_CODE = 10118;// 获取地址
	public static final int NEARBY_ACTIVITY_DETAIL_CODE = 10119;// 活动详情界面
	public static final int CANCLE_ORDER_CODE = 10120;// 取消订单
	public static final int HOME_RECOMMEND_CODE = 10121;// 每日推荐
	public static final int FRIEND_REMIND_CODE = 10122;
	public static final int MY_MESSAGE_CODE = 10126;// 我的配送消息
	public static final int DELETE_FRIEND_CODE = 10125;// 删除好友
	public static final int HOME_HOT_CODE = 10131;
	public static final int HOME_NEW_CODE = 10132;
	public static final int ORDER_FREIGHT_PRICE = 10133;// 运费
	/**
	 * Static, so every activity shares this one value. Each request's task sets it back to that
	 * request's code just before its response reaches getNetString on the main thread (see routeTo),
	 * so a response is routed by the request that produced it.
	 */
	public static int mTag = 0;

	/**
	 * Built without a Looper argument, so the Handler binds to the Looper of the thread that
	 * constructs the activity. Every message it receives is passed on to handMessage.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handMessage(msg);
		}
	};

	/**
	 * Hook for subclasses, and by default responses are ignored. An override switches on msg.what
	 * and reads the body by the constant's name. For example, a login reply arrives with what
	 * 10087 and is read with msg.getData().getString("MY_LOGIN_CODE").
	 */
	public void handMessage(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The toast gets 75 dp converted to pixels for this activity's display, along with 0 and the
	 * flag. The created object is not kept.
	 */
	public void showToast(String data, boolean ifisCorrect) {
		new CustomerToast(data, 0, CommonUtils.dip2px(this, 75), ifisCorrect);
	}

	/**
	 * description: userInfo对象序列化为本地文件
	 * 
	 * 
	 */
	public void localize() {
		if (AppGlobal.getInstance().userInfo != null) {
			try {
				CommonUtils.ser(AppGlobal.getInstance().userInfo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 带加载动画
	 * 
	 * @param context
	 * @param requestCode
	 * @param ifshowdiglog
	 * @param url
	 * @param map
	 */
	public synchronized void requestJson(Context context, int requestCode, boolean ifshowdiglog, String url,
			Map<String, ?> map) {
		// The code is stored before the task starts, and the task's callback stores it again just
		// before getNetString is called back, so a later request cannot take this response's code.
		mTag = requestCode;
		// The flag is passed straight to MyAsyncTask's three-argument constructor. The callback
		// comes from routeTo, not from this activity, so the response arrives tagged with this
		// request's code.
		MyAsyncTask asyncTask = new MyAsyncTask(this, routeTo(requestCode), ifshowdiglog);
		// The task receives its arguments as url then map, and the other request methods pass
		// longer lists. Any change in order must match how MyAsyncTask reads its parameters.
		asyncTask.execute(url, map);
	}

	/**
	 * 不带加载动画
	 * 
	 * @param context
	 * @param requestCode
	 * @param url
	 * @param map
	 */
	public synchronized void requestJson(Context context, int requestCode, String url, Map<String, ?> map) {
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(this, routeTo(requestCode));
		asyncTask.execute(url, map);
	}

	/**
	 * Uses the same two-argument constructor as the plain requestJson, but the task receives url,
	 * file, map and the literal "upload", in that order.
	 */
	public synchronized void requestUploadImage(Context context, int requestCode, String url, File file, Map<String, ?> map) {
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(this, routeTo(requestCode));
		asyncTask.execute(url, file, map, "upload");
	}

	/**
	 * Passes the form map, the list of file keys and the map from key to file lists, in that order
	 * after the url.
	 */
	public synchronized void requestUploadImages(Context context, int requestCode, String url, Map<String, List<File>> filemaps, Map<String, ?> map,
			List<String> filekeys) {
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(this, routeTo(requestCode));
		asyncTask.execute(url, map, filekeys, filemaps);
	}

	/**
	 * Like requestUploadImages, but builds the task with the four-argument constructor using true
	 * and false, and adds isuploadImg as a fifth argument.
	 */
	public synchronized void requestUploadImagesRadio(Context context, int requestCode, String url, Map<String, List<File>> filemaps, Map<String, ?> map,
			List<String> filekeys, boolean isuploadImg) {
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(this, routeTo(requestCode), true, false);
		asyncTask.execute(url, map, filekeys, filemaps, isuploadImg);
	}

	/**
	 * The callback of one request's task: it sets mTag to that request's code just before it hands
	 * the response to getNetString.
	 */
	private JsonGetCallback routeTo(final int requestCode) {
		return new JsonGetCallback() {
			@Override
			public void getNetString(String netString) {
				mTag = requestCode;
				// The qualifier is required because an unqualified getNetString inside the
				// anonymous class would call this callback's own method and recurse without end.
				BaseActivity.this.getNetString(netString);
			}
		};
	}

	/**
	 * The activity is itself a JsonGetCallback, so this can also be called directly. In that case
	 * it routes by whatever mTag holds at the time. A code with no case here falls out of the
	 * switch and no message is sent.
	 */
	@Override
	public void getNetString(String netString) {
		switch (mTag) {
		case USER_GETVC_CODE:
			initMessage(USER_GETVC_CODE, "USER_GETVC_CODE", netString);
			break;
		case MY_LOGIN_CODE:
			initMessage(MY_LOGIN_CODE, "MY_LOGIN_CODE", netString);
			break;
		case MY_REGISTER_CODE:
			initMessage(MY_REGISTER_CODE, "MY_REGISTER_CODE", netString);
			break;
		case MY_REGISTERINFO_CODE:
			initMessage(MY_REGISTERINFO_CODE, "MY_REGISTERINFO_CODE", netString);
			break;
		case MY_FORGET_PWD_CODE:
			initMessage(MY_FORGET_PWD_CODE, "MY_FORGET_PWD_CODE", netString);
			break;
		case MORE_REVIEWBACK_CODE:
			initMessage(MORE_REVIEWBACK_CODE, "MORE_REVIEWBACK_CODE", netString);
			break;
		case BUSINESS_DETAIL_CODE:
			initMessage(BUSINESS_DETAIL_CODE, "BUSINESS_DETAIL_CODE", netString);
			break;
		case PRODUCTS_DETAIL_CODE:
			initMessage(PRODUCTS_DETAIL_CODE, "PRODUCTS_DETAIL_CODE", netString);
			break;
		case NEARBY_VIP_DETAIL_CODE:
			initMessage(NEARBY_VIP_DETAIL_CODE, "NEARBY_VIP_DETAIL_CODE", netString);
			break;
		case NEARBY_STATE_DETAIL_CODE:
			initMessage(NEARBY_STATE_DETAIL_CODE, "NEARBY_STATE_DETAIL_CODE", netString);
			break;
		case FRIEND_REQUEST_CODE:
			initMessage(FRIEND_REQUEST_CODE, "FRIEND_REQUEST_CODE", netString);
			break;
		case FRIEND_IFADD_CODE:
			initMessage(FRIEND_IFADD_CODE, "FRIEND_IFADD_CODE", netString);
			break;
		case ADD_FRIEND_CODE:
			initMessage(ADD_FRIEND_CODE, "ADD_FRIEND_CODE", netString);
			break;
		case VIP_STATE_CODE:
			initMessage(VIP_STATE_CODE, "VIP_STATE_CODE", netString);
			break;
		case MY_GETCODE_CODE:
			initMessage(MY_GETCODE_CODE, "MY_GETCODE_CODE", netString);
			break;
		case CHANGE_INFO_CODE:
			initMessage(CHANGE_INFO_CODE, "CHANGE_INFO_CODE", netString);
			break;
		case BUSINESS_LIST_CODE:
			initMessage(BUSINESS_LIST_CODE, "BUSINESS_LIST_CODE", netString);
			break;
		case PRODUCT_LIST_CODE:
			initMessage(PRODUCT_LIST_CODE, "PRODUCT_LIST_CODE", netString);
			break;
		case MY_FRIEND_LIST_CODE:
			initMessage(MY_FRIEND_LIST_CODE, "MY_FRIEND_LIST_CODE", netString);
			break;
		case DELETE_FRIEND_CODE:
			initMessage(DELETE_FRIEND_CODE, "DELETE_FRIEND_CODE", netString);
			break;
		case MY_MESSAGE_CODE:
			initMessage(MY_MESSAGE_CODE, "MY_MESSAGE_CODE", netString);
			break;
		case MY_REVIEW_LIST_CODE:
			initMessage(MY_REVIEW_LIST_CODE, "MY_REVIEW_LIST_CODE", netString);
			break;
		case CHANG_PW_CODE:
			initMessage(CHANG_PW_CODE, "CHANG_PW_CODE", netString);
			break;
		case REMMEND_CITY_CODE:
			initMessage(REMMEND_CITY_CODE, "REMMEND_CITY_CODE", netString);
			break;
		case MY_ORDER_CODE:
			initMessage(MY_ORDER_CODE, "MY_ORDER_CODE", netString);
			break;
		case TO_BLACK_CODE:
			initMessage(TO_BLACK_CODE, "TO_BLACK_CODE", netString);
			break;
		case COMMENT_GOODS_CODE:
			initMessage(COMMENT_GOODS_CODE, "COMMENT_GOODS_CODE", netString);
			break;
		case COMMENT_STATE_CODE:
			initMessage(COMMENT_STATE_CODE, "COMMENT_STATE_CODE", netString);
			break;
		case ZHI_PAY_CODE:
			initMessage(ZHI_PAY_CODE, "ZHI_PAY_CODE", netString);
			break;
		case WEI_PAY_CODE:
			initMessage(WEI_PAY_CODE, "WEI_PAY_CODE", netString);
			break;
		case COMMENT_BUSINESS_CODE:
			initMessage(COMMENT_BUSINESS_CODE, "COMMENT_BUSINESS_CODE", netString);
			break;
		case BUSINESS_COMMENTS_CODE:
			initMessage(BUSINESS_COMMENTS_CODE, "BUSINESS_COMMENTS_CODE", netString);
			break;
		case HOME_SEARCH_CODE:
			initMessage(HOME_SEARCH_CODE, "HOME_SEARCH_CODE", netString);
			break;
		case HOME_COOPERATION_CODE:
			initMessage(HOME_COOPERATION_CODE, "HOME_COOPERATION_CODE", netString);
			break;
		case GET_REGION_CODE:
			initMessage(GET_REGION_CODE, "GET_REGION_CODE", netString);
			break;
		case SAVE_ADDRESS_CODE:
			initMessage(SAVE_ADDRESS_CODE, "SAVE_ADDRESS_CODE", netString);
			break;
		case GET_ADDRESS_CODE:
			initMessage(GET_ADDRESS_CODE, "GET_ADDRESS_CODE", netString);
			break;
		case NEARBY_ACTIVITY_DETAIL_CODE:
			initMessage(NEARBY_ACTIVITY_DETAIL_CODE, "NEARBY_ACTIVITY_DETAIL_CODE", netString);
			break;
		case CANCLE_ORDER_CODE:
			initMessage(CANCLE_ORDER_CODE, "CANCLE_ORDER_CODE", netString);
			break;
		case HOME_RECOMMEND_CODE:
			initMessage(HOME_RECOMMEND_CODE, "HOME_RECOMMEND_CODE", netString);
			break;
		case ORDER_DETAIL_CODE:
			initMessage(ORDER_DETAIL_CODE, "ORDER_DETAIL_CODE", netString);
			break;
		case HOME_NEW_CODE:
			initMessage(HOME_NEW_CODE, "HOME_NEW_CODE", netString);
			break;
		case HOME_HOT_CODE:
			initMessage(HOME_HOT_CODE, "HOME_HOT_CODE", netString);
			break;
		case FRIEND_REMIND_CODE:
			initMessage(FRIEND_REMIND_CODE, "FRIEND_REMIND_CODE", netString);
			break;

		// The key for this code is "ORDER_FREIGHT_PRICE", without the _CODE suffix, so the handler
		// must use the constant's exact name.
		case ORDER_FREIGHT_PRICE:
			initMessage(ORDER_FREIGHT_PRICE, "ORDER_FREIGHT_PRICE", netString);
			break;

		}
	}

	/**
	 * description: 用于请求数据返回消息的分发
	 * 
	 * @param requestCode
	 * @param jsonname
	 * @param netString
	 */
	public synchronized void initMessage(int requestCode, String jsonname, String netString) {
		// obtainMessage takes a pooled Message already targeted at mHandler. A new Bundle is made
		// each time, so no keys carry over from earlier messages. sendMessage only queues the
		// message, so handMessage runs later on the handler's Looper thread, after getNetString
		// has returned.
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(jsonname, netString);
		msg.setData(bundle);
		msg.what = requestCode;
		mHandler.sendMessage(msg);
	}

}
