/*
 * Ad-carousel pager adapter backed directly by the caller's ImageView list, one view per page, so
 * changes to that list show up in getCount and getItem.
 */
package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.ellator.film.zygj.widget.MFPagerAdapter;

import java.util.ArrayList;

/**
 * 影片页顶部广告轮播的适配器，每页一张广告图
 */
public class FilmAdsAdapter extends MFPagerAdapter {
	private ArrayList<ImageView> mImageViews;

	public FilmAdsAdapter(Context context, ArrayList<ImageView> imageViews) {
		mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return mImageViews.size();
	}

	@Override
	public View getItem(int position) {
		return mImageViews.get(position);
	}
}
