/*
 * Shows the locally stored hotels as price-labelled markers on a Baidu map and follows the device
 * location. Hotels are loaded in onAttach, turned into markers in onCreateView, and reloaded and
 * redrawn in onResume through updateData. Tapping a marker finds its hotel by the marker title,
 * fills a shared info view and shows it in a popup; tapping the popup opens HotelInfoActivity with
 * the hotel's show order as "hotelId". The isFirstLoc flag is shared by the buttons, onResume and
 * the location listener: while it is true, the next location fix recentres the map at zoom 14 and
 * clears it.
 */
package cn.com.alleno.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.HotelInfoActivity;
import cn.com.alleno.MainActivity;
import cn.com.alleno.R;
import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.City;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainMapFragment extends Fragment {
	MapView mMapView;
	BaiduMap mBaiduMap;
	Dialog dialog;
	Activity activity;
	private WindowManager windowManager;

	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Set true by the location button, onResume and updateData; the location listener recentres
	 * the map on the next fix and then sets it false.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;

	// 酒店集合
	List<Hotels> list = new ArrayList<Hotels>();

	Marker marker = null;

	private RequestQueue mQueue;

	JSONObject param = new JSONObject();
	
	String url = "";

	// 当前点击的酒店
	Hotels hotel;
	/**
	 * Show order of the last tapped hotel; the popup click listener reads it at click time, so it
	 * opens the most recently tapped hotel.
	 */
	String hotelId;

	// 封装视图组件
	LayoutInflater inflater;
	View icon;
	TextView hotel_icon_price_now;

	View hotel_info;
	ImageView hotel_bg;
	TextView hotel_type;
	TextView hotel_name;
	TextView hotel_price_now;
	TextView location;
	TextView search;

	/**
	 * Loads the hotel list before any view exists, so setData in onCreateView has hotels to draw.
	 */
	public void onAttach(
			Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		getData();
		this.windowManager = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE));
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		
		mQueue = MyApplication.getRequestQueue();

		// 加载布局
		View contactsView = inflater.inflate(R.layout.activity_location, container, false);
		location = (TextView) contactsView.findViewById(R.id.location);
		search = (TextView) contactsView.findViewById(R.id.search);

		dialog = Utils.createLoadingDialog(activity, "");

		// 初始化百度api
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) contactsView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		
		// Location fixes in bd09ll coordinates arrive about every 1000 ms and go to myListener;
		// the client is stopped in onDestroyView.
		mLocClient = new LocationClient(activity);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// init inflates the popup views that the marker click listener fills, and setData draws
		// the list loaded in onAttach.
		init(inflater);
		setData(inflater);


		// 百度地图Marker点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onMarkerClick(final Marker mMarker) {

				double x =mMarker.getPosition().latitude;
				double y =mMarker.getPosition().longitude;

				// 按Marker标题查找对应的酒店
				hotel = BaseService.findOne(mMarker.getTitle(),Hotels.class);

				// 弹出窗口
				LatLng pt = new LatLng(x,y);
				Projection mProjection = mBaiduMap.getProjection();
				mProjection.toScreenLocation(pt);

				// 图片初始化
				ImageLoader.getInstance().displayImage(hotel.getHotel_Photo_Map_Url(), hotel_bg, MainActivity.options);
				// Codes 1 to 4 choose the badge; any other code leaves the badge text and
				// background from the previous tap, because the same view is reused.
				if (hotel.getHotel_Type().equals("1")) {
					hotel_type.setText("");
					hotel_type.setBackgroundResource(R.drawable.hotel_type_04);
					hotel_type.setText("顶级奢华");
					hotel_type.setTextColor(activity.getResources().getColor(R.color.dingji));
				} else if (hotel.getHotel_Type().equals("2")) {
					hotel_type.setText("");
					hotel_type.setBackgroundResource(R.drawable.hotel_type_03);
					hotel_type.setText("高端商务");
					hotel_type.setTextColor(activity.getResources().getColor(R.color.white));
				}else if(hotel.getHotel_Type().equals("4")){
					hotel_type.setText("");
					hotel_type.setBackgroundResource(R.drawable.hotel_type_02);
					hotel_type.setText("简约舒适");
					hotel_type.setTextColor(activity.getResources().getColor(R.color.white));
				}else if(hotel.getHotel_Type().equals("3")){
					hotel_type.setText("");
					hotel_type.setBackgroundResource(R.drawable.hotel_type_01);
					hotel_type.setText("特色设计");
					hotel_type.setTextColor(activity.getResources().getColor(R.color.white));
				}
				
				hotel_name.setText(hotel.getHotel_Name());
				// A cheap price that is empty or the literal text "null" falls back to the room
				// price, e.g. Cheap_Price "null" with Room_Price "680" shows "¥ 680".
				if (!hotel.getCheap_Price().equals("") && !hotel.getCheap_Price().equals("null")) {
					hotel_price_now.setText("¥ " +hotel.getCheap_Price());
				}else{
					hotel_price_now.setText("¥ " +hotel.getRoom_Price());
				}
				
				// The popup reuses the single hotel_info view and is placed with a y offset of -80
				// relative to the marker point.
				InfoWindow mInfoWindow = new InfoWindow(hotel_info, pt, -80);
				mBaiduMap.showInfoWindow(mInfoWindow);

				setOnclick();
				// 获取酒店ID
				hotelId = hotel.getShow_Order();

				return false;
			}
		});

		// 回到定位点按钮
		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recentring waits for the next location fix, which sees the flag and animates to
				// the current position.
				isFirstLoc = true;
				mBaiduMap.hideInfoWindow();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Works only at zoom 14 or closer; below that a toast asks the user to zoom in.
				if(mBaiduMap.getMapStatus().zoom >= 14f){

					Point point = new Point(0, 0);
					LatLng latlng = mBaiduMap.getProjection().fromScreenLocation(mBaiduMap.getMapStatus().targetScreen);

					// Distance in metres from the screen's top-left corner to the target screen
					// point, doubled, which roughly spans the visible area.
					Double distance = DistanceUtil.getDistance(mBaiduMap.getProjection().fromScreenLocation(point), latlng);
					distance = distance * 2;

					if(!Utils.isNetWorkOk(activity)){
						Toast.makeText(activity, "请链接网络", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity, "请放大地图级别！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mMapStatus) {

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mPoi) {
				// Any tap on a POI or on the map itself closes the hotel popup.
				mBaiduMap.hideInfoWindow();
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
				
			}
		});

		return contactsView;
	}

	// 配置项目
	public void init(LayoutInflater inflater) {
		// Inflated once with no parent; the views found here are refilled on every marker tap.
		hotel_info=inflater.inflate(R.layout.hotels_map_info, null);
		hotel_bg = (ImageView) hotel_info.findViewById(R.id.hotel_bg);
		hotel_type = (TextView) hotel_info.findViewById(R.id.hotel_type);
		hotel_name = (TextView) hotel_info.findViewById(R.id.hotel_name);
		hotel_price_now = (TextView) hotel_info.findViewById(R.id.hotel_price_now);
	}

	// 导入数据的方法
	public void setData(LayoutInflater inflater) {

		for (Hotels hotel : list) {

			// Double.valueOf throws NumberFormatException for coordinates that are not numeric,
			// which stops drawing the rest of the list.
			double lat = Double.valueOf(hotel.getAddr_Lat());// 获取位置坐标
			double lon = Double.valueOf(hotel.getAddr_Lng());// 获取位置坐标
			LatLng point = new LatLng(lat, lon);
			// Each hotel gets a freshly inflated label view that is rendered to a bitmap for its
			// marker; the icon fields keep only the last one.
			icon = inflater.inflate(R.layout.baidumap_icon_view,null);
			hotel_icon_price_now = (TextView) icon.findViewById(R.id.hotel_price_now);
			
			hotel_icon_price_now.setBackgroundResource(R.drawable.corner_view);
			
			if (!hotel.getCheap_Price().equals("") && !hotel.getCheap_Price().equals("null") ) {
				hotel_icon_price_now.setText("¥ " +hotel.getCheap_Price());
			}else{
				hotel_icon_price_now.setText("¥ " +hotel.getRoom_Price());
			}
			
			//  加入一个View的图标、键值对显示模式到地图Map里面
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Utils.getViewBitmap(icon));
			// The title carries the show order that the marker click listener uses to look the
			// hotel up again.
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).title(hotel.getShow_Order());
			//在地图上添加Marker，并显示
			marker=(Marker)mBaiduMap.addOverlay(option);
		}
	}

	public void getData() {
		list = BaseService.findAll(Hotels.class);
	}
	
	// 信息提示框点击跳转
	public void setOnclick() {
		// Called on every marker tap, replacing the previous click listener; hotelId is read when
		// the popup is clicked, after the tap has set it.
		if (hotel_info != null) {
			hotel_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 传递点击的酒店ID至HotelInfoActivity界面加载酒店数据
					Intent intent =new Intent(activity, HotelInfoActivity.class);
					intent.putExtra("hotelId", hotelId);
					startActivity(intent);
				}
			});
		}
	}

	public void updateMapHotel(JSONObject object) {
		// Only dismisses the loading dialog created in onCreateView.
		dialog.dismiss();
	}

	// 更新数据源
	public void updateData(List<Hotels> newList) {

		// A null or empty list keeps the existing markers; in either case the popup is hidden and
		// the next fix recentres the map.
		if (newList != null && newList.size() > 0) {
			// Empties the previous list object before the field is pointed at newList; the map
			// overlays are then cleared and rebuilt from the new list.
			list.clear();
			list = newList;
			search.setText("共有" + list.size() + "家酒店，拖动地图查看更多。");
			mBaiduMap.clear();
			setData(inflater);
		}

		mBaiduMap.hideInfoWindow();
		isFirstLoc = true;
	}


	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();

		super.onPause();
	}

	@Override
	public void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		isFirstLoc = true;
		
		// Reloads from BaseService on each resume, and the markers are redrawn only when the
		// result is non-empty.
		List<Hotels> newList = BaseService.findAll(Hotels.class);
		updateData(newList);

		super.onResume();
	}

	@Override
	public void onDestroyView() {

		// 退出时销毁定位
		mLocClient.stop();

		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		// With the view nulled, the location listener drops any fix still delivered after
		// destruction.
		mMapView = null;
		super.onDestroyView();
	}

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 定位监听对象
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The heading is fixed at 100 degrees; accuracy, latitude and longitude come from the
			// fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Picks the centre: a switched city that matches the located city uses the fix, a
			// different switched city uses its stored coordinates, and no switched city uses the
			// fix. A latitude equal to Double.MIN_VALUE is treated as a fix without a position and
			// selects a fixed fallback point.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = null;
				City city = null;
				// 如果切换了城市
				if(!"".equals(Utils.changeCityId)){
					city = BaseService.findOne(Utils.changeCityId, City.class);
				}
				// 切换的城市即定位城市
				if(city!=null&&city.getCity_Name().equals(Utils.locationCity)) {
					// 判断是否获得定位到的数据
					if(location.getLatitude() != Double.MIN_VALUE){
						ll = new LatLng(location.getLatitude(),location.getLongitude());
					}else{
						// Fixed fallback centre used when the switched city is the located city
						// but the fix carries no position.
						ll = new LatLng(39.927773, 116.39852);
					}
				}else  if(city!=null&&!city.getCity_Name().equals(Utils.locationCity)){
					
					// City_Lat and City_Lng are stored as strings and parsed here; a non-numeric
					// value throws NumberFormatException.
					ll = new LatLng(Double.valueOf(city.getCity_Lat()),Double.valueOf(city.getCity_Lng()));
					
				}else{
					if(location.getLatitude() != Double.MIN_VALUE){
						ll = new LatLng(location.getLatitude(),
								location.getLongitude());
					}else{
						// Fixed fallback centre used when no city was switched and the fix carries
						// no position.
						ll = new LatLng(39.000000, 116.445222);
					}
				}

				// Zoom 14 matches the minimum zoom that the search button accepts.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 14);
				mBaiduMap.animateMapStatus(u);
			}

			// Updated on every non-null fix, not only the first, so Utils holds the most recent
			// position received while the map view exists.
			Utils.longitude = location.getLongitude();
			Utils.latitude = location.getLatitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
