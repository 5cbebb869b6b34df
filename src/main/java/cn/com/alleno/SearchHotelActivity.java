/*
 * Lets the user pick a city, then a business district, from fixed lists, and also opens a share
 * panel. Clicks on city and district go through ClickEvent to showDialog, which writes the chosen
 * item into the clicked TextView. Choosing a city also stores its position in index and resets the
 * district text; the district dialog uses that index to select a row of business_string. The
 * search button closes the screen, and a separate button opens WebViewActivity.
 */
package cn.com.alleno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class SearchHotelActivity extends Activity {

	// 选择城市按钮
	private TextView city;
	// 选择商圈
	private TextView business_circle;
	// 地理名称输入框
	private EditText place_name;
	// 搜索按钮
	private Button search;
	// 返回按钮
	private Button back;
	// 右按钮
	private Button myself;

	// 弹框控件
	private Activity activity;

	// 标志，为TRUE，已点击城市
	private Boolean cityChosen = false;

	// 城市数组
	private String[] city_string = { "北京市", "天津" };
	// 商圈数组
	private String[][] business_string = {
			{ "海淀区", "朝阳区", "东城区", "西城区", "石景山区", "丰台区", "房山区", "通州区", "大兴区", "门头沟区",
					"昌平区", "顺义区", "怀柔区", "平谷区", "密云县", "延庆县" },
			{ "和平", "河西", "河东", "南开", "红桥", "河北", "东丽", "西青", "津南", "北辰", "塘沽", "大港", "汉沽",
					"宝坻", "武清", "蓟县", "宁河", "静海" } };
	private Button share;
	
	/**
	 * The share controller from the social SDK factory; only the share branch of ClickEvent uses
	 * it.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Button webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_hotel);
		activity = this;
		init();
		// Each registration creates its own ClickEvent, but the handler compares the clicked view
		// against the fields, so any instance can serve every button.
		city.setOnClickListener(new ClickEvent());
		business_circle.setOnClickListener(new ClickEvent());
		place_name.setOnClickListener(new ClickEvent());
		search.setOnClickListener(new ClickEvent());
		share.setOnClickListener(new ClickEvent());
	}

	public void init() {
		city = (TextView) findViewById(R.id.city);
		business_circle = (TextView) findViewById(R.id.business_circle);
		place_name = (EditText) findViewById(R.id.place_name);
		search = (Button) findViewById(R.id.search);
		back = (Button) findViewById(R.id.title_left_btn);
		myself = (Button) findViewById(R.id.title_right_search);
		share = (Button) findViewById(R.id.share);
		webview = (Button) findViewById(R.id.web);

		back.setVisibility(View.VISIBLE);
		myself.setVisibility(View.GONE);

		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SearchHotelActivity.this, WebViewActivity.class));
			}
		});
	}

	public void showDialog(Context context, String title, final String[] str,
			final View view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.image_01);

		builder.setTitle(title);

		builder.setItems(str, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the city dialog records which; for example, picking the second city sets
				// index to 1, so the district dialog later shows the second row.
				if (view == city) {
					index = which;
					business_circle.setText("热门商圈");
				}
				// The picked string is written into whichever TextView opened the dialog.
				String content = str[which];
				((TextView) view).setText(content);
			}
		});

		builder.show();

	}

	// dialog选中的条目序号
	private Integer index;

	public void setOnClick() {
		city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
	}

	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == city) {
				// cityChosen becomes true as soon as the dialog opens, before any pick, which is
				// why the district branch also requires index to be non-null.
				cityChosen = true;
				showDialog(activity, "城市", city_string, city);
			} else if (v == business_circle) {
				// 城市对话框可能被取消而未选中城市
				if (cityChosen && index != null) {
					showDialog(activity, "商圈", business_string[index],
							business_circle);
				} else {
					Toast.makeText(activity, "请选择城市！", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (v == search) {
				finish();
			} else if (v == share) {


				// Sets the platforms offered by the share panel before it is opened.
				mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				        SHARE_MEDIA.WEIXIN_CIRCLE,
				        SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
				        SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,
				        SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN);
				
				mController.openShare(activity, false);
				
				// The shared image is a bitmap taken from a drawable resource, and it is attached
				// to the controller after openShare is called.
				UMImage urlImage = new UMImage(SearchHotelActivity.this, ((BitmapDrawable)getResources().getDrawable(R.drawable.img1)).getBitmap());
				mController.setShareMedia(urlImage);
			}
		}

	}
}
