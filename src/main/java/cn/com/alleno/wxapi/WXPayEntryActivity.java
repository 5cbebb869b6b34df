/*
 * Receives the WeChat Pay result for the booking order held in Utils.order. onCreate builds its
 * own IWXAPI from Constants.APP_ID and hands it the launching intent, so the SDK calls back
 * onResp. For a pay response, onResp packs the order fields into JSON with data "1" on success or
 * "0" otherwise, encrypts it with DES3 and posts it through Utils.WXorderPayPost on the app's
 * Volley queue. finishView reports the outcome by Utils.pay_type, saves the order and marks a used
 * coupon on success, then closes.
 */
package cn.com.alleno.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.alleno.OrderInfoActivity;
import cn.com.alleno.R;
import cn.com.alleno.application.MyApplication;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Order;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DES3;
import cn.com.alleno.tools.Utils;

import com.android.volley.RequestQueue;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
    private Activity activity;
    private RequestQueue mQueue;
    private Order order;
    /**
     * Set true only after a successful payment's post is issued; finishView opens the order
     * details only when it is true.
     */
    public Boolean isOK = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
	    activity = this; 
	    mQueue = MyApplication.getRequestQueue();
	    
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// The order is read once from the shared Utils.order, so it must be set before the payment
		// starts; both onResp branches read its fields.
		order = Utils.order;
        api.handleIntent(getIntent(), this);
	}
	
	public void finishView(){
		
		// Utils.pay_type selects the outcome: "0" shows the room-taken refund notice, "1" the
		// success path, any other value the failure notice.
		if(Utils.pay_type.equals("0")){
			
			Toast.makeText(activity, "您下手慢啦！房间已被其他客人预定，客服会联系为您办理退款事宜。", Toast.LENGTH_SHORT).show();
		} else if (Utils.pay_type.equals("1")) {
			Toast.makeText(activity, "支付成功，祝畅享今夜！", Toast.LENGTH_SHORT).show();
			// The voucher counts as used only when its id is non-null, non-empty and not the
			// literal text "null"; the coupon found by Utils.coupons_Id is then saved with status
			// "1".
			if(order.getVoucher_Id()!= null && !order.getVoucher_Id().toString().equals("") && !order.getVoucher_Id().toString().equals("null")){
				Coupons coupon = BaseService.findOne(Utils.coupons_Id, Coupons.class);
		        coupon.setVoucher_Sts("1");
		        BaseService.update(coupon);
			}
            // The order is saved through BaseService on the "1" path only.
            BaseService.insert(order);
            if(isOK){
            	Intent intent = new Intent(activity, OrderInfoActivity.class);
    			intent.putExtra("orderId", order.getBooking_Id());
    			startActivity(intent);
            }
		} else {
			Toast.makeText(activity, "支付失败，请重新下单", Toast.LENGTH_SHORT).show();
		}
		// The coupon id is cleared on every path through here, so it is not carried into the next
		// order.
		Utils.coupons_Id = "";   
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only pay responses are handled; any other response type shows a failure toast and
		// closes.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				//向trados发送数据
				String url = Utils.getUrl("trade/tradeAppForBooking.do");
				JSONObject reqParams = new JSONObject();
				try {
					reqParams.put("booking_Id",order.getBooking_Id());
					reqParams.put("ruzhu_Time",order.getRuzhu_Time());
					reqParams.put("guest_Name",order.getGuest_Name());
					reqParams.put("mobile_Nbr",order.getMobile_Nbr());
					reqParams.put("perOrder", Utils.perOrder);
					reqParams.put("memo", order.getMemo());
					reqParams.put("booking_Price", order.getBooking_Price());
					reqParams.put("voucher_Id",order.getVoucher_Id());
					reqParams.put("data", "1");
					//修改订单状态
					order.setBooking_Sts("3");
					// The whole parameter object is replaced by its 3DES-encrypted form before
					// posting.
					reqParams = DES3.jsonToJson3DES(reqParams);
					Utils.WXorderPayPost(url, mQueue, reqParams, activity); 
					// Reached only when the puts, the encryption and the post call all return
					// without throwing.
					isOK = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				//支付失败，请重新下单
				//向trados发送数据
				String url = Utils.getUrl("trade/tradeAppForBooking.do");
				JSONObject reqParams = new JSONObject();
				try {
					reqParams.put("booking_Id",order.getBooking_Id());
					reqParams.put("ruzhu_Time",order.getRuzhu_Time());
					reqParams.put("guest_Name",order.getGuest_Name());
					reqParams.put("mobile_Nbr",order.getMobile_Nbr());
					reqParams.put("perOrder", Utils.perOrder);
					reqParams.put("memo", order.getMemo());
					reqParams.put("booking_Price", order.getBooking_Price());
					reqParams.put("voucher_Id",order.getVoucher_Id());
					// Same payload as the success branch but with data "0", and neither the status
					// change nor isOK is set.
					reqParams.put("data", "0");
					reqParams = DES3.jsonToJson3DES(reqParams);
					Utils.WXorderPayPost(url, mQueue, reqParams, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}else{
			  Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			  finish();
		}
	}
}
