/*
 * Edits the signed-in user's name. init fills the input with the current name from Utils.user. On
 * submit the text is checked in order: non-empty, at least two characters, not all digits, network
 * available, then allowed characters; the first failing check shows a toast. On success the name
 * is saved into Utils.user, the local User table is reduced to that one record, and the id and new
 * name are passed through DES3 and posted via Volley before the screen closes.
 */
package cn.com.alleno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class SetUserNameActivity extends Activity {
	private Activity activity;
	private Button back;
	private TextView title;
	private EditText edit_name;
	private Button submit;
	/**
	 * Static and reassigned on every successful submit from MyApplication.getRequestQueue.
	 */
	public static RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_name);
         activity =this;
         init();
         setClick();
	}

	public void init() {
		back = (Button) findViewById(R.id.title_left_btn);
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("编辑姓名");
		submit = (Button)findViewById(R.id.submit);
		
		edit_name = (EditText)findViewById(R.id.edit_name);
		
		edit_name.setText(Utils.user.getCust_Name());
		
	}
	
	
	public void setClick(){
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//确定提交前进行一些规则判断
				if(edit_name.getText()!=null&&!edit_name.getText().toString().equals("")){
					if(edit_name.getText().toString().length()<2){
						Toast.makeText(activity, "请填写2个及以上字符", Toast.LENGTH_SHORT).show();
					}else if(edit_name.getText().toString().matches("^[0-9]*$")){
						Toast.makeText(activity, "请输入用户姓名", Toast.LENGTH_SHORT).show();
					}else if(!Utils.isNetWorkOk(activity)){
						Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
					}
					else if(!edit_name.getText().toString().matches("^[^\\s`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？][a-zA-Z一-龥.\\s']+$")){
						Toast.makeText(activity,"您输入的内容含有非法字符，请重新输入！", Toast.LENGTH_SHORT).show();
					}
					//正常
					else{
						
						Utils.user.setCust_Name(edit_name.getText().toString());
						// Deletes all User rows before inserting, so only the edited user stays
						// stored.
						BaseService.deleteAll(User.class);
						BaseService.insert(Utils.user);
						Toast.makeText(activity, "编辑完成", Toast.LENGTH_SHORT).show();
						JSONObject param = new JSONObject();
						try {
							param.put("cust_Id", Utils.user.getCust_Id());
							param.put("cust_Name", edit_name.getText().toString());
							mQueue = MyApplication.getRequestQueue();
							// The parameters are replaced by the DES3 output before posting. If
							// anything in this block throws, the stack trace is printed and the
							// screen still closes, while the local save done above remains.
							param = DES3.jsonToJson3DES(param);
							Utils.setUserNamePost(Utils.getUrl("customerApp/updateCustomerNameApp.do"),mQueue,param);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						finish();
					}
				}
				else{
					Toast.makeText(activity, "请编辑姓名", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
