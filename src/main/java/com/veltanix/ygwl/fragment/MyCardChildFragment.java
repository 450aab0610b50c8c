/*
 * Drives one tab of the card screen, whose mode comes from the int argument "type": 0 applies for
 * a card, 1 binds one and 2 reports one lost. Any other value leaves the labels unset, and the
 * submit button then does nothing. After the view is built, and on every resume, it asks the
 * server whether the current user already has a card, and handMessage uses that answer to fill and
 * lock the first field and relabel the button. Submitting checks both fields, then sends the
 * request for the mode, and each reply comes back to handMessage under its request code.
 */
package com.veltanix.ygwl.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.CommitPayActivity;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.activity.MyCardActivity;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;
import com.veltanix.ygwl.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class MyCardChildFragment extends BaseFragment{
	TextView tv_item1;
	TextView tv_item2;
	EditText et_item1;
	EditText et_item2;
	TextView tv_sub;
	int type;
	View v;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycard_child, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A missing "type" argument reads as 0, the apply mode.
		type=getArguments().getInt("type");
		v = view;
		//发起请求,查询当前用户是否已申请卡
		requestData(view);
		initView(view);
	}
	@Override
	public void onResume() {
		
		//发起请求,查询当前用户是否已申请卡
		requestData(v);
		super.onResume();
	}
	/**
	 * 重新请求数据
	 * @param view
	 */
	private void requestData(View view) {
		if (AppGlobal.getInstance().getUserInfo()==null) {//未登录:initContent转到登录
			return;
		}
		// This loading dialog is closed only in the IF_APPLY_CARD_CODE branch of handMessage, on
		// success and on failure. The apply, bind and loss requests are sent without one.
		DialogUtil.showLoadDialog(getActivity());
		String ifapplycardurl = com.veltanix.ygwl.common.UrlConstants.IF_APPLY_CARD_URL;
		Map<String, String> comap = new HashMap<String, String>();
		comap.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		requestJson(getActivity(), IF_APPLY_CARD_CODE, ifapplycardurl, comap);
	}
	/**
	 * 初始化View
	 * @param view
	 */
	private void initView(View view) {
		tv_item1=(TextView) view.findViewById(R.id.tv_mycard_item1);
		tv_item2=(TextView) view.findViewById(R.id.tv_mycard_item2);
		et_item1=(EditText) view.findViewById(R.id.et_mycard_item1);
		et_item2=(EditText) view.findViewById(R.id.et_mycard_item2);
		tv_sub=(TextView) view.findViewById(R.id.tv_mycard_sub);
		initContent();
		tv_sub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The click can arrive after the fragment has left its activity, and it is then
				// ignored.
				if(getActivity()!=null){
				String st1=et_item1.getText().toString();
				String st2=et_item2.getText().toString();
				// The first field's message depends on the mode: applicant for 0, card number
				// otherwise. The second uses the label text, so an empty phone gives "手机号不能为空".
				if (TextUtils.isEmpty(st1)) {
					if (type==0) {
						showToast("申请人不能为空", false);
					}else{
						showToast("卡号不能为空",false);
					}
				}else if (TextUtils.isEmpty(st2)) {
					showToast(tv_item2.getText().toString()+"不能为空", false);
				}else {
					switch (type) {
					case 0://申请
						// Only the unpaid-application branch of the status reply sets this label,
						// and that branch also stores payid, paysn and totalprice. So this path
						// sends those saved values to payment instead of applying again.
						if (tv_sub.getText().equals("立即支付")) {
							Intent i=new Intent(getActivity(),CommitPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("payid", payid);
							bundle.putString("bianhao", paysn);
							bundle.putString("totalprice", totalprice);
							i.putExtras(bundle);
							startActivity(i);
						} else {
							applyForCard(st1, st2);
						}
						break;
					case 1:
						bindCard(st1,st2);
						break;
					case 2://挂失
						lossCard(st1,st2);
						break;

					default:
						break;
					}
				}
				}
				
			}

			

		});
	}
	/**
	 * Payment data of an unpaid application, filled only from the status reply and null until
	 * then.
	 */
	String payid;
	String paysn;
	String totalprice;
	/**
	 * 挂失
	 * @param st1
	 * @param st2
	 */
	private void lossCard(String st1, String st2) {
		String url = com.veltanix.ygwl.common.UrlConstants.MYCARD_LOSSCARD;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("cid", st1);
		remap.put("umobile", st2);
		requestJson(getActivity(),MYCARD_LOSSCARD,url,remap);
	}
	/**
	 * 绑定
	 * @param st1
	 * @param st2
	 */
	private void bindCard(String st1, String st2) {
		String url = com.veltanix.ygwl.common.UrlConstants.MYCARD_BINDCARD;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("cid", st1);
		remap.put("umobile", st2);
		requestJson(getActivity(),MYCARD_BINDCARD,url,remap);
	}
	/**
	 * 请求网络数据申请卡号
	 * @param st1
	 * @param st2
	 */
	private void applyForCard(String st1, String st2) {
		String url = com.veltanix.ygwl.common.UrlConstants.MYCARD_APPLYFORCARD;
		Map<String, String> remap = new HashMap<String, String>();
		remap.put("uname", st1);
		remap.put("umobile", st2);
		requestJson(getActivity(),MYCARD_APPLYFORCARD,url,remap);
	}
	//Handler 分发返回的数据
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
			case MYCARD_APPLYFORCARD:
				//返回申请结果
				String rejson = msg.getData().getString("MYCARD_APPLYFORCARD");
				int code = JsonUtil.getIntValue(rejson, "code");
				if (code == CommonConfig.SUCCESS_CODE) {
					String msgs= JsonUtil.getStrValue(rejson, "list");
					@SuppressWarnings("unused")
					Gson gson=new Gson();
					String pid = JsonUtil.getStrValue(msgs, "pay_id");
					String psn = JsonUtil.getStrValue(msgs, "pay_sn");
					String tpc = JsonUtil.getStrValue(msgs, "totalprice");
					Log.e("pid", "------------------->"+pid);
					Intent i=new Intent(getActivity(),CommitPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("payid", pid);
					bundle.putString("bianhao", psn);
					bundle.putString("totalprice", tpc);
					i.putExtras(bundle);
					startActivity(i);
					getActivity().finish();//前往支付界面,并且销毁当前Activity
				} else {
					showToast("申请失败", false);
				}
				break;
			case MYCARD_BINDCARD:
				//返回绑定结果
				String rejsonBind = msg.getData().getString("MYCARD_BINDCARD");
				Log.e("aaa", rejsonBind);
				int codeBind= JsonUtil.getIntValue(rejsonBind, "code");
				String msgsBind = JsonUtil.getStrValue(rejsonBind, "msg");
				// On success, a new MyCardActivity replaces the current one, and loss reports
				// below are handled the same way. Any other code shows the same fixed text.
				if (codeBind == CommonConfig.SUCCESS_CODE) {
					showToast("绑定成功", true);
					startActivity(new Intent(getActivity(),MyCardActivity.class));
					getActivity().finish();
				} else {
					showToast("卡号不存在或者与手机号不匹配！", false);
				}
				break;
			case MYCARD_LOSSCARD:
				//返回挂失结果
				String rejsonLoss = msg.getData().getString("MYCARD_LOSSCARD");
				Log.e("aaa", rejsonLoss);
				int codeLoss= JsonUtil.getIntValue(rejsonLoss, "code");
				String msgsLoss = JsonUtil.getStrValue(rejsonLoss, "msg");
				if (codeLoss == CommonConfig.SUCCESS_CODE) {
					showToast("挂失成功", true);
					startActivity(new Intent(getActivity(), MyCardActivity.class));
					getActivity().finish();
				} else {
					showToast("卡号不存在或者与手机号不匹配！", false);
				}
				break;
			case IF_APPLY_CARD_CODE://查询进行
				//返回是否已经申请了卡
				String ifjson = msg.getData().getString("IF_APPLY_CARD_CODE");
				int ifcode = JsonUtil.getIntValue(ifjson, "code");
				if (ifcode == CommonConfig.SUCCESS_CODE) {
					// The reply nests a "pay" object inside "list", and its status and pay_id
					// choose how the form is locked.
					String msgs= JsonUtil.getStrValue(ifjson, "list");
					String name = JsonUtil.getStrValue(msgs, "u_name");
					String kahao = JsonUtil.getStrValue(msgs, "u_kahao");
					String payJson = JsonUtil.getStrValue(msgs, "pay");
					String payId = JsonUtil.getStrValue(payJson, "pay_id");
					String paySn = JsonUtil.getStrValue(payJson, "pay_sn");
					String totalPrice = JsonUtil.getStrValue(payJson, "totalprice");//当前卡的价钱
					String status = JsonUtil.getStrValue(payJson, "status");//是否成功
					String u_state = JsonUtil.getStrValue(payJson, "u_state");
					// Status "1" locks the first field with the name in mode 0, or with the card
					// number in modes 1 and 2. It disables the button only in modes 0 and 1, and
					// mode 0 also stores the card number in the user info. With another status,
					// mode 0 and a non-empty pay_id turn the button into "立即支付". For example, type
					// 1 with status "0" matches no branch, so the form stays as initContent left
					// it.
					if ("1".equals(status) && type==0) {
						et_item1.setText(name);
						et_item1.setEnabled(false);
						tv_sub.setText("已申请");
						tv_sub.setEnabled(false);
						AppGlobal.getInstance().getUserInfo().setBuyuser_ka(kahao);
					}else if ("1".equals(status) && type==1) {
						et_item1.setText(kahao);
						et_item1.setEnabled(false);
						tv_sub.setText("已绑定");
						tv_sub.setEnabled(false);
					}else if ("1".equals(status) && type==2) {
						et_item1.setText(kahao);
						et_item1.setEnabled(false);
					}
					else if (type==0 && !"".equals(payId)) {//已申请购卡但未付款
						et_item1.setText(name);
						et_item1.setEnabled(false);
						tv_sub.setText("立即支付");
						payid = payId;
						paysn = paySn;
						this.totalprice=totalPrice;
					}
					
					
					et_item1.postInvalidate();
					tv_sub.postInvalidate();
				} else {
					showToast("获取数据失败", false);
				}
				DialogUtil.dismissLoadDialog();
				break;
		}
	}
	/**
	 * 初始化控件
	 */
	private void initContent() {
		// Sets the first field's label, hint and button text for each mode; the phone row is the
		// same in every mode.
		switch (type) {
		case 0://申请卡片
			tv_item1.setText("申请人");
			et_item1.setHint("请输入申请人");
			tv_sub.setText("立即申请");
			break;
		case 1://绑定
			tv_item1.setText("卡    号");
			et_item1.setHint("请输入卡号");
			tv_sub.setText("立即绑定");
			break;
		case 2://挂失
			tv_item1.setText("卡    号");
			et_item1.setHint("请输入卡号");
			tv_sub.setText("申请挂失");
			break;
		}
		tv_item2.setText("手机号");
		
		// Without a login, LoginActivity is opened and requestData skips its query. With a login,
		// the phone field is filled from the user info and locked, so only the first field is ever
		// typed in.
		if (AppGlobal.getInstance().getUserInfo()==null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			et_item2.setText(AppGlobal.getInstance().getUserInfo().getBuyuser_mobile());
			et_item2.setEnabled(false);
		}
	}
	@Override
	public void onPause() {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window can supply the window token; et_item1 is used here.
		imm.hideSoftInputFromWindow(et_item1.getWindowToken(), 0); //强制隐藏键盘
		super.onPause();
	}
}
