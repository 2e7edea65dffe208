/*
 * Exercises the More section screens end to end against the server at HttpUtil.BASE_URL: the
 * shipping address book, personal data with avatar upload, phone binding, password change,
 * feedback, and logout or exit. Before each test a new account is registered with a direct HTTP
 * call, and its name and password are put into the shared MainApplication. Every screen opened
 * afterwards therefore acts as that user, and tests do not share address or profile data.
 * Asynchronous results are awaited with until, and screens opened by a click are obtained through
 * next.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.MainApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 更多页的各项：发货地址簿、个人资料、绑定手机、修改密码、意见反馈、注销，经真实界面与服务端替身 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends Screens {
	/**
	 * Shared application object; the screens read its username, password, mobile and default
	 * address, and the assertions check them.
	 */
	private final MainApplication app = MainApplication.getMainApplication();
	private String user;

	@Before
	public void freshUser() throws Exception {
		// Up to nine digits of the nanosecond clock make the name differ between runs, so
		// registration is asked for a new user rather than an existing one.
		user = "more" + System.nanoTime() % 1000000000L;
		// The check string is computed from the URL-encoded concatenation of app id, user name and
		// password, the same three values sent in the body.
		String json = "{\"appid\":\"YOUR_APP_ID\",\"user\":[{\"username\":\"" + user + "\"},{\"password\":\"123456\"}],\"checkString\":\""
				+ new UserEntity().getCheckString(URLEncoder.encode("YOUR_APP_ID" + user + "123456", "UTF-8")) + "\"}";
		HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.BASE_URL + "register.action").openConnection();
		// Writing to the output stream makes HttpURLConnection send a POST, with the JSON in the
		// form field parameterJson.
		c.setDoOutput(true);
		c.getOutputStream().write(("parameterJson=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		// The reply must contain 0000, or the test stops here before any screen is opened.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("0000"));
		// Screens opened after this read these values, so they act as the freshly registered
		// account.
		app.setUsername(user);
		app.setPassword("123456");
	}

	/**
	 * Waits with await, then asserts the condition once more. A condition that never became true
	 * fails the test at this point rather than at a later, less clear step.
	 */
	static void until(Callable<Boolean> cond) throws Exception {
		await(cond);
		assertTrue(cond.call());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void addressBookAddEditDefaultDelete() throws Exception {
		FaHuoDiZhiBuActivity list = Robolectric.setupActivity(FaHuoDiZhiBuActivity.class);
		// A new account has no addresses yet, so the list first shows a dialog whose join button
		// leads to the add screen.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join).performClick();
		FaHuoDiZhiBuAddActivity add = (FaHuoDiZhiBuAddActivity) next(list);
		String[][] entries = { { "王一", "广东省广州市天河路1号" }, { "王二", "浙江省杭州市西湖区文三路2号" } };
		// Each entry is first submitted with 天河路1号, which has only two keywords (路 and 号), so the
		// three-keyword rule refuses it. The full address that follows has four or more keywords
		// and is accepted.
		for (String[] e : entries) {
			type(add, R.id.add_dizhibu_kuhuxingming, e[0]);
			type(add, R.id.add_dizhibu_dianhua, "020-1234567");
			type(add, R.id.add_dizhibu_shouji, "13500000000");
			type(add, R.id.add_dizhibu_tihuodizhi, "天河路1号");
			click(add, R.id.add_dizhibu_tianjia);
			assertEquals("地址中包含省,市,县,区,镇,乡,村,路,街,弄,巷,号中的至少三个关键字", ShadowToast.getTextOfLatestToast());
			type(add, R.id.add_dizhibu_tihuodizhi, e[1]);
			click(add, R.id.add_dizhibu_tianjia);
			toast("添加成功");
			// A successful add returns to a fresh list screen; that screen is used in the next
			// round and below.
			list = (FaHuoDiZhiBuActivity) next(add);
		}
		ListView lv = list.findViewById(R.id.fahuodizhi_listview);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The first address added to an empty book becomes the default.
		assertEquals("王一", app.getDefault_name());

		// 第二行：滑开，设为默认；重新载入后它排在最前，成为下单的默认地址
		View row = lv.getAdapter().getView(1, null, lv);
		// The item button reveals the row's actions; the set-default button must be visible before
		// it can be clicked.
		row.findViewById(R.id.fahuodizhi_item_btn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.fahuodizhi_item_moren).getVisibility());
		row.findViewById(R.id.fahuodizhi_item_moren).performClick();
		toast("设置默认地址成功");
		FaHuoDiZhiBuActivity list2 = (FaHuoDiZhiBuActivity) next(list);
		// The new default is read back into MainApplication, and PlaceOrderActivity fills its
		// fields from it.
		until(() -> "王二".equals(app.getDefault_name()));
		PlaceOrderActivity order = Robolectric.setupActivity(PlaceOrderActivity.class);
		assertEquals("浙江省杭州市西湖区文三路2号", text(order, R.id.place_tihuodizhi));
		assertEquals("王二", text(order, R.id.place_kehuxingming));
		assertEquals("13500000000", text(order, R.id.place_shouji));
		assertEquals("020-1234567", text(order, R.id.place_dianhua));
		ListView lv2 = list2.findViewById(R.id.fahuodizhi_listview);
		until(() -> lv2.getAdapter() != null);

		// 编辑第二行(王一)
		lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.fahuodizhi_item_bianji).performClick();
		FaHuoDiZhiBuUpdateActivity upd = (FaHuoDiZhiBuUpdateActivity) next(list2);
		assertEquals("王一", text(upd, R.id.update_dizhibu_kuhuxingming));
		type(upd, R.id.update_dizhibu_kuhuxingming, "王三");
		click(upd, R.id.update_dizhibu_tianjia);
		toast("修改成功");
		FaHuoDiZhiBuActivity list3 = (FaHuoDiZhiBuActivity) next(upd);
		ListView lv3 = list3.findViewById(R.id.fahuodizhi_listview);
		until(() -> lv3.getAdapter() != null);
		View row3 = lv3.getAdapter().getView(1, null, lv3);
		// The edit changed only the name, so row 1 still shows the first entry's address.
		assertEquals("广东省广州市天河路1号", ((TextView) row3.findViewById(R.id.fahuodizhi_item_dizhi)).getText().toString());

		// 删除它：确认后只剩一条
		row3.findViewById(R.id.fahuodizhi_item_shanchu).performClick();
		// Deletion waits for a yes in the confirmation dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		toast("删除成功");
		FaHuoDiZhiBuActivity list4 = (FaHuoDiZhiBuActivity) next(list3);
		ListView lv4 = list4.findViewById(R.id.fahuodizhi_listview);
		until(() -> lv4.getAdapter() != null);
		assertEquals(1, lv4.getAdapter().getCount());
	}

	@Test
	public void feedbackNeedsBoundPhoneThenIsSent() throws Exception {
		// With no mobile number set, the feedback is refused before anything is sent.
		app.setMobile(null);
		FeedbackActivity f = Robolectric.setupActivity(FeedbackActivity.class);
		type(f, R.id.feedback_edittext, "希望增加夜间取件");
		click(f, R.id.feedback_send_btn);
		assertEquals("请绑定手机后才能进行反馈", ShadowToast.getTextOfLatestToast());
		// Runs the phone-binding test body so this account gets a bound number.
		bindPhoneThenProfileShowsIt();
		// 像重新启动后那样：内存里没有手机号，登录时从资料取回
		app.setMobile("");
		assertEquals(MainActivity.class.getName(), started(login(user, "123456")));
		// Login fetches the number again from the profile, so the wait ends once the number is no
		// longer empty.
		await(() -> !"".equals(app.getMobile()));
		// The same FeedbackActivity is reused; its send now passes the phone check, succeeds and
		// closes the screen.
		click(f, R.id.feedback_send_btn);
		toast("意见反馈成功");
		assertTrue(f.isFinishing());
	}


	static String phone() {
		// Joins 137 with the low eight digits of the clock, zero-padded, to give an eleven-digit
		// number. A clock reading ending in 4521 gives 13700004521.
		return "137" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	/**
	 * NATIVE graphics mode keeps real pixel data, which the blue-pixel check on the reloaded
	 * avatar needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void personalDataLoadEditSaveAndAvatar() throws Exception {
		// External storage is reported as mounted before the screen starts, so the avatar flow
		// runs with storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalDataActivity p = Robolectric.setupActivity(PersonalDataActivity.class);
		// Waits until the latest dialog is dismissed, which marks the end of the profile load.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(user, text(p, R.id.personal_username));
		// A freshly registered account has no bound phone.
		assertEquals("(未绑定)", text(p, R.id.personal_shifoubangdiang));
		assertEquals("掌上寄寄广州天河营业部", text(p, R.id.personal_gongsiname));
		click(p, R.id.personal_call);
		assertEquals("tel:020-38001002", shadowOf(p).getNextStartedActivity().getDataString());
		click(p, R.id.personal_dingwei_btn);
		assertEquals(QueryWebSiteActivity.class.getName(), started(p));

		// The update button switches the form into edit mode so the fields accept typing.
		click(p, R.id.personal_update_btn);
		String[] values = { "李记商行", "李四", "020-87654321", "13600000000", "广东省广州市天河区体育西路1号" };
		int[] ids = { R.id.personal_kehumingcheng, R.id.personal_lianxiren, R.id.personal_lianxidianhua, R.id.personal_shouji, R.id.personal_goods_site };
		for (int i = 0; i < ids.length; i++)
			type(p, ids[i], values[i]);
		// 头像：相册选图，裁剪，裁剪结果带回位图
		click(p, R.id.personal_touxiang_btn);
		// The avatar button opens a popup window; its choose entry asks for a picture from the
		// gallery.
		shadowOf(p.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_choose).performClick();
		// Answering the pick with a content URI makes the screen start a crop request, which is
		// answered next.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 40 by 40 solid blue bitmap is returned as the crop result in the data extra; its width
		// and centre pixel identify it after the reload.
		Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.BLUE);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		click(p, R.id.personal_queding_btn);
		// Saving ends edit mode: the update button is shown again and the fields are disabled.
		until(() -> p.findViewById(R.id.personal_update_btn).getVisibility() == View.VISIBLE);
		assertTrue(!p.findViewById(R.id.personal_kehumingcheng).isEnabled());

		// 再次打开：资料与上传的头像从服务端回来
		PersonalDataActivity again = Robolectric.setupActivity(PersonalDataActivity.class);
		ImageView touxiang = again.findViewById(R.id.personal_touxiang_btn);
		// Waits until the avatar is a bitmap of width 40, the uploaded one; its pixel at (20, 20)
		// must still be blue.
		until(() -> touxiang.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) touxiang.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals(Color.BLUE, ((BitmapDrawable) touxiang.getDrawable()).getBitmap().getPixel(20, 20));
		// Each edited field must come back with the saved value, matched by index between ids and
		// values.
		for (int i = 0; i < ids.length; i++)
			assertEquals(values[i], text(again, ids[i]));
	}

	@Test
	public void bindPhoneThenProfileShowsIt() throws Exception {
		BangDingShoujiActivity b = Robolectric.setupActivity(BangDingShoujiActivity.class);
		String phone = phone();
		type(b, R.id.bangding_shouji, phone);
		click(b, R.id.bangding_auth_code_btn);
		toast("验证码已发送");
		// The code is taken from AppServer.lastCode for this number rather than typed from a
		// message.
		type(b, R.id.bangding_auth_code, server.AppServer.lastCode(phone));
		click(b, R.id.bangding_btn);
		toast("绑定手机成功");
		PersonalDataActivity p = (PersonalDataActivity) next(b);
		// Binding opens the profile screen, where the number appears once the profile has loaded;
		// the bind button is then hidden.
		until(() -> phone.equals(text(p, R.id.personal_shoujihaoma)));
		assertEquals(View.GONE, p.findViewById(R.id.personal_bangdingshouji_btn).getVisibility());
		assertEquals(phone, app.getMobile());
	}

	@Test
	public void changePasswordClearsSavedLoginThenTheNewOneLogsIn() throws Exception {
		// Logs in first, so that a saved login exists for the password change to clear.
		assertEquals(MainActivity.class.getName(), started(login(user, "123456")));
		UpdatePasswordActivity u = Robolectric.setupActivity(UpdatePasswordActivity.class);
		String phone = phone();
		type(u, R.id.update_shouji, phone);
		click(u, R.id.update_auth_code_btn);
		// The code request is asynchronous, so the test waits until the server has recorded a code
		// for this number.
		until(() -> server.AppServer.lastCode(phone) != null);
		type(u, R.id.update_auth_code, server.AppServer.lastCode(phone));
		type(u, R.id.update_new_mima, "654321");
		type(u, R.id.update_querenmima, "654321");
		click(u, R.id.update_confirm_btn);
		toast("密码修改成功，请重新登录");
		// The concatenation is empty only when both saved values are empty strings.
		assertEquals("", app.getUsername() + app.getPassword());
		LoginActivity login = (LoginActivity) next(u);
		assertTrue(u.isFinishing());
		type(login, R.id.login_user_name, user);
		type(login, R.id.login_password, "123456");
		click(login, R.id.login_btn);
		// After the change the old password is refused, and only the new one opens MainActivity.
		toast("密码错误或者用户名不存在");
		type(login, R.id.login_password, "654321");
		click(login, R.id.login_btn);
		assertEquals(MainActivity.class.getName(), started(login));
	}

	@Test
	public void moreTabUpdateLogOutAndExit() throws Exception {
		MoreActivity m = Robolectric.setupActivity(MoreActivity.class);
		click(m, R.id.more_jiachagengxin);
		assertEquals("当前版本最新", ShadowToast.getTextOfLatestToast());
		click(m, R.id.more_about);
		assertTrue(next(m) instanceof AboutActivity);
		click(m, R.id.more_xuanzecity);
		assertTrue(next(m) instanceof LiXianDiTuDownActivity);
		// Logout asks for confirmation, then finishes the More screen and opens a login screen
		// with empty fields.
		click(m, R.id.more_zhuxiao_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		assertTrue(m.isFinishing());
		LoginActivity login = (LoginActivity) next(m);
		assertEquals("", text(login, R.id.login_user_name) + text(login, R.id.login_password));

		MoreActivity m2 = Robolectric.setupActivity(MoreActivity.class);
		// Exit, once confirmed, finishes both the second More screen and the login screen left
		// open by the logout.
		click(m2, R.id.more_tuichu_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		assertTrue(m2.isFinishing() && login.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		PersonalDataActivity p = Robolectric.setupActivity(PersonalDataActivity.class);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(p, R.id.personal_update_btn);
		click(p, R.id.personal_queding_btn);
		assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
		BangDingShoujiActivity b = Robolectric.setupActivity(BangDingShoujiActivity.class);
		click(b, R.id.bangding_auth_code_btn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(b, R.id.bangding_shouji, "13700000000");
		click(b, R.id.bangding_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		UpdatePasswordActivity u = Robolectric.setupActivity(UpdatePasswordActivity.class);
		// Each step fills one more field and expects the message for the next empty one, so the
		// checks run in this order: new password, repeat, phone, code, then equality. At step 4
		// the code is typed, and the only failure left is that 1 and 2 differ.
		String[][] steps = { { "", "请输入新密码" }, { "1", "请重复输入密码" }, { "2", "请输入手机号码" }, { "13700000000", "请输入手机验证码" }, { "123456", "两次输入的密码不一致" } };
		// ids[0] is never used: step 0 types nothing and clicks with every field empty.
		int[] ids = { 0, R.id.update_new_mima, R.id.update_querenmima, R.id.update_shouji, R.id.update_auth_code };
		for (int i = 0; i < steps.length; i++) {
			if (i > 0)
				type(u, ids[i], steps[i][0]);
			click(u, R.id.update_confirm_btn);
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}
		FaHuoDiZhiBuAddActivity a = Robolectric.setupActivity(FaHuoDiZhiBuAddActivity.class);
		// An add with every field empty is refused with the message for the first field.
		click(a, R.id.add_dizhibu_tianjia);
		assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
	}
}
