/*
 * Robolectric tests that drive the browsing screens end to end. They cover the paged,
 * pull-to-refresh hotel list on MainActivity, the map mode with one marker per hotel, the city
 * chooser and its no-hotels branch, and the hotel detail with its tabs, navigation map and photo
 * screens. Each test seeds data by inserting hotels through BaseService or by calling loadBeijing.
 * It then starts activities through the AppTestBase helpers and uses waitFor to block on
 * background loads before checking views, toasts and the static fields in Utils. Screens that
 * depend on the time of day are steered by setting server.fixedTime or Utils.time from hourToday.
 */
package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.domin.City;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.ILoadingLayout;
import cn.com.alleno.tools.PullToRefreshListView;
import cn.com.alleno.tools.Utils;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Hotel list, map, city change, hotel detail. */
public class BrowseTest extends AppTestBase {

	/**
	 * The hotel list is taken as the first PullToRefreshListView under the main fragment's view,
	 * so get(0) throws if the fragment holds none.
	 */
	private PullToRefreshListView pullList(MainActivity main) {
		return findAll(main.findViewById(R.id.main_fragment), PullToRefreshListView.class).get(0);
	}

	/**
	 * The adapter count also includes footer views such as the loading footer, so they are
	 * subtracted to count hotel rows only; for example, a count of 11 with one footer gives 10.
	 */
	private int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Lays the list out very tall so every loaded row, including the last, is on screen. It then
	 * reports an idle scroll, which in the test below brings in the next page.
	 */
	private void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		list.layout(0, 0, 480, 100000);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void hotelListPagesByTenPullsToRefreshAndOpensTheDetail() throws Exception {
		// With 25 hotels and pages of ten, the list grows 10, then 20, then 25. The short last
		// page leaves the footer in NO_MORE_DATA.
		for (int i = 1; i <= 25; i++) {
			BaseService.insert(StartTest.hotel(i, "1", "400", "600"));
		}
		MainActivity main = start(MainActivity.class);
		// Blocks until findAll on Tools returns non-null, and only then counts the first page of
		// rows.
		waitFor(() -> BaseService.findAll(cn.com.alleno.domin.Tools.class) != null);
		PullToRefreshListView pull = pullList(main);
		ListView list = pull.getRefreshableView();
		assertEquals(10, rows(list));
		scrollToEnd(pull);
		waitFor(() -> rows(list) == 20);
		scrollToEnd(pull);
		waitFor(() -> rows(list) == 25);
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, pull.getFooterLoadingLayout().getState());
		// One more scroll after the last page must leave the footer state unchanged. Idling the
		// main looper runs any posted work before the second check.
		scrollToEnd(pull);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, pull.getFooterLoadingLayout().getState());

		// pull down from the top and let go
		list.setSelection(0);
		// A normal-height layout with the selection at 0 puts the first row at the top, so a
		// downward drag starts a pull rather than a scroll.
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// The drag goes down at y=10 and moves to 100 and then 600, a 590-pixel pull that
		// stretches the header (child 0) to a positive height. Releasing it starts a refresh, and
		// when the refresh ends the header is back to height 0.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		assertTrue(pull.getChildAt(0).getLayoutParams().height > 0);
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(pull.isPullRefreshing());
		waitFor(() -> !pull.isPullRefreshing());
		assertEquals(0, pull.getChildAt(0).getLayoutParams().height);

		// Position 2 is the third row, so the detail screen must show hotel 3.
		list.performItemClick(null, 2, 2);
		HotelInfoActivity info = startNext(main, HotelInfoActivity.class);
		assertEquals("酒店3", text(info, R.id.hotel_name));
	}

	@Test
	public void rowsShowTypeBadgesAndPriceFallbacks() {
		// Type codes 1 to 4 each map to a badge text. An empty or "null" current price falls back
		// to ¥500 and makes the original-price view INVISIBLE, so it still takes up space. Real
		// prices get a ¥ prefix: hotel 4's "300" and "600" become ¥300 and ¥600.
		BaseService.insert(StartTest.hotel(1, "1", "400", "600"));
		BaseService.insert(StartTest.hotel(2, "2", "", ""));
		BaseService.insert(StartTest.hotel(3, "3", "null", "null"));
		BaseService.insert(StartTest.hotel(4, "4", "300", "600"));
		ListView list = pullList(start(MainActivity.class)).getRefreshableView();
		// The tall layout makes all four rows exist as children, so getChildAt(i) finds each one.
		list.layout(0, 0, 480, 100000);
		String[][] expected = { { "顶级奢华", "¥400", "¥600" }, { "高端商务", "¥500", null }, { "特色设计", "¥500", null },
				{ "简约舒适", "¥300", "¥600" } };
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.item_pull_type)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.item_pull_price_now)).getText().toString());
			TextView original = (TextView) row.findViewById(R.id.item_pull_price_original);
			if (expected[i][2] == null) {
				assertEquals(View.INVISIBLE, original.getVisibility());
			} else {
				assertEquals(expected[i][2], original.getText().toString());
			}
		}
	}

	@Test
	public void mapShowsAPriceMarkerPerHotelWhoseInfoWindowOpensTheDetail() throws Exception {
		loadBeijing();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		// After the map button is clicked, the button shows the list label, the search bar reports
		// the hotel count, and the MapView holds one ImageView marker per hotel in the loaded data
		// (14).
		click(main, R.id.map);
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		List<ImageView> markers = findAll(map, ImageView.class);
		assertEquals(14, markers.size());
		assertEquals("列表", text(main, R.id.map));
		assertEquals("共有14家酒店，拖动地图查看更多。", text(main, R.id.search));

		// Tapping a marker opens an info window inside the MapView. Clicking the window's
		// container, the name view's parent, opens that hotel's detail.
		markers.get(1).performClick();
		TextView name = (TextView) map.findViewById(R.id.hotel_name);
		assertEquals("王府井饭店", name.getText().toString());
		((View) name.getParent()).performClick();
		HotelInfoActivity info = startNext(main, HotelInfoActivity.class);
		assertEquals("王府井饭店", text(info, R.id.hotel_name));

		// The location button closes the open info window, so the name view is no longer in the
		// map.
		click(main, R.id.location);
		assertEquals(null, map.findViewById(R.id.hotel_name));
		// the first fix centres the map at zoom 14, close enough to search; farther out the button asks to zoom in
		locateInBeijing();
		// Two seconds of main-looper time let the location fix and its map animation finish before
		// the zoom is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(14f, map.getMap().getMapStatus().zoom, 0.01);
		// The toasts are reset so the count checks only what this search click shows. At zoom 14
		// the search shows no toast, and after zooming out to 10 it asks the user to zoom in.
		ShadowToast.reset();
		click(main, R.id.search);
		assertEquals(0, ShadowToast.shownToastCount());
		map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMap().getMapStatus().target, 10));
		click(main, R.id.search);
		assertEquals("请放大地图级别！", ShadowToast.getTextOfLatestToast());
		// A second click on the map button switches back to list mode, and the button's label
		// changes back.
		click(main, R.id.map);
		assertEquals("地图", text(main, R.id.map));
		screen.destroy();
		assertEquals("the map is torn down with the fragment's view", 0, findAll(map, ImageView.class).size());
	}

	@Test
	public void openCityLoadsItsHotelsAndReturnsToTheList() throws Exception {
		CityChangeActivity cities = start(CityChangeActivity.class);
		// The chooser lists three cities. Picking the first finishes it and records the choice in
		// Utils.isCity, Utils.city and Utils.changeCityId. MainActivity then shows a first page of
		// ten rows and clears isCity.
		waitFor(() -> cityList(cities).getCount() == 3);
		// Started on its own, the chooser hides its left title button.
		assertEquals(View.INVISIBLE, cities.findViewById(R.id.title_left_btn).getVisibility());
		cityList(cities).performItemClick(null, 0, 0);
		waitFor(() -> cities.isFinishing());
		assertTrue(Utils.isCity);
		assertEquals("北京", Utils.city);
		assertEquals("1", Utils.changeCityId);
		MainActivity main = start(MainActivity.class);
		assertEquals(10, rows(pullList(main).getRefreshableView()));
		assertFalse(Utils.isCity);
	}

	@Test
	public void cityWithoutHotelsComingSoonAndNoNetwork() throws Exception {
		// A fixed server time of 03:30 in GMT+8 makes the no-hotels screen for the second city
		// open in its night layout. The city list stays enabled after that start.
		server.fixedTime = hourToday(3);
		CityChangeActivity cities = start(CityChangeActivity.class);
		waitFor(() -> cityList(cities).getCount() == 3);
		cityList(cities).performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(cities).peekNextStartedActivity() != null);
		assertTrue(cityList(cities).isEnabled());
		NotHaveHotelsActivity none = startNext(cities, NotHaveHotelsActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_night).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.ll_not_night).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.title_left_btn).getVisibility());

		// The third city is not open yet, so it only shows a toast and starts nothing.
		cityList(cities).performItemClick(null, 2, 2);
		assertEquals("即将开通，敬请期待！", ShadowToast.getTextOfLatestToast());

		// Setting the active network to null makes both the city click and a fresh chooser start
		// show their no-network toasts.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		cityList(cities).performItemClick(null, 0, 0);
		assertEquals("请连接网络！", ShadowToast.getTextOfLatestToast());
		start(CityChangeActivity.class);
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noHotelsScreenShowsTheDayTextFromNineOn() {
		// The screen reads Utils.time. At 09:30 it shows the day section and at 08:30 the night
		// section.
		Utils.time = String.valueOf(hourToday(9));
		Intent intent = new Intent(app, NotHaveHotelsActivity.class).putExtra("activity", "CityChangeActivity");
		NotHaveHotelsActivity none = start(NotHaveHotelsActivity.class, intent);
		assertEquals(View.GONE, none.findViewById(R.id.ll_night).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_not_night).getVisibility());
		Utils.time = String.valueOf(hourToday(8));
		none = start(NotHaveHotelsActivity.class, intent);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_night).getVisibility());
	}

	@Test
	public void hotelDetailShowsFieldsTabsGalleryMapAndShares() throws Exception {
		loadBeijing();
		// hotel 5 in the data has no agreed price ("null"): the room price is shown
		Hotels stored = BaseService.findOne("5", Hotels.class);
		assertEquals("null", stored.getCheap_Price());
		HotelInfoActivity info = start(HotelInfoActivity.class, new Intent(app, HotelInfoActivity.class).putExtra("hotelId", "5"));
		assertEquals(stored.getHotel_Name(), text(info, R.id.hotel_name));
		assertEquals(stored.getAddr_Title(), text(info, R.id.hotel_address));
		assertEquals("¥" + stored.getRoom_Price(), text(info, R.id.hotel_price));
		assertEquals("¥" + stored.getOffi_Price(), text(info, R.id.hotel_price_ago));
		assertEquals(stored.getCheckin_Day(), text(info, R.id.check_in_month));
		assertEquals(stored.getCheckout_Week(), text(info, R.id.check_out_week));
		// Hotel 5's gallery produces three indicator dots.
		assertEquals(3, ((LinearLayout) info.findViewById(R.id.ll_focus_indicator_container)).getChildCount());

		// The service grid changes with the tab: 4 items at first, 3 after the room tab and 2
		// after the restaurant tab. Tool 14 in the loaded data is typed room.
		GridView service = (GridView) info.findViewById(R.id.service);
		assertEquals(4, service.getAdapter().getCount());
		click(info, R.id.btn_room);
		assertEquals(3, service.getAdapter().getCount());
		click(info, R.id.btn_restaurant);
		assertEquals(2, service.getAdapter().getCount());
		assertEquals("room", ((cn.com.alleno.domin.Tools) BaseService.findOne("14", cn.com.alleno.domin.Tools.class)).getType());

		// The map button opens HotelNavigation with a single marker, centred on the stored
		// latitude to within 1e-9.
		click(info, R.id.to_map);
		HotelNavigation navigation = startNext(info, HotelNavigation.class);
		MapView map = (MapView) navigation.findViewById(R.id.bmapView);
		assertEquals(1, findAll(map, ImageView.class).size());
		assertEquals(Double.parseDouble(stored.getAddr_Lat()), map.getMap().getMapStatus().target.latitude, 1e-9);

		// The share image opens the photo grid. Item 1 opens the review screen, which holds 18
		// image children.
		click(info, R.id.share_image);
		PhotoShareActivity photos = startNext(info, PhotoShareActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.share_gv);
		grid.performItemClick(null, 1, 1);
		ReviewImages review = startNext(photos, ReviewImages.class);
		assertEquals(18, ((LinearLayout) review.findViewById(R.id.ll_images)).getChildCount());
	}

	/**
	 * Builds a timestamp for today at hour:30 in GMT+8. Seconds and milliseconds keep the current
	 * clock's values, so hourToday(3) gives 03:30 local time in that zone.
	 */
	static long hourToday(int hour) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 30);
		return calendar.getTimeInMillis();
	}
}
