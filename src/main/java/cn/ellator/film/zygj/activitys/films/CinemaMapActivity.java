/*
 * Shows a cinema on a map, tracks the device's position and, on the first location fix, asks for a
 * walking route from there to the cinema and draws it. onCreate initialises the map SDK, then
 * initPageView sets up the map, a location client (GPS, bd09ll coordinates, 1000 ms scan span),
 * the buttons and a RoutePlanSearch with this activity as its listener; the cinema marker from the
 * "MapLngLat" extra is then added and the map animated to it. The location client is started only
 * by the locate button, so no fix and no route arrive before it is pressed. MyLocationListenner
 * feeds each fix to the location layer; the first fix starts the walking search, and
 * onGetWalkingRouteResult draws the first route line and zooms to fit it. onDestroy releases the
 * map view, the marker icon, the search and the location client.
 */
package cn.ellator.film.zygj.activitys.films;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.MapLngLat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CinemaMapActivity extends MFBaseActivity implements View.OnClickListener,OnGetRoutePlanResultListener {

	protected static final String TAG = "CinemaMapActivity";

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private Button locationMyPosition;
	private Button mapStyle;

	/**
	 * Cycled NORMAL, FOLLOWING, COMPASS and back to NORMAL by changeLoactionStyle.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	private InfoWindow mInfoWindow;

	/**
	 * True until the first fix; it gates the one-time recentering and walking-route request.
	 */
	boolean isFirstLoc = true;
	/**
	 * Marker icon shared by every cinema marker; recycled in onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	private LocationClient mLocClient;
	
	/**
	 * Null when the caller passed no coordinates; then no marker is added and no route is
	 * requested.
	 */
	private MapLngLat cinemaLngLat;
	
	/**
	 * On a tap, builds a popup button showing the marker's title, shows it at the marker with a y
	 * offset of -47, and hides it when the popup is tapped; returning true consumes the tap.
	 */
	private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setPadding(15, 0, 15, 10);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setText(marker.getTitle());
			LatLng ll = marker.getPosition();
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
				}
			};
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			return true;
		}
	};
	
	// 搜索相关
	RoutePlanSearch mSearch = null;
	/**
	 * Holds the last walking route overlay drawn, set in onGetWalkingRouteResult.
	 */
	OverlayManager routeOverlay = null;
	 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the layout holds the MapView bmapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ellator_movie_zygj_cinema_map);
		initTopBar();
		initPageView();
		
		if (getIntent() != null) {
			cinemaLngLat = (MapLngLat) getIntent().getSerializableExtra("MapLngLat");
			addCinemaOverlay(cinemaLngLat, true);
		}
	}

	/**
	 * 添加影院覆盖物
	 */
	public void addCinemaOverlay(MapLngLat cinemaLngLat,boolean isAnimato) {
		// A null point adds nothing; the title stored on the marker is what the tap popup
		// displays.
		if(cinemaLngLat!=null){
			LatLng latlng = new LatLng(cinemaLngLat.lat, cinemaLngLat.lng);
			OverlayOptions overlay = new MarkerOptions().position(latlng).icon(bd).zIndex(9).draggable(true);
			Marker mMarker = (Marker) (mBaiduMap.addOverlay(overlay));
			mMarker.setTitle(cinemaLngLat.title);
			
			// The single-point call animates to the cinema; the list overload passes false so the
			// map does not jump once per marker.
			if (isAnimato) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
				mBaiduMap.animateMapStatus(u);
			}
		}		
	}
	
	/**
	 * 添加影院覆盖物
	 */
	public void addCinemaOverlay(List<MapLngLat> cinemaLngLats) {
		// Null or empty lists add nothing; each element goes through the single-point overload.
		if(cinemaLngLats!=null&&cinemaLngLats.size()!=0){
			for (int i = 0; i < cinemaLngLats.size(); i++) {
				MapLngLat mapLngLat = cinemaLngLats.get(i);
				addCinemaOverlay(mapLngLat,false);
			}
		}	
	}

	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("影院地图");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
	}

	public void initPageView() {

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		// Zoom 14 is set before any location or marker, so later newLatLng updates move the centre
		// but keep this zoom.
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// After start, the client repeats location requests every 1000 ms, so the listener keeps
		// receiving fixes.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		locationMyPosition = (Button) findViewById(R.id.location_my_position);
		locationMyPosition.setOnClickListener(this);

		mapStyle = (Button) findViewById(R.id.map_style);
		mapStyle.setOnClickListener(this);

		// Initial tap handler; it is wrapped by a combined one once a walking route arrives.
		mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
		
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is null-checked before release; bd is created with the activity, mSearch
		// and mLocClient in initPageView.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (bd != null) {
			bd.recycle();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	@Override
	public void onClick(View view) {
		int _id = view.getId();
		if (_id == R.id.left_back_layout || _id == R.id.back_bt) {
			this.finish();
		} else if (_id == R.id.location_my_position) {
			LocationMyPosition();
		} else if (_id == R.id.map_style) {
			changeLoactionStyle();
		}
	}

	private void changeLoactionStyle() {
		// The button text is set together with the new mode, so it always names the mode now in
		// use.
		switch (mCurrentMode) {
		case NORMAL:
			mapStyle.setText("跟随");
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
			break;
		case FOLLOWING:
			mapStyle.setText("罗盘");
			mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
			break;
		case COMPASS:
			mapStyle.setText("普通");
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
			break;
		default:
			break;
		}
	}

	private void LocationMyPosition() {
		// start begins the periodic updates; requestLocation asks for a fix right away.
		mLocClient.start();
		// 手动请求定位
		mLocClient.requestLocation();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Ignores empty fixes and fixes that arrive once the map view is gone.
			if (location == null || mMapView == null)
				return;
			// Accuracy and position come from the fix; the heading is the constant 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			if(mBaiduMap!=null){
				if (locData == null)
					return;
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix recentres the map and requests a route; later fixes just move
				// the location dot.
				if (isFirstLoc) {
					isFirstLoc = false;

					LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLocation);
					
					if(cinemaLngLat!=null){
						// The route runs from the device's position to the cinema's coordinates.
						PlanNode planStartNode = PlanNode.withLocation(myLocation);
						LatLng cinemeLocation = new LatLng(cinemaLngLat.lat, cinemaLngLat.lng);
						PlanNode planEndNode = PlanNode.withLocation(cinemeLocation);
						mSearch.walkingSearch((new WalkingRoutePlanOption())
								.from(planStartNode)
								.to(planEndNode));
					}
					// Runs after the search is sent; when the route arrives, zoomToSpan refits the
					// view to the whole route.
					mBaiduMap.animateMapStatus(u);
				}
			}
		}

		/**
		 * Left empty; no point-of-interest handling is done here.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}



	/**
	 * Only walkingSearch is ever issued here, so driving results are not handled.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		
	}

	/**
	 * Transit results are likewise not handled.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// On a null result or any error, nothing is drawn and the cinema marker stays as it was.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			final WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			// The route's own markers go to the overlay; the cinema marker still shows its name.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// The overlay is asked first; only when it does not consume the tap does the
					// cinema popup handler run.
					return overlay.onMarkerClick(marker) || onMarkerClickListener.onMarkerClick(marker);
				}
			});
			routeOverlay = overlay;
			// Only the first route line is drawn, even when several routes come back.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Fits the view to the route, replacing the earlier recentre on the device's position.
			overlay.zoomToSpan();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive the activity's resume and pause to keep its drawing in step with
		// the screen.
		mMapView.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Walking route overlay that swaps the start and end markers for the icon_st and icon_en
	 * drawables.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}
	
}
