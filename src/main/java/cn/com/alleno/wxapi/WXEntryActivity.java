/*
 * Activity that the WeChat SDK opens to hand back the result of a request: it passes its launching
 * intent to the shared Utils.api, which calls onResp. onResp keeps the response in the static
 * Utils.resp, shows a toast picked by the error code and closes the activity.
 */
package cn.com.alleno.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.alleno.tools.Utils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

 public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Registers with WeChat through Utils when no shared api exists yet, so handleIntent
         // below has an api to dispatch to.
         if(Utils.api == null){
             Utils.regToWx(this);
         }
        Utils.api.handleIntent(getIntent(), this);
}
    
    @Override
    public void onReq(BaseReq arg0) {
        
    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp!= null) {
            Utils.resp = resp;
        }
        String result = "";
    // Codes other than OK, user cancel and auth denied fall to the default text.
    switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK: {
            result = "发送成功";
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
            break;
        }
        case BaseResp.ErrCode.ERR_USER_CANCEL: {
            result = "发送取消";
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
            break;
        }
        case BaseResp.ErrCode.ERR_AUTH_DENIED: {
            result = "发送被拒绝";
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
            break;
        }
        default: {
            result = "发送返回";
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
            break;
        }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A relaunch while the activity is alive arrives here; the new intent is stored and fed to
        // the same shared api, so onResp runs again for it.
        Utils. api.handleIntent(intent, this);
        Toast.makeText(this, "onNewIntent 方法被调用", Toast.LENGTH_LONG).show();
    }
}
