/*
 * Feeds a list view with activity rows, each showing a thumbnail fetched through the shared image
 * loader and an end date. The owner pushes data in with updateListData, and the list view then
 * pulls rows through getCount and getView, which read actsList by position. Rows are recycled: the
 * first inflation stores a Holder as the view tag, and later calls reuse it instead of looking the
 * views up again.
 */
package cn.ellator.film.zygj.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.dto.ActivitysMsg.MFActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the activity list. It keeps its own list, which updateListData replaces, or adds a next
 * page to.
 */
public class ActivityListAdapter extends BaseAdapter {
	
	public Context mActivity;
	private LayoutInflater mInflater;
	
	/**
	 * Starts empty, so getCount is 0 until updateListData supplies rows; getItem returns the
	 * MFActivity itself, not its position.
	 */
	private List<MFActivity> actsList = new ArrayList<MFActivity>();
	private ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	public ActivityListAdapter(Context activity, ImageLoader imgloader){
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.imageLoader = imgloader;
		// Built once and reused for every row. The loading placeholder also stands in for an empty
		// URL and a failed load, images are cached in memory and on disk, and RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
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
	
	@Override
	public int getCount() {
		return actsList.size();
	}
	@Override
	public Object getItem(int position) {
		return actsList.get(position);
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
			// Inflated with a null parent, so the layout parameters on the item layout's root are
			// not taken from the list.
			convertView = mInflater.inflate(R.layout.ellator_movie_zygj_act_listview_item, null);
			holder.act_end_date = (TextView) convertView.findViewById(R.id.act_end_date);
			holder.act_thumbnail = (ImageView) convertView.findViewById(R.id.act_thumbnail);
			holder.actType_img = (ImageView) convertView.findViewById(R.id.act_type_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final MFActivity act = actsList.get(position);
		// Both the image and the date are set on every call, so a recycled row never keeps the
		// previous activity's content.
		imageLoader.displayImage(act.getImageUrl(), holder.act_thumbnail, options);
		holder.act_end_date.setText(act.getEndDate());
		return convertView;
	}
	
	/**
	 * A null list leaves the current rows unchanged, but observers are notified anyway. With append the
	 * rows are added after the current ones (the next page).
	 */
	public void updateListData(List<MFActivity> mActList, boolean append){
		if(mActList!=null){
			if (!append) {
				actsList.clear();
			}
			actsList.addAll(mActList);
		}
		this.notifyDataSetChanged();
	}
	
	static class Holder {
		ImageView act_thumbnail;
		TextView act_end_date;
		ImageView actType_img;
    }
}
