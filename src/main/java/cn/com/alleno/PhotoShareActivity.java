/*
 * Shows a three-column grid of photos and opens a larger view of the tapped one. onCreate reads a
 * Hotels record via the "hotelId" extra, binds the title bar and fills list through getData. Only
 * after that does it build MyAdapter over the same list, so the grid sees all entries from its
 * first layout. Tapping a cell sends that entry's image URL to ReviewImages.
 */
package cn.com.alleno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.alleno.domin.Hotels;
import cn.com.alleno.service.BaseService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoShareActivity extends Activity {
	private Hotels hotel;
	private TextView hotel_name;
	private GridView share_gv;
	private TextView title;
	private Button back;
	/**
	 * Each map holds a single "url" key. The same list object is shared by getData, MyAdapter and
	 * the item click handler, so a grid position indexes all of them identically.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	public MyAdapter myAdapter;
	public Activity activity;
	/**
	 * Holds the cell holder that getView handled most recently; it is overwritten on every getView
	 * call.
	 */
	public HolderView holder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_share);
		hotel = BaseService.findOne(getIntent().getSerializableExtra("hotelId"), Hotels.class);
		LayoutInflater mInflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		activity = this;
		init();
		getData();
		myAdapter = new MyAdapter(list, mInflater);
		share_gv.setAdapter(myAdapter);
		share_gv.setVerticalScrollBarEnabled(false);
		setClick();
	}
	
	//初始化操作
	public void init(){
		share_gv = (GridView)findViewById(R.id.share_gv);
		title = (TextView) findViewById(R.id.title_name);
		back = (Button) findViewById(R.id.title_left_btn);
		hotel_name = (TextView) findViewById(R.id.hotel_name);
		title.setText("照片分享");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void getData(){
		// Builds 200 entries that cycle through six image URLs by i % 6. Remainders 1 to 5 pick
		// the matching branch and remainder 0 falls to the else, so entries 0, 6, 12 and so on
		// share the last URL.
		for(int i=0;i<200;i++){
			Map<String,String> map = new HashMap<String,String>();
			if(i%6==1)
				map.put("url", "http://www.nmghyfw.com/Upload_Files/Fl201105061127117107.JPG");
			else if(i%6==2)
				map.put("url", "http://pic17.nipic.com/20111021/7251336_121336854000_2.jpg");
			else if(i%6==3)
				map.put("url", "http://pic12.nipic.com/20110217/5713677_130515232130_2.jpg");
			else if(i%6==4)
				map.put("url", "http://img1.imgtn.bdimg.com/it/u=1147751574,2470098163&fm=21&gp=0.jpg");
			else if(i%6==5)
				map.put("url", "http://hotel.huoche.com/SunnyFiles/sunnychina/hotel_images/19/2012328261711904.jpg");
			else
				map.put("url", "http://img.zuzuche.com/tao/65/f5e28adc48e6a140189b55d000d09c9b.jpg");
			list.add(map);
		}
	}

	
	public void setClick(){
		share_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PhotoShareActivity.this,ReviewImages.class);
				// The URL string itself, not a hotel id, is sent under "hotelId"; ReviewImages
				// reads it back as the image to show.
				intent.putExtra("hotelId", list.get(position).get("url"));
				startActivity(intent);
			}
			
		});
	}

	public class HolderView{
		public ImageView image;
	}

	
	class MyAdapter extends BaseAdapter{
		private List<Map<String, String>> mList;
		private LayoutInflater mInflater;
		public MyAdapter(List<Map<String, String>> mList,LayoutInflater mInflater)
		{
			this.mList=mList;
			this.mInflater=mInflater;
		}
		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new cell is inflated and tagged with a fresh HolderView. A recycled cell reuses
			// its tagged holder, so findViewById runs only once per cell view.
			if(convertView==null){
				holder = new HolderView();
				convertView = mInflater.inflate(R.layout.photo_share_item, parent,false);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				// Cell width is a third of the grid width minus one pixel, and height is the width
				// divided by 3.2 minus one. For example, a 960-pixel grid gives 319 by 299.
				convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3 - 1, (int) (parent.getWidth() / 3.2) - 1));
				convertView.setTag(holder);
			}else{
				holder = (HolderView) convertView.getTag();
				convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3 - 1, (int) (parent.getWidth() / 3.2) - 1));
			}
			// This runs for both new and recycled cells, so a reused view is pointed at the image
			// for its current position.
			ImageLoader.getInstance().displayImage(mList.get(position).get("url"), holder.image, MainActivity.options);
			return convertView;
		}
		
	}

}
