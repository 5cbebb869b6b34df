package cn.com.alleno;

import android.app.Activity;

/**
 * 我的晒单界面
 *
 */
public class MyShareActivity extends Activity{
}
