// Stand-in for the Baidu map SDK (a renderer): a plain linear projection between the map's points and the view's pixels at the
// current centre and zoom (256 pixels span 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final double pixelsPerDegree;

	Projection(MapStatus status) {
		this.status = status;
		this.pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(status.targetScreen.x + (point.longitude - status.target.longitude) * pixelsPerDegree),
				(int) Math.round(status.targetScreen.y - (point.latitude - status.target.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(status.target.latitude - (point.y - status.targetScreen.y) / pixelsPerDegree,
				status.target.longitude + (point.x - status.targetScreen.x) / pixelsPerDegree);
	}
}
