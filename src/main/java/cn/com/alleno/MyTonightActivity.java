/*
 * Personal center screen that switches between a logged-out panel and a logged-in panel by
 * Utils.isLanded, on create and on each resume. On the first check after a login, it loads the
 * stored User into Utils.user and clears the login flags. The head photo comes from a file cached
 * on the SD card under the phone number plus "headPhoto". When that file is missing, a bundled
 * asset is shown and setData downloads and stores the photo, then calls setHeadPhoto again. Each
 * row's listener opens another screen or starts a call.
 */
package cn.com.alleno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alleno.domin.User;
import cn.com.alleno.general.RoundImageView;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.AsyncImageLoader;
import cn.com.alleno.tools.CallService;
import cn.com.alleno.tools.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 我的今晚界面
 *
 */
public class MyTonightActivity extends Activity {
	private LinearLayout ll_not_landing;		/**未登陆*/
	private LinearLayout ll_has_landed;			/**已登陆*/
	private LinearLayout ll_my_order;			/**我的订单*/
	private LinearLayout ll_about_us;			/**关于我们*/
	private LinearLayout ll_my_account;			/**我的账户*/
	private LinearLayout call_phone;			/**拨打电话*/
	private LinearLayout ll_my_wallet;			/**我的钱包*/
	private LinearLayout ll_my_share;			/**我的晒单*/
	private LinearLayout ll_share_with_gifts;	/**晒图领奖*/
	private LinearLayout ll_service_content;	/**服务条款*/
	/**
	 * Set to this in onCreate; the download callback and CallService use it as the context.
	 */
	private Activity activity;					/**本Activity*/
	private Button btn_landing_registered;		/**点击登陆*/
	private Button back;       			  		/**返回按钮*/
	private Button myself;						/**自己*/
	private Button search;						/**搜索按钮*/
	private RoundImageView my_photo;			/**个人头像*/
	private TextView name;						/**姓名*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tonight);
		activity = this;
		init(); 					/**初始化数据*/
		setOnClick();				/**设置监听*/
		isLanded(); 				/**检测是否登陆的方法*/
	}
	/**初始化数据*/
	public void init() {
		ll_not_landing = (LinearLayout) findViewById(R.id.ll_not_landing);
		ll_has_landed = (LinearLayout) findViewById(R.id.ll_has_landed);
		ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
		ll_my_wallet = (LinearLayout) findViewById(R.id.ll_my_wallet);
		ll_my_share = (LinearLayout) findViewById(R.id.ll_my_share);
		ll_share_with_gifts = (LinearLayout) findViewById(R.id.ll_share_with_gifts);
		ll_service_content = (LinearLayout) findViewById(R.id.ll_service_content);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		ll_my_account = (LinearLayout) findViewById(R.id.ll_my_account);
		call_phone = (LinearLayout) findViewById(R.id.call_phone);
		btn_landing_registered = (Button) findViewById(R.id.btn_landing_registered);
		back = (Button) findViewById(R.id.title_left_btn);
		myself = (Button) findViewById(R.id.title_left_myself);
		search = (Button) findViewById(R.id.title_right_search);
		name = (TextView) findViewById(R.id.name);
		my_photo = (RoundImageView) findViewById(R.id.my_photo);
		back.setVisibility(View.VISIBLE);
		myself.setVisibility(View.GONE);
		search.setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.title_name)).setText("我的今晚");
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Re-checks the login flag on every return to this screen, e.g. after LandingActivity, so
		// the panels, name and photo follow Utils.isLanded.
		isLanded();
	}

	/**设置监听*/
	public void setOnClick() {
		/**返回按钮监听*/
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.finish();
			}
		});
		/**我的订单*/
		ll_my_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.startActivity(new Intent(MyTonightActivity.this,MyOrderActivity.class));
			}
		});
		/**关于我们*/
		ll_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.startActivity(new Intent(MyTonightActivity.this,AboutUsActivity.class));
			}
		});
		/**服务条款*/
		ll_service_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.startActivity(new Intent(MyTonightActivity.this,ServiceCotentActivity.class));
			}
		});
		/**我的账户*/
		ll_my_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent intent = new Intent(MyTonightActivity.this,MyAccountActivity.class);
				MyTonightActivity.this.startActivity(intent);
			}
		});
		/**点击登陆*/
		btn_landing_registered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.startActivity(new Intent(MyTonightActivity.this,LandingActivity.class));
			}
		});
		/**我的钱包*/
		ll_my_wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.startActivity(new Intent(MyTonightActivity.this,MyWalletActivity.class));
			}
		});
		/**我的晒单*/
		ll_my_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyTonightActivity.this.startActivity(new Intent(MyTonightActivity.this,MyShareActivity.class));
			}
		});
		/**拨打电话*/
		call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Hands the service number and the "call" action to CallService. The object is
				 // created only for its constructor's effect, and the reference is not kept.
				 new CallService(activity ,"4001234567","call");
			}
		});
	}
	/**检测是否登陆的方法*/
	@SuppressLint("NewApi")
	public void isLanded(){
		// Utils.isLanded is global state set elsewhere. True shows the logged-in panel with name
		// and photo; false shows the login prompt.
		if(Utils.isLanded){
			ll_not_landing.setVisibility(View.GONE);
			ll_has_landed.setVisibility(View.VISIBLE);
			// Runs only on the first check after a login: the first stored User record becomes
			// Utils.user, and the flag is cleared so later calls reuse it. get(0) needs findAll to
			// return a non-empty list.
			if(Utils.isFirstLanded){
				Utils.user = (User) BaseService.findAll(User.class).get(0);
				Utils.isFirstLanded = false;
				// Clears whichever third-party login flag is set, checking WX first; at most one
				// is cleared per pass.
				if(Utils.isWXlanding){
					Utils.isWXlanding = false;
				}else if(Utils.isQQlanding){
					Utils.isQQlanding = false;
				}
			}
			// Utils.user must already be set here, either just now or by an earlier pass.
			name.setText("hello , " +Utils.user.getCust_Name());
			setHeadPhoto();
		}else{
			ll_has_landed.setVisibility(View.GONE);
			ll_not_landing.setVisibility(View.VISIBLE);
		}
	}
	/**拿到头像存到sd卡上的方法*/
	public void setData() {
		// Downloads the profile photo, scales it to 200x200, stores it under the phone number plus
		// "headPhoto", then calls setHeadPhoto again so the stored file is shown. A null bitmap, or
		// one that cannot be stored, leaves the default image, and no new download starts.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(activity);
		asyncImageLoader.downloadImage(Utils.user.getCust_Photo(),false, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap!=null){
					if(Utils.BitmapToSDcard(Utils.user.getPhone()+"headPhoto",Utils.BitmapToBitmap(bitmap, 200.0, 200.0))){
						setHeadPhoto();
					}
				}
			}
		});
	
	}
	/**设置头像*/
	public void setHeadPhoto(){
		// The cached file is keyed by phone number plus "headPhoto", so each phone number has its
		// own stored photo.
		if(Utils.SDcardToBitmap(Utils.user.getPhone()+"headPhoto")!=null){
			Bitmap bm = Utils.SDcardToBitmap(Utils.user.getPhone()+"headPhoto");
			// Drops any cached drawing of the view before the new bitmap is set.
			my_photo.destroyDrawingCache();
			my_photo.setImageBitmap(bm);
		}else{
			// setData's callback calls this method again, which then finds the stored file and
			// takes the first branch.
			setData();
			String str = "head_view";
			AssetManager asm = getAssets();
			InputStream is = null;
			// If the asset cannot be opened, is stays null and the exception is only printed.
			try {
				is = asm.open(str);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	Bitmap bitmap = BitmapFactory.decodeStream(is);
	    	my_photo.setImageBitmap(bitmap);
	    	// Closed only when the open succeeded; a failing close is printed and ignored.
	    	if(is!=null){
	    		try {
	    			is.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
		}
	}
}
