/*
 * Robolectric tests for the order list and order detail screens and for the screen that shares
 * photos of a stay. Orders are inserted straight into BaseService with the order builder, and the
 * list is laid out so each row can be read. The photo test feeds picker results in through
 * onActivityResult and compares the exact Bitmap objects shown in the image views.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.domin.Order;
import cn.com.alleno.service.BaseService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, order detail, sharing photos. */
public class OrdersTest extends AppTestBase {

	/**
	 * Only the id and status vary between orders; the hotel name is built from the id and every
	 * other field is fixed.
	 */
	private static Order order(String id, String status) {
		Order order = new Order();
		order.setBooking_Id(id);
		order.setBooking_Sts(status);
		order.setHotel_Name("酒店" + id);
		order.setAddr_Title("地址");
		order.setBooking_Price("300");
		order.setGuest_Name("张三");
		order.setMobile_Nbr("13912345678");
		order.setCheckin_Date("2026-12-17");
		order.setCheckout_Date("2026-12-18");
		order.setCheckin_Week("星期四");
		order.setCheckout_Week("星期五");
		return order;
	}

	@Test
	public void ordersShowNewestFirstWithTheirStatesAndOpenTheDetail() {
		MyOrderActivity none = start(MyOrderActivity.class);
		// With no orders stored, the no_data view is visible.
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_data).getVisibility());
		BaseService.insert(order("B1", "3"));
		BaseService.insert(order("B2", "9"));
		BaseService.insert(order("B3", "0"));
		MyOrderActivity orders = start(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.list_my_order);
		list.layout(0, 0, 480, 5000);
		// The list shows orders in reverse insertion order, B3 first. Status "0" reads as failed,
		// "9" as completed and "3" as booked.
		String[][] expected = { { "B3", "预订失败" }, { "B2", "订单完成" }, { "B1", "预订成功" } };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.order_num)).getText().toString());
			assertEquals(expected[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.order_state)).getText().toString());
		}
		// Position 2 is the last row, B1. Its detail shows the check-in date as month-day.
		list.performItemClick(null, 2, 2);
		OrderInfoActivity info = startNext(orders, OrderInfoActivity.class);
		assertEquals("B1", text(info, R.id.order_num));
		assertEquals("预订成功", text(info, R.id.order_state));
		assertEquals("12-17", text(info, R.id.order_hotel_in_date));
		assertEquals("张三", text(info, R.id.order_hotel_people_info));

		click(info, R.id.btn_delete);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您确定删除该条分享么？", ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
		// Confirming the delete prompt dismisses it.
		prompt.findViewById(R.id.dialog_sure).performClick();
		assertFalse(prompt.isShowing());
		click(info, R.id.share_get_int);
		// The share button passes the order id to SharePhotoActivity in the "orderId" extra.
		assertEquals("B1", startNext(info, SharePhotoActivity.class).getIntent().getStringExtra("orderId"));
	}

	private static Bitmap photo(int color) {
		// Each photo gets its own colour, so the nine pictures and the replacement are separate
		// bitmaps.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static Bitmap shown(Activity activity, int id) {
		// Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast throw.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void sharePhotosAddsUpToNineReplacesOnTapAndChecksTheSubmit() {
		SharePhotoActivity share = start(SharePhotoActivity.class);
		// Submit checks the text first and then the photos, each with its own toast.
		click(share, R.id.title_submit);
		assertEquals("请填写您的心情与感受", ShadowToast.getTextOfLatestToast());
		((EditText) share.findViewById(R.id.order_content)).setText("很好");
		click(share, R.id.title_submit);
		assertEquals("请您分享图片", ShadowToast.getTextOfLatestToast());

		Bitmap[] photos = new Bitmap[9];
		// Each add starts a pick for a result with crop set to "true". Nine results fill nine
		// slots across three rows, so ll_image3 is visible and image9 shows the last one.
		for (int i = 0; i < 9; i++) {
			click(share, R.id.add_photo);
			Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
			assertEquals("true", pick.getStringExtra("crop"));
			photos[i] = photo(0xFF000000 + i);
			share.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", photos[i]));
		}
		assertEquals(View.VISIBLE, share.findViewById(R.id.ll_image3).getVisibility());
		assertEquals(photos[8], shown(share, R.id.image9));
		// With nine slots filled, another add starts nothing.
		click(share, R.id.add_photo);
		assertNull("no tenth photo", shadowOf(share).getNextStartedActivityForResult());

		// Tapping image2 and returning a bitmap replaces only that slot. Slots count from 1, so
		// image3 still shows photos[2].
		click(share, R.id.image2);
		Bitmap replacement = photo(0xFFFF0000);
		share.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", replacement));
		assertEquals(replacement, shown(share, R.id.image2));
		assertEquals(photos[2], shown(share, R.id.image3));

		// With text and photos present, submit finishes the screen.
		click(share, R.id.title_submit);
		assertTrue(share.isFinishing());
	}
}
