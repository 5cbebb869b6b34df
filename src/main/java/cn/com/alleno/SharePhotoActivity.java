/*
 * Lets the user pick up to nine photos, each cropped square by the system picker, shows them in a
 * grid of up to three rows, and checks that text and at least one photo are given before closing.
 * onCreate binds the views, attaches listeners, then lays out the grid. The add button and every
 * thumbnail launch the same picker with request code 2. A thumbnail click records its slot in num,
 * changeImage and isAdd, and onActivityResult reads those flags to either replace that bitmap or
 * append a new one, then redraws through setData.
 */
package cn.com.alleno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoActivity extends Activity {
    private Activity activity;
    private TextView title;
    private EditText order_content;
    private LinearLayout ll_image1, ll_image2, ll_image3;
    private Button back, add_photo, title_right;
    private TextView title_submit;
    /**
     * Picked bitmaps in display order. The add button stops at nine because listImage holds only
     * nine views, and bitmap i is always drawn into listImage entry i.
     */
    private List<Bitmap> list = new ArrayList<Bitmap>();
    private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    private View clickImage;
    /**
     * Index of the thumbnail last clicked; set in the thumbnail listener and used in
     * onActivityResult to pick which bitmap to replace.
     */
    private Integer num;
    /**
     * The nine image views in grid order, so index j here lines up with index j in list.
     */
    List<ImageView> listImage = new ArrayList<ImageView>();
    
    /**
     * True only while a picker started from a thumbnail is pending; every result path resets it to
     * false.
     */
    private Boolean changeImage = false;
    /**
     * True when the clicked slot lies past the last bitmap. With 2 bitmaps, clicking index 4 gives
     * 4 > 1, so the result is appended instead of replacing.
     */
    private Boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_photo);
        activity = this;
        // init must run first: setClick attaches listeners to the views found there and loops over
        // the listImage it fills.
        init();
        setClick();
        setData();
    }

    public void init() {
        title = (TextView) findViewById(R.id.title_name);
        order_content = (EditText) findViewById(R.id.order_content);
        back = (Button) findViewById(R.id.title_left_btn);
        add_photo = (Button) findViewById(R.id.add_photo);
        title_submit = (TextView) findViewById(R.id.title_submit);
        title_right = (Button) findViewById(R.id.title_right_search);
        ll_image1 = (LinearLayout) findViewById(R.id.ll_image1);
        ll_image2 = (LinearLayout) findViewById(R.id.ll_image2);
        ll_image3 = (LinearLayout) findViewById(R.id.ll_image3);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
        image6 = (ImageView) findViewById(R.id.image6);
        image7 = (ImageView) findViewById(R.id.image7);
        image8 = (ImageView) findViewById(R.id.image8);
        image9 = (ImageView) findViewById(R.id.image9);
        title.setText("分享照片");
        title_right.setVisibility(View.GONE);
        title_submit.setVisibility(View.VISIBLE);
        // All rows stay hidden until setData finds at least one bitmap.
        ll_image1.setVisibility(View.GONE);
        ll_image2.setVisibility(View.GONE);
        ll_image3.setVisibility(View.GONE);
        listImage.add(image1);
        listImage.add(image2);
        listImage.add(image3);
        listImage.add(image4);
        listImage.add(image5);
        listImage.add(image6);
        listImage.add(image7);
        listImage.add(image8);
        listImage.add(image9);
    }

    public void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePhotoActivity.this.finish();
            }
        });
        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the thumbnail state makes onActivityResult append the picked image.
                if(list.size()<9){
                	changeImage = false;
                	clickImage = null;
                    Intent intent = getImageClipIntent();
                    startActivityForResult(intent, 2);
                }
            }
        });
        title_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is checked before photos, so with both missing only the text prompt
                // appears.
                if (order_content.getText() == null || order_content.getText().toString().equals("")) {
                    Toast.makeText(activity, "请填写您的心情与感受", Toast.LENGTH_SHORT).show();
                } else if (list.size() == 0) {
                    Toast.makeText(activity, "请您分享图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The text and bitmaps are not passed anywhere here; the activity just closes.
                    SharePhotoActivity.this.finish();
                }
            }
        });
        
        for (int i = 0; i < listImage.size(); i++) {
            listImage.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickImage = v;
                    changeImage = true;
                    // Scans all nine views to find which one was tapped, then decides between
                    // replace and append.
                    for(int j = 0;j<9;j++){
                    	if(v.equals(listImage.get(j))){
                    		num = j;
                    		if(j>list.size()-1){
                    			isAdd = true;
                    		}else{
                    			isAdd = false;
                    		}
                    	}
                    }
                    Intent intent = getImageClipIntent();
                    startActivityForResult(intent, 2);
                }
            });
        }
    }

    /**
     * Shows one row for 1 to 3 bitmaps, two for 4 to 6 and all three for 7 or more; with 5
     * bitmaps, rows 1 and 2 show. It then draws bitmap i into view i. An empty list leaves the
     * layout unchanged.
     */
    public void setData() {
        if (null != list && list.size() > 0) {
            if (list.size() < 4) {
                ll_image1.setVisibility(View.VISIBLE);
                ll_image2.setVisibility(View.GONE);
                ll_image3.setVisibility(View.GONE);
            } else if (list.size() < 7) {
                ll_image1.setVisibility(View.VISIBLE);
                ll_image2.setVisibility(View.VISIBLE);
                ll_image3.setVisibility(View.GONE);
            } else if (list.size() > 6) {
                ll_image1.setVisibility(View.VISIBLE);
                ll_image2.setVisibility(View.VISIBLE);
                ll_image3.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < list.size(); i++) {
                listImage.get(i).setImageBitmap(list.get(i));
                listImage.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The crop comes back inline under "data" because the picker intent asks for
                    // return-data.
                    Bitmap bmp = data.getParcelableExtra("data");
                    if(changeImage==true){
                    	changeImage = false;
                    	clickImage = null;
                    	if(isAdd==false){
	                    	// Rebuilds the list with bmp swapped in at num. For example, [a,b,c]
	                    	// with num 1 becomes [a,bmp,c].
	                    	List<Bitmap> mlist = new ArrayList<Bitmap>();
	                    	for (int i = 0; i < list.size(); i++) {
	                    		if(i == num){
	                    			mlist.add(bmp);
	                    		} else{
	                    			mlist.add(list.get(i));
	                    		}
	                    	}
	                    	list.clear();
	                    	list.addAll(mlist);
                    	}else{
                    		// A tap on an empty slot appends, so the new bitmap takes the next
                    		// free index and not necessarily num.
                    		list.add(bmp);
                    	}
                    }else{
                    	list.add(bmp);
                    }
                    setData();
                    break;
                default:
                	// Results for any other request code only reset the thumbnail state and leave
                	// list alone.
                	changeImage = false;
                	clickImage = null;
                    break;
            }
        }else{
        	// A cancelled pick also resets the state, so a later add button result is not treated
        	// as a replacement.
        	changeImage = false;
        	clickImage = null;
        }
    }

    // Image picker that asks for a square 200x200 crop returned inline as "data"
    private Intent getImageClipIntent() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        }
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        return intent;
    }
}
