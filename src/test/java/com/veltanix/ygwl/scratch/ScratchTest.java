package com.veltanix.ygwl.scratch;

import static com.veltanix.ygwl.TestEnv.screen;
import static com.veltanix.ygwl.TestEnv.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.activity.*;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.bean.UserInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	static final shopserver.ShopServer server = TestEnv.server();
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
	}
	@Test
	public void pay() {
		for (Map<String, Object> u : server.table("users"))
			if ("1".equals(u.get("buyuser_id"))) AppGlobal.userInfo = new Gson().fromJson(new Gson().toJson(u), UserInfo.class);
		Bundle b = new Bundle();
		b.putString("o_id", "1");
		b.putString("tag", "isO_id");
		CommitPayActivity pay = Robolectric.buildActivity(CommitPayActivity.class, new Intent().putExtras(b)).setup().get();
		waitFor(() -> screen(pay).contains("117.00元"));
		System.out.println("SCREEN " + screen(pay));
		pay.findViewById(R.id.ll_commitpay_zhi).performClick();
		pay.findViewById(R.id.tv_commitpay_pay).performClick();
		Intent i = shadowOf(pay).getNextStartedActivity();
		CommitPayNextActivity next = Robolectric.buildActivity(CommitPayNextActivity.class, i).setup().get();
		System.out.println("SCREEN " + screen(next));
		next.findViewById(R.id.tv_commitpaynext_pay).performClick();
		waitFor(() -> "订单尚未支付".equals(toast()));
		Bundle d = new Bundle();
		d.putString("o_id", "1");
		OrderDetailActivity det = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtras(d)).setup().get();
		waitFor(() -> screen(det).contains("订单已经提交"));
		System.out.println("SCREEN " + screen(det));
	}
}
