/*
 * Waits for WeChat's login answer, which arrives through the shared Utils.resp. onCreate clears
 * it, and onResume takes and clears any answer that is present. An ERR_OK answer replaces the
 * stored users with one named by the openId and marks the app logged in; any answer then closes
 * the screen.
 */
package cn.com.alleno.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.com.alleno.R;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 等待微信登录的答复（WXEntryActivity把它放在Utils.resp中）：同意则保存微信所给的用户并登录，否则关闭
 */
public class WXLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_landing);
		// Drops a leftover answer so that onResume only acts on one that is delivered while this
		// screen is open.
		Utils.resp = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseResp resp = Utils.resp;
		if (resp == null) {
			return;
		}
		Utils.resp = null;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			User user = new User();
			user.setCust_Photo("");
			user.setCust_Name(resp.openId);
			user.setPhone(resp.openId);
			// Deleting first leaves this user as the only stored row.
			BaseService.deleteAll(User.class);
			BaseService.insert(user);
			Utils.isLanded = true;
			Utils.isWXlanding = true;
			Utils.user = user;
		}
		finish();
	}
}
