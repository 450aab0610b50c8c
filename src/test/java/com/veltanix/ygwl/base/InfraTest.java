/*
 * Tests the base request plumbing against a local JDK HttpServer. The server echoes each request's
 * method, raw query and decoded body in the msg of a code-1001 answer. Probe subclasses of
 * BaseActivity and BaseFragment record what reaches handMessage, so the tests can see which
 * request code and bundle key each answer arrives under. Other tests cover the fragment pager
 * adapter detaching a removed page, the thread GetJson's callback runs on, the JSON readers on bad
 * input, and the saved user outlasting a cleared static until destroy.
 */
package com.veltanix.ygwl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.adapter.MyFragmentPagerAdatper;
import com.veltanix.ygwl.bean.UserInfo;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
	/** A screen of the app as BaseActivity's subclasses are: it keeps what reaches handMessage. */
	public static class ProbeActivity extends BaseActivity {
		Message got;
		final List<String> all = new ArrayList<String>();

		@Override
		public void handMessage(Message msg) {
			// A copy is taken, because a message handed to a handler may be recycled once handling
			// returns.
			got = Message.obtain(msg);
			all.add(routed(msg));
		}
	}

	/** A fragment of the app as BaseFragment's subclasses are. */
	public static class ProbeFragment extends BaseFragment {
		final List<String> all = new ArrayList<String>();

		@Override
		public void handMessage(Message msg) {
			all.add(routed(msg));
		}
	}

	/** The code, the bundle key and the request the answer echoes. */
	static String routed(Message msg) {
		// Reads only the first bundle key, which is named after the request code. For example a
		// login answer gives "<code> MY_LOGIN_CODE POST c=User&a=login ".
		String key = msg.getData().keySet().iterator().next();
		return msg.what + " " + key + " " + JsonUtil.getStrValue(msg.getData().getString(key), "msg");
	}

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// answers {"code":1001,"msg":"<method> <query> <body>"}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 picks a free port. The handler reads the whole body, URL-decodes it, and echoes
		// it after the method and the raw query.
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = "{\"code\":1001,\"msg\":\"" + exchange.getRequestMethod() + " "
					+ exchange.getRequestURI().getRawQuery() + " " + URLDecoder.decode(body, "UTF-8") + "\"}";
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, because values such as
			// 张三 take several bytes each.
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// The query c=User&a=login comes back in the echo, so tests can tell which URL each answer
		// belongs to.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/yslm_web/MobileApi/index.php?c=User&a=login";
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clears the user that loggedInUserSurvivesLocalizeUntilDestroy sets.
		AppGlobal.userInfo = null;
	}


	@Test
	public void requestJsonPostsFormAndAnswerReachesHandMessageUnderCodeKey() throws Exception {
		ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("buyuser_user", "张三");
		// A null value is dropped from the form, so the echo shows buyuser_user alone.
		map.put("sort", null);
		// The true argument shows a loading dialog, which is closed once the answer has been
		// handled.
		activity.requestJson(activity, BaseActivity.MY_LOGIN_CODE, true, url, map);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		TestEnv.waitFor(() -> activity.got != null);
		assertEquals(BaseActivity.MY_LOGIN_CODE, activity.got.what);
		String json = activity.got.getData().getString("MY_LOGIN_CODE");
		assertEquals(1001, JsonUtil.getIntValue(json, "code"));
		// Sent as a POST form: the parameters travel in the body while the URL query is kept.
		assertEquals("POST c=User&a=login buyuser_user=张三", JsonUtil.getStrValue(json, "msg"));
		assertFalse(loading.isShowing());
	}

	@Test
	public void overlappingRequestsAreEachHandledUnderTheirOwnCode() {
		ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		ProbeFragment fragment = new ProbeFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "probe").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		String register = url.replace("a=login", "a=register");
		// Four requests run at once, two for each owner. Each answer must reach its own owner
		// under its own code, in any order, hence the sets.
		activity.requestJson(activity, BaseActivity.MY_LOGIN_CODE, url, null);
		activity.requestJson(activity, BaseActivity.MY_REGISTER_CODE, register, null);
		fragment.requestJson(activity, BaseFragment.MYCARD_APPLYFORCARD, url, null);
		fragment.requestJson(activity, BaseFragment.MYCARD_BINDCARD, register, null);
		TestEnv.waitFor(() -> activity.all.size() == 2 && fragment.all.size() == 2);
		assertEquals(new TreeSet<String>(Arrays.asList(BaseActivity.MY_LOGIN_CODE + " MY_LOGIN_CODE POST c=User&a=login ",
				BaseActivity.MY_REGISTER_CODE + " MY_REGISTER_CODE POST c=User&a=register ")), new TreeSet<String>(activity.all));
		assertEquals(new TreeSet<String>(Arrays.asList(BaseFragment.MYCARD_APPLYFORCARD + " MYCARD_APPLYFORCARD POST c=User&a=login ",
				BaseFragment.MYCARD_BINDCARD + " MYCARD_BINDCARD POST c=User&a=register ")), new TreeSet<String>(fragment.all));
	}

	@Test
	public void pageRemovedFromTheListIsDetached() {
		ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		List<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new Fragment(), new Fragment()));
		// Removing page b from the list the adapter shares, then calling notifyDataSetChanged,
		// must detach b and keep a attached.
		pager.setAdapter(new MyFragmentPagerAdatper(activity.getSupportFragmentManager(), pages, new String[] { "a", "b" }));
		TestEnv.waitFor(() -> pages.get(1).isAdded());
		Fragment gone = pages.remove(1);
		pager.getAdapter().notifyDataSetChanged();
		assertTrue(gone.isDetached());
		assertFalse(pages.get(0).isDetached());
	}

	@Test
	public void getJsonAnswersOnMainThread() throws Exception {
		final String[] got = new String[1];
		final boolean[] onMain = new boolean[1];
		new GetJson(Robolectric.buildActivity(ProbeActivity.class).setup().get()).loadNetWorkData(url + "&page=2",
				response -> {
					got[0] = response;
					onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				});
		TestEnv.waitFor(() -> got[0] != null);
		// GetJson sends a GET, so the body is empty and only the query is echoed.
		assertEquals("GET c=User&a=login&page=2 ", JsonUtil.getStrValue(got[0], "msg"));
		assertTrue(onMain[0]);
	}

	@Test
	public void jsonReadersCopeWithBadEmptyAndMissingInput() {
		// Null, empty, non-JSON and a JSON array must each give a code other than 1001 and 1002,
		// empty strings and a null object, without throwing.
		for (String bad : new String[] { null, "", "<html>502</html>", "[1,2]" }) {
			int code = JsonUtil.getIntValue(bad, "code");
			assertTrue(code != 1001 && code != 1002);
			assertEquals("", JsonUtil.getStrValue(bad, "msg"));
			assertEquals("", GsonUtils.getJsonStr(bad, "list"));
			assertNull(GsonUtils.fromJson(bad, UserInfo.class));
		}
		// code is a string here, yet getIntValue reads 1001. A JSON null reads as "", and nested
		// objects come back as strings that can be read again.
		String json = "{\"code\":\"1001\",\"list\":{\"pay\":{\"pay_id\":7},\"none\":null},\"rows\":[{\"buyuser_id\":\"5\"}]}";
		assertEquals(1001, JsonUtil.getIntValue(json, "code"));
		assertEquals("", JsonUtil.getStrValue(json, "msg"));
		assertEquals("", JsonUtil.getStrValue(JsonUtil.getStrValue(json, "list"), "none"));
		assertEquals("7", JsonUtil.getStrValue(JsonUtil.getStrValue(JsonUtil.getStrValue(json, "list"), "pay"), "pay_id"));
		assertEquals("", GsonUtils.getJsonStr(json, "msg"));
		// The one-element rows array is unwrapped by stripping its brackets before it is mapped to
		// UserInfo.
		String row = GsonUtils.getJsonStr(json, "rows").replace("[", "").replace("]", "");
		assertEquals("5", GsonUtils.fromJson(row, UserInfo.class).getBuyuser_id());
	}

	@Test
	public void loggedInUserSurvivesLocalizeUntilDestroy() {
		ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		UserInfo user = new UserInfo();
		user.setBuyuser_id("42");
		AppGlobal.userInfo = user;
		// localize saves the user so that getUserInfo can restore it after the static is cleared.
		// destroy removes both the static and the file my.txt.
		activity.localize();

		AppGlobal.userInfo = null; // as after a restart
		assertEquals("42", AppGlobal.getInstance().getUserInfo().getBuyuser_id());

		AppGlobal.getInstance().destroy();
		assertNull(AppGlobal.userInfo);
		assertFalse(new File(CommonConfig.CONTEXT.getFilesDir(), "my.txt").exists());
		assertNull(AppGlobal.getInstance().getUserInfo());
	}
}
