/*
 * Lists cinemas, each row showing name, address, bus route and phone, with a map button that opens
 * CinemaMapActivity. Owners fill or extend the list through updateListData and can read it through
 * getFilmCinemaList. getView recycles rows through a Holder tag and rebinds every text and the map
 * listener on each call.
 */
package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.films.CinemaMapActivity;
import cn.ellator.film.zygj.bean.Cinema;
import cn.ellator.film.zygj.bean.MapLngLat;
import cn.ellator.film.zygj.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FilmCinemaListAdapter extends BaseAdapter {
	
	public Context mActivity;
	private LayoutInflater mInflater;
	private List<Cinema> filmCinemaList = new ArrayList<Cinema>();
	
	public FilmCinemaListAdapter(Context activity){
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Appends unless isClearOld is set. mCinemaList must not be null, because addAll throws
	 * NullPointerException on null.
	 */
	public void updateListData(List<Cinema> mCinemaList,boolean isClearOld){
		if(isClearOld){
			filmCinemaList.clear();
		}
		filmCinemaList.addAll(mCinemaList);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list object, not a copy; changing it without calling
	 * notifyDataSetChanged leaves the view out of step.
	 */
	public List<Cinema> getFilmCinemaList() {
		return filmCinemaList;
	}
	
	@Override
	public int getCount() {
		return filmCinemaList.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ellator_movie_zygj_film_cinemas_selecte_list_item, null);
			holder.cinemaNameTv = (TextView) convertView.findViewById(R.id.cinema_name);
			holder.cinemaAddrTv = (TextView) convertView.findViewById(R.id.cinema_addr);
			holder.cinemaBusTv = (TextView) convertView.findViewById(R.id.cinema_bus);
			holder.cinemaPhoneTv = (TextView) convertView.findViewById(R.id.cinema_phone);
			holder.cinemaMapTx = (TextView) convertView.findViewById(R.id.map_bt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Cinema cinema = filmCinemaList.get(position);
		holder.cinemaNameTv.setText(cinema.cinemaName);
		
		if(cinema.address != null){
			// The cut is by character count: a 45-character address shows its first 40 followed by
			// "..." before HTML parsing; null shows a no-details text.
			if(cinema.address.length() > 40){
				holder.cinemaAddrTv.setText(Html.fromHtml(cinema.address.substring(0, 40)+"..."));
			}else{
				holder.cinemaAddrTv.setText(Html.fromHtml(cinema.address));
			}
		}else{
			holder.cinemaAddrTv.setText("暂无详细信息");
		}
		
		if(cinema.route != null){
			if(cinema.route.length() > 40){
				holder.cinemaBusTv.setText(Html.fromHtml(cinema.route.substring(0, 40)+"..."));
			}else{
				holder.cinemaBusTv.setText(Html.fromHtml(cinema.route));
			}
		}else{
			holder.cinemaBusTv.setText("暂无详细信息");
		}
		
		// A null phone shows as the text "null" after the label, because string concatenation
		// converts null that way.
		holder.cinemaPhoneTv.setText("电话："+cinema.cinemaPhone);
		
		LogUtil.e("影院经纬度坐标--->",cinema.getLatlng()+"");
		// The listener captures this row's cinema, so each bind replaces the one set for the
		// view's previous position; a missing or malformed coordinate makes the click do nothing.
		holder.cinemaMapTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapLngLat mapLngLat = changeLatLng(cinema.getLatlng());
				if(mapLngLat == null){
					return;
				}
				mapLngLat.title = cinema.getCinemaName();
				Intent intent = new Intent(mActivity,CinemaMapActivity.class);
				intent.putExtra("MapLngLat", mapLngLat);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Expects "lat,lng" with latitude first, e.g. "39.9,116.4" gives lat 39.9 and lng 116.4. Null
	 * or a split count other than two returns null; a part that is not a number throws
	 * NumberFormatException.
	 */
	private MapLngLat changeLatLng(String latlng){
		MapLngLat mapLatlng = null;
		if(latlng != null){
			String[] latLng = latlng.split(",");
			if(latLng.length == 2){
				mapLatlng = new MapLngLat();
				mapLatlng.lat = Double.parseDouble(latLng[0]);
				mapLatlng.lng = Double.parseDouble(latLng[1]);
			}
		}
		return mapLatlng;
	}
	
	static class Holder {
		TextView cinemaNameTv;
		TextView cinemaAddrTv;
		TextView cinemaBusTv;
		TextView cinemaPhoneTv;
		TextView cinemaMapTx;
	}
}
