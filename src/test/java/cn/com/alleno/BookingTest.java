/*
 * Runs the booking flow end to end against the test server: book from a hotel's detail screen,
 * fill in and check the guest form, choose coupons, then pay through Alipay or WeChat. A WeChat
 * "paid" answer is supplied by the test as an intent to WXPayEntryActivity. The tests check the
 * screen text and toasts, the local Order, Coupons and User tables, and the server's booking and
 * room records.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.alleno.alipay.PayDemoActivity;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.domin.Order;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;
import cn.com.alleno.wxapi.WXPayDemoActivity;
import cn.com.alleno.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Book, pay with Alipay, pay with WeChat. */
public class BookingTest extends AppTestBase {

	/** "book" on the hotel's detail, answered by the server. */
	private HotelInfoActivity clickBook(String showOrder) throws Exception {
		HotelInfoActivity info = openHotel(showOrder);
		// The server's answer sets order_data, so it is cleared first; otherwise an earlier
		// booking's value would end the wait at once.
		Utils.order_data = "";
		click(info, R.id.submit);
		waitFor(() -> !"".equals(Utils.order_data));
		return info;
	}

	private BookingHotelActivity book(String showOrder) throws Exception {
		HotelInfoActivity info = clickBook(showOrder);
		return startNext(info, BookingHotelActivity.class);
	}

	private void fill(Activity booking, String name, String phone) {
		((EditText) booking.findViewById(R.id.user_name)).setText(name);
		((EditText) booking.findViewById(R.id.user_number)).setText(phone);
		click(booking, R.id.submit);
	}

	/** A logged-in customer books hotel 1, fills the form and picks a pay way in the popup. */
	private BookingHotelActivity bookAndPay(int payButton) throws Exception {
		loadBeijing();
		logIn("13912345678");
		BookingHotelActivity booking = book("1");
		// The same phone number as the login, which the form accepts.
		fill(booking, "张三", "13912345678");
		// A valid form opens the pay popup, and one of its two pay buttons is clicked here.
		payPopup().getContentView().findViewById(payButton).performClick();
		return booking;
	}

	private PopupWindow payPopup() {
		// Null while no popup has been shown, which the form checks rely on.
		return shadowOf(app).getLatestPopupWindow();
	}

	private Coupons coupon(String id, String status, String lowest, String face) {
		Coupons coupon = BaseServiceTest.coupon(id, status);
		coupon.setLowest_Consum_Amount(lowest);
		coupon.setVoucher_Face_Value(face);
		coupon.setVoucher_Name("券" + id);
		return coupon;
	}

	@Test
	public void bookWhenLoggedOutOpensTheLoginScreen() throws Exception {
		loadBeijing();
		HotelInfoActivity info = openHotel("1");
		click(info, R.id.submit);
		// A logged-out user is sent to the login screen instead of the booking form.
		startNext(info, LandingActivity.class);
	}

	@Test
	public void bookingAnswersOpenTheFormTheNoRoomViewOrAToast() throws Exception {
		loadBeijing();
		User user = logIn("13912345678");
		BookingHotelActivity booking = book("2");
		// For hotel 2 the answer is "1" and the form section is shown; for hotel 14, which has no
		// room, it is "7" and only ll_not_hotel is visible.
		assertEquals("1", Utils.order_data);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.ll_view).getVisibility());
		assertEquals("王府井饭店", text(booking, R.id.hotel_name));
		assertEquals("¥280", text(booking, R.id.hotel_price));
		assertTrue(text(booking, R.id.spinner_time).contains(":00"));
		assertEquals("13912345678", text(booking, R.id.user_number));
		assertNull("the form takes the booking out of the order table", BaseService.findOne(Utils.booking_Id, Order.class));

		// hotel 14 has no room left tonight
		booking = book("14");
		assertEquals("7", Utils.order_data);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.ll_not_hotel).getVisibility());
		assertEquals(View.GONE, booking.findViewById(R.id.ll_view).getVisibility());

		// An unknown customer id and the id C0001 each get their own refusal toast from the
		// server.
		user.setCust_Id("C9999");
		clickBook("1");
		assertEquals("此帐号不存在！", ShadowToast.getTextOfLatestToast());
		user.setCust_Id("C0001");
		clickBook("1");
		assertEquals("此帐号为非法帐号！", ShadowToast.getTextOfLatestToast());
		// Puts back the real id that logIn stored.
		user.setCust_Id(((User) BaseService.findAll(User.class).get(0)).getCust_Id());
		Hotels unknown = BaseService.findOne("3", Hotels.class);
		// The server knows no hotel H999, so booking show order 3 is refused.
		unknown.setHotel_Id("H999");
		BaseService.update(unknown);
		clickBook("3");
		assertEquals("该酒店暂时无法预定！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingFormChecksGuestAndPhone() throws Exception {
		loadBeijing();
		logIn("13912345678");
		BookingHotelActivity booking = book("1");
		// Each row holds a guest name, a phone number and the toast that the pair should cause.
		String[][] cases = { { "", "13912345678", "请填写住客信息" }, { "张", "13912345678", "请填写2个及以上字符" },
				{ "张三", "", "请填写手机号码" }, { "张三", "12345678901", "您输入的手机号含有非法字符，请重新输入！" },
				{ "12345", "13912345678", "请输入住客姓名" }, { "张三!", "13912345678", "您输入的内容含有非法字符，请重新输入！" } };
		for (String[] c : cases) {
			fill(booking, c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			// An invalid form must not open the pay popup.
			assertNull(payPopup());
		}
		click(booking, R.id.spinner_time);
		ShadowAlertDialog times = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Chooses the last time in the dialog, and the field must then show that choice.
		times.clickOnItem(times.getItems().length - 1);
		assertEquals(times.getItems()[times.getItems().length - 1].toString(), text(booking, R.id.spinner_time));
		fill(booking, "张三", "13912345678");
		assertTrue(payPopup().isShowing());
	}

	@Test
	public void couponsCountWhatTheOrderAllowsAndLowerThePriceToNoLessThanOne() throws Exception {
		loadBeijing();
		logIn("13912345678");
		BaseService.insert(coupon("1", "0", "", "50"));
		BaseService.insert(coupon("2", "0", "9999", "100"));
		BaseService.insert(coupon("3", "1", "", "30"));
		BaseService.insert(coupon("4", "0", "100", "900"));
		BaseService.insert(coupon("5", "0", "null", "20"));
		BookingHotelActivity booking = book("1");
		// The price is 240. Coupon 2's minimum of 9999 is above it and coupon 3 is used, which
		// leaves coupons 1, 4 and 5: three coupons.
		assertEquals("您有3张优惠券可用", text(booking, R.id.user_coupons));

		click(booking, R.id.user_coupons);
		Intent pick = shadowOf(booking).getNextStartedActivityForResult().intent;
		assertEquals("240", pick.getStringExtra("price"));
		MyCouponsActivity coupons = start(MyCouponsActivity.class, pick);
		ListView list = (ListView) coupons.findViewById(R.id.list_coupons);
		// Laying the list out gives it child views, so getChildAt can return the rows.
		list.layout(0, 0, 480, 5000);
		// usable first: 1, 2, 4, 5, then the used one
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue("a coupon whose minimum the order misses is not taken", !coupons.isFinishing());
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals("a minimum stored as null does not hold a coupon back", "5", Utils.coupons_Id);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		shadowOf(booking).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		booking.onResume();
		assertEquals("券4", text(booking, R.id.user_coupons));
		// Coupon 4 is worth 900 and its minimum of 100 is met, so 240 minus 900 would go below
		// zero; the price stops at ¥1.
		assertEquals("¥900", text(booking, R.id.coupons_price));
		assertEquals("¥1", text(booking, R.id.hotel_price));
	}

	@Test
	public void alipayAnswersUnpaidAndTheServerHearsIt() throws Exception {
		BookingHotelActivity booking = bookAndPay(R.id.item_popupwindows_alipay);
		Intent pay = shadowOf(booking).getNextStartedActivity();
		assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("张三", ((Order) pay.getSerializableExtra("order")).getGuest_Name());
		PayDemoActivity alipay = start(PayDemoActivity.class, pay);
		waitForToast("支付失败，请重新下单");
		assertTrue(alipay.isFinishing());
		assertNull(BaseService.findAll(Order.class));
		// The server now holds "1" as the booking's status.
		assertEquals("1", server.booking(Utils.booking_Id).getString("booking_Sts"));
	}

	@Test
	public void wechatPayAnswersUnpaid() throws Exception {
		BookingHotelActivity booking = bookAndPay(R.id.item_popupwindows_WXpay);
		WXPayDemoActivity request = startNext(booking, WXPayDemoActivity.class);
		WXPayEntryActivity answer = startNext(request, WXPayEntryActivity.class);
		waitForToast("支付失败，请重新下单");
		assertTrue(answer.isFinishing());
		assertNull(BaseService.findAll(Order.class));
	}

	/** WeChat's answer "paid" is handed in by the test, as WeChat would hand it to the app. */
	private WXPayEntryActivity paidByWeChat() {
		// Error code 0 with the pay command type is the answer the app reads as paid.
		Intent paid = new Intent(app, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
		return start(WXPayEntryActivity.class, paid);
	}

	@Test
	public void wechatPaidStoresTheOrderUsesTheCouponAndOpensIt() throws Exception {
		loadBeijing();
		User user = logIn("13912345678");
		// The coupon is redeemed on the server so that the server knows it when it checks the
		// order.
		JSONObject exchanged = server.answer("voucherApp/voucherExchange.do",
				new JSONObject().put("voucher_Redeem_Code", "WELCOME50").put("cust_Id", user.getCust_Id()));
		Coupons coupon = coupon(exchanged.getJSONArray("voucherList").getJSONObject(0).getString("Id"), "0", "", "50");
		coupon.setVoucher_Id(exchanged.getJSONArray("voucherList").getJSONObject(0).getString("voucher_Id"));
		BaseService.insert(coupon);
		BookingHotelActivity booking = book("1");
		click(booking, R.id.user_coupons);
		MyCouponsActivity coupons = start(MyCouponsActivity.class, shadowOf(booking).getNextStartedActivityForResult().intent);
		((ListView) coupons.findViewById(R.id.list_coupons)).performItemClick(null, 0, 0);
		// Calls onActivityResult directly, and the onResume that follows applies the chosen
		// coupon.
		booking.onActivityResult(0, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		booking.onResume();
		fill(booking, "张三", "13912345678");
		payPopup().getContentView().findViewById(R.id.item_popupwindows_WXpay).performClick();
		// The room count is read before the paid answer so that the change can be checked.
		int roomsBefore = server.hotel("H001").getInt("rooms");

		WXPayEntryActivity answer = paidByWeChat();
		waitForToast("支付成功，祝畅享今夜！");
		assertTrue(answer.isFinishing());
		Order order = BaseService.findOne(Utils.booking_Id, Order.class);
		assertEquals("3", order.getBooking_Sts());
		assertEquals("1", ((Coupons) BaseService.findOne(coupon.getId(), Coupons.class)).getVoucher_Sts());
		assertEquals(roomsBefore - 1, server.hotel("H001").getInt("rooms"));
		assertEquals("3", server.booking(Utils.booking_Id).getString("booking_Sts"));
		// A price of 240 minus the 50 coupon gives the 190 the server records.
		assertEquals("the coupon lowers the price paid", "190", server.booking(Utils.booking_Id).getString("booking_Price"));
		OrderInfoActivity info = startNext(answer, OrderInfoActivity.class);
		assertEquals("预订成功", text(info, R.id.order_state));
	}

	@Test
	public void paidWithNoRoomLeftIsRefused() throws Exception {
		bookAndPay(R.id.item_popupwindows_WXpay);
		// The last room is taken after booking but before the paid answer arrives.
		server.hotel("H001").put("rooms", 0);
		paidByWeChat();
		waitForToast("您下手慢啦！房间已被其他客人预定，客服会联系为您办理退款事宜。");
		// The refused payment leaves no order stored.
		assertNull(BaseService.findAll(Order.class));
	}
}
