/*
 * Shows a reminder dialog from the common_dialog layout, chosen by the name string: dialing a
 * service number, asking the user to log in before booking, plain notices for order or share, and
 * logging out from the account screen. Both constructors store their arguments and then build and
 * show the dialog at once, so creating a CallService is the whole call. The name is checked twice:
 * once to fill the text when the dialog opens, and again in the OK listener to pick the action.
 */
package cn.com.alleno.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alleno.LandingActivity;
import cn.com.alleno.R;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Order;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;

/*
*拨打客服电话、登录预订、退出登录等提示对话框
 */
public class CallService {
    /**
     * The text shown in the dialog; for "call" it is also the phone number placed after "tel:" in
     * the dial intent.
     */
    private String content;
    private Activity mActivity;
    private String name;
    private int number;
    public CallService(Activity mActivity, String content, String name){
        this.mActivity = mActivity;
        this.content = content;
        this.name = name;
        this.callServiceDialog();
    }
    public CallService(Activity mActivity,String content,String name,int number){
        this.mActivity= mActivity;
        this.content = content;
        this.name = name;
        this.number = number;
        this.callServiceDialog();
    }
    public void callServiceDialog(){
        View view = mActivity.getLayoutInflater().inflate(R.layout.common_dialog, null);
        TextView title = (TextView)view.findViewById(R.id.dialog_title);
        TextView message = (TextView)view.findViewById(R.id.dialog_message);
        TextView message2 = (TextView)view.findViewById(R.id.dialog_message2);
        Button close = (Button)view.findViewById(R.id.dialog_cancel);
        Button ok = (Button)view.findViewById(R.id.dialog_sure);
        final Dialog dialog = new Dialog(mActivity,R.style.blank_dialog);
        // message2 starts visible so the booking prompt shows its second line; the call branch
        // hides it again below.
        message2.setVisibility(View.VISIBLE);
        dialog.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
        dialog.show();
        title.setText("提醒：");
        if(name.equals("call")){
            // An empty or null number only raises a toast; the dialog stays open and its message
            // is still set.
            if("".equals(content)||content==null){
                Toast.makeText(mActivity,"电话号码为空",Toast.LENGTH_SHORT).show();
            }
            message.setText("是否拨打客服电话："+content);
            message2.setText("（一键呼叫好吗？）");
            message2.setVisibility(View.INVISIBLE);
        }
        if(name.equals("booking")){
            // Without a network, the dialog that was just shown is cancelled and only the toast
            // remains.
            if(Utils.isNetWorkOk(mActivity)){
                message.setText("需登录后才可预订酒店"+content);
                message2.setText("（去登录好吗？）");
            }else{
                Toast.makeText(mActivity,"当前无网络，请检查网络！",Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        }
        if(name.equals("order_info")){
            if(Utils.isNetWorkOk(mActivity)){
                message.setText(content);
            }else{
                Toast.makeText(mActivity,"当前无网络，请检查网络！",Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        }
        if(name.equals("my_share")){
            if(Utils.isNetWorkOk(mActivity)){
                message.setText(content);
            }else{
                Toast.makeText(mActivity,"当前无网络，请检查网络！",Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        }
        // Unlike the other notices, the account text is shown without a network check.
        if(name.equals("my_account")){
            message.setText(content);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each known name takes exactly one branch; any other name leaves OK with no
                // effect.
                if(name.equals("call")){
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+content));
                    mActivity.startActivity(phoneIntent);
                    dialog.cancel();
                }else if(name.equals("booking")){
                        Intent intent = new Intent(mActivity,LandingActivity.class);
                        mActivity.startActivity(intent);
                        dialog.cancel();
                }else if(name.equals("order_info")){
                    dialog.cancel();
                }else if(name.equals("my_share")){
                    dialog.cancel();
                }else if(name.equals("my_account")){
                    // Logging out clears the stored User, Coupons and Order records and the login
                    // flags. It then puts a new empty User into Utils.user, so later readers get
                    // an object rather than null, and finishes the current activity.
                    BaseService.deleteAll(User.class);
                    Utils.user = null;
                    Toast.makeText(mActivity,"已退出登录",Toast.LENGTH_SHORT).show();
                    Utils.isLanded = false;
                    Utils.isFirstLanded = true;
                    BaseService.deleteAll(User.class);
                    BaseService.deleteAll(Coupons.class);
                    BaseService.deleteAll(Order.class);
                    Utils.user =  new User();//新建user
                    mActivity.finish();
                }
            }
        });
    }
}
