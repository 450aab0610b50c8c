/*
 * Runs cart, checkout, payment and order-list flows against the shared server and checks both the
 * visible texts and the server's rows. A test sets the logged-in user straight from a users row,
 * builds the screens in the order a user reaches them, and edits server tables directly to set up
 * cases such as decimal prices or a cart row that disappears during checkout. Waiting is always
 * done with TestEnv.waitFor, on screen texts, toasts or started activities, because requests
 * finish off the main thread. A paused and then resumed ActivityController stands for returning to
 * a screen, which makes it load again.
 */
package com.veltanix.ygwl.activity;

import static com.veltanix.ygwl.TestEnv.screen;
import static com.veltanix.ygwl.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.wxapi.WXEntryActivity;
import com.veltanix.ygwl.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Cart, placing an order, paying it and the order list, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartOrderPayTest {
	static final ShopServer server = TestEnv.server();

	@After
	public void resetData() throws Exception {
		// Tests add, change and remove rows in the shared tables; reset runs after each test.
		server.reset();
	}

	/** As LoginActivity does: the login answer's user, with the address and card of getaddresseeinfo. */
	static void login(String id) {
		for (Map<String, Object> u : server.table("users"))
			if (id.equals(u.get("buyuser_id"))) AppGlobal.userInfo = new Gson().fromJson(new Gson().toJson(u), UserInfo.class);
		AppGlobal.userInfo.setDeliver_adds("河北省保定市莲池区裕华东路88号");
	}

	static Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : server.table(table))
			if (value.equals(r.get(key))) return r;
		return null;
	}

	/** The view with this id in the list row (or screen part) that shows text. */
	static View in(Activity a, String text, int id) {
		ArrayList<View> out = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case;
		// the first match is used, and an empty result throws.
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		View v = out.get(0);
		while (v.findViewById(id) == null) v = (View) v.getParent();
		return v.findViewById(id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns "" when there is no toast, so equals checks in waitFor need no null test.
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
	}

	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Returns the controller, not only the activity, so tests can pause and resume the screen
		// later.
		return Robolectric.buildActivity(cls, i).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return started(from, cls).get();
	}

	/** The cart tab of the main screen. */
	static MainActivity cart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.shopping);
		return main;
	}

	@Test
	public void buyFromCartAndPayByWeChat() {
		login("1");
		MainActivity host = cart();
		waitFor(() -> screen(host).contains("宫保鸡丁套餐"));
		// member prices: 32 + 2 x 10 + 17
		assertTrue(screen(host), screen(host).contains("￥69.0\n去结算(4)"));
		in(host, "精品肥牛", R.id.ll_cart_add).performClick();
		in(host, "酸梅汤", R.id.ll_cart_check).performClick();
		// One more 精品肥牛 adds 32 and unchecking 酸梅汤 drops its 20: 69 + 32 − 20 = 81, over 2 + 1 = 3
		// units.
		assertTrue(screen(host).contains("￥81.0\n去结算(3)"));
		in(host, "宫保鸡丁套餐", R.id.iv_cart_delete).performClick();
		waitFor(() -> !screen(host).contains("宫保鸡丁套餐") && row("cart", "gwc_id", "3") == null);
		// Deleting the 17 set leaves 81 − 17 = 64 for the two 精品肥牛.
		assertTrue(screen(host).contains("￥64.0\n去结算(2)"));
		click(host, R.id.ll_cart_chekall); // one is unchecked: all are checked
		// The second click unchecks everything, so checkout is refused with a toast.
		click(host, R.id.ll_cart_chekall);
		click(host, R.id.tv_cart_allinfo);
		assertEquals("您尚未选择任何商品哦", toast());
		click(host, R.id.ll_cart_chekall);
		// Everything is checked again except 酸梅汤, so only 精品肥牛 goes to checkout.
		in(host, "酸梅汤", R.id.ll_cart_check).performClick();
		click(host, R.id.tv_cart_allinfo);

		OrderCommitActivity commit = next(host, OrderCommitActivity.class);
		waitFor(() -> screen(commit).contains("5.00元"));
		assertTrue(screen(commit).contains("精品肥牛×2\n￥32.00\n总价:￥64.0"));
		assertTrue(screen(commit).contains("共2件商品     合计 :\n￥64.0"));
		// 64 plus the 5.00 delivery fee gives 69.
		assertTrue(screen(commit).contains("￥69.0\n提交订单"));
		click(commit, R.id.ll_order_sendtype);
		((NumberPicker) commit.pwOptions.getContentView().findViewById(R.id.np_options)).setValue(1);
		commit.pwOptions.getContentView().findViewById(R.id.btn_options_submit).performClick();
		assertTrue(screen(commit).contains("服务站自提\n运费\n0元"));
		assertTrue(screen(commit).contains("￥64.0\n提交订单"));
		click(commit, R.id.tv_order_sub);
		waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
		CommitPayActivity pay = next(commit, CommitPayActivity.class);
		String payid = pay.getIntent().getStringExtra("payid");
		assertEquals("1", row("orders", "pay_id", payid).get("send_type"));
		// A placed order removes its goods from the server cart.
		assertNull(row("cart", "gwc_id", "1"));
		assertTrue(screen(pay).contains("64.00元"));

		click(pay, R.id.tv_commitpay_pay);
		ActivityController<CommitPayNextActivity> c = started(pay, CommitPayNextActivity.class);
		CommitPayNextActivity paynext = c.get();
		assertEquals(1, paynext.getIntent().getIntExtra("type", 0));
		// Sets the answer the WeChat pay call gives, here 0.
		WXAPIFactory.setPayAnswer(0);
		click(paynext, R.id.tv_commitpaynext_pay);
		waitFor(() -> shadowOf(paynext).peekNextStartedActivity() != null);
		// The server records the pay as paid before the result screen and the resume look at it.
		server.markPaid(payid);
		WXPayEntryActivity result = next(paynext, WXPayEntryActivity.class);
		assertTrue(screen(result).contains("支付成功"));
		WXAPIFactory.setPayAnswer(-2);
		// The answer is -2 by now, yet the test expects success: on resume the pay screen finishes
		// with the paid state the server already holds.
		c.pause().resume();
		waitFor(paynext::isFinishing);
		assertEquals("支付成功", toast());
		assertEquals("2", row("orders", "pay_id", payid).get("o_flg"));
	}

	@Test
	public void orderEmptiesTheCart() {
		login("2");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = c.get();
		click(host, R.id.shopping);
		waitFor(() -> screen(host).contains("麻辣锅底"));
		click(host, R.id.tv_cart_allinfo);
		OrderCommitActivity commit = next(host, OrderCommitActivity.class);
		waitFor(() -> screen(commit).contains("5.00元"));
		click(commit, R.id.tv_order_sub);
		waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
		// Returning to the cart reloads it; the ordered rows are gone and the empty-cart text
		// appears.
		c.pause().resume(); // back on the cart: the empty answer replaces the ordered rows
		waitFor(() -> screen(host).contains("购物车还是空的"));
		assertFalse(screen(host).contains("麻辣锅底"));
		assertFalse(host.findViewById(R.id.ll_count_fee).isShown());
		click(host, R.id.iv_shoppingcar_tobuy);
		// The empty cart's button switches the main screen to the home tab.
		assertTrue(((RadioButton) host.findViewById(R.id.home)).isChecked());
	}

	@Test
	public void decimalPricesAndARefusedOrder() {
		login("2");
		row("goods", "g_id", "1").put("g_price", "1.10");
		row("goods", "g_id", "3").put("g_price", "2.20");
		Map<String, Object> more = new HashMap<>(row("cart", "gwc_id", "4"));
		more.put("gwc_id", "9");
		more.put("g_id", "3");
		server.table("cart").add(more);
		MainActivity host = cart();
		waitFor(() -> screen(host).contains("酸梅汤"));
		// In double arithmetic 1.10 + 2.20 is 3.3000000000000003, and the screen must show 3.3.
		assertTrue(screen(host), screen(host).contains("￥3.3\n去结算(2)"));
		click(host, R.id.tv_cart_allinfo);
		OrderCommitActivity commit = next(host, OrderCommitActivity.class);
		waitFor(() -> screen(commit).contains("5.00元"));
		// 3.3 plus the 5.00 delivery fee gives 8.3.
		assertTrue(screen(commit), screen(commit).contains("￥8.3\n提交订单"));
		// Removing the row makes the server refuse the order; the dialog must close and the screen
		// stay open.
		server.table("cart").remove(more); // ordered meanwhile on another device
		click(commit, R.id.tv_order_sub);
		waitFor(() -> "订单提交失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(commit.isFinishing());
	}

	@Test
	public void cartShowsGoodsJustAdded() {
		login("3");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = c.get();
		click(host, R.id.shopping);
		waitFor(() -> screen(host).contains("购物车还是空的"));
		c.pause();
		ProductsDetailActivity detail = Robolectric.buildActivity(ProductsDetailActivity.class, new Intent().putExtra("id", "2")).setup().get();
		click(detail, R.id.btn_products_detail_addcar);
		waitFor(() -> "已加入购物车".equals(toast()));
		// Resuming the cart tab reloads it, so the goods added from the detail screen appear.
		c.resume();
		waitFor(() -> screen(host).contains("精品肥牛"));
	}

	@Test
	public void unpaidAnswers() {
		login("1");
		Bundle b = new Bundle(); // as the pay button of an order in MyOrderListAdapter
		b.putString("o_id", "1");
		b.putString("tag", "isO_id");
		CommitPayActivity pay = Robolectric.buildActivity(CommitPayActivity.class, new Intent().putExtras(b)).setup().get();
		waitFor(() -> screen(pay).contains("117.00元"));

		click(pay, R.id.ll_commitpay_zhi);
		click(pay, R.id.tv_commitpay_pay);
		CommitPayNextActivity alipay = next(pay, CommitPayNextActivity.class);
		click(alipay, R.id.tv_commitpaynext_pay);
		waitFor(() -> "订单尚未支付".equals(toast()));

		click(pay, R.id.ll_commitpay_wei);
		click(pay, R.id.tv_commitpay_pay);
		ActivityController<CommitPayNextActivity> c = started(pay, CommitPayNextActivity.class);
		CommitPayNextActivity wechat = c.get();
		// Clears the unpaid toast from the Alipay attempt, so the later wait only ends on a new
		// one.
		ShadowToast.reset();
		click(wechat, R.id.tv_commitpaynext_pay);
		waitFor(() -> shadowOf(wechat).peekNextStartedActivity() != null);
		WXPayEntryActivity result = next(wechat, WXPayEntryActivity.class);
		assertTrue(screen(result).contains("交易已取消"));
		click(result, R.id.wxpay_result_back_btn);
		// The back button of the result screen starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		c.pause().resume();
		waitFor(() -> "订单尚未支付".equals(toast()));
		assertFalse(wechat.isFinishing());
		// Neither attempt marked the pay as paid.
		assertEquals("0", row("pays", "pay_id", "1").get("status"));
	}

	@Test
	public void cancelledOrderLeavesItsPay() {
		login("1");
		Map<String, Object> other = new HashMap<>(row("orders", "o_id", "1")); // a second shop's order of the same checkout
		other.put("o_id", "8");
		other.put("totalprice", "50.30");
		server.table("orders").add(other);
		// Two orders share pay 1: 117.00 + 50.30 = 167.30.
		row("pays", "pay_id", "1").put("totalprice", "167.30");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("o_id", "8")).setup().get();
		waitFor(() -> screen(detail).contains("订单已经提交，请支付"));
		click(detail, R.id.tv_orderdetail_cancel);
		waitFor(detail::isFinishing);
		// Cancelling order 8 takes its 50.30 off the shared pay again.
		assertEquals("117.00", row("pays", "pay_id", "1").get("totalprice"));

		Bundle b = new Bundle(); // as the pay button of the remaining order in MyOrderListAdapter
		b.putString("o_id", "1");
		b.putString("tag", "isO_id");
		CommitPayActivity pay = Robolectric.buildActivity(CommitPayActivity.class, new Intent().putExtras(b)).setup().get();
		waitFor(() -> screen(pay).contains("117.00元"));
		server.markPaid("1");
		assertEquals("2", row("orders", "o_id", "1").get("o_flg"));
		// Paying the shared pay marks only the order that is still open as paid; the cancelled one
		// keeps flag "6".
		assertEquals("6", row("orders", "o_id", "8").get("o_flg"));
	}

	@Test
	public void myOrders() {
		login("1");
		for (int i = 0; i < 6; i++) { // 11 orders: a page of 10, then one more
			Map<String, Object> o = new HashMap<>(row("orders", "o_id", "4"));
			o.put("o_id", "9" + i);
			// Added at the front, so the copies come first in the list.
			server.table("orders").add(0, o);
		}
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.zListView);
		waitFor(() -> screen(orders).contains("商家已发货"));
		in(orders, "商家已发货", R.id.tv_myorder_orderstate).performClick();
		waitFor(() -> !screen(orders).contains("商家已发货"));
		// Tapping the shipped state of order 3 moves it to flag "4" on the server.
		assertEquals("4", row("orders", "o_id", "3").get("o_flg"));

		in(orders, "订单已经确认，请支付", R.id.iv_myorder_topay).performClick();
		Intent topay = shadowOf(orders).getNextStartedActivity();
		assertEquals("isO_id", topay.getStringExtra("tag"));
		String oid = topay.getStringExtra("o_id");

		View item = in(orders, "订单已经确认，请支付", R.id.tv_myorder_info);
		while (item.getParent() != list) item = (View) item.getParent();
		list.performItemClick(item, list.getPositionForView(item), 0);
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		waitFor(() -> screen(detail).contains("订单已经提交，请支付"));
		assertTrue(screen(detail).contains("订单号:" + row("pays", "pay_id", row("orders", "o_id", oid).get("pay_id")).get("pay_sn")));
		click(detail, R.id.tv_orderdetail_cancel);
		waitFor(detail::isFinishing);
		assertEquals("6", row("orders", "o_id", oid).get("o_flg"));

		assertEquals(10, list.getAdapter().getCount());
		// Scrolling to the last row of the first page of 10 loads the next page, which holds the
		// eleventh order.
		list.setSelection(9); // to the end of the first page: the next one is loaded
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void weChatEntryTakesTheAnswerAndCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_resp_type", 1)).setup().get().isFinishing());
	}
}
