/*
 * Drives the real application and database through the AppTestBase harness and its server. The
 * first test stores three hotels and opens the main screen through the launcher intent. It then
 * waits for the amenity table to be written and checks the hotel rows, the seeded table and where
 * each title-bar view leads. The second logs a customer in, gives the server a voucher answer and
 * sets a fix, then waits for both hotels and coupons to be stored. The last stores a user before
 * rerunning the application's init.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.domin.Tools;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.PullToRefreshListView;
import cn.com.alleno.tools.Utils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The application starts, the main screen opens, the amenity table is seeded, the fix fetches the city's data. */
public class StartTest extends AppTestBase {

	/**
	 * Builds a complete Hotels row in which only the order, type and two prices vary. For example,
	 * hotel(2, "2", "400", "600") gives show order "2", id "H2" and name "酒店2", and every other
	 * field is fixed.
	 */
	static Hotels hotel(int order, String type, String cheap, String offi) {
		Hotels hotel = new Hotels();
		hotel.setShow_Order(String.valueOf(order));
		hotel.setHotel_Id("H" + order);
		hotel.setHotel_Name("酒店" + order);
		hotel.setHotel_Type(type);
		hotel.setRoom_Price("500");
		hotel.setCheap_Price(cheap);
		hotel.setOffi_Price(offi);
		hotel.setHotel_Photo_List_Url("");
		hotel.setHotel_Photo_Map_Url("");
		hotel.setHotelPhotoDetail("");
		hotel.setAddr_Lat("39.91");
		hotel.setAddr_Lng("116.40");
		hotel.setAddr_Title("地址" + order);
		hotel.setHotel_Amenity("4,5");
		hotel.setRoom_Ament("18");
		hotel.setDining_Amenity("14");
		hotel.setCheckin_Day("12月17日");
		hotel.setCheckin_Week("星期四");
		hotel.setCheckout_Day("12月18日");
		hotel.setCheckout_Week("星期五");
		return hotel;
	}

	/**
	 * Takes the first PullToRefreshListView that findAll returns for the main fragment's view, and
	 * returns the ListView it wraps.
	 */
	static ListView hotelList(MainActivity main) {
		return findAll(main.findViewById(R.id.main_fragment), PullToRefreshListView.class).get(0).getRefreshableView();
	}

	@Test
	public void mainScreenShowsStoredHotelsAndSeedsAmenities() throws Exception {
		// Stored before the activity starts, so the main screen finds these rows already in the
		// database.
		for (int i = 1; i <= 3; i++) {
			BaseService.insert(hotel(i, "2", "400", "600"));
		}
		MainActivity main = start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertSame(app, MyApplication.getInstance());
		ListView list = hotelList(main);
		// findAll gives null while a table has no rows (the server-down test asserts this for
		// cities), so this wait ends only once the amenity seeding has written.
		waitFor(() -> BaseService.findAll(Tools.class) != null);
		// A ListView's adapter count includes its footer views, so they are subtracted to leave
		// just the three stored hotels.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		// A ListView creates row views only when it is laid out, so without this getChildAt(0)
		// would have no row to read.
		list.layout(0, 0, 480, 2000);
		assertEquals("酒店1", ((TextView) list.getChildAt(0).findViewById(R.id.item_pull_content)).getText().toString());
		List<Tools> tools = BaseService.findAll(Tools.class);
		assertEquals(20, tools.size());
		assertEquals("4", tools.get(0).getTool_id());
		assertEquals("hotel", tools.get(0).getType());
		assertEquals("restaurant", tools.get(10).getType());
		assertEquals("room", tools.get(19).getType());

		int[] links = { R.id.title_left_myself, R.id.title_name, R.id.title_right_search };
		Class<?>[] screens = { MyTonightActivity.class, CityChangeActivity.class, SearchHotelActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(main, links[i]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void locationFixFetchesTheLocatedCitysHotelsAndTheCustomersData() throws Exception {
		User user = logIn("13912345678");
		// Must be registered before the fix arrives, because the coupon fetch that follows it
		// reads this answer.
		server.answer("voucherApp/voucherExchange.do", new JSONObject().put("voucher_Redeem_Code", "WELCOME50").put("cust_Id", user.getCust_Id()));
		locateInBeijing();
		start(MainActivity.class);
		waitFor(() -> BaseService.findAll(Hotels.class) != null && BaseService.findAll(Coupons.class) != null);
		assertEquals("北京市", Utils.city);
		// The latitude is compared within 0.01 rather than exactly.
		assertTrue(Math.abs(Utils.latitude - 39.914) < 0.01);
		assertEquals(14, BaseService.findAll(Hotels.class).size());
		List<Coupons> coupons = BaseService.findAll(Coupons.class);
		assertEquals("50", coupons.get(0).getVoucher_Face_Value());
		assertEquals("13912345678", ((User) BaseService.findAll(User.class).get(0)).getPhone());
	}

	@Test
	public void storedUserIsRestoredAsLoggedIn() {
		User user = new User();
		user.setCust_Id("C1");
		user.setPhone("13912345678");
		BaseService.insert(user);
		((MyApplication) app).init();
		assertTrue(Utils.isLanded);
		assertNotNull(Utils.user);
		assertEquals("C1", Utils.user.getCust_Id());
	}
}
