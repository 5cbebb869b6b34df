/*
 * Holds the app's global state (login, city and location, booking and payment) as static fields
 * and provides the network calls that fill it. Each request is a non-cached Volley JSON POST
 * through post. Success handlers write fields or replace local tables, then call back the specific
 * activity they were given. Failures show a toast and run an optional cleanup that ends the
 * screen's waiting state. Image, bitmap-file and layout helpers complete the class.
 */
package cn.com.alleno.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.CityChangeActivity;
import cn.com.alleno.HotelInfoActivity;
import cn.com.alleno.LandingActivity;
import cn.com.alleno.MyCouponsActivity;
import cn.com.alleno.R;
import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.Order;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.wxapi.Constants;
import cn.com.alleno.wxapi.WXPayEntryActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局状态，以及网络请求、图片和界面的工具方法
 */
public class Utils {
	/** 服务器地址，可用系统属性alleno.server改写 */
	public static String server = System.getProperty("alleno.server", "http://127.0.0.1:8080/");

	// 登录
	public static User user;
	public static Boolean isLanded = false;
	public static Boolean isFirstLanded = true;
	public static Boolean isWXlanding = false;
	public static Boolean isQQlanding = false;
	public static IWXAPI api;
	public static Tencent mTencent;
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static String QQ_TOKEN;
	public static String QQ_EXPIRES;
	public static String QQ_OPENID;
	public static BaseResp resp;
	/**
	 * Filled by validateCodePost from the server's code field.
	 */
	public static String validateCode = "";
	// 城市和定位，Double.MIN_VALUE表示还没有定位
	public static String city;
	public static String locationCity;
	public static Double latitude = Double.MIN_VALUE;
	public static Double longitude = Double.MIN_VALUE;
	public static String changeCityId = "";
	public static String like_city;
	public static Boolean isCity = false;
	public static String time;
	// 预订和支付
	public static String order_data = "";
	/**
	 * Set together with perOrder by getOrderPost, only when the server returns code 1 with a
	 * booking.
	 */
	public static String booking_Id;
	public static String perOrder;
	public static Order order;
	public static String coupons_Id = "";
	public static String coupons_state = "";
	/**
	 * Filled by WXorderPayPost from the server's code field before the payment screen is finished.
	 */
	public static String pay_type = "";

	public static String getUrl(String path) {
		// Concatenates with no separator added, so getUrl("") returns server itself.
		return server + path;
	}

	public static boolean isNetWorkOk(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void regToWx(Context context) {
		// registerApp must follow createWXAPI before other WeChat calls use api.
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
	}

	// ============================== 网络请求 ==============================

	/** 只需送达、不看答复的请求 */
	private static final Response.Listener<JSONObject> IGNORE_ANSWER = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
		}
	};

	/** 提交请求；失败时提示并执行onError，结束界面的等待状态 */
	private static void post(String url, RequestQueue queue, JSONObject param, Response.Listener<JSONObject> listener,
			final Context context, final Runnable onError) {
		// A null param is sent as an empty JSON object.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				param == null ? new JSONObject() : param, listener, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Utils", "request failed: " + error);
						if (context != null) {
							Toast.makeText(context, "网络请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
						if (onError != null) {
							onError.run();
						}
					}
				});
		// Disables Volley's response cache so every POST reaches the server.
		request.setShouldCache(false);
		queue.add(request);
	}

	/** 答复中每个列表替换同一下标的表中的数据，答复中没有的列表不动其表 */
	private static void saveLists(JSONObject response, String[] listNames, String[] tables) {
		// listNames and tables are parallel arrays: list i of the response fills table i.
		for (int i = 0; i < listNames.length; i++) {
			JSONArray array = response.optJSONArray(listNames[i]);
			if (array == null) {
				continue;
			}
			// Clears the table only when the list is present, so a response without it keeps the
			// old rows, and an empty list empties the table.
			DBHelper.deleteAllRecord(tables[i]);
			for (int j = 0; j < array.length(); j++) {
				DBHelper.updateFromServer(tables[i], toMap(array.optJSONObject(j)));
			}
		}
	}

	/**
	 * opt keeps nested values as JSON objects or arrays and JSON null as JSONObject.NULL.
	 */
	private static Map<String, Object> toMap(JSONObject object) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.opt(key));
		}
		return map;
	}

	public static void getJSON2SQLite(String url, final String[] listNames, final String[] tables, RequestQueue queue,
			JSONObject param) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				saveLists(response, listNames, tables);
			}
		}, null, null);
	}

	public static void getCityPost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The activity is refreshed on success and on failure alike, so it always redraws
				// from whatever is stored.
				saveLists(response, new String[] { "cityList" }, new String[] { "t_a_city" });
				((CityChangeActivity) activity).notifyData();
			}
		}, activity, new Runnable() {
			@Override
			public void run() {
				((CityChangeActivity) activity).notifyData();
			}
		});
	}

	public static void getCityHotelsPost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		final Runnable endWaiting = new Runnable() {
			@Override
			public void run() {
				((CityChangeActivity) activity).dialog.dismiss();
				activity.findViewById(R.id.list_view).setEnabled(true);
			}
		};
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray hotels = response.optJSONArray("hotelList");
				// Ends the waiting dialog before branching, so both outcomes leave the list
				// enabled again.
				endWaiting.run();
				// Finding hotels replaces the stored hotels, marks the city as chosen and closes
				// the screen; otherwise the server's time is kept for the screen's no-hotels
				// message.
				if (hotels != null && hotels.length() > 0) {
					saveLists(response, new String[] { "hotelList" }, new String[] { "t_a_hotels" });
					isCity = true;
					activity.finish();
				} else {
					time = response.optString("time");
					((CityChangeActivity) activity).notHaveHotels();
				}
			}
		}, activity, endWaiting);
	}

	public static void validateCodePost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				validateCode = response.optString("code");
				((LandingActivity) activity).showToast();
			}
		}, activity, null);
	}

	public static void callMeCodePost(String url, RequestQueue queue, JSONObject param, Activity activity) {
		// Fire-and-forget: the answer is ignored and only a failure shows a toast.
		post(url, queue, param, IGNORE_ANSWER, activity, null);
	}

	public static void landingPost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Code 1 means the code was accepted; any other answer keeps the user on the login
				// screen with an error toast.
				if ("1".equals(response.optString("code"))) {
					((LandingActivity) activity).isDoneLand();
					// Relies on user having been set before the request; the stored User table is
					// then emptied so it holds only this login.
					user.setCust_Id(response.optString("cust_Id"));
					BaseService.deleteAll(User.class);
					BaseService.insert(user);
					MyApplication.getData();
				} else {
					Toast.makeText(activity, "您输入的验证码有误，请重新输入。", Toast.LENGTH_SHORT).show();
				}
			}
		}, activity, null);
	}

	public static void getOrderPost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// order_data always receives the code, so getOrder can read the outcome even when
				// no booking came back.
				order_data = response.optString("code");
				JSONObject booking = response.optJSONObject("booking");
				if ("1".equals(order_data) && booking != null) {
					DBHelper.updateFromServer("t_a_order", toMap(booking));
					booking_Id = booking.optString("booking_Id");
					perOrder = response.optString("perOrder");
				}
				((HotelInfoActivity) activity).getOrder();
			}
		}, activity, new Runnable() {
			@Override
			public void run() {
				((HotelInfoActivity) activity).dialog.dismiss();
			}
		});
	}

	public static void addCouponsPost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Code 1 replaces the stored coupons with the returned list; the screen is
				// notified in either case.
				coupons_state = response.optString("code");
				if ("1".equals(coupons_state)) {
					saveLists(response, new String[] { "voucherList" }, new String[] { "t_a_coupons" });
				}
				((MyCouponsActivity) activity).notifyCoupons();
			}
		}, activity, null);
	}

	public static void setUserNamePost(String url, RequestQueue queue, JSONObject param) {
		post(url, queue, param, IGNORE_ANSWER, null, null);
	}

	public static void WXorderPayPost(String url, RequestQueue queue, JSONObject param, final Activity activity) {
		post(url, queue, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pay_type = response.optString("code");
				((WXPayEntryActivity) activity).finishView();
			}
		}, activity, new Runnable() {
			// On network failure the payment screen is simply closed.
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	// ============================== 界面 ==============================

	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView image = (ImageView) view.findViewById(R.id.img);
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	public static void setGridViewHeight(GridView gridView, int height) {
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把视图画成图片（地图上的价格标记） */
	public static Bitmap getViewBitmap(View view) {
		// Measures with no limits so the view takes its natural size, and lays it out at the
		// origin before drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Bitmap.createBitmap throws for a zero width or height, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 下载图片，失败返回null */
	public static Bitmap getbitmap(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Five-second connect and read timeouts bound the blocking call; callers must run it
			// off the main thread.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream is = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any failure, including a bad URL, timeout or undecodable data, returns null.
			return null;
		}
	}

	public static String getBitmapPath(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).getPath();
	}

	/** 存好返回true */
	public static boolean BitmapToSDcard(String name, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(getBitmapPath(name));
			try {
				// PNG is lossless, so the quality 100 argument has no effect.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("Utils", "cannot store " + name, e);
			return false;
		}
	}

	/** 没有该图片时返回null */
	public static Bitmap SDcardToBitmap(String name) {
		File file = new File(getBitmapPath(name));
		// Returns null when the file is missing, and BitmapFactory also returns null for a file it
		// cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static Bitmap BitmapToBitmap(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// Scales each axis separately, e.g. 200x100 to 100x100 uses factors 0.5 and 1.0, so the
		// aspect ratio can change.
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
