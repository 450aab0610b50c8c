/*
 * Drives the app's My and More tabs and the screens they open under Robolectric, against a
 * ShopServer whose tables the tests seed, read and check. Before each test the server tables and
 * AppGlobal are reset, so no logged-in user or row change carries over between tests. login copies
 * a users row into AppGlobal.userInfo, and that field is how the screens know who is logged in.
 * The helpers find views by the text they show, click them, and follow each started Intent into a
 * newly built activity. They also wait for the asynchronous requests with waitFor and settle, and
 * the assertions then check both the screen text and the server rows that an action changed.
 */
package com.veltanix.ygwl.fragment;

import static com.veltanix.ygwl.TestEnv.screen;
import static com.veltanix.ygwl.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.activity.*;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The My and More tabs: card, collection, friends, messages, reviews, points, feedback, cache, logout. */
@RunWith(RobolectricTestRunner.class)
public class MyMoreTest {
	/**
	 * One server is shared by every test in the class, so each test must start from the seeded
	 * tables that the reset restores.
	 */
	static final ShopServer server = TestEnv.server();

	@Before
	public void fresh() throws Exception {
		// Both resets run before every test: the tables go back to their seed and AppGlobal drops
		// the logged-in user, so the tests do not depend on their order.
		server.reset();
		AppGlobal.getInstance().destroy();
	}

	@AfterClass
	public static void restore() throws Exception {
		// Leaves the seeded tables for whatever test class runs next against the same server.
		server.reset();
	}

	/** As LoginActivity keeps the user of the login answer. */
	static void login(String id) {
		// Serialising the row map and parsing it back maps the row's column names onto UserInfo
		// fields in one step.
		AppGlobal.userInfo = new Gson().fromJson(new Gson().toJson(row("users", "buyuser_id", id)), UserInfo.class);
	}

	/**
	 * Returns the first row whose column equals value, or null when none matches. The comparison
	 * is value.equals, so a row with no such column never matches, and a String never equals an
	 * Integer.
	 */
	static Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : server.table(table))
			if (value.equals(r.get(key))) return r;
		return null;
	}

	/** The app's main screen on one of its tabs. */
	static ActivityController<MainActivity> main(int tab) {
		// setup runs create, start and resume, so the tab click that follows lands on a live
		// screen.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), tab);
		// Runs the work that the tab switch posted to the main looper before the test reads the
		// screen.
		shadowOf(c.get().getMainLooper()).idle();
		return c;
	}

	/** The view with this id in the list row (or page) that shows text. */
	static View in(Activity a, String text, int id) {
		// Takes the first view that shows the text and climbs its parents until one holds a view
		// with the id. It fails if the text is not on screen or if no ancestor holds the id.
		ArrayList<View> out = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		View v = out.get(0);
		while (v.findViewById(id) == null) v = (View) v.getParent();
		return v.findViewById(id);
	}

	static void tap(Activity a, String text) {
		ArrayList<View> out = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		// Once the last match is chosen, the loop climbs to the direct child of the ListView,
		// which is the row whose adapter position the list can report.
		View v = out.get(out.size() - 1); // the row, not a field that holds the same text
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		ListView lv = (ListView) v.getParent();
		int p = lv.getPositionForView(v);
		// performItemClick calls the list's item click listener with the row, its position and its
		// id, as a real tap does.
		lv.performItemClick(v, p, lv.getItemIdAtPosition(p));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void page(Activity a, int i) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i, false);
		shadowOf(a.getMainLooper()).idle();
	}

	/** Waits, as a user would, until the screen's requests (run one after another) have answered. */
	static void settle() {
		// SERIAL_EXECUTOR runs its tasks one after another, so once this marker task has run,
		// every AsyncTask queued before it has finished. The idle then delivers their main-thread
		// results.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the message from the app's own toast layout. It gives an empty string before any
		// toast, so the waits can compare with equals without a null check.
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
	}

	static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity consumes the intent it returns, so each call checks the next
		// launch. If nothing was started, the call fails on the null intent.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The target activity is built with the real launch intent, so it sees the extras that the
		// caller put in.
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	@Test
	public void myTabThenBindACard() {
		ActivityController<MainActivity> c = main(R.id.my);
		MainActivity my = c.get();
		// Logged out, the tab shows the login/register prompt. The whole screen text is passed as
		// the failure message.
		assertTrue(screen(my), screen(my).contains("登录/注册"));
		click(my, R.id.re_my_jifen);
		IntegralActivity points = next(my, IntegralActivity.class);
		assertTrue(screen(points).contains("我的积分"));
		// With no user, the points screen lists nothing.
		assertEquals(0, ((ListView) points.findViewById(R.id.integral_lv)).getAdapter().getCount());

		int[] rows = { R.id.ll_my_user, R.id.re_my_card, R.id.re_my_message, R.id.re_my_friend, R.id.re_my_order, R.id.re_my_state, R.id.re_my_review, R.id.re_my_collection };
		Class<?>[] screens = { UserInfoActivity.class, MyCardActivity.class, MyMessageActivity.class, MyFriendActivity.class, MyOrderActivity.class, VIPStateActivity.class, MyReviewActivity.class, MyCollectionActivity.class };
		// While logged out, every one of these rows opens LoginActivity instead of its own screen.
		for (int row : rows) {
			click(my, row);
			started(my, LoginActivity.class);
		}
		login("2");
		// A pause and resume, as after returning from the login screen, brings the tab up to date
		// with user 2.
		c.pause().resume();
		waitFor(() -> screen(my).contains("李红\n昵称:小红\n电话:138****0002\n暂未绑定随e卡"));
		for (int i = 0; i < rows.length; i++) {
			click(my, rows[i]);
			// Only the posts screen gets the user's id as the "id" extra; every other screen gets
			// none.
			assertEquals(screens[i] == VIPStateActivity.class ? "2" : null, started(my, screens[i]).getStringExtra("id"));
		}
		click(my, R.id.re_my_card);
		MyCardActivity card = next(my, MyCardActivity.class);
		// Page 1 of the card screen is the bind form, filled in with the user's phone number.
		page(card, 1);
		waitFor(() -> screen(card).contains("卡    号\n请输入卡号\n手机号\n13800000002\n立即绑定"));
		View bind = in(card, "立即绑定", R.id.tv_mycard_sub);
		EditText number = (EditText) in(card, "立即绑定", R.id.et_mycard_item1);
		// Lets the form's own loading requests finish first, so the toasts that follow come from
		// the taps.
		settle();
		bind.performClick();
		// An empty card number is refused with a toast before any request is sent.
		assertEquals("卡号不能为空", toast());
		number.setText("YG100001");
		bind.performClick();
		// The number YG100001 exists, but the next test shows it is bound to user 1's phone, so it
		// is refused for user 2.
		waitFor(() -> "卡号不存在或者与手机号不匹配！".equals(toast()));
		number.setText("YG100002");
		bind.performClick();
		// A successful bind writes the card number into the user's row, closes this screen and
		// opens a new MyCardActivity.
		waitFor(card::isFinishing);
		assertEquals("绑定成功", toast());
		started(card, MyCardActivity.class);
		assertEquals("YG100002", row("users", "buyuser_id", "2").get("buyuser_ka"));
		c.pause().resume();
		waitFor(() -> screen(my).contains("电话:138****0002\n随e卡号:YG100002"));
	}

	@Test
	public void cardStateLossAndApplying() {
		// Without a user, the card screen only sends the user to the login screen.
		started(Robolectric.buildActivity(MyCardActivity.class).setup().get(), LoginActivity.class); // logged out
		login("1");
		MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
		// User 1 has applied for a card and bound it. The three pages show the application, the
		// binding and the loss report in that order.
		waitFor(() -> screen(card).contains("申请人\n王明\n手机号\n13800000001\n已申请"));
		page(card, 1);
		waitFor(() -> screen(card).contains("YG100001\n手机号\n13800000001\n已绑定"));
		page(card, 2);
		waitFor(() -> screen(card).contains("YG100001\n手机号\n13800000001\n申请挂失"));
		settle();
		in(card, "申请挂失", R.id.tv_mycard_sub).performClick();
		waitFor(card::isFinishing);
		assertEquals("挂失成功", toast());
		// Reporting the loss sets the card's u_state to "2" in the cards table.
		assertEquals("2", row("cards", "u_kahao", "YG100001").get("u_state"));

		login("3");
		// User 3 has no card, so the first page is an empty application form.
		MyCardActivity apply = Robolectric.buildActivity(MyCardActivity.class).setup().get();
		waitFor(() -> screen(apply).contains("请输入申请人\n手机号\n13800000003\n立即申请"));
		settle();
		View sub = in(apply, "立即申请", R.id.tv_mycard_sub);
		sub.performClick();
		assertEquals("申请人不能为空", toast());
		((EditText) in(apply, "立即申请", R.id.et_mycard_item1)).setText("张强");
		sub.performClick();
		waitFor(apply::isFinishing);
		// A complete application closes the screen, creates an unpaid pay row (status "0") and
		// opens payment for 100.00.
		Intent pay = started(apply, CommitPayActivity.class);
		assertEquals("100.00", pay.getStringExtra("totalprice"));
		assertEquals("0", row("pays", "pay_id", pay.getStringExtra("payid")).get("status"));
		MyCardActivity unpaid = Robolectric.buildActivity(MyCardActivity.class).setup().get();
		// While the pay row is unpaid, the first page offers payment instead of a new application.
		waitFor(() -> screen(unpaid).contains("张强\n手机号\n13800000003\n立即支付"));
		settle();
		in(unpaid, "立即支付", R.id.tv_mycard_sub).performClick();
		Intent again = started(unpaid, CommitPayActivity.class);
		// Paying again reuses the same pay id and number instead of creating a second pay row.
		assertEquals(pay.getStringExtra("payid"), again.getStringExtra("payid"));
		assertEquals(pay.getStringExtra("bianhao"), again.getStringExtra("bianhao"));
	}

	@Test
	public void collectionOpensItemsAndDropsAnUncollectedShop() {
		login("1");
		// Saves a latitude and longitude as the app's location before the screen is built.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "lat", "38.8660");
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "lng", "115.4890");
		ActivityController<MyCollectionActivity> c = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		MyCollectionActivity col = c.get();
		waitFor(() -> screen(col).contains("红烧肉套餐") && screen(col).contains("麻辣锅底"));
		tap(col, "麻辣锅底");
		// Tapping a collected product opens its detail with the product id "1".
		assertEquals("1", started(col, ProductsDetailActivity.class).getStringExtra("id"));
		// Page 1 lists the collected shops.
		page(col, 1);
		waitFor(() -> screen(col).contains("甜心甜品") && screen(col).contains("老城火锅"));
		tap(col, "老城火锅");
		BusinessDetailActivity shop = next(col, BusinessDetailActivity.class);
		waitFor(() -> screen(shop).contains("已收藏"));
		// On a shop that is already collected, the button removes it from the collection.
		click(shop, R.id.btn_business_detail_collect);
		waitFor(() -> "已取消收藏".equals(toast()));
		// A pause and resume reloads the shop list, which then drops the shop that was removed and
		// keeps the other one.
		c.pause().resume();
		waitFor(() -> !screen(col).contains("老城火锅"));
		assertTrue(screen(col).contains("甜心甜品"));
	}

	@Test
	public void collectionPagesOnAndKeepsItsItemsAtTheEnd() {
		for (int i = 1; i <= 9; i++) { // 11 goods of user 1's: a page of 10, then 1 more
			// A copy of collect row 3, so each added row gets its own id ("91" to "99") while the
			// seeded row keeps id 3.
			Map<String, Object> r = new HashMap<String, Object>(row("collects", "id", "3"));
			r.put("id", "9" + i);
			server.table("collects").add(r);
		}
		login("1");
		MyCollectionActivity col = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitFor(() -> screen(col).contains("麻辣锅底"));
		ListView lv = (ListView) in(col, "麻辣锅底", R.id.zListView);
		// The list's bottom padding while no load is running. The later wait treats a return to
		// this value as the end of a load-more attempt.
		int rest = lv.getPaddingBottom();
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// Selecting the tenth row reaches the end of the first page and starts the load of the
		// next one.
		lv.setSelection(9);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		lv.setSelection(10); // past the last page: the list stays
		waitFor(() -> lv.getPaddingBottom() == rest || lv.getAdapter().getCount() != 11);
		// Trying to load past the last page neither clears nor duplicates the 11 rows.
		assertEquals(11, lv.getAdapter().getCount());
	}

	@Test
	public void answerRequestsThenFriendsAndReminders() {
		login("2");
		// User 2 has no friends, which shows as a toast.
		Robolectric.buildActivity(MyFriendActivity.class).setup();
		waitFor(() -> "暂无好友!".equals(toast()));
		login("1");
		FriendRequestActivity req = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
		// User 1 has two pending requests, and each row has accept and refuse buttons.
		waitFor(() -> screen(req).contains("小红\n同意\n拒绝\n莉莉\n同意\n拒绝"));
		in(req, "小红", R.id.tv_friend_request_ok).performClick();
		// Accepting removes that request's row from the list.
		waitFor(() -> !screen(req).contains("小红"));
		View ok = in(req, "莉莉", R.id.tv_friend_request_ok);
		// Answering the first request leaves the second row's button enabled.
		assertTrue(ok.isEnabled());
		ok.performClick();
		// Once the last request is answered, the empty list shows the no-messages toast, and no
		// request to user 1 is left on the server.
		waitFor(() -> "暂无消息!".equals(toast()));
		assertNull(row("requests", "friend_id", "1"));

		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		waitFor(() -> screen(friends).contains("莉莉") && screen(friends).contains("小红"));
		// A friend row shows a second line under the name.
		assertTrue(screen(friends).contains("阿强\n周末约球"));
		EditText search = (EditText) friends.findViewById(R.id.et_myfriend_search);
		search.setText("小红");
		// The keyboard's search action filters the list to the typed name, and the idle lets the
		// filter apply.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(friends.getMainLooper()).idle();
		assertFalse(screen(friends).contains("阿强"));
		tap(friends, "小红");
		// Tapping a friend opens the member screen with that friend's id and name.
		Intent vip = started(friends, VIPInfoActivity.class);
		assertEquals("2", vip.getStringExtra("id"));
		assertEquals("小红", vip.getStringExtra("name"));

		login("2");
		FriendRemindActivity remind = Robolectric.buildActivity(FriendRemindActivity.class).setup().get();
		// The user who sent the request now has a reminder that it was accepted.
		waitFor(() -> screen(remind).contains("小明同意了您的好友请求"));
		login("3");
		// Clears the earlier toast, so the old no-messages toast cannot satisfy the wait below.
		ShadowToast.reset();
		FriendRequestActivity none = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
		waitFor(() -> "暂无消息!".equals(toast()));
		// User 3 has no requests, so the adapter stays empty.
		assertEquals(0, ((ListView) none.findViewById(R.id.lv_friend_request)).getAdapter().getCount());
	}

	@Test
	public void messageHub() {
		login("1");
		MyMessageActivity hub = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		waitFor(() -> screen(hub).contains("莉莉请求添加您为好友"));
		// Along with the friend request, the hub shows the newest system message and friend
		// reminder, each with its time.
		assertTrue(screen(hub).contains("会员卡用户享受会员价\n2026-12-01 09:00:00"));
		assertTrue(screen(hub).contains("老张同意了您的好友请求\n2026-11-02 11:00:00"));
		click(hub, R.id.ll_system_message);
		// The system message row only shows a toast and starts no screen.
		assertEquals("暂无新版本", toast());
		click(hub, R.id.ll_friend_request);
		started(hub, FriendRequestActivity.class);
		click(hub, R.id.ll_friend_remind);
		FriendRemindActivity remind = next(hub, FriendRemindActivity.class);
		waitFor(() -> screen(remind).contains("老张同意了您的好友请求\n阿强同意了您的好友请求"));
		click(hub, R.id.ll_friend_message);
		// The conversation list starts after asynchronous work, so the test waits for the launch
		// before checking it.
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		assertTrue(screen(next(hub, ConversationListActivity.class)).contains("好友消息"));

		// This changes the id on the shared UserInfo to one with no users row. The hub's request
		// then fails with a "wrong" toast, and the next test's reset clears the changed user.
		AppGlobal.userInfo.setBuyuser_id("99");
		Robolectric.buildActivity(MyMessageActivity.class).setup();
		waitFor(() -> "wrong".equals(toast()));
	}

	@Test
	public void reviewsNewestFirstAndPaged() {
		for (int i = 1; i <= 10; i++) {
			// Ten copies of comment 1, each with its own id and numbered content, give user 1
			// twelve reviews in all.
			Map<String, Object> r = new HashMap<String, Object>(row("shopcomments", "id", "1"));
			r.put("id", "9" + i);
			r.put("pl_content", "第" + i + "条");
			server.table("shopcomments").add(r);
		}
		login("1");
		ActivityController<MyReviewActivity> c = Robolectric.buildActivity(MyReviewActivity.class);
		// The first load runs with no network and fails, and settle waits until it has.
		TestEnv.offline(() -> {
			c.setup();
			settle();
		});
		MyReviewActivity reviews = c.get();
		ZrcListView lv = (ZrcListView) reviews.findViewById(R.id.zListView);
		lv.refresh(); // pulled down once the network is back
		// The first page holds 10 reviews, and the last two come with the next page.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertTrue(screen(reviews).contains("您评论了老城火锅\n2026-12-06 20:00:00\n第8条"));
		lv.setSelection(9);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		lv.setSelection(11);
		waitFor(() -> screen(reviews).contains("第10条\n您评论了老城火锅\n2026-12-06 20:00:00\n第9条"));

		login("4");
		// User 4 has no reviews, which shows as a toast.
		Robolectric.buildActivity(MyReviewActivity.class).setup();
		waitFor(() -> "暂无评论!".equals(toast()));
	}

	@Test
	public void pointsNewestFirstAndPaged() {
		for (int i = 1; i <= 9; i++) { // older than the seeded rows: 12 of user 1's, a page of 10, then 2 more
			Map<String, Object> r = new HashMap<String, Object>(row("integrals", "id", "1"));
			r.put("id", "9" + i);
			// Adding at index 0 puts the copies ahead of the seeded rows in the table.
			server.table("integrals").add(0, r);
		}
		login("1");
		MainActivity my = main(R.id.my).get();
		click(my, R.id.re_my_jifen);
		IntegralActivity points = next(my, IntegralActivity.class);
		ListView lv = (ListView) points.findViewById(R.id.integral_lv);
		// The first page ends with the two seeded entries, newest first.
		waitFor(() -> lv.getAdapter().getCount() == 10 && screen(points).contains("2026-12-05 18:30:00\n购物获得积分+117\n2026-11-01 10:00:00\n注册赠送积分+50"));
		// Selecting the tenth row loads the remaining two points entries.
		lv.setSelection(9);
		waitFor(() -> lv.getAdapter().getCount() == 12);
	}

	@Test
	public void moreTabFeedbackCacheContactAndLogout() throws Exception {
		ActivityController<MainActivity> c = main(R.id.more);
		MainActivity more = c.get();
		assertTrue(screen(more), screen(more).contains("版本信息\n1.0"));
		// While logged out, the logout row is not shown.
		assertFalse(more.findViewById(R.id.ll_more_exit_login).isShown());
		click(more, R.id.ll_more_change_password);
		assertEquals("您还没有登录，请先登录", toast());
		started(more, LoginActivity.class);

		// A 3072-byte file in the cache directory makes the cache size show in KB.
		FileOutputStream out = new FileOutputStream(more.getCacheDir() + "/img.cache");
		out.write(new byte[3072]);
		out.close();
		click(more, R.id.ll_more_clear_buffer);
		ClearCacheActivity cache = next(more, ClearCacheActivity.class);
		TextView size = (TextView) cache.findViewById(R.id.tv_clearcache_cachesize);
		assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB") && size.isShown());
		click(cache, R.id.ll_clearcache_clear);
		// Clearing sets the size shown to "0K" at once and shows a toast.
		assertEquals("0K", size.getText().toString());
		assertEquals("清理成功!", toast());

		click(more, R.id.ll_more_connect_us);
		assertTrue(screen(next(more, ConnectionusActivity.class)).contains("联系我们\n如有疑问"));

		login("1");
		// Visiting the My tab loads user 1. The More tab then shows the logout row after a pause
		// and resume.
		click(more, R.id.my);
		waitFor(() -> screen(more).contains("王明"));
		click(more, R.id.more);
		c.pause().resume();
		waitFor(() -> more.findViewById(R.id.ll_more_exit_login).isShown());
		// Logged in, the change-password row opens its screen instead of the login prompt.
		click(more, R.id.ll_more_change_password);
		started(more, ChangePasswordActivity.class);
		click(more, R.id.ll_more_review_back);
		ReviewBackActivity idea = next(more, ReviewBackActivity.class);
		click(idea, R.id.tv_reviewback_sub);
		// Empty feedback is refused with a toast, and the screen stays open.
		assertEquals("内容不能为空", toast());
		((EditText) idea.findViewById(R.id.et_reviewback_input)).setText("希望多些夜宵店");
		click(idea, R.id.tv_reviewback_sub);
		waitFor(idea::isFinishing);
		assertEquals("提交成功", toast());
		// Sent feedback is stored with the user's id, and the screen closes.
		assertEquals("1", row("ideas", "comment", "希望多些夜宵店").get("buyuser_id"));
		// With an id that has no users row, submitting fails with a toast and the screen stays
		// open.
		AppGlobal.userInfo.setBuyuser_id("99");
		ReviewBackActivity refused = Robolectric.buildActivity(ReviewBackActivity.class).setup().get();
		((EditText) refused.findViewById(R.id.et_reviewback_input)).setText("再试一次");
		click(refused, R.id.tv_reviewback_sub);
		waitFor(() -> "提交失败".equals(toast()));
		assertFalse(refused.isFinishing());

		click(more, R.id.ll_more_exit_login);
		// Logging out asks for confirmation first; confirming clears the user and opens the login
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok).performClick();
		started(more, LoginActivity.class);
		assertNull(AppGlobal.getInstance().getUserInfo());
		click(more, R.id.my);
		shadowOf(more.getMainLooper()).idle();
		// After logout, the My tab shows the login prompt again and no user name.
		assertTrue(screen(more).contains("登录/注册"));
		assertFalse(screen(more).contains("王明"));
	}
}
