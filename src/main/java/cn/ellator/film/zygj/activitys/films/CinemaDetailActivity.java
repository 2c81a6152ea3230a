/*
 * Shows one cinema's details and opens its map. onCreate reads the "cinemaNo" extra, shows a
 * progress dialog and asks a CinemaAction to fetch the details, with this activity as both the
 * context and the result handler. The result comes back through pageHandler, which closes the
 * dialog and then either fills the views from the CinemaDetailMsg body or shows an error. The map
 * button starts CinemaMapActivity and passes a MapLngLat under "MapLngLat" only when the cinema's
 * latlng string parses. onResume and onPause report page start, page end and time spent to
 * MobclickAgent analytics.
 */
package cn.ellator.film.zygj.activitys.films;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.CinemaAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.CinemaDetail;
import cn.ellator.film.zygj.bean.MapLngLat;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CinemaDetailMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.TextUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

public class CinemaDetailActivity extends MFBaseActivity implements
		View.OnClickListener, PageDataHandler<JMessage> {

	protected static final String TAG = "CinemaDetailActivity";

	private CinemaAction cinemaAction;

	/**
	 * Stays null until a successful response with a non-null body; onClick checks it before
	 * reading the coordinates.
	 */
	private CinemaDetail cinemaDetail;

	private CinemaDetailMsg cinemaDetailMsg;

	private String cinemaNo;
	private ImageView cinemaImg;
	private TextView hallNameTx;
	private TextView seatNumTx;
	private TextView phoneNumTx;

	private TextView cinemaMapDes;

	private TextView cinemaBusDes_tx;
	private TextView cinemaParkDes;
	private TextView favorableDesTx;

	private TextView mapBt;

	/**
	 * Built once in initPageViews and used by every displayImage call in this activity.
	 */
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_cinema_detail);
		initTopBar();
		// Views are bound before the query goes out, so setCinemaViewData always finds its fields
		// set.
		initPageViews();

		if (getIntent() != null) {
			// If the extra is absent this is null, and the query is still sent with it.
			cinemaNo = getIntent().getStringExtra("cinemaNo");
			// The dialog is closed in pageHandler on success and on failure alike.
			showProgressDialog();
			queryCinemaDeatial(cinemaNo);
		}
	}

	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("影院详情");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
	}

	private void initPageViews() {

		cinemaImg = (ImageView) findViewById(R.id.cinema_img);

		hallNameTx = (TextView) findViewById(R.id.hall_name);
		seatNumTx = (TextView) findViewById(R.id.seat_num);

		phoneNumTx = (TextView) findViewById(R.id.phone_num);

		cinemaMapDes = (TextView) findViewById(R.id.cinema_map_des);

		cinemaBusDes_tx = (TextView) findViewById(R.id.cinema_bus_des_tx);
		cinemaParkDes = (TextView) findViewById(R.id.cinema_park_des);

		favorableDesTx = (TextView) findViewById(R.id.favorable_des_tx);

		mapBt = (TextView) findViewById(R.id.map_bt);
		mapBt.setOnClickListener(this);

		// One placeholder covers loading, an empty URI and a failed load; RGB_565 stores 2 bytes
		// per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cinema_detail_loading_img)
				.showImageForEmptyUri(R.drawable.cinema_detail_loading_img)
				.showImageOnFail(R.drawable.cinema_detail_loading_img)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Reuses one lazily created CinemaAction; CinemaDetailMsg.class matches the type pageHandler
	 * casts the data to.
	 */
	private void queryCinemaDeatial(String cinemaNo) {
		if (cinemaAction == null) {
			cinemaAction = new CinemaAction(this, this, CinemaDetailMsg.class);
		}
		cinemaAction.getCinemaDetail(cinemaNo, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		dismissProgressDialog();
		// State 0 is success; a successful response with any tradeId other than getCinemaInfo is
		// ignored, while any non-zero state shows an error whatever the tradeId.
		if (state == 0) {
			if (tradeId == R.string.getCinemaInfo) {
				cinemaDetailMsg = (CinemaDetailMsg) data;
				setCinemaViewData(cinemaDetailMsg);
			}
		} else {
			TextUtil.showErrorMsg(this, data);
		}
	}

	private void setCinemaViewData(CinemaDetailMsg mCinemaDetailMsg) {
		// With a null body nothing is changed, so the layout's default texts and the "影院详情" title
		// stay.
		cinemaDetail = mCinemaDetailMsg.getBody();
		if (cinemaDetail != null) {
			top_bar_middle_text.setText(cinemaDetail.cinemaName);
			String hallNames = cinemaDetail.hallNames;
			if (hallNames == null) {
				hallNames = "未知";
			}
			TextUtil.setTextStr(this, R.string.cinema_hall_name, hallNames,
					hallNameTx);
			// Adding an empty string turns SeatNum into the text argument, for example 120 becomes
			// "120".
			TextUtil.setTextStr(this, R.string.cinema_seat_account,
					cinemaDetail.SeatNum + "", seatNumTx);
			TextUtil.setTextStr(this, R.string.cinema_phone,
					cinemaDetail.linkMethod, phoneNumTx);
			// Address, route, description and RestMemo are rendered as HTML; a missing one shows empty.
			cinemaMapDes.setText(Html.fromHtml(cinemaDetail.address == null ? "" : cinemaDetail.address));
			cinemaBusDes_tx.setText(Html.fromHtml(cinemaDetail.route == null ? "" : cinemaDetail.route));
			cinemaParkDes.setText(Html.fromHtml(cinemaDetail.description == null ? "" : cinemaDetail.description));
			favorableDesTx.setText(Html.fromHtml(cinemaDetail.RestMemo == null ? "" : cinemaDetail.RestMemo));
			// The cinema image URL is loaded asynchronously; options shows the placeholder for an
			// empty URL or a failed load.
			imageLoader.displayImage(cinemaDetail.images, cinemaImg, options);
		}
	}

	@Override
	public void onClick(View view) {
		int _id = view.getId();
		// Both the back layout and the back button close the screen.
		if (_id == R.id.left_back_layout || _id == R.id.back_bt) {
			this.finish();
		} else if (_id == R.id.map_bt) {
			Intent intent = new Intent(CinemaDetailActivity.this,
					CinemaMapActivity.class);
			// The map still opens without details or coordinates; CinemaMapActivity then gets a
			// null extra and adds no marker.
			if (cinemaDetail != null) {
				MapLngLat mapLngLat = changeLatLng(cinemaDetail.latlng);
				// 坐标缺失或格式不对时不传位置
				if (mapLngLat != null) {
					mapLngLat.title = cinemaDetail.cinemaName;
					intent.putExtra("MapLngLat", mapLngLat);
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * Expects "lat,lng" in that order; for example "22.54,114.05" gives lat 22.54 and lng 114.05.
	 * Null input, any count of comma-separated parts other than two, or a part that is not a
	 * number returns null.
	 */
	private MapLngLat changeLatLng(String latlng) {
		MapLngLat mapLatlng = null;
		if (latlng != null) {
			// String.split drops trailing empty parts, so "22.54,114.05," still yields 2 parts,
			// while "22.54" yields 1 and returns null.
			String[] latLng = latlng.split(",");
			if (latLng.length == 2) {
				try {
					mapLatlng = new MapLngLat();
					// parseDouble trims surrounding whitespace, so "22.54, 114.05" also parses.
					mapLatlng.lat = Double.parseDouble(latLng[0]);
					mapLatlng.lng = Double.parseDouble(latLng[1]);
				} catch (NumberFormatException e) {
					// Reset so that an object with only lat filled in is never returned.
					mapLatlng = null;
				}
			}
		}
		return mapLatlng;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so each visit is counted once.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
