/*
 * Builds a signed WeChat pay request and hands it to the shared Utils.api, then closes at once;
 * the answer reaches the app in another activity. The prepay id is taken from Utils.perOrder when
 * that is set, and otherwise from the booking id of the order passed in the "order" extra.
 */
package cn.com.alleno.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.com.alleno.domin.Order;
import cn.com.alleno.tools.Utils;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 微信支付：按订单生成签名后的支付请求交给微信，结果由WXPayEntryActivity接收
 */
public class WXPayDemoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Order order = (Order) getIntent().getSerializableExtra("order");
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = Utils.perOrder != null ? Utils.perOrder : order.getBooking_Id();
		req.packageValue = "Sign=WXPay";
		// The nonce is a random UUID with its four hyphens removed, which leaves 32 hex
		// characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// The timestamp is in whole seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 参数按名称排序后拼接，加上API密钥做MD5
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + Constants.API_KEY).toUpperCase();
		Utils.api.sendReq(req);
		finish();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// The "%032x" format pads the result back to 32 hex digits when the digest begins with
			// zero bytes, which BigInteger drops; the caller uppercases it.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Every Java platform must provide MD5 and UTF-8, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}
}
