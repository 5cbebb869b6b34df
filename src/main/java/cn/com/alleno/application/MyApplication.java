/*
 * Sets up process-wide services when the app starts and, on the first location fix, pulls list
 * data from the server into local tables. onCreate saves the running instance and initialises the
 * map SDK and image loader. init then registers the location listener, the share clients, the
 * databases and push, sets the static context, and restores the first stored User into Utils.
 * MyLocationListener writes the converted coordinates and city into Utils and then calls getData,
 * which reads those fields, builds an encrypted JSON request and hands it to Utils.getJSON2SQLite
 * with the shared Volley queue. getRequestQueue and getData depend on context, which init sets.
 */
package cn.com.alleno.application;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import cn.com.alleno.domin.User;
import cn.com.alleno.platform.util.DataBaseFactory;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DBHelper;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.Utils;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.json.JSONObject;

/**
 * @className:MyApplication
 * @description:全局配置,缓存等配置，以及 项目的 一些操作
 */
public class MyApplication extends Application {
	/**
	 * onCreate stores the running application here, so getInstance returns it.
	 */
	private static MyApplication myApplication;
	/**
	 * 定位相关信息定义开始
	 */
	public	LocationClient mLocationClient;
	public	 MyLocationListener mMyLocationListener;
	public	 Vibrator mVibrator;
	/**
	 * Starts true; the first non-null fix sets it false, so later fixes neither overwrite the
	 * Utils coordinates nor call getData again.
	 */
	public	 Boolean isLocation=true;//判断下定位成功是否是第一次
	/**
	 * 定位相关信息定义结束
	 */
	public static MyApplication getInstance(){
		if(myApplication==null){
			// Once onCreate has run, this branch is skipped and the running application is
			// returned.
			myApplication=new MyApplication();
		}
		return myApplication;
	}
	/**
	 * Built lazily by getRequestQueue on its first call and reused by every later caller.
	 */
	public static RequestQueue mQueue;
	/**
	 * Set in init from getApplicationContext; getRequestQueue and getData read it, so they must
	 * not run before init.
	 */
	public static Context context;
	/** 整个应用共用一个请求队列，免得每次请求都开一组线程 */
	public static RequestQueue getRequestQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		return mQueue;
	}
	/**
	 * @returntype void
	 * @Description: 初始化一些必要信息
	 */
	@Override
	public void onCreate() {    
		super.onCreate();
		// Saved before init so that code reached from init can already get this instance through
		// getInstance.
		myApplication = this;
		//定位前必须初始sdk否则无法定位
		SDKInitializer.initialize(this);
		// 任何界面都可能先打开，图片加载器在这里初始化一次
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		init();
	}
	public void init(){
		//初始化定位相关信息开始
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mMyLocationListener = new MyLocationListener();
		// Registering only wires up the callback; nothing in this class starts the client.
		mLocationClient.registerLocationListener( mMyLocationListener);
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		//初始化定位相关信息结束
		Utils.regToWx(this);
		//初始化腾讯分享
		Utils.mTencent = Tencent.createInstance(Utils.QQ_APP_ID,  
		        this.getApplicationContext());
		//初始化数据库
		new DataBaseFactory(this);
		//极光推送的初始化
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		new DBHelper(this);
		// Assigned after the database helpers are created; getRequestQueue and getData use it.
		context = getApplicationContext();
		//初始化 获取用户信息
		List<User> list = BaseService.findAll(User.class);
		// When the user table has rows, the first row becomes the logged-in user; an empty table
		// leaves Utils.user and Utils.isLanded unchanged.
		if(list!= null && BaseService.findAll(User.class).size() != 0){
			Utils.user = (User) BaseService.findAll(User.class).get(0);
			Utils.isLanded = true;
		}
	}
	/**
	 * @returntype void
	 * @Description: 获取列表数据，并保存到数据库，
	 */
	public static void getData(){
		// Without a network the request is skipped entirely, and there is no retry here.
		if( Utils.isNetWorkOk(context)){
			JSONObject jsonObject = new JSONObject();
			try {
				// Location fields are added only once the listener has set Utils.city,
				// Utils.latitude and Utils.longitude.
				if(Utils.city != null){
					jsonObject.put("per_Lng", Utils.longitude.toString());
					jsonObject.put("per_Lat", Utils.latitude.toString());
					jsonObject.put("city_Name", Utils.city);
					jsonObject.put("content","");
				}
				// cust_Id is sent only when a user was restored in init or set since.
				if(Utils.user != null)
				jsonObject.put("cust_Id", Utils.user.getCust_Id());
				// If a put or the encryption throws, the stack trace is printed and the request
				// still goes out with the object as it was before this assignment.
				jsonObject = DES3.jsonToJson3DES(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Matched by index with table: hotelList goes to t_a_hotels, voucherList to
			// t_a_coupons, bookingsList to t_a_order and customerList to t_p_user, so both arrays
			// must keep the same length and order.
			String[] listName={"hotelList","voucherList","bookingsList","customerList"};//List对应的名字
			String[] table={"t_a_hotels","t_a_coupons","t_a_order","t_p_user"}; //数据库表名字
			Utils.getJSON2SQLite(Utils.getUrl("hotelApp/hotelListForFornt.do"), listName,table,getRequestQueue(),jsonObject);
		}
	}

	/**
	 * 实现定位监听
	 */
	 public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location!=null&&isLocation){
				isLocation=false;//定位成功只执行一次
					CoordinateConverter converter  = new CoordinateConverter();
					// Converts the fix from the COMMON coordinate type into the map SDK's
					// coordinate system before it is stored.
					converter.from(CoordinateConverter.CoordType.COMMON);
					LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					converter.coord(sourceLatLng);
					LatLng desLatLng = converter.convert();
					Utils.latitude=desLatLng.latitude;
					Utils.longitude=desLatLng.longitude;
					Utils.locationCity=location.getCity();
					// Utils.city also decides whether getData sends the location fields.
					Utils.city=location.getCity();
					// Called after the Utils fields are set, because getData reads them.
					getData();
			}
		}
	 }
}
