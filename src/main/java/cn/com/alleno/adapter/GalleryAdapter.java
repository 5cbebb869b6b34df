/*
 * Adapts a list of image URLs for a Gallery and makes it appear endless. It reports an enormous
 * count and maps each position back onto the list with a modulo. Each cell is a full-size,
 * centre-cropped ImageView filled asynchronously by Universal Image Loader, using the home
 * screen's shared placeholder options.
 */
package cn.com.alleno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.alleno.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 轮播图片：每个地址一张，首尾相接无限循环，调用者把位置对图片数取模
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> imgList;

	public GalleryAdapter(Context context, ArrayList<String> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		// An empty list reports zero items, which also keeps getItem from ever computing a modulo
		// by zero; otherwise Integer.MAX_VALUE lets the gallery scroll practically forever.
		return imgList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 URLs position 7 maps to index 7 % 3 = 1.
		return imgList.get(position % imgList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused and re-pointed at the new URL, so stale images are replaced by
		// the loader's loading placeholder.
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage((String) getItem(position), imageView, MainActivity.options);
		return imageView;
	}
}
