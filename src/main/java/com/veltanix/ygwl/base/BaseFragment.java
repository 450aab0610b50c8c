/*
 * Fragment version of the same request pipeline as BaseActivity. A request stores its code in this
 * class's own static mTag and starts MyAsyncTask with the host activity and a routeTo callback.
 * The callback restores the code and calls getNetString, which names the code, and initMessage
 * posts it to mHandler for a subclass's handMessage. The fragment codes use the 20086–20103 range.
 * Some names match BaseActivity constants with different values, for example HOME_SEARCH_CODE is
 * 20097 here and 10114 there. A fragment's handMessage must therefore compare against
 * BaseFragment's constants.
 */
package com.veltanix.ygwl.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.veltanix.ygwl.common.CommonUtils;
import com.veltanix.ygwl.net.JsonGetCallback;
import com.veltanix.ygwl.net.MyAsyncTask;
import com.veltanix.ygwl.widget.CustomerToast;

import java.io.File;
import java.util.Map;

/**
 * 
 * 类名: BaseFragment
 */
public class BaseFragment extends Fragment implements JsonGetCallback {
	public static final String TAG = "BaseFragment";
	public static final String GET = "get";
	public static final String POST = "post";
	/**
	 * Each code is a case label in getNetString, so values must stay unique here. A code added
	 * without a case gets no message. 20098 to 20100 are unassigned.
	 */
	public static final int NEARBY_VIP_CODE = 20086;// 附近vip
	public static final int NEARBY_STATE_LIST_CODE = 20087;// 附近动态列表
	public static final int NEARBY_ACTIVITY_LIST_CODE = 20088;// 附近活动列表
	public static final int HOME_COOPERATION_CODE = 20089;// 合作品牌
	public static final int HOME_RECOMMEND_CODE = 20090;// 推荐列表
	public static final int HOME_HOT_CODE = 20091;// 特价列表
	public static final int HOME_NEW_CODE = 20092;// 新品列表
	public static final int MYCARD_APPLYFORCARD = 20093;// 申请卡片
	public static final int MYCARD_BINDCARD = 20094;// 绑定卡号
	public static final int MYCARD_LOSSCARD = 20095;// 卡挂失
	public static final int IF_APPLY_CARD_CODE = 20096;// 是否已申请卡片
	public static final int HOME_SEARCH_CODE = 20097;// 首页搜索
	public static final int HOME_AUTO_TOP_PIC_CODE = 20101;// 业务首页顶部自动滚动
	public static final int HOME_ADVANGTAGE_PIC_CODE = 20102;// 顶部4张图片
	public static final int NEARBY_AUTO_TOP_PIC_CODE = 20103;// 动态首页顶部自动滚动
	/**
	 * Separate from BaseActivity.mTag but shared by all fragments. Each request's task sets it back
	 * to that request's code just before its response reaches getNetString (see routeTo), so a
	 * response is routed by the request that produced it.
	 */
	public static int mTag = 0;

	/**
	 * Bound to the Looper of the thread that constructs the fragment. All messages are forwarded
	 * to handMessage, which does nothing unless overridden.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handMessage(msg);
		}
	};

	public void handMessage(Message msg) {
	}

	public void showToast(String data, boolean ifisCorrect) {
		// getActivity() returns null once the fragment is detached, so call this only while it is
		// attached.
		new CustomerToast(data, 0, CommonUtils.dip2px(getActivity(), 75), ifisCorrect);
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
	public synchronized void requestJson(Context context, int requestCode, boolean ifshowdiglog, String url, Map<String, ?> map) {
		// The task is built with getActivity(), so the request must be started while the fragment
		// is attached to an activity.
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(getActivity(), routeTo(requestCode), ifshowdiglog);
		asyncTask.execute(url, map);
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
	 * 不带加载动画
	 * 
	 * @param context
	 * @param requestCode
	 * @param url
	 * @param map
	 */
	public synchronized void requestJson(Context context, int requestCode, String url, Map<String, ?> map) {
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(getActivity(), routeTo(requestCode));
		// Same as the other overload, but uses MyAsyncTask's two-argument constructor with no
		// dialog flag.
		asyncTask.execute(url, map);
	}

	public synchronized void requestUploadImage(Context context, int requestCode, String url, File file, Map<String, ?> map) {
		mTag = requestCode;
		MyAsyncTask asyncTask = new MyAsyncTask(getActivity(), routeTo(requestCode));
		// The task receives url, file, map and the literal "upload", in that order, which must
		// match how MyAsyncTask reads its parameters.
		asyncTask.execute(url, file, map, "upload");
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
				// Qualified with BaseFragment.this because a plain call would invoke this
				// callback's own getNetString and recurse.
				BaseFragment.this.getNetString(netString);
			}
		};
	}

	@Override
	public void getNetString(String netString) {
		// mTag here holds the code restored by routeTo just before this call. A value with no case
		// sends nothing.
		switch (mTag) {
		case NEARBY_VIP_CODE:
			initMessage(NEARBY_VIP_CODE, "NEARBY_VIP_CODE", netString);
			break;
		case NEARBY_STATE_LIST_CODE:
			initMessage(NEARBY_STATE_LIST_CODE, "NEARBY_STATE_LIST_CODE", netString);
			break;
		case NEARBY_ACTIVITY_LIST_CODE:
			initMessage(NEARBY_ACTIVITY_LIST_CODE, "NEARBY_ACTIVITY_LIST_CODE", netString);
			break;
		case HOME_COOPERATION_CODE:
			initMessage(HOME_COOPERATION_CODE, "HOME_COOPERATION_CODE", netString);
			break;
		case HOME_RECOMMEND_CODE:
			initMessage(HOME_RECOMMEND_CODE, "HOME_RECOMMEND_CODE", netString);
			break;
		case HOME_HOT_CODE:
			initMessage(HOME_HOT_CODE, "HOME_HOT_CODE", netString);
			break;
		case HOME_NEW_CODE:
			initMessage(HOME_NEW_CODE, "HOME_NEW_CODE", netString);
			break;
		case MYCARD_APPLYFORCARD:
			initMessage(MYCARD_APPLYFORCARD, "MYCARD_APPLYFORCARD", netString);
			break;
		case MYCARD_BINDCARD:
			initMessage(MYCARD_BINDCARD, "MYCARD_BINDCARD", netString);
			break;
		case MYCARD_LOSSCARD:
			initMessage(MYCARD_LOSSCARD, "MYCARD_LOSSCARD", netString);
			break;
		case IF_APPLY_CARD_CODE:
			initMessage(IF_APPLY_CARD_CODE, "IF_APPLY_CARD_CODE", netString);
			break;
		case HOME_SEARCH_CODE:
			initMessage(HOME_SEARCH_CODE, "HOME_SEARCH_CODE", netString);
			break;
		case HOME_AUTO_TOP_PIC_CODE:
			initMessage(HOME_AUTO_TOP_PIC_CODE, "HOME_AUTO_TOP_PIC_CODE", netString);
			break;
		case  HOME_ADVANGTAGE_PIC_CODE:
			initMessage(HOME_ADVANGTAGE_PIC_CODE, "HOME_ADVANGTAGE_PIC_CODE", netString);
			break;
		case  NEARBY_AUTO_TOP_PIC_CODE:
			initMessage(NEARBY_AUTO_TOP_PIC_CODE, "NEARBY_AUTO_TOP_PIC_CODE", netString);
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
		// Each response gets a fresh Bundle whose only key is the constant's name. For example,
		// what 20097 carries its body under "HOME_SEARCH_CODE". The message is queued rather than
		// handled inline.
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(jsonname, netString);
		msg.setData(bundle);
		msg.what = requestCode;
		mHandler.sendMessage(msg);
	}
}
