/*
 * Wallet screen with coupon and invoice rows. onCreate starts MyCouponsActivity and finishes at
 * once, so the user lands on the coupons screen.
 */
package cn.com.alleno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的钱包界面
 *
 */
public class MyWalletActivity extends Activity {
	private Button back;					/**返回按钮*/
	private LinearLayout ll_my_coupons;		/**我的优惠券*/
	private LinearLayout ll_my_invoice;		/**我的发票*/
	private TextView coupons_num;			/**优惠券数量*/
	private TextView title;					/**页面标题*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		startActivity(new Intent(this,MyCouponsActivity.class));
		// finish does not return from onCreate, so init and setClick still run before the activity
		// closes.
		finish();
		init();			/**初始化数据*/
		setClick();		/**设置监听*/
	}
	/**初始化数据*/
	public void init() {
		ll_my_coupons = (LinearLayout) findViewById(R.id.ll_my_coupons);
		ll_my_invoice = (LinearLayout) findViewById(R.id.ll_my_invoice);
		title = (TextView) findViewById(R.id.title_name);
		coupons_num = (TextView) findViewById(R.id.coupons_num);
		back = (Button) findViewById(R.id.title_left_btn);
		title.setText("我的钱包");
	}
	/**设置监听*/
	public void setClick() {
		back.setOnClickListener(new View.OnClickListener() {		/**返回按钮监听*/
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The coupon row opens MyCouponsActivity and the invoice row opens MyInvoiceActivity; back
		// only finishes.
		ll_my_coupons.setOnClickListener(new View.OnClickListener() {	/**点击我的优惠券*/
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyWalletActivity.this,MyCouponsActivity.class));
			}
		});
		ll_my_invoice.setOnClickListener(new View.OnClickListener() {	/**点击我的发票*/
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyWalletActivity.this,MyInvoiceActivity.class));
			}
		});
	}
}
