/*
 * Hosts NearByFragment in a bare FragmentActivity and drives its four pages (members, promotions,
 * posts and shops), along with the detail, post-writing and member screens, against ShopServer.
 * Before each test a location taken from the ygwl.location system property is saved to shared
 * preferences. After each test the user is logged out and the server tables are reset. The helpers
 * find views by their text, tap list rows, switch pages through the tab buttons, and make the
 * server answer 500 for a while by putting a handler on its HttpServer through reflection. The
 * checks cover screen text, started intents, toasts and server rows.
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
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.activity.ActivityDetailActivity;
import com.veltanix.ygwl.activity.BusinessDetailActivity;
import com.veltanix.ygwl.activity.LoginActivity;
import com.veltanix.ygwl.activity.NearByVipAutoPicActivity;
import com.veltanix.ygwl.activity.StateDetailActivity;
import com.veltanix.ygwl.activity.VIPInfoActivity;
import com.veltanix.ygwl.activity.VIPStateActivity;
import com.veltanix.ygwl.activity.WriteStateActivity;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The Nearby tab: shops, promotions, posts, writing a post and the VIP members, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NearByTest {
	/**
	 * One server is shared by every test in the class; the reset after each test restores its
	 * seeded tables.
	 */
	static final ShopServer server = TestEnv.server();

	@Before
	public void located() {
		// where HomeFragment saves the location stand-in's fix
		String[] loc = System.getProperty("ygwl.location").split(",");
		// The property holds at least four comma-separated parts, in this key order.
		String[] keys = { "lat", "lng", "city", "dist" };
		for (int i = 0; i < 4; i++) SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), keys[i], loc[i]);
	}

	@After
	public void seedAgain() throws Exception {
		// Resets after each test, so the next one starts logged out and with the seeded tables.
		AppGlobal.userInfo = null;
		server.reset();
	}

	static void login(String id) {
		// If more than one row matches, the last one wins. An unknown id leaves the previous user
		// in place.
		for (Map<String, Object> u : server.table("users"))
			if (id.equals(u.get("buyuser_id"))) AppGlobal.userInfo = new Gson().fromJson(new Gson().toJson(u), UserInfo.class);
	}

	/**
	 * The list holds the server's own row maps, so a put on a returned row changes what the server
	 * answers next.
	 */
	static List<Map<String, Object>> rows(String table, String key, Object value) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : server.table(table))
			if (value.equals(r.get(key))) l.add(r);
		return l;
	}

	/** The nearby tab as MainActivity shows it. */
	static FragmentActivity nearby() {
		FragmentActivity host = tab();
		// the members' page loads first
		waitFor(() -> screen(host).contains("km "));
		return host;
	}

	static FragmentActivity tab() {
		// executePendingTransactions attaches the fragment now, so its views exist when tab
		// returns.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearByFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** The backend answers 500 to the app's requests until r has sent n of them, then serves again. */
	static void serverError(int n, Runnable r) throws Exception {
		// The server keeps its HttpServer in a private field, so it is read through reflection.
		Field f = ShopServer.class.getDeclaredField("http");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		AtomicInteger refused = new AtomicInteger();
		// HttpServer sends each request to the context with the longest matching path prefix, so
		// the app's requests under this path reach this handler while it is installed. The handler
		// reads the body, counts the request and answers 500 with no body.
		http.createContext("/yslm_web/", ex -> {
			ex.getRequestBody().readAllBytes();
			refused.incrementAndGet();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		try {
			r.run();
			// The handler is removed only after n refusals, and in finally, so later requests are
			// served even if the wait fails.
			waitFor(() -> refused.get() >= n);
		} finally {
			http.removeContext("/yslm_web/");
		}
	}

	/** Pulls the list until text shows: a pull while the list still loads does nothing. */
	static void pullUntil(Activity a, int list, String text) {
		ZrcListView lv = (ZrcListView) a.findViewById(list);
		waitFor(() -> {
			// Each poll pulls again, so a pull that was ignored during a load is retried until the
			// text shows.
			lv.refresh();
			return screen(a).contains(text);
		});
	}

	static View text(View root, String text) {
		ArrayList<View> out = new ArrayList<>();
		root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match, and fails if nothing under root shows the text.
		return out.get(0);
	}

	/** The view with this id in the list row (or screen part) that shows text. */
	static View in(Activity a, String text, int id) {
		View v = text(a.getWindow().getDecorView(), text);
		while (v.findViewById(id) == null) v = (View) v.getParent();
		return v.findViewById(id);
	}

	/** Taps the row of the list (with this id) that shows text. */
	static void tap(Activity a, int list, String text) {
		// Searching only inside the given list keeps the same text on another page or in a header
		// from matching.
		View v = text(a.findViewById(list), text);
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		ListView lv = (ListView) v.getParent();
		int p = lv.getPositionForView(v);
		lv.performItemClick(v, p, lv.getItemIdAtPosition(p));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the page's tab. */
	static void page(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(i).performClick();
		// the pager scrolls on the frames that draw it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.pager).computeScroll();
		a.findViewById(R.id.pager).computeScroll();
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return "";
		// A toast without a custom view is read as a plain text toast.
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The right-hand button of the two-button dialog. */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Clicks the dialog's OK button, the one the tests use to confirm every action.
		d.findViewById(R.id.tv_settings_quit_ok).performClick();
	}

	@Test
	public void tabButtonsAndShopsByType() {
		login("1");
		FragmentActivity host = nearby();
		// The header and the tab buttons of the four pages.
		assertTrue(screen(host).contains("附近\n会员\n活动\n动态\n商家"));
		assertTrue(host.findViewById(R.id.ib_nearby_vip).isShown());
		View banner = host.findViewById(R.id.id_content_viewpage);
		// the list's load-more (page 2) is back first: answered after the filter's reload, it would stand as that reload's page 1
		waitFor(() -> host.findViewById(R.id.zListView_vip).getPaddingBottom() == 0);
		click(host, R.id.ib_nearby_vip);
		Dialog choose = ShadowDialog.getLatestDialog();
		// Picks a filter option in the member dialog, then confirms it.
		text(choose.getWindow().getDecorView(), "只看女").performClick();
		choose.findViewById(R.id.tv_vip_choose_ok).performClick();
		waitFor(() -> screen(host).contains("莉莉") && !screen(host).contains("阿强"));
		assertEquals(1, ((ViewGroup) host.findViewById(R.id.ll_container)).getChildCount()); // the reload's carousel only
		// Nine seconds of main-looper time, during which the carousel that was replaced stays on
		// its first item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, ((android.support.v4.view.ViewPager) banner).getCurrentItem()); // the replaced one scrolls no more

		page(host, 3);
		waitFor(() -> screen(host).contains("舒心足疗"));
		// The member filter button is not shown on the shops page.
		assertFalse(host.findViewById(R.id.ib_nearby_vip).isShown());
		assertTrue(screen(host).contains("舒心足疗\n新店开业送好礼\n足疗\n"));
		click(host, R.id.ib_nearby_business_xiala);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((View) text(pop, "火锅").getParent()).performClick();
		waitFor(() -> screen(host).contains("老城火锅") && !screen(host).contains("舒心足疗"));
		tap(host, R.id.zListView_business, "老城火锅");
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("老城火锅", detail.getStringExtra("sp_name"));
		// The shop detail gets the shop's id, its name and its coordinates as extras.
		assertEquals("38.8652", detail.getStringExtra("x"));

		page(host, 2);
		click(host, R.id.ib_nearby_state_fabu);
		// The post button on the posts page opens the post writer.
		assertEquals(WriteStateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promotionToShopAndRoute() {
		FragmentActivity host = nearby();
		page(host, 1);
		waitFor(() -> screen(host).contains("全场八八折"));
		tap(host, R.id.zListView_activity, "全场八八折");
		ActivityDetailActivity a = next(host, ActivityDetailActivity.class);
		waitFor(() -> screen(a).contains("即日起到店消费全场八八折,会员再送果盘一份。"));
		// From the promotion, a button opens its shop's detail with the shop's id and coordinates.
		click(a, R.id.activity_detail_ib_jqkk);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
		assertEquals("115.4905", shop.getStringExtra("y"));

		click(a, R.id.activity_detail_ib_navigation);
		// With no map app installed, navigation shows a toast instead of starting anything.
		assertEquals("您的手机尚未安装地图工具，建议您先安装地图软件", toast());
		ComponentName map = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
		// Registering an activity with a MAIN/LAUNCHER filter under the map app's package makes
		// the package manager report that app as installed.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(map);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(map, f);
		click(a, R.id.activity_detail_ib_navigation);
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// The route goes to that package, with the shop's coordinates and name as destination and
		// driving mode.
		assertTrue(route.getDataString(), route.getDataString().contains("destination=latlng:38.8652,115.4905|name:老城火锅&mode=driving&region="));

		// a shop that has no activity
		Intent none = new Intent().putExtra("id", "99").putExtra("lat", "").putExtra("lng", "");
		ActivityDetailActivity missing = Robolectric.buildActivity(ActivityDetailActivity.class, none).setup().get();
		waitFor(() -> "活动不存在".equals(toast()));
		// For a missing activity, the toast is shown without the empty-detail placeholder text.
		assertFalse(screen(missing).contains("暂时没有详情信息"));
	}

	@Test
	public void praisePostThenCommentOnIt() {
		login("2");
		FragmentActivity host = nearby();
		page(host, 2);
		waitFor(() -> screen(host).contains("周末去足疗放松一下。"));
		// The post starts with one praise.
		assertEquals("1", ((TextView) in(host, "周末去足疗放松一下。", R.id.tv_nearby_state_zan_count)).getText().toString());
		// the list may bind its rows again while it loads (from the bean): read the praises off the server
		in(host, "周末去足疗放松一下。", R.id.ll_nearby_state_zan).performClick();
		// The first tap adds a praise row for post 2 on the server.
		waitFor(() -> rows("praises", "tid", "2").size() == 2);
		// praised already: the second tap takes it back
		in(host, "周末去足疗放松一下。", R.id.ll_nearby_state_zan).performClick();
		waitFor(() -> rows("praises", "tid", "2").size() == 1);

		tap(host, R.id.zListView_state, "周末去足疗放松一下。");
		StateDetailActivity detail = next(host, StateDetailActivity.class);
		waitFor(() -> screen(detail).contains("周末去足疗放松一下。"));
		// The detail shows the post's one picture.
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_nearby_state_imgs)).getAdapter().getCount());
		in(detail, "周末去足疗放松一下。", R.id.ll_nearby_state_zan).performClick();
		waitFor(() -> "成功点赞".equals(toast()));
		// Praising again in the detail is accepted, because the second tap in the list took the
		// praise back, and the count shown becomes 2.
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_nearby_state_zan_count)).getText().toString());

		in(detail, "周末去足疗放松一下。", R.id.ll_nearby_state_ping).performClick();
		click(detail, R.id.iv_send);
		// An empty comment is refused with a toast before any request.
		assertEquals("请输入内容！", toast());
		((EditText) detail.findViewById(R.id.edt_send)).setText("我也想去");
		click(detail, R.id.iv_send);
		// A sent comment shows in the detail under the commenter's name and is stored once on the
		// server.
		waitFor(() -> screen(detail).contains("我也想去"));
		assertTrue(screen(detail).contains("小红"));
		assertEquals(1, rows("talkcomments", "comment", "我也想去").size());
	}

	@Test
	public void writePostWithPicture() throws Exception {
		login("5");
		WriteStateActivity w = Robolectric.buildActivity(WriteStateActivity.class).setup().get();
		EditText text = (EditText) w.findViewById(R.id.et_state_comment);
		shadowOf(w).setCurrentFocus(text); // the text field has the focus as the screen opens
		click(w, R.id.tv_head_right);
		// Posting with no text is refused with a toast.
		assertEquals("请填写您的内容", toast());
		text.setText("晒一张照片");
		click(w, R.id.fabu_image1);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.fromCallery).performClick();
		// The gallery choice starts an ACTION_PICK for a result.
		Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the file Uri of an 8x8 PNG as the picked picture.
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// A filled picture slot shows its delete button and opens the next slot.
		assertTrue(w.findViewById(R.id.fabu_image1_delete).isShown());
		assertTrue(w.findViewById(R.id.ff_2).isShown());
		// The first send gets a 500. The app then shows CommonConfig.MSG, closes its progress
		// dialog and keeps the screen open.
		serverError(1, () -> click(w, R.id.tv_head_right));
		waitFor(() -> CommonConfig.MSG.equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(w.isFinishing());
		// Sending again succeeds and closes the screen, and the stored post has one picture.
		click(w, R.id.tv_head_right);
		waitFor(w::isFinishing);
		Map<String, Object> post = rows("talks", "comment", "晒一张照片").get(0);
		assertEquals(1, ((List<?>) post.get("talk_img")).size());

		FragmentActivity host = nearby();
		page(host, 2);
		waitFor(() -> screen(host).contains("晒一张照片"));
		assertEquals(1, ((GridView) in(host, "晒一张照片", R.id.gv_nearby_state_imgs)).getAdapter().getCount());
	}

	@Test
	public void listsPullAgainAfterNoLocationOrAFailedLoad() throws Exception {
		// no fix saved yet: the members' list asks nothing, and pulls again once the fix is in
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "lat", "");
		FragmentActivity host = tab();
		// The page has built its carousel even though no list request went out.
		waitFor(() -> ((ViewGroup) host.findViewById(R.id.ll_container)).getChildCount() == 1);
		located();
		pullUntil(host, R.id.zListView_vip, "km ");

		page(host, 1);
		waitFor(() -> screen(host).contains("全场八八折"));
		// One pull is refused with a 500. The row is then changed on the server, and the next
		// pulls must load the new title, which shows the list recovers.
		serverError(1, () -> ((ZrcListView) host.findViewById(R.id.zListView_activity)).refresh());
		rows("shops", "id", "1").get(0).put("title", "全场七折");
		pullUntil(host, R.id.zListView_activity, "全场七折");
		page(host, 3);
		waitFor(() -> screen(host).contains("新店开业送好礼"));
		serverError(1, () -> ((ZrcListView) host.findViewById(R.id.zListView_business)).refresh());
		rows("shops", "id", "5").get(0).put("title", "开业酬宾");
		pullUntil(host, R.id.zListView_business, "开业酬宾");
	}

	@Test
	public void vipMemberFriendsAndPosts() {
		login("2");
		FragmentActivity host = nearby();
		assertEquals(160, host.findViewById(R.id.id_content_viewpage).getHeight()); // 160dp at mdpi
		// Tapping the carousel opens the picture screen.
		TestEnv.tap(host.findViewById(R.id.id_content_viewpage));
		next(host, NearByVipAutoPicActivity.class);

		tap(host, R.id.zListView_vip, "喜欢甜品");
		VIPInfoActivity vip = next(host, VIPInfoActivity.class);
		// The member's id reaches the screen as the "id" extra.
		assertEquals("4", vip.getIntent().getStringExtra("id"));
		waitFor(() -> screen(vip).contains("新开的甜品店,芒果班戟超好吃。"));
		assertTrue(screen(vip).contains("莉莉"));
		click(vip, R.id.ll_vipinfo_add_friend);
		confirm();
		waitFor(() -> "您的申请已发送".equals(toast()));
		// Each action first asks for confirmation. The first friend request stores one request
		// row.
		assertEquals(1, rows("requests", "friend_id", "4").size());
		click(vip, R.id.ll_vipinfo_add_friend);
		confirm();
		// A second request to the same member is refused with a toast.
		waitFor(() -> "已发送过申请,请等待对方确认".equals(toast()));
		click(vip, R.id.ll_vipinfo_toblacklist);
		confirm();
		// The blacklist action also goes through the dialog and confirms with a toast.
		waitFor(() -> "已拉黑".equals(toast()));
		click(vip, R.id.ll_vipinfo_send_message);
		assertNull(vip.getUserInfo("3")); // the chat asks for another user: not this member

		click(vip, R.id.ll_peopleinfo_state);
		VIPStateActivity posts = next(vip, VIPStateActivity.class);
		waitFor(() -> screen(posts).contains("新开的甜品店,芒果班戟超好吃。"));
		assertTrue(screen(posts).contains("莉莉"));

		// a friend, as MyFriendActivity opens it: the button deletes the friendship
		login("3");
		Intent friend = new Intent().putExtra("id", "4").putExtra("name", "莉莉");
		VIPInfoActivity f = Robolectric.buildActivity(VIPInfoActivity.class, friend).setup().get();
		// User 3 is already this member's friend, so the button deletes the friendship.
		waitFor(() -> screen(f).contains("删除好友"));
		click(f, R.id.ll_vipinfo_add_friend);
		confirm();
		waitFor(() -> "成功删除该好友".equals(toast()));
		// After the delete, the same button offers to add the member as a friend again.
		assertTrue(screen(f).contains("加好友"));

		// a member with no posts
		Intent empty = new Intent().putExtra("id", "2").putExtra("name", "小红");
		Robolectric.buildActivity(VIPStateActivity.class, empty).setup();
		// A member with no posts shows as a toast.
		waitFor(() -> "暂无动态哦".equals(toast()));

		// logged out: the profile and the posts show, adding a friend asks for the login
		AppGlobal.userInfo = null;
		VIPInfoActivity out = Robolectric.buildActivity(VIPInfoActivity.class, friend).setup().get();
		waitFor(() -> screen(out).contains("加好友"));
		click(out, R.id.ll_vipinfo_add_friend);
		confirm();
		// Logged out, confirming the friend request opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		click(out, R.id.ll_peopleinfo_state);
		VIPStateActivity outPosts = next(out, VIPStateActivity.class);
		// The member's posts still load without a user.
		waitFor(() -> screen(outPosts).contains("新开的甜品店,芒果班戟超好吃。"));
	}
}
