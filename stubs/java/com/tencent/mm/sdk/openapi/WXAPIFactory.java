// Stand-in for Tencent's old WeChat SDK (a payment service; WeChat is not reached). A pay request answers
// unpaid (type 5, errCode -2, as when the user cancels) by starting <package>.wxapi.WXPayEntryActivity with
// that answer, unless a test's own call to setPayAnswer sets another; handleIntent hands the answer carried
// by the intent to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static int payAnswer = -2;

	/** For tests only: the errCode that the next pay requests answer with. */
	public static void setPayAnswer(int errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req.getType() != 5) return false;
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra("wx_resp_type", 5).putExtra("wx_resp_errcode", payAnswer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_resp_type")) return false;
				handler.onResp(new BaseResp(intent.getIntExtra("wx_resp_type", 0),
						intent.getIntExtra("wx_resp_errcode", 0)));
				return true;
			}
		};
	}
}
