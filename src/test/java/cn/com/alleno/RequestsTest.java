package cn.com.alleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.com.alleno.domin.City;
import cn.com.alleno.service.BaseService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A server that is down: each screen's wait ends with a toast. */
public class RequestsTest extends AppTestBase {

	@Test
	public void aServerThatIsDownEndsTheWaitWithAToast() throws Exception {
		server.stop();
		CityChangeActivity cities = start(CityChangeActivity.class);
		waitForToast("网络请求失败，请稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, BaseService.findAll(City.class));

		// the city list is still there from an earlier visit: picking a city ends its wait too
		server = new cn.com.alleno.server.AppServer(0);
		cn.com.alleno.tools.Utils.server = server.baseUrl();
		cities = start(CityChangeActivity.class);
		ListView list = cityList(cities);
		waitFor(() -> list.getCount() == 3);
		server.stop();
		list.performItemClick(null, 0, 0);
		assertFalse(list.isEnabled());
		ShadowToast.reset();
		waitForToast("网络请求失败，请稍后再试");
		assertTrue(list.isEnabled());
		assertFalse(cities.isFinishing());
	}
}
