/*
 * Booking form for a hotel order. When Utils.order_data is "1", init loads the pending Order by
 * Utils.booking_Id, fills the views through setData, then deletes that stored record while keeping
 * the loaded object in memory; when it is "7", a separate layout is shown instead. The coupon
 * picker returns a discount through onActivityResult, and onResume shows the price minus that
 * discount. Submitting checks the arrival time, guest name and phone, copies them into the order,
 * then opens a popup whose payment buttons hand the order to a pay screen and to Utils.order.
 */
package cn.com.alleno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.alipay.PayDemoActivity;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.domin.Order;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;
import cn.com.alleno.wxapi.WXPayDemoActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookingHotelActivity extends Activity {
	private Activity activity;
	// 头部
	private Button back; // 返回
	private Button submit;// 提交按钮
	private TextView title;
	//酒店信息
	private TextView hotel_name; // 酒店名称
	private TextView hotel_address; // 酒店地址
	private TextView hotel_price_top; // 顶部价格
	private TextView hotel_type; // 连锁品牌
	private TextView check_in_month; // 入住月和日
	private TextView check_in_week; // 入住星期
	private TextView check_out_month; // 退房月和日
	private TextView check_out_week; // 退房星期
	private TextView coupons_price; // 底部优惠券价格
	private TextView user_coupons; // 底部优惠券
	private TextView hotel_price_bottom; // 底部价格
	private TextView hotel_price; // 订单价格
	private EditText user_name; // 入住用户姓名
	private EditText user_number; // 入住用户手机号
	private EditText user_content; // 入住用户留言
	//时间
	private TextView spinner_time; //选择到店时间
	/**
	 * Hourly arrival slots built by setData; setClick reads its first entry, so it must be filled
	 * before setClick runs.
	 */
	private String[] timeChange; // 到店时间下拉框集合
	
	private LinearLayout ll_coupons; // 优惠券布局
	private LinearLayout ll_not_hotel; // 用户没有到过店的布局
	private LinearLayout ll_view; // 用户到过店的布局
	private LinearLayout ll_my_coupons; // 我的优惠券
	
	private Order order;  // 中间类
	/**
	 * Discount in whole currency units from the coupon picker; stays 0 until a coupon is chosen
	 * and is subtracted from the price in onResume.
	 */
	private Integer coupons = 0;
	public Dialog dialog = null;
	/**
	 * Coupon chosen in the picker, loaded in onActivityResult; null until then.
	 */
	public Coupons  mCoupons = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_hotel);
		activity = this;
		init();
		// init runs first because it calls setData, which fills order and timeChange that setClick
		// and its listeners rely on.
		setClick();
	}
	
	public void init() {
		back = (Button) findViewById(R.id.title_left_btn);
		submit = (Button) findViewById(R.id.submit);
		
		title = (TextView) findViewById(R.id.title_name);
		hotel_name = (TextView) findViewById(R.id.hotel_name);
		hotel_address = (TextView) findViewById(R.id.hotel_address);
		hotel_price_top = (TextView) findViewById(R.id.hotel_price_top);
		hotel_type = (TextView) findViewById(R.id.hotel_type);
		check_in_month = (TextView) findViewById(R.id.check_in_month);
		check_in_week = (TextView) findViewById(R.id.check_in_week);
		check_out_month = (TextView) findViewById(R.id.check_out_month);
		check_out_week = (TextView) findViewById(R.id.check_out_week);
		coupons_price = (TextView) findViewById(R.id.coupons_price);
		user_coupons = (TextView) findViewById(R.id.user_coupons);
		hotel_price_bottom = (TextView) findViewById(R.id.hotel_price_bottom);
		hotel_price = (TextView) findViewById(R.id.hotel_price);
		user_name = (EditText) findViewById(R.id.user_name);
		user_number = (EditText) findViewById(R.id.user_number);
		user_content = (EditText) findViewById(R.id.user_content);
		spinner_time = (TextView) findViewById(R.id.spinner_time);
		ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);
		ll_not_hotel = (LinearLayout) findViewById(R.id.ll_not_hotel);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_my_coupons = (LinearLayout) findViewById(R.id.ll_my_coupons);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("预订酒店");
		
		// "7" shows the layout for users who have not been to the hotel and loads no order; "1"
		// loads the order and shows the normal booking views.
		if (Utils.order_data.equals("7")) {
			ll_not_hotel.setVisibility(View.VISIBLE);
			ll_view.setVisibility(View.GONE);
		} else if (Utils.order_data.equals("1")) {
			ll_not_hotel.setVisibility(View.GONE);
			ll_view.setVisibility(View.VISIBLE);
			
			order = BaseService.findOne( Utils.booking_Id , Order.class);
			
			// 点击酒店详情直接进入预订页面
			Intent intent = getIntent();
			if(intent != null){
				// When a hotelId extra is present, the hotel with that id gets the order's booking
				// price as its cheap price.
				if(!intent.getSerializableExtra("hotelId").toString().equals("")){
					Hotels hotel = BaseService.findOne(intent.getSerializableExtra("hotelId"), Hotels.class);
					hotel.setCheap_Price(order.getBooking_Price()); // 价格给到直接进入预订页面中
				}
			}
			setData();
			// Deletion comes after setData so the views are filled first; the in-memory order
			// stays usable by the listeners and payment buttons after the stored record is gone.
			BaseService.deleteOne(order.getBooking_Id(), Order.class); // 删除order表中的数据
		}
		
		// These replace the guest name and phone that setData copied from the order with the
		// logged-in user's values.
		user_name.setText(Utils.user.getCust_Name());
		user_number.setText(Utils.user.getPhone());
	}
	
	public void setClick() {
		// 点击优惠券进行选择
		user_coupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击优惠券进入优惠券选择页面
				if(!"暂无可用优惠券".equals(user_coupons.getText().toString())){
					Intent intent = new Intent(BookingHotelActivity.this,MyCouponsActivity.class);
					intent.putExtra("name", "BookingHotelActivity");// 标识栏目
					intent.putExtra("price", order.getBooking_Price()); //当前栏目订单金额
					startActivityForResult(intent, 0);
				}
			}
		});
		
		// 点击订单确定提交按钮
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in a fixed order and stop at the first failure with a toast: arrival
				// time, name present, name at least two characters, phone present, phone format,
				// name not all digits, then name characters.
				if (spinner_time.getText() != null && !spinner_time.getText().toString().equals("")) {
					if (user_name.getText()!= null && !user_name.getText().toString().equals("")) {
						if ( user_name.getText().toString().length() < 2) {
							Toast.makeText(activity, "请填写2个及以上字符", Toast.LENGTH_SHORT).show();
						}else if (user_number.getText() != null && !user_number.getText().toString().equals("")) {
							
							// Accepts exactly 11 digits starting with 13x, 15x, 170, 176, 177,
							// 178, 18x, 145 or 147, each prefix followed by eight more digits.
							if (!user_number.getText().toString().matches("^(13[0-9]|15[0123456789]|17[0678]|18[0-9]|14[57])[0-9]{8}$")) {
								Toast.makeText(activity, "您输入的手机号含有非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
							} else if(user_name.getText().toString().matches("^[0-9]*$")){
								Toast.makeText(activity, "请输入住客姓名", Toast.LENGTH_SHORT).show();
							} else if (!user_name.getText().toString().matches("^[^\\s`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？][a-zA-Z\u4E00-\u9FA5.\\s']+$")){
								Toast.makeText(activity, "您输入的内容含有非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
							}else {
								// The order is updated only after every check passes; the popup
								// anchored to hotel_price then takes over payment.
								order.setRuzhu_Time((String) spinner_time.getText());
								order.setGuest_Name(user_name.getText().toString());
								order.setMobile_Nbr(user_number.getText().toString());
								if(user_content.getText() != null){
									order.setMemo(user_content.getText().toString());
								}
								// 调用支付方法 并且跳转到支付页面
								new PopupWindows(activity, hotel_price);
							}
						}else   {
							Toast.makeText(activity, "请填写手机号码", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(activity, "请填写住客信息", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(activity, "请填写到店时间", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 如果订单数据不是等于7 那么显示选择时间
		if (!Utils.order_data.equals("7")) {
			// Preselects the earliest slot, the one for the current hour, so the arrival time is
			// never empty on this path.
			spinner_time.setText(timeChange[0]);
			spinner_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(activity, "到店时间", timeChange, v);
				}
			});
		}		
	}
	
	public void setData() {
		hotel_name.setText(order.getHotel_Name());
		hotel_address.setText(order.getAddr_Title());
		hotel_price_top.setText("¥" + order.getBooking_Price()); // 订单价格
		hotel_type.setText("");

		// Hotel type codes map to badge images: 1 to hotel_type_04, 2 to 03, 4 to 02 and 3 to 01.
		// Any other code leaves the empty text with no badge.
		if (order.getHotel_Type().equals("1")) {
			hotel_type.setText("");
			hotel_type.setBackgroundResource(R.drawable.hotel_type_04);
		}else if (order.getHotel_Type().equals("2")) {
			hotel_type.setText("");
			hotel_type.setBackgroundResource(R.drawable.hotel_type_03);
		}else if (order.getHotel_Type().equals("4")) {
			hotel_type.setText("");
			hotel_type.setBackgroundResource(R.drawable.hotel_type_02);
		}else if (order.getHotel_Type().equals("3")) {
			hotel_type.setText("");
			hotel_type.setBackgroundResource(R.drawable.hotel_type_01);
		}

		// Drops the first five characters, so a date that begins with a four-digit year and a
		// separator shows only its month and day.
		check_in_month.setText(order.getCheckin_Date().substring(5,order.getCheckin_Date().length())); // 入店月日
		check_in_week.setText(order.getCheckin_Week()); // 入店星期
		check_out_month.setText(order.getCheckout_Date().substring(5,order.getCheckout_Date().length())); // 退房月日
		check_out_week.setText(order.getCheckout_Week()); // 退房星期
		hotel_price_bottom.setText("¥" + order.getBooking_Price()); // 订单价格
		// Set here without the currency sign; onResume runs after onCreate and rewrites it with a
		// leading ¥, which the payment buttons strip off.
		hotel_price.setText(order.getBooking_Price());

		// 到店时间
		List<String> list = new ArrayList<String>();
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Setting the zone after setTime keeps the same instant but makes get() report the hour in
		// GMT+8.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); // 这里为北京时间的时区
		int h = c.get(Calendar.HOUR_OF_DAY);
		// Builds one slot per remaining hour, from the current hour up to 23. At hour 21 this
		// yields 21:00 — 22:00, 22:00 — 23:00 and 23:00 — 24:00.
		for (int i = h; i < 24; i++) {
			list.add(i + ":00 — " + (i + 1) + ":00");
		}
		// At hour 23 the loop gives only one slot, so an after-midnight slot is appended.
		if(h == 23){
			list.add("0:00 ~ 1:00");
		}
		timeChange = list.toArray(new String[0]);

		user_name.setText(order.getGuest_Name());
		user_number.setText(order.getMobile_Nbr());
		
		// 初始化优惠券
		List<Coupons> listCoupons = BaseService.findAll(Coupons.class);
		int num = 0;
		if(listCoupons != null && listCoupons.size() > 0){
			for (Coupons coupons : listCoupons) {
				// A coupon counts when its status is "0" and either it has no minimum spend (empty
				// or the text null) or its minimum does not exceed the booking price. With a price
				// of 200, a minimum of 150 counts and a minimum of 300 does not.
				if(coupons.getVoucher_Sts().equals("0")){
					if(coupons.getLowest_Consum_Amount().toString().equals("") || coupons.getLowest_Consum_Amount().equals("null")){
						num++;
					}else{
						if(Integer.valueOf(coupons.getLowest_Consum_Amount()) <= Integer.valueOf(order.getBooking_Price())){
							num++;
						}
					}
				}
			}
		}
		
		// This label also serves as the flag that the coupon click listener checks.
		if(num>0){
			user_coupons.setText("您有"+num+"张优惠券可用");
		}else{
			user_coupons.setText("暂无可用优惠券");
		}
	}
	
	public void showDialog(Context context, String title, final String[] str,
			final View view) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setTitle(title); // 设置一个title

		// Choosing an item writes its text into the given view; a list dialog closes by itself
		// when an item is clicked, so it needs no buttons.
		builder.setItems(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 设置按钮没有意义，因为你一点击某个条目就对话框就会消失。
				String content = str[which];
				((TextView) view).setText(content);
			}
		});
		builder.show();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		if(!Utils.order_data.equals("7")){			
			// The payable price is the booking price minus the coupon, never below 1. A price of
			// 120 with a coupon of 20 shows ¥100, and a price of 15 with a coupon of 20 shows ¥1.
			if((Integer.valueOf(order.getBooking_Price()) - coupons) < 1){
				hotel_price.setText("¥" + 1);
			}else{
				hotel_price.setText("¥" + (Integer.valueOf(order.getBooking_Price()) - coupons));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!Utils.order_data.equals("7")) {
			// Android delivers this result before onResume, so the new discount in coupons reaches
			// the displayed price right away. The id goes onto the order, while the name and face
			// value shown come from the coupon looked up by Utils.coupons_Id.
			if (resultCode == RESULT_OK) {// 响应事件
				order.setVoucher_Id(data.getSerializableExtra("coupons_id").toString());
				coupons = Integer.valueOf(data.getSerializableExtra("coupons_price").toString());
				mCoupons = BaseService.findOne(Utils.coupons_Id, Coupons.class);
				user_coupons.setText(mCoupons.getVoucher_Name());
				ll_my_coupons.setVisibility(View.VISIBLE);
				coupons_price.setText("¥" + mCoupons.getVoucher_Face_Value());
			}
		}
	}
	
	// ====================================== 调用方法 和 视图 ==========================================
	public class PopupWindows extends PopupWindow{
		/**
		 * Shows a full-screen popup with fade and slide-in animations at the bottom of parent,
		 * then wires the three buttons. The background drawable is set so that outside touches and
		 * back can dismiss it.
		 */
		public PopupWindows(final Context mContext,View parent){
			View view = View.inflate(mContext, R.layout.item_popupwindows,null);
			
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			
			setWidth(LayoutParams.MATCH_PARENT); //设置宽
			setHeight(LayoutParams.MATCH_PARENT); //设置高
			setBackgroundDrawable(new BitmapDrawable()); //设置背景
			setFocusable(true);
			setOutsideTouchable(true); //设置外部是否能点击
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 开始渲染
			update();
			
			//引入视图和事件 
			final Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_alipay);
			final Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_WXpay);
			final Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Strips the leading ¥ from the displayed price so the order carries the
					// discounted amount as plain digits.
					order.setBooking_Price(hotel_price.getText().subSequence(1, hotel_price.getText().length()).toString());
					
					Toast.makeText(activity, "支付宝支付", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BookingHotelActivity.this,
		                    PayDemoActivity.class);
					intent.putExtra("order", order);
					startActivity(intent);
					dismiss(); // 销毁弹出框
					// The order is also kept in Utils.order, and this screen finishes, leaving the
					// pay screen on top.
					Utils.order = order; // 传递给封装类
					finish();
				}
			});
			
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does the same as the Alipay button, except that it opens the WeChat pay
					// screen.
					order.setBooking_Price(hotel_price.getText().subSequence(1, hotel_price.getText().length()).toString());
					
					Toast.makeText(activity, "微信支付", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BookingHotelActivity.this,
							WXPayDemoActivity.class);
					intent.putExtra("order", order);
					startActivity(intent);
					dismiss(); // 销毁弹出框
					Utils.order = order;
					finish();
				}
			});
			
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the popup; the guest details already written into the
					// order stay there.
					dismiss(); // 销毁弹出框
				}
			});
		}
	}
	// ====================================== 调用方法 和 视图 ==========================================
}
