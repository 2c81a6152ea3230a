// Stand-in for the Baidu location SDK's BDLocationListener (LocSDK 5.x/6.x shape: one method).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
