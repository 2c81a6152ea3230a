// Stand-in for the Baidu map SDK's BitmapDescriptor: names its image (a resource id or a view).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	private int resourceId;
	private View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
		resourceId = 0;
		view = null;
	}
}
