/*
 * Shows the invoice form screen: onCreate binds the views, then wires the buttons. Back and submit
 * both close the screen. Tapping spinner1 builds a picker dialog anchored to the bottom of the
 * screen. The picker writes each selection into the activity's content field, and the dialog's
 * submit button copies content into spinner1. The dialog and content fields are shared between the
 * activity and its inner classes.
 */
package cn.com.alleno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.alleno.general.PickerView;

import java.util.ArrayList;
import java.util.List;

public class MyInvoiceActivity extends Activity {
	private TextView spinner1;								/**发票类型选择器*/
	private TextView spinner2;								/**邮寄类型选择器*/
	private TextView spinner3;
	private TextView title;									/**页面标题*/
	private Button back;									/**返回按钮*/
	private TextView invoice_max_price;						/**金额上限*/
	private TextView invoice_content;						/**显示内容*/
	private Button submit;									/**操作按钮*/
	private EditText invoice_address;						/**邮寄地址*/
	private EditText invoice_name;							/**抬头名称*/
	private EditText invoice_price;							/**开票金额*/
	private EditText invoice_user_name;						/**真实姓名*/
	private EditText invoice_phone;							/**电话号码*/
	private PopupWindow popupWindow;							/**弹出框*/
	private MyCustomDialog dialog;							/**弹出框*/
	/**
	 * Last text reported by the picker's onSelect callback. It lives on the activity, so it
	 * outlives each dialog and keeps the previous choice until the picker reports another.
	 */
	private String content;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run after setContentView, because findViewById searches the inflated layout.
		// setClick needs the views init found, or its setOnClickListener calls would hit null
		// fields.
		setContentView(R.layout.activity_my_invoice);
		init();			/**初始化数据*/
		setClick();		/**设置监听*/
	}
	/**初始化数据*/
	public void init() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("发票开具");
		back = (Button) findViewById(R.id.title_left_btn);
		invoice_max_price = (TextView) findViewById(R.id.invoice_max_price);
		invoice_content = (TextView) findViewById(R.id.invoice_content);
		submit = (Button) findViewById(R.id.submit);
		spinner1 = (TextView) findViewById(R.id.spinner1);
		spinner2 = (TextView) findViewById(R.id.spinner2);
		invoice_name = (EditText) findViewById(R.id.invoice_name);
		invoice_price = (EditText) findViewById(R.id.invoice_price);
		invoice_address = (EditText) findViewById(R.id.invoice_address);
		invoice_user_name = (EditText) findViewById(R.id.invoice_user_name);
		invoice_phone = (EditText) findViewById(R.id.invoice_phone);
	}
	/**设置监听*/
	public void setClick() {
		back.setOnClickListener(new View.OnClickListener() {		/**返回按钮监听*/
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Submit closes the screen without reading any of the form fields.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		spinner1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and kept in the dialog field, which MyClick
				// dismisses. Its onCreate (layout, picker data, listeners) runs when show is first
				// called.
				dialog = new MyCustomDialog(MyInvoiceActivity.this);
				// Must come before show, because the dialog sets its content view in onCreate
				// during show.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏  
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle);
				window.getDecorView().setPadding(0, 0, 0, 0);
				// The width and height are written into the window's own attributes, making the
				// dialog span the screen width at its content's height.
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.width=WindowManager.LayoutParams.FILL_PARENT;
				wl.height=WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.show();
			}
		});
	}
	/**自定义弹出框事件监听相应类*/
	class MyClick implements View.OnClickListener{
		private String str;
		public MyClick(String str1){
			str = str1;
		}
		@Override
		public void onClick(View v) {
			if(str.equals("close")){
				dialog.dismiss();
			}else if(str.equals("submit")){
				spinner1.setText(content);
				dialog.dismiss();
			}
		}
	}
	/**
	 * A non-static inner class, so its picker callback can write the outer activity's content
	 * field.
	 */
	public class MyCustomDialog extends Dialog {
	    private Context context;
	    private TextView close;
	    private TextView submit;
	    private PickerView picker;
	    public MyCustomDialog(Context context) {
	        super(context);
	        this.context = context;  
	    }
	
	    @Override  
        protected void onCreate(Bundle savedInstanceState) {  
            super.onCreate(savedInstanceState);  
            setContentView(R.layout.picker_view_dialog);
            /**选择开票类型监听*/
            close = (TextView) findViewById(R.id.close);
            submit = (TextView) findViewById(R.id.submit);
            picker = (PickerView) findViewById(R.id.picker);
            // The picker offers a fixed list of eleven place names, rebuilt each time a new dialog
            // is created.
            List<String> data = new ArrayList<String>();
			data.add("北京");
			data.add("天津");
			data.add("河北");
			data.add("河南");
			data.add("山东");
			data.add("内蒙古");
			data.add("广州");
			data.add("重庆");
			data.add("湖北");
			data.add("甘肃");
			data.add("上海");
			picker.setData(data);
			// Each selection overwrites content. Nothing reaches spinner1 until the submit button
			// is pressed.
			picker.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					content = text;
				}
			});
			close.setOnClickListener(new MyClick("close"));
			submit.setOnClickListener(new MyClick("submit"));
    	}
	
	}

}
