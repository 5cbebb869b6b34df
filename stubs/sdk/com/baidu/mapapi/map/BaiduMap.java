// Stand-in for the Baidu map SDK (a renderer): keeps the markers, the info window, the centre and
// zoom and the listeners; markers and the info window are child views of the MapView, placed by
// the plain projection of the current status.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
	}

	public Projection getProjection() {
		return new Projection(getMapStatus());
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(getMapStatus());
		}
		// The change takes effect at once rather than as an animation, so a listener gets exactly
		// one start, one change and one finish call.
		target = update.target;
		zoom = update.zoom;
		place();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(getMapStatus());
			statusChangeListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
			mapView.addView(((Marker) overlay).view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			place();
		}
		return overlay;
	}

	public void clear() {
		for (Marker marker : markers) {
			mapView.removeView(marker.view);
		}
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view.getParent() != null) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		mapView.addView(window.view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		place();
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/**
	 * Empty here: no user position is drawn, whereas the Baidu map shows it once enabled and given
	 * data.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	void markerClicked(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	void mapClicked() {
		if (mapClickListener != null) {
			// Passes the map's centre rather than the tapped point that the Baidu map reports.
			mapClickListener.onMapClick(target);
		}
	}

	/** Places each marker with its bottom centre on its point, and the info window above its point. */
	void place() {
		Projection projection = getProjection();
		for (Marker marker : markers) {
			position(marker.view, projection.toScreenLocation(marker.getPosition()), 0);
		}
		if (infoWindow != null) {
			position(infoWindow.view, projection.toScreenLocation(infoWindow.position), infoWindow.yOffset);
		}
	}

	private void position(View view, Point point, int yOffset) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.leftMargin = point.x - view.getMeasuredWidth() / 2;
		params.topMargin = point.y - view.getMeasuredHeight() + yOffset;
		view.setLayoutParams(params);
	}
}
