/*
 * Base for the Robolectric tests. Before each test it starts a new AppServer, points Utils.server
 * at it and resets every Utils field the tests touch; after each test it stops the server. Answers
 * to the app's requests come back on other threads, so the helpers run the main looper and poll
 * through waitFor. The remaining helpers start screens, follow the intents that screens send, and
 * put the app into the states that tests share: the Beijing data loaded, a customer logged in, or
 * a Beijing location fix.
 */
package cn.com.alleno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.com.alleno.domin.Tools;
import cn.com.alleno.domin.User;
import cn.com.alleno.general.GetData;
import cn.com.alleno.server.AppServer;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the server replacement for each test, points the app at it and resets the app's global state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Created before each test and stopped after it, so no server state carries over between
	 * tests.
	 */
	protected AppServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// some screens name pictures on outside hosts: tests send no traffic off this machine
		ImageLoader.getInstance().denyNetworkDownloads(true);
		server = new AppServer(0);
		// The app sends its requests to whatever server Utils.server names, so this sends them to
		// this test's server.
		Utils.server = server.baseUrl();
		// Utils fields are static and outlive a single test, so each is set back here; without
		// this, a login or order from one test would still be there in the next.
		Utils.user = null;
		Utils.isLanded = false;
		Utils.isFirstLanded = true;
		Utils.isWXlanding = false;
		Utils.isQQlanding = false;
		Utils.resp = null;
		Utils.validateCode = "";
		Utils.city = null;
		Utils.locationCity = null;
		// Double.MIN_VALUE is the smallest positive double, not a negative number.
		Utils.latitude = Double.MIN_VALUE;
		Utils.longitude = Double.MIN_VALUE;
		Utils.changeCityId = "";
		Utils.isCity = false;
		Utils.time = null;
		Utils.order_data = "";
		Utils.booking_Id = null;
		Utils.perOrder = null;
		Utils.order = null;
		Utils.coupons_Id = "";
		Utils.coupons_state = "";
		Utils.pay_type = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Conditions get 30 seconds; the assert below fails the test after that.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first runs callbacks posted to the main thread, such as the handlers for
			// finished requests, before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that becomes true on
			// the last pass still passes.
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		// Only the latest toast is compared, so a toast with other text shown later hides this
		// one.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume; idling afterwards runs the
		// work those steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	protected <T extends Activity> T startNext(Activity from, Class<T> type) {
		// Taking the intent removes it from the activity's record, so a second call sees the next
		// one or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " but got " + next,
				next != null && next.getComponent().getClassName().equals(type.getName()));
		return start(type, next);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static ListView cityList(CityChangeActivity cities) {
		return (ListView) cities.findViewById(R.id.list_view);
	}

	/** Seeds the amenities and loads Beijing's hotels from the server as the city screen does. */
	protected void loadBeijing() throws Exception {
		// An empty table reads back as null, so a non-null result means the amenities have been
		// stored.
		new GetData().getData();
		waitFor(() -> BaseService.findAll(Tools.class) != null);
		CityChangeActivity cities = start(CityChangeActivity.class);
		// Three is the number of cities this server sends, so the count shows that its answer has
		// been shown.
		waitFor(() -> cityList(cities).getCount() == 3);
		cityList(cities).performItemClick(null, 0, 0);
		// The city screen finishes once it has handled the pick, which marks the load as done.
		waitFor(() -> cities.isFinishing());
	}

	protected HotelInfoActivity openHotel(String showOrder) {
		// The "hotelId" extra carries the show order the test passes ("1", "2"), not the hotel's
		// own id such as "H001".
		return start(HotelInfoActivity.class, new Intent(app, HotelInfoActivity.class).putExtra("hotelId", showOrder));
	}

	/** A logged-in customer that the server knows, stored as the app stores it after login. */
	protected User logIn(String phone) throws Exception {
		// Asks for an SMS code, reads the code back from the server, and logs in with it to get
		// the cust_Id the server assigned.
		server.answer("customerApp/sendMoSmsForApp.do", new org.json.JSONObject().put("phone", phone));
		String code = server.lastCode(phone);
		String custId = server.answer("customerApp/loginOrRegCustomer.do",
				new org.json.JSONObject().put("phone", phone).put("ver_Code", code)).getString("cust_Id");
		User user = new User();
		user.setCust_Id(custId);
		user.setCust_Name(phone);
		user.setPhone(phone);
		user.setCust_Photo("");
		// The user is stored in the table and also set in Utils, so screens that read either
		// source see this login.
		BaseService.insert(user);
		Utils.user = user;
		Utils.isLanded = true;
		return user;
	}

	/** The platform holds a fix in Beijing (tests that need the city name use BeijingGeocoder). */
	protected void locateInBeijing() {
		// Without the granted permission, the app's location lookup would be refused.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.908);
		location.setLongitude(116.397);
		// The fix is stamped with the current time, like one just taken.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Searches depth first and adds a parent before its children, so results come in layout order
	 * with the root first.
	 */
	protected static <V extends View> List<V> findAll(View root, Class<V> type) {
		List<V> found = new ArrayList<V>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
