/*
 * Hosts the home screen, which shows a hotel list fragment and can switch to a map fragment in the
 * same container. onCreate starts analytics, the data fetch and the location client, then wires
 * the title bar: the personal, search and city-title buttons each open their own activity. The map
 * button toggles between the two fragments. The map fragment is created lazily on the first toggle
 * and is afterwards only shown or hidden, never recreated. onResume refreshes the title from the
 * shared Utils.city, so a city changed on another screen appears on return.
 */
package cn.com.alleno;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.alleno.application.MyApplication;
import cn.com.alleno.general.GetData;
import cn.com.alleno.general.UMengUtil;
import cn.com.alleno.main.fragment.MainListFragment;
import cn.com.alleno.main.fragment.MainMapFragment;
import cn.com.alleno.tools.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 首页：今晚的酒店列表，可切换到地图
 */
public class MainActivity extends FragmentActivity {
	/** 图片加载中、地址为空和加载失败时显示的占位图 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();
	/**
	 * Stays null until the first switch to the map; switchView uses that null to decide whether to
	 * create the fragment.
	 */
	public MainMapFragment map_fragment;
	private MainListFragment list_fragment;
	private TextView city;
	private Button map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UMengUtil.initActivity(this);
		// Issues the initial data request and starts location updates before any fragment is
		// added, so results can start arriving while the list builds.
		new GetData().getData();
		((MyApplication) getApplication()).mLocationClient.start();
		// The back button is hidden because this is the top-level screen; the personal and search
		// buttons take its place.
		findViewById(R.id.title_left_btn).setVisibility(View.GONE);
		city = (TextView) findViewById(R.id.title_name);
		map = (Button) findViewById(R.id.map);
		findViewById(R.id.title_left_myself).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right_search).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_myself).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyTonightActivity.class));
			}
		});
		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CityChangeActivity.class));
			}
		});
		findViewById(R.id.title_right_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchHotelActivity.class));
			}
		});
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchView();
			}
		});
		list_fragment = new MainListFragment();
		// Only the list fragment is added at start; the map fragment is added beside it on the
		// first toggle.
		getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, list_fragment).commit();
	}

	/** 在列表和地图之间切换 */
	private void switchView() {
		// There are three cases: first toggle (add map, hide list), map currently hidden (show
		// map), or map currently shown (show list). The button text always names the view you
		// would switch to next.
		if (map_fragment == null) {
			map_fragment = new MainMapFragment();
			// add and hide go in one transaction so the list never shows on top of the new map.
			getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, map_fragment)
					.hide(list_fragment).commit();
			map.setText("列表");
		} else if (map_fragment.isHidden()) {
			getSupportFragmentManager().beginTransaction().show(map_fragment).hide(list_fragment).commit();
			map.setText("列表");
		} else {
			getSupportFragmentManager().beginTransaction().show(list_fragment).hide(map_fragment).commit();
			map.setText("地图");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Falls back to the app name while no city has been chosen or located yet (Utils.city is
		// null).
		city.setText(Utils.city == null ? getString(R.string.app_name) : Utils.city);
		UMengUtil.activityOnResume(this, "MainActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtil.activityonPause(this, "MainActivity");
	}
}
