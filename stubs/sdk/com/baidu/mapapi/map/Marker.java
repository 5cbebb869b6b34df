// Stand-in for the Baidu map SDK (a renderer): a marker, shown as a child view of the map that reports its clicks.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	final ImageView view;

	Marker(final BaiduMap map, LatLng position, BitmapDescriptor icon, String title) {
		this.position = position;
		this.title = title;
		view = new ImageView(map.mapView.getContext());
		if (icon != null) {
			view.setImageBitmap(icon.bitmap);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(Marker.this);
			}
		});
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
