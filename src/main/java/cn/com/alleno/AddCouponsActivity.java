/*
 * Screen for redeeming a coupon code. onCreate inflates the layout, init looks up the views and
 * sets the title, and setClick wires the buttons. The back button closes the screen, and the
 * submit button only shows a success toast.
 */
package cn.com.alleno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AddCouponsActivity extends Activity {
	private Activity activity;
	private TextView title;
	private Button back;
	private Button submit; // 提交按钮
	private TextView coupons_ok; // 兑换按钮
	private EditText input_coupons; // 输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_add_coupons);
		// init must run before setClick, because setClick attaches listeners to the back and
		// submit buttons that init looks up.
		init();
		setClick();
	}
	
	public void init() {
		title = (TextView) findViewById(R.id.title_name);
		coupons_ok = (TextView) findViewById(R.id.coupons_ok);
		back = (Button) findViewById(R.id.title_left_btn);
		submit = (Button) findViewById(R.id.submit);
		input_coupons = (EditText) findViewById(R.id.input_coupons);
		
		title.setText("兑换优惠券");
	}
	
	public void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "优惠券兑换成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
