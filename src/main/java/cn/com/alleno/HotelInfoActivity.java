/*
 * A hotel detail screen that loads one hotel record by the id passed in the starting intent and
 * shows its name, type badge, address, prices, check-in and check-out days, a photo gallery and a
 * grid of amenities. onCreate must call init, then setOnClick, then setData, because the later
 * steps read the hotel and the views that init sets. The three radio buttons share one listener
 * that rebuilds the shared amenity list from the full tool catalogue and redraws the grid. The
 * submit button posts an encrypted booking request, and getOrder turns the resulting status code
 * into a toast or the booking screen.
 */
package cn.com.alleno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.adapter.GalleryAdapter;
import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.domin.Tools;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.MyGallery;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotelInfoActivity extends Activity {
	private MyGallery gallery = null;
	/**
	 * Index of the indicator dot now shown as selected, so the next gallery selection can reset it
	 * to the plain icon.
	 */
	private int preSelImgIndex = 0;
	public Hotels hotel;
	private LinearLayout ll_focus_indicator_container = null;
	private ArrayList<String> imgList;
	private ArrayList<ImageView> portImg;
	public TextView hotel_name, hotel_type, hotel_address, hotel_price,
			hotel_price_now, hotel_price_original, hotel_price_ago,
			check_in_month, check_in_week, check_out_month, check_out_week;
	private RelativeLayout to_map;
	public Button back;
	private GridView service;
	/**
	 * The full tool catalogue loaded in setData; list below holds only the entries that match the
	 * chosen amenity category.
	 */
	private List<Tools> mList = new ArrayList<Tools>();
	private ImageView share_image;
	private LinearLayout submit;
	private Activity mActivity;
	private RequestQueue mQueue;
	private List<Tools> list = new ArrayList<Tools>();
	public RadioButton btn_hotel, btn_room, btn_restaurant;
	/**
	 * These start as empty arrays, so any filtering that runs before init splits the hotel's
	 * amenity strings matches nothing.
	 */
	private String[] welfare_restaurant = new String[0];
	private String[] welfare_hotel = new String[0];
	private String[] welfare_room = new String[0];
	public MyAdapter myAdapter;
	public LayoutInflater mInflater;
	public HolderView holder;
	public Dialog dialog = null;
	public ArrayList<HashMap<String, Object>> list_gv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_info);
		mActivity = this;
		mQueue = MyApplication.getRequestQueue();
		init();
		setOnClick();
		setData();
	}

	public void init() {
		this.hotel_name = (TextView) findViewById(R.id.hotel_name);
		this.hotel_type = (TextView) findViewById(R.id.hotel_type);
		this.hotel_address = (TextView) findViewById(R.id.hotel_address);
		this.hotel_price = (TextView) findViewById(R.id.hotel_price);
		this.hotel_price_now = (TextView) findViewById(R.id.hotel_price_now);
		this.hotel_price_ago = (TextView) findViewById(R.id.hotel_price_ago);
		this.check_in_month = (TextView) findViewById(R.id.check_in_month);
		this.check_in_week = (TextView) findViewById(R.id.check_in_week);
		this.check_out_month = (TextView) findViewById(R.id.check_out_month);
		this.check_out_week = (TextView) findViewById(R.id.check_out_week);
		this.hotel_price_original = (TextView) findViewById(R.id.hotel_price_original);
		// The original-price label stays hidden even though setData gives it text.
		this.hotel_price_original.setVisibility(View.GONE);
		this.back = (Button) findViewById(R.id.title_left_btn);
		this.to_map = (RelativeLayout) findViewById(R.id.to_map);
		this.back.setVisibility(View.VISIBLE);
		this.btn_hotel = (RadioButton) findViewById(R.id.btn_hotel);
		this.btn_room = (RadioButton) findViewById(R.id.btn_room);
		this.btn_restaurant = (RadioButton) findViewById(R.id.btn_restaurant);
		this.btn_hotel.setOnClickListener(new BtnClick());
		this.btn_room.setOnClickListener(new BtnClick());
		this.btn_restaurant.setOnClickListener(new BtnClick());
		share_image = (ImageView) findViewById(R.id.share_image);
		this.submit = (LinearLayout) findViewById(R.id.submit);
		this.service = (GridView) findViewById(R.id.service);

		// The hotel must exist in local storage under this id, and its three amenity strings must
		// be non-null for the splits below to succeed.
		String id = (String) getIntent().getSerializableExtra("hotelId");
		hotel = BaseService.findOne(id, Hotels.class);
		// The gallery and its indicator dots are built only when the photo detail string is longer
		// than 23 characters; otherwise imgList and portImg stay null.
		if (hotel.getHotelPhotoDetail().length() > 23) {
			initMyGallery();
		}
		this.welfare_hotel = hotel.getHotel_Amenity().split(",");
		this.welfare_restaurant = hotel.getDining_Amenity().split(",");
		this.welfare_room = hotel.getRoom_Ament().split(",");
	}

	private void initMyGallery() {
		this.ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		this.imgList = new ArrayList<String>();
		if (this.hotel != null) {
			// The photo string loses its first and last characters and is split on commas; each
			// part has its backslashes removed and keeps the text from index 21 up to two
			// characters before its end.
			String photoDetail = this.hotel
					.getHotelPhotoDetail()
					.substring(1,
							this.hotel.getHotelPhotoDetail().length() - 1);
			String[] photos = photoDetail.split(",");
			for (int i = 0; i < photos.length; i++) {
				photos[i] = photos[i].replace("\\", "");
				this.imgList.add(photos[i].substring(21,
						photos[i].length() - 2));
			}
		}
		initFocusIndicatorContainer();
		this.gallery = (MyGallery) findViewById(R.id.gallery);
		this.gallery.setAdapter(new GalleryAdapter(this, this.imgList));
		this.gallery.setFocusable(true);
		this.gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position,
							long id) {
						// Positions can run past the image count, so they are reduced modulo the
						// list size; with 4 images, position 9 maps to dot 1.
						int i = position % HotelInfoActivity.this.imgList.size();
						HotelInfoActivity.this.portImg.get(
								HotelInfoActivity.this.preSelImgIndex)
								.setImageResource(R.drawable.ic_focus);
						HotelInfoActivity.this.portImg.get(i).setImageResource(
								R.drawable.ic_focus_select);
						HotelInfoActivity.this.preSelImgIndex = i;
					}

					public void onNothingSelected(
							AdapterView<?> parent) {
					}
				});
	}

	private void initFocusIndicatorContainer() {
		this.portImg = new ArrayList<ImageView>();
		// This creates one 24x24 indicator per image, with its view id equal to its index.
		for (int i = 0; i < this.imgList.size(); i++) {
			ImageView indicator = new ImageView(this);
			indicator.setId(i);
			indicator.setScaleType(ImageView.ScaleType.FIT_XY);
			indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
			indicator.setPadding(5, 5, 5, 5);
			indicator.setImageResource(R.drawable.ic_focus);
			this.portImg.add(indicator);
			this.ll_focus_indicator_container.addView(indicator);
		}
	}

	private void setOnClick() {
		// The map and share screens both receive the hotel's show order, not its hotel id, under
		// the "hotelId" key.
		this.to_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelInfoActivity.this,
						HotelNavigation.class);
				intent.putExtra("hotelId", hotel.getShow_Order());
				startActivity(intent);
			}
		});
		this.back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.share_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelInfoActivity.this,
						PhotoShareActivity.class);
				intent.putExtra("hotelId", hotel.getShow_Order());
				startActivity(intent);
			}
		});
		this.submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A user who is not logged in is sent to the login screen; a logged-in user with
				// no network gets a toast and no request.
				if (Utils.isLanded) {
					if (Utils.isNetWorkOk(mActivity)) {
						// The loading dialog is created once and reused on later taps; getOrder
						// dismisses it, so that method relies on this click having run first.
						if (dialog == null) {
							dialog = Utils.createLoadingDialog(mActivity, "");
						}
						String url = Utils
								.getUrl("/bookingApp/generateBooking.do");
						JSONObject param = new JSONObject();// 提交到服务器的参数
						try {
							param.put("cust_Id",
									Utils.user.getCust_Id());
							param.put("hotel_Id", hotel.getHotel_Id());
							// The customer id and hotel id are encrypted into a new JSON object
							// before posting; any exception is printed and the tap does nothing
							// further.
							param = DES3.jsonToJson3DES(param);
							Utils.getOrderPost(url, mQueue, param,
									mActivity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mActivity, "请连接网络！", Toast.LENGTH_SHORT).show();
					}
				} else {
					startActivity(new Intent(mActivity, LandingActivity.class));
				}
			}
		});
	}

	private void setData() {
		this.mList = BaseService.findAll(Tools.class);
		this.hotel_name.setText(hotel.getHotel_Name());
		this.hotel_type.setText(hotel.getHotel_Type());
		// Type codes 1 to 4 each replace the raw code with a badge background, a label and a text
		// colour; any other code leaves the raw value as the text.
		if (hotel.getHotel_Type().equals("1")) {
			this.hotel_type.setText("");
			this.hotel_type.setBackgroundResource(R.drawable.hotel_type_04);
			this.hotel_type.setText("顶级奢华");
			this.hotel_type.setTextColor(mActivity.getResources().getColor(
					R.color.dingji));
		} else if (hotel.getHotel_Type().equals("2")) {
			this.hotel_type.setText("");
			this.hotel_type.setBackgroundResource(R.drawable.hotel_type_03);
			this.hotel_type.setText("高端商务");
			this.hotel_type.setTextColor(mActivity.getResources().getColor(
					R.color.white));
		} else if (hotel.getHotel_Type().equals("4")) {
			this.hotel_type.setText("");
			this.hotel_type.setBackgroundResource(R.drawable.hotel_type_02);
			this.hotel_type.setText("简约舒适");
			this.hotel_type.setTextColor(mActivity.getResources().getColor(
					R.color.white));
		} else if (hotel.getHotel_Type().equals("3")) {
			this.hotel_type.setText("");
			this.hotel_type.setBackgroundResource(R.drawable.hotel_type_01);
			this.hotel_type.setText("特色设计");
			this.hotel_type.setTextColor(mActivity.getResources().getColor(
					R.color.white));
		}

		this.hotel_address.setText(hotel.getAddr_Title());
		this.hotel_price_original.setText("¥" + hotel.getOffi_Price());
		// The discounted price is shown when present; an empty string or the literal text "null"
		// falls back to the room price.
		if (hotel.getCheap_Price().equals("")
				|| hotel.getCheap_Price().equals("null")) {
			this.hotel_price.setText("¥" + hotel.getRoom_Price());
			this.hotel_price_now.setText("¥" + hotel.getRoom_Price());
		} else {
			this.hotel_price.setText("¥" + hotel.getCheap_Price());
			this.hotel_price_now.setText("¥" + hotel.getCheap_Price());
		}
		// INVISIBLE hides the earlier-price label but keeps its space in the layout, unlike the
		// GONE used for the original-price label.
		if (hotel.getOffi_Price().equals("")
				|| hotel.getOffi_Price().equals("null")) {
			this.hotel_price_ago.setVisibility(View.INVISIBLE);
		} else {
			this.hotel_price.setVisibility(View.VISIBLE);
			this.hotel_price_ago.setText("¥" + hotel.getOffi_Price());
		}
		this.check_in_month.setText(hotel.getCheckin_Day());
		this.check_out_month.setText(hotel.getCheckout_Day());
		this.check_in_week.setText(hotel.getCheckin_Week());
		this.check_out_week.setText(hotel.getCheckout_Week());
		// Each tool is added once per matching id in the amenity array, so an id listed twice adds
		// that tool twice, and the result follows catalogue order.
		for (Tools ct : mList) {
			// 只保留酒店设施中列出的项目
			for (int i = 0; i < welfare_hotel.length; i++) {
				if (welfare_hotel[i].equals(ct.getTool_id())) {
					list.add(ct);
				}
			}
		}
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myAdapter = new MyAdapter();
		service.setAdapter(myAdapter);
		// The grid is sized for two columns plus a spare row, each 45 dp tall; 5 items give 5/2+1
		// = 3 rows, and 0 items still give one row.
		Utils.setGridViewHeight(service, Utils.dip2px(mActivity, 45)
				* (list.size() / 2 + 1));
	}

	public void getOrder() {
		// Codes 7 and 1 open the booking screen, while codes 0, 2, 3, 6 and 8 show a message; any
		// other code shows nothing, but the dialog is still dismissed.
		if (Utils.order_data.equals("0")) {
			Toast.makeText(mActivity, "此帐号为非法帐号！", Toast.LENGTH_SHORT).show();
		} else if (Utils.order_data.equals("2")) {
			Toast.makeText(mActivity, "此帐号不存在！", Toast.LENGTH_SHORT).show();
		} else if (Utils.order_data.equals("7") || Utils.order_data.equals("1")) {
			Intent intent = new Intent(mActivity, BookingHotelActivity.class);
			intent.putExtra("hotelId", hotel.getShow_Order());
			startActivity(intent);
		} else if (Utils.order_data.equals("3")) {
			Toast.makeText(mActivity, "该酒店暂时无法预定！", Toast.LENGTH_SHORT).show();
		} else if (Utils.order_data.equals("6") || Utils.order_data.equals("8")) {
			Toast.makeText(mActivity, "该酒店暂时无法预定！", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}

	/**
	 * Caches an item's two child views on the recycled row so getView skips repeated findViewById
	 * calls.
	 */
	public class HolderView {
		public TextView text_content;
		public ImageView icon_drawable;
	}

	/**
	 * Displays the filtered list, which BtnClick and setData fill; every change to that list must
	 * be followed by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 初始化Convertview
			// 如果convertView为空时，使用LayoutInflater加载布局
			if (convertView == null) {
				// The holder is an activity field that every row overwrites, so it is valid only
				// for the row being built.
				holder = new HolderView();
				convertView = mInflater.inflate(R.layout.hotel_service_item,
						parent, false);
				// 獲取控件對象
				holder.icon_drawable = (ImageView) convertView
						.findViewById(R.id.icon_drawable);
				holder.text_content = (TextView) convertView
						.findViewById(R.id.text_content);
				// 將佈局控件Holder存在convertView中
				convertView.setTag(holder);
			} else {
				// 從converView中獲取控件對象
				holder = (HolderView) convertView.getTag();
			}
			// The tool's drawable string is parsed as an integer resource id; a value that is not
			// a number throws NumberFormatException.
			Drawable dre = getResources().getDrawable(
					Integer.valueOf(list.get(position).getDrawable()));
			holder.icon_drawable.setImageDrawable(dre);
			holder.text_content.setText(list.get(position).getContent());
			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * One instance is made per radio button, but each runs the same switch on the view id to
	 * choose the hotel, room or restaurant amenity array.
	 */
	class BtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_hotel:
				// Clearing first prevents entries from the previous category from staying in the
				// grid.
				HotelInfoActivity.this.list.clear();
				for (Tools ct : mList) {
					for (int i = 0; i < welfare_hotel.length; i++) {
						if (welfare_hotel[i].equals(ct.getTool_id())) {
							list.add(ct);
						}
					}
				}
				myAdapter.notifyDataSetChanged();
				// The grid is resized after each refill because the row count follows the new list
				// size.
				Utils.setGridViewHeight(service, Utils.dip2px(mActivity, 45)
						* (list.size() / 2 + 1));
				break;
			case R.id.btn_room:
				HotelInfoActivity.this.list.clear();
				for (Tools ct : mList) {
					for (int i = 0; i < welfare_room.length; i++) {
						if (welfare_room[i].equals(ct.getTool_id())) {
							list.add(ct);
						}
					}
				}
				myAdapter.notifyDataSetChanged();
				Utils.setGridViewHeight(service, Utils.dip2px(mActivity, 45)
						* (list.size() / 2 + 1));
				break;
			case R.id.btn_restaurant:
				HotelInfoActivity.this.list.clear();
				for (Tools ct : mList) {
					for (int i = 0; i < welfare_restaurant.length; i++) {
						if (welfare_restaurant[i].equals(ct.getTool_id())) {
							list.add(ct);
						}
					}
				}
				myAdapter.notifyDataSetChanged();
				Utils.setGridViewHeight(service, Utils.dip2px(mActivity, 45)
						* (list.size() / 2 + 1));
				break;
			default:
				break;
			}
		}
	}

}
