/*
 * Seeds the local store with default amenity records and restores a saved user into the shared
 * Utils session state. The work runs on a new background thread, so Utils.user and Utils.isLanded
 * may still be unset when getData returns.
 */
package cn.com.alleno.general;

import cn.com.alleno.R;
import cn.com.alleno.domin.Tools;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class GetData {
	String uriAPI = "http://192.168.1.100:8080/test/test.jsp?u=demo_user&p=PASSWORD_PLACEHOLDER";
	
    public void getData(){
    	new Thread(){
    		public void run() {
    			// Seeding happens only when findAll returns null; any non-null list, even an empty
    			// one, is left unchanged.
    			List<Tools> toolsList = (List<Tools>) BaseService.findAll(Tools.class);
    			if(toolsList == null){
    				toolsList = new ArrayList<Tools>();
    				Integer[] iconArray = { R.drawable.xingzhengjiulang,
    						R.drawable.spaserver, R.drawable.jianshenfang,
    						R.drawable.shineiyongchi, R.drawable.shiwaiyongchi,
    						R.drawable.chongwu, R.drawable.notchongwu,
    						R.drawable.daikeboche, R.drawable.tingchechang,
    						R.drawable.wifi, R.drawable.canyin, R.drawable.jiuba,
    						R.drawable.kefanngsongcan, R.drawable.mianfeizaodian,
    						R.drawable.chufang, R.drawable.dianshi,
    						R.drawable.minibar, R.drawable.notminibar,
    						R.drawable.weibolu, R.drawable.xiyuyongpin };
    				// Labels pair with iconArray by index, so both arrays must keep the same order
    				// and length.
    				String[] stringArray = { "行政酒廊", "SPA服务", "健身房",
    						"室内泳池", "室外泳池", "宠物", "禁止宠物", "代客泊车",
    						"停车场", "WIFI覆盖", "餐饮服务", "酒吧", "客房送餐",
    						"免费早点", "厨房", "电视", "MiniBar", "无MiniBar",
    						"微波炉", "洗浴用品" };
    				for (int i = 0; i < iconArray.length; i++) {
    					Tools tools = new Tools();
    					tools.setId(i + "");
    					// For i = 0 the record gets id "0", tool id "4" and its icon's resource id
    					// as text.
    					tools.setTool_id((i + 4) + "");
    					tools.setDrawable(iconArray[i] + "");
    					tools.setContent(stringArray[i]);
    					// Indexes 0 to 9 are hotel amenities, 10 to 13 restaurant and 14 to 19
    					// room; for example i = 12, 客房送餐, is restaurant.
    					if (i < 10) {
    						tools.setType("hotel");
    					} else if (i >= 10 && i < 14) {
    						tools.setType("restaurant");
    					} else if (i > 13) {
    						tools.setType("room");
    					}
    					toolsList.add(tools);
    				}
    				BaseService.insert(toolsList);
    			}
    			// The first stored user becomes the signed-in user.
    			if(BaseService.findAll(User.class)!=null){
    				Utils.user = (User) BaseService.findAll(User.class).get(0);
    				Utils.isLanded = true;
    			}
    		};
    	}.start();
    }
}
