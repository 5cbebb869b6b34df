/*
 * Pays an order through Alipay, then hands the outcome to the WeChat-pay result flow inherited
 * from WXPayEntryActivity. The order in the intent extra "order" is turned into an order-info
 * string. PayTask.pay runs on a new thread because it blocks. Its result string is converted on
 * the UI thread into a WeChat PayResp and passed to onResp.
 */
package cn.com.alleno.alipay;

import android.os.Bundle;

import cn.com.alleno.domin.Order;
import cn.com.alleno.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 支付宝支付：在后台线程用PayTask付款，结果按微信支付的结果同样上报服务器并显示（沿用WXPayEntryActivity）
 */
public class PayDemoActivity extends WXPayEntryActivity {
	/** 支付宝表示支付成功的resultStatus */
	private static final String PAY_SUCCESS = "9000";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order extra must be present; a missing extra makes the next line throw.
		final Order order = (Order) getIntent().getSerializableExtra("order");
		// Builds key="value" pairs joined by &, e.g. out_trade_no="B1"&subject="Hotel
		// A"&total_fee="199".
		final String orderInfo = "out_trade_no=\"" + order.getBooking_Id() + "\"&subject=\"" + order.getHotel_Name()
				+ "\"&total_fee=\"" + order.getBooking_Price() + "\"";
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(PayDemoActivity.this).pay(orderInfo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayResp resp = new PayResp();
						// Only a result whose text starts with the success status counts as paid;
						// every other status, including failures, is reported as a user cancel.
						resp.errCode = result.startsWith("resultStatus={" + PAY_SUCCESS + "}") ? BaseResp.ErrCode.ERR_OK
								: BaseResp.ErrCode.ERR_USER_CANCEL;
						// onResp is the inherited WeChat result handler, so both payment channels
						// finish through the same code.
						onResp(resp);
					}
				});
			}
		}.start();
	}
}
