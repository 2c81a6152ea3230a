// Stand-in for the Baidu map SDK's WalkingRouteLine: a route from its starting to its terminal point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class WalkingRouteLine {
	private final LatLng starting;
	private final LatLng terminal;

	WalkingRouteLine(LatLng starting, LatLng terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}
}
