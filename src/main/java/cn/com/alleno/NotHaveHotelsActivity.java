/*
 * Shows the no-hotels page, and its behavior depends on the "activity" extra naming the caller.
 * From CityChangeActivity, it picks night or daytime text by the hour of Utils.time, swaps back
 * for the myself and city buttons, and wires them. From HotelInfoActivity, only back is wired, to
 * finish.
 */
package cn.com.alleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alleno.general.DateUtil;
import cn.com.alleno.tools.Utils;

/**
 * 没有酒店的界面
 *
 */
public class NotHaveHotelsActivity extends Activity {
	public TextView back;          		/**返回按钮*/
	public TextView title;			  	/**页面标题*/
	public TextView myself;				/**自己*/
	public TextView city;				/**城市*/
	public Activity activity;			/**本页面*/
	public LinearLayout ll_night;		/**晚上文字*/
	public LinearLayout ll_not_night;	/**白天文字*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_not_have_hotels);
		back = (TextView) findViewById(R.id.title_left_btn);
		title = (TextView) findViewById(R.id.title_name);
		myself = (TextView) findViewById(R.id.title_left_myself);
		city = (TextView) findViewById(R.id.title_right_search);
		ll_night = (LinearLayout) findViewById(R.id.ll_night);
		ll_not_night = (LinearLayout) findViewById(R.id.ll_not_night);
		title.setText("今晚睡酒店");
		Intent intent = getIntent();
		// Utils.time is parsed as a long and turned into an hour by DateUtil; that hour drives the
		// panel choice below.
		int hour = DateUtil.parseTimeToHour(Long.valueOf(Utils.time));
		if(intent.getSerializableExtra("activity").equals("CityChangeActivity")){
			// Hours 0 to 8 show the night text, e.g. 7 shows ll_night. Hour 9 and later show the
			// daytime text, e.g. 22 shows ll_not_night. A negative hour leaves both panels as the
			// layout set them.
			if(hour>=0&&hour<9){
				ll_night.setVisibility(View.VISIBLE);
				ll_not_night.setVisibility(View.GONE);
			}else if(hour>8){
				ll_night.setVisibility(View.GONE);
				ll_not_night.setVisibility(View.VISIBLE);
			}
			back.setVisibility(View.GONE);
			myself.setVisibility(View.VISIBLE);
			city.setVisibility(View.VISIBLE);
			myself.setOnClickListener(new View.OnClickListener() {	/**点击自己*/
				@Override
				public void onClick(View v) {
					NotHaveHotelsActivity.this.startActivity(new Intent(activity,MyTonightActivity.class));
				}
			});
			// The city button only closes this page, returning to the screen below it.
			city.setOnClickListener(new View.OnClickListener() {		/**点击城市*/
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else if(intent.getSerializableExtra("activity").equals("HotelInfoActivity")){
			back.setOnClickListener(new View.OnClickListener() {		/**点击返回*/
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
