/*
 * Drives the account screens the way a user would and checks both what the app shows and what the
 * shared server stored. Activities are built one at a time: a click records the started intent,
 * and next builds the activity it names, so each step follows from the one before. Server requests
 * run off the main thread, so waiting is done with TestEnv.waitFor or settle, and results come
 * back by idling the main looper. Toasts, dialogs, pop-ups and activity results are read or
 * answered through Robolectric shadows. Tests that change a user work on a copy made by newUser,
 * so seed users keep their passwords.
 */
package com.veltanix.ygwl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.TestEnv;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.fragment.MoreFragment;
import com.veltanix.ygwl.fragment.MyFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Register, log in, forgotten and changed password, profile and delivery address, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static ShopServer server;

	@BeforeClass
	public static void startServer() {
		// One server for the whole JVM, so seed rows and users added by earlier tests are all
		// visible here.
		server = TestEnv.server();
	}

	@Before
	public void noUser() {
		// Each test starts logged out; a user left over from another test would change what the
		// screens show.
		AppGlobal.userInfo = null;
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.et_register_phone, "13912340001");
		click(reg, R.id.bt_register_getcode);
		// The code is read only once the server holds one for this number, the way a user waits
		// for the SMS.
		type(reg, R.id.et_register_code, verifyCode("13912340001"));
		type(reg, R.id.et_register_password, "abc123");
		click(reg, R.id.tv_register_next);
		TestEnv.waitFor(reg::isFinishing);
		RegisterInfoActivity info = next(reg, RegisterInfoActivity.class);
		type(info, R.id.et_registerinfo_nickname, "新人");
		click(info, R.id.ll_registerinfo_sex_girl);
		click(info, R.id.ll_registerinfo_birth);
		// DatePicker months start at 0, so month 7 is August and the stored birthday is
		// 1990-08-15.
		pickDate(1990, 7, 15);
		click(info, R.id.ll_choose_headimg);
		choose(ShadowDialog.getLatestDialog(), "拍照");
		photo(info, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
		// The first submit is made while every connection fails; the test then checks that the
		// progress dialog was closed and the screen stayed open, so the retry below reaches the
		// server.
		TestEnv.offline(() -> {
			click(info, R.id.tv_registerinfo_sub);
			TestEnv.waitFor(() -> "网络异常!!".equals(toast()));
		});
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !info.isFinishing());
		click(info, R.id.tv_registerinfo_sub);
		TestEnv.waitFor(info::isFinishing);
		assertEquals("恭喜您填写信息成功，请您登陆", toast());

		logIn(login, "13912340001", "abc123");
		assertEquals("新人", AppGlobal.userInfo.getBuyuser_user());
		// Choosing the girl option is stored as sex "0".
		assertEquals("0", AppGlobal.userInfo.getBuyuser_sex());
		assertEquals("1990-08-15", AppGlobal.userInfo.getBuyuser_birthday());
		assertTrue(AppGlobal.userInfo.getBuyuser_img().length() > 0);
	}

	@Test
	public void logInKeepsTheUser() {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "123456");
		assertEquals("登录成功", toast());
		assertEquals("河北省保定市莲池区裕华东路88号", AppGlobal.userInfo.getDeliver_adds());
		// Shows that login also triggered MainActivity's token request, which logs this message
		// with the user id 1.
		assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("--onSuccesstoken1")));
		AppGlobal.userInfo = null;// a later start reads the user saved on the device, and the My tab shows it
		assertTrue(TestEnv.screen(myTab()).contains("昵称:小明"));
	}

	@Test
	public void forgottenPassword() {
		newUser("13912340002", "old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_forget_password);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_forget_phone, "13912340002");
		click(forget, R.id.bt_forget_getcode);
		type(forget, R.id.et_forget_code, verifyCode("13912340002"));
		type(forget, R.id.et_forget_password, "new222");
		type(forget, R.id.et_forget_password_again, "new222");
		click(forget, R.id.tv_forget_sub);
		TestEnv.waitFor(forget::isFinishing);
		assertEquals("恭喜您修改密码成功,请您登陆", toast());
		submitLogin(login, "13912340002", "old111");
		// Waited for, not asserted at once, because this answer comes back from the server.
		TestEnv.waitFor(() -> "手机号或密码错误".equals(toast()));
		logIn(login, "13912340002", "new222");
	}

	@Test
	public void changedPassword() {
		Map<String, Object> user = newUser("13912340003", "old111");
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13912340003", "old111");
		FragmentActivity more = host(new MoreFragment());
		assertTrue(more.findViewById(R.id.ll_more_change_password).performClick());
		ChangePasswordActivity change = next(more, ChangePasswordActivity.class);
		type(change, R.id.changpw_old, "old111");
		type(change, R.id.changpw_new, "new333");
		type(change, R.id.changpw_new2, "new333");
		click(change, R.id.changpw_save);
		TestEnv.waitFor(change::isFinishing);
		assertEquals("修改成功", toast());
		// A successful password change also clears the stored user.
		assertNull(AppGlobal.getInstance().getUserInfo());// logged out
		// newUser returned the same map object it added to the users table, so this reads what the
		// server stored.
		assertEquals("new333", user.get("buyuser_pwd"));
	}

	@Test
	public void profile() {
		Map<String, Object> user = newUser("13912340004", "pw4444");// 1980-07-07
		user.put("buyuser_sex", "0");
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13912340004", "pw4444");
		FragmentActivity my = myTab();
		assertTrue(my.findViewById(R.id.ll_my_user).performClick());
		UserInfoActivity ui = next(my, UserInfoActivity.class);
		// The seed birthday of July 7 is shown with its zodiac sign.
		assertTrue(TestEnv.screen(ui).contains("巨蟹座"));
		type(ui, R.id.tv_userinfo_nickname, "新昵称");
		click(ui, R.id.tv_userinfo_sex);
		// Cancelling the dialog without a choice must keep sex "0", which is shown as "女".
		ShadowDialog.getLatestDialog().cancel();// no choice made: the sex stays
		assertEquals("女", text(ui, R.id.tv_userinfo_sex));
		click(ui, R.id.tv_userinfo_sex);
		choose(ShadowDialog.getLatestDialog(), "男");
		click(ui, R.id.ll_userinfo_date);
		pickDate(1990, 7, 15);
		assertEquals("1990-08-15", text(ui, R.id.tv_userinfo_date));
		// Changing the date to 1990-08-15 changes the sign as well.
		assertEquals("狮子座", text(ui, R.id.tv_userinfo_consrellation));
		click(ui, R.id.ll_userinfo_signature);
		// The signature screen is started for a result, so the test builds it from that intent and
		// hands its result back to the profile screen itself.
		Intent si = shadowOf(ui).getNextStartedActivityForResult().intent;
		SingatureActivity sig = Robolectric.buildActivity(SingatureActivity.class, si).setup().get();
		type(sig, R.id.edt_signature, "天天开心");
		click(sig, R.id.tv_head_right);
		shadowOf(ui).receiveResult(si, shadowOf(sig).getResultCode(), shadowOf(sig).getResultIntent());
		click(ui, R.id.ll_userinfo_icon);
		choose(ShadowDialog.getLatestDialog(), "相册");
		// A content Uri, so photo answers through the content resolver as the gallery does.
		photo(ui, Uri.parse("content://media/external/images/media/7"));
		TestEnv.offline(() -> {
			click(ui, R.id.tv_head_right);
			TestEnv.waitFor(() -> "网络异常!!".equals(toast()));
		});
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !ui.isFinishing());
		click(ui, R.id.tv_head_right);
		TestEnv.waitFor(ui::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("新昵称", user.get("buyuser_user"));
		assertEquals("1", user.get("buyuser_sex"));
		assertEquals("1990-08-15", user.get("buyuser_birthday"));
		assertEquals("天天开心", user.get("buyuser_signature"));
		assertEquals(user.get("buyuser_img"), AppGlobal.userInfo.getBuyuser_img());
		// The stored image path differs from the seed user's, so a new upload was saved.
		assertTrue(!"/upload/avatar/5.jpg".equals(user.get("buyuser_img")));
		assertTrue(TestEnv.screen(myTab()).contains("昵称:新昵称"));
	}

	@Test
	public void deliveryAddress() {
		newUser("13912340005", "pw5555");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13912340005", "pw5555");
		FragmentActivity my = myTab();
		assertTrue(my.findViewById(R.id.ll_my_user).performClick());
		UserInfoActivity ui = next(my, UserInfoActivity.class);
		click(ui, R.id.ll_userinfo_toaddress);
		Intent ai = shadowOf(ui).getNextStartedActivityForResult().intent;
		DeliverAddressActivity addr = Robolectric.buildActivity(DeliverAddressActivity.class, ai).setup().get();
		// Waits for the address screen's own requests to finish before the region picker is
		// opened.
		settle();
		click(addr, R.id.tv_address_region);
		pickOption(0);// 河北省
		pickOption(1);// 石家庄市
		pickOption(1);// 桥西区
		assertEquals("河北省石家庄市桥西区", text(addr, R.id.tv_address_region));
		type(addr, R.id.et_address_detail, "中华北大街1号");
		click(addr, R.id.tv_head_right);
		TestEnv.waitFor(addr::isFinishing);
		shadowOf(ui).receiveResult(ai, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertEquals("河北省石家庄市桥西区中华北大街1号", text(ui, R.id.tv_userinfo_thingaddress));
		// Clearing the user makes the next login load the address from the server, not from
		// memory.
		AppGlobal.userInfo = null;// the next login reads it back from the server
		logIn(login, "13912340005", "pw5555");
		assertEquals("河北省石家庄市桥西区中华北大街1号", AppGlobal.userInfo.getDeliver_adds());
	}

	@Test
	public void errorPathsKeepTheirMessages() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Errors found on the device show their toast at once; errors that come from the server
		// need waitFor.
		submitLogin(login, "", "123456");
		assertEquals("非法手机号", toast());
		submitLogin(login, "13800000001", "");
		assertEquals("密码不能为空", toast());
		submitLogin(login, "13800000001", "wrong");
		TestEnv.waitFor(() -> "手机号或密码错误".equals(toast()));

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A number that starts with 2 is refused on the device.
		type(reg, R.id.et_register_phone, "23912340009");
		click(reg, R.id.tv_register_next);
		assertEquals("非法手机号!!", toast());
		type(reg, R.id.et_register_phone, "13912340009");
		type(reg, R.id.et_register_password, "abc123");
		click(reg, R.id.tv_register_next);// no code asked for
		TestEnv.waitFor(() -> "验证码错误".equals(toast()));

		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.et_forget_phone, "13800000001");
		type(forget, R.id.et_forget_password, "a1");
		click(forget, R.id.tv_forget_sub);
		assertEquals("密码不能为空!!", toast());
		type(forget, R.id.et_forget_password_again, "a2");
		click(forget, R.id.tv_forget_sub);
		assertEquals("密码与重复密码不一致!!", toast());
		type(forget, R.id.et_forget_password_again, "a1");
		type(forget, R.id.et_forget_code, "000000");
		click(forget, R.id.tv_forget_sub);
		TestEnv.waitFor(() -> "验证码错误".equals(toast()));

		// Changing a password needs a logged-in user, so a seed user logs in first.
		logIn(login, "13800000002", "654321");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.changpw_old, "nope");
		type(change, R.id.changpw_new, "a1");
		click(change, R.id.changpw_save);
		assertEquals("重复密码不能为空", toast());
		type(change, R.id.changpw_new2, "a2");
		click(change, R.id.changpw_save);
		assertEquals("新密码和重复密码不一致", toast());
		type(change, R.id.changpw_new2, "a1");
		click(change, R.id.changpw_save);
		TestEnv.waitFor(() -> "原密码错误".equals(toast()));
	}

	// ---------------------------------------------------------------- helpers

	/** A user of its own for a test that changes it: a copy of seed user 5 with another id, mobile and password. */
	static Map<String, Object> newUser(String mobile, String pwd) {
		// Copying the row as a new HashMap means later puts change only this user. The id takes
		// the last three digits of the mobile: 13912340001 gives "9" + "001" = "9001".
		Map<String, Object> u = new HashMap<>(server.table("users").get(4));
		u.put("buyuser_id", "9" + mobile.substring(8));
		u.put("buyuser_mobile", mobile);
		u.put("buyuser_pwd", pwd);
		server.table("users").add(u);
		return u;
	}

	/** The code the server made, once the app has its answer too (as the user reads the SMS). */
	static String verifyCode(String mobile) {
		TestEnv.waitFor(() -> server.getVerifyCode(mobile) != null);
		// Waiting for the code alone is not enough: settle also lets the app's request finish, so
		// its answer has reached the screen before the code is typed.
		settle();
		return server.getVerifyCode(mobile);
	}

	/** Waits until the app's requests have been answered. */
	static void settle() {
		// A request is still running while the AsyncTask pool has an active thread; the idle
		// afterwards delivers its result on the main thread.
		TestEnv.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void submitLogin(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_password, pwd);
		click(login, R.id.tv_login_login);
	}

	static void logIn(LoginActivity login, String mobile, String pwd) {
		// Clearing old toasts keeps an earlier success toast from ending the wait before this
		// login has answered.
		ShadowToast.reset();
		submitLogin(login, mobile, pwd);
		TestEnv.waitFor(() -> "登录成功".equals(toast()));
		assertEquals(mobile, AppGlobal.userInfo.getBuyuser_mobile());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent off the queue of started activities, so the same intent is never
		// returned twice.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void pickDate(int year, int month, int day) {
		// Relies on the date pop-up being the last pop-up shown in the application.
		View v = popup().getContentView();
		((DatePicker) v.findViewById(R.id.dp_time)).updateDate(year, month, day);
		v.findViewById(R.id.btn_time_submit).performClick();
	}

	static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// The fragment transaction is committed asynchronously; idling runs it so the fragment's
		// views exist.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The My tab, hosted as MainActivity hosts it, once it shows a user. */
	static FragmentActivity myTab() {
		FragmentActivity a = host(new MyFragment());
		TestEnv.waitFor(() -> TestEnv.screen(a).contains("昵称:"));
		return a;
	}

	/**
	 * The options pop-up confirmed last. The next pickOption waits until a different pop-up
	 * appears; for the address this is the next level of the region picker.
	 */
	static PopupWindow lastPopup;

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the next options pop-up, turns it to the index and confirms. */
	static void pickOption(int index) {
		TestEnv.waitFor(() -> popup() != lastPopup);
		lastPopup = popup();
		((NumberPicker) lastPopup.getContentView().findViewById(R.id.np_options)).setValue(index);
		lastPopup.getContentView().findViewById(R.id.btn_options_submit).performClick();
	}

	/** Answers the camera or gallery request with a small picture at that Uri. */
	static void photo(Activity a, Uri uri) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG. The same bytes are written to the file the camera path uses and are
		// registered for the Uri, so either way of reading the picture gets them.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "image.jpg"))) {
			out.write(png.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answers the pending startActivityForResult with RESULT_OK and the Uri as its data.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Clicks the item with that text in a dialog. */
	static void choose(Dialog d, String item) {
		// performClick returns true only when a click listener is set, so the assertion fails if
		// the item is not clickable.
		assertTrue(find(d.getWindow().getDecorView(), item).performClick());
	}

	static View find(View v, String text) {
		// Depth-first; the first TextView whose whole text equals the item wins, and null is
		// returned when none matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the field, which then has the focus. */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		shadowOf(a).setCurrentFocus(a.findViewById(id));
	}

	static void click(Activity a, int id) {
		// Fails when the view has no click listener, unlike the click helper in CartOrderPayTest.
		assertTrue(a.findViewById(id).performClick());
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the message from the tv_msg view inside the toast's own layout; returns null when
		// no toast has been shown.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_msg)).getText().toString();
	}
}
