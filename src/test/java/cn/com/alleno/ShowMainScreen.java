package cn.com.alleno;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Not a test: starts the app as a phone would (application, then the launcher activity), with the
 * server replacement running and a fix in Beijing, and prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=ShowMainScreen
 */
public class ShowMainScreen extends AppTestBase {
	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void show() throws Exception {
		locateInBeijing();
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		waitFor(() -> BaseService.findAll(Hotels.class) != null);
		// Back on the main screen after the city chooser that an empty start opens.
		controller.pause().resume();
		MainActivity main = controller.get();
		System.out.println("== " + text(main, R.id.title_left_myself) + " | " + text(main, R.id.title_name) + " | "
				+ text(main, R.id.title_right_search) + " ==");
		ListView list = findAll(main.findViewById(R.id.main_fragment), PullToRefreshListView.class).get(0).getRefreshableView();
		list.layout(0, 0, 480, 100000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.item_pull_content) != null) {
				System.out.println(((TextView) row.findViewById(R.id.item_pull_type)).getText() + "  "
						+ ((TextView) row.findViewById(R.id.item_pull_content)).getText() + "  "
						+ ((TextView) row.findViewById(R.id.item_pull_price_now)).getText());
			}
		}
		System.out.println("[" + text(main, R.id.map) + "]");
	}
}
