/*
 * Robolectric tests for the coupon list and code exchange, the wallet redirect, the invoice type
 * picker, hotel search with its city and business-area dialogs and sharing, and the
 * customer-service call prompt. Tests seed BaseService directly or go through the fake server,
 * then check rendered rows, dialogs and toasts.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.User;
import cn.com.alleno.general.PickerView;
import cn.com.alleno.service.BaseService;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons, wallet, invoice, search, customer service. */
public class MoreScreensTest extends AppTestBase {

	/**
	 * The row must already be a child of the list, so callers lay the list out tall enough first.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void couponsListUsableThenUsedThenExpired() {
		MyCouponsActivity empty = start(MyCouponsActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.not_coupons).getVisibility());
		// Rows are ordered by status, 0 then 1 then 2, keeping insertion order within each status:
		// coupons 2 and 4 (status 0), then 1 (status 1), then 0 and 3 (status 2). Status 1 shows
		// as used and status 2 as expired.
		String[] statuses = { "2", "1", "0", "2", "0" };
		for (int i = 0; i < statuses.length; i++) {
			Coupons coupon = BaseServiceTest.coupon(String.valueOf(i), statuses[i]);
			coupon.setVoucher_Name("券" + i);
			BaseService.insert(coupon);
		}
		MyCouponsActivity coupons = start(MyCouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.list_coupons);
		list.layout(0, 0, 480, 5000);
		String[] order = { "券2", "券4", "券1", "券0", "券3" };
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], row(list, i, R.id.coupons_type));
		}
		assertEquals("已使用", row(list, 2, R.id.btn_coupons));
		assertEquals("已过期", row(list, 3, R.id.btn_coupons));
	}

	@Test
	public void exchangingACodeAtTheServer() throws Exception {
		logIn("13912345678");
		MyCouponsActivity coupons = start(MyCouponsActivity.class);
		click(coupons, R.id.submit);
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		((EditText) coupons.findViewById(R.id.input_coupons)).setText("NOSUCHCODE");
		click(coupons, R.id.submit);
		waitForToast("优惠券非法");
		((EditText) coupons.findViewById(R.id.input_coupons)).setText("OLD20");
		click(coupons, R.id.submit);
		waitForToast("优惠券兑换成功");
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.list_coupons).getVisibility());
		List<Coupons> stored = BaseService.findAll(Coupons.class);
		assertEquals("2", stored.get(0).getVoucher_Sts());
		// Exchanging the same code again fails and leaves only the one coupon stored.
		click(coupons, R.id.submit);
		waitForToast("优惠券兑换失败");
		assertEquals(1, BaseService.findAll(Coupons.class).size());
	}

	@Test
	public void walletForwardsToCouponsAndInvoicePickerSetsTheType() {
		MyWalletActivity wallet = start(MyWalletActivity.class);
		// The wallet screen finishes at once and forwards to the coupon list.
		assertTrue(wallet.isFinishing());
		assertEquals(MyCouponsActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		AddCouponsActivity add = start(AddCouponsActivity.class);
		// Submitting the add-coupon screen with its field left untouched still shows the success
		// toast.
		click(add, R.id.submit);
		assertEquals("优惠券兑换成功", ShadowToast.getTextOfLatestToast());

		MyInvoiceActivity invoice = start(MyInvoiceActivity.class);
		click(invoice, R.id.spinner1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		PickerView picker = (PickerView) dialog.findViewById(R.id.picker);
		picker.layout(0, 0, 480, 200);
		// drag the wheel up by two rows (a row is a fifth of the wheel)
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 110, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 70, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 70, 0));
		dialog.findViewById(R.id.submit).performClick();
		assertEquals("重庆", text(invoice, R.id.spinner1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchPicksCityThenBusinessCircleSharesAndOpensTheWebPage() {
		SearchHotelActivity search = start(SearchHotelActivity.class);
		// The business-area button needs a city first. City item 1 is the second city, and
		// business-area item 2 is the third entry in that city's list.
		click(search, R.id.business_circle);
		assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
		click(search, R.id.city);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("天津", text(search, R.id.city));
		click(search, R.id.business_circle);
		ShadowAlertDialog circles = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("和平", circles.getItems()[0].toString());
		circles.clickOnItem(2);
		assertEquals("河东", text(search, R.id.business_circle));

		// Sharing sets up eight platforms, with WeChat first, and attaches a bitmap to the shared
		// media.
		click(search, R.id.share);
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		assertEquals(8, share.getConfig().getPlatforms().size());
		assertEquals(SHARE_MEDIA.WEIXIN, share.getConfig().getPlatforms().get(0));
		assertNotNull(share.getShareMedia().getBitmap());

		// The web button opens WebViewActivity, which loads the fake server's base URL.
		click(search, R.id.web);
		WebViewActivity web = startNext(search, WebViewActivity.class);
		assertEquals(server.baseUrl(), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void callingCustomerServiceOpensTheDialer() {
		MyTonightActivity tonight = start(MyTonightActivity.class);
		click(tonight, R.id.call_phone);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打客服电话：4001234567", ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
		// Confirming the prompt starts ACTION_DIAL with a tel: URI for the same number shown in
		// the message.
		prompt.findViewById(R.id.dialog_sure).performClick();
		Intent dial = shadowOf(tonight).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}
}
