// Stand-in for the JPush push SDK: push needs JPush's servers, which cannot be had here. No-ops.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
