/*
 * Lists the user's stored coupons, redeems a code the user types, and, when opened from hotel
 * booking, lets the user pick a coupon to apply. setData loads every Coupons record from
 * BaseService and groups them by status "0", then "1", then "2"; showView switches between the
 * list and the empty-state text. Submitting a code sends 3DES-encrypted JSON through
 * Utils.addCouponsPost. notifyCoupons reports the outcome from Utils.coupons_state and reloads the
 * list when it succeeds. In booking mode, tapping a usable coupon that the order price qualifies
 * for returns its id and face value to the caller through setResult.
 */
package cn.com.alleno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCouponsActivity extends Activity {
	private TextView title;
	private Button back;
	private TextView not_coupons;
	private LinearLayout ll_add_coupons;
	private ListView list_coupons;
	private EditText input_coupons;
	private Button submit;
	/**
	 * The adapter reads this field on every call, so assigning it a new list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<Coupons> list = new ArrayList<Coupons>();

	private MyAdapter adapter;
	private Activity activity;
	public LayoutInflater mInflater;
	/**
	 * One holder field is shared by all rows; getView sets it again for each row it binds.
	 */
	public HolderView holder;
	public MyAdapter myAdapter;
	public static RequestQueue mQueue;
	/**
	 * isBookingHotel and price are set only when the launching intent's "name" extra is
	 * "BookingHotelActivity"; price is the order amount checked against each coupon's minimum
	 * spend.
	 */
	public Boolean isBookingHotel = false;
	public int price = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		activity = this;
		init();
		// setData fills list before the adapter is attached, so the first layout already shows the
		// grouped coupons.
		setData();
		setClick();
		adapter = new MyAdapter();
		list_coupons.setAdapter(adapter);
	}

	public void init() {
		title = (TextView) this.findViewById(R.id.title_name);
		not_coupons = (TextView) this.findViewById(R.id.not_coupons);
		back = (Button) this.findViewById(R.id.title_left_btn);
		ll_add_coupons = (LinearLayout) this.findViewById(R.id.ll_add_coupons);
		list_coupons = (ListView) this.findViewById(R.id.list_coupons);
		list_coupons.setDividerHeight(0);
		submit = (Button) this.findViewById(R.id.submit);
		input_coupons = (EditText) this.findViewById(R.id.input_coupons);
		title.setText("我的优惠券");
		mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		if (intent != null
				&& "BookingHotelActivity".equals(intent
						.getSerializableExtra("name"))) {
			isBookingHotel = true;
			// price is parsed from the extra's string form; a value that is not an integer throws
			// NumberFormatException here, inside onCreate.
			price = Integer.valueOf(intent.getSerializableExtra("price")
					.toString());
		}

	}

	public void setClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		ll_add_coupons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is rejected; input is not trimmed, so spaces are
				// sent as typed.
				if ("".equals(input_coupons.getText().toString())) {
					Toast.makeText(activity, "请输入兑换码", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject mObj = new JSONObject();
					try {
						mObj.put("voucher_Redeem_Code", input_coupons.getText()
								.toString());
						mObj.put("cust_Id", Utils.user.getCust_Id());
						mQueue = MyApplication.getRequestQueue();
						String urlString = Utils.getUrl("voucherApp/voucherExchange.do");
						// The request body is encrypted with DES3.jsonToJson3DES before
						// Utils.addCouponsPost sends it.
						mObj = DES3.jsonToJson3DES(mObj);
						Utils.addCouponsPost(urlString, mQueue, mObj, activity);
					} catch (Exception e) {
						// Any exception here is only printed, so the user gets no toast.
						e.printStackTrace();
					}
				}
			}
		});
		list_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside booking mode, tapping a row does nothing.
				if (isBookingHotel) {
					if (list.get(position).getVoucher_Sts().equals("0")) {
						// The order price must reach the coupon's minimum amount
						if (!list.get(position).getLowest_Consum_Amount()
								.toString().equals("")
								&& !list.get(position).getLowest_Consum_Amount().equals("null")
								&& price < Integer.valueOf(list.get(position)
										.getLowest_Consum_Amount())) {
							// Example: price 150 and a minimum of "200" gives 150 < 200, so the
							// tap is ignored and the screen stays open. An empty or "null" minimum
							// means there is no threshold.
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("coupons_id", list.get(position)
								.getVoucher_Id());
						intent.putExtra("coupons_price", list.get(position)
								.getVoucher_Face_Value());
						// Utils.coupons_Id stores the record's getId, while the intent carries
						// getVoucher_Id under "coupons_id".
						Utils.coupons_Id = list.get(position).getId();
						// RESULT_OK and the intent return to the activity that started this screen
						// for a result.
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(activity, "该优惠券使用失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		});
	}

	/**
	 * 优惠券提交返回
	 */
	public void notifyCoupons() {
		// State "0" means the redemption failed, "1" means it succeeded and triggers a reload, and
		// any other value is reported as an illegal coupon.
		if (Utils.coupons_state.equals("0")) {
			Toast.makeText(activity, "优惠券兑换失败", Toast.LENGTH_SHORT).show();
		} else if (Utils.coupons_state.equals("1")) {
			list.clear();
			// Unlike setData, this reload keeps the stored order and is not grouped by status.
			list = BaseService.findAll(Coupons.class);
			adapter.notifyDataSetChanged();
			Toast.makeText(activity, "优惠券兑换成功", Toast.LENGTH_SHORT).show();
			// showView is needed here because a successful redemption can turn an empty screen
			// into a populated one.
			showView();
		} else {
			Toast.makeText(activity, "优惠券非法", Toast.LENGTH_SHORT).show();
		}
	}

	public void setData() {
		List<Coupons> mList = BaseService.findAll(Coupons.class);
		// Each of the three passes keeps one status, so coupons whose status is not "0", "1" or
		// "2" are never listed.
		if (mList != null && mList.size() > 0) {
			for (Coupons coupons : mList) {
				if (coupons.getVoucher_Sts().equals("0")) {// 可使用
					list.add(coupons);
				}
			}
			for (Coupons coupons : mList) {
				if (coupons.getVoucher_Sts().equals("1")) {// 已使用
					list.add(coupons);
				}
			}
			for (Coupons coupons : mList) {
				if (coupons.getVoucher_Sts().equals("2")) {// 已过期
					list.add(coupons);
				}
			}
		}
		showView();
	}

	private void showView() {
		// When the list is empty or null (for example when findAll returned null), it is replaced
		// with an empty list so later calls never see null.
		if (list == null || list.size() == 0) {
			list = new ArrayList<Coupons>();
			not_coupons.setVisibility(View.VISIBLE);
			list_coupons.setVisibility(View.GONE);
		} else {
			not_coupons.setVisibility(View.GONE);
			list_coupons.setVisibility(View.VISIBLE);
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null or empty list reports zero rows, so the ListView never asks for a position.
			if (list == null || list.size() == 0) {
				return 0;
			} else {
				return list.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (list == null || list.size() == 0) {
				return 0;
			} else {
				return list.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when no recycled view is passed in; a recycled row reuses
			// the child views stored in its tag.
			if (convertView == null) {
				holder = new HolderView();
				convertView = mInflater.inflate(R.layout.my_coupons_item,
						parent, false);
				holder.btn_coupons = (TextView) convertView
						.findViewById(R.id.btn_coupons);
				holder.coupons_price = (TextView) convertView
						.findViewById(R.id.coupons_price);
				holder.coupons_type = (TextView) convertView
						.findViewById(R.id.coupons_type);
				holder.coupons_content = (TextView) convertView
						.findViewById(R.id.coupons_content);
				holder.coupons_time = (TextView) convertView
						.findViewById(R.id.coupons_time);
				holder.ll_coupons = (LinearLayout) convertView
						.findViewById(R.id.ll_coupons);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.coupons_price.setText(list.get(position)
					.getVoucher_Face_Value());
			holder.coupons_type.setText(list.get(position).getVoucher_Name());
			// The minimum-spend line is hidden when the value is empty or the literal string
			// "null"; otherwise it reads "满X元可用" with X as the minimum.
			if (list.get(position).getLowest_Consum_Amount().toString()
					.equals("") || list.get(position).getLowest_Consum_Amount().equals("null")) {
				holder.coupons_content.setVisibility(View.INVISIBLE);
			} else {
				holder.coupons_content.setVisibility(View.VISIBLE);
				holder.coupons_content.setText("满"
						+ list.get(position).getLowest_Consum_Amount() + "元可用");
			}
			holder.coupons_time.setText("有效期  "
					+ list.get(position).getValid_Start_Date() + " 至 "
					+ list.get(position).getValid_End_Date());
			// Visibility is reset because a recycled row may have had its button hidden by the
			// booking-mode branch below.
			holder.btn_coupons.setVisibility(View.VISIBLE);
			if (list.get(position).getVoucher_Sts().equals("1")) {// 已使用
				holder.btn_coupons.setText("已使用");
				holder.btn_coupons
						.setBackgroundColor(getResources().getColor(R.color.gray));
				holder.ll_coupons
				.setBackgroundColor(getResources().getColor(R.color.gray));
			} else if (list.get(position).getVoucher_Sts().equals("2")) {// 已过期
				holder.btn_coupons.setText("已过期");
				holder.btn_coupons
						.setBackgroundColor(getResources().getColor(R.color.gray));
				holder.ll_coupons
				.setBackgroundColor(getResources().getColor(R.color.gray));
			} else if (list.get(position).getVoucher_Sts().equals("0")) {
				// In booking mode, the "点击使用" label shows when there is no minimum or the price
				// reaches it. For example, price 300 with minimum "200" shows the label, while
				// price 150 hides the button and keeps the row colour.
				if (isBookingHotel) {
					if (list.get(position).getLowest_Consum_Amount() == null
							|| list.get(position).getLowest_Consum_Amount()
									.equals("")
							|| list.get(position).getLowest_Consum_Amount()
									.equals("null")) {
						holder.btn_coupons.setText("点击使用");
						holder.btn_coupons.setVisibility(View.VISIBLE);
						holder.ll_coupons.setBackgroundColor(getResources()
								.getColor(R.color.shenzi));
						holder.btn_coupons.setBackgroundColor(getResources()
								.getColor(R.color.shenzi));
					} else {
						if (price >= Integer.valueOf(list.get(position)
								.getLowest_Consum_Amount())) {

							holder.btn_coupons.setText("点击使用");
							holder.btn_coupons.setVisibility(View.VISIBLE);
							holder.ll_coupons.setBackgroundColor(getResources()
									.getColor(R.color.shenzi));
							holder.btn_coupons.setBackgroundColor(getResources()
									.getColor(R.color.shenzi));
						} else if (price < Integer.valueOf(list.get(position)
								.getLowest_Consum_Amount())) {
							holder.btn_coupons.setVisibility(View.INVISIBLE);
							holder.ll_coupons.setBackgroundColor(getResources()
									.getColor(R.color.shenzi));
							holder.btn_coupons.setBackgroundColor(getResources()
									.getColor(R.color.shenzi));
						}
					}
				} else {
					// Outside booking mode, a usable coupon shows an empty button on the usable
					// colour.
					holder.btn_coupons.setText("");
					holder.ll_coupons.setBackgroundColor(getResources()
							.getColor(R.color.shenzi));
					holder.btn_coupons.setBackgroundColor(getResources()
							.getColor(R.color.shenzi));
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches one row's child views in the row's tag, so findViewById runs only when the row is
	 * first inflated.
	 */
	public class HolderView {
		public TextView btn_coupons;
		public TextView coupons_price;
		public TextView coupons_type;
		public TextView coupons_content;
		public TextView coupons_time;
		public LinearLayout ll_coupons;

	}
}
