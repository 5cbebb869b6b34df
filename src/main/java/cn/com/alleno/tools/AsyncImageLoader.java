/*
 * Loads bitmaps by URL on a new thread per request and delivers them through a callback on the
 * main thread, with an optional in-memory cache shared by every instance. A cache hit is answered
 * at once on the calling thread. A miss downloads through Utils.getbitmap. Only successful
 * downloads are cached, so a failed URL is retried next time.
 */
package cn.com.alleno.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程下载图片，在主线程回调；下载失败回调null
 */
public class AsyncImageLoader {
	/** 主线程读、下载线程写 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler;

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		// Binding the handler to the main looper is what puts every download result on the UI
		// thread, whatever thread created this loader.
		handler = new Handler(context.getMainLooper());
	}

	/** useCache为true时先取内存中已下载的图片，下载成功后也存入内存 */
	public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
		if (useCache && cache.containsKey(url)) {
			// The cached path calls back synchronously, before downloadImage returns, whereas a
			// download calls back later.
			callback.onImageLoaded(cache.get(url), url);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// A null or empty URL skips the network and reports null, the same as a failed
				// download.
				final Bitmap bitmap = url == null || url.equals("") ? null : Utils.getbitmap(url);
				if (useCache && bitmap != null) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}.start();
	}
}
