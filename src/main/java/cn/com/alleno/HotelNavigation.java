/*
 * Shows one hotel on a map, centred and marked. The hotel is loaded from the local database by the
 * id passed in the intent extra "hotelId". Its stored latitude and longitude strings become the
 * map point, and a marker titled with the hotel's show order is placed there. The map's destroy
 * call is forwarded from onDestroy.
 */
package cn.com.alleno;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 酒店在地图上的位置：居中并标出
 */
public class HotelNavigation extends Activity {
	/**
	 * Kept as a field so onDestroy can pass the activity's destroy call on to the map view.
	 */
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_navigation);
		// findOne looks the row up by primary key and returns null when no row has that id.
		Hotels hotel = BaseService.findOne(getIntent().getSerializableExtra("hotelId"), Hotels.class);
		((TextView) findViewById(R.id.title_name)).setText(hotel.getHotel_Name());
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap map = mMapView.getMap();
		// Coordinates are stored as text; Double.valueOf throws NumberFormatException if either
		// string is not a number.
		LatLng point = new LatLng(Double.valueOf(hotel.getAddr_Lat()), Double.valueOf(hotel.getAddr_Lng()));
		map.addOverlay(new MarkerOptions().position(point).title(hotel.getShow_Order())
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding))));
		// Zoom level 16 is applied together with the move, so the map animates straight to a close
		// view centred on the marker.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before super.onDestroy, following the usual Baidu MapView
		// lifecycle forwarding.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
