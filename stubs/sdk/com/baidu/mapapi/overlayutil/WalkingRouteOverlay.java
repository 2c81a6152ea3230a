// Stand-in for the Baidu map SDK's overlayutil.WalkingRouteOverlay.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Start and terminal markers of a walking route.
 */
public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (mRouteLine != null) {
			// No polyline is added for the path, unlike the SDK's overlay.
			list.add(new MarkerOptions().position(mRouteLine.getStarting()).icon(getStartMarker()).zIndex(10));
			list.add(new MarkerOptions().position(mRouteLine.getTerminal()).icon(getTerminalMarker()).zIndex(10));
		}
		return list;
	}

	/** 起点图标 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** 点中本路线的标注时消费该点击 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return mOverlayList.contains(marker);
	}
}
