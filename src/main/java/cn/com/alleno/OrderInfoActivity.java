/*
 * Shows the details of one hotel booking. onCreate loads an Order from local storage, using the
 * "orderId" extra as the lookup key. It then runs init to bind every view, setOnClick to wire the
 * buttons, and setData to copy the order's fields into the text views. The order field is shared
 * by setData and the share click handler, so it must be loaded before either runs.
 */
package cn.com.alleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.alleno.domin.Order;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.CallService;

public class OrderInfoActivity extends Activity {
	Button back;
	Button myself;
	Activity activity;
	private TextView order_num;// 订单编号
	private TextView order_state;// 订单状态
	private TextView order_hotel_name;// 酒店名称
	private TextView order_hotel_address;// 酒店地址
	private TextView order_hotel_price;// 酒店房价
	private TextView order_hotel_day;// 间夜
	private TextView order_hotel_people_info;// 入住人信息
	private TextView order_hotel_phone;// 入住电话
	private TextView order_hotel_in_date;// 入住日期
	private TextView order_hotel_in_week;// 入住星期
	private TextView order_hotel_out_date;// 离开日期
	private TextView order_hotel_out_week;// 离开星期
	private TextView order_hotel_invoice_info;// 发票信息
	private TextView share_get_int;//点击进入分享

	private Order order;
	private TextView btn_share;
	private TextView btn_delete;
	private TextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_order_info);
		// Whatever the caller stored under "orderId" is passed unchanged to BaseService.findOne as
		// the lookup key for the Order table.
		order = BaseService.findOne(getIntent().getSerializableExtra("orderId"), Order.class);
		init();
		setOnClick();
		setData();
	}
	
	/**
	 * Binds all views from activity_order_info; setOnClick and setData use these fields without
	 * null checks, so this must run first.
	 */
	public void init() {

		back = (Button) findViewById(R.id.title_left_btn);
		myself = (Button) findViewById(R.id.title_left_myself);

		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("订单详情");
		// The title bar shows only the back button on this screen; the myself button is hidden.
		back.setVisibility(View.VISIBLE);
		myself.setVisibility(View.GONE);

		order_num = (TextView) findViewById(R.id.order_num);
		order_state = (TextView) findViewById(R.id.order_state);
		order_hotel_name = (TextView) findViewById(R.id.order_hotel_name);
		order_hotel_address = (TextView) findViewById(R.id.order_hotel_address);
		order_hotel_price = (TextView) findViewById(R.id.order_hotel_price);
		order_hotel_day = (TextView) findViewById(R.id.order_hotel_day);
		order_hotel_people_info = (TextView) findViewById(R.id.order_hotel_people_info);
		order_hotel_phone = (TextView) findViewById(R.id.order_hotel_phone);
		order_hotel_in_date = (TextView) findViewById(R.id.order_hotel_in_date);
		order_hotel_in_week = (TextView) findViewById(R.id.order_hotel_in_week);
		order_hotel_out_date = (TextView) findViewById(R.id.order_hotel_out_date);
		order_hotel_out_week = (TextView) findViewById(R.id.order_hotel_out_week);
		order_hotel_invoice_info = (TextView) findViewById(R.id.order_hotel_invoice_info);
		share_get_int = (TextView) findViewById(R.id.share_get_int);
		
		btn_share = (TextView) findViewById(R.id.btn_share);
		btn_delete = (TextView) findViewById(R.id.btn_delete);
		content = (TextView) findViewById(R.id.content);
		
		

	}

	
	public void setOnClick(){
		// 返回
				back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				btn_delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only constructs CallService with the confirmation text and the
						// "order_info" tag; no record is removed by this class itself.
						new CallService(activity, "您确定删除该条分享么？","order_info");
					}
				});
				share_get_int.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(OrderInfoActivity.this,SharePhotoActivity.class);
						// The booking id from the loaded order, not the original lookup key, is
						// what SharePhotoActivity receives under "orderId".
						intent.putExtra("orderId", order.getBooking_Id());
						startActivity(intent);
						
					}
				});
				
				
	}
	
	public void setData(){
		order_num.setText(order.getBooking_Id());
		order_hotel_name.setText(order.getHotel_Name());
		order_hotel_address.setText(order.getAddr_Title());
		// The price is prefixed with the yuan sign, so a price of 358 shows as ¥358.
		order_hotel_price.setText("¥"+order.getBooking_Price());
		// 间夜
		order_hotel_day.setText("1间");
		order_hotel_people_info.setText(order.getGuest_Name());
		order_hotel_phone.setText(order.getMobile_Nbr());
		// Drops the first five characters of the date string, so a value in YYYY-MM-DD form shows
		// as MM-DD; the date must be at least five characters long.
		order_hotel_in_date.setText(order.getCheckin_Date().substring(5, order.getCheckin_Date().length()));
		order_hotel_in_week.setText(order.getCheckin_Week());
		order_hotel_out_date.setText(order.getCheckout_Date().substring(5, order.getCheckout_Date().length()));
		order_hotel_out_week.setText(order.getCheckout_Week());
		//订单状态
		if(order.getBooking_Sts().equals("3")||order.getBooking_Sts().equals("4"))//3,4均为预订成功
		{
			order_state.setText("预订成功");
		}else if(order.getBooking_Sts().equals("9"))
		{
			order_state.setText("订单完成");
		}else{
			order_state.setText("订单失败");
		}
	}
}
