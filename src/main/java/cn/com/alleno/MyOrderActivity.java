/*
 * Lists the stored orders in the reverse of the order BaseService.findAll returns them. onCreate
 * binds the views, sets the listeners and loads the list, and only then creates the inflater and
 * adapter. onResume reloads the list and notifies the adapter. The adapter and the row-click
 * listener both read the shared list field. Tapping a row opens OrderInfoActivity with that
 * order's booking id.
 */
package cn.com.alleno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alleno.domin.Order;
import cn.com.alleno.service.BaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的订单界面
 *
 */
public class MyOrderActivity extends Activity {
	private Button back;				/**返回按钮*/
	private Button myself;				/**自己*/
	private Button search;				/**搜索按钮*/
	private ListView list_my_order;		/**我的订单列表*/
	private TextView title;				/**页面标题*/
	/**
	 * getData replaces this list wholesale. The adapter and the click listener read the field on
	 * every call, so they always see the current list.
	 */
	public List<Order> list = new ArrayList<Order>();				/**我的订单列表数据*/
	public LayoutInflater mInflater;
	public Activity activity;
	public MyAdapter myAdapter;
	/**
	 * Holds only the row holder of the latest getView call; each call reassigns it before use.
	 */
	public HolderView holder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		init();
		setOnClick();
		// getData runs before the adapter exists. The adapter is attached afterwards and reads
		// whatever list getData left.
		getData();
		mInflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myAdapter = new MyAdapter();
		list_my_order.setAdapter(myAdapter);
	}
	public void init(){
		back = (Button) findViewById(R.id.title_left_btn);
		myself = (Button) findViewById(R.id.title_left_myself);
		search = (Button) findViewById(R.id.title_right_search);
		title = (TextView) findViewById(R.id.title_name);
		list_my_order = (ListView) findViewById(R.id.list_my_order);
		back.setVisibility(View.VISIBLE);
		myself.setVisibility(View.GONE);
		search.setVisibility(View.INVISIBLE);
		title.setText("我的订单");
		list_my_order.setDividerHeight(0);
	}
	public void setOnClick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});
		list_my_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(MyOrderActivity.this,OrderInfoActivity.class);
				// position matches the list index, because getView binds list.get(position) with
				// no filtering.
				intent.putExtra("orderId", list.get(position).getBooking_Id());
				MyOrderActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 获取数据方法
	 */

	public void getData(){
		// findAll may return null, which selects the empty-state branch.
		list = BaseService.findAll(Order.class);
		if(null != list){
			// Reverses in place, flipping the order findAll returned.
			Collections.reverse(list);
		}else{
			list_my_order.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新加载之后加载的方法
	 */
	protected void onResume() {
		super.onResume();
		// The null check skips reloading before onCreate has made the adapter. onResume also
		// follows onCreate on first start, so the list loads a second time then, and again on each
		// return from OrderInfoActivity.
		if(null != myAdapter){
			getData();
			myAdapter.notifyDataSetChanged();
		}
	}
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns zero for both a null and an empty list, so the ListView draws no rows and
			// does not call getView.
			if(list==null||list.size()==0){
				return 0;
			}
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			if(list==null||list.size()==0){
				return 0;
			}
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled. A new row is inflated and its views are looked up once; the
			// holder then rides on the view's tag for reuse.
			if (view == null) {
				holder = new HolderView();
				view = mInflater.inflate(R.layout.my_order_item,parent, false);
				holder.order_num = (TextView) view.findViewById(R.id.order_num);
				holder.order_state = (TextView) view.findViewById(R.id.order_state);
				holder.order_hotel_name = (TextView) view.findViewById(R.id.order_hotel_name);
				holder.order_hotel_address = (TextView) view.findViewById(R.id.order_hotel_address);
				holder.order_hotel_date = (TextView) view.findViewById(R.id.order_hotel_date);
				holder.order_hotel_num = (TextView) view.findViewById(R.id.order_hotel_num);
				holder.order_hotel_price = (TextView) view.findViewById(R.id.order_hotel_price);
				holder.btn_share = (TextView) view.findViewById(R.id.btn_share);
				holder.image1 = (ImageView) view.findViewById(R.id.image1);
				holder.image2 = (ImageView) view.findViewById(R.id.image2);
				holder.image3 = (ImageView) view.findViewById(R.id.image3);
				holder.share_photo = (LinearLayout) view.findViewById(R.id.share_photo);
				view.setTag(holder);
			}else{
				holder = (HolderView) view.getTag();
			}
			holder.order_num.setText(list.get(position).getBooking_Id());
			holder.order_hotel_name.setText(list.get(position).getHotel_Name());
			holder.order_hotel_address.setText(list.get(position).getAddr_Title());
			holder.order_hotel_date.setText(list.get(position).getCheckin_Date());
			holder.order_hotel_num.setText("1晚");
			holder.order_hotel_price.setText("¥"+list.get(position).getBooking_Price());
			// The share views are hidden on every bind, so a recycled row never keeps them
			// visible.
			holder.share_photo.setVisibility(View.GONE);
			holder.btn_share.setVisibility(View.GONE);
			// Maps the status code to a label: "3" or "4" gives 预订成功, "9" gives 订单完成, and any
			// other code, e.g. "5", gives 预订失败.
			if(list.get(position).getBooking_Sts().equals("3") || list.get(position).getBooking_Sts().equals("4")){
				holder.order_state.setText("预订成功");
			}else if(list.get(position).getBooking_Sts().equals("9")){
				holder.order_state.setText("订单完成");
			}else{
				holder.order_state.setText("预订失败");
			}
			return view;
		}
	}
	/**
	 * Caches one row's child views, so getView skips findViewById on recycled rows.
	 */
	public class HolderView{
		public TextView order_num;
		public TextView order_state;
		public TextView order_hotel_name;
		public TextView order_hotel_address;
		public TextView order_hotel_date;
		public TextView order_hotel_num;
		public TextView order_hotel_price;
		public TextView btn_share;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public LinearLayout share_photo;
	}
}
