/*
 * Wraps the analytics agent so activities share one setup and one way of tracking pages. Call
 * initActivity once, then pair the resume and pause helpers with the same page name.
 */
package cn.com.alleno.general;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

//因两个不同的Activity中使用的统计方法都一样所以抽成一个方法供调用
public class UMengUtil {
	//初始化方法
	public static void initActivity(Context context){		
			MobclickAgent.setDebugMode(true);
			// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
			// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
			MobclickAgent.openActivityDurationTrack(false);		
			MobclickAgent.updateOnlineConfig(context);		
	}
	
	//Activity中的onResume中调用的方法
	public static void activityOnResume(Context mContext,String mPageName){
		//统计时长
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	//Activity中的onpause中调用的方法
	public static void activityonPause(Context mContext,String mPageName){
		// The page is ended before the session is paused, the reverse of the order in
		// activityOnResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
