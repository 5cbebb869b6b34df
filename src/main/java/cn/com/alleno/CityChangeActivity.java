/*
 * Shows a list of cities for the user to pick one, then asks the server for that city's hotels.
 * onCreate binds the views and adapter, then setData posts for the city list when a network is
 * available, and notifyData reloads the stored City records into list and refreshes the adapter.
 * The adapter and the item click listener both read the shared list field, and one loading dialog
 * is created lazily and reused. Tapping a city with status "1" records the choice in static Utils
 * fields, builds encrypted JSON parameters and posts them to the hotel endpoint; status "0" only
 * shows a coming-soon toast.
 */
package cn.com.alleno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.City;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityChangeActivity extends Activity {
	
	private TextView back;
	private TextView title;
	private ListView list_view;
	private TextView myself;
	
	public Activity activity;
	public LayoutInflater mInflater;
	public HolderView holder;
	public static RequestQueue mQueue;

	public List<City> list = new ArrayList<City>();
	
	public Dialog dialog = null;
	
	/**
	 * Closed-city images get the ic_city placeholder while loading, for an empty URI and on
	 * failure, with rounded corners of radius 20 and memory and disk caching.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_city)
	.showImageForEmptyUri(R.drawable.ic_city)
	.showImageOnFail(R.drawable.ic_city).cacheInMemory(true)
	.cacheOnDisk(true).considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(20))
	.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.activity_city_change);
		// init must run before setData, because notifyData calls myAdapter, which init creates.
		init();
		setData();
		setClick();
	}
	
	/*
	 * 实例化
	 * */
	public void init(){
		back = (TextView)findViewById(R.id.title_left_btn);
		title = (TextView)findViewById(R.id.title_name);
		list_view = (ListView)findViewById(R.id.list_view);
		title.setText("选择城市");
		
		mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//判断本地是否有缓存信息，如果有则显示返回 键，没有则不显示
		List<Object> li = BaseService.findAll(Hotels.class);
		if(li == null||li.size()==0){
			// With no cached Hotels records the back button is hidden, so the screen can only be
			// left by choosing a city.
			back.setVisibility(View.INVISIBLE);
		}
		
		myAdapter = new MyAdapter();
		list_view.setAdapter(myAdapter);
		list_view.setDividerHeight(1);
		
	}
	
	/*
	 * 加载城市列表数据
	 * */
	public void setData(){
		if(Utils.isNetWorkOk(activity)){
			if(dialog == null){
				dialog = Utils.createLoadingDialog(activity, "");
			}
			dialog.show();
			String url = Utils.getUrl("cityApp/cityListForFornt.do");
			mQueue = MyApplication.getRequestQueue();
			try {
				// notifyData runs right after this call and reads whatever City records
				// BaseService holds at that moment.
				Utils.getCityPost(url, mQueue, null, activity);
				notifyData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 更新列表信息
	 * */
	public void notifyData(){
		// The list is replaced only when the store holds at least one City; otherwise the rows
		// already shown stay.
		if(BaseService.findAll(City.class)!=null&&BaseService.findAll(City.class).size()>0){
			list.clear();
			list = BaseService.findAll(City.class);
		}
		myAdapter.notifyDataSetChanged();
		// dialog must be non-null here, which holds because setData creates it before calling this
		// method.
		dialog.dismiss();
	}
	
	/*
	 * 设置点击事件监听
	 * */
	public void setClick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					//如果有网，则可以点击，如果没有网，则提示连接网络
				if(Utils.isNetWorkOk(activity)){
					if(dialog == null){
						dialog = Utils.createLoadingDialog(activity, "");
					}
					// Statuses other than "1" and "0" fall through both branches, and the tap does
					// nothing.
					if(list.get(position).getCity_Sts().toString().equals("1")){
						// The city's show order, not its id, is stored as changeCityId; its id
						// goes to Utils.like_city below.
						Utils.changeCityId = list.get(position).getShow_Order();
						
						dialog.show();
						//将整个列表设为不可点，保证在数据加载过程中不可再点击
						list_view.setEnabled(false);

							Toast.makeText(activity, "您选择了"+list.get(position).getCity_Name().toString(), Toast.LENGTH_SHORT).show();
							String url = Utils.getUrl("hotelApp/exchangCityHotelList.do");
							Utils.city = list.get(position).getCity_Name();
							JSONObject param = new JSONObject();
							try {
								// cust_Id is sent only for a logged-in user whose id is non-empty.
								if(Utils.user!=null&&Utils.user.getCust_Id()!=null&&!Utils.user.getCust_Id().toString().equals("")){
									param.put("cust_Id", Utils.user.getCust_Id());
								}
								param.put("city_Id", list.get(position).getCity_Id());
								param.put("city_Lat", list.get(position).getCity_Lat());
								param.put("city_Lng", list.get(position).getCity_Lng());
								// Utils.latitude is a boxed Double, so the user's position is sent
								// only when it is neither 0 nor Double.MIN_VALUE.
								if(Utils.latitude!=0&&!Utils.latitude.equals(Double.MIN_VALUE)){
									param.put("per_Lat", Utils.latitude);
									param.put("per_Lng", Utils.longitude);
								}
								// For example, if the located city and the tapped city have the
								// same name, the server gets cust_In_City=1; a null location gives
								// 0.
								if(Utils.locationCity!=null&&Utils.locationCity.equals(Utils.city)){//如果定位城市和点击城市相同，则cust_In_City=1
									param.put("cust_In_City", 1);
								}else{
									param.put("cust_In_City", 0);
								}
								
								Utils.like_city = list.get(position).getCity_Id();
								
								// The plain parameters are replaced by the result of
								// DES3.jsonToJson3DES before the post.
								param = DES3.jsonToJson3DES(param);
								Utils.getCityHotelsPost(url, mQueue, param, activity);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}else if(list.get(position).getCity_Sts().toString().equals("0")){
						Toast.makeText(activity, "即将开通，敬请期待！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity, "请连接网络！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*
	 * 跳转某些未开通城市还没有酒店展示
	 * */
	public void notHaveHotels(){
		Intent intent = new Intent(activity,NotHaveHotelsActivity.class);
		intent.putExtra("activity", "CityChangeActivity");
		startActivity(intent);
	}

	public MyAdapter myAdapter;
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// When list is null this returns the Integer 0 instead of a City.
			return list != null ? list.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout once and keep their views in a HolderView tag, so
			// recycled rows skip findViewById.
			if(convertView == null){
				holder = new HolderView();
				convertView = mInflater.inflate(R.layout.city_change_item, parent, false);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.bg = (ImageView)convertView.findViewById(R.id.bg);
				holder.type = (TextView)convertView.findViewById(R.id.type);
				holder.not_pass = (TextView)convertView.findViewById(R.id.not_pass);
				convertView.setTag(holder);
			}else{
				holder = (HolderView)convertView.getTag();
			}
			holder.name.setText(list.get(position).getCity_Name());
			holder.type.setText(list.get(position).getCity_Sts());
			
			// Closed cities show the black-and-white image with the rounded options and the
			// not-open label; open cities show the colour image with default options and hide that
			// label.
			if(list.get(position).getCity_Sts().toString().equals("0")){	
				ImageLoader.getInstance().displayImage(list.get(position).getBw_Url(), holder.bg, options);
				holder.not_pass.setVisibility(View.VISIBLE);
			}else if(list.get(position).getCity_Sts().toString().equals("1")){	
				ImageLoader.getInstance().displayImage(list.get(position).getColor_Url(), holder.bg);
				holder.not_pass.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	
	public class HolderView{
		public TextView name;
		public ImageView bg;
		public TextView type;
		public TextView not_pass;//即将开通
	}
}
