/*
 * Shows a static about-us screen whose title comes from the getTitleText hook, so subclasses can
 * reuse the same layout with another title; the title bar's left button closes the screen.
 */
package cn.com.alleno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.title_name)).setText(getTitleText());
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected String getTitleText() {
		return "关于我们";
	}
}
