/*
 * Shows one image, whose URL arrives in the "hotelId" extra, repeated nine times. init wires the
 * back button and title and looks up the layout views. setData then appends to ll_images, nine
 * times over, an ImageView filled through ImageLoader followed by a small spacer TextView.
 */
package cn.com.alleno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ReviewImages extends Activity {
	private TextView hotel_name;
	private TextView user_name;
	private TextView date;
	private LinearLayout ll_images;
	private TextView title;
	private String url;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_images);
		
		// Read back as a String because PhotoShareActivity stores the image URL string under this
		// key.
		url = (String) getIntent().getSerializableExtra("hotelId");
		
		init();
		setData();
	}
	
	public void init(){
		back = (Button) findViewById(R.id.title_left_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		hotel_name = (TextView)findViewById(R.id.hotel_name);
		user_name = (TextView)findViewById(R.id.user_name);
		date = (TextView)findViewById(R.id.date);
		ll_images = (LinearLayout)findViewById(R.id.ll_images);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("照片分享");
	}
	
	public void setData(){
		for(int i=0;i<9;i++){
			
			ImageView image = new ImageView(this);
			ImageLoader.getInstance().displayImage(url, image, MainActivity.options);
	        WindowManager wm = this.getWindowManager();  
	        int width  = wm.getDefaultDisplay().getWidth();  
			// The side length equals the display width, so each image is square; a 720-pixel-wide
			// display gives 720 by 720.
			image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
			ll_images.addView(image);
			TextView tv = new TextView (this);
			// An empty 100 by 20 TextView that acts as a gap between consecutive images.
			tv.setLayoutParams(new ViewGroup.LayoutParams(100, 20));
			ll_images.addView(tv);
		}
	}

}
