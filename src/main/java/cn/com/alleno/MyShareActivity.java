/*
 * Shows the share screen: it inflates its layout, sets the title to 我的晒单 and makes the title bar's
 * left button finish the activity.
 */
package cn.com.alleno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 我的晒单界面
 *
 */
public class MyShareActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		((TextView) findViewById(R.id.title_name)).setText("我的晒单");
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
