/*
 * Extends Gallery only to give the carousel its own class that layouts can inflate; it adds no
 * behaviour.
 */
package cn.com.alleno.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片轮播用的Gallery，可在布局中使用
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
