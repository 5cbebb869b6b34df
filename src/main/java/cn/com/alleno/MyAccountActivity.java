/*
 * Shows the signed-in user's phone number, name and head photo, and lets the user replace the
 * photo. init picks the photo to show: the copy saved on the card from an earlier change comes
 * first, and the bundled "head_view" asset is used when the profile has no photo. Tapping the
 * photo row opens the system picker with crop extras. onActivityResult saves the chosen bitmap
 * under the phone number plus "headPhoto", shows it, points uploadFile at the saved copy and
 * starts a thread. That thread runs uploadFile(), which POSTs the file as multipart form data and
 * posts a toast back to the UI thread.
 */
package cn.com.alleno;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.general.RoundImageView;
import cn.com.alleno.tools.CallService;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAccountActivity extends Activity {
	private TextView title;
	private Button back;
	private LinearLayout my_photo;
	private LinearLayout my_name;
	private TextView my_name_tv;
	private TextView user_id;
	private Button exit;
	private RoundImageView my_photo_image;
	private Activity activity;
	/**
	 * Both fields are overwritten in onActivityResult before each upload thread starts;
	 * uploadFile() reads the uploadFile field as the path of the file to send.
	 */
	private String newName = "image.jpg";
	private String uploadFile = "/sdcard/image.JPG";
	public static RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		activity = this;
		// init must run first because setData and setClick use the views it looks up.
		init();
		setData();
		setClick();

	}

	public void init() {
		title = (TextView) this.findViewById(R.id.title_name);
		title.setText("我的账号");

		back = (Button) this.findViewById(R.id.title_left_btn);

		my_photo = (LinearLayout) this.findViewById(R.id.my_photo);
		my_photo_image = (RoundImageView) this
				.findViewById(R.id.my_photo_image);

		my_name = (LinearLayout) this.findViewById(R.id.my_name);
		my_name_tv = (TextView) this.findViewById(R.id.my_name_tv);

		user_id = (TextView) this.findViewById(R.id.user_id);

		exit = (Button) this.findViewById(R.id.exit);
		// If the profile has a photo but nothing is cached on the card, neither branch runs and
		// the view keeps whatever the layout gives it.
		if (Utils.SDcardToBitmap(Utils.user.getPhone() + "headPhoto") != null) {
			my_photo_image.setImageBitmap(Utils.SDcardToBitmap(Utils.user
					.getPhone() + "headPhoto"));
		} else if (Utils.user.getCust_Photo() == null
				|| Utils.user.getCust_Photo().equals("")) {
			// No photo on the card or in the profile: use the bundled default head image
			String fileName = "head_view";
			AssetManager asm = getAssets();
			InputStream is = null;
			try {

				is = asm.open(fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			my_photo_image.setImageBitmap(bitmap);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public void setClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		my_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked photo is uploaded at once, so the picker only opens while the network
				// is available.
				if (Utils.isNetWorkOk(activity)) {
					Intent intent2 = getImageClipIntent();
					// Request code 2 is the value onActivityResult checks to recognise the
					// picker's result.
					startActivityForResult(intent2, 2);
				} else {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		my_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAccountActivity.this,
						SetUserNameActivity.class));

			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt and the "my_account" tag are handed to CallService, which handles
				// what happens once the user answers.
				new CallService(activity, "您确定退出当前账号？", "my_account");

			}
		});

	}

	public void setData() {
		user_id.setText(Utils.user.getPhone());
		my_name_tv.setText(Utils.user.getCust_Name());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled picker, leaves the current photo as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				Bitmap bmp = data.getParcelableExtra("data");
				if (bmp == null && data.getData() != null) {// 新的系统只返回图片的Uri
					try {
						// The 200 by 200 bound matches the outputX and outputY requested in
						// getImageClipIntent.
						bmp = Utils.BitmapToBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 200.0, 200.0);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If neither the inline bitmap nor the Uri gives an image, nothing is saved or
				// uploaded.
				if (bmp == null) {
					Toast.makeText(activity, "头像上传失败，格式不符。", Toast.LENGTH_SHORT).show();
					return;
				}

				Utils.BitmapToSDcard(Utils.user.getPhone() + "headPhoto", bmp);// 新的图片保存在本地
				// The photo is shown as read back from the card, so the view shows the same copy
				// that will be uploaded.
				my_photo_image.setImageBitmap(Utils.SDcardToBitmap(Utils.user
						.getPhone() + "headPhoto"));
				newName = Utils.user.getPhone() + "headPhoto";
				// uploadFile must be set before the thread starts, because uploadFile() reads this
				// field.
				uploadFile = Utils.getBitmapPath(Utils.user.getPhone()
						+ "headPhoto");
				// The upload runs on its own thread because Android does not allow network calls
				// on the main thread.
				new Thread() {
					@Override
					public void run() {
						uploadFile();
						super.run();
					}
				}.start();
			}
		}
	}

	/**
	 * Builds the multipart body by hand: an opening boundary line, a Content-Disposition header, a
	 * blank line, the raw file bytes, a CRLF and the closing boundary. It returns the first line
	 * of the response, or "" if any step throws; a throw also switches the toast to the failure
	 * message.
	 */
	private String uploadFile() {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		String urlString = "";
		String result = "";
		String message = "头像上传成功";
		try {
			urlString = Utils.getUrl("customerServlet.do");
			// cust_Id in the query string links the upload to the current customer.
			urlString += ("?cust_Id=" + Utils.user.getCust_Id() + "&");
			urlString += "cust_Name=asdf";
			/* 建立连接 */
			URL url = new URL(urlString);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);

			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The boundary here must match the one written into the body: with "*****" the part
			// opens with "--*****" and the body ends with "--*****--".
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"asdf\";filename=\"" + "asdf" + "\"" + end);
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(uploadFile);

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;

			// The file is copied in 1024-byte chunks until read returns -1 at end of file.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			/* 取得Response内容 */
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Each byte is stored as one char in the range 0 to 255, so re-encoding as ISO-8859-1
			// recovers the original bytes, which the reader then decodes as UTF-8.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			ds.close();

			InputStream inStream = new ByteArrayInputStream(b.toString().getBytes("ISO-8859-1"));
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inStream, "UTF-8"));
			result = reader.readLine();
			reader.close();
			inStream.close();

		} catch (Exception e) {
			message = "头像上传失败，格式不符。";
			e.printStackTrace();
		}
		final String toast = message;
		// A toast has to be shown on the UI thread, so the message is posted there from the upload
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
			}
		});
		return result;
	}

	private Intent getImageClipIntent() {
		Intent intent;
		// On releases newer than JELLY_BEAN_MR2 the picker is started with ACTION_PICK on the
		// external media store; on older ones ACTION_GET_CONTENT is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// 开启Pictures画面Type设定为image
		}
		intent.setType("image/*");
		// These extras ask for a square 200 by 200 crop returned inline as the "data" extra, which
		// onActivityResult reads first.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setData runs again here so that a name changed in SetUserNameActivity shows when the
		// user comes back.
		setData();

	}
}
