/*
 * Robolectric tests of sign-in and the account screens, run against the fake server from
 * AppTestBase. They cover phone login with SMS codes, the WeChat and QQ login hand-offs, the "my
 * tonight" hub, the account photo upload, name editing and logout. Tests read and reset the static
 * login state in Utils (validateCode, user, isLanded, isWXlanding), along with the BaseService
 * tables that login fills and logout empties. Background work is awaited with waitFor,
 * waitForToast and the stack-scanning uploading() check. The only fixed sleeps are in the
 * download-polling loop at the end of the photo test.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Order;
import cn.com.alleno.domin.User;
import cn.com.alleno.general.RoundImageView;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;
import cn.com.alleno.wxapi.WXEntryActivity;
import cn.com.alleno.wxapi.WXLoginActivity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in by phone, WeChat and QQ, "my tonight", my account. */
public class LoginTest extends AppTestBase {

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * validateCode is cleared first because the wait only ends when that field changes from empty.
	 * A request that never writes it leaves waitFor blocking.
	 */
	private void askCode(LandingActivity landing, String phone) throws Exception {
		type(landing, R.id.et_phone, phone);
		Utils.validateCode = "";
		click(landing, R.id.btn_get_verification_code);
		waitFor(() -> !"".equals(Utils.validateCode));
	}

	@Test
	public void phoneLoginStoresTheCustomerAndPullsTheirData() throws Exception {
		// a returning customer who holds a coupon on the server
		server.answer("customerApp/sendMoSmsForApp.do", new JSONObject().put("phone", "13912345678"));
		String custId = server.answer("customerApp/loginOrRegCustomer.do", new JSONObject().put("phone", "13912345678")
				.put("ver_Code", server.lastCode("13912345678"))).getString("cust_Id");
		server.answer("voucherApp/voucherExchange.do", new JSONObject().put("voucher_Redeem_Code", "WELCOME50").put("cust_Id", custId));
		MyTonightActivity tonight = start(MyTonightActivity.class);
		assertEquals(View.VISIBLE, tonight.findViewById(R.id.ll_not_landing).getVisibility());
		assertEquals(View.GONE, tonight.findViewById(R.id.ll_has_landed).getVisibility());
		click(tonight, R.id.btn_landing_registered);
		LandingActivity landing = startNext(tonight, LandingActivity.class);

		askCode(landing, "13912345678");
		String code = server.lastCode("13912345678");
		// The value the app keeps in Utils.validateCode differs from the code sent to the phone,
		// so a correct code can only be confirmed by the server.
		assertFalse("the code goes to the phone, not to the app", code.equals(Utils.validateCode));
		assertFalse(landing.findViewById(R.id.et_phone).isEnabled());
		assertEquals(View.VISIBLE, landing.findViewById(R.id.ll_phone_verification_code).getVisibility());
		// text2 switches delivery to a voice call, and text1 then shows the calling number.
		click(landing, R.id.text2);
		assertEquals("请接听来自 4000-123-456 的电话", text(landing, R.id.text1));

		// A two-digit code is refused locally. A four-digit code chosen to differ from the real
		// one is refused by the server.
		type(landing, R.id.et_verification_code, "12");
		click(landing, R.id.submit);
		assertEquals("请输入验证码。", ShadowToast.getTextOfLatestToast());
		type(landing, R.id.et_verification_code, code.equals("1234") ? "4321" : "1234");
		click(landing, R.id.submit);
		waitForToast("您输入的验证码有误，请重新输入。");

		// With the right code, the landing screen finishes, Utils.user gets the server's cust_Id,
		// and the user and coupon tables are filled from the server.
		type(landing, R.id.et_verification_code, code);
		click(landing, R.id.submit);
		waitFor(() -> landing.isFinishing());
		assertEquals("登录完成", ShadowToast.getTextOfLatestToast());
		assertEquals(custId, Utils.user.getCust_Id());
		assertTrue(Utils.isLanded);
		waitFor(() -> BaseService.findAll(Coupons.class) != null);
		assertEquals(custId, ((User) BaseService.findAll(User.class).get(0)).getCust_Id());
		assertEquals("50", ((Coupons) BaseService.findAll(Coupons.class).get(0)).getVoucher_Face_Value());

		// onResume is called directly so the hub rereads the login state after the landing screen
		// has closed.
		tonight.onResume();
		assertEquals(View.VISIBLE, tonight.findViewById(R.id.ll_has_landed).getVisibility());
		assertEquals("hello , 13912345678", text(tonight, R.id.name));
		assertNotNull(((RoundImageView) tonight.findViewById(R.id.my_photo)).getDrawable());
	}

	@Test
	public void phoneChecksAndTheServersCodeAnswers() throws Exception {
		LandingActivity landing = start(LandingActivity.class);
		// An empty number and a malformed number are both rejected before anything is sent.
		type(landing, R.id.et_phone, "");
		click(landing, R.id.btn_get_verification_code);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(landing, R.id.et_phone, "12345678901");
		click(landing, R.id.btn_get_verification_code);
		assertEquals("您输入的手机号有误，请重新输入。", ShadowToast.getTextOfLatestToast());

		// The fake server fails the send for this number, which leaves validateCode at "0" and
		// shows the failure toast.
		askCode(landing, "14512345678");
		assertEquals("0", Utils.validateCode);
		assertEquals("发送验证码失败", ShadowToast.getTextOfLatestToast());
		// Three successful requests for one phone, each from a fresh screen, use up the daily
		// quota. The fourth request sets validateCode to "1" and shows the limit toast.
		for (int i = 0; i < 3; i++) {
			LandingActivity next = start(LandingActivity.class);
			askCode(next, "13912345678");
			assertEquals(View.VISIBLE, next.findViewById(R.id.ll_phone_verification_code).getVisibility());
		}
		askCode(landing, "13912345678");
		assertEquals("1", Utils.validateCode);
		assertEquals("很遗憾，您获取验证码已达到3次，请明日再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatLoginEndsWhereWeChatAnswers() throws Exception {
		LandingActivity landing = start(LandingActivity.class);
		// WeChat login finishes the landing screen and starts two activities. The answer intent
		// for WXEntryActivity is recorded on the application, and WXLoginActivity is started from
		// the landing screen.
		click(landing, R.id.WXLanding);
		assertTrue(landing.isFinishing());
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Intent login = shadowOf(landing).getNextStartedActivity();
		assertEquals(WXLoginActivity.class.getName(), login.getComponent().getClassName());
		ActivityController<WXLoginActivity> waiting = Robolectric.buildActivity(WXLoginActivity.class, login).setup();
		// The waiting screen stays open until an answer arrives. The first answer is a denial that
		// shows a toast, and the pause and resume let the waiting screen see it and close without
		// logging in.
		assertFalse(waiting.get().isFinishing());
		WXEntryActivity entry = start(WXEntryActivity.class, answer);
		assertTrue(entry.isFinishing());
		assertEquals("发送被拒绝", ShadowToast.getTextOfLatestToast());
		waiting.pause().resume();
		assertTrue(waiting.get().isFinishing());
		assertFalse(Utils.isLanded);

		// an answer that allows, handed in as WeChat would
		ActivityController<WXLoginActivity> second = Robolectric.buildActivity(WXLoginActivity.class).setup();
		// These extras match what the WeChat SDK hands in: a SENDAUTH command, error code 0 and an
		// open id. Login stores a user named by that open id and sets isWXlanding, which
		// MyTonightActivity clears after showing the name.
		start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0).putExtra(WXAPIFactory.EXTRA_OPEN_ID, "wx-user-1"));
		second.pause().resume();
		assertTrue(second.get().isFinishing());
		assertTrue(Utils.isLanded);
		assertTrue(Utils.isWXlanding);
		assertEquals("wx-user-1", ((User) BaseService.findAll(User.class).get(0)).getCust_Name());
		MyTonightActivity tonight = start(MyTonightActivity.class);
		assertEquals("hello , wx-user-1", text(tonight, R.id.name));
		assertFalse(Utils.isWXlanding);
	}

	@Test
	public void qqLoginIsCancelledByTheStandIn() {
		LandingActivity landing = start(LandingActivity.class);
		// The QQ login callback reports a cancel, shows that toast and leaves the user logged out.
		click(landing, R.id.QQLanding);
		assertEquals(" 登录正常 , 调用onCancel", ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.isLanded);
	}

	@Test
	public void myTonightLinksOpenTheirScreens() throws Exception {
		logIn("13912345678");
		MyTonightActivity tonight = start(MyTonightActivity.class);
		// Each link id is paired by index with the screen it must start, so both arrays must keep
		// the same length and order.
		int[] links = { R.id.ll_my_order, R.id.ll_about_us, R.id.ll_service_content, R.id.ll_my_account, R.id.ll_my_wallet, R.id.ll_my_share };
		Class<?>[] screens = { MyOrderActivity.class, AboutUsActivity.class, ServiceCotentActivity.class, MyAccountActivity.class,
				MyWalletActivity.class, MyShareActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(tonight, links[i]);
			assertEquals(screens[i].getName(), shadowOf(tonight).getNextStartedActivity().getComponent().getClassName());
		}
		// Three of the screens are then started directly to check their titles and the share
		// screen's back button.
		assertEquals("服务条款", text(start(ServiceCotentActivity.class), R.id.title_name));
		assertEquals("关于我们", text(start(AboutUsActivity.class), R.id.title_name));
		MyShareActivity share = start(MyShareActivity.class);
		assertEquals("我的晒单", text(share, R.id.title_name));
		click(share, R.id.title_left_btn);
		assertTrue(share.isFinishing());
	}

	@Test
	public void accountPhotoIsStoredShownAndUploaded() throws Exception {
		User user = logIn("13912345678");
		MyAccountActivity account = start(MyAccountActivity.class);
		assertEquals("13912345678", text(account, R.id.user_id));
		assertEquals("13912345678", text(account, R.id.my_name_tv));
		click(account, R.id.my_photo);
		// Tapping the photo starts an ACTION_PICK for a result. The result is delivered by hand
		// with request code 2.
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		// A bitmap in the "data" extra is saved to storage under the phone number plus
		// "headPhoto", shown in my_photo_image and uploaded. The server then records a photo path
		// ending in photo/ plus the customer id.
		account.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertNotNull(Utils.SDcardToBitmap("13912345678headPhoto"));
		assertNotNull(((ImageView) account.findViewById(R.id.my_photo_image)).getDrawable());
		waitFor(() -> server.photo(user.getCust_Id()) != null);
		waitForToast("头像上传成功");
		waitFor(() -> !uploading());
		assertTrue(server.customerByPhone("13912345678").getString("cust_Photo").endsWith("photo/" + user.getCust_Id()));

		// a picker that hands back only the picture's Uri
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A picker that returns only a Uri is answered with a 400×300 PNG through the content
		// resolver. The saved image comes back 200 wide, so the app scales it down.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		byte[] first = server.photo(user.getCust_Id());
		account.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(200, Utils.SDcardToBitmap("13912345678headPhoto").getWidth());
		// The byte arrays are compared by reference, so a new array from the server is enough to
		// show that a second upload happened.
		waitFor(() -> server.photo(user.getCust_Id()) != first && !uploading());

		String custId = user.getCust_Id();
		// An unknown customer id makes the server reject the upload, which the app reports with
		// the format toast.
		user.setCust_Id("C9999");
		account.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("头像上传失败，格式不符。");

		// with storage gone, "my tonight" downloads the photo and stops
		user.setCust_Id(custId);
		user.setCust_Photo(server.customerByPhone("13912345678").getString("cust_Photo"));
		BaseService.update(user);
		File storage = new File(Utils.getBitmapPath("13912345678headPhoto")).getParentFile();
		// The files are deleted first because File.delete removes a directory only when it is
		// empty.
		for (File file : storage.listFiles()) {
			file.delete();
		}
		assertTrue(storage.delete());
		start(MyTonightActivity.class);
		waitFor(() -> server.photoReads > 0);
		// Polls every half second until the server's photo read count stops changing. It fails if
		// the count reaches five, so the downloads must settle below that.
		int reads = 0;
		while (reads != server.photoReads) {
			reads = server.photoReads;
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("downloads go on", server.photoReads < 5);
		}
	}

	/** True while a thread runs MyAccountActivity's upload. */
	private static boolean uploading() {
		// Scans every live thread's stack for a frame containing "uploadFile". A thread that is
		// idle elsewhere does not count.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			if (Arrays.toString(stack).contains("uploadFile")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void nameEditChecksAndReachesTheServer() throws Exception {
		User user = logIn("13912345678");
		SetUserNameActivity edit = start(SetUserNameActivity.class);
		// Each invalid name is paired with its toast: empty, one character, digits only, and one
		// with a disallowed symbol. None of them may close the screen.
		String[][] cases = { { "", "请编辑姓名" }, { "李", "请填写2个及以上字符" }, { "2024", "请输入用户姓名" }, { "李@四", "您输入的内容含有非法字符，请重新输入！" } };
		for (String[] c : cases) {
			type(edit, R.id.edit_name, c[0]);
			click(edit, R.id.submit);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertFalse(edit.isFinishing());
		}
		// A valid name is saved locally at once. The server copy is updated in the background,
		// hence the waitFor.
		type(edit, R.id.edit_name, "李四");
		click(edit, R.id.submit);
		assertEquals("编辑完成", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("李四", ((User) BaseService.findOne(user.getCust_Id(), User.class)).getCust_Name());
		waitFor(() -> "李四".equals(server.customerByPhone("13912345678").getString("cust_Name")));
	}

	@Test
	public void logoutClearsUserCouponsAndOrders() throws Exception {
		// A user, a coupon and an order are seeded so that logout can be seen clearing all three.
		logIn("13912345678");
		BaseService.insert(BaseServiceTest.coupon("1", "0"));
		Order order = new Order();
		order.setBooking_Id("B1");
		BaseService.insert(order);
		MyAccountActivity account = start(MyAccountActivity.class);
		click(account, R.id.exit);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您确定退出当前账号？", ((android.widget.TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
		// Confirming the dialog clears isLanded, empties the three tables (findAll returns null
		// for each) and finishes the account screen.
		prompt.findViewById(R.id.dialog_sure).performClick();
		assertFalse(Utils.isLanded);
		assertNull(BaseService.findAll(User.class));
		assertNull(BaseService.findAll(Coupons.class));
		assertNull(BaseService.findAll(Order.class));
		assertTrue(account.isFinishing());
		MyTonightActivity tonight = start(MyTonightActivity.class);
		assertEquals(View.VISIBLE, tonight.findViewById(R.id.ll_not_landing).getVisibility());
	}
}
