/*
 * Runs the login screen, with three routes in: a phone number plus an SMS or voice code, WeChat,
 * or QQ. Each server request is built as a JSONObject, encrypted with DES3.jsonToJson3DES and
 * posted through a Utils helper on the shared RequestQueue from MyApplication. showToast reads
 * Utils.validateCode and, unless it is an error code, starts two countdowns. While a countdown
 * ticks it sets isSubmit, which the submit button needs before it does anything. Both the phone
 * path (isDoneLand) and the QQ path (updateUserInfo) replace every stored User with one new row,
 * set Utils.isLanded and Utils.user, and close the screen.
 */
package cn.com.alleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.Utils;
import cn.com.alleno.wxapi.WXLoginActivity;

import com.android.volley.RequestQueue;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <dl>
 * <dd>模块： 用户登录
 * <dd>描述：用户登录/注册
 */
public class LandingActivity extends Activity {
	/**
	 * Holds this so that the anonymous listeners and inner classes can pass a Context to Toast.
	 */
	private Activity activity;
	private Button back, btn_get_verification_code, submit;
	private TextView title;
	private EditText et_phone, et_verification_code;
	/**
	 * Gate for the submit button: each tick of either timer sets it true, and either timer's
	 * onFinish sets it false.
	 */
	private Boolean isSubmit = false;
	private TimeCount time;// 验证码
	private TimePhoneCount timePhone;
	private TextView text1, text2;
	private LinearLayout ll_phone_verification_code, ll1;
	private Button WXLanding, QQLanding;
	/**
	 * Static and reassigned from MyApplication.getRequestQueue() before each send-code or login
	 * request.
	 */
	public static RequestQueue mQueue;

	// qq登陆
	private static boolean isServerSideLogin = false;
	private UserInfo mInfo;
	public static IWXAPI WXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		activity = this;
		init();
		setClick();
	}

	public void init() {
		back = (Button) findViewById(R.id.title_left_btn);
		btn_get_verification_code = (Button) findViewById(R.id.btn_get_verification_code);
		submit = (Button) findViewById(R.id.submit);
		title = (TextView) findViewById(R.id.title_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		ll_phone_verification_code = (LinearLayout) findViewById(R.id.ll_phone_verification_code);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		WXLanding = (Button) findViewById(R.id.WXLanding);
		QQLanding = (Button) findViewById(R.id.QQLanding);
		// TimeCount gives the send button a 120 s lockout in 1 s steps, and TimePhoneCount gives
		// the voice-code link a 15 s lockout.
		time = new TimeCount(120000, 1000);
		timePhone = new TimePhoneCount(15000, 1000);
		title.setText("绑定手机");
		// Stays disabled until showToast enables it after a code has been sent.
		et_verification_code.setEnabled(false);
	}

	public void setClick() {
		/* 返回按钮 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 发送验证码 */
		btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check runs before the regex so a blank field gets its own message. The
				// pattern needs a known three-digit prefix and eight more digits, 11 in all:
				// "13812345678" passes, but "12812345678" and a 10-digit number fail.
				if (et_phone.getText().toString().equals("")) {
					Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (!et_phone
						.getText()
						.toString()
						.matches(
								"^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$")) {
					Toast.makeText(activity, "您输入的手机号有误，请重新输入。",
							Toast.LENGTH_SHORT).show();
				} else if (!Utils.isNetWorkOk(activity)) {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					// Any exception in building, encrypting or posting is only printed, so the
					// user sees no message in that case.
					JSONObject param = new JSONObject();
					try {
						param.put("phone", et_phone.getText().toString());
						mQueue = MyApplication.getRequestQueue();
						param = DES3.jsonToJson3DES(param);
						Utils.validateCodePost(
								Utils.getUrl("customerApp/sendMoSmsForApp.do"),
								mQueue, param, activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		/* 给我电话 */
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides ll1 and then asks for a voice code, sending the phone together with the
				// current Utils.validateCode.
				ll1.setVisibility(View.GONE);
				text1.setText("请接听来自 4000-123-456 的电话");
				JSONObject param = new JSONObject();
				try {
					param.put("phone", et_phone.getText());
					param.put("ver_Code", Utils.validateCode);
					RequestQueue mQueue = MyApplication.getRequestQueue();
					param = DES3.jsonToJson3DES(param);
					Utils.callMeCodePost(
							Utils.getUrl("customerApp/sendVoiceVerCodeForApp.do"),
							mQueue, param, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		/* 提交登录 */
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing unless a countdown is ticking, that is, until showToast has
				// started the timers after a code was sent.
				if (isSubmit) {
					// Only the length is checked here; the prefix regex is applied further down,
					// after the validateCode checks.
					if (et_phone.getText() == null
							|| et_phone.getText().equals("")
							|| et_phone.getText().toString().length() != 11) {
						Toast.makeText(activity, "您输入的手机号有误，请重新输入。",
								Toast.LENGTH_SHORT).show();
					} else if (et_verification_code.getText() == null
							|| et_verification_code.getText().equals("")
							|| et_verification_code.getText().toString()
									.length() != 4) {
						Toast.makeText(activity, "请输入验证码。", Toast.LENGTH_SHORT)
								.show();
					} else if (!Utils.isNetWorkOk(activity)) {
						Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
					} else {
						// Utils.validateCode picks the outcome. "0" and "1" are error states and
						// "" means no code has been fetched; any other value goes on to the regex
						// and then the login post. For example, "1" stops here with the limit
						// message.
						if (Utils.validateCode.equals("0")) {
							Toast.makeText(activity, "您输入的手机号错误,请重新输入",
									Toast.LENGTH_SHORT).show();
						} else if (Utils.validateCode.equals("1")) {
							Toast.makeText(activity, "您本操作已超过5次，请3小时后再试",
									Toast.LENGTH_SHORT).show();
						} else if (Utils.validateCode.equals("")) {// 还没有获取验证码；验证码由服务器核对
							Toast.makeText(activity, "您输入的验证码有误，请重新输入。",
									Toast.LENGTH_SHORT).show();
						} else if (Utils.validateCode.equals("0")) {
							Toast.makeText(activity, "此帐号为非法帐号！", Toast.LENGTH_SHORT)
									.show();
						} else if (!et_phone
								.getText()
								.toString()
								.matches(
										"^(13[0-9]|15[0123456789]|17[0678]|18[0-9]|14[57])[0-9]{8}$")) {
							Toast.makeText(activity, "您输入的内容含有非法字符，请重新输入！",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject param = new JSONObject();
							try {
								param.put("phone", et_phone.getText().toString());
								param.put("ver_Code", et_verification_code
										.getText().toString());
								param.put("cust_Type", 3);
								mQueue = MyApplication.getRequestQueue();
								String url = Utils
										.getUrl("customerApp/loginOrRegCustomer.do");
								param = DES3.jsonToJson3DES(param);
								// The login post carries the phone, the typed four-character code
								// and cust_Type, all encrypted together.
								Utils.landingPost(url, mQueue, param, activity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		/* 绑定微信 */
		WXLanding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens WXLoginActivity, sends a WeChat SendAuth request with scope
				// snsapi_userinfo through Utils.api, and then closes this screen.
				startActivity(new Intent(LandingActivity.this, WXLoginActivity.class));
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				Utils.api.sendReq(req);
				finish();
			}
		});
		/* 绑定QQ */
		QQLanding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqLogin();
			}
		});
	}
	/**
	 * Both the name and the phone are set to the typed number and the photo is left empty.
	 * deleteAll runs before insert, so exactly one User row is left stored.
	 */
	public void isDoneLand(){
		//存用户信息
		User user = new User();
		user.setCust_Photo("");
		user.setCust_Name(et_phone.getText().toString());
		user.setPhone(et_phone.getText().toString());
		BaseService.deleteAll(User.class);
		BaseService.insert(user);
		Toast.makeText(activity, "登录完成", Toast.LENGTH_SHORT).show();		
		Utils.isLanded = true;
		Utils.user = user;
		this.finish();
	}
	/* QQ登陆 start */
	private void qqLogin() {
		if (!Utils.mTencent.isSessionValid()) {
			Utils.mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
			Log.d("SDKQQAgentPref",
					"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
				Utils.mTencent.logout(this);
				Utils.mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
				Log.d("SDKQQAgentPref",
						"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
			} else {
				Utils.mTencent.logout(this);
				updateUserInfo();
			}
		}
	}

	/**
	 * When a login succeeds, the token and openid are saved before the profile is fetched, because
	 * the UserInfo request in updateUserInfo needs the session they set up.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref",
					"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * onComplete turns away a null response or an empty JSONObject with a failure toast; only a
	 * non-empty response reaches doComplete, which subclasses override.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(activity, "返回为空, 登录失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(activity, "返回为空, 登录失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(activity, " 登录失败 , 调用onError", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, " 登录正常 , 调用onCancel", Toast.LENGTH_SHORT)
					.show();
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * All three getString calls run before any Utils field is assigned. If, say, "openid" is
	 * absent, the JSONException is swallowed and none of QQ_TOKEN, QQ_EXPIRES or QQ_OPENID
	 * changes. The Tencent session is updated only when all three values are non-empty.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			Utils.QQ_TOKEN = token;
			Utils.QQ_EXPIRES = expires;
			Utils.QQ_OPENID = openId;
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				Utils.mTencent.setAccessToken(token, expires);
				Utils.mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The profile request is made only when Utils.mTencent exists and its session is valid. Its
	 * result is handled on a new worker thread, and errors or a cancel are ignored.
	 */
	private void updateUserInfo() {
		if (Utils.mTencent != null && Utils.mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					new Thread() {
						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							String nickname = null;
							try {
								// If "nickname" is missing, getbitmap is skipped and the user is
								// stored with a null name and phone.
								nickname = json.getString("nickname");
								Utils.getbitmap(json
										.getString("figureurl_qq_2"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 存用户信息
							User user = new User();
							user.setCust_Photo("http://www.qqzhi.com/uploadpic/2014-07-09/081652696.jpg");
							user.setCust_Name(nickname);
							user.setPhone(nickname);
							// Replaces the stored user in the same way as isDoneLand, and also
							// sets Utils.isQQlanding so the QQ login can be told apart from a
							// phone login.
							BaseService.deleteAll(User.class);
							BaseService.insert(user);
							Utils.isLanded = true;
							Utils.user = user;
							Utils.isQQlanding = true;
							LandingActivity.this.finish();
						}

					}.start();
				}

				@Override
				public void onCancel() {

				}

			};
			mInfo = new UserInfo(this, Utils.mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/* QQ登陆 end */

	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {
		/**
		 * Made once in init with 120000 ms and a 1000 ms step, so calling start again restarts the
		 * same two-minute window.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Puts the screen back in its pre-send state: the send button reads retry and is enabled,
		 * the phone field is unlocked, ll1 is shown, the code row is hidden and submit is blocked
		 * again.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_verification_code.setText("重新验证");
			btn_get_verification_code.setEnabled(true);
			btn_get_verification_code.setClickable(true);
			et_phone.setEnabled(true);
			ll1.setVisibility(View.VISIBLE);
			ll_phone_verification_code.setVisibility(View.INVISIBLE);
			isSubmit = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_verification_code.setClickable(false);
			// The label shows whole seconds left; 65400 ms remaining shows "65秒".
			btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
			isSubmit = true;
		}
	}

	class TimePhoneCount extends CountDownTimer {
		/**
		 * Locks the voice-code link (text2) for the 15 s set in init and then unlocks it.
		 */
		public TimePhoneCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			text2.setText("点击试试语音验证码");
			text2.setEnabled(true);
			text2.setClickable(true);
			// This finishes at about 15 s and clears isSubmit, but TimeCount's next tick, within a
			// second, sets it true again while the 120 s window lasts.
			isSubmit = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			text2.setClickable(false);
			text2.setText(millisUntilFinished / 1000 + "秒后，点击试试语音验证码");
			isSubmit = true;
		}
	}

	/**
	 * "1" means the daily send limit was hit and "0" means the send failed. Any other value starts
	 * both countdowns, locks the phone field, enables code entry and shows the code row.
	 */
	public void showToast() {
		if (Utils.validateCode.equals("1")) {
			Toast.makeText(activity, "很遗憾，您获取验证码已达到3次，请明日再试",
					Toast.LENGTH_SHORT).show();
		} else if (Utils.validateCode.equals("0")) {
			Toast.makeText(activity, "发送验证码失败", Toast.LENGTH_SHORT).show();
		} else {
			time.start();
			timePhone.start();
			et_phone.setEnabled(false);
			et_verification_code.setEnabled(true);
			ll_phone_verification_code.setVisibility(View.VISIBLE);
		}
	}
}
