/*
 * Static string constants for the WeChat app id, merchant number and API key; APP_ID registers the
 * payment API.
 */
package cn.com.alleno.wxapi;

 public class Constants {
        //appId
        public static final String APP_ID = "YOUR_APP_ID";
        // 商户号
        public static final String MCH_ID = "YOUR_MCH_ID";

        // API密钥，在商户平台设置
        public static final String API_KEY = "YOUR_API_KEY";
}
