// Stand-in for the Baidu map SDK's RoutePlanSearch.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * A walking search answers, on the main thread, one route from its start node to its end node.
 */
public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		// The one line holds just the two nodes' points, unlike SDK routes, which carry steps.
		final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(
				new WalkingRouteLine(option.mFrom.getLocation(), option.mTo.getLocation())));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
