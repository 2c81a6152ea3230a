/*
 * Shows films as rows with poster, shortened name, show type badge and a popularity figure, with
 * one of two layouts chosen by currentType. When currentType equals the R.string.getHotFilms id,
 * rows show a buy button and a like percentage; any other value shows a want-to-see count.
 * updateListData replaces or extends the list and sets currentType for all rows, and a row click
 * opens FilmDetailActivity with that type. Although typed by T, getView casts each item to Film,
 * so the list must hold Film objects.
 */
package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.films.FilmCinemaListActivity;
import cn.ellator.film.zygj.activitys.films.FilmDetailActivity;
import cn.ellator.film.zygj.bean.Film;
import cn.ellator.film.zygj.util.FilmUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FilmListAdapter<T> extends BaseAdapter {

	public Context mActivity;
	private LayoutInflater mInflater;
	private List<T> filmList = new ArrayList<T>();
	/**
	 * Resource id used as a mode flag, compared with R.string.getHotFilms and passed to the detail
	 * screen as filmFromType.
	 */
	private int currentType;
	private ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	public FilmListAdapter(Context activity, int from, ImageLoader imageLoader) {
		this.mActivity = activity;
		this.currentType = from;
		this.mInflater = LayoutInflater.from(activity);
		this.imageLoader = imageLoader;
		// Same image options as ActivityListAdapter: one placeholder for loading, empty URL and
		// failure, memory and disk caching, and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.list_default_loading_img) 
			.showImageForEmptyUri(R.drawable.list_default_loading_img)
			.showImageOnFail(R.drawable.list_default_loading_img)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	/**
	 * currentType is set even when mFilmList is null, so a null list with isClearOld true empties
	 * the rows and still switches the mode.
	 */
	public void updateListData(List<T> mFilmList, int currentType, boolean isClearOld) {
		if (isClearOld) {
			filmList.clear();
		}
		this.currentType = currentType;
		if (mFilmList != null) {
			filmList.addAll(mFilmList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list object, not a copy.
	 */
	public List<T> getFilmList() {
		return filmList;
	}

	@Override
	public int getCount() {
		return filmList.size();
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
			convertView = mInflater.inflate(R.layout.ellator_movie_zygj_film_listview_item, null);
			holder.movie_film_name = (TextView) convertView.findViewById(R.id.movie_film_name);
			holder.movie_showType = (TextView) convertView.findViewById(R.id.movie_showType);
			holder.movie_filmType = (TextView) convertView.findViewById(R.id.movie_filmType);
			holder.movie_hobbyPrecent = (TextView) convertView.findViewById(R.id.movie_hobbyPrecent);
			holder.movie_thumbnail = (ImageView) convertView.findViewById(R.id.movie_thumbnail);
			holder.movie_hobbyPrecent_img = (ImageView) convertView.findViewById(R.id.hobbyPrecent_img_view);
			holder.filmType_img = (ImageView) convertView.findViewById(R.id.film_type_img);
			holder.buy_ticket_btn = (Button) convertView.findViewById(R.id.movie_buy_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Film film = (Film) filmList.get(position);

		String filmName = film.getcName();
		// Names longer than 8 characters keep the first 8 plus one ellipsis character, e.g. a
		// 10-character name shows 8 and "…". A null name throws NullPointerException.
		if (filmName.length() > 8) {
			holder.movie_film_name.setText(filmName.subSequence(0, 8) + "…");
		} else {
			holder.movie_film_name.setText(filmName);
		}
		holder.movie_filmType.setText(film.getFilmType());
		imageLoader.displayImage(film.getThumbnail(), holder.movie_thumbnail, options);
		
		// getShowType must parse as an int, otherwise NumberFormatException is thrown. Only values
		// 0, 1, 3, 5 and 6 set a badge image; other values clear the recycled row's badge.
		int showType = Integer.parseInt(film.getShowType());
		holder.movie_showType.setText(FilmUtil.getFilmType(showType));
		if (showType == 0) {
			holder.filmType_img.setImageResource(R.drawable.film_type_2d);
		} else if (showType == 1) {
			holder.filmType_img.setImageResource(R.drawable.film_type_3d);
		} else if (showType == 3) {
			holder.filmType_img.setImageResource(R.drawable.film_type_imax);
		} else if (showType == 5) {
			holder.filmType_img.setImageResource(R.drawable.film_type_imax_3d);
		} else if (showType == 6) {
			holder.filmType_img.setImageResource(R.drawable.film_type_chinaqm);
		} else {
			holder.filmType_img.setImageDrawable(null);
		}

		// Chosen per call from the adapter-wide currentType, so every row uses the same layout
		// until the next updateListData.
		if (currentType == R.string.getHotFilms) {
			holder.buy_ticket_btn.setVisibility(View.VISIBLE);
			// The int cast drops the fraction, e.g. 75.9 becomes 75 and lands in the zan_03 band
			// (51 to 75).
			int hobbyPrecent = (int)film.getHobbyPrecent();
			holder.movie_hobbyPrecent.setText(hobbyPrecent+"%人喜欢");
			
			// Bands are 25 wide: up to 25, 26–50, 51–75 and 76–100; a value above 100 sets no
			// background in this call.
			if(hobbyPrecent<=25){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.zan_01);
			}else if(hobbyPrecent>25&&hobbyPrecent<=50){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.zan_02);
			}else if(hobbyPrecent>50&&hobbyPrecent<=75){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.zan_03);
			}else if(hobbyPrecent>75&&hobbyPrecent<=100){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.zan_04);
			}
			
			// Set only in this branch; in the other branch the button is GONE and cannot be
			// clicked.
			holder.buy_ticket_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(mActivity, FilmCinemaListActivity.class);
					 intent.putExtra("filmNo", film.getFilmNo());
					 intent.putExtra("filmName", film.getcName());
					 mActivity.startActivity(intent);
				}
			});
		}else{
			holder.buy_ticket_btn.setVisibility(View.GONE);
			int hobbyPrecent = (int)film.getHobbyPrecent();
			holder.movie_hobbyPrecent.setText(hobbyPrecent+"人想看");			
			//想看
			if(hobbyPrecent<=1000){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.love_01);
			}else if(hobbyPrecent>1000&&hobbyPrecent<=5000){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.love_02);
			}else if(hobbyPrecent>5000&&hobbyPrecent<=10000){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.love_03);
			}else if(hobbyPrecent>10000){
				holder.movie_hobbyPrecent_img.setBackgroundResource(R.drawable.love_04);
			}
		}

		// The whole row opens the detail screen with filmNo, filmName and the current mode, set
		// anew on each bind for the film now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(film != null){
					Intent intent = new Intent(mActivity, FilmDetailActivity.class);
					intent.putExtra("filmNo", film.getFilmNo());
					intent.putExtra("filmName", film.getcName());
					intent.putExtra("filmFromType", currentType);
					mActivity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	static class Holder {
		TextView movie_film_name;
		TextView movie_showType;
		TextView movie_filmType;
		TextView movie_hobbyPrecent;
		ImageView movie_thumbnail;
		ImageView movie_hobbyPrecent_img;
		ImageView filmType_img;
		Button buy_ticket_btn;
	}
}
