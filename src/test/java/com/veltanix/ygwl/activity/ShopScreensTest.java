/*
 * Drives the shop screens under Robolectric. Each test opens an activity or the home fragment with
 * intent extras, then waits through TestEnv.waitFor until the shared ShopServer's answers have
 * filled the views. It then checks the text on screen, the started intents, the toasts and the
 * rows the server recorded. The helpers build activities from pairs of extras and follow each
 * started intent into a real activity. They also read server tables by key and tap list rows,
 * filter pop-up rows and map markers the way the app's own listeners expect. AppGlobal.userInfo
 * and the server data are static and shared, so both are reset around the class, and tests that
 * add rows or change a system property undo that in finally blocks.
 */
package com.veltanix.ygwl.activity;

import static com.veltanix.ygwl.TestEnv.screen;
import static com.veltanix.ygwl.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.bean.BusinessCommentBean;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.fragment.HomeFragment;
import com.veltanix.ygwl.util.SharedPreferencesUtils;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Shop lists, search, city picker, shop and product pages and their maps, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ShopScreensTest {
	/**
	 * One server from TestEnv serves every test. Its tables are read and edited directly, both to
	 * seed cases and to check what the screens sent.
	 */
	static final ShopServer server = TestEnv.server();

	/**
	 * Runs before the first test and after the last one, so the class starts and leaves with no
	 * logged-in user and the server's seeded data.
	 */
	@BeforeClass
	@AfterClass
	public static void seedAgain() throws Exception {
		AppGlobal.userInfo = null;
		server.reset();
	}

	/**
	 * Extras come as key, value pairs: open(X, "type", "sphz", "title", "合作商家") puts type=sphz and
	 * title=合作商家. An odd count makes the loop read past the end and throw
	 * ArrayIndexOutOfBoundsException. setup() takes the activity through create, start and resume
	 * before it is returned.
	 */
	static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Logs a user in the way the app holds one: the users row with this buyuser_id goes to JSON
	 * and is read back as a UserInfo, so only fields UserInfo maps survive. For an unknown id the
	 * row is null, Gson writes null and reads it back as null, which leaves no user.
	 */
	static void login(String id) {
		AppGlobal.userInfo = new Gson().fromJson(new Gson().toJson(row("users", "buyuser_id", id)), UserInfo.class);
	}

	/**
	 * Linear scan that returns the first row whose column equals value, or null. Because
	 * value.equals does the match, the type must match what the table holds: a String "4" does not
	 * equal an Integer 4. A null value throws.
	 */
	static Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : server.table(table))
			if (value.equals(r.get(key))) return r;
		return null;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Text of the latest toast, read from the custom view's tv_msg, or "" when none has shown,
	 * which tests use to mean no toast. ShadowToast keeps the latest toast for the whole test, so
	 * an earlier message still counts.
	 */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
	}

	/**
	 * Takes the next intent the source activity started, checks that it targets cls, and builds
	 * cls from that same intent so its extras carry over. Each call consumes one started intent,
	 * so calls must follow the order the screen started them. If none is left, i is null and the
	 * call throws NullPointerException.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Clicks the row of an AdapterView (ZrcListView, ListView) as a tap on it does. */
	static void clickRow(android.widget.AbsListView list, int position) {
		// The row view is built fresh from the adapter rather than taken from the laid-out list,
		// so rows off screen can be clicked too. The position doubles as the id argument.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Clicks the row of the shown filter pop-up that holds this text. */
	static void pick(String text) {
		// Reads the pop-up window the app showed last, so this must follow the tab click that
		// opens the filter. Every row whose tv_all_subtype matches is clicked. A text with no row
		// clicks nothing, and the test then fails on its later wait.
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_alltype);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_all_subtype)).getText().toString()))
				rows.getChildAt(i).performClick();
	}

	/** A tap on the map where the marker at lat/lng is. */
	static void tapMarker(Activity a, double lat, double lng) {
		MapView map = (MapView) a.findViewById(R.id.activity_mapbody);
		// The marker's screen point comes from the map's own projection, so the tap lands where
		// the map draws it. Only an ACTION_UP is sent, with no ACTION_DOWN before it.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void homePageLoadsForTheLocatedCityAndOpensItsScreens() {
		// A bare FragmentActivity hosts HomeFragment in android.R.id.content, so the fragment's
		// views are all the screen holds.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		// Both conditions are needed: the new-business section is visible and a category label has
		// rendered, which shows the answers for the located city are in.
		waitFor(() -> host.findViewById(R.id.ll_item_home_new_business).getVisibility() == View.VISIBLE && screen(host).contains("美食"));
		// The location that TestEnv supplies carries 保定市 and 莲池区, and the fragment saves them to
		// preferences under county and select_city.
		assertEquals("莲池区", SharedPreferencesUtils.getString(host, "county", ""));
		assertEquals("保定市", SharedPreferencesUtils.getString(host, "select_city", ""));
		assertTrue(screen(host).startsWith("莲池区\n"));
		// The card text follows the layout order: section title, the more link, the left shop's
		// name, offer and phone, then the right-hand shop.
		assertTrue(screen(host).contains("合作商家\n更多\n老城火锅\n全场八八折\n0312-5001111\n阳光快餐"));

		View cooperation = host.findViewById(R.id.ll_item_home_cooperation_business);
		cooperation.findViewById(R.id.ll_business_more).performClick();
		// The more link starts the list screen with type sphz and the section title, the same
		// extras that shopListFiltersThenMapOpensShopDetail opens it with.
		Intent more = shadowOf(host).getNextStartedActivity();
		assertEquals("sphz", more.getStringExtra("type"));
		assertEquals("合作商家", more.getStringExtra("title"));
		cooperation.findViewById(R.id.ll_business_left).performClick();
		assertEquals("1", next(host, BusinessDetailActivity.class).getIntent().getStringExtra("id"));
		ViewGroup pages = (ViewGroup) host.findViewById(R.id.pager_home_choose);
		// Each page's grid is checked, so only the page whose grid has 8 entries gets the click.
		// The page holding the ninth category has 1 entry and is skipped.
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView grid = (GridView) pages.getChildAt(i).findViewById(R.id.gv_home_type);
			if (grid.getAdapter().getCount() == 8) clickRow(grid, 0); // page 1: the first 8 of the 9 categories
		}
		assertEquals("美食", next(host, HomeContentChooseActivity.class).getIntent().getStringExtra("title"));
		assertEquals(160, host.findViewById(R.id.id_content_viewpage).getHeight()); // 160dp at mdpi
		TestEnv.tap(host.findViewById(R.id.id_content_viewpage));
		assertTrue(screen(next(host, HomeAutoIpicInfoActivity.class)).contains("热门推荐"));
		((ViewGroup) host.findViewById(R.id.pager_home_advert)).getChildAt(0).performClick();
		assertTrue(screen(next(host, HomeAdvertPagerInfoActivity.class)).contains("优势详情"));

		// An empty box only toasts. The second action, with text, starts the result screen and
		// passes the text as content.
		EditText search = (EditText) host.findViewById(R.id.home_search);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", toast());
		search.setText("火锅");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("火锅", next(host, SearchResultActivity.class).getIntent().getStringExtra("content"));

		// Kept from before the city change, to check that the old carousel stops turning once its
		// section is replaced.
		ViewPager carousel = (ViewPager) host.findViewById(R.id.id_content_viewpage);
		pickCity(host, 1, 1);
		// The new county's shops must replace the old ones, not be added after them.
		waitFor(() -> screen(host).contains("石门火锅") && !screen(host).contains("老城火锅"));
		assertTrue(screen(host).startsWith("长安区\n"));
		assertEquals(1, ((ViewGroup) host.findViewById(R.id.ll_container)).getChildCount()); // the new answer's carousel only
		int shown = carousel.getCurrentItem();
		// Moves the main looper's clock nine seconds on, so every delayed post due in that span
		// runs. The current item must still not change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(shown, carousel.getCurrentItem()); // the replaced carousel no longer turns
		// back to 莲池区: a section with two shops shows its right-hand card again
		pickCity(host, 0, 1);
		waitFor(() -> screen(host).contains("合作商家\n更多\n老城火锅\n全场八八折\n0312-5001111\n阳光快餐"));
	}

	@Test
	public void homePageLeftBeforeItsFixOrFixedWithoutAnAddress() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragment left = new HomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commit();
		// executePendingTransactions after each commit makes the add and the remove happen at
		// once, so the fragment is gone before any location answer is handled.
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().remove(left).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle(); // its fix reaches no fragment
		System.setProperty("ygwl.location", "38.8660,115.4890"); // a fix without city and district
		try {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
			shadowOf(Looper.getMainLooper()).idle();
			// With no district to load, the progress bar stays visible until a place is chosen in
			// the picker.
			assertEquals(View.VISIBLE, host.findViewById(R.id.ll_progressbar).getVisibility());
			pickCity(host, 1, 1);
			waitFor(() -> screen(host).contains("石门火锅"));
		} finally {
			// Set back to a location with 保定市 and 莲池区, the one
			// homePageLoadsForTheLocatedCityAndOpensItsScreens expects.
			System.setProperty("ygwl.location", "38.8660,115.4890,保定市,莲池区");
		}
	}

	/** Chooses a city and county in the picker that the home page's district opens, as a tap on their rows does. */
	static void pickCity(Activity host, int city, int county) {
		click(host, R.id.tv_head_left);
		// The pending request is only peeked at, so next() can still consume it. It is kept so the
		// picker's result can be handed back as the answer to that same request.
		Intent pick = shadowOf(host).peekNextStartedActivityForResult().intent;
		RecommendCityActivity picker = next(host, RecommendCityActivity.class);
		ListView left = (ListView) picker.findViewById(R.id.recommend_city_left_listview);
		ListView right = (ListView) picker.findViewById(R.id.recommend_city_right_listview);
		// The right pane's adapter appears once the regions answer arrives. Clicking before that
		// would hit a null adapter.
		waitFor(() -> right.getAdapter() != null);
		clickRow(left, city);
		clickRow(right, county);
		// The picker's result intent, carrying the city and county extras, is delivered to the
		// host as the answer to the request it started.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void cityPickerReturnsTheChosenCityAndCounty() {
		RecommendCityActivity picker = open(RecommendCityActivity.class);
		ListView left = (ListView) picker.findViewById(R.id.recommend_city_left_listview);
		ListView right = (ListView) picker.findViewById(R.id.recommend_city_right_listview);
		waitFor(() -> right.getAdapter() != null);
		// At start the first city is selected, and its three rows fill the right pane.
		assertEquals(3, right.getAdapter().getCount());
		// Row 0 of the right pane stands for the whole city: choosing it returns the city's name
		// as county as well.
		clickRow(right, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("保定市", shadowOf(picker).getResultIntent().getStringExtra("city"));
		assertEquals("保定市", shadowOf(picker).getResultIntent().getStringExtra("county"));

		RecommendCityActivity picker2 = open(RecommendCityActivity.class);
		ListView left2 = (ListView) picker2.findViewById(R.id.recommend_city_left_listview);
		ListView right2 = (ListView) picker2.findViewById(R.id.recommend_city_right_listview);
		waitFor(() -> right2.getAdapter() != null);
		// Choosing another city refills the right pane with that city's three rows; row 2 is 桥西区.
		clickRow(left2, 1);
		assertEquals(3, right2.getAdapter().getCount());
		clickRow(right2, 2);
		assertEquals("石家庄市", shadowOf(picker2).getResultIntent().getStringExtra("city"));
		assertEquals("桥西区", shadowOf(picker2).getResultIntent().getStringExtra("county"));

		// a first city without counties: it alone fills the right pane, and a tap on it shows it again
		Map<String, Object> xiong = new java.util.HashMap<>(row("regions", "region_id", "2"));
		xiong.put("region_id", "9");
		xiong.put("region_name", "雄安新区");
		server.table("regions").add(1, xiong);
		try {
			RecommendCityActivity picker3 = open(RecommendCityActivity.class);
			ListView left3 = (ListView) picker3.findViewById(R.id.recommend_city_left_listview);
			ListView right3 = (ListView) picker3.findViewById(R.id.recommend_city_right_listview);
			waitFor(() -> right3.getAdapter() != null);
			assertEquals(1, right3.getAdapter().getCount());
			// Choosing the other city and then the first again must rebuild the one-row pane
			// rather than keep the other city's counties.
			clickRow(left3, 1);
			clickRow(left3, 0);
			assertEquals(1, right3.getAdapter().getCount());
			clickRow(right3, 0);
			assertEquals("雄安新区", shadowOf(picker3).getResultIntent().getStringExtra("county"));
		} finally {
			server.table("regions").remove(xiong);
		}
	}

	@Test
	public void shopListFiltersThenMapOpensShopDetail() {
		// The list screen reads city and county from preferences. A county equal to the city is
		// the whole-city choice the picker returns for row 0.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "select_city", "保定市");
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "county", "保定市");
		HomeContentChooseActivity list = open(HomeContentChooseActivity.class, "type", "sphz", "title", "合作商家");
		waitFor(() -> screen(list).contains("靓丽美发"));
		assertTrue(screen(list).contains("合作商家\n"));
		assertTrue(screen(list).contains("老城火锅"));
		assertFalse(screen(list).contains("甜心甜品"));
		// Tab 1 opens the district pop-up, and picking 竞秀区 reloads the list.
		click(list, R.id.ll_tab1);
		pick("竞秀区");
		click(list, R.id.ib_head_right); // before the new rows are in: a map of none
		// The map receives the current rows as JSON. With the old rows cleared and the new ones
		// not yet in, that is an empty array.
		assertEquals("[]", shadowOf(list).getNextStartedActivity().getStringExtra("jsonStr"));
		waitFor(() -> !screen(list).contains("老城火锅") && screen(list).contains("欢唱KTV"));
		assertTrue(screen(list).contains("竞秀区\n"));

		click(list, R.id.ib_head_right);
		MapActivity map = next(list, MapActivity.class);
		// Shop 4's coordinates are stored as strings in the table and are parsed to place the tap
		// on its marker.
		Map<String, Object> ktv = row("shops", "id", "4");
		tapMarker(map, Double.parseDouble((String) ktv.get("buyuser_lat")), Double.parseDouble((String) ktv.get("buyuser_lng")));
		waitFor(() -> screen(map).contains("欢唱KTV"));
		// The info panel of the tapped marker opens the detail of that shop, id 4.
		click(map, R.id.map_about_view_llspace);
		assertEquals("4", next(map, BusinessDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void newShopsNearestFirst() {
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "select_city", "保定市");
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "county", "保定市");
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "lat", "38.8660"); // as HomeFragment saves the fix
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "lng", "115.4890");
		HomeContentChooseActivity list = open(HomeContentChooseActivity.class, "type", "1004", "title", "最新商家");
		waitFor(() -> screen(list).contains("舒心足疗"));
		click(list, R.id.ll_tab3);
		// Sorting by distance shows a km figure on each row, worked out from the lat and lng saved
		// above.
		pick("由近到远");
		waitFor(() -> screen(list).contains("km"));
		// Every number before km is collected in display order. The test passes only if there are
		// more than two and they never decrease, e.g. 0.3, 1.2, 2.5.
		Matcher m = Pattern.compile("([0-9.]+)km").matcher(screen(list));
		List<Double> km = new ArrayList<>();
		while (m.find()) km.add(Double.valueOf(m.group(1)));
		List<Double> sorted = new ArrayList<>(km);
		Collections.sort(sorted);
		assertTrue(km.toString(), km.size() > 2 && km.equals(sorted));
	}

	@Test
	public void searchShowsMatchesOrNoResult() {
		// Searches for 火锅 from a given point. The first row is shop 1, and its click passes both
		// its id and its name to the detail screen.
		SearchResultActivity search = open(SearchResultActivity.class, "content", "火锅", "lat", "38.8738", "lng", "115.4646");
		waitFor(() -> screen(search).contains("老城火锅"));
		clickRow((ListView) search.findViewById(R.id.zListView), 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("老城火锅", detail.getStringExtra("sp_name"));

		// A term that matches nothing gives no rows, only the toast.
		open(SearchResultActivity.class, "content", "没有这家", "lat", "0", "lng", "0");
		waitFor(() -> "暂无搜索结果".equals(toast()));
	}

	@Test
	public void shopDetailCollectsCommentsAndOpensItsScreens() {
		// With no user, the collect button sends to login instead of calling the server.
		AppGlobal.userInfo = null;
		BusinessDetailActivity shop = open(BusinessDetailActivity.class, "id", "5");
		waitFor(() -> screen(shop).contains("舒心足疗"));
		click(shop, R.id.btn_business_detail_collect);
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// User 2 is logged in before the screen opens, so the collect request goes out under that
		// user.
		login("2");
		BusinessDetailActivity detail = open(BusinessDetailActivity.class, "id", "5", "sp_name", "舒心足疗");
		// The wait keeps the click from racing the screen's load, which enables the button.
		waitFor(() -> screen(detail).contains("电话") && detail.findViewById(R.id.btn_business_detail_collect).isEnabled());
		click(detail, R.id.btn_business_detail_collect);
		waitFor(() -> screen(detail).contains("已收藏"));
		// Checked in the server's own table, not just on screen.
		assertNotNull(row("collects", "buyuser_id", "2"));
		((RatingBar) detail.findViewById(R.id.rb_business_detail)).setRating(3);
		((EditText) detail.findViewById(R.id.et_business_detail_comment)).setText("按摩手法很好");
		click(detail, R.id.btn_business_detail_comment);
		waitFor(() -> "评论成功".equals(toast()));
		// The rating bar's 3 stars arrive as pl_fs "3" in the stored comment.
		assertEquals("3", row("shopcomments", "pl_content", "按摩手法很好").get("pl_fs"));

		// The comments list shows the new comment together with its author's name.
		click(detail, R.id.ll_business_detail_comments);
		BusinessCommentsActivity comments = next(detail, BusinessCommentsActivity.class);
		waitFor(() -> screen(comments).contains("按摩手法很好"));
		assertTrue(screen(comments).contains("小红"));

		click(detail, R.id.ll_business_detail_map);
		BusinessMapActivity map = next(detail, BusinessMapActivity.class);
		Map<String, Object> shop5 = row("shops", "id", "5");
		tapMarker(map, Double.parseDouble((String) shop5.get("buyuser_lat")), Double.parseDouble((String) shop5.get("buyuser_lng")));
		waitFor(() -> screen(map).contains("舒心足疗"));

		// Shop 5 has no products, so the list screen only toasts.
		click(detail, R.id.ll_business_detail_products);
		next(detail, ProductsListActivity.class);
		waitFor(() -> "暂无商品!".equals(toast()));
		// Shop 7 has no seeded comments, so this screen shows only the toast.
		open(BusinessCommentsActivity.class, "sp_id", "7");
		waitFor(() -> "暂无评论".equals(toast()));
	}

	@Test
	public void commentListsLoadTheNextPageAndEndTheirRefresh() throws Exception {
		try {
			for (int i = 0; i < 12; i++) { // shop 7: 12 comments, a page of 10 then 2
				Map<String, Object> c = new java.util.HashMap<>(row("shopcomments", "id", "1"));
				// Copies of comment 1 get ids "90" to "911", are moved to shop 7, and get the
				// texts 评论0 to 评论11.
				c.put("id", "9" + i);
				c.put("sp_id", "7");
				c.put("pl_content", "评论" + i);
				server.table("shopcomments").add(c);
			}
			BusinessCommentsActivity shop = open(BusinessCommentsActivity.class, "sp_id", "7");
			ListView rows = (ListView) shop.findViewById(R.id.zListView);
			waitFor(() -> rows.getAdapter().getCount() == 10);
			// Selecting the last of the 10 rows reaches the end of the list and loads the second
			// page, which brings the count to 12.
			rows.setSelection(9);
			waitFor(() -> rows.getAdapter().getCount() == 12);
			// Row 0 is 评论11, the last one added, so the newest comment comes first.
			assertEquals("评论11", ((BusinessCommentBean) rows.getAdapter().getItem(0)).getPl_content());
			rows.setSelection(11); // past the last page: the rows stay, no "no comments"
			// Lets the end-of-list load and its answer run. The empty page must leave the 12 rows
			// in place, the bottom padding must return to 0, and no toast may show.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> rows.getPaddingBottom() == 0 && rows.getAdapter().getCount() == 12);
			assertEquals("", toast());

			// a product taken down while its comments show: the refresh ends
			GoodsCommentsActivity goods = open(GoodsCommentsActivity.class, "g_id", "2");
			ZrcListView list = (ZrcListView) goods.findViewById(R.id.zListView);
			waitFor(() -> screen(goods).contains("肉很新鲜"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Top padding at rest, taken before a refresh pulls the header into view.
			int rest = list.getPaddingTop();
			// With product 2 removed, the refresh gets a failing answer, yet the header must still
			// close back to the rest padding.
			server.table("goods").remove(row("goods", "g_id", "2"));
			list.refresh();
			assertTrue(list.getPaddingTop() > rest);
			// Each poll moves the looper one second on, so the header's closing steps can run.
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return list.getPaddingTop() == rest;
			});
		} finally {
			// Drops the added comments and restores product 2 for the tests that follow.
			server.reset();
		}
	}

	@Test
	public void productsSortedThenDetailAddsToCartAndShowsComments() {
		ProductsListActivity goods = open(ProductsListActivity.class, "id", "1", "sp_name", "老城火锅");
		waitFor(() -> screen(goods).contains("麻辣锅底"));
		// Tab 3 holds the sort pop-up. Sorted by price from low to high, 酸梅汤 must come before
		// 麻辣锅底.
		click(goods, R.id.ll_tab3);
		pick("价格由低到高");
		waitFor(() -> screen(goods).indexOf("酸梅汤") >= 0 && screen(goods).indexOf("酸梅汤") < screen(goods).indexOf("麻辣锅底"));
		ListView rows = (ListView) goods.findViewById(R.id.zListView);
		// After sorting, row 0 is product 3, and the shop id goes with it as sp_id.
		clickRow(rows, 0);
		Intent i = shadowOf(goods).getNextStartedActivity();
		assertEquals("3", i.getStringExtra("id"));
		assertEquals("1", i.getStringExtra("sp_id"));

		// Logged out, add-to-cart sends to login.
		AppGlobal.userInfo = null;
		ProductsDetailActivity out = open(ProductsDetailActivity.class, "id", "1");
		waitFor(() -> screen(out).contains("麻辣锅底"));
		click(out, R.id.btn_products_detail_addcar);
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		login("3");
		ProductsDetailActivity detail = open(ProductsDetailActivity.class, "id", "1", "sp_id", "1");
		// The member price shows with two decimals once user 3's detail has loaded.
		waitFor(() -> screen(detail).contains("会员价：48.00元"));
		click(detail, R.id.btn_products_detail_addcar);
		waitFor(() -> "已加入购物车".equals(toast()));
		// A cart row for user 3 shows the add reached the server.
		assertNotNull(row("cart", "buyuser_id", "3"));
		waitFor(() -> detail.findViewById(R.id.btn_products_detail_collect).isEnabled());
		click(detail, R.id.btn_products_detail_collect);
		waitFor(() -> screen(detail).contains("已收藏"));
		click(detail, R.id.ll_products_detail_comments);
		GoodsCommentsActivity comments = next(detail, GoodsCommentsActivity.class);
		waitFor(() -> screen(comments).contains("够辣够味"));
	}

	@Test
	public void collectedStateShowsAfterLoginAndATapRemovesIt() {
		AppGlobal.userInfo = null;
		// The controller is kept so the same screen can be paused and resumed after login.
		ActivityController<BusinessDetailActivity> c = Robolectric.buildActivity(BusinessDetailActivity.class, new Intent().putExtra("id", "1")).setup();
		BusinessDetailActivity shop = c.get();
		click(shop, R.id.btn_business_detail_collect);
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		login("1"); // who has collected this shop
		// The pause and resume is what makes the screen show the collected state for the user just
		// logged in.
		c.pause().resume();
		waitFor(() -> screen(shop).contains("已收藏") && shop.findViewById(R.id.btn_business_detail_collect).isEnabled());
		click(shop, R.id.btn_business_detail_collect);
		waitFor(() -> "已取消收藏".equals(toast()));
		// Collect row 1 is user 1's collect of this shop, and the tap removed it from the server.
		assertNull(row("collects", "id", "1"));
	}

	@Test
	public void productDetailCommentShowsInItsComments() {
		AppGlobal.userInfo = null;
		ProductsDetailActivity detail = open(ProductsDetailActivity.class, "id", "2");
		// The heading count is 1 before posting and 2 after, so the screen reloads its comments
		// once the new one is sent.
		waitFor(() -> screen(detail).contains("全部评论(1)"));
		click(detail, R.id.btn_products_detail_comment);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		login("3");
		click(detail, R.id.btn_products_detail_comment);
		// Logged in but with no text, the click only toasts.
		assertEquals("请输入评论内容", toast());
		((RatingBar) detail.findViewById(R.id.rb_products_detail)).setRating(4);
		((EditText) detail.findViewById(R.id.et_products_detail_comment)).setText("肥牛很嫩");
		click(detail, R.id.btn_products_detail_comment);
		waitFor(() -> screen(detail).contains("全部评论(2)"));
		assertEquals("评论成功", toast());
		// The 4 stars are stored as p_fenshu "4".
		assertEquals("4", row("goodscomments", "p_unote", "肥牛很嫩").get("p_fenshu"));
		click(detail, R.id.ll_products_detail_comments);
		GoodsCommentsActivity comments = next(detail, GoodsCommentsActivity.class);
		waitFor(() -> screen(comments).contains("肥牛很嫩"));
	}
}
