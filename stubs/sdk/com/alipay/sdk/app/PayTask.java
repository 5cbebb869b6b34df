// Stand-in for the Alipay SDK (a billing service). There is no Alipay here: every payment answers
// unpaid, as when the user leaves the cashier (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
